/*
 * Fills the first five high-score slots with 1000000 before the second half ends, so the score
 * does not enter the table. Ok then skips the initials form, with selectedEntry left at -1, and
 * goes straight to the score canvas. No at the rematch question returns to the seven-entry main
 * menu on screen 25.
 */
package com.ixvovio.games;

import static com.ixvovio.games.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import unnamed.HighScores;

public class GameEndBelowTableTest {

	@Test
	public void aScoreBelowTheTableSkipsTheInitialsAndNoReturnsToTheMenu() throws Exception {
		start("com.ixvovio.games.GameMIDlet3650");
		toSecondHalf();
		for (int i = 0; i < 5; i++) {
			HighScores.scores[i] = 1000000;
		}
		endPeriod();
		assertEquals("Game Over", title());

		command(YMBMidlet.okFormCommand);
		assertEquals(-1, YMBMidlet.selectedEntry);
		assertTrue(current() instanceof Canvas);
		command(YMBMidlet.okFormCommand);
		assertEquals("Rematch?", title());
		command(YMBMidlet.noCommand);
		assertEquals(25, YMBMidlet.currentScreen);
		assertEquals(7, ((javax.microedition.lcdui.List) current()).size());
	}
}
