/*
 * Draws falling snow: each render call refills dead flake slots, moves live flakes, then draws
 * every slot as the snow image or a small white rectangle, with the mode passed to render changing
 * how flakes leaving the screen behave.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SnowEffect {
    protected Random random = new Random();

    private int flakeCount = 160;

    private final int screenWidth = 240;
    private final int screenHeight = 320;

    // per flake: x, y, x speed, y speed, extra fall, life, decay
    int[][] flakes = new int[flakeCount][10];

    byte flakeWidth = 2;
    byte flakeHeight = 2;
    int tick = 0;
    int resetTick = 220;
    Image flakeImage = null;
    boolean dirty = false;

    private final byte STATE_IDLE = 0;
    private final byte STATE_FALL = 1;
    private final byte STATE_DRIFT = 2;
    private final byte STATE_SETTLE = 3;
    private final byte STATE_MELT = 4;
    private final byte STATE_SPIN = 5;
    private final byte STATE_HALT = 6;
    int mode;

    public SnowEffect() {
        // Gives 60 to 159 flakes, and the array is rebuilt to match. If snow.png fails to load the
        // error is ignored and flakeImage stays null.
        flakeCount = 60 + (this.nextRandom(100));
        flakes = null;
        flakes = (new int[flakeCount][10]);
        if (flakeImage == null) {
            try {
                flakeImage = Image.createImage("/snow.png");
            } catch (Exception e) {}
        }

        flakeWidth = 1;
        flakeHeight = 1;
        dirty = true;
    }

    void spawn(int x, int y) {
        for (int s = 0; s < flakeCount; s++) {
            // A slot with life 0 or less is refilled on every call: x from x to x + 359, y from y
            // to y + 49 and life 0 to 5, so a life of 0 is refilled again next frame.
            if (flakes[s][5] <= 0) {
                flakes[s][0] = x + nextRandom(screenWidth + 120);
                flakes[s][1] = y + nextRandom(50);
                flakes[s][2] = 1 + nextRandom(2);
                flakes[s][3] = 1 + nextRandom(3);
                flakes[s][4] = 1;
                flakes[s][5] = 0 + nextRandom(6);
                flakes[s][6] = nextRandom(3);
            }
        }
    }

    void update() {
        int gust = nextRandom(2);
        for (int s = 0; s < flakeCount; s++) {
            if (flakes[s][5] > 0) {
                // When tick reaches resetTick, the first live flake met flips its x speed and tick
                // becomes -1, which render's increment turns back to 0.
                if (tick >= resetTick) {
                    flakes[s][2] = -flakes[s][2];
                    tick = -1;
                }
                flakes[s][0] = flakes[s][0] + flakes[s][2];
                flakes[s][1] = flakes[s][1] + flakes[s][3];

                if (gust == 1) {
                    flakes[s][1] = flakes[s][1] + flakes[s][4];
                }

                flakes[s][5] = flakes[s][5] - flakes[s][6];

                if (flakes[s][0] < screenWidth
                        && (flakes[s][1] > 1 && flakes[s][1] < screenHeight)) {
                    dirty = true;

                } else if (mode > 0) {
                    // Off screen with a positive mode, the y speed is negated and then raised by
                    // one, so 3 becomes -2, and decay grows by one.
                    flakes[s][3] = flakes[s][3] * -1;
                    flakes[s][6]++;
                    flakes[s][3]++;
                } else {
                    dirty = false;
                }
            }
        }
    }

    void render(Graphics g, int stateId) {
        mode = stateId;
        spawn(-screenWidth / 2, 0);
        update();
        tick++;

        g.setColor(0xFFFFFF);
        for (int s = 0; s < flakeCount; s++) {
            // Results 2 to 4 out of 0 to 4 draw the image, about three times in five; slots with
            // no life left are drawn too.
            if (nextRandom(5) >= 2) {
                g.drawImage(flakeImage, flakes[s][0], flakes[s][1],
                        Graphics.TOP | Graphics.LEFT);
            } else {
                g.fillRect(flakes[s][0], flakes[s][1], flakeWidth
                        + nextRandom(2), flakeHeight + nextRandom(2));
            }
        }
    }

    protected int nextRandom(int input) {
        // Clearing the sign bit keeps the result in 0 to input - 1; an input of 0 throws
        // ArithmeticException.
        return (random.nextInt() & 0x7fffffff) % input;
    }
}
