/**
 * Keeps one sprite's state in a 31-byte array plus short coordinates. The constructor copies
 * twelve record bytes through the loader, places the sprite with a size-based spread and random
 * jitter, then registers it with the loader. The timer methods all rewrite byte 30.
 */
public class Sprite {

    byte[] data;
    int index;
    short posX;
    short startX;
    short posY;
    byte[][] cells;

    public Sprite(ResourceLoader2 loader, int spriteIndex, int size) {
        this.data = new byte[31];
        this.data[16] = (byte) spriteIndex;
        this.data[11] = (byte) size;
        byte[] spdata = loader.readRecord(spriteIndex);
        // The record needs at least 12 bytes, or arraycopy throws. Its x and y bytes read 0 to 255.
        System.arraycopy(spdata, 0, this.data, 18, 12);
        this.posX = (short) (this.data[18] & 0xFF);
        this.startX = this.data[17];
        this.posY = (short) (this.data[19] & 0xFF);
        int density = 0;
        int offset = 0;
        // For size 30, density is 3 and offset is -20, so a record x of 150 gives 150 - 120 + 90 -
        // 20 = 100 before the random jitter is added.
        if (this.data[11] <= 20) {
            density = 2;
            offset = 0;
        } else if (this.data[11] > 20 && this.data[11] <= 40) {
            density = 3;
            offset = -20;
        } else {
            density = 4;
            offset = -60;
        }
        this.posX = (short) ((this.posX - 120) + (size * density) + offset + GameCanvas.randomInt(8));
        this.posY = (short) ((this.posY + (size >> 1)) - 2 + GameCanvas.randomInt(4));
        this.startX = this.posX;
        this.data[13] = -1;
        this.data[14] = -100;
        this.data[30] = 100;
        this.index = 0;
        loader.register(this, 0);
        this.cells = new byte[6][3];
    }

    public Sprite() {
    }

    public void resetTimer() {
        this.data[30] = (byte) (60 + GameCanvas.randomInt(10));
    }

    public void resetCounter() {
        this.data[30] = 100;
    }

    public void decelerate() {
        // The value is clamped at 1, so it never reaches zero or below. From 100 it takes 50 calls
        // to reach 1.
        this.data[30] = (byte) Math.max(1, this.data[30] - 2);
    }

    public void brake() {
        // Also clamped at 1. From 100, the fifth call would give 0 and so yields 1.
        this.data[30] = (byte) Math.max(1, this.data[30] - 20);
    }

    public void moveX(int distance) {
        this.posX = (short) (this.posX + distance);
    }

    public void moveY(int distance) {
        this.posY = (short) (this.posY + distance);
    }
}
