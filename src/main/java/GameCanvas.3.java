/*
 * Switches the canvas between its game and menu states. setMenuState first clears the shared
 * timing fields. For state 3 it lays out the players and resets match counters. For state 2 it
 * rebuilds the labels, text and team buffers of the menu screen picked by screenState. It then
 * records the new state. Nearly all fields are static, so these values are shared by every use of
 * the canvas and persist between calls.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

	/**
	 * Source of the random team picks and of the initial eventType chosen in setMenuState.
	 */
	public static Random random;
	/**
	 * Default screen size; it also drives ballTargetX when the quick-game screen is prepared.
	 */
	public static int screenWidth = 320;
	public static int screenHeight = 240;
	public static int cameraX;
	private static int stage;
	public static int screenState = 0;
	private static int gameState = 0;
	public static long lastFrameTime;
	private static long elapsedTime;
	private static long baseGameTime;
	public Image logoImage;
	public Image backdrop;
	public Image arrowImage2;
	private static int[] menuPositions;
	/**
	 * On the options screen this holds an option index of 0 to 2. Entering state 3 rewrites it in
	 * place as 5, 10 or 20.
	 */
	public static int difficultyIndex;
	private static StringBuffer[] teamNames;
	private static StringBuffer helpBuffer;
	private static StringBuffer awayName;
	private static StringBuffer[] formationNames;
	private static int homeGoals = 0;
	private static int awayGoals = 0;
	private static int fouls = 0;
	private static int awayKickMask = 0;
	public Image buttonImage;
	private int leftBound;
	private int rightBound;
	private static int animationTick;
	/**
	 * Entry 0 picks the layout for players 0 to 5 and entry 1 for players 6 to 11. A value outside
	 * 0 to 2 hits the default case and leaves those saved positions unchanged.
	 */
	private static int[] formationIndex = new int[2];
	private static int targetX;
	private static int targetY;
	private static int activeTeam = -1;
	private static int targetIndex = -1;
	public static int activeIndex = -1;
	private static int controlledIndex = -1;
	private static byte chargeState;
	private static byte eventType;
	private static int homeScore;
	private static int awayScore;
	public static int[] ballTargetX;
	private static int countdown = 30;
	/**
	 * The formation branch writes indices 0 to 11, so the array needs at least twelve entries
	 * there. The stage 15 branch instead splits all entries at index 6.
	 */
	public static Projectile[] players;
	public static Projectile[] pockets;
	private boolean hintVisible;
	/**
	 * Two labels that each screen rewrites with setLength(0) and append. Whichever branch first
	 * finds them null allocates them.
	 */
	private StringBuffer[] buttonLabels = new StringBuffer[2];
	public static int cursor = -1;
	public static int altThemeIndex;
	public static String labelOptions;
	public static String downColorHex;
	public static String hoverColorHex;
	public static String labelColorHex;
	private MenuButton menuItem1;
	private MenuButton helpButton;
	private MenuButton helpItem;
	private MenuButton aboutItem;
	private MenuButton exitItem;
        
        /**
         * Prepares shared state for the given state number and then stores it in gameState. Any
         * exception thrown inside the switch is caught, and the state is still recorded
         * afterwards.
         */
        public final void setMenuState(int state) {
		try {
			baseGameTime = 0L;
		

			// The label lets the inner screenState cases use break block2 to leave both switches
			// at once.
			block2: switch (state) {
			default: {
				break;
			}
			case 3: {
				// Stage 15 puts indices 0 to 5 in a row at y 380 and the rest at y 440, 20 apart
				// from x 229. For example, index 3 lands at x 289 and index 8 at x 269. The two
				// rows face opposite angles, 270 and 90.
				if (stage == 15) {
					int index = 0;
					while (index < players.length) {
						players[index].speed = 0;
						if (index < 6) {
							players[index].x = players[index].savedX = 229 + index * 20;
							players[index].y = players[index].savedY = 380;
							players[index].angle = 270;
						}
						else {
							players[index].x = players[index].savedX = 229 + (index - 6) * 20;
							players[index].y = players[index].savedY = 440;
							players[index].angle = 90;
						}
						players[index].markOrigin();
						++index;
					}
					// Players 0 and 6 are lifted out of their rows to (289,280) and (289,540).
					// markOrigin is called again after each move so it sees the final coordinates.
					players[0].x = (players[0].savedX = 289);
					players[0].y = (players[0].savedY = 280);
					players[0].markOrigin();
					cursor = 0;
					players[6].x = (players[6].savedX = 289);
					players[6].y = (players[6].savedY = 540);
					players[6].markOrigin();
					GameCanvas.elapsedTime = System.currentTimeMillis();
					eventType = -1;
					countdown = 5;
					awayKickMask = 0;
					fouls = 0;
					awayGoals = 0;
					homeGoals = 0;
					// The target point (289,410) lies midway between the two rows at y 380 and
					// 440.
					targetX = 289;
					targetY = 410;
					GameCanvas.sortBalls();
				}
				else {
					// Only savedX and savedY are set here, not x and y. The three layouts differ
					// mainly in where players 0 to 3 stand.
					switch (formationIndex[0]) {
					default: {
						break;
					}
					case 0: {
						players[0].savedX = 289;
						players[0].savedY = 610;
						players[1].savedX = 144;
						players[1].savedY = 530;
						players[2].savedX = 289;
						players[2].savedY = 530;
						players[3].savedX = 433;
						players[3].savedY = 530;
						players[4].savedX = 339;
						players[4].savedY = 420;
						players[5].savedX = 239;
						players[5].savedY = 385;
						break;
					}
					case 1: {
						players[0].savedX = 289;
						players[0].savedY = 600;
						players[1].savedX = 144;
						players[1].savedY = 530;
						players[2].savedX = 433;
						players[2].savedY = 530;
						players[3].savedX = 289;
						players[3].savedY = 530;
						players[4].savedX = 339;
						players[4].savedY = 420;
						players[5].savedX = 239;
						players[5].savedY = 385;
						break;
					}
					case 2: {
						players[0].savedX = 144;
						players[0].savedY = 600;
						players[1].savedX = 433;
						players[1].savedY = 600;
						players[2].savedX = 289;
						players[2].savedY = 530;
						players[3].savedX = 144;
						players[3].savedY = 500;
						players[4].savedX = 339;
						players[4].savedY = 420;
						players[5].savedX = 239;
						players[5].savedY = 385;
						break;
					}
					}

					// The away layouts mirror the home ones, with the first players near the top
					// of the field at y 180 to 190.
					switch (formationIndex[1]) {
					default: {
						break;
					}
					case 0: {
						players[6].savedX = 289;
						players[6].savedY = 180;
						players[7].savedX = 144;
						players[7].savedY = 250;
						players[8].savedX = 289;
						players[8].savedY = 250;
						players[9].savedX = 433;
						players[9].savedY = 250;
						players[10].savedX = 304;
						players[10].savedY = 350;
						players[11].savedX = 269;
						players[11].savedY = 450;
						break;
					}
					case 1: {
						players[6].savedX = 289;
						players[6].savedY = 190;
						players[7].savedX = 144;
						players[7].savedY = 250;
						players[8].savedX = 433;
						players[8].savedY = 250;
						players[9].savedX = 289;
						players[9].savedY = 310;
						players[10].savedX = 304;
						players[10].savedY = 350;
						players[11].savedX = 269;
						players[11].savedY = 450;
						break;
					}
					case 2: {
						players[6].savedX = 144;
						players[6].savedY = 190;
						players[7].savedX = 433;
						players[7].savedY = 190;
						players[8].savedX = 289;
						players[8].savedY = 250;
						players[9].savedX = 433;
						players[9].savedY = 310;
						players[10].savedX = 304;
						players[10].savedY = 350;
						players[11].savedX = 269;
						players[11].savedY = 450;
					}
					}

					if (buttonLabels[0] == null) {
						buttonLabels[0] = new StringBuffer();
						buttonLabels[1] = new StringBuffer();
					}
					buttonLabels[0].setLength(0);
					buttonLabels[0].append("SKIP");
					buttonLabels[1].setLength(0);
					buttonLabels[1].append("{");
					// In Java, nextInt() % 2 can be -1, 0 or 1, so after Math.abs eventType is
					// always 0 or 1.
					eventType = (byte)Math.abs(GameCanvas.random.nextInt() % 2);
					countdown = 30;
					cursor = -1;
					// Stage is reset to 0 only on this path; a stage of 15 is left as it was.
					stage = 0;
				}
				// The following resets apply to both the stage 15 path and the formation path.
				pockets[0].jitter = (pockets[1].jitter = 0);
				targetIndex = -1;
				GameCanvas.activeIndex = -1;
				activeTeam = -1;
				controlledIndex = -1;
				lastFrameTime = 0L;
				GameCanvas.baseGameTime = 0L;
				chargeState = 0;
				altThemeIndex = 0;
				awayScore = 0;
				homeScore = 0;
				this.hintVisible = true;
				// Worked values: index 0 gives 0*5 + 1*5 = 5, index 1 gives 0*5 + 2*5 = 10, and
				// index 2 gives 1*5 + 3*5 = 20.
				GameCanvas.difficultyIndex = (GameCanvas.difficultyIndex >> 1) * 5 + (GameCanvas.difficultyIndex + 1) * 5;
				// The bounds are computed only while leftBound is still 0, so normally just once
				// for each canvas.
				if (this.leftBound == 0) {
					this.leftBound = GameCanvas.angleBetween(50, 70, 30, 750);
					this.rightBound = GameCanvas.angleBetween(528, 70, 548, 750);
				}
				break;
			}
			case 0: {
				lastFrameTime = 0L;
				break;
			}
			case 2: {
				// screenState chooses which menu screen to prepare. Any unlisted value breaks out
				// without touching the labels.
				switch (GameCanvas.screenState) {
				default: {
					break block2;
				}
				case 6: {
					labelOptions = "Version 1.0";
					downColorHex = "Developed By";
					this.buttonLabels[0].setLength(0);
					this.buttonLabels[0].append("");
					this.buttonLabels[1].setLength(0);
					this.buttonLabels[1].append("BACK");
					GameCanvas.animationTick = 0;
					break block2;
				}
				case 5: {
					// The help text is stored in labelOptions with explicit newlines, and cursor
					// starts at 0.
					labelOptions = "Score more goals than your opponent towin the game.Control the players and shoot your way to victory.\n\nYou'll always select the player closest to the ball.\n\nIf the game is a tie after the selected\nduration, you get extra time.\n\nThere are penalty kicks,fouls, throw-ins and corner,so watch-out!\n\nQuick Game:\n\nThe countries are automatically selected.\n\nControls:\n\nUse the arrow keys to control your player.\n\nUse 5 to pass and shoot the ball.\n\nUse UP to tackle and gain possession of the ball.\n\nHold UP key to give a power shot.";
					this.buttonLabels[0].setLength(0);
					this.buttonLabels[0].append("");
					this.buttonLabels[1].setLength(0);
					this.buttonLabels[1].append("BACK");
					cursor = 0;
					GameCanvas.animationTick = 0;
					break block2;
				}
				case 1: {
					if (this.buttonLabels[0] == null) {
						this.buttonLabels[0] = new StringBuffer();
						this.buttonLabels[1] = new StringBuffer();
					}
					this.buttonLabels[0].setLength(0);
					this.buttonLabels[0].append("SELECT");
					this.buttonLabels[1].setLength(0);
					this.buttonLabels[1].append("BACK");
					{
						// All name and formation buffers are replaced with new empty ones, so
						// nothing from an earlier selection carries over.
						formationNames = null;
						teamNames = null;
						helpBuffer = null;
						awayName = null;
						GameCanvas.teamNames = new StringBuffer[2];
						GameCanvas.teamNames[0] = new StringBuffer();
						GameCanvas.teamNames[1] = new StringBuffer();
						GameCanvas.helpBuffer = new StringBuffer();
						GameCanvas.awayName = new StringBuffer();
						GameCanvas.formationNames = new StringBuffer[2];
						GameCanvas.formationNames[0] = new StringBuffer();
						GameCanvas.formationNames[1] = new StringBuffer();
						GameCanvas.animationTick = 0;
						// pick two different random teams out of 32
						loadTeam(cursor = Math.abs(GameCanvas.random.nextInt() % 32));
						// The two loadTeam calls run with animationTick at 0 and then at 25, and
						// it is set back to 0 afterwards; keep this order.
						GameCanvas.animationTick = 25;
						// The offset 1 + |nextInt() % 15| ranges from 1 to 15, so the second team
						// never equals the first. For example, cursor 31 with offset 15 gives (31
						// + 15) % 32 = 14.
						loadTeam(altThemeIndex = (cursor + 1 + Math.abs(GameCanvas.random.nextInt() % 15)) % 32);
						GameCanvas.animationTick = 0;
						(GameCanvas.ballTargetX = new int[2])[0] = screenWidth;
						// With the default width of 320, the entries become 320 and 320 + 295 =
						// 615.
						GameCanvas.ballTargetX[1] = GameCanvas.ballTargetX[0] + (screenWidth - 25);
						break block2;
					}
				}
				case 2: {
					if (this.buttonLabels[0] == null) {
						this.buttonLabels[0] = new StringBuffer();
						this.buttonLabels[1] = new StringBuffer();
					}
					this.buttonLabels[0].setLength(0);
					this.buttonLabels[0].append("SELECT");
					this.buttonLabels[1].setLength(0);
					this.buttonLabels[1].append("BACK");
					// Only the team at cursor 0 is loaded; the away name and away formation show
					// "?" placeholders while altThemeIndex is -1.
					altThemeIndex = -1;
					cursor = 0;
					{
						formationNames = null;
						teamNames = null;
						helpBuffer = null;
						awayName = null;
						GameCanvas.teamNames = new StringBuffer[2];
						GameCanvas.teamNames[0] = new StringBuffer();
						GameCanvas.teamNames[1] = new StringBuffer();
						GameCanvas.helpBuffer = new StringBuffer();
						awayName = new StringBuffer("?");
						GameCanvas.formationNames = new StringBuffer[2];
						GameCanvas.formationNames[0] = new StringBuffer();
						GameCanvas.formationNames[1] = new StringBuffer("   ?  ");
						GameCanvas.animationTick = 0;
						loadTeam(cursor);
						break block2;
					}
				}
				case 4: {
					labelOptions = "DIFFICULTY";
					downColorHex = "DURATION";
					hoverColorHex = "FOUL";
					labelColorHex = "EXTRA TIME";
					if (this.buttonLabels[0] == null) {
						this.buttonLabels[0] = new StringBuffer();
						this.buttonLabels[1] = new StringBuffer();
					}
					this.buttonLabels[0].setLength(0);
					this.buttonLabels[0].append("SELECT");
					this.buttonLabels[1].setLength(0);
					this.buttonLabels[1].append("BACK");
					GameCanvas.animationTick = 0;
					cursor = 0;
					// After a match, state 3 has left a value of 5, 10 or 20 here, so anything
					// above 2 is reset to the first option.
					if (difficultyIndex > 2) {
						difficultyIndex = 0;
					}
					break block2;
				}
				case 7:
				case 8: {
					this.initKeyImages();
					if (this.buttonLabels[0] == null) {
						this.buttonLabels[0] = new StringBuffer();
						this.buttonLabels[1] = new StringBuffer();
					}
					this.buttonLabels[0].setLength(0);
					this.buttonLabels[0].append("NEXT");
					this.buttonLabels[1].setLength(0);
					// Screen 8 gets BACK on the second label; screen 7 leaves it empty.
					if (GameCanvas.screenState == 8) {
						this.buttonLabels[1].append("BACK");
					}
					cursor = 0;
					altThemeIndex = 0;
					break block2;
				}
				case 0: {
					// The menu buttons are built only once and reused on later visits. Only the
					// first is given a position here; the others start at (0,0).
					if (this.menuItem1 == null) {
						this.menuItem1 = new MenuButton(69, 216, "/res/menu/new-game.png", "/res/menu/newgame1.png");
						// the continue button is built but not kept
						new MenuButton(0, 0, "/res/menu/continue.png", "/res/menu/continue1.png");
						this.helpItem = new MenuButton(0, 0, "/res/menu/help.png", "/res/menu/help1.png");
						this.aboutItem = new MenuButton(0, 0, "/res/menu/about.png", "/res/menu/about1.png");
						this.exitItem = new MenuButton(0, 0, "/res/menu/exit.png", "/res/menu/exit1.png");
						this.helpButton = new MenuButton(0, 0, "/res/menu/options.png", "/res/menu/options1.png");
					}
					// Ensures at least six slots before the menu screen uses them.
					if (menuPositions == null || menuPositions.length < 6) {
						menuPositions = new int[6];
					}
					if (this.buttonLabels[0] == null) {
						this.buttonLabels[0] = new StringBuffer();
						this.buttonLabels[1] = new StringBuffer();
					}
					this.buttonLabels[0].setLength(0);
					this.buttonLabels[0].append("SELECT");
					this.buttonLabels[1].setLength(0);
					this.buttonLabels[1].append("EXIT");
					GameCanvas.animationTick = 0;
					cursor = 0;
					break block2;
				}
				}

			}
			}
		}
		catch (Exception e) {
			
		}

		{

			// This runs after the try block, so the requested state is stored even when a branch
			// above threw partway.
			gameState = state;
		}
		// Every path therefore ends with animationTick at 0, regardless of the values the branches
		// set.
		GameCanvas.animationTick = 0;
	}
        
}
