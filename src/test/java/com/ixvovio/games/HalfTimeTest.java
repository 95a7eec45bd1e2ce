/*
 * Starts the 3650 build's second play entry, which swaps the sides, and ends the first half. It
 * checks the End of Half stats form while the frame loop is stopped. Then it skips the clock show
 * with the Next key and checks that the second half opens with a 2:00 clock and the player on
 * defense.
 */
package com.ixvovio.games;

import static com.ixvovio.games.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.GameCanvas;

public class HalfTimeTest {

	@Test
	public void theHalfEndsWithItsStatsAndTheSkippableClockShow() throws Exception {
		start("com.ixvovio.games.GameMIDlet3650");
		startGame(1);
		assertTrue(YMBMidlet.sidesSwapped);
		endPeriod();
		assertEquals("End of Half", title());
		assertTrue(text().startsWith("***Scoring***\nYou - "));
		assertFalse(YMBMidlet.gameCanvas.isRunning());

		command(YMBMidlet.okFormCommand);
		skipClockShow();
		waitFor("the second half", () -> "Get Ready! ".equals(title()));
		assertTrue(text().endsWith("\nPeriod clock: 2:00"));
		assertFalse(YMBMidlet.playerOnOffense);
		waitFor("the role", () -> GameCanvas.messageType == 10);
		assertEquals("You are DEFENSE", GameCanvas.statusText);
	}
}
