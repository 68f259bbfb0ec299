/*
 * Builds the game model, a snow effect and the title text, then drives them: start launches a
 * thread that, about every 50 ms, advances the game while a round runs (state 3) and asks for a
 * repaint. Paint clears the screen to black, draws either the map and sprites or the title, and
 * draws the snow last. Key presses become actions run through ActionRunner. The game thread,
 * painting and key handling all lock the game object, so no update, paint or action runs halfway
 * through another.
 */
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * The program's canvas: it creates the game, runs its thread, paints every frame and turns keys
 * into the game's actions.
 */
public class GameCanvas extends FullScreenCanvas implements Runnable {

	static final int TILE = 16;

	private static Random random = new Random();

	GameMidlet midlet;

	SnowEffect snow;

	String[] titleLines;

	Thread thread;

	volatile boolean running;

	public GameCanvas(GameMidlet midlet) {
		this.midlet = midlet;
		game = new ResourceLoader2();
		snow = new SnowEffect();
		titleLines = game.reader.readDocLines("title.txt");
	}

	/**
	 * Masking the sign bit keeps the result in 0 to n-1 even when nextInt is negative; an n of 0
	 * throws ArithmeticException.
	 */
	static int randomInt(int n) {
		return (random.nextInt() & 0x7fffffff) % n;
	}

	void start() {
		running = true;
		thread = new Thread(this);
		thread.start();
	}

	void shutdown() {
		running = false;
	}

	public void run() {
		while (running) {
			// Only a running round is updated; the title screen still repaints so the snow keeps
			// moving.
			synchronized (game) {
				if (game.state == 3)
					game.updateState();
			}
			repaint();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
	}

	protected void paint(Graphics g) {
		super.paint(g);
		// Fetched on every paint because it wraps this call's Graphics.
		directGraphics = DirectUtils.getDirectGraphics(g);
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		synchronized (game) {
			if (game.state == 3)
				paintGame(g);
			else
				paintTitle(g);
		}
		snow.render(g, game.state);
	}

	private void paintGame(Graphics g) {
		game.reader.graphics = g;
		// Cell (x, y) is drawn at (x*16, y*16), so cell (4, 13) lands at (64, 208); negative cells
		// are left black.
		for (int y = 0; y < game.map.length; y++)
			for (int x = 0; x < game.map[y].length; x++)
				if (game.map[y][x] >= 0)
					game.reader.drawTransformed(directGraphics,
							game.sheet.images[game.map[y][x]], x * TILE, y * TILE,
							Graphics.TOP | Graphics.LEFT, 0);
		// Sprites come after the map so they cover it, and a higher index covers a lower one.
		for (int i = 0; i < game.sprites.size(); i++) {
			Sprite sprite = game.sprite(i);
			game.reader.drawImage2(game.sheet.images[sprite.index], sprite.posX,
					sprite.posY, Graphics.TOP | Graphics.LEFT);
		}
	}

	private void paintTitle(Graphics g) {
		if (titleLines == null)
			return;
		g.setFont(defaultFont);
		g.setColor(0xFFFFFF);
		for (int i = 0; i < titleLines.length; i++)
			g.drawString(titleLines[i], getWidth() / 2,
					100 + i * defaultFont.getHeight(), Graphics.TOP | Graphics.HCENTER);
	}

	protected void keyPressed(int keyCode) {
		if (keyCode == KEY_LEFT_SOFT) {
			midlet.openMoreGames();
			return;
		}
		if (keyCode == KEY_RIGHT_SOFT) {
			midlet.destroyApp(true);
			return;
		}
		int flags = 0;
		// Fire works in any state; the direction keys give 3, 4, 16 and 50 only during a round, so
		// before the first round they do nothing.
		if (keyCode == KEY_FIRE)
			flags = 1;
		else if (game.state == 3)
			flags = keyCode == KEY_UP ? 3 : keyCode == KEY_DOWN ? 4
					: keyCode == KEY_LEFT ? 16 : keyCode == KEY_RIGHT ? 50 : 0;
		if (flags != 0) {
			synchronized (game) {
				new ActionRunner(game, flags);
			}
		}
	}
}
