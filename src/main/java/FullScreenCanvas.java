/*
 * Abstract full-screen MIDP canvas that keeps the Graphics from the latest paint call, with
 * Nokia-style key constants and a shared font for subclasses.
 */
import com.nokia.mid.ui.DirectGraphics;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class FullScreenCanvas extends Canvas {

	final byte KEY_LEFT_SOFT = -1;
	final byte KEY_RIGHT_SOFT = -2;
	final byte KEY_UP = -3;
	final byte KEY_DOWN = -4;
	final byte KEY_LEFT = -6;
	final byte KEY_RIGHT = -7;
	final byte KEY_FIRE = -5;
	final byte KEY_BACK = -11;
	DirectGraphics directGraphics;

	Graphics graphics;

	protected FullScreenCanvas() {
		setFullScreenMode(true);
	}

	protected void paint(Graphics g) {
		graphics = g;
	}

	/**
	 * Font.getFont(0, 0, 8) selects the system face, plain style and small size.
	 */
	static Font defaultFont = Font.getFont(0, 0, 8);

	ResourceLoader2 game;

}
