/*
 * Parses a sprite sheet record through the owner's shared reader cursor. readHeader reads a frame
 * rectangle and a count, then loads that many images. readFrames then copies per-image bytes,
 * skips four bytes per entry, and fills a row-by-column grid from the remaining bytes. Cells
 * outside the rectangle stay -1. The header and grid reads advance owner.reader.readPos, so the
 * calls must follow record order.
 */
import javax.microedition.lcdui.Image;

public class SpriteSheet {

    byte[] data;
    Image[] images;
    byte frameX;
    byte frameY;
    byte frameWidth;
    byte frameHeight;
    byte frameCount;
    ResourceLoader2 owner;

    public SpriteSheet(ResourceLoader2 owner) {
        this.owner = owner;
    }

    void readHeader(byte[] record) {
        frameX = record[this.owner.reader.readPos++];
        frameY = record[this.owner.reader.readPos++];
        frameWidth = record[this.owner.reader.readPos++];
        frameHeight = record[this.owner.reader.readPos++];
        // The two bytes between height and count are skipped unread.
        this.owner.reader.readPos += 2;
        frameCount = record[this.owner.reader.readPos++];
        loadImages(record, this.frameCount);
    }

    byte[][] readFrames(byte[] record, int row, int column) {
        byte[][] imageData = null;
        try {
            readHeader(record);
            // copyData reads from the cursor without moving it, so the four-bytes-per-entry skip
            // below passes over these same bytes.
            copyData(record, this.frameCount, this.owner.reader.readPos);
            imageData = new byte[row][column];
            int countY = 0;
            int countX = 0;
            for (countY = 0; countY < row; countY++) {
                for (countX = 0; countX < column; countX++) {
                    imageData[countY][countX] = -1;
                }
            }
            // With no frames, the grid stays all -1 and images is cleared.
            if (this.frameCount == 0) {
                this.images = null;
                return imageData;
            }
            // skip four bytes per image entry
            this.owner.reader.readPos += this.frameCount * 4;
            int xStart = this.frameX;
            int xEnd = (this.frameX + this.frameWidth);
            int yStart = this.frameY;
            int yEnd = (this.frameY + this.frameHeight);
            // Fills the rectangle row by row. For example, frameX 1, frameWidth 2, frameY 0 and
            // frameHeight 1 write imageData[0][1] and [0][2] from two consecutive bytes.
            for (countY = yStart; countY < yEnd; countY++) {
                for (countX = xStart; countX < xEnd; countX++) {
                    imageData[countY][countX] = record[this.owner.reader.readPos++];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageData;
    }

    void loadImages(byte[] record, int numImages) {
        this.images = this.owner.reader.loadImageArray(record, numImages, this.owner.reader.readPos);
    }

    void copyData(byte[] data, int count, int startAt) {
        this.data = new byte[count];
        for (int x = 0; x < count; x++) {
            this.data[x] = data[x + startAt];
        }
    }
}
