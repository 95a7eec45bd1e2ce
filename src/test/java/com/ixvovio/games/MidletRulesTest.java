/*
 * Checks YMBMidlet's scoring and state rules on one started plain MIDlet, with resetGame run
 * before each test. Each test writes the static side stats directly, then calls computeTotals,
 * swapStats, balanceSpeed, buildResultText or saveName and reads the statics back.
 */
package com.ixvovio.games;

import static com.ixvovio.games.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.GameCanvas;
import unnamed.HighScores;

public class MidletRulesTest {

	@BeforeClass
	public static void startThePhone() {
		start("com.ixvovio.games.YMBMidlet");
	}

	@Before
	public void clearTheSides() {
		midlet().resetGame();
	}

	@Test
	public void totalsAddUpTheScoringAndBonusStats() {
		YMBMidlet.twoPointersA = 3;
		YMBMidlet.slamsA = 2;
		YMBMidlet.threePointersA = 1;
		YMBMidlet.foulsA = 4;
		YMBMidlet.passesA = 5;
		YMBMidlet.blocksA = 6;
		midlet().computeTotals();
		assertEquals(13, YMBMidlet.pointsA);
		assertEquals(17, YMBMidlet.fieldGoalBonusA);
		assertEquals(8, YMBMidlet.foulBonusA);
		// The total is the plain sum of its five parts: 13 points + 17 field-goal bonus + 8 foul
		// bonus + 5 passes + 6 blocks = 49.
		assertEquals(13 + 17 + 8 + 5 + 6, YMBMidlet.totalA);
	}

	@Test
	public void swapStatsSwapsEveryPerSideStat() {
		// Each A stat gets a distinct value, so one swapped into the wrong B field shows as a
		// misplaced number. The A side sums to 0 afterwards because resetGame left the B side
		// empty.
		YMBMidlet.foulBonusA = 1;
		YMBMidlet.foulsA = 2;
		YMBMidlet.totalA = 3;
		YMBMidlet.pointsA = 4;
		YMBMidlet.shotAttemptsA = 5;
		YMBMidlet.slamsA = 6;
		YMBMidlet.twoPointersA = 7;
		YMBMidlet.threePointersA = 8;
		YMBMidlet.fieldGoalBonusA = 9;
		YMBMidlet.passesA = 10;
		YMBMidlet.blocksA = 11;
		YMBMidlet.swapStats();
		int[] b = {YMBMidlet.foulBonusB, YMBMidlet.foulsB, YMBMidlet.totalB, YMBMidlet.pointsB,
				YMBMidlet.shotAttemptsB, YMBMidlet.slamsB, YMBMidlet.twoPointersB, YMBMidlet.threePointersB,
				YMBMidlet.fieldGoalBonusB, YMBMidlet.passesB, YMBMidlet.blocksB};
		assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11}, b);
		assertEquals(0, YMBMidlet.foulBonusA + YMBMidlet.foulsA + YMBMidlet.totalA + YMBMidlet.pointsA
				+ YMBMidlet.shotAttemptsA + YMBMidlet.slamsA + YMBMidlet.twoPointersA + YMBMidlet.threePointersA
				+ YMBMidlet.fieldGoalBonusA + YMBMidlet.passesA + YMBMidlet.blocksA);
	}

	@Test
	public void balanceSpeedSlowsALeadingAiAndSpeedsATrailingOneWithinBounds() {
		GameCanvas.difficulty = 100;
		// With the player on offense and B holding 3 two-pointers to A's none, difficulty drops by
		// 3, from 100 to 97; from 41 it stops at 40.
		YMBMidlet.playerOnOffense = true;
		YMBMidlet.twoPointersB = 3;
		YMBMidlet.balanceSpeed();
		assertEquals(97, GameCanvas.difficulty);
		GameCanvas.difficulty = 41;
		YMBMidlet.balanceSpeed();
		assertEquals(40, GameCanvas.difficulty);

		// On defense the same lead raises difficulty by 1, from 40 to 41, and 125 is left as it
		// is.
		YMBMidlet.playerOnOffense = false;
		YMBMidlet.balanceSpeed();
		assertEquals(41, GameCanvas.difficulty);
		GameCanvas.difficulty = 125;
		YMBMidlet.balanceSpeed();
		assertEquals(125, GameCanvas.difficulty);

		// With the player on defense, B's 2 two-pointers leave difficulty at 100.
		YMBMidlet.twoPointersB = 2;
		GameCanvas.difficulty = 100;
		YMBMidlet.balanceSpeed();
		assertEquals(100, GameCanvas.difficulty);
	}

	@Test
	public void theResultNamesTheWinnerOnlyAtTheEnd() {
		// At half 0 the text starts straight with the scoring; at half 1 a result line comes
		// first. swapStats turns 10-4 into 4-10, and setting totalB back to 4 gives a 4-4 tie.
		YMBMidlet.totalA = 10;
		YMBMidlet.totalB = 4;
		YMBMidlet.half = 0;
		assertTrue(midlet().buildResultText().startsWith("***Scoring***\nYou - 10 pts.\nOpp. - 4"));
		YMBMidlet.half = 1;
		assertTrue(midlet().buildResultText().startsWith("YOU WIN!\n"));
		YMBMidlet.swapStats();
		assertTrue(midlet().buildResultText().startsWith("YOU LOSE!\n"));
		YMBMidlet.totalB = 4;
		assertTrue(midlet().buildResultText().startsWith("TIED GAME!\n"));
	}

	@Test
	public void initialsArePaddedToThreeWithDashes() {
		YMBMidlet.selectedEntry = 2;
		// The spaces around "A" do not survive: saveName writes "A--" into slot 2 and nulls the
		// field. An empty entry gives "---".
		YMBMidlet.nameField = new TextField("", " A ", 3, TextField.ANY);
		midlet().saveName();
		assertEquals("A--", HighScores.names[2]);
		assertNull(YMBMidlet.nameField);
		YMBMidlet.nameField = new TextField("", "", 3, TextField.ANY);
		midlet().saveName();
		assertEquals("---", HighScores.names[2]);
	}
}
