/*
 * Runs the screens, menus, score table and match flow of a two-half ball game on a MIDP device,
 * around a GameCanvas that plays the action. Each screen is an integer id in currentScreen, and
 * previousScreen records where it came from. Every command goes through handleCommand, and OK
 * presses and timer expiries both end in onOk, which switches on the current id. A 250 ms timer
 * calls timerTick, which counts pendingTicks down and then acts as if OK were pressed, so
 * go(screen, ticks) schedules an automatic step. Match statistics live in static A/B field pairs
 * that swapStats exchanges, with the A fields holding the side on offense; initApp must run before
 * the other methods, and loading ends in onLoadResult.
 */
package com.ixvovio.games;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameData;
import unnamed.HighScores;
import unnamed.GameCanvas;
import unnamed.ResourceLoader;

/**
 * Most state is static, so static helpers such as toggleSwap, balanceSpeed and swapStats can read
 * and change it without the instance.
 */
public class YMBMidlet extends MIDlet implements CommandListener {

	/**
	 * Set by stopTimer to whether a timer was live when it was stopped; startApp restarts the
	 * timer only when this is true.
	 */
	private static boolean timerWasRunning;

	/**
	 * Recorded by pauseApp as the negation of gameCanvas.isRunning() taken before the thread is
	 * paused; startApp calls resume only when this is set and isRunning() now returns true.
	 */
	private static boolean gameWasIdle;

	public static ResourceLoader loader;

	public static Display display;

	public static GameCanvas gameCanvas;

	public static GameCanvas menuCanvas;

	private static TimerTask timerTask;

	private static Timer timer;

	private static Runtime runtime;

	/**
	 * Persisted as bit 0 of HighScores.scores[5] by saveSoundSetting and read back by
	 * loadSoundSetting.
	 */
	public boolean soundOn = true;

	private Random random;

	/**
	 * Rebuilt by each showScoreTable call and dropped in onOk once the table is left.
	 */
	private Canvas scoreCanvas;

	/**
	 * Chosen by showScoreTable between the current and all-time tables and read by the score
	 * canvas on every paint.
	 */
	private int[] scores;

	private String[] names;

	private String title;

	private boolean paused; // pause game when true

	public YMBMidlet() {
		// Seeding with the current time gives a different sequence on each launch; randomInt draws
		// from this generator.
		random = new Random(System.currentTimeMillis());
		runtime = Runtime.getRuntime();
	}

	// called at start-up

	public void startApp() throws MIDletStateChangeException {
		// display is null only before the first initApp, so a restart after pauseApp skips the
		// command and loader setup.
		if (display == null) initApp();

		// we continue with the last game screen
		if ((gameCanvas != null) && gameWasIdle && gameCanvas.isRunning()) {
			gameCanvas.resume();
		}

		// menuCanvas will be null first time after the program is launched
		if (menuCanvas != null) {
			// On a later start the menu canvas exists, so scores are reloaded and the main list is
			// shown again; the sound bit is read from the score table only when loadScores returns
			// false.
			scoresLoaded = highScores.loadScores();
			if (!scoresLoaded)
				loadSoundSetting();
			// Calling setScreen(25) on both sides of showMainList leaves currentScreen and
			// previousScreen both at 25, e.g. from 57 the first call gives previous 57 and current
			// 25 and the second gives previous 25, so backOrHome and onOk case 51 treat the next
			// step as coming from the main list.
			setScreen(25);
			showMainList();
			setScreen(25);
			resetAndShowMenu(true);
		}

		// pauseApp stopped any timer, and stopTimer recorded whether one was live, so the ticks
		// resume only if they were running before.
		if (timerWasRunning)
			startTimer();
	}

	// inits the midlet

	public void initApp() {
		display = Display.getDisplay(this);

		// handleCommand tells commands apart by object identity, not label, so the two "Ok"
		// commands and the two "Next" commands act differently: okCommand is put only on lists and
		// reads the selected index, while okFormCommand is put on forms and canvases and leads to
		// onOk.
		menuCommand = new Command("Menu", Command.SCREEN, 2000);
		backCommand = new Command("Back", Command.SCREEN, 2000);
		noCommand = new Command("No", Command.SCREEN, 2000);
		nextListCommand = new Command("Next", Command.BACK, 2000);
		getOutCommand = new Command("get out", Command.SCREEN, 2000);
		nextCommand = new Command("Next", Command.BACK, 2000);
		exitCommand = new Command("Exit", Command.BACK, 2000);
		okCommand = new Command("Ok", Command.BACK, 1);
		cancelCommand = new Command("Cancel", Command.CANCEL, 2000);
		okFormCommand = new Command("Ok", Command.BACK, 1);

		// instantiate objects
		loader = new ResourceLoader(this);
		// The loading form goes up before loading starts so a screen is shown during it;
		// showLoading also marks screen 44, whose onOk case opens the menu.
		showLoading("Initializing game",
					(Image) null,
					(Gauge) null);
		loader.startLoading();

		// Used by onLoadResult and the settings, result and score screens to load, insert and save
		// scores.
		highScores = new HighScores();
	}

	// timerTask calls the timerTick() method

	public void startTimer() {
		// Task and timer are both made lazily, so calling startTimer while they exist changes
		// nothing.
		if (timerTask == null) {
			timerTask = new TimerTask() {

				public void run() {
					YMBMidlet.this.timerTick();
				}
			};
		}

		if (timer == null) {
			timer = new Timer();
			// Fixed-rate ticks every 250 ms with the first after 250 ms, so four ticks take about
			// one second; go(12, 4) runs onOk for screen 12 on the fourth tick.
			timer.scheduleAtFixedRate(timerTask, 250L, 250L);
		}
	}

	public void stopTimer() {
		if (timer != null) {
			timerWasRunning = true;
			// A cancelled java.util.Timer cannot schedule again, so the reference is cleared and
			// startTimer builds a new one.
			timer.cancel();
			timer = null;
		} else {
			timerWasRunning = false;
		}

		if (timerTask != null) {
			// A cancelled TimerTask cannot be scheduled again either, so it is cleared too and
			// startTimer makes a fresh anonymous task.
			timerTask.cancel();
			timerTask = null;
		}

		System.gc();
	}

	public void pauseApp() {
		paused = true;

		stopTimer();

		if ((gameCanvas != null)) {
			// isRunning is read before pauseThread so gameWasIdle reflects the state from before
			// the pause.
			gameWasIdle = !gameCanvas.isRunning();
			gameCanvas.pauseThread();
			gameCanvas.serviceRepaints();
		}

		if ((menuCanvas != null)) {
			menuCanvas.pauseThread();
			menuCanvas.serviceRepaints();
		}
	}

	/**
	 * Builds a fresh form from whichever of image, text and gauge are non-null, with the image
	 * centred on its own line, and marks screen 44 with one pending tick.
	 */
	public void showLoading(String text, Image image, Gauge gauge) {
		Form f = new Form((String) null);
		if (image != null)
			f.append(new ImageItem((String) null,
								   image,
								   ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_NEWLINE_AFTER |
								   ImageItem.LAYOUT_NEWLINE_BEFORE,
								   (String) null));
		if (text != null)
			f.append(text);
		if (gauge != null)
			f.append(gauge);

		f.setCommandListener(this);
		display.setCurrent(f);
		go(44, 1);
	}

	/**
	 * The p argument picks where OK leads: 3 (passed by onLoadResult for a failed load) gives
	 * screen 82, whose onOk case quits; any other value gives 47, which returns to the main list.
	 */
	private void showError(String message, int p) {
		Form f = new Form("Error");
		if (message == null) {
			f.append(text("Error"));
		} else {
			f.append(text(message));
		}
		f.setCommandListener(this);
		f.addCommand(okFormCommand);
		display.setCurrent(f);

		setScreen(p == 3 ? 82 : 47);
	}

	/**
	 * Every lcdui command from any form, list or canvas registered here is handed to
	 * handleCommand.
	 */
	public void commandAction(Command command, Displayable disp) {
		handleCommand(command, disp);
	}

	// unconditional would force the midlet to be quit

	public void destroyApp(boolean unconditional
	) throws MIDletStateChangeException {
		// A conditional destroy request is refused while the game's frame loop runs, and the
		// MIDlet keeps running.
		if (!unconditional && gameCanvas != null && gameCanvas.isRunning())
			throw new MIDletStateChangeException();

		quit();
	}

	// releases all resources

	public void quit() {

		highScores = null;

		if (menuCanvas != null) {
			menuCanvas.releaseResources();
			menuCanvas = null;
		}

		if (gameCanvas != null) {
			gameCanvas.releaseResources();
			gameCanvas = null;
		}

		if (loader != null) {
			loader.release();
			loader = null;
		}

		display = null;
		stopTimer();

		notifyDestroyed();
	}

	/**
	 * State 0 means success: it loads resource (1, 1), reads the scores and sound bit, opens the
	 * menu canvas and schedules screen 11 for six ticks, about 1.5 s, after which onOk case 11
	 * moves on to the main list. Any other state shows errorMessage as a fatal error on screen 82.
	 */
	public void onLoadResult(int state, String errorMessage) {
		switch (state) {
		case 0:
			loader.loadResource(1, 1);
			highScores.loadScores();
			loadSoundSetting();
			showMenu();
			go(11, 6);
			startTimer();
			if (soundOn) {
				GameCanvas.sound.playSound(0);
			}

			break;
		default:
			showError(text(errorMessage), 3);
			break;
		}
	}

	public void showMenu() {
		// The timer is stopped first; callers that need ticks on the menu, such as onLoadResult,
		// call go and startTimer afterwards.
		stopTimer();

		if (menuCanvas == null) {
			menuCanvas = new GameCanvas(this, display, true);
		}

		display.setCurrent(menuCanvas);
	}

	/**
	 * The sign is dropped before the modulo, so randomInt(4) gives 0 to 3, which the callers add
	 * to text index 71 to pick one of four messages.
	 */
	public int randomInt(int range) {
		return Math.abs(random.nextInt()) % range;
	}

	/**
	 * The game canvas is made once with the loader and kept until quit releases it.
	 */
	public void ensureGameCanvas() {
		if (gameCanvas == null) {
			gameCanvas = new GameCanvas(this, display,
										loader);
		}
	}

	public void showGame() {
		ensureGameCanvas();
		display.setCurrent(gameCanvas);
	}

	/**
	 * Unlike showGame this does not create the canvas, so gameCanvas must already exist.
	 */
	public void showGameView(boolean screenOn) {
		display.setCurrent(gameCanvas);
	}

	public void redisplayGame() {
		display.setCurrent(gameCanvas);
	}

	/**
	 * Always shows the current table, not the all-time one.
	 */
	private void showScores(boolean newScore) {
		showScoreTable(newScore, false);
	}

	private void showScoreTable(boolean isNewHighscore, boolean showAllTimeHighscore) {
		// previousScreen is set directly here, so both this setScreen(51) and the caller's second
		// setScreen(51) keep it: from screen 37, the first call gives previous 37 and current 51,
		// and the second leaves previous at 37 because the current screen is 51. onOk case 51 then
		// uses 37 to decide where to go next.
		previousScreen = currentScreen;
		String arrangement = "";
		if (showAllTimeHighscore) {
			scores = HighScores.allTimeScores;
			names = HighScores.allTimeNames;
			title = "All Time Best";
		} else {
			scores = HighScores.scores;
			names = HighScores.names;
			title = "High Scores";
		}

		scoreCanvas = new Canvas() {
			public void paint(final Graphics g) {
				final Font f1 = g.getFont();
				final int width = getWidth();
				final int height = getHeight();
				final int lineHeight;
				final Font scoreFont = Font.getFont(f1.getFace(), Font.STYLE_BOLD,
													f1.getSize());
				g.setFont(scoreFont);
				lineHeight = g.getFont().getHeight();
				// Name column starts left of centre and the right-aligned score column ends right
				// of centre, each offset by its header width plus 5 pixels.
				final int namesX = width / 2
								   - (scoreFont.stringWidth("Name") + 5);
				final int scoresX = width / 2
									+ (scoreFont.stringWidth("Score") + 5);
				final int titleX = (width - scoreFont.stringWidth(title)) / 2;
				// Centres the header and rows vertically but never above the title band; e.g.
				// height 200, line and font height 20 and six names give (200 - (5 * 20 + 20 + 3))
				// / 2 = 38, which beats the minimum of 23.
				final int nameScoreY = Math.max(
						(height - ((names.length - 1) * lineHeight
								   + scoreFont.getHeight()
								   + 3)) / 2,
						scoreFont.getHeight()
						+ 3);

				g.setColor(0xFFFFFF);
				g.fillRect(0, 0, width, height);

				g.setColor(0);
				g.drawString(title, titleX, 1, Graphics.TOP | Graphics.LEFT);

				// Name,Score
				g.drawString("Name", namesX, nameScoreY,
							 Graphics.TOP | Graphics.LEFT);
				g.drawString("Score", scoresX, nameScoreY,
							 Graphics.TOP | Graphics.RIGHT);
				g.drawLine(namesX, nameScoreY + scoreFont.getHeight() + 1,
						   scoresX, nameScoreY + scoreFont.getHeight() +
						   1);

				final int textY = nameScoreY + (scoreFont.getHeight() + 3);

				g.setFont(f1);
				// Rows are drawn for every entry except the last array slot.
				for (int i = 0; i < names.length - 1; i++) {
					// A row is drawn only if its bottom stays above the canvas height, so small
					// screens cut off the lower entries instead of overlapping.
					if (textY + (i + 1) * lineHeight < height) {
						g.drawString(names[i], namesX, textY
									 + i * lineHeight,
									 Graphics.TOP | Graphics.LEFT);
						// scores are stored with an offset of 1000
						g.drawString(
							String.valueOf(Math.max(scores[i] - 1000, 0))
							+ "", scoresX, textY + i * lineHeight,
							Graphics.TOP | Graphics.RIGHT);
					}
				}
			}
		};

		Displayable c = scoreCanvas;
		// okFormCommand routes OK through onOk case 51, which decides between the main list, a
		// replay prompt and saving.
		c.addCommand(okFormCommand);
		setScreen(51);
		c.setCommandListener(this);
		display.setCurrent(c);
	}

	public void handleCommand(Command command, Displayable disp) {
		if (command == List.SELECT_COMMAND ||
			command == okCommand) {
			// The cast relies on okCommand and SELECT_COMMAND arriving only from lists built by
			// showList.
			int index = ((List) disp).getSelectedIndex();

			switch (currentScreen) {
			case 13:

				switch (index) {
				case 0:

					// Index 0 turns sound off and index 1 turns it on; only a real change writes
					// the bit into the score table and saves the whole table. A successful save
					// shows confirmation screen 56, whose OK returns to the pause menu or main
					// list, while a failed save clears scoresLoaded and returns at once.
					if (this.soundOn) {
						this.soundOn = false;
						saveSoundSetting();
						if (highScores.saveScores()) {
							showTextsWithCommand(60, 61, okFormCommand);
							setScreen(56);
							break;
						}
						scoresLoaded = false;
					}
					if (returnToPauseMenu) {
						showPauseMenu();
						setScreen(57);
						break;
					}
					showMainList();
					setScreen(25);
					break;
				case 1:
					if (!this.soundOn) {
						this.soundOn = true;
						saveSoundSetting();
						if (highScores.saveScores()) {
							showTextsWithCommand(60, 61, okFormCommand);
							setScreen(56);
							break;
						}
						scoresLoaded = false;
					}
					if (returnToPauseMenu) {
						showPauseMenu();
						setScreen(57);
						break;
					}
					showMainList();
					setScreen(25);
					break;
				}
				break;

			case 25:
				// Every main-menu choice first clears the match state and stats.
				resetGame();

				// the fourth main menu entry is not shown, so later indices are shifted
				if (index > 2)
					index++;
				// Set for every choice except index 0; onOk case 12 reads it to run updateBall
				// twice.
				sidesSwapped = true;
				// After the shift, index 3 never occurs because that menu entry is not shown.
				switch (index) {
				case 0:
					sidesSwapped = false;
					showTextsWithCommand(66, 67, okFormCommand);
					setScreen(4);
					break;
				case 1:
					showTextsWithCommand(66, 67, okFormCommand);
					setScreen(4);
					break;
				case 2:
					showList(GameData.settingsMenu, getOutCommand);
					setScreen(13);
					break;
				case 4:
					showScores(highScores.loadScores());
					setScreen(51);
					break;
				case 5:
					showTextsWithTwoCommands(52, 53, backCommand, okFormCommand);
					setScreen(27);
					break;
				case 6:
					showTextsWithTwoCommands(54, 55, backCommand, nextCommand);
					setScreen(28);
					break;
				case 7:
					showAbout();
					break;
				}
				break;

			case 30:
				// Advice entry n shows the text pair 175 + 2n and 176 + 2n, e.g. entry 2 shows
				// texts 179 and 180; Back on screen 35 returns to the advice list.
				showTextsWithTwoCommands(175 + index * 2, 175 + index * 2 + 1, backCommand,
										 okFormCommand);
				setScreen(35);
				break;

			case 57:
				// Cleared before every pause-menu choice and set again only for settings, so
				// screens 13 and 56 return to the pause menu only when reached from here.
				returnToPauseMenu = false;
				switch (index) {
				case 0:
					showGameView(false);
					setScreen(32);
					pauseAndRepaint();
					gameCanvas.resetGame();
					break;
				case 1:
					returnToPauseMenu = true;
					showList(GameData.settingsMenu, getOutCommand);
					setScreen(13);
					break;
				case 2:
					showTextsWithCommand(66, 67, okFormCommand);
					setScreen(4);
					break;
				case 3:
					confirmExit();
					break;
				case 4:
					confirmQuit();
					break;
				}
				break;
			case 59:
				switch (index) {
				case 0:
				case 1:
					// Selection 0 or 1 becomes the mode value before the mode list opens as screen
					// 58.
					mode = index;
					showList(GameData.modeMenu, backCommand);
					setScreen(58);
					break;
				}
				break;
			case 71:
				switch (index) {
				// Yes goes through backOrHome, which quits when the dialog was opened from the
				// main list and otherwise returns to the main list; No returns to the main list or
				// pause menu it came from.
				case 0:
					backOrHome();
					break;
				case 1:
					switch (previousScreen) {
					case 25:
						showMainList();
						setScreen(25);
						break;
					case 57:
						showPauseMenu();
						setScreen(57);
						break;
					}
					break;
				}
				break;
			case 72:
				switch (index) {
				case 0:
					// Yes quits outright whatever the previous screen was.
					quit();
					break;
				case 1:
					switch (previousScreen) {
					case 25:
						showMainList();
						break;
					case 57:
						showPauseMenu();
						setScreen(57);
						break;
					}
					break;
				}
				break;
			}
		} else if (command == nextCommand) {
			switch (currentScreen) {
			// The help pages chain 28, 67 and 68, and on screen 50 Next stores the typed name and
			// shows the table.
			case 28:
				showTextsWithTwoCommands(166, 167, backCommand, okFormCommand);
				setScreen(67);
				break;
			case 50:
				this.saveName();
				this.showScores(false);
				setScreen(51);
				break;
			case 67:
				showTextsWithTwoCommands(168, 169, backCommand, nextCommand);
				setScreen(68);
				break;
			}
		} else if (command == okFormCommand) {
			// The flag is set and then read and cleared under lock, the same path timerTick takes
			// when its countdown ends, so both paths enter onOk in the same way.
			okPressed = true;
			if (consumeOkPressed()) {
				onOk();
			}

		} else if (command == cancelCommand) {
			// Cancel always leaves for the main list.
			paused = true;
			showMainList();
			setScreen(25);
		} else if (command == menuCommand || command == menuAltCommand) {
			if (gameCanvas != null) {
				// The pause menu opens only when more than one second of the period is left and
				// the game canvas reports it is not running.
				if (GameCanvas.gameTime > 1 && !gameCanvas.isRunning()) {
					showPauseMenu();
					setScreen(57);
				}
			}
		} else if (command == backCommand || command == noCommand ||
				 command == backAltCommand || command == backAltCommand2) {
			// Back from the help, about, mode and result-prompt screens goes to the main list;
			// screen 23 pauses the game first, and screen 35 goes back to the advice list.
			switch (currentScreen) {
			case 58:
			case 78:
				showMainList();
				setScreen(25);
				break;
			case 23:
				if (gameCanvas != null) {
					pauseAndRepaint();
				}
				showMainList();
				setScreen(25);
				break;
			case 9:
			case 69:
			case 68:
			case 67:
			case 28:
			case 27:
			case 36:
				showMainList();
				setScreen(25);
				break;
			case 35:
				showList(GameData.adviceMenu, backCommand);
				setScreen(30);
				break;

			case 30:
				showMainList();
				setScreen(25);
				break;

			}
		} else if (command == exitCommand || command == exitAltCommand) {
			confirmExit();
		} else if (command == altNextCommand) {
			switch (currentScreen) {
			case 50:
				this.saveName();
				this.showScores(false);
				setScreen(51);
				break;
			}
		} else if (command == nextListCommand) {
			// -1 stops the tick countdown, and the advance then waits in timerTick until play has
			// settled.
			setPendingTicks(-1);
			advanceRequested = true;
		}
	}

	public void saveSoundSetting() {
		// Base 1000 matches the offset the score table subtracts; bit 0 holds the flag, so sound
		// on stores 1001 and off stores 1000. Only the in-memory table changes; saveScores writes
		// it.
		int newVal = 1000;
		if (this.soundOn) {
			newVal |= 1;
		}

		HighScores.scores[5] = newVal; // sound setting slot
	}

	public void loadSoundSetting() {
		// Only bit 0 counts, so a stored 1001 turns sound on and 1000 turns it off.
		this.soundOn = ((HighScores.scores[5] & 1) == 1);
	}

	public void saveName() {
		if (playerName == null) {
			// Set to "---" if no name was entered before; the padded entry below then replaces it.
			playerName = new String("---");
		}

		// The entry is trimmed before padding, so " A " becomes "A--"; nameField must come from
		// showNameEntry and is nulled afterwards, and selectedEntry must hold the slot returned by
		// insertScore.
		String playerName2 = new String(nameField.getString()).trim();

		// Pads to maxNameLength with '-', e.g. "AB" becomes "AB-" and an empty entry becomes
		// "---".
		for (int i = playerName2.length(); i < maxNameLength; i++) {
			playerName2 = playerName2.concat("-");
		}
		playerName = playerName2.trim();
		HighScores.names[selectedEntry] = playerName;
		nameField = null;
	}

	public void showAbout() {
		StringBuffer sb = new StringBuffer(300);
		Form f;
		// Both Back and OK lead from screen 9 to the main list.
		f = new Form(GameData.texts[50]);
		sb.append(GameData.texts[173]); //title
		sb.append("\nv. 1.0\n");

		sb.append(GameData.texts[174]);

		sb.append("\nDevice#: 11");
		sb.append("\n\n20041027-1630");
		sb.append("\n$Name: YMB04_20041027_J $\n\n");

		f.append(text(sb.toString()));

		f.setCommandListener(this);
		f.addCommand(backCommand);
		f.addCommand(okFormCommand);
		display.setCurrent(f);

		setScreen(9);
	}

	/**
	 * Does not set a screen id; callers follow with setScreen(57).
	 */
	public void showPauseMenu() {
		if (gameCanvas != null) {
			pauseAndRepaint();
		}

		stopTimer();
		showList((int[]) GameData.pauseMenu, getOutCommand);
	}

	public void confirmQuit() {
		if (gameCanvas != null) {
			// The game thread is paused without the repaint that confirmExit does.
			gameCanvas.pauseThread();
		}
		showList(GameData.confirmMenu, getOutCommand);
		setScreen(72);
	}

	public void confirmExit() {
		if (gameCanvas != null) {
			pauseAndRepaint();
		}

		showList(GameData.confirmMenu, getOutCommand);
		setScreen(71);
	}

	public void onOk() {
		// -1 stops any pending countdown, so a tick cannot run onOk again for the screen being
		// left.
		setPendingTicks(-1);

		switch (currentScreen) {
		case 4:
			// From the pause menu the instructions return to it; otherwise the intro form is shown
			// and screen 12 follows after one tick, about 250 ms.
			switch (previousScreen) {
			case 57:
				showPauseMenu();
				setScreen(57);
				return;
			default:
				showText(GameData.texts[70], GameData.texts[71] + GameData.texts[75]);
				go(12, 1);
				startTimer();
				return;
			}
		case 9:
		case 27:
		case 28:
		case 67:
		case 68:
		case 69:
			showMainList();
			setScreen(25);
			break;
		case 11:
			// Leaves the splash on the menu canvas: pauses and repaints it, drops the splash
			// image, reloads the scores and shows the main list.
			menuCanvas.pauseThread();
			menuCanvas.repaint();
			menuCanvas.serviceRepaints();
			GameCanvas.splashImage = null;
			scoresLoaded = highScores.loadScores();
			if (!scoresLoaded) {
				loadSoundSetting();
			}
			setScreen(25);
			resetAndShowMenu(true);
			break;
		case 12:
			// Starts a match: the menu canvas is released because the game canvas takes over,
			// message and sound state is cleared, and play starts in gameState 1 on screen 32.
			stopTimer();
			countdown = 120;
			if (menuCanvas != null) {
				menuCanvas.releaseResources();
				menuCanvas = null;
			}
			ensureGameCanvas();
			GameCanvas.lastMessage = -1;
			GameCanvas.messageTimer = 0;
			GameCanvas.lastSound = -1;
			gameCanvas.resetScoreboard();
			gameCanvas.shuffleDefense();
			// When sidesSwapped is set, updateBall runs twice: first with sidesSwapped cleared, then
			// with it set.
			if (sidesSwapped) {
				sidesSwapped = false;
				gameCanvas.updateBall();
				sidesSwapped = true;
			}
			gameCanvas.updateBall();
			GameCanvas.gameState = 1;
			setScreen(32);
			gameCanvas.resetGame();
			gameCanvas.resume();
			showGame();
			break;
		case 23:
			// Replay after a result: one of four intro messages is chosen and the match starts
			// about one second later through screen 12.
			this.resetGame();
			showText(GameData.texts[70],
					GameData.texts[71 + randomInt(4)] + GameData.texts[75]);
			go(12, 4);
			startTimer();
			break;
		case 32:
			// Both an OK during play and the warnTimeUp schedule land here and only ask timerTick
			// to end the period.
			advanceRequested = true;
			break;
		case 35:
			showList(GameData.adviceMenu, backCommand);
			setScreen(30);
			break;
		case 37: //result
			GameCanvas.gameState = 1;
			// half 0 is the first half. Without clockAvailable the sides are swapped and the
			// second half starts. Otherwise the half-time clock show (gameState 2) runs first.
			if (half == 0) {
				if (!clockAvailable) {
					GameCanvas.gameState = 1;
					pauseAndRepaint();
					GameCanvas.flashFrames = 0;
					// Moves the player's stats with the side change; with the player now
					// defending, offset 77 picks the second text set, e.g. title 147, body 148 to
					// 151, and 152.
					swapStats();
					half = 1;
					playerOnOffense = !playerOnOffense;
					int offset = playerOnOffense ? 0 : 77;
					showText(GameData.texts[70 + offset], GameData.texts[71 + offset + randomInt(4)] +
							 GameData.texts[75 + offset]);
					go(12, 4);
					startTimer();
					break;
				}
				// With the half-time clock, play shows gameState 2 with gameTime -1, and timerTick
				// later starts the second half when it sees gameState 2.
				redisplayGame();
				go(32, 34);
				GameCanvas.gameState = 2;
				gameCanvas.parkScoreboard();
				gameCanvas.shuffleDefense();
				gameCanvas.updateBall();
				GameCanvas.gameTime = -1;
				gameCanvas.resetGame();
				gameCanvas.setMoveChoice(0);
				break;
			}
			stopTimer();
			newHighScore = highScores.loadScores();
			// The player's total is in A when on offense and in B otherwise; -1 from insertScore
			// means no place was earned, so the table is shown without name entry.
			selectedEntry = highScores.insertScore(playerOnOffense ? totalA : totalB);

			if (selectedEntry != -1) {
				showNameEntry(newHighScore);
				setScreen(50);
				break;
			}
			showScores(newHighScore);
			setScreen(51);
			break;
		case 44:
			// Reached when the loading form's tick or OK fires, and opens the menu the same way
			// onLoadResult does.
			showMenu();
			go(11, 6);
			GameCanvas.sound.playSound(0);
			break;
		case 47:
			showMainList();
			setScreen(25);
			break;
		case 50:
			this.saveName();
			this.showScores(false);
			setScreen(51);
			break;
		case 51:
		case 80:
			scoreCanvas = null;
			// After a match (previous screen not 25 or 79), a run without a new entry asks about a
			// replay on screen 23; a new entry shows texts 109 and 110 and saves the table one
			// tick later through screen 55.
			if (previousScreen != 25 && previousScreen != 79) {
				if (selectedEntry == -1) {
					showTextsWithTwoCommands(56, 57, noCommand, okFormCommand);
					setScreen(23);
					break;
				}
				showTexts(109, 110);
				go(55, 1);
				startTimer();
				break;
			}
			showMainList();
			setScreen(25);
			break;
		case 55:
			// The sound bit shares the score table, so it is written back before every save.
			this.saveSoundSetting();

			if (highScores.saveScores()) {
				showTextsWithCommand(60, 61, okFormCommand);
				setScreen(56);
				break;
			}
			showTextsWithTwoCommands(56, 57, noCommand, okFormCommand);
			setScreen(23);
			break;
		case 56:
			if (returnToPauseMenu) {
				showPauseMenu();
				setScreen(57);
				break;
			}
			showMainList();
			setScreen(25);
			break;
		case 82:
			quit();
			break;
		}
	}

	public static void toggleSwap(boolean doit) {
		// Called on a change of possession: flipping playerOnOffense and swapping keeps the A
		// fields with the side on offense; doit also resets the scoreboard.
		playerOnOffense = !playerOnOffense;
		swapStats();
		if (doit) gameCanvas.resetScoreboard();
	}

	/**
	 * Called when one second of the period is left. The game runs with the timer stopped; about a
	 * second from now onOk's case 32 requests the advance, and timerTick ends the period once the
	 * play has settled.
	 */
	public void warnTimeUp() {
		go(32, 4);
		startTimer();
	}

	public void go(int screen, int ticks) {
		// Ticks and screen are set under the instance monitor that timerTick holds while
		// decrementing, so a tick cannot see the new count paired with the old screen.
		synchronized (this) {
			setPendingTicks(ticks);
			setScreen(screen);
		}
	}

	public void setScreen(int screen) {
		synchronized (lock) {
			// While on 33 or 51, previousScreen is kept, e.g. going from 51 to 23 leaves
			// previousScreen at the screen before the table.
			if (currentScreen != 33 && currentScreen != 51) {
				previousScreen = currentScreen;
			}
			currentScreen = screen;
		}
	}

	public void timerTick() {
		// A positive count is decremented each tick and, when it reaches 0, runs onOk for the
		// current screen as if OK were pressed; the advance branch runs only when no countdown is
		// pending.
		if (pendingTicks > 0) {
			synchronized (this) {
				if (--pendingTicks == 0) {
					okPressed = true;
					if (consumeOkPressed()) {
						onOk();
					}
				}
			}
		} else if (advanceRequested) {
			// Advancing waits until the player sprite's depth is neither 64 nor 80, countdown is
			// negative and no message is running.
			if (GameCanvas.playerSprite.depth != 64 && GameCanvas.playerSprite.depth != 80 &&
				GameCanvas.countdown < 0 && GameCanvas.messageTimer <= 0) {

				gameCanvas.repaint();
				// Block counters are cleared before the period ends so the next period starts
				// fresh.
				blockStreak = 0;
				blockChecks = 0;
				tickO = 0;
				// gameState 2 is the half-time clock from onOk case 37: the player's stats move to
				// B if they were in A, and the second half starts with the player defending, so
				// offset is always 77.
				if (GameCanvas.gameState == 2) {
					GameCanvas.gameState = 1;
					pauseAndRepaint();
					GameCanvas.flashFrames = 0;
					if (playerOnOffense) {
						swapStats();
					}
					half = 1;
					playerOnOffense = false;
					int offset = playerOnOffense ? 0 : 77;
					showText(GameData.texts[70 + offset], GameData.texts[71 + offset + randomInt(4)] +
							 GameData.texts[75 + offset]);
					go(12, 4);
					startTimer();

				} else {
					this.pauseAndRepaint();
					GameCanvas.flashFrames = 0;
					// Each call totals only side A, so compute, swap, compute, swap totals both
					// sides and leaves them in their original slots.
					computeTotals();
					swapStats();
					computeTotals();
					swapStats();
					advanceRequested = false;
					showResult();
				}
			}
		}
	}

	/**
	 * Requires gameCanvas to exist; most callers check for null first.
	 */
	public void pauseAndRepaint() {
		gameCanvas.pauseThread();
		gameCanvas.repaint();
		gameCanvas.serviceRepaints();
	}

	/**
	 * After the swap, score1 is the computer side's points and score2 the player's, whichever side
	 * is on offense.
	 */
	public static void balanceSpeed() {

		// Same formula as pointsA. E.g. 3 two-pointers, 2 slams and 1 three-pointer give
		// (3 + 2) * 2 + 3 = 13.
		int score1 = (twoPointersA + slamsA) * 2 + threePointersA * 3;

		int score2 = (twoPointersB + slamsB) * 2 + threePointersB * 3;

		if (playerOnOffense) {
			int temp = score1;
			score1 = score2;
			score2 = temp;
		}

		// A lead of more than 4 for the computer lowers difficulty by 3 down to 40, e.g. 13
		// against 8 takes 100 to 97; a deficit of more than 4 raises it by 1 up to 125.
		if (score1 > score2 + 4) {
			GameCanvas.difficulty = Math.max(GameCanvas.difficulty -= 3, 40);
		}

		else if (score1 < score2 - 4) {
			GameCanvas.difficulty = Math.min(++GameCanvas.difficulty, 125);
		}
	}

	public void backOrHome() {
		// Quits when the exit dialog was opened from the main list; from anywhere else it returns
		// to the main list.
		if (previousScreen == 25) {
			quit();
		} else {
			if (gameCanvas != null) {
				pauseAndRepaint();
			}
			showMainList();
			setScreen(25);
		}
	}

	public void resetGame() {
		// The canvas statics are reset only when the canvas exists; difficulty restarts at 100.
		if (gameCanvas != null) {
			GameCanvas.moveChoice = 0;
			GameCanvas.messageTimer = 0;
			GameCanvas.difficulty = 100;
		}
		blockStreak = 0;
		blockChecks = 0;
		tickO = 0;

		playerOnOffense = true;
		turnovers = 0;
		half = 0;

		// resetTotals clears only A, so reset, swap, reset zeroes both sides, with the player
		// starting on offense in the first half.
		resetTotals();
		swapStats();
		resetTotals();
		countdown = 120;
	}

	/**
	 * Frees resources (1, 1) and (1, 0) on every visit to the main list; onLoadResult loads (1,
	 * 1).
	 */
	public void releaseResources() {
		loader.releaseResource(1, 1);
		loader.releaseResource(1, 0);
	}

	/**
	 * Only shows the main list.
	 */
	public void resetAndShowMenu(boolean computeTotals) {
		showMainList();
	}

	public void showMainList() {

		// The timer is stopped so no pending tick fires on the main list; callers set screen 25
		// themselves.
		stopTimer();

		releaseResources();

		showList((int[]) GameData.mainMenu, getOutCommand);
	}

	/**
	 * Read and clear happen together under lock, so each setting of okPressed returns true once.
	 */
	public boolean consumeOkPressed() {
		boolean result;
		synchronized (lock) {
			result = okPressed;
			okPressed = false;
		}
		return result;
	}

	/**
	 * A positive n fires onOk after n ticks; 0 or -1 turns the countdown off.
	 */
	public static void setPendingTicks(int ticks) {
		pendingTicks = ticks;
	}

	public void showResult() {
		// buildResultText prints A before B. When the player is not on offense, the sides are
		// swapped for the text and swapped back afterwards.
		if (!playerOnOffense) {
			swapStats();
		}

		String text = buildResultText();

		if (!playerOnOffense) {
			swapStats();
		}
		// Title text 76 follows the first half and 77 the second; screen 37 lets OK move on
		// through onOk case 37.
		showTextWithCommand(GameData.texts[76 + half], GameData.texts[79] + text, okFormCommand);
		setScreen(37);
	}

	public String buildResultText() {

		StringBuffer text = new StringBuffer(300);

		// Only after the second half does the text open with a verdict: text 129 on a tie, 130
		// when A (the player, after showResult's swap) leads and 131 otherwise.
		if (half == 1) {
			if (totalA == totalB) {
				text.append(GameData.texts[(129)]);
			} else {
				text.append(totalA > totalB ? GameData.texts[(130)] : GameData.texts[(131)]);
			}
		}

		text.append(GameData.texts[(132)]);
		text.append(GameData.texts[(133)]);
		text.append(totalA);
		text.append(GameData.texts[(134)]);
		text.append(GameData.texts[(135)]);
		text.append(totalB);
		text.append(GameData.texts[(134)]);
		text.append(GameData.texts[(136)]);
		text.append(GameData.texts[(137)]);

		// Each stat line is label text, then the A figure, a dash and the B figure, and depends on
		// computeTotals having run for both sides.
		text.append(pointsA).append("-").append(pointsB);

		text.append(GameData.texts[(138)]).append(shotAttemptsA).append("-").append(shotAttemptsB);

		text.append(GameData.texts[(139)]).append(slamsA).append("-").append(slamsB);

		text.append(GameData.texts[(140)]).append(twoPointersA).append("-").append(twoPointersB);

		text.append(GameData.texts[(141)]).append(threePointersA).append("-").append(threePointersB);

		text.append(GameData.texts[(142)]);
		text.append(GameData.texts[(143)]).append(fieldGoalBonusA).append("-").append(fieldGoalBonusB);

		text.append(GameData.texts[(144)]).append(passesA).append("-").append(passesB);

		text.append(GameData.texts[(145)]).append(blocksA).append("-").append(blocksB);

		text.append(GameData.texts[(146)]).append(foulBonusA).append("-").append(foulBonusB);

		return text.toString();
	}

	public void computeTotals() {

		// Example: 3 two-pointers, 2 slams, 1 three-pointer, 4 fouls, no passes or blocks give 13
		// points, a field-goal bonus of 8 + 6 + 3 = 17, a foul bonus of 8 and a total of 38.
		pointsA = (twoPointersA + slamsA) * 2 + threePointersA * 3;

		// Works on side A only; callers swap to total side B.
		fieldGoalBonusA = slamsA * 4 + twoPointersA * 2 + threePointersA * 3;

		foulBonusA = foulsA * 2;

		totalA = pointsA + fieldGoalBonusA + passesA + foulBonusA + blocksA;
	}

	public void resetTotals() {

		// Clears side A only; resetGame swaps and calls it again for B.
		blocksA = 0;

		passesA = 0;

		foulBonusA = 0;
		fieldGoalBonusA = 0;

		foulsA = 0;
		threePointersA = 0;
		twoPointersA = 0;
		slamsA = 0;

		shotAttemptsA = 0;

		pointsA = 0;

		totalA = 0;
	}

	/**
	 * Exchanges every A/B pair, so two calls in a row restore the original layout; A stays the
	 * side on offense when called with each change of possession.
	 */
	public static void swapStats() {
		int temp1 = foulBonusA;
		foulBonusA = foulBonusB;
		foulBonusB = temp1;

		temp1 = foulsA;
		foulsA = foulsB;
		foulsB = temp1;

		temp1 = totalA;
		totalA = totalB;
		totalB = temp1;

		temp1 = pointsA;
		pointsA = pointsB;
		pointsB = temp1;

		temp1 = shotAttemptsA;
		shotAttemptsA = shotAttemptsB;
		shotAttemptsB = temp1;

		temp1 = slamsA;
		slamsA = slamsB;
		slamsB = temp1;

		temp1 = twoPointersA;
		twoPointersA = twoPointersB;
		twoPointersB = temp1;

		temp1 = threePointersA;
		threePointersA = threePointersB;
		threePointersB = temp1;

		temp1 = fieldGoalBonusA;
		fieldGoalBonusA = fieldGoalBonusB;
		fieldGoalBonusB = temp1;

		temp1 = passesA;
		passesA = passesB;
		passesB = temp1;

		temp1 = blocksA;
		blocksA = blocksB;
		blocksB = temp1;
	}

	/**
	 * Returns its argument unchanged.
	 */
	public static String text(String s) {
		return s;
	}

	/**
	 * Each call builds a new form with no commands; the variants below add one or two.
	 */
	public Form showText(String title, String body) {
		Form f = new Form(title);
		f.append(text(body));
		f.setCommandListener(this);
		display.setCurrent(f);
		return f;
	}

	public Form showTextWithCommand(String title, String body, Command command) {
		Form f = showText(title, body);
		f.addCommand(command);
		return f;
	}

	public Form showTexts(int titleIndex, int bodyIndex) {
		return showText(GameData.texts[titleIndex], GameData.texts[bodyIndex]);
	}

	public Form showTextsWithCommand(int titleIndex, int bodyIndex, Command command) {
		Form f = showTexts(titleIndex, bodyIndex);
		f.addCommand(command);
		return f;
	}

	public Form showTextsWithTwoCommands(int titleIndex, int bodyIndex, Command command,
										 Command command2) {
		Form f = showTextsWithCommand(titleIndex, bodyIndex, command);
		f.addCommand(command2);
		return f;
	}

	// range[0] is the index of the title text, range[1] the number of entries
	public void showList(int[] range, Command command) {
		List list = new List(GameData.texts[range[0]], List.IMPLICIT);
		// Entry i runs from 1 to range[1] - 1 and shows texts range[0] + i, so range[1] counts the
		// title too; e.g. {t, 5} gives title t and entries t + 1 to t + 4.
		for (int i = 1; i < range[1]; i++) {
			// Leaves out entry 3 of extraMenu and entry 4 of mainMenu, which is why handleCommand
			// shifts main-menu indices above 2.
			if ((range != GameData.extraMenu || i != 3) && (range != GameData.mainMenu || i != 4)) {
				list.append(GameData.texts[range[0] + i], null);
			}
		}
		list.addCommand(okCommand);
		// okCommand is always added, and the extra command only when it is not getOutCommand.
		if (command != getOutCommand) {
			list.addCommand(command);
		}
		list.setCommandListener(this);
		display.setCurrent(list);
	}

	public void showNameEntry(boolean allTime) {
		// The field accepts at most 3 characters, matching maxNameLength.
		nameField = new TextField("", playerName == null ? "" : playerName, 3, TextField.ANY);
		// allTime adds text 108 as well; Next leads to saveName.
		Form f = new Form(text(GameData.texts[106]));
		f.append(nameField);
		f.append(text(GameData.texts[107]));
		if (allTime) {
			f.append(text(GameData.texts[108]));
		}
		f.addCommand(nextCommand);
		f.setCommandListener(this);
		display.setCurrent(f);
	}

	/**
	 * Guards okPressed and the screen ids between the timer thread and the event thread.
	 */
	public static Object lock = new Object();

	public static boolean okPressed;

	/**
	 * 0 for the first half and 1 for the second; picks the result title and the verdict line.
	 */
	public static int half;

	/**
	 * Counted down by timerTick; positive values schedule an automatic onOk.
	 */
	public static int pendingTicks;

	public static boolean returnToPauseMenu;

	public int maxNameLength = 3;

	static public Command okCommand;

	static public Command nextCommand;

	static public Command exitCommand;

	static public Command exitAltCommand;

	static public Command nextListCommand;

	static public Command noCommand;

	static public Command backAltCommand2;

	static public Command altNextCommand;

	static public Command okFormCommand;

	static public Command cancelCommand;

	static public Command menuCommand;

	static public Command menuAltCommand;

	static public Command backCommand;

	static public Command backAltCommand;

	static public Command getOutCommand;

	/**
	 * The A fields hold the side on offense and the B fields the other side; swapStats exchanges
	 * each pair.
	 */
	public static int totalA;

	public static int totalB;

	public static int pointsA;

	public static int pointsB;

	public static int shotAttemptsA;

	public static int shotAttemptsB;

	public static int slamsA;

	public static int slamsB;

	public static int twoPointersA;

	public static int twoPointersB;

	public static int threePointersA;

	public static int threePointersB;

	public static int fieldGoalBonusA;

	public static int fieldGoalBonusB;

	public static int passesA;

	public static int passesB;

	public static int blocksA;

	public static int blocksB;

	public static int foulBonusA;

	public static int foulBonusB;

	public static int foulsA;

	public static int foulsB;

	public static boolean sidesSwapped;

	public static int tickO;

	public static int blockChecks;

	public static int blockStreak;

	public static boolean autoPlay;

	public static int turnovers;

	public static boolean flagQ = true;

	public static boolean showDefender = true;

	public static boolean flagJ = true;

	public static boolean showOpponents = true;

	public static boolean showClock = true;

	/**
	 * Tells whether the A fields are the player's; the totals used for high scores depend on it.
	 */
	public static boolean playerOnOffense;

	/**
	 * Set to 120 at each reset and match start.
	 */
	public static int countdown;

	public static int mode = 1;

	/**
	 * Set by nextListCommand or onOk case 32 and cleared by timerTick once the period result is
	 * shown.
	 */
	public static boolean advanceRequested = false;

	/**
	 * Chooses in onOk case 37 between the half-time clock and an immediate side change.
	 */
	public static boolean clockAvailable;

	public static boolean scoresLoaded;

	public static String playerName = null;

	public static boolean newHighScore;

	public static boolean gameOver = false;

	/**
	 * -1 means the last result earned no table entry; otherwise the slot the typed name goes into.
	 */
	public static int selectedEntry = -1;

	/**
	 * Changed only through setScreen or showScoreTable so that previousScreen stays consistent.
	 */
	public static int currentScreen;

	public static int previousScreen;

	public static TextField nameField = null;

	public static HighScores highScores;
}
