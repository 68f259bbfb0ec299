import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws images with DirectGraphics transforms and decodes counted arrays from a byte buffer. The
 * read methods share readPos, and each call advances it past what it consumed.
 */
public class ResourceLoader {
	DirectGraphics directGraphics;

	Graphics graphics;

	int[] transforms;

	int[] anchors;

	// rotation angles, then the same angles combined with a horizontal flip
	static short[] angleTable = { 0, 90, 180, 270, 8192, 8282, 8372, 8462 };

	int index;

	byte offsets[][];

	int readPos;

	// the game's tile image, which loadImageArray cuts
	Image tileImage;

	public ResourceLoader() {
		transforms = (new int[] { 0,
				directGraphics.FLIP_HORIZONTAL | directGraphics.ROTATE_180,
				directGraphics.FLIP_HORIZONTAL, directGraphics.ROTATE_180,
				directGraphics.FLIP_HORIZONTAL | directGraphics.ROTATE_270,
				directGraphics.ROTATE_270, directGraphics.ROTATE_90,
				directGraphics.FLIP_HORIZONTAL | directGraphics.ROTATE_90 });
		anchors = (new int[] { graphics.TOP | graphics.LEFT,
				graphics.BOTTOM | graphics.LEFT,
				graphics.TOP | graphics.RIGHT,
				graphics.BOTTOM | graphics.RIGHT, graphics.TOP | graphics.LEFT,
				graphics.TOP | graphics.RIGHT, graphics.BOTTOM | graphics.LEFT,
				graphics.BOTTOM | graphics.RIGHT });
		index = 1;
		// Indexed in parallel with transforms. Each entry shifts the drawing position by 0 or -1
		// pixel for that transform. The ninth entry, {0, 0}, is used when no transform matches.
		offsets = (new byte[][] { { 0, 0 }, { 0, -1 }, { -1, 0 }, { -1, -1 },
				{ 0, 0 }, { 0, -1 }, { -1, 0 }, { -1, -1 }, { 0, 0 } });
	}

	void drawImage2(Image image, int i, int j, int k) {
		graphics.drawImage(image, i, j, k);
	}

	void drawRotated(Image image, int i, int j, int k, int l) {
		// The search starts at 1 and stops at 8 when nothing matches. Index 8 then selects the
		// unshifted ninth offset.
		for (index = 1; index < 8 && transforms[index] != l; index++)
			;
		directGraphics.drawImage(image, i + offsets[index][0],
				j + offsets[index][1], k, l);
	}

	void drawTransformed(DirectGraphics directgraphics, Image image, int i,
			int j, int k, int l) {
		// Anchor 20 is TOP | LEFT, which uses the unshifted entry 0 without searching.
		if (k == 20)
			index = 0;
		else
			for (index = 1; index < 8 && transforms[index] != l; index++)
				;
		directgraphics.drawImage(image, i + offsets[index][0],
				j + offsets[index][1], k, l);
	}

	/**
	 * Each region stores x, y, width and height minus 100. For example, {-100, -100, -84, -84}
	 * crops 16x16 at 0,0. After an exception, the remaining entries stay null.
	 */
	Image[] cutRegions(Image image, short regions[][]) {
		int i = regions.length;
		Image[] resultImages = new Image[i];
		try {
			for (int j = 0; j < i; j++)
				resultImages[j] = cropImage(image, regions[j][0] + 100,
						regions[j][1] + 100, regions[j][2] + 100,
						regions[j][3] + 100);

		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return resultImages;
	}

	Image extractTile(Image image, int i, int j, int k, int l) {
		// Tile i counts row by row. For a 64-wide image with j = 16 there are 4 tiles per row, so
		// i = 5 gives x 16 and y k. The crop is j by k.
		Image tile = cropImage(image,
				i % (image.getWidth() / j) * j,
				i / (image.getWidth() / j) * k, j, k);
		if (l == 0)
			return tile;
		else {
			Image rotated = DirectUtils.createImage(j, k, 0);
			DirectGraphics directgraphics = DirectUtils
					.getDirectGraphics(rotated.getGraphics());
			// l / 4 selects the horizontal flip (8192) and l % 4 selects quarter turns. For
			// example, l = 5 gives 8282, as in angleTable.
			directgraphics.drawImage(tile, 0, 0, 20, 8192
					* (l / 4) | 90 * (l % 4));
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

	static Image cropImage(Image image, int i, int j, int k, int l) {
		Image cropped = DirectUtils.createImage(k, l, 0);
		// Drawing at -i, -j puts the requested corner at the origin. Anything beyond k by l is
		// clipped.
		cropped.getGraphics().drawImage(image, -i, -j, 20);
		image = null;
		return cropped;
	}

	static Image createBlankImage(int i, int j) {
		return DirectUtils.createImage(i, j, 0);
	}

	String readString(byte data[], int i, int j) {
		StringBuffer stringbuffer = new StringBuffer();
		for (int k = 0; k < j; k++)
			stringbuffer.append((char) (data[i + (k << 1)] << 8 | data[i
					+ (k << 1) + 1] & 0xff));

		return stringbuffer.toString();
	}

	String[] readStringArray(byte data[]) {
		// Counts are stored minus 100, so stored bytes -100..127 give 0..227 elements. A stored
		// byte below -100 gives a negative size.
		String strings[] = new String[100 + data[readPos++]];
		for (int i = 0; i < strings.length; i++) {
			// The string length byte is stored as is, without the 100 offset. It is followed by
			// two bytes per char.
			strings[i] = readString(data, readPos + 1, data[readPos]);
			readPos += 1 + data[readPos] * 2;
		}

		return strings;
	}

	String[][] readStringMatrix(byte data[]) {
		String strings[][] = new String[data[readPos++]
				+ 100][];
		for (int i = 0; i < strings.length; i++)
			strings[i] = readStringArray(data);

		return strings;
	}

	byte[][][][] readByteArray4(byte data[]) {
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
	 * Reads /doc/<s>, drops its first two bytes and splits the rest into lines. Returns null if
	 * splitting throws.
	 */
	public String[] readDocLines(String s) {
		s = (new StringBuffer()).append("/doc/").append(s)
				.toString();
		String s1 = "";
		try {
			InputStream inputstream = getClass().getResourceAsStream(s);
			inputstream.skip(2L);
			byte data[] = new byte[inputstream.available()];
			inputstream.read(data);
			inputstream.close();
			// little-endian UTF-16 text
			StringBuffer stringbuffer = new StringBuffer("");
			int i = 0;
			while (i < data.length) {
				int j = data[i++];
				if (j < 0)
					j += 0x100;
				int k = data[i++];
				if (k < 0)
					k += 0x100;
				stringbuffer.append((char) (j + (k << 8)));
			}

			s1 = stringbuffer.toString();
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
			String lines[];
			for (lines = null; pos <= s1.length(); pos++) {
				if (pos == s1.length() ? start < pos : s1.charAt(pos) == '\n') {
					vector.addElement(s1.substring(start, pos == s1.length() ? end : end - 1));
					start = end + 1;
				}
				end++;
			}

			lines = new String[vector.size()];
			for (int n = 0; n < vector.size(); n++)
				lines[n] = (String) vector.elementAt(n);

			return lines;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return null;
	}

	byte[] readResourceRecord(String s, int i) {
		byte data[] = null;
		try {
			DataInputStream datainputstream = new DataInputStream(
					getClass().getResourceAsStream(
							(new StringBuffer()).append("/").append(s)
									.toString()));
			// Layout is one ignored leading byte, then records that each start with a big-endian
			// 16-bit length. Any exception returns null.
			datainputstream.readByte();
			// skip the length-prefixed records before the requested one
			for (byte record = 0; record < i; record++)
				datainputstream.skip(datainputstream.readShort());

			data = new byte[datainputstream.readShort()];
			datainputstream.read(data);
			datainputstream.close();
			datainputstream = null;
		} catch (Exception exception) {
		}
		return data;
	}
}
