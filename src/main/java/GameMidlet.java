import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: creates the game canvas once and shows it.
 */
public class GameMidlet extends MIDlet {

    private GameCanvas canvas;

    protected void startApp() {
        if (canvas == null) {
            canvas = new GameCanvas(this);
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    /**
     * Stops the game loop; run() calls this itself once the loop has ended.
     */
    protected void destroyApp(boolean unconditional) {
        if (canvas != null) {
            canvas.loopRunning = false;
        }
    }

    /** Called by the canvas when it is hidden outside play. */
    void pauseGame() {
        notifyPaused();
    }
}
