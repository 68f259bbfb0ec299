/*
 * Loads game data and images. A cursor in readPos walks a byte record: each read* method adds 100
 * to a count byte to get its length, reads its elements and leaves readPos after them, so readers
 * must be called in the record's order. Image helpers cut tiles into new transparent images and
 * draw them with Nokia DirectGraphics transforms, nudged by the offsets row at the same index as
 * the matching transforms entry.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ResourceLoader {
	/**
	 * graphics and directGraphics are never assigned in this class, so a caller must set them
	 * before any draw method runs.
	 */
	DirectGraphics directGraphics;

	Graphics graphics;

	/**
	 * Paired by index with offsets: the draw methods find a manipulation here and shift by the
	 * offsets row at the same index.
	 */
	int[] transforms;

	int[] anchors;

	// rotation angles, then the same angles combined with a horizontal flip
	static short[] angleTable = { 0, 90, 180, 270, 8192, 8282, 8372, 8462 };

	int index;

	/**
	 * Shifts of 0 or -1 on x and y per transform index; the ninth row {0, 0} is used when no
	 * transform matches and the search stops at 8.
	 */
	byte offsets[][];

	int readPos;

	// the game's tile image, which loadImageArray cuts
	Image tileImage;

	public ResourceLoader() {
		transforms = new int[] { 0,
				DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_180,
				DirectGraphics.FLIP_HORIZONTAL, DirectGraphics.ROTATE_180,
				DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_270,
				DirectGraphics.ROTATE_270, DirectGraphics.ROTATE_90,
				DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_90 };
		anchors = new int[] { Graphics.TOP | Graphics.LEFT,
				Graphics.BOTTOM | Graphics.LEFT,
				Graphics.TOP | Graphics.RIGHT,
				Graphics.BOTTOM | Graphics.RIGHT, Graphics.TOP | Graphics.LEFT,
				Graphics.TOP | Graphics.RIGHT, Graphics.BOTTOM | Graphics.LEFT,
				Graphics.BOTTOM | Graphics.RIGHT };
		index = 1;
		offsets = new byte[][] { { 0, 0 }, { 0, -1 }, { -1, 0 }, { -1, -1 },
				{ 0, 0 }, { 0, -1 }, { -1, 0 }, { -1, -1 }, { 0, 0 } };
	}

	void drawImage2(Image image, int x, int y, int anchor) {
		graphics.drawImage(image, x, y, anchor);
	}

	void drawRotated(Image image, int x, int y, int anchor, int manipulation) {
		// Searches entries 1 to 7; ROTATE_180 stops at 3 and shifts by -1, -1, while an unmatched
		// value leaves index at 8 with no shift.
		for (index = 1; index < 8 && transforms[index] != manipulation; index++)
			;
		directGraphics.drawImage(image, x + offsets[index][0],
				y + offsets[index][1], anchor, manipulation);
	}

	void drawTransformed(DirectGraphics directgraphics, Image image, int x,
			int y, int anchor, int manipulation) {
		// The anchor TOP | LEFT uses the unshifted entry 0 without searching.
		if (anchor == (Graphics.TOP | Graphics.LEFT))
			index = 0;
		else
			for (index = 1; index < 8 && transforms[index] != manipulation; index++)
				;
		directgraphics.drawImage(image, x + offsets[index][0],
				y + offsets[index][1], anchor, manipulation);
	}

	Image[] cutRegions(Image image, short regions[][]) {
		int count = regions.length;
		Image[] resultImages = new Image[count];
		try {
			// Each row holds x, y, width and height stored 100 lower, so a row {-100, -100, -84,
			// -84} crops 16 by 16 from the corner. After a failure the loop stops and later
			// entries stay null.
			for (int j = 0; j < count; j++)
				resultImages[j] = cropImage(image, regions[j][0] + 100,
						regions[j][1] + 100, regions[j][2] + 100,
						regions[j][3] + 100);

		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return resultImages;
	}

	Image extractTile(Image image, int number, int width, int height, int transform) {
		// The tile number counts row by row. For a 64-wide image with width 16 there are 4 tiles
		// per row, so number 5 gives x 16 and y height. The crop is width by height.
		Image tile = cropImage(image,
				number % (image.getWidth() / width) * width,
				number / (image.getWidth() / width) * height, width, height);
		if (transform == 0)
			return tile;
		else {
			Image rotated = DirectUtils.createImage(width, height, 0);
			DirectGraphics directgraphics = DirectUtils
					.getDirectGraphics(rotated.getGraphics());
			// transform / 4 selects the horizontal flip and transform % 4 selects quarter turns.
			// For example, transform 5 gives 8282, as in angleTable.
			directgraphics.drawImage(tile, 0, 0, Graphics.TOP | Graphics.LEFT,
					DirectGraphics.FLIP_HORIZONTAL * (transform / 4)
							| DirectGraphics.ROTATE_90 * (transform % 4));
			tile = null;
			directgraphics = null;
			return rotated;
		}
	}

	/**
	 * Each of the count 4-byte entries from at gives extractTile's tile, width, height and
	 * transform on the tile image. readPos is left alone.
	 */
	Image[] loadImageArray(byte[] record, int count, int at) {
		Image[] images = new Image[count];
		for (int n = 0; n < count; n++, at += 4)
			images[n] = extractTile(tileImage, record[at], record[at + 1],
					record[at + 2], record[at + 3]);
		return images;
	}

	static Image cropImage(Image image, int x, int y, int width, int height) {
		// Color 0 makes the new image fully transparent, so any area the source does not cover
		// stays clear.
		Image cropped = DirectUtils.createImage(width, height, 0);
		// Drawing at -x, -y puts the requested corner at the origin. Anything beyond width by
		// height is clipped.
		cropped.getGraphics().drawImage(image, -x, -y, Graphics.TOP | Graphics.LEFT);
		image = null;
		return cropped;
	}

	static Image createBlankImage(int width, int height) {
		return DirectUtils.createImage(width, height, 0);
	}

	String readString(byte data[], int offset, int length) {
		StringBuffer stringbuffer = new StringBuffer();
		// Each char takes two bytes, high byte first, so bytes 0x00, 0x41 give 'A'. Reads from
		// offset and does not move readPos.
		for (int k = 0; k < length; k++)
			stringbuffer.append((char) (data[offset + (k << 1)] << 8 | data[offset
					+ (k << 1) + 1] & 0xff));

		return stringbuffer.toString();
	}

	String[] readStringArray(byte data[]) {
		// A count byte of -98 gives two strings. Each string is a char-count byte followed by that
		// many two-byte chars.
		String strings[] = new String[100 + data[readPos++]];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = readString(data, readPos + 1, data[readPos]);
			// Steps over the count byte and its chars, so a 3-char string advances readPos by 7.
			readPos += 1 + data[readPos] * 2;
		}

		return strings;
	}

	String[][] readStringMatrix(byte data[]) {
		// Each row is a full readStringArray with its own count byte.
		String strings[][] = new String[data[readPos++]
				+ 100][];
		for (int i = 0; i < strings.length; i++)
			strings[i] = readStringArray(data);

		return strings;
	}

	byte[][][][] readByteArray4(byte data[]) {
		// Each level reads its own count byte, then calls the level below, down to readByteMatrix.
		byte result[][][][] = new byte[data[readPos++]
				+ 100][][][];
		for (int i = 0; i < result.length; i++)
			result[i] = readByteArray3(data);

		return result;
	}

	byte[][][] readByteArray3(byte data[]) {
		byte result[][][] = new byte[data[readPos++]
				+ 100][][];
		for (int i = 0; i < result.length; i++)
			result[i] = readByteMatrix(data);

		return result;
	}

	byte[][] readByteMatrix(byte data[]) {
		// A row count byte comes first, then each row is a length byte followed by its raw bytes.
		byte result[][] = new byte[data[readPos++] + 100][];
		for (int i = 0; i < result.length; i++) {
			result[i] = new byte[data[readPos++] + 100];
			for (int j = 0; j < result[i].length; j++)
				result[i][j] = data[readPos++];

		}

		return result;
	}

	int[] readIntArray(byte data[]) {
		int values[] = new int[data[readPos++] + 100];
		// Four bytes per value, low byte first: 0x10, 0x00, 0x00, 0x00 gives 16, and four 0xFF
		// bytes give -1.
		for (int i = 0; i < values.length; i++)
			values[i] = data[readPos++] & 0xff
					| (data[readPos++] & 0xff) << 8
					| (data[readPos++] & 0xff) << 16
					| (data[readPos++] & 0xff) << 24;

		return values;
	}

	byte[] readByteArray(byte data[]) {
		byte result[] = new byte[data[readPos++] + 100];
		for (int i = 0; i < result.length; i++)
			result[i] = data[readPos++];

		return result;
	}

	short[] readShortArray(byte data[]) {
		short result[] = new short[data[readPos++] + 100];
		// Two bytes per value, low byte first; the cast keeps the sign, so 0xFF, 0xFF gives -1.
		for (int i = 0; i < result.length; i++)
			result[i] = (short) (data[readPos++] & 0xff | (data[readPos++] & 0xff) << 8);

		return result;
	}

	short[][] readShortMatrix(byte data[]) {
		short result[][] = new short[data[readPos++] + 100][];
		for (int i = 0; i < result.length; i++) {
			result[i] = new short[data[readPos++] + 100];
			for (int j = 0; j < result[i].length; j++)
				result[i][j] = (short) (data[readPos++] & 0xff | (data[readPos++] & 0xff) << 8);

		}

		return result;
	}

	short[][][] readShortArray3(byte data[]) {
		short result[][][] = new short[data[readPos++]+100][][];
		for (int i = 0; i < result.length; i++)
			result[i] = readShortMatrix(data);

		return result;
	}

	/**
	 * Reads /doc/<name>, drops its first two bytes and splits the rest into lines. Returns null if
	 * splitting throws.
	 */
	public String[] readDocLines(String name) {
		String text = "";
		try {
			InputStream inputstream = getClass().getResourceAsStream("/doc/" + name);
			inputstream.skip(2L);
			byte data[] = new byte[inputstream.available()];
			inputstream.read(data);
			inputstream.close();
			// little-endian UTF-16 text
			StringBuffer stringbuffer = new StringBuffer("");
			int i = 0;
			while (i < data.length) {
				// Negative bytes are lifted by 0x100 to act as unsigned, so bytes 0x41, 0x00 give
				// 'A'.
				int low = data[i++];
				if (low < 0)
					low += 0x100;
				int high = data[i++];
				if (high < 0)
					high += 0x100;
				stringbuffer.append((char) (low + (high << 8)));
			}

			text = stringbuffer.toString();
			inputstream = null;
			stringbuffer = null;
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
		Vector vector = new Vector();
		try {
			int pos = 0;
			int end = 0;
			int start = 0;
			// end always equals pos here. At a newline the substring stops at end - 1, dropping
			// the character before it, so the text ab, CR, LF, cd yields ab then cd. A final line
			// is added only when text remains after the last newline.
			for (; pos <= text.length(); pos++) {
				if (pos == text.length() ? start < pos : text.charAt(pos) == '\n') {
					vector.addElement(text.substring(start, pos == text.length() ? end : end - 1));
					start = end + 1;
				}
				end++;
			}

			// Empty text, such as after an IOException, gives an empty array.
			String lines[] = new String[vector.size()];
			for (int n = 0; n < vector.size(); n++)
				lines[n] = (String) vector.elementAt(n);

			return lines;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	byte[] readResourceRecord(String name, int number) {
		byte data[] = null;
		try {
			DataInputStream datainputstream = new DataInputStream(
					getClass().getResourceAsStream("/" + name));
			datainputstream.readByte();
			// skip the length-prefixed records before the requested one
			for (byte record = 0; record < number; record++)
				datainputstream.skip(datainputstream.readShort());

			// Each record starts with a two-byte big-endian length; number 2 skips records 0 and 1
			// and reads record 2.
			data = new byte[datainputstream.readShort()];
			datainputstream.read(data);
			datainputstream.close();
			datainputstream = null;
		} catch (Exception exception) {
		}
		// Any failure is swallowed: the result is null if it happens before the array is
		// allocated, otherwise it is the array as far as it was filled.
		return data;
	}
}
