import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The game: its records, the map, the sprites and the actions that ActionRunner runs on them.
 */
public class ResourceLoader2 {

	static final String DATA_FILE = "game.dat";

	static final int MAP_WIDTH = 15;

	static final int MAP_HEIGHT = 20;

	// 0 until an ActionRunner has run, which sets 3
	int state;

	int actionCounter;

	ResourceLoader reader = new ResourceLoader();

	SpriteSheet sheet = new SpriteSheet(this);

	// map[y][x]: an image of the sheet, or -1 for none
	byte[][] map;

	byte[] sizes;

	Vector sprites = new Vector();

	public ResourceLoader2() {
		try {
			reader.tileImage = Image.createImage("/tiles.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	byte[] readRecord(int i) {
		return reader.readResourceRecord(DATA_FILE, i);
	}

	void register(Sprite sprite, int at) {
		sprites.insertElementAt(sprite, at);
	}

	Sprite sprite(int i) {
		return (Sprite) sprites.elementAt(i);
	}

	// a new round: the map from record 0, the sprite sizes from record 1, no sprites
	void prepareAction() {
		reader.readPos = 0;
		map = sheet.readFrames(readRecord(0), MAP_HEIGHT, MAP_WIDTH);
		reader.readPos = 0;
		sizes = reader.readByteArray(readRecord(1));
		sprites.removeAllElements();
		actionCounter = 0;
	}

	// the next sprite, from record 2 on
	void performMainAction() {
		new Sprite(this, 2 + actionCounter, sizes[actionCounter]);
		actionCounter = (actionCounter + 1) % sizes.length;
	}

	// one tick: each sprite glides right by its counter and slows
	void updateState() {
		for (int i = 0; i < sprites.size(); i++) {
			sprite(i).moveX(sprite(i).data[30] / 20);
			sprite(i).decelerate();
		}
	}

	void completeAction() {
		for (int i = 0; i < sprites.size(); i++)
			sprite(i).resetCounter();
	}

	void performAltAction() {
		for (int i = 0; i < sprites.size(); i++)
			sprite(i).brake();
	}

	void performExtraAction() {
		for (int i = 0; i < sprites.size(); i++)
			sprite(i).resetTimer();
	}
}
