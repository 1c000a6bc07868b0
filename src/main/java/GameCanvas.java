/*
 * Draws and manages the canvas of a football game, with most of its state in static fields shared
 * across the class. The constructor switches to full screen, centres a 320 by 240 logical area on
 * the real canvas, and preloads splash, loading, font and menu images. It then marks the intro
 * state and starts a thread that runs this canvas. The text helpers draw strings from bitmap font
 * sheets by shifting the whole sheet under a clip rectangle one glyph wide. releaseImages drops
 * image and sprite references according to gameState and screenState, and startGameLoop hands
 * loading to a LoadingThread.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Game canvas: shared state, the constructor, the bitmap font and number drawing helpers,
// the release of images and the start of the loading thread.
public final class GameCanvas extends Canvas implements Runnable
{
    /**
     * Assigned anew by every constructor call, so it stays null until the first canvas has been
     * built.
     */
    public static Random random;
    private static int gridCols = 6;
    private static int gridRows = 7;
    private static int gridStart = 0;
    /**
     * Logical drawing size; the constructor centres this area on the real canvas through offsetX
     * and offsetY.
     */
    public static int screenWidth = 320;
    public static int screenHeight = 240;
    public static int cameraX;
    public static int cameraY;
    private static int canvasWidth;
    private static int canvasHeight;
    /**
     * Half the gap between canvas and logical size, computed once in the constructor; it is
     * negative on an axis where the canvas is smaller than the logical area.
     */
    private static int offsetX;
    private static int offsetY;
    private static int stage;

    public static int screenState = 0;
    /**
     * The constructor sets this to gameStateIntro before the thread starts. releaseImages does
     * nothing for 1, releases menu images for 2 only under certain screenState values, releases
     * sprite arrays for 3 to 5, and resets it to 0 after any release.
     */
    private static int gameState = 0;
    private static final int gameStateIntro = 1;

    private Thread gameThread;
    private static long frameTime;
    private static long currentMillis;
    public static long elapsedTime2;
    private static long elapsedTime;
    private static long baseGameTime;
    private CartoonFootBallMidlet midlet;
    private Image backgroundImage;
    public Image logoImage;
    public Image backdrop;
    public Image arrowImage2;
    public Image cacheImage;
    private Image arrowImage;
    private Image[][] imageGrid;

    private static int[] menuPositions;
    public static int difficulty;
    public static int difficultyIndex;
    private static boolean soundOn;
    private static boolean bonusTimeGranted;
    private static StringBuffer[] teamNames;
    private static StringBuffer helpBuffer;
    private static StringBuffer awayName;
    private static StringBuffer[] formationNames;
    private static int homeGoals = 0;
    private static int awayGoals = 0;
    private static int fouls = 0;
    private static int awayKickMask = 0;
    public Image buttonImage;
    public Image cursorImage;
    public Image dustImage;
    public Image arrowImage3;
    public Image actionIcon;
    public Image bgImage;
    public Image arrowImage4;
    public Image ballShadow;
    public Sprite cursorSprite;
    public Sprite footerSprite;
    public Sprite goalSprite;
    public Sprite[][] runSprites;
    public Sprite[][] crouchSprites;
    public Sprite[][] passSprites;
    public Sprite[] fallSprites;
    public Sprite[][] jumpSprites;
    public Sprite[][] celebrateSprites;
    public Sprite[] cannonSprites;
    private int leftBound;
    private int rightBound;
    private static int animationTick;
    private static int[] pairValues = new int[2];
    private static int baseWidth;
    private static int baseHeight;
    public static int[] sortKeys;
    public static int[] drawOrder;
    public static int[] dirs;
    public static int[] distances;
    private static int activeIndex = -1;
    private static int targetIndex = -1;
    public static int cursorState = -1;
    private static int controlledIndex = -1;
    private static byte animTick;
    private static byte chargeState;
    private static byte eventType;
    private static int gameTimeSeconds;
    private static int homeScore;
    private static int awayScore;
    public static int ballTargetX;
    private static int arcAmplitude;
    private static int arcOffset;
    public static int[] ballTargetXs;
    public static int[] menuY;
    public static int[] phaseAngles;
    private static int countdown = 30;
    public static Projectile[] players;
    public static Projectile[] pockets;
    public static Projectile currentTeam;
    public static PlayerState activePlayer;
    private boolean hintVisible;
    private boolean aimed;
    private boolean canAct = true;
    private StringBuffer[] buttonLabels = new StringBuffer[2];
    public static int cursor = -1;
    public static int altThemeIndex;
    public static int[][] keyUpColors;
    public static int[][] keyDownColors;
    public static int[][] keyHoverColors;
    public static int[][] dribbleTable;
    public static int[][] formationTable;
    public static String baseColorHex;
    public static String labelOptions;
    public static String downColorHex;
    public static String hoverColorHex;
    public static String labelColorHex;
    public static String labelBack;
    private Image loadingBackground;
    private Image smallFont;
    private Image numberFont;
    private Image[] menuFonts;
    public Image ballImage;
    private Image loadingBallImage;
    private Image loadingFrame;
    /**
     * Indexed by character code minus 33, so entry 0 is '!' and the 94 entries reach '~' (126);
     * each width is both the clip width and the pen advance in pixels.
     */
    private int[] smallCharWidths = new int[]{3, 6, 8, 8, 7, 7, 3, 4, 4, 6,
            7, 3, 7, 3, 7, 7, 4, 7, 7, 7,
            7, 7, 7, 7, 7, 3, 3, 5, 7, 5,
            7, 8, 7, 7, 7, 7, 7, 7, 7, 7,
            5, 7, 7, 7, 8, 7, 7, 7, 7, 7,
            7, 7, 7, 7, 8, 7, 7, 7, 4, 7,
            4, 5, 7, 3, 7, 7, 7, 7, 7, 7,
            7, 7, 3, 6, 7, 3, 8, 7, 7, 7,
            7, 7, 7, 7, 7, 7, 8, 7, 7, 7,
            8, 3, 8, 5};
    /**
     * Indexed by character code minus 49, so entry 0 is '1'; a zero entry gives a zero-width clip,
     * so that glyph draws nothing and the pen does not move.
     */
    private int[] menuCharWidths = new int[]{5, 11, 11, 11, 11, 11, 11, 11, 11, 11,
            0, 0, 0, 0, 0, 0, 11, 11, 11, 11,
            10, 10, 11, 11, 5, 11, 11, 11, 15, 11,
            11, 11, 11, 11, 11, 11, 11, 10, 15, 12,
            10, 11, 0, 0, 0, 0, 0, 0};
    private boolean dirty;

    public static byte modeMain = 2;

    private static byte activeState = 3;
    private static byte modeOver = 4;
    private MenuButton menuItem1;
    private MenuButton helpButton;
    private MenuButton helpItem;
    private MenuButton aboutItem;
    private MenuButton exitItem;
    private MenuButton backButton;
    private int menuIndex;
    private Image nameImage;
    private boolean busy = false;
    private Image aboutImage;
    private boolean introActive = true;
    private Image helpImage;
    private Image menuBackground;
    private static short[] sineTable = new short[]{0, 286, 572, 857, 1143,
            1428, 1713, 1997, 2280, 2563,
            2845, 3126, 3406, 3686, 3964,
            4240, 4516, 4790, 5063, 5334,
            5604, 5872, 6138, 6402, 6664,
            6924, 7182, 7438, 7692, 7943,
            8192, 8438, 8682, 8923, 9162,
            9397, 9630, 9860, 10087, 10311,
            10531, 10749, 10963, 11174, 11381,
            11585, 11786, 11982, 12176, 12365,
            12551, 12733, 12911, 13085, 13255,
            13421, 13583, 13741, 13894, 14044,
            14189, 14330, 14466, 14598, 14726,
            14849, 14968, 15082, 15191, 15296,
            15396, 15491, 15582, 15668, 15749,
            15826, 15897, 15964, 16026, 16083,
            16135, 16182, 16225, 16262, 16294,
            16322, 16344, 16362, 16374, 16382,
            16384};
    private static short[] cosineTable = new short[]{0, 18, 36, 54, 72,
            90, 108, 126, 144, 162,
            181, 199, 218, 236, 255,
            274, 294, 313, 333, 353,
            373, 393, 414, 435, 456,
            477, 499, 522, 544, 568,
            591, 615, 640, 665, 691,
            717, 744, 772, 800, 829,
            859, 890, 922, 955, 989,
            1024};

    public GameCanvas(CartoonFootBallMidlet midlet)
    {
        // Set before getWidth and getHeight are read below, so the sizes used for centring are
        // those of full-screen mode.
        setFullScreenMode(true);
        try
        {
            this.baseWidth = 289;
            this.baseHeight = 410;
            random = new Random();
            this.midlet = midlet;

            // Canvas size / offsets
            canvasWidth = getWidth();
            canvasHeight = getHeight();
            // Example: a 240 by 320 canvas gives offsetX = (240 - 320) >> 1 = -40 and offsetY =
            // (320 - 240) >> 1 = 40.
            offsetX = (canvasWidth - screenWidth) >> 1;
            offsetY = (canvasHeight - screenHeight) >> 1;

            // Preload logo, about and splash images
            loadingBackground = Image.createImage("/res/logoNext.png");
            aboutImage = Image.createImage("/res/aboutLogo.png");
            backgroundImage = Image.createImage("/res/splash.png");

            // Loading ball images
            loadingBallImage = Image.createImage("/res/loadingBall.png");
            loadingFrame = Image.createImage("/res/loadingBallShad.png");

            // Preload fonts
            menuFonts = new Image[2];
            menuFonts[0] = Image.createImage("/res/menuFont0.png");
            menuFonts[1] = Image.createImage("/res/menuFont1.png");

            smallFont = Image.createImage("/res/font0.png");
            numberFont = Image.createImage("/res/number.png");

            // Menu
            nameImage = Image.createImage("/res/menu/name.png");
            Image  arrow = Image.createImage("/res/menu/box.png");
            backButton = new MenuButton(237,213, "/res/menu/back.png", "/res/menu/back1.png");

            helpImage = Image.createImage("/res/menu/help1.png");
            menuBackground = Image.createImage("/res/menu/options1.png");
            // Set before the thread starts, so a releaseImages call during the intro returns
            // without dropping anything.
            gameState = gameStateIntro;

            introActive = true;
            // The thread runs this canvas's own run method, since the class is its own Runnable.
            gameThread = new Thread(this);
            gameThread.start();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    // Draws text with the small bitmap font; glyphs sit 16 to a column in the font sheet.
    private void drawSmallText(String text, Graphics graphics, int x, int y)
    {
        int penX = x;

        byte[] bytes;
        int length;
        // Each byte of the platform-default encoding is one glyph, so characters outside 33 to 126
        // other than newline and space are skipped without moving the pen.
        int count = length = (bytes = text.getBytes()).length;
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();

        for(int index = 0; index < count; ++index)
        {
            int glyph;
            switch(bytes[index])
            {
                case 10:
                    y += 11;
                    penX = x;
                    // stop once the next line falls below the clip area
                    if(y > clipY + clipHeight)
                    {
                        // Setting index to length ends the loop after this pass, once the clip has
                        // been restored below.
                        index = length;
                    }
                    break;
                case 32:
                    penX += 3;
                    break;
                default:
                    if(bytes[index] > 32 && bytes[index] <= 126)
                    {
                        // The glyph index selects column glyph / 16, each 8 pixels wide, and row
                        // glyph % 16, each 7 pixels high. For 'A' (65) the glyph is 32, column 2,
                        // row 0, so the sheet is drawn at penX - 16, y and only a 7-pixel-wide
                        // cell shows. Anchor 20 is TOP | LEFT.
                        graphics.clipRect(penX, y, this.smallCharWidths[(glyph = bytes[index] - 33)], 7);
                        graphics.drawImage(this.smallFont, penX - (glyph >> 4 << 3), y - (glyph - (glyph >> 4 << 4)) * 7, 20);
                        penX += this.smallCharWidths[bytes[index] - 33];
                    }
                    break;
            }

            // clipRect intersects with the current clip, so the clip is restored after every
            // character; otherwise each glyph cell would narrow the clip for the next one.
            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        }

    }

    // Draws text with one of the menu bitmap fonts; glyphs start at '1' and sit 16 to a column.
    private void drawMenuText(String text, Graphics graphics, int x, int y, int fontIndex)
    {
        int penX = x;

        byte[] bytes;
        int length;
        int count = length = (bytes = text.getBytes()).length;
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();

        for(int index = 0; index < count; ++index)
        {
            int glyph;
            switch(bytes[index])
            {
                // Unlike the small font, a newline here never stops early when it passes the
                // bottom of the clip area.
                case 10:
                    y += 11;
                    penX = x;
                    break;
                case 32:
                    penX += 3;
                    break;
                default:
                    if(bytes[index] > 32 && bytes[index] <= 126)
                    {
                        // Menu glyph cells are 15 pixels wide and 12 high, with 16 rows to a
                        // column. For 'A' (65) the glyph is 16, column 1, row 0, so the sheet of
                        // the chosen font is drawn at penX - 15, y.
                        graphics.clipRect(penX, y, this.menuCharWidths[(glyph = bytes[index] - 49)], 12);
                        graphics.drawImage(this.menuFonts[fontIndex], penX - (glyph >> 4) * 15, y - (glyph - (glyph >> 4 << 4)) * 12, 20);
                        penX += this.menuCharWidths[glyph];
                    }
                    break;
            }

            graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        }

    }

    // Draws a number right to left, starting with its last digit at x.
    private void drawNumber(int value, Graphics graphics, int x, int y) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();

        // A do-while is used so that a value of 0 still draws one digit.
        do {
            int digit = value % 10;
            graphics.setClip(x, y, 6, 7);
            // Digits sit side by side in the number sheet, 6 pixels each. For 305 the code draws 5
            // at x, 0 at x - 7 and 3 at x - 14, leaving a 1-pixel gap between digits.
            graphics.drawImage(this.numberFont, x - digit * 6, y, 20);
            x -= 7;
        } while((value /= 10) != 0);

        // The clip is only restored after the last digit, because setClip above replaces the clip
        // rather than intersecting it.
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Clears references so that images can be collected, choosing what to drop from gameState.
     * After a release gameState is 0, so a second call falls to the default case and does nothing.
     * Any exception is swallowed.
     */
    public final void releaseImages()
    {
        try
        {
            switch(gameState)
            {
                case 1:
                    return;
                case 2:
                    switch(screenState)
                    {
                        case 0:
                            return;
                        case 1:
                        case 2:
                        case 7:
                        case 8:
                            // Only these screen states release the menu-time images and arrays;
                            // other values of screenState leave them in place.
                            gameState = 0;
                            this.cacheImage = null;
                            this.backdrop = null;
                            menuPositions = null;
                            formationNames = null;
                            this.logoImage = null;
                            // System.gc only requests a collection; it does not guarantee that the
                            // memory is freed at once.
                            System.gc();
                            return;
                        default:
                            return;
                    }
                case 3:
                case 4:
                case 5:
                    gameState = 0;
                    // Clears only the player animation sprite arrays; the cursor, goal and cannon
                    // sprites are kept.
                    fallSprites = null;
                    passSprites = null;
                    crouchSprites = null;
                    runSprites = null;
                    celebrateSprites = null;
                    jumpSprites = null;
                    System.gc();
                    break;
                default:
                    break;
            }
        }
        catch (Exception e)
        {
        }

    }

    private void startGameLoop()
    {
        // elapsedTime2 is reset before the loader starts, so the new thread begins from zero
        // elapsed time.
        elapsedTime2 = 0L;
        LoadingThread loader;
        (loader = new LoadingThread(this)).start();
    }
}
