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
		YMBMidlet.hitsA = 3;
		YMBMidlet.comboA = 2;
		YMBMidlet.chainA = 1;
		YMBMidlet.rawA = 4;
		YMBMidlet.extraA = 5;
		YMBMidlet.bonusA = 6;
		midlet().computeTotals();
		assertEquals(13, YMBMidlet.baseA);
		assertEquals(17, YMBMidlet.subtotalA);
		assertEquals(8, YMBMidlet.multA);
		assertEquals(13 + 17 + 8 + 5 + 6, YMBMidlet.totalA);
	}

	@Test
	public void swapStatsSwapsEveryPerSideStat() {
		YMBMidlet.multA = 1;
		YMBMidlet.rawA = 2;
		YMBMidlet.totalA = 3;
		YMBMidlet.baseA = 4;
		YMBMidlet.countA = 5;
		YMBMidlet.comboA = 6;
		YMBMidlet.hitsA = 7;
		YMBMidlet.chainA = 8;
		YMBMidlet.subtotalA = 9;
		YMBMidlet.extraA = 10;
		YMBMidlet.bonusA = 11;
		YMBMidlet.swapStats();
		int[] b = {YMBMidlet.multB, YMBMidlet.rawB, YMBMidlet.totalB, YMBMidlet.baseB,
				YMBMidlet.countB, YMBMidlet.comboB, YMBMidlet.hitsB, YMBMidlet.chainB,
				YMBMidlet.subtotalB, YMBMidlet.extraB, YMBMidlet.bonusB};
		assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11}, b);
		assertEquals(0, YMBMidlet.multA + YMBMidlet.rawA + YMBMidlet.totalA + YMBMidlet.baseA
				+ YMBMidlet.countA + YMBMidlet.comboA + YMBMidlet.hitsA + YMBMidlet.chainA
				+ YMBMidlet.subtotalA + YMBMidlet.extraA + YMBMidlet.bonusA);
	}

	@Test
	public void balanceSpeedSlowsALeadingAiAndSpeedsATrailingOneWithinBounds() {
		GameCanvas.difficulty = 100;
		YMBMidlet.aTurn = true;
		YMBMidlet.hitsB = 3;
		YMBMidlet.balanceSpeed();
		assertEquals(97, GameCanvas.difficulty);
		GameCanvas.difficulty = 41;
		YMBMidlet.balanceSpeed();
		assertEquals(40, GameCanvas.difficulty);

		YMBMidlet.aTurn = false;
		YMBMidlet.balanceSpeed();
		assertEquals(41, GameCanvas.difficulty);
		GameCanvas.difficulty = 125;
		YMBMidlet.balanceSpeed();
		assertEquals(125, GameCanvas.difficulty);

		YMBMidlet.hitsB = 2;
		GameCanvas.difficulty = 100;
		YMBMidlet.balanceSpeed();
		assertEquals(100, GameCanvas.difficulty);
	}

	@Test
	public void theResultNamesTheWinnerOnlyAtTheEnd() {
		YMBMidlet.totalA = 10;
		YMBMidlet.totalB = 4;
		YMBMidlet.stage = 0;
		assertTrue(midlet().buildResultText().startsWith("***Scoring***\nYou - 10 pts.\nOpp. - 4"));
		YMBMidlet.stage = 1;
		assertTrue(midlet().buildResultText().startsWith("YOU WIN!\n"));
		YMBMidlet.swapStats();
		assertTrue(midlet().buildResultText().startsWith("YOU LOSE!\n"));
		YMBMidlet.totalB = 4;
		assertTrue(midlet().buildResultText().startsWith("TIED GAME!\n"));
	}

	@Test
	public void initialsArePaddedToThreeWithDashes() {
		YMBMidlet.selectedEntry = 2;
		YMBMidlet.nameField = new TextField("", " A ", 3, TextField.ANY);
		midlet().saveName();
		assertEquals("A--", HighScores.names[2]);
		assertNull(YMBMidlet.nameField);
		YMBMidlet.nameField = new TextField("", "", 3, TextField.ANY);
		midlet().saveName();
		assertEquals("---", HighScores.names[2]);
	}
}
