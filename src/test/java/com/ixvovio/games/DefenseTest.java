/*
 * Plays the 3650 build into the second half, where the player defends, and scripts the random
 * rolls so the AI moves and acts. It checks that LEFT and UP move and raise the defender, then
 * waits for the AI side to record a pass and a shot.
 */
package com.ixvovio.games;

import static com.ixvovio.games.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.GameCanvas;

public class DefenseTest {

	@Test
	public void theDefenderMovesAndJumpsWhileTheAiPlays() throws Exception {
		start("com.ixvovio.games.GameMIDlet3650");
		toSecondHalf();
		// rolls of 50 and 51 make the AI pick a target right of the centre, then pass and shoot
		int[] values = new int[5000];
		for (int i = 0; i < values.length; i++) {
			values[i] = 50 + i % 2;
		}
		rolls(values);
		GameCanvas.aiTargetX = 0;

		// The wait needs depth to be something other than 32 first, so the later assertEquals(32)
		// shows that UP itself set it.
		waitFor("the defender at rest", () -> GameCanvas.defender.depth != 32);
		hold(LEFT, 300);
		assertTrue(GameCanvas.defender.xTargetDir);
		key(UP);
		assertEquals(32, GameCanvas.defender.depth);

		waitFor("an AI pass", () -> !YMBMidlet.playerOnOffense && YMBMidlet.passesA > 0);
		waitFor("an AI shot", () -> !YMBMidlet.playerOnOffense && YMBMidlet.shotAttemptsA > 0);
	}
}
