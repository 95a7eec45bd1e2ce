/*
 * Plays a whole game on the plain build and checks its end. The Game Over form names the result
 * from the player's side totals, and the entered initials are stored with the score. The table
 * reloads from the record store, and Ok at the rematch question starts a fresh game on offense
 * with the clock at 120.
 */
package com.ixvovio.games;

import static com.ixvovio.games.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import unnamed.GameCanvas;
import unnamed.HighScores;

public class GameEndTest {

	@Test
	public void theGameEndsWithTheResultInitialsSavedScoresAndARematch() throws Exception {
		start("com.ixvovio.games.YMBMidlet");
		startGame(0);
		endPeriod();
		command(YMBMidlet.okFormCommand);
		// the plain build has no Next key: the clock show ends by itself
		waitForSecondHalf();
		endPeriod();

		assertEquals("Game Over", title());
		// The player's total is totalA while on offense and totalB otherwise, so a second half
		// played on defense reads the player's points from the B side.
		int you = YMBMidlet.playerOnOffense ? YMBMidlet.totalA : YMBMidlet.totalB;
		int opponent = YMBMidlet.playerOnOffense ? YMBMidlet.totalB : YMBMidlet.totalA;
		String result = you > opponent ? "YOU WIN!\n" : you < opponent ? "YOU LOSE!\n" : "TIED GAME!\n";
		assertTrue(text().startsWith(result + "***Scoring***\nYou - " + you + " pts.\nOpp. - "
				+ opponent + " pts."));

		command(YMBMidlet.okFormCommand);
		assertEquals("Enter Initials", title());
		((TextField) ((Form) current()).get(0)).setString("AB");
		command(YMBMidlet.nextCommand);
		assertTrue(current() instanceof Canvas);
		assertEquals("AB-", HighScores.names[YMBMidlet.selectedEntry]);
		// The stored score is 1000 above the player's total; for example, a total of 12 is saved
		// as 1012.
		assertEquals(you + 1000, HighScores.scores[YMBMidlet.selectedEntry]);

		command(YMBMidlet.okFormCommand);
		waitFor("the rematch question", () -> "Rematch?".equals(title())
				&& YMBMidlet.currentScreen == 23);
		// Blanking the name in memory before loadScores means that the restored "AB-" can only
		// have come from the record store.
		HighScores.names[YMBMidlet.selectedEntry] = "---";
		assertFalse(YMBMidlet.highScores.loadScores());
		assertEquals("AB-", HighScores.names[YMBMidlet.selectedEntry]);

		command(YMBMidlet.okFormCommand);
		assertEquals("Get Ready! ", title());
		waitFor("a new game", () -> current() == YMBMidlet.gameCanvas && YMBMidlet.playerOnOffense
				&& GameCanvas.gameTime == 120 && YMBMidlet.totalA == 0);
	}
}
