package com.ixvovio.games;

import static org.junit.Assert.fail;

import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

import unnamed.GameCanvas;

/**
 * Test helper: starts a MIDlet in MicroEmulator in this JVM, with no window and in-memory RMS,
 * and drives it as a player does, through device keys, commands and list choices.
 */
public final class Phone {

	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SOFT_LEFT = -6,
			SOFT_RIGHT = -7, POUND = '#';

	private Phone() {
	}

	/** Starts the MIDlet and waits for its main menu. */
	public static void start(String midletClass) {
		Headless.main(new String[] {"--appclassloader", "system", midletClass});
		waitForMainMenu();
	}

	public static void waitForMainMenu() {
		waitFor("the main menu", () -> YMBMidlet.currentScreen == 25 && current() instanceof List);
	}

	/** Ends the MIDlet as the phone does and starts it again; the record stores stay. */
	public static void restart() throws Exception {
		MIDletBridge.getMIDletAccess().destroyApp(true);
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
	}

	public static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	public static Displayable current() {
		return display().getCurrent();
	}

	public static String title() {
		return current().getTitle();
	}

	/** The text of the current form. */
	public static String text() {
		Form f = (Form) current();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < f.size(); i++) {
			if (f.get(i) instanceof StringItem) {
				sb.append(((StringItem) f.get(i)).getText());
			}
		}
		return sb.toString();
	}

	public static void key(int code) throws InterruptedException {
		display().keyPressed(code);
		display().keyReleased(code);
		settle();
	}

	/** Holds a key for the given time. */
	public static void hold(int code, long millis) throws InterruptedException {
		display().keyPressed(code);
		Thread.sleep(millis);
		display().keyReleased(code);
		settle();
	}

	/** Sends a command on the display's event thread, in turn with showNotify, as the phone does. */
	public static void command(Command command) throws InterruptedException {
		Displayable on = current();
		display().getDisplay().callSerially(() -> display().commandAction(command, on));
		settle();
	}

	/**
	 * Sends a command that ends the MIDlet straight to the listener: no display is left for
	 * command() to settle on.
	 */
	public static void quitWith(Command command) {
		display().commandAction(command, current());
	}

	/** Picks a list entry with the Ok soft key. */
	public static void choose(int index) throws InterruptedException {
		((List) current()).setSelectedIndex(index, true);
		command(YMBMidlet.okCommand);
	}

	/** Waits until the display has handled what came before, screen changes included. */
	public static void settle() throws InterruptedException {
		Displayable before;
		int rounds = 0;
		do {
			before = current();
			CountDownLatch done = new CountDownLatch(1);
			display().getDisplay().callSerially(done::countDown);
			done.await(5, TimeUnit.SECONDS);
		} while (++rounds < 3 || current() != before);
	}

	/** Makes each randomInt call return the given values in turn, then 0. */
	public static void rolls(final int... values) throws Exception {
		java.lang.reflect.Field f = YMBMidlet.class.getDeclaredField("random");
		f.setAccessible(true);
		f.set(midlet(), new Random() {
			int next;

			public int nextInt() {
				return next < values.length ? values[next++] : 0;
			}
		});
	}

	/** Reads a private field of the game's own objects. */
	public static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	public static YMBMidlet midlet() {
		return (YMBMidlet) MIDletBridge.getCurrentMIDlet();
	}

	/** From the main menu, picks a play entry, passes the quick guide and waits for the play. */
	public static void startGame(int entry) throws InterruptedException {
		choose(entry);
		command(YMBMidlet.okFormCommand);
		waitFor("the game", () -> current() == YMBMidlet.gameCanvas
				&& YMBMidlet.gameCanvas.isRunning() && GameCanvas.scoreboard.depth == 203);
	}

	/** Sets the period clock low and waits for the period's result form. */
	public static void endPeriod() {
		GameCanvas.gameTime = 3;
		waitFor("the period's end", () -> YMBMidlet.currentScreen == 37 && current() instanceof Form);
	}

	/** Skips the half-time clock show with the Next soft key of the 3650 build. */
	public static void skipClockShow() throws InterruptedException {
		waitFor("the clock show", () -> GameCanvas.gameState == 2
				&& current() == YMBMidlet.gameCanvas && YMBMidlet.gameCanvas.isRunning());
		Thread.sleep(300);
		key(SOFT_LEFT);
	}

	/** Plays a first half from the main menu into the second half, skipping the clock show. */
	public static void toSecondHalf() throws InterruptedException {
		startGame(0);
		endPeriod();
		command(YMBMidlet.okFormCommand);
		skipClockShow();
		waitForSecondHalf();
	}

	/** Waits for the second half, which starts with the player on defense. */
	public static void waitForSecondHalf() {
		waitFor("the second half", () -> GameCanvas.gameState == 1 && YMBMidlet.currentScreen == 32
				&& GameCanvas.messageType == 10 && !YMBMidlet.playerOnOffense);
	}

	public static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			try {
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			} catch (Exception e) {
				// not there yet
			}
		}
		fail("timed out waiting for " + what);
	}
}
