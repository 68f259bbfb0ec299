/*
 * Starts the real program in a headless emulator inside this JVM and drives it through its canvas.
 * The tests check that frames are painted, that either soft key ends the program, and that keys
 * start a round and add sprites from the shipped data. Each test starts the program again through
 * start and ends it, waiting on the game thread through assertEnded.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/**
 * Starts the real program in MicroEmulator's headless host, in this JVM, and works it through
 * its canvas's keys.
 */
public class GameMidletTest {

    /** Starts GameMidlet as MicroEmulator does and returns the canvas that it made current. */
    static GameCanvas start() throws Exception {
        // The system class loader puts the program's classes in the test's loader, so the current
        // MIDlet can be cast to GameMidlet.
        Headless.main(new String[] { "--device", "device/device.xml", "--appclassloader", "system", "GameMidlet" });
        GameMidlet midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
        // Waits up to 50 × 100 ms = 5 s for the canvas to become current.
        for (int i = 0; i < 50 && Display.getDisplay(midlet).getCurrent() == null; i++)
            Thread.sleep(100);
        return (GameCanvas) Display.getDisplay(midlet).getCurrent();
    }

    static void assertEnded(GameCanvas canvas) throws InterruptedException {
        // The thread dies only after shutdown clears running, so a live thread after 2 s means the
        // program never stopped; a different current MIDlet shows that this one was destroyed.
        canvas.thread.join(2000);
        assertFalse(canvas.thread.isAlive());
        assertNotSame(canvas.midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void startsPaintingFramesAndRightSoftKeyEndsIt() throws Exception {
        GameCanvas canvas = start();
        assertTrue(canvas.thread.isAlive());
        // The 240 × 320 size comes from the device file given at start.
        assertEquals(240, canvas.getWidth());
        assertEquals(320, canvas.getHeight());
        // The snow's tick only advances when paint renders it, so a higher tick after 500 ms shows
        // that frames are being painted.
        int tick = canvas.snow.tick;
        Thread.sleep(500);
        assertTrue("frames are painted", canvas.snow.tick > tick);

        canvas.keyPressed(canvas.KEY_RIGHT_SOFT);
        assertEnded(canvas);
    }

    @Test
    public void leftSoftKeyHandsTheUrlToThePlatformAndEnds() throws Exception {
        final List<String> messages = new ArrayList<String>();
        // The listener collects the platform's message texts, where the left soft key's request
        // shows up.
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                messages.add(text);
            }
        });
        GameCanvas canvas = start();
        canvas.keyPressed(canvas.KEY_LEFT_SOFT);
        assertEnded(canvas);
        // Waits up to 2 s, because the message may arrive after the program ends.
        for (int i = 0; i < 20 && messages.isEmpty(); i++)
            Thread.sleep(100);
        assertTrue(messages.toString(), messages.toString().contains("http://3g.qq.com/forward.jsp"));
    }

    @Test
    public void keysStartARoundAndAddSpritesFromTheShippedData() throws Exception {
        GameCanvas canvas = start();
        ResourceLoader2 game = canvas.game;
        // During the title state (0), keyPressed gives up no flags, so no ActionRunner runs.
        canvas.keyPressed(canvas.KEY_UP);
        assertEquals("up before the first round does nothing", 0, game.state);
        assertEquals(0, game.sprites.size());

        // Fire starts the round, and each up adds the next sprite.
        canvas.keyPressed(canvas.KEY_FIRE);
        canvas.keyPressed(canvas.KEY_UP);
        canvas.keyPressed(canvas.KEY_UP);
        assertEquals(3, game.state);
        assertEquals(20, game.map.length);
        assertEquals(15, game.map[0].length);
        assertEquals(-1, game.map[0][0]);
        assertEquals(3, game.map[12][4]);
        // Evaluates to 1 + 17 % 2 = 2.
        assertEquals(1 + (4 + 13) % 2, game.map[13][4]);
        assertEquals(2, game.sprites.size());
        // registered at 0, so the newest comes first: record 3 (x 100, y 40, size 30), then
        // record 2 (x 130, y 20, size 10)
        assertPlaced(game.sprite(0), 100 - 120 + 30 * 3 - 20, 40 + 15 - 2);
        // x = 130 − 120 + 20 = 30 and y = 20 + 5 − 2 = 23.
        assertPlaced(game.sprite(1), 130 - 120 + 10 * 2, 20 + 5 - 2);
        // Two sprites made the counter 2, so these three ups read records 4, 5 and 6.
        for (int i = 0; i < 3; i++)
            canvas.keyPressed(canvas.KEY_UP);
        // record 6 (x 0, y 128, size 90)
        assertPlaced(game.sprite(0), 0 - 120 + 90 * 4 - 60, 128 + 45 - 2);

        // Left gives 16; one more sprite appears with the first size, 10, and the counter is left
        // at 1.
        canvas.keyPressed(canvas.KEY_LEFT);
        assertEquals(6, game.sprites.size());
        assertEquals(10, game.sprite(0).data[11]);
        assertEquals(1, game.actionCounter);

        // the map's tile at cell (4, 13) is painted at 64, 208; the game thread stops first, so
        // that no screen paint runs beside this one
        canvas.shutdown();
        canvas.thread.join(2000);
        Image frame = Image.createImage(240, 320);
        // Painting into an offscreen image lets the test read back the pixels of one frame.
        canvas.paint(frame.getGraphics());
        int[] expected = new int[1];
        // The tile's top-left pixel is the colour that most of the painted cell should show.
        game.sheet.images[game.map[13][4]].getRGB(expected, 0, 1, 0, 0, 1, 1);
        int[] tile = new int[16 * 16];
        frame.getRGB(tile, 0, 16, 64, 208, 16, 16);
        int same = 0;
        for (int i = 0; i < tile.length; i++)
            if (tile[i] == expected[0])
                same++;
        // A bare majority is required because snowflakes may cover some of the cell.
        assertTrue("tile pixels under the snow: " + same, same > tile.length / 2);

        canvas.keyPressed(canvas.KEY_RIGHT_SOFT);
        assertEnded(canvas);
    }

    static void assertPlaced(Sprite sprite, int x, int y) {
        // The sprite must fall within an 8-pixel window across and a 4-pixel window down, starting
        // at the traced point.
        assertTrue("x " + sprite.startX, sprite.startX >= x && sprite.startX < x + 8);
        assertTrue("y " + sprite.posY, sprite.posY >= y && sprite.posY < y + 4);
    }
}
