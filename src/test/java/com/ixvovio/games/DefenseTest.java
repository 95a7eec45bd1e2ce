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

		waitFor("the defender at rest", () -> GameCanvas.defender.depth != 32);
		hold(LEFT, 300);
		assertTrue(GameCanvas.defender.xTargetDir);
		key(UP);
		assertEquals(32, GameCanvas.defender.depth);

		waitFor("an AI pass", () -> !YMBMidlet.aTurn && YMBMidlet.extraA > 0);
		waitFor("an AI shot", () -> !YMBMidlet.aTurn && YMBMidlet.countA > 0);
	}
}
