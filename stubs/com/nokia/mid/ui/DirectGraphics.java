/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves. Only the
 * members that the game calls, drawn with MIDP 2.0's Graphics.drawRegion.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {

    int FLIP_HORIZONTAL = 8192;
    int ROTATE_90 = 90;
    int ROTATE_180 = 180;
    int ROTATE_270 = 270;

    /**
     * Draws the image flipped and turned counter-clockwise as manipulation asks.
     */
    void drawImage(Image image, int x, int y, int anchor, int manipulation);
}
