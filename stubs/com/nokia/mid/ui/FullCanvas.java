/*
 * Stand-in for the Nokia UI API's FullCanvas, which no registry serves. It is only what the game
 * calls: a Canvas whose constructor turns full-screen mode on.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
