/*
 * Checks the game's rules one part at a time. ActionRunner's flags are checked against sprite
 * counts, the counter and sizes, and the sprite counters' limits are tested directly. Further
 * tests cover readFrames' cell layout, tile cutting and Nokia-style transformed drawing, the
 * counted-array decoders that share readPos, and text resources split into lines. Image work needs
 * the emulator, which is started once before every test.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules that the game's jobs rest on: actions, sprite counters, frames, tiles and decoders.
 */
public class GameRulesTest {

    @BeforeClass
    public static void startEmulator() throws Exception {
        // images need MicroEmulator's device, which the program's start sets up
        GameMidletTest.start();
    }

    /**
     * Collects each sprite's counter at data[30], which updateState divides by 20 to get the
     * sprite's move.
     */
    static int[] counters(ResourceLoader2 game) {
        int[] counters = new int[game.sprites.size()];
        for (int i = 0; i < counters.length; i++)
            counters[i] = game.sprite(i).data[30];
        return counters;
    }

    @Test
    public void actionRunnerRunsTheActionsItsFlagsSelect() {
        ResourceLoader2 game = new ResourceLoader2();
        // The sizes are null until a round prepares them, so performMainAction's
        // sizes[actionCounter] throws and state stays 0.
        new ActionRunner(game, 3);
        assertEquals("a throwing action leaves the state", 0, game.state);

        new ActionRunner(game, 1);
        new ActionRunner(game, 3);
        new ActionRunner(game, 3);
        assertEquals(3, game.state);
        assertEquals(2, game.actionCounter);

        new ActionRunner(game, 16 | 3);
        assertEquals("bit 16 restarts at the first size instead", 3, game.sprites.size());
        assertEquals(1, game.actionCounter);
        assertEquals(game.sizes[0], game.sprite(0).data[11]);

        // Three sprites all read 98 here, from both 32 | 4 and the later 4, so the counters are
        // reset in step.
        new ActionRunner(game, 32 | 4);
        assertArrayEquals("no brake, one update", new int[] { 98, 98, 98 }, counters(game));
        // 98 drops to 78, the same 20 that brake takes off in the counter test.
        new ActionRunner(game, 4);
        assertArrayEquals(new int[] { 78, 78, 78 }, counters(game));

        // 50 is 32 | 16 | 2: one more sprite at the first size, and all four counters end between
        // 60 and 69.
        new ActionRunner(game, 50);
        assertEquals(4, game.sprites.size());
        assertEquals(game.sizes[0], game.sprite(0).data[11]);
        for (int i = 0; i < 4; i++)
            assertTrue(game.sprite(i).data[30] >= 60 && game.sprite(i).data[30] < 70);
    }

    @Test
    public void spriteCountersNeverDropBelowOne() {
        Sprite sprite = new Sprite();
        // Index 30 holds the counter, so 31 bytes is the smallest array that works.
        sprite.data = new byte[31];
        sprite.data[30] = 15;
        // 15 less the brake would go below 1, so the counter is clamped to 1.
        sprite.brake();
        assertEquals(1, sprite.data[30]);
        sprite.decelerate();
        assertEquals(1, sprite.data[30]);
        // A reset followed by one decelerate gives 98, which is where the action test's 98 comes
        // from.
        sprite.resetCounter();
        sprite.decelerate();
        assertEquals(98, sprite.data[30]);
        sprite.brake();
        assertEquals(78, sprite.data[30]);
    }

    @Test
    public void readFramesPlacesCellsByTheHeaderAndSkipsTheImageEntries() {
        ResourceLoader2 game = new ResourceLoader2();
        // frame at x 1, y 2, 2 wide and 1 high, one image entry, then the cells
        byte[] record = { 1, 2, 2, 1, 0, 0, 1, 0, 16, 16, 0, 5, 6 };
        // With height 3 and width 4, cells[y][x] puts the header's x 1 and y 2 at cells[2][1] and
        // cells[2][2].
        byte[][] cells = game.sheet.readFrames(record, 3, 4);
        assertEquals(5, cells[2][1]);
        assertEquals(6, cells[2][2]);
        assertEquals(-1, cells[2][0]);
        assertEquals(-1, cells[1][1]);
        assertEquals(1, game.sheet.images.length);
        // readFrames leaves readPos at the record's end, so a caller must reset it before the next
        // record, as prepareAction does.
        assertEquals(record.length, game.reader.readPos);

        game.reader.readPos = 0;
        // With zero image entries, no images array is made and every cell stays −1.
        cells = game.sheet.readFrames(new byte[] { 0, 0, 4, 3, 0, 0, 0 }, 3, 4);
        assertNull(game.sheet.images);
        for (int y = 0; y < 3; y++)
            assertArrayEquals(new byte[] { -1, -1, -1, -1 }, cells[y]);
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Masks off alpha so that colours compare as plain RGB.
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void imagesAreCutAndDrawnWithNokiaTransforms() {
        // tile 1 of two: red on its left half, green on its right
        Image image = Image.createImage(32, 16);
        Graphics g = image.getGraphics();
        g.setColor(0xFF0000);
        g.fillRect(16, 0, 8, 16);
        g.setColor(0x00FF00);
        g.fillRect(24, 0, 8, 16);
        ResourceLoader reader = new ResourceLoader();

        // The last argument picks the transform: 0 keeps the tile as it is, 4 mirrors it and 1
        // turns it.
        Image tile = reader.extractTile(image, 1, 16, 16, 0);
        assertEquals(0xFF0000, pixel(tile, 2, 8));
        assertEquals(0x00FF00, pixel(tile, 13, 8));
        tile = reader.extractTile(image, 1, 16, 16, 4);
        assertEquals("flipped", 0x00FF00, pixel(tile, 2, 8));
        tile = reader.extractTile(image, 1, 16, 16, 1);
        assertEquals("a quarter turn counter-clockwise", 0x00FF00, pixel(tile, 8, 2));
        assertEquals(0xFF0000, pixel(tile, 8, 13));

        // The cut is 8 wide and its bottom-right pixel is red.
        Image[] cut = reader.cutRegions(image, new short[][] { { -84, -100, -92, -84 } });
        assertEquals(8, cut[0].getWidth());
        assertEquals(0xFF0000, pixel(cut[0], 7, 15));

        // drawRotated shifts a flip one pixel left; drawTransformed with anchor 20 does not
        Image strip = ResourceLoader.cropImage(image, 22, 0, 4, 1);
        Image screen = Image.createImage(8, 2);
        // drawRotated draws through the reader's directGraphics, so it is pointed at this screen.
        reader.directGraphics = DirectUtils.getDirectGraphics(screen.getGraphics());
        reader.drawRotated(strip, 2, 0, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
        reader.drawTransformed(reader.directGraphics, strip, 2, 1, 20, DirectGraphics.FLIP_HORIZONTAL);
        assertEquals(0x00FF00, pixel(screen, 1, 0));
        assertEquals(0xFF0000, pixel(screen, 4, 0));
        assertEquals(0xFFFFFF, pixel(screen, 5, 0));
        assertEquals(0xFFFFFF, pixel(screen, 1, 1));
        assertEquals(0x00FF00, pixel(screen, 2, 1));
        assertEquals(0xFF0000, pixel(screen, 5, 1));
    }

    @Test
    public void decodersReadCountedArraysAtReadPos() {
        byte[] data = {
                -98, 2, 0, 'h', 0, 'i', 1, 0x4E, 0x2D, // two strings, "hi" and one big-endian char
                -98, 7, -9, // bytes
                -99, 0x34, 0x12, // little-endian short
                -99, 0x78, 0x56, 0x34, 0x12, // little-endian int
                -98, -99, 1, -100, // byte matrix: {1}, {}
                -99, -98, 1, 0, -1, -1, // short matrix: {1, -1}
        };
        // Every decoder starts at the shared readPos and advances it, so the arrays must be read
        // in the order they were written.
        ResourceLoader reader = new ResourceLoader();
        assertArrayEquals(new String[] { "hi", "\u4E2D" }, reader.readStringArray(data));
        assertArrayEquals(new byte[] { 7, -9 }, reader.readByteArray(data));
        assertArrayEquals(new short[] { 0x1234 }, reader.readShortArray(data));
        assertArrayEquals(new int[] { 0x12345678 }, reader.readIntArray(data));
        assertArrayEquals(new byte[][] { { 1 }, {} }, reader.readByteMatrix(data));
        short[][] shorts = reader.readShortMatrix(data);
        assertArrayEquals(new short[] { 1, -1 }, shorts[0]);
        // When all six decoders are done, readPos has consumed the whole buffer.
        assertEquals(data.length, reader.readPos);
    }

    @Test
    public void readDocLinesGivesTheShippedTitleWithoutCarriageReturns() {
        // The text is read from the program's resources.
        String[] lines = new ResourceLoader().readDocLines("title.txt");
        assertEquals("WINTER SPRITES", lines[0]);
        assertEquals("Right soft: exit", lines[lines.length - 1]);
        for (int i = 0; i < lines.length; i++)
            assertTrue(lines[i].indexOf('\r') < 0);
        // The file's last line has no line end, yet it is still returned as a line.
        assertArrayEquals("the last line needs no line end", new String[] { "one", "two" },
                new ResourceLoader().readDocLines("unended.txt"));
    }
}
