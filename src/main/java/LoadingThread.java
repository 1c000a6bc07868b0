import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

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
            // State 0 loads the menu images and goes to the menu state, the kit screens 7 and 8 load
            // the match, and every other state goes straight to the menus.
            switch (GameCanvas.screenState) {
                case 0:
                    loadMenuImages();
                    break;

                case 7:
                case 8:
                    loadMatch();
                    screen.setGameState(3);
                    return;

                default:
                    break;
            }

            // Switch to the next menu state
            screen.setGameState(2);

        } catch (Exception e) {
            // Silent failure
        }
    }

    /**
     * Loads menu images, advancing the loading progress after each one
     */
    private void loadMenuImages() throws Exception {
        // Progress rises 20, 40, 80, 100, 120, 140 and ends at 156, even when the images were
        // already loaded.
        GameCanvas.clock = 20;
        // The images are loaded only once. A second pass with menuBackground already set only
        // updates the counters.
        if (screen.menuBackground == null) {
            screen.menuBackground = Image.createImage("/res/menuBg.png");
            GameCanvas.clock = 40;
            
            screen.flagsImage = Image.createImage("/res/flags.png");
            GameCanvas.clock = 80;
            
            screen.vsImage = Image.createImage("/res/vs.png");
            GameCanvas.clock = 100;
            
            screen.optionValues = Image.createImage("/res/optionText1.png");
            GameCanvas.clock = 120;

            // arrows.png is checked on its own, so an existing arrow image is kept and not loaded
            // again.
            if (screen.arrowsImage == null) {
                screen.arrowsImage = Image.createImage("/res/arrows.png");
                GameCanvas.clock = 140;
            }
        }
        GameCanvas.duration /= 10;
        GameCanvas.clock = 156;
        System.gc();
        Thread.sleep(100);
    }

    /**
     * Creates the players, keepers, ball and work arrays of a match and its art, advancing the
     * loading progress as it goes, then lines the teams up for the walk-on
     */
    private void loadMatch() throws Exception {
        GameCanvas.players = new Projectile[12];
        GameCanvas.sortKeys = new int[12];
        GameCanvas.drawOrder = new int[12];
        GameCanvas.distanceOrder = new int[12];
        GameCanvas.distances = new int[12];
        for (int i = 0; i < 12; i++) {
            GameCanvas.players[i] = new Projectile(289, 410);
            GameCanvas.drawOrder[i] = GameCanvas.distanceOrder[i] = i;
        }
        GameCanvas.keepers = new Projectile[] {new Projectile(289, 710), new Projectile(289, 75)};
        GameCanvas.ball = new PlayerState();
        GameCanvas.phaseAngles = new int[6];
        GameCanvas.ballTargetX = new int[5];
        GameCanvas.menuY = new int[5];
        GameCanvas.clock = 20;

        // The team sprites are dropped after every match, so they are made on every load, each team
        // in the kit chosen on the kit screen (team 0 kit cursor, team 1 kit altThemeIndex) before
        // setGameState(3) resets the choice. The sheets are drawn in the kit template's shirt key,
        // read from the template again because labelOptions, which held it, is shared with the menus.
        Image template = Image.createImage("/res/KEY_NUM88.png");
        int[] shirtKey = new int[1];
        template.getRGB(shirtKey, 0, 1, 183 % template.getWidth(), 183 / template.getWidth(), 1, 1);
        screen.runSprites = new Sprite[2][];
        screen.standSprites = new Sprite[2][];
        screen.kickSprites = new Sprite[2][];
        screen.tackleSprites = new Sprite[2][];
        screen.downSprites = new Sprite[2][];
        screen.throwSprites = new Sprite[2];
        for (int team = 0; team < 2; team++) {
            int shirt = GameCanvas.keyUpColors[team][team == 0 ? GameCanvas.cursor : GameCanvas.altThemeIndex];
            screen.runSprites[team] = sheetRows(inKit("/res/match/run.png", shirtKey[0], shirt), 18, 28);
            screen.standSprites[team] = sheetRows(inKit("/res/match/stand.png", shirtKey[0], shirt), 14, 28);
            screen.kickSprites[team] = sheetRows(inKit("/res/match/kick.png", shirtKey[0], shirt), 16, 26);
            screen.tackleSprites[team] = sheetRows(inKit("/res/match/tackle.png", shirtKey[0], shirt), 30, 25);
            screen.downSprites[team] = sheetRows(inKit("/res/match/down.png", shirtKey[0], shirt), 16, 14);
            screen.throwSprites[team] = sheetRows(inKit("/res/match/throw.png", shirtKey[0], shirt), 20, 28)[0];
            GameCanvas.clock += 50;
        }

        if (screen.ballSprite == null) {
            screen.keeperSprites = new Sprite[] {sheetRows(Image.createImage("/res/match/keeper0.png"), 28, 28)[0],
                    sheetRows(Image.createImage("/res/match/keeper1.png"), 28, 28)[0]};
            screen.ballSprite = sheetRows(Image.createImage("/res/match/ball.png"), 10, 12)[0];
            screen.topGoalSprite = sheetRows(Image.createImage("/res/match/goalTop.png"), 80, 55)[0];
            screen.bottomGoalSprite = sheetRows(Image.createImage("/res/match/goalBottom.png"), 83, 60)[0];
            screen.grassImage = Image.createImage("/res/match/grass.png");
            screen.ballShadowImage = Image.createImage("/res/match/ballShadow.png");
            screen.playerShadowImage = Image.createImage("/res/match/playerShadow.png");
            screen.markerImage = Image.createImage("/res/match/marker.png");
            screen.arrowImage = Image.createImage("/res/match/arrow.png");
            screen.scoreBoardImage = Image.createImage("/res/match/scoreBoard.png");
            screen.goalBannerImage = Image.createImage("/res/match/goalBanner.png");
            screen.actionIcon = Image.createImage("/res/match/action.png");
        }
        GameCanvas.clock = 140;

        GameCanvas.arrangePlayers();
        GameCanvas.clock = 156;
        System.gc();
        Thread.sleep(100);
    }

    /**
     * The sheet with every pixel equal to the key in the given colour, as initKitImages recolours
     * the kit template; every other pixel stays as it is
     */
    private static Image inKit(String path, int key, int colour) throws Exception {
        Image sheet = Image.createImage(path);
        int[] px = new int[sheet.getWidth() * sheet.getHeight()];
        sheet.getRGB(px, 0, sheet.getWidth(), 0, 0, sheet.getWidth(), sheet.getHeight());
        for (int i = 0; i < px.length; i++) {
            if (px[i] == key) {
                px[i] = colour;
            }
        }
        return Image.createRGBImage(px, sheet.getWidth(), sheet.getHeight(), true);
    }

    /**
     * One sprite per row of a sheet: row c holds the frames of direction column c, left to right
     */
    private static Sprite[] sheetRows(Image sheet, int width, int height) {
        Sprite[] rows = new Sprite[sheet.getHeight() / height];
        for (int c = 0; c < rows.length; c++) {
            rows[c] = new Sprite(Image.createImage(sheet, 0, c * height, sheet.getWidth(), height, Sprite.TRANS_NONE), width, height);
        }
        return rows;
    }
}
