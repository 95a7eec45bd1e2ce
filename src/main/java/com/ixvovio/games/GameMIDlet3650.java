package com.ixvovio.games;

import unnamed.GameScreen;

public class GameMIDlet3650 extends YMBMidlet {

	public GameMIDlet3650() {
	}
	
	/**
	 * Builds the game screen only once; later calls, including the one from showGame, reuse that
	 * same instance.
	 */
	public void ensureGameCanvas() {
		if (gameCanvas==null) {
			gameCanvas = new GameScreen(this, display, loader);
		}
	}
	
	public void showGame() {
		ensureGameCanvas();
		display.setCurrent(gameCanvas);
	}
	
    /**
	 * Stops the timer, creates the menu screen if needed and shows it.
	 */
	public void showMenu() {
		stopTimer();
		if (menuCanvas == null) {
			menuCanvas = new GameScreen(this, display, true);
		}
		display.setCurrent(menuCanvas);
	}
}
