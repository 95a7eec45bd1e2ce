/*
 * Checks the MIDlet's two exit paths. A conditional destroyApp while a game runs is refused with
 * MIDletStateChangeException and the display stays. After pauseApp the same call succeeds and
 * nulls the display, both canvases, the loader, the sound and the high scores.
 */
package com.ixvovio.games;

import static com.ixvovio.games.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.midlet.MIDletStateChangeException;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import unnamed.GameCanvas;

public class ExitTest {

	@Test
	public void aConditionalExitWaitsForTheFrameLoopAndQuitReleasesEverything() throws Exception {
		start("com.ixvovio.games.YMBMidlet");
		startGame(0);
		MIDletAccess access = MIDletBridge.getMIDletAccess();
		try {
			access.destroyApp(false);
			fail("destroyed while the game runs");
		} catch (MIDletStateChangeException expected) {
		}
		assertNotNull(YMBMidlet.display);

		// Only once pauseApp has stopped the game does destroyApp(false) go through.
		access.pauseApp();
		access.destroyApp(false);
		assertNull(YMBMidlet.display);
		assertNull(YMBMidlet.gameCanvas);
		assertNull(YMBMidlet.menuCanvas);
		assertNull(YMBMidlet.loader);
		assertNull(GameCanvas.sound);
		assertNull(YMBMidlet.highScores);
	}
}
