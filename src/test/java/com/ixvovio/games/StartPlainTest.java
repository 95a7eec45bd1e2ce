/*
 * Starts the plain build and checks for a seven-entry main menu. Both the menu canvas and the
 * shown game screen must be exactly GameCanvas, not a subclass.
 */
package com.ixvovio.games;

import static com.ixvovio.games.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.List;

import org.junit.Test;

import unnamed.GameCanvas;

public class StartPlainTest {

	@Test
	public void thePlainBuildStartsOnGameCanvasAndShowsTheMainMenu() throws Exception {
		start("com.ixvovio.games.YMBMidlet");
		assertEquals(7, ((List) current()).size());
		assertEquals(GameCanvas.class, YMBMidlet.menuCanvas.getClass());
		startGame(0);
		assertEquals(GameCanvas.class, current().getClass());
	}
}
