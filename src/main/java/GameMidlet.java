/*
 * Creates the canvas in the constructor, shows it and starts it, so startApp and pauseApp do
 * nothing. destroyApp shuts the canvas down before reporting destruction.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMidlet extends MIDlet {

    private GameCanvas canvas;

    public GameMidlet() {
        canvas = new GameCanvas(this);
        Display.getDisplay(this).setCurrent(canvas);
        canvas.start();
    }

    public void startApp() {
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        canvas.shutdown();
        notifyDestroyed();
    }

    public void openMoreGames() {
        try {
            platformRequest("http://3g.qq.com/forward.jsp?from=kjavagame&bid=4");
        } catch (Exception e) {
        }
        // Exits the game whether or not the platform request succeeded.
        destroyApp(true);
    }
}
