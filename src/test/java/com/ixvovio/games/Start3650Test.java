/*
 * Starts the 3650 build and checks the text of its seven main-menu entries and that its menu
 * canvas is a GameScreen. Starting a play must then show a GameScreen as the game canvas too.
 */
package com.ixvovio.games;

import static com.ixvovio.games.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.List;

import org.junit.Test;

import unnamed.GameData;
import unnamed.GameScreen;

public class Start3650Test {

	@Test
	public void theNokia3650BuildStartsOnItsOwnScreensAndShowsTheMainMenu() throws Exception {
		start("com.ixvovio.games.GameMIDlet3650");
		List menu = (List) current();
		assertEquals(GameData.texts[84], menu.getTitle());
		String[] entries = {"Play with Yao", "Play against Yao", "Options", "High Scores",
				"Credits", "Legal", "About"};
		assertEquals(entries.length, menu.size());
		for (int i = 0; i < entries.length; i++) {
			assertEquals(entries[i], menu.getString(i));
		}
		assertTrue(YMBMidlet.menuCanvas instanceof GameScreen);
		choose(0);
		command(YMBMidlet.okFormCommand);
		// The wait shows that the displayed screen is a GameScreen, and assertSame ties it to the
		// gameCanvas field.
		waitFor("the game screen", () -> current() instanceof GameScreen);
		assertSame(YMBMidlet.gameCanvas, current());
	}
}
