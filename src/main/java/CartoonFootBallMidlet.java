import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet class for Cartoon Football
 * Handles application lifecycle and screen management
 */
public class CartoonFootBallMidlet extends MIDlet {

    // ============ PRIVATE FIELDS ============
    private Display display;
    private GameCanvas gameScreen;

    // ============ CONSTRUCTOR ============

    public CartoonFootBallMidlet() {
        // One Display object belongs to each MIDlet, so it is fetched once here and kept for all
        // later screen switches.
        display = Display.getDisplay(this);
    }

    // ============ MIDlet LIFECYCLE ============

    public void startApp() {
        if (gameScreen == null) {
            gameScreen = new GameCanvas(this);
        }
        // Reusing the existing canvas keeps its loaded images when the platform calls startApp
        // again after a pause.
        display.setCurrent(gameScreen);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    // ============ GAME EXIT ============

    public void exitGame() {
        // Release resources and exit
        gameScreen.releaseImages();
        // notifyDestroyed does not call destroyApp itself, so it is called here before the MIDlet
        // reports that it is finished.
        destroyApp(true);
        notifyDestroyed();
    }
}
