package com.ixvovio.games;

import static com.ixvovio.games.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.GameCanvas;

public class PoundKeyTest {

	@Test
	public void poundTurnsSoundOffSilencingTheMidiAndOnAgain() throws Exception {
		start("com.ixvovio.games.GameMIDlet3650");
		startGame(0);
		Object midi = field(GameCanvas.sound, "player");
		GameCanvas.sound.playSound(5);
		assertNotNull(field(midi, "CP"));

		key(POUND);
		assertFalse(midlet().soundOn);
		assertNull(field(midi, "CP"));
		assertTrue(YMBMidlet.gameCanvas.isRunning());

		key(POUND);
		assertTrue(midlet().soundOn);
	}
}
