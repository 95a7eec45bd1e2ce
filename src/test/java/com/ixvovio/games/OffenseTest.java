/*
 * Starts a game from the plain build's first menu entry and checks the offense. RIGHT moves the
 * shooter and starts the clock, and UP from a stop sets depth 128 with one charge counted. Holding
 * UP after the landing records a shot attempt. After a restart, DOWN on the first play is checked
 * too.
 */
package com.ixvovio.games;

import static com.ixvovio.games.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.GameCanvas;

public class OffenseTest {

	@Test
	public void theOffenseRunsHopsShootsAndPasses() throws Exception {
		start("com.ixvovio.games.YMBMidlet");
		choose(0);
		assertEquals("Quick Guide", title());
		command(YMBMidlet.okFormCommand);
		assertEquals("Get Ready! ", title());
		waitFor("the role", () -> GameCanvas.scoreboard.depth == 203 && GameCanvas.messageType == 9);
		assertEquals("You are OFFENSE", GameCanvas.statusText);
		assertTrue(YMBMidlet.playerOnOffense);
		assertEquals(120, GameCanvas.gameTime);

		int x = GameCanvas.shooter.baseX;
		hold(RIGHT, 200);
		assertTrue(GameCanvas.shooter.baseX > x);
		waitFor("the clock", () -> GameCanvas.gameTime < 120);

		waitFor("a stop", () -> GameCanvas.shooter.depth == 145 || GameCanvas.shooter.depth == 16);
		key(UP);
		assertEquals(128, GameCanvas.shooter.depth);
		assertEquals(1, GameCanvas.chargeCount);

		waitFor("the landing", () -> GameCanvas.shooter.depth == 145);
		hold(UP, 500);
		assertEquals(1, YMBMidlet.shotAttemptsA);

		// a pass from the start of a new game's first play
		restart();
		waitForMainMenu();
		startGame(0);
		int passes = YMBMidlet.passesA;
		key(DOWN);
		// Either outcome is accepted: a pass, seen as depth 17 with one more pass counted, or
		// message type 11.
		assertTrue(GameCanvas.playerSprite.depth == 17 && YMBMidlet.passesA == passes + 1
				|| GameCanvas.messageType == 11);
	}
}
