/*
 * Walks the 3650 build's main menu through Options, High Scores, Credits, Legal and About. It
 * checks each screen's title or type, and that its exit command lands back on screen 25 under the
 * menu title from GameData.texts[84].
 */
package com.ixvovio.games;

import static com.ixvovio.games.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.Test;

import unnamed.GameData;

public class MenusTest {

	private static void backAtTheMainMenu() {
		assertEquals(25, YMBMidlet.currentScreen);
		assertEquals(GameData.texts[84], title());
	}

	@Test
	public void eachMainMenuEntryOpensItsScreenAndReturns() throws Exception {
		start("com.ixvovio.games.GameMIDlet3650");
		choose(2);
		assertEquals("Sound/Vibration", title());
		assertEquals("OFF", ((List) current()).getString(0));
		choose(1);
		backAtTheMainMenu();

		choose(3);
		assertTrue(current() instanceof Canvas);
		assertEquals(51, YMBMidlet.currentScreen);
		command(YMBMidlet.okFormCommand);
		backAtTheMainMenu();

		choose(4);
		assertEquals("Credits", title());
		command(YMBMidlet.backCommand);
		backAtTheMainMenu();

		choose(5);
		assertEquals("Legal", title());
		assertTrue(text().startsWith("Terms of use"));
		// Legal has two pages: Next turns from the terms of use to the liabilities, and Ok then
		// leaves.
		command(YMBMidlet.nextCommand);
		assertTrue(text().startsWith("Liabilities"));
		command(YMBMidlet.okFormCommand);
		backAtTheMainMenu();

		choose(6);
		assertEquals("About", title());
		command(YMBMidlet.okFormCommand);
		backAtTheMainMenu();
	}
}
