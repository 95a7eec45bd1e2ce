/*
 * Checks that the sound option persists. Turning it off from the Options list keeps soundOn false
 * across a restart, and turning it back on survives the next restart, since restart() keeps the
 * record stores.
 */
package com.ixvovio.games;

import static com.ixvovio.games.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class OptionsTest {

	private static void setSound(int entry) throws Exception {
		choose(2);
		choose(entry);
		assertEquals(25, YMBMidlet.currentScreen);
	}

	private static void startAgain() throws Exception {
		restart();
		waitForMainMenu();
	}

	@Test
	public void theSoundSettingIsSavedAndRestoredOnTheNextStart() throws Exception {
		start("com.ixvovio.games.YMBMidlet");
		assertTrue(midlet().soundOn);
		setSound(0);
		assertFalse(midlet().soundOn);
		startAgain();
		assertFalse(midlet().soundOn);
		setSound(1);
		assertTrue(midlet().soundOn);
		startAgain();
		assertTrue(midlet().soundOn);
	}
}
