/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves. Only the
 * members that the game calls, done with MIDP 2.0.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectUtils {

    // quarter turns counter-clockwise, without and with FLIP_HORIZONTAL, as Sprite's TRANS_ values
    private static final int[] TURNS = { Sprite.TRANS_NONE, Sprite.TRANS_ROT270, Sprite.TRANS_ROT180,
            Sprite.TRANS_ROT90 };
    private static final int[] FLIPPED_TURNS = { Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT90,
            Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT270 };

    /**
     * A mutable image of that size filled with the colour; MIDP's mutable images have no alpha.
     */
    public static Image createImage(int width, int height, int argb) {
        Image image = Image.createImage(width, height);
        Graphics g = image.getGraphics();
        g.setColor(argb & 0xFFFFFF);
        g.fillRect(0, 0, width, height);
        return image;
    }

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
                int turns = (manipulation & ~FLIP_HORIZONTAL) / 90 % 4;
                int transform = (manipulation & FLIP_HORIZONTAL) != 0 ? FLIPPED_TURNS[turns] : TURNS[turns];
                g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
            }
        };
    }
}
