/*
 * Stand-in for the Nokia UI API's FullCanvas, which no registry serves: a Canvas that is full
 * screen from its constructor. It has no commands, so the soft keys reach keyPressed as plain keys.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Unlike Nokia's FullCanvas, whose addCommand throws, this stub keeps Canvas's addCommand.
 */
public abstract class FullCanvas extends Canvas {

	protected FullCanvas() {
		setFullScreenMode(true);
	}
}
