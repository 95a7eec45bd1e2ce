/*
 * Each test writes static fields of GameCanvas and YMBMidlet by hand and scripts the random rolls
 * with rolls(). It then calls one rule method and reads the returned value or the shared statics.
 * The @Before step puts back every field the tests change, so no test sees another's values.
 */
package unnamed;

import static com.ixvovio.games.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ixvovio.games.YMBMidlet;

/** The court rules, on the game canvas of a started game whose frame loop is stopped. */
public class GameCanvasRulesTest {

	/**
	 * One canvas, taken from the started game, serves every test.
	 */
	private static GameCanvas game;

	@BeforeClass
	public static void startAGame() throws Exception {
		start("com.ixvovio.games.YMBMidlet");
		startGame(0);
		game = YMBMidlet.gameCanvas;
		// The sleep lets a frame already under way finish before the tests start writing the
		// shared fields.
		game.pauseThread();
		Thread.sleep(200);
	}

	@Before
	public void resetThePlay() {
		midlet().resetGame();
		game.resetGame();
		GameCanvas.offense = false;
		GameCanvas.dunkMode = false;
		GameCanvas.playerShooting = false;
		GameCanvas.moveChoice = 0;
		GameCanvas.difficulty = 50;
		GameCanvas.scoreboard.depth = 203;
		YMBMidlet.playerOnOffense = true;
	}

	@Test
	public void aCanvasBuiltWithoutTheDemoDrawsOnAPhoneThatDoubleBuffers() {
		// The new canvas puts its own SoundManager into GameCanvas.sound, which is closed and
		// swapped back for the saved one. splashImage is restored once rendering is done.
		SoundManager sound = GameCanvas.sound;
		Image splash = GameCanvas.splashImage;
		GameCanvas.doubleBuffered = false;
		GameCanvas.backBuffer = null;
		GameCanvas canvas = new GameCanvas(midlet(), Display.getDisplay(midlet()), false);
		GameCanvas.sound.close();
		GameCanvas.sound = sound;
		// The test passes when render returns without throwing on a full-screen off-screen image.
		canvas.render(Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight).getGraphics());
		GameCanvas.splashImage = splash;
	}

	@Test
	public void rollShotScoresByReleaseTiming() throws Exception {
		// Released at frame 7 of 14, a roll of 80 returns 0, while 81 or 96 returns 5. With
		// playerShooting set, a roll of 99 returns 0.
		GameCanvas.shotDuration = 14;
		GameCanvas.shotFrame = 7;
		rolls(80);
		assertEquals(0, game.rollShot());
		rolls(81);
		assertEquals(5, game.rollShot());
		rolls(96);
		assertEquals(5, game.rollShot());
		GameCanvas.playerShooting = true;
		rolls(99);
		assertEquals(0, game.rollShot());

		GameCanvas.playerShooting = false;
		// At frame 9, a roll of 62 returns 6 and 58 returns 2; with offense set, 62 also returns
		// 2.
		GameCanvas.shotFrame = 9;
		rolls(62);
		assertEquals(6, game.rollShot());
		rolls(58);
		assertEquals(2, game.rollShot());
		GameCanvas.offense = true;
		rolls(62);
		assertEquals(2, game.rollShot());

		GameCanvas.offense = false;
		// With the player on defense at difficulty 90, a roll of 69 returns 1.
		YMBMidlet.playerOnOffense = false;
		GameCanvas.difficulty = 90;
		rolls(69);
		assertEquals(1, game.rollShot());
	}

	@Test
	public void isBlockedNeedsReachAndTimingAndKeepsTheRateInBounds() throws Exception {
		// In dunkMode, cueId alone decides: 8 blocks and 9 does not, and no block check is
		// counted.
		GameCanvas.dunkMode = true;
		GameCanvas.cueId = 8;
		assertTrue(game.isBlocked());
		GameCanvas.cueId = 9;
		assertFalse(game.isBlocked());
		assertEquals(0, YMBMidlet.blockChecks);
		GameCanvas.dunkMode = false;

		// Halfway through a 12-frame jump, a defender 21 from the shooter fails even on a roll of
		// 0. At 20, a roll of 84 blocks and 85 does not. All three calls count a check, the
		// out-of-reach one included.
		GameCanvas.defenderJumpLength = 12;
		GameCanvas.defenderJumpFrame = 6;
		GameCanvas.shooter.baseX = GameCanvas.centerX;
		GameCanvas.defender.baseX = GameCanvas.centerX + 21;
		rolls(0);
		assertFalse(game.isBlocked());
		GameCanvas.defender.baseX = GameCanvas.centerX + 20;
		rolls(84);
		assertTrue(game.isBlocked());
		rolls(85);
		assertFalse(game.isBlocked());
		assertEquals(3, YMBMidlet.blockChecks);
		assertEquals(1, YMBMidlet.blocksB);

		// a block that would take the rate past 70% is rolled again 10 points lower
		YMBMidlet.blocksB = 3;
		// Here the roll of 0 is rolled again with the scripted 75, which misses, so blocksB stays
		// 3 and blockStreak is reset to 0.
		rolls(0, 75);
		assertFalse(game.isBlocked());
		assertEquals(3, YMBMidlet.blocksB);
		assertEquals(0, YMBMidlet.blockStreak);

		// a defending player under a 50% rate gets a second roll
		YMBMidlet.playerOnOffense = false;
		YMBMidlet.blocksB = 0;
		// The first roll, 99, misses and the second, 0, blocks.
		rolls(99, 0);
		assertTrue(game.isBlocked());
		assertEquals(1, YMBMidlet.blocksB);
	}

	@Test
	public void aPassIsInterceptedNearTheLineToTheCarrier() {
		// With the shooter at 60 and the carrier at 110, a defender at 64 on the floor intercepts,
		// while moveChoice 2 or baseZ 5 prevents it. With the player on defense, x 79 still
		// intercepts and 80 does not.
		GameCanvas.shooter.baseX = 60;
		GameCanvas.ballCarrier.baseX = 110;
		GameCanvas.defender.baseX = 64;
		GameCanvas.defender.baseZ = 0;
		assertTrue(game.canIntercept());
		GameCanvas.moveChoice = 2;
		assertFalse(game.canIntercept());
		GameCanvas.moveChoice = 0;
		GameCanvas.defender.baseZ = 5;
		assertFalse(game.canIntercept());
		GameCanvas.defender.baseZ = 0;
		YMBMidlet.playerOnOffense = false;
		GameCanvas.defender.baseX = 79;
		assertTrue(game.canIntercept());
		GameCanvas.defender.baseX = 80;
		assertFalse(game.canIntercept());
	}

	@Test
	public void theShotClockWarnsThenCallsAViolation() {
		// With countdownMark 100, gameTime 94 and 91 show the SHOOT! banner, type 8. At 90, ten
		// below the mark, banner type 7 shows, the mark is cleared to -1 and defendPending is set.
		GameCanvas.countdownMark = 100;
		GameCanvas.gameTime = 94;
		game.checkShotClock();
		assertEquals(8, GameCanvas.messageType);
		assertEquals("  SHOOT!  ", GameCanvas.statusText);
		GameCanvas.gameTime = 91;
		game.checkShotClock();
		assertEquals(8, GameCanvas.messageType);
		GameCanvas.gameTime = 90;
		game.checkShotClock();
		assertEquals(7, GameCanvas.messageType);
		assertEquals(-1, GameCanvas.countdownMark);
		assertTrue(GameCanvas.defendPending);

		GameCanvas.messageType = -1;
		// A mark of 12 at gameTime 2 is also ten apart, yet no banner is shown.
		GameCanvas.countdownMark = 12;
		GameCanvas.gameTime = 2;
		game.checkShotClock();
		assertEquals(-1, GameCanvas.messageType);
	}

	/**
	 * Shows a banner under the canvas lock, sets its timer to 1 and draws it once, so the
	 * drawMessage call ends the banner and applies its effect on this thread.
	 */
	private static void endTheBanner(int type) {
		synchronized (game.lock) {
			game.showMessage(type);
		}
		GameCanvas.messageTimer = 1;
		Graphics g = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight).getGraphics();
		game.initFonts(g);
		game.drawMessage(g);
	}

	@Test
	public void aTravelOrATurnoverChangesPossession() {
		// Banner 6 hands over possession: the player moves to defense, B's foul count turns up on
		// the A side, and scoreboard depth becomes 201.
		YMBMidlet.foulsB = 1;
		endTheBanner(6);
		assertFalse(YMBMidlet.playerOnOffense);
		assertEquals(1, YMBMidlet.foulsA);
		assertEquals(201, GameCanvas.scoreboard.depth);

		GameCanvas.scoreboard.depth = 203;
		// Banner 11 gives possession back, leaves depth at 203 and sets messageType to 9.
		endTheBanner(11);
		assertTrue(YMBMidlet.playerOnOffense);
		assertEquals(203, GameCanvas.scoreboard.depth);
		assertEquals(9, GameCanvas.messageType);
	}

	@Test
	public void theClockWarnsAtOneSecondAndEndsThePeriodAtZero() {
		// At scoreboard depth 201 the clock does not tick. At 203 it goes from 2 to 1, sets screen
		// 32 and leaves four pending ticks.
		GameCanvas.scoreboard.depth = 201;
		GameCanvas.gameTime = 2;
		game.tickClock();
		assertEquals(2, GameCanvas.gameTime);

		GameCanvas.scoreboard.depth = 203;
		game.tickClock();
		assertEquals(1, GameCanvas.gameTime);
		assertEquals(32, YMBMidlet.currentScreen);
		assertEquals(4, YMBMidlet.pendingTicks);
		midlet().stopTimer();
		// With the timer stopped, the next call reaches 0 and sets gameOver, and a further call
		// leaves the clock at 0.
		game.tickClock();
		assertEquals(0, GameCanvas.gameTime);
		assertTrue(YMBMidlet.gameOver);
		game.tickClock();
		assertEquals(0, GameCanvas.gameTime);
	}
}
