package com.ixvovio.games;

import unnamed.GameScreen;

public class GameMIDlet3650 extends YMBMidlet {

	public GameMIDlet3650() {
	}
	
	/**
	 * Builds the first screen only once; later calls, including the one from showFirstScreen,
	 * reuse that same instance.
	 */
	public void createFirstScreen() {
		if (firstScreen==null) {
			firstScreen = new GameScreen(this, display, isFirstRun);
		}
	}
	
	public void showFirstScreen() {
		createFirstScreen();
		display.setCurrent(firstScreen);
	}
	
    /**
	 * Prepares the midlet, creates the second game screen if needed and shows it.
	 */
	public void showSecondScreen() {
		prepare();
		if (secondScreen == null) {
			secondScreen = new GameScreen(this, display, true);
		}
		display.setCurrent(secondScreen);
	}
}
