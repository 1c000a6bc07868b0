import javax.microedition.lcdui.Image;

/**
 * Thread for loading game resources in background
 * Updates the loading progress while images are loaded
 */
final class LoadingThread extends Thread {

    // ============ PRIVATE FIELDS ============
    private final GameCanvas screen;

    // ============ CONSTRUCTOR ============

    LoadingThread(GameCanvas screen) {
        this.screen = screen;
    }

    // ============ MAIN LOADING LOGIC ============

    /**
     * Main loading method that loads resources based on current state
     */
    public final void run() {
        try {
            // The state is read once, and only state 0 loads anything. Every other state goes
            // straight to the menu state.
            int currentState = GameCanvas.screenState;

            switch (currentState) {
                case 0:
                    loadLogoImage();
                    break;

                default:
                    break;
            }

            // Switch to the next menu state
            screen.setMenuState(2);

        } catch (Exception e) {
            // Silent failure
        }
    }

    /**
     * Loads menu images, advancing the loading progress after each one
     */
    private void loadLogoImage() throws Exception {
        // Progress rises 20, 40, 80, 100, 120, 140 and ends at 156, even when the images were
        // already loaded.
        GameCanvas.elapsedTime2 = 20;
        // The images are loaded only once. A second pass with logoImage already set only updates
        // the counters.
        if (screen.logoImage == null) {
            screen.logoImage = Image.createImage("/res/menuBg.png");
            GameCanvas.elapsedTime2 = 40;
            
            screen.cacheImage = Image.createImage("/res/flags.png");
            GameCanvas.elapsedTime2 = 80;
            
            screen.ballImage = Image.createImage("/res/vs.png");
            GameCanvas.elapsedTime2 = 100;
            
            screen.backdrop = Image.createImage("/res/optionText1.png");
            GameCanvas.elapsedTime2 = 120;

            // arrows.png is checked on its own, so an existing arrow image is kept and not loaded
            // again.
            if (screen.arrowImage2 == null) {
                screen.arrowImage2 = Image.createImage("/res/arrows.png");
                GameCanvas.elapsedTime2 = 140;
            }
        }
        GameCanvas.difficultyIndex /= 10;
        GameCanvas.elapsedTime2 = 156;
        System.gc();
        Thread.sleep(100);
    }
}
