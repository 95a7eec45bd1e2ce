/*
 * Walks the 3650 build's pause menu, reached with the right soft key after a pause and resume have
 * left the frame loop stopped. Its entries are tried in turn: sound off, the quick guide,
 * declining a return to the main menu, and resuming play. Then come a confirmed return to the main
 * menu and, in a new game, quitting the MIDlet.
 */
package com.ixvovio.games;

import static com.ixvovio.games.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.List;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.junit.Test;

public class PauseMenuTest {

	/**
	 * pauseApp then startApp leaves the frame loop stopped, so SOFT_RIGHT has to open Game Paused
	 * from a halted game.
	 */
	private static void pauseAndResume() throws Exception {
		MIDletAccess access = MIDletBridge.getMIDletAccess();
		access.pauseApp();
		access.startApp();
		assertFalse(YMBMidlet.gameCanvas.isRunning());
		key(SOFT_RIGHT);
		assertEquals("Game Paused", title());
	}

	@Test
	public void theRightSoftKeyOpensThePauseMenuOfAPausedGame() throws Exception {
		start("com.ixvovio.games.GameMIDlet3650");
		startGame(0);
		key(SOFT_RIGHT);
		assertEquals(32, YMBMidlet.currentScreen);
		pauseAndResume();

		choose(1);
		assertEquals("Sound/Vibration", title());
		choose(0);
		assertEquals("Game Paused", title());
		assertFalse(midlet().soundOn);

		choose(2);
		assertEquals("Quick Guide", title());
		command(YMBMidlet.okFormCommand);
		assertEquals("Game Paused", title());

		choose(3);
		assertEquals("Are You Sure?", title());
		choose(1);
		assertEquals("Game Paused", title());

		choose(0);
		// The Resume entry puts gameCanvas back on screen, and its loop starts running again.
		assertSame(YMBMidlet.gameCanvas, current());
		waitFor("the frame loop", () -> YMBMidlet.gameCanvas.isRunning());

		pauseAndResume();
		choose(3);
		choose(0);
		assertEquals(25, YMBMidlet.currentScreen);
		assertFalse(YMBMidlet.gameCanvas.isRunning());

		startGame(0);
		pauseAndResume();
		choose(4);
		assertEquals("Are You Sure?", title());
		((List) current()).setSelectedIndex(0, true);
		quitWith(YMBMidlet.okCommand);
		assertNull(YMBMidlet.display);
	}
}
