/*
 * Draws and manages the canvas of a football game, with most of its state in static fields shared
 * across the class. The constructor switches to full screen, centres a 320 by 240 logical area on
 * the real canvas, and preloads splash, loading, font and menu images. It then marks the intro
 * state and starts a thread that runs this canvas. The text helpers draw strings from bitmap font
 * sheets by shifting the whole sheet under a clip rectangle one glyph wide. releaseImages drops
 * image and sprite references according to gameState and screenState, and startLoading hands
 * loading to a LoadingThread.
 */
import java.io.IOException;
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
    /**
     * Source of the random team picks and of the initial eventType chosen in setGameState.
     */
    /**
     * Shared generator; nextInt() % n can be negative, so results are wrapped in Math.abs where only
     * non-negative offsets are wanted. The unwrapped difficulty-0 shot offset therefore ranges from -50
     * to 50 in steps of 10.
     */
    /**
     * Source of every random choice here; Math.abs(random.nextInt() % n) gives 0..n-1, and
     * random.nextInt() % n alone gives -(n-1)..n-1, which is used as a signed jitter.
     */
    /**
     * Shared generator used for formations, shoot-out aim wrap and keeper dive speeds.
     */
    /**
     * Shared source for every random roll in the loop; `Math.abs` of `nextInt() % n` turns each
     * roll into a value from 0 to n-1.
     */
    public static Random random;
    // key codes of the left and right soft keys
    /**
     * Stored in pendingCommand for the select key, and compared against the absolute key code
     * because soft-key codes are often negative.
     */
    private static int selectCommand = 6;
    private static int backCommand = 7;
    // last key pressed, 0 when handled
    /**
     * updatePossession calls handleCommand directly when this is 53, and sets it to 50 itself
     * before calling handleCommand on the opposing side's charge path.
     */
    /**
     * When nonzero, most states call `handleCommand` at the end of their work; stage 8 sets it to
     * 50 for one call and then clears it.
     */
    /**
     * During the BLOCK prompt (stage 15, eventType 1), a value of 52 fills the left number box black
     * and 54 fills the right one.
     */
    /**
     * The pending command code, where 0 means none; keyPressed ignores new presses until this is
     * cleared back to 0.
     */
    private static int pendingCommand = 0;
    /**
     * Logical drawing size; the constructor centres this area on the real canvas through offsetX
     * and offsetY.
     */
    /**
     * Default screen size; it also drives ballTargetX when the quick-game screen is prepared.
     */
    /**
     * View size in pixels, used to clamp the camera inside the pitch and to place panel elements
     * relative to the camera.
     */
    /**
     * Logical screen size that every layout is drawn against; the canvas is cleared with canvasWidth
     * and canvasHeight, and the logical screen is placed at offsetX, offsetY inside it.
     */
    /**
     * Viewport size; the arrow clamps, the clip rectangle and the radar placement are all measured
     * from it.
     */
    /**
     * Logical play-area size in pixels, used for tiling, clipping, edge thresholds and centring
     * inside the real canvas.
     */
    public static int screenWidth = 320;
    /**
     * Used when players are placed for a restart: team pulls keep them at or above 820 -
     * screenHeight (580 at the default 240), or at or below screenHeight from the top edge.
     */
    public static int screenHeight = 240;
    /**
     * Left edge of the view in pitch coordinates, recomputed from `targetX` on every match pass.
     */
    /**
     * Top-left of the visible window in match world coordinates; the match view translates by its
     * negative, so overlays add cameraX and cameraY to stay fixed on screen.
     */
    /**
     * World position of the viewport's top-left corner; adding it keeps overlays fixed on screen
     * while the world scrolls.
     */
    public static int cameraX;
    public static int cameraY;
    private static int canvasWidth;
    private static int canvasHeight;
    /**
     * Half the gap between canvas and logical size, computed once in the constructor; it is
     * negative on an axis where the canvas is smaller than the logical area.
     */
    /**
     * Offsets that centre the logical screen inside the canvas, recomputed by sizeChanged.
     */
    private static int offsetX;
    private static int offsetY;
    /**
     * Match sub-state read while gameState is 3; this method handles 0, 1, 4, 5, 6, 7, 10 and 15,
     * and mode 15 is the one driven by eventType, countdown and ballTargetX.
     */
    /**
     * Stage machine. applyRules and the tackle code act only in 1. Goals set 5 (top) or 6
     * (bottom), an exit sets 2, goal-area restarts set 3 or 4, and a possession handover sets 7 or
     * 8. Movement needs a value above 0, and updateKickOff advances players only in 10.
     */
    /**
     * updatePossession does nothing unless this is 1; a pocket capture sets it to 3 or 4 (pocket
     * index + 3).
     */
    /**
     * Match sub-state read by the inner switch when `gameState` is 3; 15 also skips `sortPlayers`.
     */
    /**
     * Selects the match overlay in paint: 0 plain play, 1 countdown bar, 5 and 6 blinking score, 7 and
     * 8 FOUL, 9 half-time banner, 10 NEXT HALF, 15 set-piece events.
     */
    /**
     * Current stage; drawScene compares it with 1, 5, 6 and 15 to switch cannon offsets, shadow
     * rules and indicators.
     */
    private static int stage;

    /**
     * Menu page shown while gameState is 2: 0 main list, 1 and 2 team picking, 4 option rows, 5 a
     * clamped list, 7 and 8 a page showing both chosen flags.
     */
    /**
     * Selects the menu screen while `gameState` is 2; values 0 to 8 are handled.
     */
    /**
     * Sub-screen inside gameState 2: 0 main menu, 1 chosen teams, 2 team picker, 4 options, 5 help, 6
     * about, 7 and 8 kit choice.
     */
    public static int screenState = 0;
    /**
     * The constructor sets this to gameStateIntro before the thread starts. releaseImages does
     * nothing for 1, releases menu images for 2 only under certain screenState values, releases
     * sprite arrays for 3 to 5, and resets it to 0 after any release.
     */
    /**
     * Starts at 0 and is set to 2 by initKitImages. Being private, it can change only inside this
     * class.
     */
    /**
     * Top-level state that picks the branch of each pass; the match sets it to 5 at full time.
     */
    /**
     * Top-level mode for paint: 0 loading, 1 splash, 2 menus, 3 and 5 match, 4 pause strip; 5 also
     * brings up the result panel.
     */
    private static int gameState = 0;
    private static final int gameStateIntro = 1;

    /**
     * The loop keeps running only while the thread executing `run` is this one, so assigning
     * another value to it ends the loop after the current pass.
     */
    private Thread gameThread;
    /**
     * How long the current pass took before sleeping.
     */
    private static long frameElapsedMs;
    /**
     * currentMillis, clockStartMillis and baseGameTime feed clock: baseGameTime plus whole
     * seconds since clockStartMillis.
     */
    /**
     * Start time of the current pass; it is used for frame pacing and for the match clock.
     */
    private static long currentMillis;
    /**
     * Compared with duration * 60 when soft key 2 skips ahead in mode 15.
     */
    /**
     * Match clock in whole seconds, derived in stage 1 as `baseGameTime` plus the wall-clock
     * seconds since `clockStartMillis`.
     */
    /**
     * Read two ways: as the fill width in pixels of the 156-pixel loading bar, and as seconds for the
     * match clock, where 125 shows 02:05.
     */
    public static long clock;
    /**
     * Wall-clock milliseconds at the moment the match clock was last frozen; every non-playing
     * stage resets it each pass so no time builds up.
     */
    private static long clockStartMillis;
    /**
     * Clock value captured together with `clockStartMillis`, so play resumes from where it stopped.
     */
    private static long baseGameTime;
    private CartoonFootBallMidlet midlet;
    private Image splashImage;
    public Image menuBackground;
    public Image optionValues;
    public Image arrowsImage;
    public Image flagsImage;
    private Image matchFlagsImage;
    /**
     * Indexed [slot][variant] like the colour tables; null until initKitImages first runs, then
     * reused and overwritten on each complete call.
     */
    /**
     * Set to null just before a new LoadingThread is started from the team confirmation page.
     */
    private Image[][] kitImages;

    /**
     * Holds two triples of integers: entries 0 to 2 belong to the first team slot and 3 to 5 to
     * the second, so it needs at least six entries or loadTeam throws
     * ArrayIndexOutOfBoundsException.
     */
    /**
     * Six vertical offsets slid into place on menu screen 0; row i comes to rest at 50 + i * 23.
     */
    private static int[] menuPositions;
    /**
     * Cycles through 0 to 2 from the options page; in play it adds to the kicked ball speed, and in
     * mode 15 it is reused as a one-shot choice.
     */
    /**
     * Besides its own use, updatePenalty reuses this as the keeper dive direction: 0 tracks the
     * ball, 1 dives right, 2 dives left.
     */
    /**
     * Opponent skill from 0 to 2; it raises the odds of firing, tackling and turning.
     */
    /**
     * Index of the strip taken from the five-strip optionValues image on the first options row, so
     * it is expected to be 0 to 4.
     */
    public static int difficulty;
    /**
     * On the options screen this holds an option index of 0 to 2. Entering state 3 rewrites it in
     * place as 5, 10 or 20.
     */
    /**
     * Cycles through 0 to 2; the time limit checked here is duration * 60.
     */
    /**
     * Match length in minutes: play ends once `clock` reaches `duration * 60`, and
     * its tens digit picks the half-time point.
     */
    /**
     * Match-length choice on the options screen: 0, 1 and 2 print 5, 10 and 20 MIN; any other value
     * prints nothing.
     */
    public static int duration;
    /**
     * Besides turning fouls on, it widens the angle check an opponent must pass to tackle, from
     * under 110 to 135 or less when false.
     */
    private static boolean foulsOn;
    /**
     * A one-time grant: a draw at full time while it is true adds two minutes and clears it.
     */
    private static boolean extraTimeOn;
    /**
     * Display names for the two slots, index 0 first and 1 second; both buffers must be non-null
     * because loadTeam calls setLength and append on them without any check.
     */
    private static StringBuffer[] teamNames;
    /**
     * Receives the three-letter code of the team in the first slot, for example ARG for case 0.
     */
    private static StringBuffer homeCode;
    /**
     * Receives the three-letter code of the team in the second slot, the counterpart of
     * homeCode.
     */
    private static StringBuffer awayCode;
    /**
     * Formation strings per slot, index 0 first and 1 second, each one of 1-3-2, 1-2-3 or 2-1-3 in
     * the table below.
     */
    private static StringBuffer[] formationNames;
    /**
     * Count of kicks taken by each side, not goals; each is also the bit position for the next
     * result bit in homeKickMask and awayKickMask.
     */
    /**
     * Number of rows in the penalty table; the layout is sized for 10, and each row fewer shortens the
     * table by 17 pixels.
     */
    private static int homeKicks = 0;
    private static int awayKicks = 0;
    /**
     * Bit n is set when the home side scored with its kick number n.
     */
    /**
     * A set bit s marks the home kick of row s in the penalty table with sprite frame 1; a clear bit
     * draws a short dash.
     */
    private static int homeKickMask = 0;
    /**
     * Bit n is set when the away side scored with its kick number n.
     */
    /**
     * Same as homeKickMask for the away column, using sprite frame 2.
     */
    private static int awayKickMask = 0;
    public Image scoreBoardImage;
    public Image goalBannerImage;
    public Image markerImage;
    public Image arrowImage;
    public Image actionIcon;
    public Image ballShadowImage;
    public Image playerShadowImage;
    public Image grassImage;
    public Sprite ballSprite;
    public Sprite bottomGoalSprite;
    public Sprite topGoalSprite;
    /**
     * Indexed [team][column]. The team index is 0 or 1 from the player's half of players, and the
     * column (0 to 4) comes from the player's direction.
     */
    public Sprite[][] runSprites;
    public Sprite[][] kickSprites;
    public Sprite[][] standSprites;
    /**
     * One per team, shared by every direction, so its transform is set again before each use.
     */
    public Sprite[] throwSprites;
    public Sprite[][] tackleSprites;
    public Sprite[][] downSprites;
    /**
     * Parallel to keepers: element 0 paints keepers[0] and element 1 paints keepers[1].
     */
    public Sprite[] keeperSprites;
    /**
     * leftBound and rightBound are angle thresholds. applyRules compares them with the angle from
     * (50,70) and from (528,70) to the puck to decide whether it has crossed the left or right
     * side.
     */
    /**
     * Angle in degrees along which placeRestart puts the new active unit from the corner point (50,
     * 70) when ball.exitSide is 3; rightBound plays the same role from (528, 70) for exitSide 2.
     */
    /**
     * Angle limits of the lines drawn from (50, 70) and (528, 70); a player whose angle from those
     * points passes the limit is pulled back onto the line.
     */
    private int leftBound;
    private int rightBound;
    /**
     * Reset to 0 by initKitImages only after all four images are built.
     */
    /**
     * Acts as the slot selector for loadTeam: any value under 20, negatives included, picks the
     * first slot, and 20 or anything larger picks the second.
     */
    /**
     * Counter with several meanings: on team picking below 20 means the first team is still being
     * chosen and 25 marks the opponent stage; 500 marks a finished reset in mode 0; its parity paces
     * kick charging and stamina drain.
     */
    /**
     * Frame counter shared by all update methods. Its low bit halves the rate of jitter and puck
     * animation. updateKickOff picks its scripted step from its range, and goals, exits and
     * restarts reset it to 0.
     */
    /**
     * Frame counter raised once per pass before the state switch; states read it as passes since
     * they last reset it and often wrap or rewind it.
     */
    private static int animationTick;
    /**
     * One entry per slot, which the switch sets to 0, 1 or 2. A slot whose index matches no case
     * keeps its earlier value, which starts at 0.
     */
    /**
     * Entry 0 picks the layout for players 0 to 5 and entry 1 for players 6 to 11. A value outside
     * 0 to 2 hits the default case and leaves those saved positions unchanged.
     */
    private static int[] formationIndex = new int[2];
    /**
     * Target point; players are turned toward it in mode 0, and in mode 15 it is set to x 289 at a
     * keeper's y.
     */
    /**
     * targetX and targetY form a trailing point that follows the held puck at 2 units per frame.
     * It is snapped onto the puck at each goal-area restart.
     */
    /**
     * Copies of the aimer position taken after a placement or a pocket capture; targetY is set in
     * the same places.
     */
    /**
     * Point the camera centres on, clamped so the view stays inside the pitch.
     */
    private static int targetX;
    private static int targetY;
    /**
     * sortKeys is scratch space for sortPlayers. drawOrder and distanceOrder receive the player
     * indices ordered by y and by distances[]. All four arrays are read with the players' indices,
     * so they must be as long as players.
     */
    public static int[] sortKeys;
    /**
     * Indices into players, painted in this order, so later entries overlap earlier ones; it must
     * hold at least players.length entries.
     */
    public static int[] drawOrder;
    /**
     * Player indices scanned in order when control switches; the first entry below 6 that differs
     * from cursor wins.
     */
    /**
     * Visiting order for orderPlayers; each entry is an index into players, and it decides which
     * two units of each side count as the first two and get direct orders.
     */
    public static int[] distanceOrder;
    /**
     * Per-player distances; a pass receiver must come in under 820.
     */
    /**
     * Per-unit values used when choosing a target: placeRestart picks the smallest one below 820,
     * updatePossession the largest one above 0.
     */
    /**
     * Per-player distance, indexed like players; only entries below 820 qualify as pass targets.
     */
    /**
     * Per-player distance from the ball, refilled on every stage 1 pass.
     */
    public static int[] distances;
    /**
     * Side of the last kicker, found as activeIndex / 6, so indices 0 to 5 give 0 and 6 to 11 give 1.
     */
    /**
     * Team in possession after a tackle: 0 when the tackler's index is 5 or less, 1 when it is
     * above 5. applyRules uses it to choose between a plain exit and a goal-area restart.
     */
    /**
     * Side (0 or 1) of the last unit given the active role; placeRestart hands the role to the
     * opposite side, so it expects 0 or 1 here.
     */
    /**
     * Team that received the kickoff: 0 after stage 3, 1 after stage 4.
     */
    /**
     * 0 picks the first team's colour for the trail dots; any other value takes the second-team
     * colour rules.
     */
    private static int activeTeam = -1;
    /**
     * Index of a player the movement loop skips entirely. At -1 no player is skipped.
     */
    /**
     * Index of the unit the active unit aims at, or -1 when none was chosen.
     */
    /**
     * Player chosen to receive a kickoff; set back to -1 when the ball comes to rest.
     */
    private static int targetIndex = -1;
    /**
     * Index into players of the one holding the ball, -1 when nobody does.
     */
    /**
     * Index of the player holding the puck, or -1 when it is loose. A tackle clears it, and a
     * handover or updateKickOff sets it.
     */
    /**
     * Index of the unit holding the active role, or -1 when none does; values below 6 mean side 0
     * and 6 up mean side 1.
     */
    /**
     * Player holding the ball, or -1 for none; 0 to 5 is the first team and 6 and up the second,
     * which the opponent logic steers.
     */
    /**
     * Any value other than -1 up to 5 shows the arrow above markedMate; -1 or above 5 shows
     * the directional arrow around the target instead.
     */
    public static int activeIndex = -1;
    /**
     * Team mate picked for a pass, -1 when none qualifies.
     */
    /**
     * Nearest teammate in front of a team-0 holder, as found at the end of updatePlayers. It is -1
     * when no teammate is within 90 degrees of the holder's heading.
     */
    private static int markedMate = -1;
    /**
     * Byte counter that times the rolling ball's slowdown; cleared when the ball stops.
     */
    private static byte animTick;
    /**
     * Kick phase: this method sets 1 while power charges and reacts to 2 by releasing the kick,
     * after which it returns to 0.
     */
    /**
     * Set to 2 by keyReleased when it was 1, which keeps the pending command alive through that
     * release.
     */
    private static byte chargeState;
    /**
     * Turn in mode 15: -1 before the start, 0 or 1 once chosen at random, and 5 ends the mode on
     * soft key 1.
     */
    /**
     * Selects which scripted player updateKickOff moves and then gives the puck to: 0 picks player
     * 4, 1 picks player 10.
     */
    /**
     * Flipped between 0 and 1 each time the half-time walk-off ends.
     */
    /**
     * Chooses the stage 15 overlay: 0 shoot, 1 block, 3, 33, 4 and 44 kick results, 5 shootout table,
     * -1 kick-count chooser.
     */
    private static byte eventType;
    /**
     * Holds the last measured pass distance from distanceAtAngle.
     */
    /**
     * Full planned flight length of the current kick; hop lengths are set as percentages of it.
     */
    private static int kickLength;
    /**
     * homeScore and awayScore are raised when the puck enters the top mouth and the bottom mouth,
     * in stage 1 only.
     */
    /**
     * Goals in the shoot-out, raised when the ball enters the top or the bottom goal mouth.
     */
    private static int homeScore;
    private static int awayScore;
    /**
     * Halved on each post bounce and copied into kickLength. It is cleared on a goal and at the
     * start of every updateKickOff call.
     */
    /**
     * updatePossession runs its handover scan when this is 0, or when it equals 20% or 10% of
     * kickLength in integer arithmetic.
     */
    /**
     * Length a flight may travel; ball.distance is clamped to it and the arc is scaled over it.
     */
    /**
     * Length of the current airborne hop; any value above zero means the ball is in the air and 0
     * means it rolls.
     */
    /**
     * When above 0, ballShadowImage is drawn centred on ball.groundX/groundY under everything else
     * drawBall paints.
     */
    public static int hopLength;
    /**
     * Peak height of the current hop; `arcOffset` is the lift applied to `ball.y` this pass.
     */
    private static int arcAmplitude;
    /**
     * applyRules does nothing unless this is above -40. Post bounces and the bottom goal also
     * need it above -35.
     */
    /**
     * Compared with thresholds that widen with difficulty, both for the side-1 decision in
     * updatePossession and for pocket capture.
     */
    /**
     * In stage 1, values below -30 move the cannon shadow and the bottom cannon sprite by half its
     * magnitude.
     */
    private static int arcOffset;
    /**
     * Element 0 sweeps 0 to 430 as the penalty aim and is folded into the range 190 to 405 when
     * the kick is taken.
     */
    /**
     * Shared coordinate arrays reused for the ball's trail points, menu slide positions, the end
     * panel and the circle target in the goal stages.
     */
    /**
     * x positions of the two flags on the chosen-teams screen; during the shoot prompt, index 0 also
     * drives the aim marker.
     */
    /**
     * Paired with menuY by index as the centres of the trail dots; menuY must be at least as long.
     */
    public static int[] ballTargetX;
    public static int[] menuY;
    /**
     * Angle of each player around the centre circle during stages 5 and 6.
     */
    public static int[] phaseAngles;
    /**
     * In mode 1 it drains while running; in mode 15 before the start, keys cycle it within 2 to 10.
     */
    /**
     * While canSprint is false this rises once per updatePlayers call. Starting from 30, the low
     * eight bits wrap to 0 after 226 calls, which restores canSprint and resets this to 30.
     */
    /**
     * Kicks per side; the shoot-out ends when homeKicks plus awayKicks reaches twice this, 60
     * kicks.
     */
    /**
     * Width in pixels of the green bar inside a 30-pixel frame in stage 1, so 30 is a full bar; the
     * kick-count chooser prints it as a number.
     */
    private static int countdown = 30;
    /**
     * The formation branch writes indices 0 to 11, so the array needs at least twelve entries
     * there. The stage 15 branch instead splits all entries at index 6.
     */
    /**
     * Indices 0 to 5 form one side and 6 up the other; speed -75 marks a player who is aiming, and
     * -25 is set on the player who just kicked.
     */
    /**
     * Indices 0–5 form one team and 6 and up the other, as the activeTeam and distanceOrder tests
     * show. Indices 4 and 10 are driven directly by updateKickOff.
     */
    /**
     * Both sides in one array; loops over players.length >> 1 cover side 0, and loops starting at
     * 6 cover side 1, so the code relies on 6 units per side.
     */
    /**
     * Indices 0 to 5 are one team and 6 upward the other, so index / 6 gives the team.
     */
    /**
     * Twelve entries in practice: the first half is one team, indices from 6 the other.
     */
    /**
     * Only the speed of entries 0 and 6 is read here, to show the shoot and block prompts while that
     * speed is not above 0.
     */
    /**
     * The first half (length >> 1) is the first team and the rest the second team; the team
     * decides colour and sprite set.
     */
    public static Projectile[] players;
    /**
     * Two markers recentred at x 289. Index 1 is used at the top end (y 75) and index 0 at the
     * bottom end (y 710).
     */
    /**
     * Only keepers 0 and 1 can ever capture the aimer; updatePossession tests every entry, but the
     * direction check accepts no other index.
     */
    /**
     * Index 0 is the bottom goalkeeper (home y 715), index 1 the top one (home y 75).
     */
    /**
     * Two entries, index 0 near y 710 and index 1 near y 75; the ball is carried with one of them
     * before a kickoff.
     */
    /**
     * Element 0 is drawn below the camera threshold in the first team's colour, element 1 near the
     * top in the second team's colour.
     */
    public static Projectile[] keepers;
    public static Projectile currentTeam;
    /**
     * Shared aim point; its x and y, exitSide, speed and angle are read and written by all three
     * methods.
     */
    public static PlayerState ball;
    private boolean radarVisible;
    /**
     * Cleared whenever a goal is scored.
     */
    /**
     * When true, airborne passes fill the trail arrays behind the ball; most stages clear it.
     */
    private boolean aimed;
    /**
     * Cleared when stamina runs out, after which down only gives walkSpeed; nothing in this method
     * sets it back.
     */
    private boolean canSprint = true;
    /**
     * Two labels that each screen rewrites with setLength(0) and append. Whichever branch first
     * finds them null allocates them.
     */
    /**
     * Labels for the two soft keys, allocated on first use and rewritten in place with setLength(0)
     * and append.
     */
    /**
     * The first label is rewritten to "MENU" when the match ends.
     */
    /**
     * Soft-key labels: index 0 is drawn at the bottom left and index 1 at the bottom right.
     */
    private StringBuffer[] buttonLabels = new StringBuffer[2];
    /**
     * Selects the colour case for slot 0. The default -1 matches no case, so slot 0 then keeps the
     * zeros of freshly allocated tables, and template pixels matching a key become 0 in both
     * slot-0 images.
     */
    /**
     * Reused for the main menu cursor, the first chosen team, the option row, and the player under
     * control in play.
     */
    /**
     * Player index that collisions treat gently. players[cursor] is written on exits and tackles,
     * so it must hold a valid index whenever those paths run.
     */
    /**
     * Multi-use index: own flag cell in the grid, selected row on the options and kick screens, scroll
     * step on help, and home kit on the kit screen.
     */
    /**
     * Index into players of the highlighted player; -1 turns off the whole first pass of
     * drawScene.
     */
    /**
     * Index into players of the selected one; a negative value means none is selected, and
     * keyReleased then skips the speed change.
     */
    public static int cursor = -1;
    /**
     * Selects the colour case for slot 1; as with cursor, only values 0 to 31 pick a colour set.
     */
    /**
     * Reused for the second team index, kick power, the mode-15 charge and a 0/1 toggle on the
     * confirmation pages.
     */
    /**
     * Read as the kick charge: it sets shot speed, lob height and whether a weak tap goes to
     * markedMate.
     */
    /**
     * Partner of cursor: opponent flag cell (negative while none is chosen), away kit index, and fill
     * width of the shot bar.
     */
    /**
     * Above 0 draws a ring under the target (red above 10, white otherwise) and hides the active
     * player's shadow.
     */
    public static int altThemeIndex;
    /**
     * Indexed [slot][variant]: slot 0 comes from cursor and slot 1 from altThemeIndex. Holds ARGB
     * ints in the form getRGB returns, written straight into pixel buffers wherever a top-row
     * template pixel equals labelOptions.
     */
    public static int[][] keyUpColors;
    /**
     * Same layout; replaces top-row template pixels equal to downColorHex.
     */
    /**
     * Indexed [team][0 or 1] as primary and secondary colours; the second team switches to another
     * colour when its primary matches the first team's.
     */
    public static int[][] keyDownColors;
    /**
     * Same layout; replaces top-row template pixels equal to hoverColorHex.
     */
    public static int[][] keyHoverColors;
    /**
     * Same layout; replaces pixels in rows 19 and below that equal labelColorHex.
     */
    public static int[][] labelColors;
    /**
     * Same layout; replaces pixels in rows 19 and below that equal labelBack.
     */
    public static int[][] labelBackColors;
    /**
     * Lower-case hex of the template's first pixel. Pixels with exactly this value become 0 in all
     * four images.
     */
    public static String baseColorHex;
    /**
     * Hex key read from template index 183; matched only in rows 0 to 18.
     */
    /**
     * Text of the first options row; the help screen also wraps this same string as its body.
     */
    public static String labelOptions;
    /**
     * Printed as the labels of options rows two to four, together with the next two fields.
     */
    public static String downColorHex;
    public static String hoverColorHex;
    public static String labelColorHex;
    public static String labelBack;
    private Image loadingBackground;
    private Image smallFont;
    private Image numberFont;
    private Image[] menuFonts;
    public Image vsImage;
    private Image loadingBallImage;
    private Image loadingBallShadow;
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
    private volatile boolean dirty;

    /**
     * Speed given to players after a collision or on recovering from a tackle, and to the scripted
     * runner in updateKickOff.
     */
    /**
     * Default speed for ordinary orders and also the divisor that turns a patrol distance into a
     * life count, so it must not be 0.
     */
    /**
     * Used as the walking speed given to players after kick-off and some kicks.
     */
    /**
     * Speed given to players during walk-ins, walk-offs and resets.
     */
    public static byte walkSpeed = 2;

    /**
     * Running speed whose players pause when their life counter runs out. A holder at this speed
     * or faster also animates the puck on every frame.
     */
    /**
     * Speed used for the long runs that orderPlayers orders while side 0 holds the active role.
     */
    /**
     * Speed a goalkeeper uses when running out to a loose ball.
     */
    /**
     * Speed given to players heading for the centre circle; any other speed marks a player already
     * riding it.
     */
    private static byte runSpeed = 3;
    /**
     * Speed used for one advance step of a tackling player, whose stored speed of -75 only marks
     * the lunge.
     */
    private static byte lungeSpeed = 4;
    private MenuButton newGameItem;
    private MenuButton optionsItem;
    private MenuButton helpItem;
    private MenuButton aboutItem;
    private MenuButton exitItem;
    private MenuButton backButton;
    /**
     * Main menu row, wrapped to 0 to 4 by up and down.
     */
    /**
     * Which main-menu item, 0 to 4, is redrawn highlighted.
     */
    private int menuIndex;
    private Image nameImage;
    private boolean busy = false;
    private Image aboutImage;
    /**
     * True until the menus are first painted; it picks the image-backed loading screen over the green
     * one used when loading is shown again later.
     */
    private boolean introActive = true;
    private Image helpTitle;
    private Image optionsTitle;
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
    private static short[] tangentTable = new short[]{0, 18, 36, 54, 72,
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
            this.targetX = 289;
            this.targetY = 410;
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
            splashImage = Image.createImage("/res/splash.png");

            // Loading ball images
            loadingBallImage = Image.createImage("/res/loadingBall.png");
            loadingBallShadow = Image.createImage("/res/loadingBallShad.png");

            // Preload fonts
            menuFonts = new Image[2];
            menuFonts[0] = Image.createImage("/res/menuFont0.png");
            menuFonts[1] = Image.createImage("/res/menuFont1.png");

            smallFont = Image.createImage("/res/font0.png");
            numberFont = Image.createImage("/res/number.png");

            // Menu
            nameImage = Image.createImage("/res/menu/name.png");
            Image.createImage("/res/menu/box.png");
            backButton = new MenuButton(237,213, "/res/menu/back.png", "/res/menu/back1.png");

            helpTitle = Image.createImage("/res/menu/help1.png");
            optionsTitle = Image.createImage("/res/menu/options1.png");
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
        // Each byte of the platform-default encoding is one glyph, so characters outside 33 to 126
        // other than newline and space are skipped without moving the pen.
        int length = (bytes = text.getBytes()).length;
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();

        for(int index = 0; index < length; ++index)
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
        int length = (bytes = text.getBytes()).length;
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();

        for(int index = 0; index < length; ++index)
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
                            this.flagsImage = null;
                            this.optionValues = null;
                            menuPositions = null;
                            formationNames = null;
                            this.menuBackground = null;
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
                    throwSprites = null;
                    standSprites = null;
                    kickSprites = null;
                    runSprites = null;
                    downSprites = null;
                    tackleSprites = null;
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

    private void startLoading()
    {
        // clock is reset before the loader starts, so the new thread begins from zero
        // elapsed time.
        clock = 0L;
        new LoadingThread(this).start();
    }

    /*
     * Recolours one key template image into four palette variants for the canvas. initKitImages
     * picks colour sets from a hard-coded switch for two slots, one chosen by cursor and one by
     * altThemeIndex. It stores them in five static [slot][variant] tables. It then loads the template,
     * reads six sample pixels as colour keys, and rewrites every matching pixel in four copies of the
     * pixel data, turning the base key colour transparent. The four results land in
     * kitImages[slot][variant], then animationTick is reset and gameState becomes 2.
     */
    /**
     * A Runnable canvas whose shared state is mostly static, so every instance sees the same colour
     * tables and key strings, while kitImages and ballShadowImage belong to each instance.
     */

    // Builds four recoloured copies of the key image, one per theme slot and variant
    private void initKitImages() throws IOException {
        // All five tables are reallocated on every call. A slot whose index matches no case
        // therefore holds zeros rather than colours left over from an earlier call.
        keyUpColors = new int[2][2];
        keyDownColors = new int[2][2];
        keyHoverColors = new int[2][2];
        labelColors = new int[2][2];
        labelBackColors = new int[2][2];
        // team starts as cursor for slot 0 and switches to altThemeIndex once slot reaches 1. It is
        // never reset, so slot 0 must be processed first.
        int team = cursor;
        byte slot = 0;
        while (slot < 2) {
            if (slot == 1) {
                team = altThemeIndex;
            }
            // Each case fills variant 0 and variant 1 of all five tables for the slot. Example with
            // cursor 0 and altThemeIndex 3: keyUpColors[0][0] becomes -16050660 and
            // keyUpColors[1][0] becomes -6711138, so the same template pixel turns into different
            // values in the slot-0 and slot-1 images.
            switch (team) {
                case 0:
                    keyUpColors[slot][0] = -16050660;
                    keyDownColors[slot][0] = -15589593;
                    // Down and hover are equal for variant 0 here but differ for variant 1
                    // (-12943162 vs -2299655). Pixels keyed by downColorHex and hoverColorHex
                    // therefore look identical only in variant 0.
                    keyHoverColors[slot][0] = -15589593;
                    labelColors[slot][0] = -16446191;
                    labelBackColors[slot][0] = -14733768;
                    keyUpColors[slot][1] = -16628610;
                    keyDownColors[slot][1] = -12943162;
                    keyHoverColors[slot][1] = -2299655;
                    labelColors[slot][1] = -16050660;
                    labelBackColors[slot][1] = -14733768;
                    formationIndex[slot] = 0;
                    break;
                case 1:
                    keyUpColors[slot][0] = -7533568;
                    keyDownColors[slot][0] = -3924476;
                    keyHoverColors[slot][0] = -3924476;
                    labelColors[slot][0] = -15185746;
                    labelBackColors[slot][0] = -11369233;
                    keyUpColors[slot][1] = -6711138;
                    keyDownColors[slot][1] = -15185746;
                    keyHoverColors[slot][1] = -2299655;
                    labelColors[slot][1] = -15185746;
                    labelBackColors[slot][1] = -11369233;
                    formationIndex[slot] = 1;
                    break;
                case 2:
                    keyUpColors[slot][0] = -6711138;
                    keyDownColors[slot][0] = -2737856;
                    // Unlike case 0, variant 0 here gives distinct down and hover values, while
                    // variant 1 gives the same value to both.
                    keyHoverColors[slot][0] = -525318;
                    labelColors[slot][0] = -15066854;
                    labelBackColors[slot][0] = -11711667;
                    keyUpColors[slot][1] = -15066854;
                    keyDownColors[slot][1] = -13225421;
                    keyHoverColors[slot][1] = -13225421;
                    labelColors[slot][1] = -4276288;
                    labelBackColors[slot][1] = -2299655;
                    formationIndex[slot] = 0;
                    break;
                case 3:
                    keyUpColors[slot][0] = -6711138;
                    keyDownColors[slot][0] = -4586737;
                    // Hover -1 differs from down -4586737 only in variant 0; variant 1 uses
                    // -657670 for both.
                    keyHoverColors[slot][0] = -1;
                    labelColors[slot][0] = -4586737;
                    labelBackColors[slot][0] = -1497549;
                    keyUpColors[slot][1] = -6711138;
                    keyDownColors[slot][1] = -657670;
                    keyHoverColors[slot][1] = -657670;
                    labelColors[slot][1] = -4586737;
                    labelBackColors[slot][1] = -1497549;
                    formationIndex[slot] = 1;
                    break;
                case 4:
                    keyUpColors[slot][0] = -4718315;
                    keyDownColors[slot][0] = -1637347;
                    keyHoverColors[slot][0] = -1637347;
                    labelColors[slot][0] = -4586737;
                    labelBackColors[slot][0] = -1497549;
                    keyUpColors[slot][1] = -407424;
                    keyDownColors[slot][1] = -657670;
                    keyHoverColors[slot][1] = -657670;
                    labelColors[slot][1] = -4586737;
                    labelBackColors[slot][1] = -1497549;
                    formationIndex[slot] = 2;
                    break;
                case 5:
                    keyUpColors[slot][0] = -3886076;
                    keyDownColors[slot][0] = -4608;
                    keyHoverColors[slot][0] = -4608;
                    labelColors[slot][0] = -15524193;
                    labelBackColors[slot][0] = -16753921;
                    keyUpColors[slot][1] = -15921315;
                    keyDownColors[slot][1] = -16711228;
                    keyHoverColors[slot][1] = -16711228;
                    labelColors[slot][1] = -4276288;
                    labelBackColors[slot][1] = -591107;
                    formationIndex[slot] = 2;
                    break;
                case 6:
                    keyUpColors[slot][0] = -6710374;
                    keyDownColors[slot][0] = -1907485;
                    keyHoverColors[slot][0] = -1907485;
                    labelColors[slot][0] = -15132135;
                    labelBackColors[slot][0] = -11447727;
                    keyUpColors[slot][1] = -6160384;
                    keyDownColors[slot][1] = -2090984;
                    keyHoverColors[slot][1] = -2090984;
                    labelColors[slot][1] = -6160384;
                    labelBackColors[slot][1] = -2090984;
                    formationIndex[slot] = 0;
                    break;
                case 7:
                    keyUpColors[slot][0] = -7466750;
                    keyDownColors[slot][0] = -2746368;
                    keyHoverColors[slot][0] = -2746368;
                    labelColors[slot][0] = -4276288;
                    labelBackColors[slot][0] = -1;
                    keyUpColors[slot][1] = -4276288;
                    keyDownColors[slot][1] = -1;
                    keyHoverColors[slot][1] = -1;
                    labelColors[slot][1] = -4276288;
                    labelBackColors[slot][1] = -1;
                    formationIndex[slot] = 2;
                    break;
                case 8:
                    keyUpColors[slot][0] = -5489663;
                    keyDownColors[slot][0] = -697848;
                    keyHoverColors[slot][0] = -697848;
                    labelColors[slot][0] = -5489663;
                    labelBackColors[slot][0] = -697848;
                    keyUpColors[slot][1] = -4276288;
                    keyDownColors[slot][1] = -16151957;
                    keyHoverColors[slot][1] = -16151957;
                    labelColors[slot][1] = -4276288;
                    labelBackColors[slot][1] = -1;
                    formationIndex[slot] = 0;
                    break;
                case 9:
                    keyUpColors[slot][0] = -5800704;
                    keyDownColors[slot][0] = -670932;
                    keyHoverColors[slot][0] = -670932;
                    labelColors[slot][0] = -15652834;
                    labelBackColors[slot][0] = -13212849;
                    keyUpColors[slot][1] = -16184032;
                    keyDownColors[slot][1] = -15328197;
                    keyHoverColors[slot][1] = -15328197;
                    labelColors[slot][1] = -4276288;
                    labelBackColors[slot][1] = -1;
                    formationIndex[slot] = 0;
                    break;
                case 10:
                    keyUpColors[slot][0] = -16698227;
                    keyDownColors[slot][0] = -14462043;
                    keyHoverColors[slot][0] = -14462043;
                    labelColors[slot][0] = -16698227;
                    labelBackColors[slot][0] = -16698227;
                    keyUpColors[slot][1] = -4276288;
                    keyDownColors[slot][1] = -1;
                    keyHoverColors[slot][1] = -1;
                    labelColors[slot][1] = -4276288;
                    labelBackColors[slot][1] = -1;
                    formationIndex[slot] = 0;
                    break;
                case 11:
                    keyUpColors[slot][0] = -7405306;
                    keyDownColors[slot][0] = -328452;
                    keyHoverColors[slot][0] = -328452;
                    labelColors[slot][0] = -7405306;
                    labelBackColors[slot][0] = -3210228;
                    keyUpColors[slot][1] = -4276288;
                    keyDownColors[slot][1] = -1;
                    keyHoverColors[slot][1] = -1;
                    labelColors[slot][1] = -4276288;
                    labelBackColors[slot][1] = -1;
                    formationIndex[slot] = 2;
                    break;
                case 12:
                    keyUpColors[slot][0] = -7405306;
                    keyDownColors[slot][0] = -3210228;
                    keyHoverColors[slot][0] = -3210228;
                    labelColors[slot][0] = -4276288;
                    labelBackColors[slot][0] = -1;
                    keyUpColors[slot][1] = -4276288;
                    keyDownColors[slot][1] = -3210228;
                    keyHoverColors[slot][1] = -1;
                    labelColors[slot][1] = -4276288;
                    labelBackColors[slot][1] = -1;
                    formationIndex[slot] = 2;
                    break;
                case 13:
                    keyUpColors[slot][0] = -4744192;
                    keyDownColors[slot][0] = -929249;
                    keyHoverColors[slot][0] = -929249;
                    labelColors[slot][0] = -16699739;
                    labelBackColors[slot][0] = -15118632;
                    keyUpColors[slot][1] = -16382459;
                    keyDownColors[slot][1] = -15198186;
                    keyHoverColors[slot][1] = -15198186;
                    labelColors[slot][1] = -4276288;
                    labelBackColors[slot][1] = -1;
                    formationIndex[slot] = 0;
                    break;
                case 14:
                    keyUpColors[slot][0] = -5701362;
                    keyDownColors[slot][0] = -2554858;
                    keyHoverColors[slot][0] = -2554858;
                    labelColors[slot][0] = -4276288;
                    labelBackColors[slot][0] = -1;
                    keyUpColors[slot][1] = -2709504;
                    keyDownColors[slot][1] = -1191311;
                    keyHoverColors[slot][1] = -1191311;
                    labelColors[slot][1] = -15461876;
                    labelBackColors[slot][1] = -13553619;
                    formationIndex[slot] = 2;
                    break;
                case 15:
                    keyUpColors[slot][0] = -5525842;
                    keyDownColors[slot][0] = -16759861;
                    keyHoverColors[slot][0] = -16759861;
                    labelColors[slot][0] = -5525842;
                    labelBackColors[slot][0] = -1;
                    keyUpColors[slot][1] = -5172736;
                    keyDownColors[slot][1] = -920846;
                    keyHoverColors[slot][1] = -920846;
                    labelColors[slot][1] = -5172736;
                    labelBackColors[slot][1] = -65536;
                    formationIndex[slot] = 2;
                    break;
                case 16:
                    // Variant 0 here shares its down, hover, dribble and formation values with
                    // variant 1 of case 15, differing only in the up colour.
                    keyUpColors[slot][0] = -5525842;
                    keyDownColors[slot][0] = -920846;
                    keyHoverColors[slot][0] = -920846;
                    labelColors[slot][0] = -5172736;
                    labelBackColors[slot][0] = -65536;
                    keyUpColors[slot][1] = -5172736;
                    keyDownColors[slot][1] = -65536;
                    keyHoverColors[slot][1] = -65536;
                    labelColors[slot][1] = -5525842;
                    labelBackColors[slot][1] = -1;
                    formationIndex[slot] = 1;
                    break;
                case 17:
                    keyUpColors[slot][0] = -6028506;
                    keyDownColors[slot][0] = -2031568;
                    keyHoverColors[slot][0] = -2031568;
                    labelColors[slot][0] = -5525842;
                    labelBackColors[slot][0] = -1;
                    keyUpColors[slot][1] = -16569670;
                    keyDownColors[slot][1] = -16106249;
                    keyHoverColors[slot][1] = -16106249;
                    labelColors[slot][1] = -5525842;
                    labelBackColors[slot][1] = -1;
                    formationIndex[slot] = 1;
                    break;
                case 18:
                    keyUpColors[slot][0] = -4766464;
                    keyDownColors[slot][0] = -760820;
                    keyHoverColors[slot][0] = -760820;
                    labelColors[slot][0] = -5525842;
                    labelBackColors[slot][0] = -1;
                    keyUpColors[slot][1] = -12027522;
                    keyDownColors[slot][1] = -7948614;
                    keyHoverColors[slot][1] = -7948614;
                    labelColors[slot][1] = -14729889;
                    labelBackColors[slot][1] = -13475962;
                    formationIndex[slot] = 2;
                    break;
                case 19:
                    keyUpColors[slot][0] = -16704927;
                    keyDownColors[slot][0] = -15254338;
                    keyHoverColors[slot][0] = -15254338;
                    labelColors[slot][0] = -16704927;
                    labelBackColors[slot][0] = -15254338;
                    keyUpColors[slot][1] = -16429140;
                    keyDownColors[slot][1] = -13270559;
                    keyHoverColors[slot][1] = -13270559;
                    labelColors[slot][1] = -5525842;
                    labelBackColors[slot][1] = -1;
                    formationIndex[slot] = 0;
                    break;
                case 20:
                    keyUpColors[slot][0] = -5525842;
                    keyDownColors[slot][0] = -15254338;
                    keyHoverColors[slot][0] = -986896;
                    labelColors[slot][0] = -5525842;
                    labelBackColors[slot][0] = -986896;
                    keyUpColors[slot][1] = -16437354;
                    keyDownColors[slot][1] = -14988352;
                    keyHoverColors[slot][1] = -14988352;
                    labelColors[slot][1] = -16437354;
                    labelBackColors[slot][1] = -14988352;
                    formationIndex[slot] = 1;
                    break;
                case 21:
                    keyUpColors[slot][0] = -5525842;
                    keyDownColors[slot][0] = -1112766;
                    keyHoverColors[slot][0] = -1112766;
                    labelColors[slot][0] = -14803427;
                    labelBackColors[slot][0] = -11645364;
                    keyUpColors[slot][1] = -6553588;
                    keyDownColors[slot][1] = -3595215;
                    keyHoverColors[slot][1] = -3595215;
                    labelColors[slot][1] = -5525842;
                    labelBackColors[slot][1] = -986896;
                    formationIndex[slot] = 2;
                    break;
                case 22:
                    keyUpColors[slot][0] = -15722887;
                    keyDownColors[slot][0] = -14735716;
                    keyHoverColors[slot][0] = -14735716;
                    labelColors[slot][0] = -5525842;
                    labelBackColors[slot][0] = -986896;
                    keyUpColors[slot][1] = -4389861;
                    keyDownColors[slot][1] = -844746;
                    keyHoverColors[slot][1] = -844746;
                    labelColors[slot][1] = -5525842;
                    labelBackColors[slot][1] = -986896;
                    formationIndex[slot] = 0;
                    break;
                case 23:
                    keyUpColors[slot][0] = -5525842;
                    keyDownColors[slot][0] = -16632453;
                    keyHoverColors[slot][0] = -461066;
                    labelColors[slot][0] = -16632453;
                    labelBackColors[slot][0] = -15442762;
                    keyUpColors[slot][1] = -16632453;
                    keyDownColors[slot][1] = -15442762;
                    keyHoverColors[slot][1] = -15442762;
                    labelColors[slot][1] = -5525842;
                    labelBackColors[slot][1] = -986896;
                    formationIndex[slot] = 2;
                    break;
                case 24:
                    keyUpColors[slot][0] = -16625883;
                    keyDownColors[slot][0] = -16679366;
                    keyHoverColors[slot][0] = -16679366;
                    labelColors[slot][0] = -5172736;
                    labelBackColors[slot][0] = -65536;
                    keyUpColors[slot][1] = -6846975;
                    keyDownColors[slot][1] = -1124583;
                    keyHoverColors[slot][1] = -1124583;
                    labelColors[slot][1] = -5172736;
                    labelBackColors[slot][1] = -65536;
                    formationIndex[slot] = 0;
                    break;
                case 25:
                    keyUpColors[slot][0] = -5525842;
                    keyDownColors[slot][0] = -16290473;
                    keyHoverColors[slot][0] = -394503;
                    labelColors[slot][0] = -5525842;
                    labelBackColors[slot][0] = -986896;
                    keyUpColors[slot][1] = -16624831;
                    keyDownColors[slot][1] = -16290473;
                    keyHoverColors[slot][1] = -16290473;
                    labelColors[slot][1] = -5525842;
                    labelBackColors[slot][1] = -394503;
                    formationIndex[slot] = 1;
                    break;
                case 26:
                    keyUpColors[slot][0] = -4096256;
                    // Both variants of this case use -14796133 for down pixels, so they differ
                    // only in the other four tables.
                    keyDownColors[slot][0] = -14796133;
                    keyHoverColors[slot][0] = -216799;
                    labelColors[slot][0] = -4096256;
                    labelBackColors[slot][0] = -216799;
                    keyUpColors[slot][1] = -4652259;
                    keyDownColors[slot][1] = -14796133;
                    keyHoverColors[slot][1] = -1765586;
                    labelColors[slot][1] = -4652259;
                    labelBackColors[slot][1] = -1765586;
                    formationIndex[slot] = 2;
                    break;
                case 27:
                    keyUpColors[slot][0] = -10876671;
                    keyDownColors[slot][0] = -16419769;
                    keyHoverColors[slot][0] = -7268339;
                    labelColors[slot][0] = -10876671;
                    labelBackColors[slot][0] = -7268339;
                    keyUpColors[slot][1] = -5525842;
                    keyDownColors[slot][1] = -10876671;
                    keyHoverColors[slot][1] = -592139;
                    labelColors[slot][1] = -10876671;
                    labelBackColors[slot][1] = -7268339;
                    formationIndex[slot] = 1;
                    break;
                case 28:
                    keyUpColors[slot][0] = -5525842;
                    keyDownColors[slot][0] = -981481;
                    keyHoverColors[slot][0] = -1184526;
                    labelColors[slot][0] = -14539994;
                    labelBackColors[slot][0] = -12631731;
                    keyUpColors[slot][1] = -4063229;
                    keyDownColors[slot][1] = -981481;
                    keyHoverColors[slot][1] = -981481;
                    labelColors[slot][1] = -5525842;
                    labelBackColors[slot][1] = -592139;
                    formationIndex[slot] = 2;
                    break;
                case 29:
                    keyUpColors[slot][0] = -5525842;
                    keyDownColors[slot][0] = -592139;
                    keyHoverColors[slot][0] = -2613228;
                    labelColors[slot][0] = -5525842;
                    labelBackColors[slot][0] = -592139;
                    keyUpColors[slot][1] = -16571529;
                    keyDownColors[slot][1] = -14663790;
                    keyHoverColors[slot][1] = -14663790;
                    labelColors[slot][1] = -5525842;
                    labelBackColors[slot][1] = -592139;
                    formationIndex[slot] = 1;
                    break;
                case 30:
                    keyUpColors[slot][0] = -5525842;
                    keyDownColors[slot][0] = -2613228;
                    keyHoverColors[slot][0] = -592139;
                    labelColors[slot][0] = -5525842;
                    labelBackColors[slot][0] = -592139;
                    keyUpColors[slot][1] = -5503734;
                    keyDownColors[slot][1] = -2621176;
                    keyHoverColors[slot][1] = -2621176;
                    labelColors[slot][1] = -5503734;
                    labelBackColors[slot][1] = -2621176;
                    formationIndex[slot] = 1;
                    break;
                // The highest case handled. Any larger or negative index leaves the slot's tables
                // at zero and its formationIndex entry unchanged.
                case 31:
                    keyUpColors[slot][0] = -14941826;
                    keyDownColors[slot][0] = -13232721;
                    keyHoverColors[slot][0] = -13232721;
                    labelColors[slot][0] = -5525842;
                    labelBackColors[slot][0] = -592139;
                    keyUpColors[slot][1] = -5525842;
                    keyDownColors[slot][1] = -592139;
                    keyHoverColors[slot][1] = -592139;
                    labelColors[slot][1] = -15461610;
                    labelBackColors[slot][1] = -13356233;
                    formationIndex[slot] = 0;
                    break;
            }
            slot++;
        }
        // Clearing the keys before loading means that if createImage or getRGB throws, these keys
        // stay null rather than holding values from an earlier call. labelBack is not cleared here
        // and keeps its previous value in that case.
        labelColorHex = null;
        hoverColorHex = null;
        downColorHex = null;
        labelOptions = null;
        baseColorHex = null;
        // Allocated once per instance. All four entries are replaced only if the method runs to
        // the end.
        if (kitImages == null) {
            kitImages = new Image[2][2];
        }
        Image template;
        int[] homeKit0;
        int[] homeKit1;
        int[] awayKit0;
        int[] awayKit1;

        // A failure to load the resource propagates as IOException, leaving kitImages,
        // animationTick and gameState as they were.
        template = Image.createImage("/res/KEY_NUM88.png");
        // One buffer per output image. homeKit0 and homeKit1 become slot 0 variants 0 and 1,
        // and awayKit0 and awayKit1 become slot 1 variants 0 and 1.
        homeKit0 = new int[template.getWidth() * template.getHeight()];
        homeKit1 = new int[template.getWidth() * template.getHeight()];
        awayKit0 = new int[template.getWidth() * template.getHeight()];
        awayKit1 = new int[template.getWidth() * template.getHeight()];
        // Each buffer gets its own copy of the template so it can be recoloured on its own. Offset
        // 0 and a scanlength equal to the width put pixel (w, h) at index w + h*width.
        template.getRGB(homeKit0, 0, template.getWidth(), 0, 0, template.getWidth(), template.getHeight());
        template.getRGB(homeKit1, 0, template.getWidth(), 0, 0, template.getWidth(), template.getHeight());
        template.getRGB(awayKit0, 0, template.getWidth(), 0, 0, template.getWidth(), template.getHeight());
        template.getRGB(awayKit1, 0, template.getWidth(), 0, 0, template.getWidth(), template.getHeight());
        // Sample pixels of the template image serve as the colour keys to replace
        baseColorHex = String.valueOf(Integer.toHexString(homeKit0[0 + (0 * template.getWidth())]));
        // The sample indices are row-major positions, so the template must hold at least 321
        // pixels or these reads throw ArrayIndexOutOfBoundsException. For width W, index 183 is
        // column 183 mod W of row 183 / W.
        labelOptions = String.valueOf(Integer.toHexString(homeKit0[183]));
        downColorHex = String.valueOf(Integer.toHexString(homeKit0[213]));
        hoverColorHex = String.valueOf(Integer.toHexString(homeKit0[197]));
        labelColorHex = String.valueOf(Integer.toHexString(homeKit0[290]));
        // Read last, and the only key the method does not clear beforehand.
        labelBack = String.valueOf(Integer.toHexString(homeKit0[320]));
        // The keys must be read before this loop, because the loop overwrites homeKit0,
        // including the sampled indices themselves.
        for (int h = 0; h < template.getHeight(); h++) {
            for (int w = 0; w < template.getWidth(); w++) {
                // The base key is tested first. A pixel equal to it always becomes 0, which is
                // fully transparent once createRGBImage processes alpha, even when another key has
                // the same colour.
                if (Integer.toHexString(homeKit0[w + (h * template.getWidth())]).equals(baseColorHex)) {
                    homeKit0[w + (h * template.getWidth())] = 0;
                    homeKit1[w + (h * template.getWidth())] = 0;
                    awayKit0[w + (h * template.getWidth())] = 0;
                    awayKit1[w + (h * template.getWidth())] = 0;
                } else {
                    // Only homeKit0 is read for matching, and each index is read before it is
                    // written and visited once, so replacements never feed back into later
                    // matches.
                    String tempColor = Integer.toHexString(homeKit0[w + (h * template.getWidth())]);
                    // Rows 0 to 18 check only the up, down and hover keys; rows 19 and below check
                    // only the two label keys. A pixel matching the other region's key, or no key,
                    // keeps its template colour in all four buffers.
                    if (h < 19) {
                        // When two sampled keys are equal, the earlier branch wins. A pixel equal
                        // to both labelOptions and downColorHex gets the keyUpColors values.
                        if (tempColor.equals(labelOptions)) {
                            // Every write follows the table layout: buffer white_int_n takes entry
                            // [0][n] and black_int_n takes [1][n].
                            homeKit0[w + (h * template.getWidth())] = keyUpColors[0][0];
                            homeKit1[w + (h * template.getWidth())] = keyUpColors[0][1];
                            awayKit0[w + (h * template.getWidth())] = keyUpColors[1][0];
                            awayKit1[w + (h * template.getWidth())] = keyUpColors[1][1];
                        } else if (tempColor.equals(downColorHex)) {
                            homeKit0[w + (h * template.getWidth())] = keyDownColors[0][0];
                            homeKit1[w + (h * template.getWidth())] = keyDownColors[0][1];
                            awayKit0[w + (h * template.getWidth())] = keyDownColors[1][0];
                            awayKit1[w + (h * template.getWidth())] = keyDownColors[1][1];
                        } else if (tempColor.equals(hoverColorHex)) {
                            homeKit0[w + (h * template.getWidth())] = keyHoverColors[0][0];
                            homeKit1[w + (h * template.getWidth())] = keyHoverColors[0][1];
                            awayKit0[w + (h * template.getWidth())] = keyHoverColors[1][0];
                            awayKit1[w + (h * template.getWidth())] = keyHoverColors[1][1];
                        }
                    } else if (tempColor.equals(labelColorHex)) {
                        homeKit0[w + (h * template.getWidth())] = labelColors[0][0];
                        homeKit1[w + (h * template.getWidth())] = labelColors[0][1];
                        awayKit0[w + (h * template.getWidth())] = labelColors[1][0];
                        awayKit1[w + (h * template.getWidth())] = labelColors[1][1];
                    } else if (tempColor.equals(labelBack)) {
                        homeKit0[w + (h * template.getWidth())] = labelBackColors[0][0];
                        homeKit1[w + (h * template.getWidth())] = labelBackColors[0][1];
                        awayKit0[w + (h * template.getWidth())] = labelBackColors[1][0];
                        awayKit1[w + (h * template.getWidth())] = labelBackColors[1][1];
                    }
                }
            }
        }
        // Passing true for processAlpha keeps each int's alpha byte. This is what makes the zeroed
        // base pixels transparent rather than opaque.
        kitImages[0][0] = Image.createRGBImage(homeKit0, template.getWidth(), template.getHeight(), true);
        kitImages[0][1] = Image.createRGBImage(homeKit1, template.getWidth(), template.getHeight(), true);
        kitImages[1][0] = Image.createRGBImage(awayKit0, template.getWidth(), template.getHeight(), true);
        kitImages[1][1] = Image.createRGBImage(awayKit1, template.getWidth(), template.getHeight(), true);
        // Reached only when every earlier step succeeded, so gameState 2 here means kitImages
        // holds all four new images.
        animationTick = 0;
        gameState = 2;
        return;
    }

    /*
     * Switches the canvas between its game and menu states. setGameState first clears the shared
     * timing fields. For state 3 it lays out the players and resets match counters. For state 2 it
     * rebuilds the labels, text and team buffers of the menu screen picked by screenState. It then
     * records the new state. Nearly all fields are static, so these values are shared by every use of
     * the canvas and persist between calls.
     */

        /**
         * Prepares shared state for the given state number and then stores it in gameState. Any
         * exception thrown inside the switch is caught, and the state is still recorded
         * afterwards.
         */
        public final void setGameState(int state) {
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
					GameCanvas.clockStartMillis = System.currentTimeMillis();
					eventType = -1;
					countdown = 5;
					awayKickMask = 0;
					homeKickMask = 0;
					awayKicks = 0;
					homeKicks = 0;
					// The target point (289,410) lies midway between the two rows at y 380 and
					// 440.
					targetX = 289;
					targetY = 410;
					GameCanvas.sortPlayers();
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
				keepers[0].frame = (keepers[1].frame = 0);
				targetIndex = -1;
				GameCanvas.activeIndex = -1;
				activeTeam = -1;
				markedMate = -1;
				clock = 0L;
				GameCanvas.baseGameTime = 0L;
				chargeState = 0;
				altThemeIndex = 0;
				awayScore = 0;
				homeScore = 0;
				this.radarVisible = true;
				// Worked values: index 0 gives 0*5 + 1*5 = 5, index 1 gives 0*5 + 2*5 = 10, and
				// index 2 gives 1*5 + 3*5 = 20.
				GameCanvas.duration = (GameCanvas.duration >> 1) * 5 + (GameCanvas.duration + 1) * 5;
				// The bounds are computed only while leftBound is still 0, so normally just once
				// for each canvas.
				if (this.leftBound == 0) {
					this.leftBound = GameCanvas.angleBetween(50, 70, 30, 750);
					this.rightBound = GameCanvas.angleBetween(528, 70, 548, 750);
				}
				break;
			}
			case 0: {
				clock = 0L;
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
						homeCode = null;
						awayCode = null;
						GameCanvas.teamNames = new StringBuffer[2];
						GameCanvas.teamNames[0] = new StringBuffer();
						GameCanvas.teamNames[1] = new StringBuffer();
						GameCanvas.homeCode = new StringBuffer();
						GameCanvas.awayCode = new StringBuffer();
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
						homeCode = null;
						awayCode = null;
						GameCanvas.teamNames = new StringBuffer[2];
						GameCanvas.teamNames[0] = new StringBuffer();
						GameCanvas.teamNames[1] = new StringBuffer();
						GameCanvas.homeCode = new StringBuffer();
						awayCode = new StringBuffer("?");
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
					if (duration > 2) {
						duration = 0;
					}
					break block2;
				}
				case 7:
				case 8: {
					this.initKitImages();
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
					if (this.newGameItem == null) {
						this.newGameItem = new MenuButton(69, 216, "/res/menu/new-game.png", "/res/menu/newgame1.png");
						// the continue button is built but not kept
						new MenuButton(0, 0, "/res/menu/continue.png", "/res/menu/continue1.png");
						this.helpItem = new MenuButton(0, 0, "/res/menu/help.png", "/res/menu/help1.png");
						this.aboutItem = new MenuButton(0, 0, "/res/menu/about.png", "/res/menu/about1.png");
						this.exitItem = new MenuButton(0, 0, "/res/menu/exit.png", "/res/menu/exit1.png");
						this.optionsItem = new MenuButton(0, 0, "/res/menu/options.png", "/res/menu/options1.png");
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

    /*
     * Keeps a game screen's state in static fields and fills one of two team slots from a fixed table
     * of 32 national teams, indexed 0 to 31. loadTeam reads animationTick to choose the slot: below 20
     * it writes teamNames[0], formationNames[0], homeCode and menuPositions 0 to 2, while 20 and
     * up writes teamNames[1], formationNames[1], awayCode and menuPositions 3 to 5. Each call
     * empties the chosen slot's buffers before appending a space-padded display name, a
     * three-letter code and a formation string, then stores three integers. The buffers and the
     * array must already be allocated before loadTeam runs.
     */
    /**
     * Declares Canvas and Runnable, but every member shown is static, so all instances share one pair
     * of team slots.
     */

    // Fills the first team slot while animationTick is below 20, otherwise the second one.
    private static void loadTeam(int which) {
        // The same test is repeated inside each case, so clearing and filling hit the same slot as
        // long as animationTick holds still during the call; with 19 both go to the first slot,
        // with 20 both go to the second.
        if (animationTick < 20) {
            // StringBuffer.append adds to existing text, so without these setLength(0) calls a
            // second loadTeam would join the new name, code and formation onto the old ones
            // instead of replacing them.
            teamNames[0].setLength(0);
            homeCode.setLength(0);
            formationNames[0].setLength(0);
            // The first-slot branch zeroes entries 3 to 5, the second slot's triple, while entries
            // 0 to 2 are simply overwritten by the case below; loading the first slot therefore
            // resets the second slot's integers to 0 while its strings stay as they were.
            menuPositions[3] = 0;
            menuPositions[4] = 0;
            menuPositions[5] = 0;
        } else {
            // The second-slot branch clears only the strings and leaves all six menuPositions
            // entries alone until the matching case writes entries 3 to 5.
            teamNames[1].setLength(0);
            awayCode.setLength(0);
            formationNames[1].setLength(0);
        }
        // Only values 0 to 31 match a case; any other value drops out of the switch after the
        // clearing above, leaving the chosen slot's strings empty and writing no new integers.
        switch (which) {
            // Case 0 with animationTick 5: teamNames[0] becomes four spaces plus Argentina, 13
            // characters, homeCode becomes ARG, formationNames[0] becomes 1-3-2, and
            // menuPositions 0 to 2 become 20, 25, 30.
            case 0:
                if (animationTick < 20) {
                    teamNames[0].append("    ".concat("Argentina"));
                    homeCode.append("ARG");
                    formationNames[0].append("1-3-2");
                    menuPositions[0] = 20;
                    menuPositions[1] = 25;
                    menuPositions[2] = 30;
                    // Each first-slot block ends in return; without it control would run on into
                    // the second-slot lines and fill that slot with the same team as well.
                    return;
                }
                // Reached only when animationTick is 20 or more; the same values go to index 1,
                // awayCode and menuPositions 3 to 5.
                teamNames[1].append("    ".concat("Argentina"));
                awayCode.append("ARG");
                formationNames[1].append("1-3-2");
                menuPositions[3] = 20;
                menuPositions[4] = 25;
                menuPositions[5] = 30;
                return;

            // Costa Rica takes three leading spaces, 3 plus 10 letters again giving 13 characters,
            // so the padding shrinks as the name grows.
            case 1:
                if (animationTick < 20) {
                    teamNames[0].append("   ".concat("Costa Rica"));
                    homeCode.append("CRI");
                    formationNames[0].append("1-2-3");
                    menuPositions[0] = 12;
                    menuPositions[1] = 18;
                    menuPositions[2] = 14;
                    return;
                }
                teamNames[1].append("   ".concat("Costa Rica"));
                awayCode.append("CRI");
                formationNames[1].append("1-2-3");
                menuPositions[3] = 12;
                menuPositions[4] = 18;
                menuPositions[5] = 14;
                return;

            // United States is already 13 characters long, so it is appended with no padding.
            case 2:
                if (animationTick < 20) {
                    teamNames[0].append("United States");
                    homeCode.append("USA");
                    formationNames[0].append("1-3-2");
                    menuPositions[0] = 15;
                    menuPositions[1] = 12;
                    menuPositions[2] = 11;
                    return;
                }
                teamNames[1].append("United States");
                awayCode.append("USA");
                formationNames[1].append("1-3-2");
                menuPositions[3] = 15;
                menuPositions[4] = 12;
                menuPositions[5] = 11;
                return;

            // Paraguay gets five spaces, 5 plus 8 letters making 13; the integers written are 13,
            // 15, 13 for either slot.
            case 3:
                if (animationTick < 20) {
                    teamNames[0].append("     ".concat("Paraguay"));
                    homeCode.append("PAR");
                    formationNames[0].append("1-2-3");
                    menuPositions[0] = 13;
                    menuPositions[1] = 15;
                    menuPositions[2] = 13;
                    return;
                }
                teamNames[1].append("     ".concat("Paraguay"));
                awayCode.append("PAR");
                formationNames[1].append("1-2-3");
                menuPositions[3] = 13;
                menuPositions[4] = 15;
                menuPositions[5] = 13;
                return;

            // Uruguay: six spaces plus 7 letters, formation 2-1-3 and integers 11, 13, 11.
            case 4:
                if (animationTick < 20) {
                    teamNames[0].append("      ".concat("Uruguay"));
                    homeCode.append("URU");
                    formationNames[0].append("2-1-3");
                    menuPositions[0] = 11;
                    menuPositions[1] = 13;
                    menuPositions[2] = 11;
                    return;
                }
                teamNames[1].append("      ".concat("Uruguay"));
                awayCode.append("URU");
                formationNames[1].append("2-1-3");
                menuPositions[3] = 11;
                menuPositions[4] = 13;
                menuPositions[5] = 11;
                return;

            // Brazil, seven spaces plus 6 letters; with animationTick 25 the second branch runs,
            // giving awayCode BRA and menuPositions 3 to 5 of 25, 20, 30.
            case 5:
                if (animationTick < 20) {
                    teamNames[0].append("       ".concat("Brazil"));
                    homeCode.append("BRA");
                    formationNames[0].append("2-1-3");
                    menuPositions[0] = 25;
                    menuPositions[1] = 20;
                    menuPositions[2] = 30;
                    return;
                }
                teamNames[1].append("       ".concat("Brazil"));
                awayCode.append("BRA");
                formationNames[1].append("2-1-3");
                menuPositions[3] = 25;
                menuPositions[4] = 20;
                menuPositions[5] = 30;
                return;

            // Ghana, a five-letter name, takes eight spaces, the widest padding in the table;
            // integers 10, 15, 18.
            case 6:
                if (animationTick < 20) {
                    teamNames[0].append("        ".concat("Ghana"));
                    homeCode.append("GHA");
                    formationNames[0].append("1-3-2");
                    menuPositions[0] = 10;
                    menuPositions[1] = 15;
                    menuPositions[2] = 18;
                    return;
                }
                teamNames[1].append("        ".concat("Ghana"));
                awayCode.append("GHA");
                formationNames[1].append("1-3-2");
                menuPositions[3] = 10;
                menuPositions[4] = 15;
                menuPositions[5] = 18;
                return;

            // Egypt shares Ghana's eight-space padding but uses formation 2-1-3 with integers 12,
            // 18, 10.
            case 7:
                if (animationTick < 20) {
                    teamNames[0].append("        ".concat("Egypt"));
                    homeCode.append("EGY");
                    formationNames[0].append("2-1-3");
                    menuPositions[0] = 12;
                    menuPositions[1] = 18;
                    menuPositions[2] = 10;
                    return;
                }
                teamNames[1].append("        ".concat("Egypt"));
                awayCode.append("EGY");
                formationNames[1].append("2-1-3");
                menuPositions[3] = 12;
                menuPositions[4] = 18;
                menuPositions[5] = 10;
                return;

            // The display text is three spaces plus Ivory cost exactly as written, 13 characters,
            // and its code is IVO.
            case 8:
                if (animationTick < 20) {
                    teamNames[0].append("   ".concat("Ivory cost"));
                    homeCode.append("IVO");
                    formationNames[0].append("1-3-2");
                    menuPositions[0] = 12;
                    menuPositions[1] = 14;
                    menuPositions[2] = 16;
                    return;
                }
                teamNames[1].append("   ".concat("Ivory cost"));
                awayCode.append("IVO");
                formationNames[1].append("1-3-2");
                menuPositions[3] = 12;
                menuPositions[4] = 14;
                menuPositions[5] = 16;
                return;

            // Australia mirrors Argentina's four-space padding, with integers 10, 14, 12 and
            // formation 1-3-2.
            case 9:
                if (animationTick < 20) {
                    teamNames[0].append("    ".concat("Australia"));
                    homeCode.append("AUS");
                    formationNames[0].append("1-3-2");
                    menuPositions[0] = 10;
                    menuPositions[1] = 14;
                    menuPositions[2] = 12;
                    return;
                }
                teamNames[1].append("    ".concat("Australia"));
                awayCode.append("AUS");
                formationNames[1].append("1-3-2");
                menuPositions[3] = 10;
                menuPositions[4] = 14;
                menuPositions[5] = 12;
                return;

            // India: eight spaces plus five letters; when the first slot is loaded, menuPositions
            // 0 to 2 become 10, 14, 13 and entries 3 to 5 stay at 0 from the earlier clear.
            case 10:
                if (animationTick < 20) {
                    teamNames[0].append("        ".concat("India"));
                    homeCode.append("IND");
                    formationNames[0].append("1-3-2");
                    menuPositions[0] = 10;
                    menuPositions[1] = 14;
                    menuPositions[2] = 13;
                    return;
                }
                teamNames[1].append("        ".concat("India"));
                awayCode.append("IND");
                formationNames[1].append("1-3-2");
                menuPositions[3] = 10;
                menuPositions[4] = 14;
                menuPositions[5] = 13;
                return;

            // Turkey: seven spaces, code TUR, formation 2-1-3, integers 12, 15, 13.
            case 11:
                if (animationTick < 20) {
                    teamNames[0].append("       ".concat("Turkey"));
                    homeCode.append("TUR");
                    formationNames[0].append("2-1-3");
                    menuPositions[0] = 12;
                    menuPositions[1] = 15;
                    menuPositions[2] = 13;
                    return;
                }
                teamNames[1].append("       ".concat("Turkey"));
                awayCode.append("TUR");
                formationNames[1].append("2-1-3");
                menuPositions[3] = 12;
                menuPositions[4] = 15;
                menuPositions[5] = 13;
                return;

            // Switzerland needs only two spaces, 2 plus 11 letters; its code is SWI, distinct from
            // Sweden's SWE in the next case.
            case 12:
                if (animationTick < 20) {
                    teamNames[0].append("  ".concat("Switzerland"));
                    homeCode.append("SWI");
                    formationNames[0].append("2-1-3");
                    menuPositions[0] = 12;
                    menuPositions[1] = 10;
                    menuPositions[2] = 13;
                    return;
                }
                teamNames[1].append("  ".concat("Switzerland"));
                awayCode.append("SWI");
                formationNames[1].append("2-1-3");
                menuPositions[3] = 12;
                menuPositions[4] = 10;
                menuPositions[5] = 13;
                return;

            // Sweden writes the same three integers as Switzerland, 12, 10, 13, but with formation
            // 1-3-2 instead of 2-1-3.
            case 13:
                if (animationTick < 20) {
                    teamNames[0].append("       ".concat("Sweden"));
                    homeCode.append("SWE");
                    formationNames[0].append("1-3-2");
                    menuPositions[0] = 12;
                    menuPositions[1] = 10;
                    menuPositions[2] = 13;
                    return;
                }
                teamNames[1].append("       ".concat("Sweden"));
                awayCode.append("SWE");
                formationNames[1].append("1-3-2");
                menuPositions[3] = 12;
                menuPositions[4] = 10;
                menuPositions[5] = 13;
                return;

            // Spain writes 25, 28, 20, whose middle value of 28 is the largest middle value in the
            // table, with code SPA.
            case 14:
                if (animationTick < 20) {
                    teamNames[0].append("       ".concat("Spain"));
                    homeCode.append("SPA");
                    formationNames[0].append("2-1-3");
                    menuPositions[0] = 25;
                    menuPositions[1] = 28;
                    menuPositions[2] = 20;
                    return;
                }
                teamNames[1].append("       ".concat("Spain"));
                awayCode.append("SPA");
                formationNames[1].append("2-1-3");
                menuPositions[3] = 25;
                menuPositions[4] = 28;
                menuPositions[5] = 20;
                return;

            // Russia: seven spaces plus 6 letters, code RUS, integers 13, 15, 12.
            case 15:
                if (animationTick < 20) {
                    teamNames[0].append("       ".concat("Russia"));
                    homeCode.append("RUS");
                    formationNames[0].append("2-1-3");
                    menuPositions[0] = 13;
                    menuPositions[1] = 15;
                    menuPositions[2] = 12;
                    return;
                }
                teamNames[1].append("       ".concat("Russia"));
                awayCode.append("RUS");
                formationNames[1].append("2-1-3");
                menuPositions[3] = 13;
                menuPositions[4] = 15;
                menuPositions[5] = 12;
                return;

            // Poland: code POL, formation 1-2-3, integers 11, 15, 10.
            case 16:
                if (animationTick < 20) {
                    teamNames[0].append("       ".concat("Poland"));
                    homeCode.append("POL");
                    formationNames[0].append("1-2-3");
                    menuPositions[0] = 11;
                    menuPositions[1] = 15;
                    menuPositions[2] = 10;
                    return;
                }
                teamNames[1].append("       ".concat("Poland"));
                awayCode.append("POL");
                formationNames[1].append("1-2-3");
                menuPositions[3] = 11;
                menuPositions[4] = 15;
                menuPositions[5] = 10;
                return;

            // Norway uses the same padding as Poland and writes 10, 14, 10, where the first and
            // third values match.
            case 17:
                if (animationTick < 20) {
                    teamNames[0].append("       ".concat("Norway"));
                    homeCode.append("NOR");
                    formationNames[0].append("1-2-3");
                    menuPositions[0] = 10;
                    menuPositions[1] = 14;
                    menuPositions[2] = 10;
                    return;
                }
                teamNames[1].append("       ".concat("Norway"));
                awayCode.append("NOR");
                formationNames[1].append("1-2-3");
                menuPositions[3] = 10;
                menuPositions[4] = 14;
                menuPositions[5] = 10;
                return;

            // Netherlands uses two spaces like Switzerland and the code NTL; its integers 15, 18,
            // 15 are identical to France's in case 22.
            case 18:
                if (animationTick < 20) {
                    teamNames[0].append("  ".concat("Netherlands"));
                    homeCode.append("NTL");
                    formationNames[0].append("2-1-3");
                    menuPositions[0] = 15;
                    menuPositions[1] = 18;
                    menuPositions[2] = 15;
                    return;
                }
                teamNames[1].append("  ".concat("Netherlands"));
                awayCode.append("NTL");
                formationNames[1].append("2-1-3");
                menuPositions[3] = 15;
                menuPositions[4] = 18;
                menuPositions[5] = 15;
                return;

            // Italy: eight spaces, formation 1-3-2, integers 20, 22, 25.
            case 19:
                if (animationTick < 20) {
                    teamNames[0].append("        ".concat("Italy"));
                    homeCode.append("ITA");
                    formationNames[0].append("1-3-2");
                    menuPositions[0] = 20;
                    menuPositions[1] = 22;
                    menuPositions[2] = 25;
                    return;
                }
                teamNames[1].append("        ".concat("Italy"));
                awayCode.append("ITA");
                formationNames[1].append("1-3-2");
                menuPositions[3] = 20;
                menuPositions[4] = 22;
                menuPositions[5] = 25;
                return;

            // Greece carries the code GRC; with animationTick 30 its values land in teamNames[1],
            // awayCode, formationNames[1] and menuPositions 3 to 5 as 12, 18, 15.
            case 20:
                if (animationTick < 20) {
                    teamNames[0].append("       ".concat("Greece"));
                    homeCode.append("GRC");
                    formationNames[0].append("1-2-3");
                    menuPositions[0] = 12;
                    menuPositions[1] = 18;
                    menuPositions[2] = 15;
                    return;
                }
                teamNames[1].append("       ".concat("Greece"));
                awayCode.append("GRC");
                formationNames[1].append("1-2-3");
                menuPositions[3] = 12;
                menuPositions[4] = 18;
                menuPositions[5] = 15;
                return;

            // Germany: six spaces plus 7 letters, code GER, integers 20, 23, 18.
            case 21:
                if (animationTick < 20) {
                    teamNames[0].append("      ".concat("Germany"));
                    homeCode.append("GER");
                    formationNames[0].append("2-1-3");
                    menuPositions[0] = 20;
                    menuPositions[1] = 23;
                    menuPositions[2] = 18;
                    return;
                }
                teamNames[1].append("      ".concat("Germany"));
                awayCode.append("GER");
                formationNames[1].append("2-1-3");
                menuPositions[3] = 20;
                menuPositions[4] = 23;
                menuPositions[5] = 18;
                return;

            // France: formation 1-3-2 and integers 15, 18, 15, the same triple as Netherlands
            // though the formation differs.
            case 22:
                if (animationTick < 20) {
                    teamNames[0].append("       ".concat("France"));
                    homeCode.append("FRA");
                    formationNames[0].append("1-3-2");
                    menuPositions[0] = 15;
                    menuPositions[1] = 18;
                    menuPositions[2] = 15;
                    return;
                }
                teamNames[1].append("       ".concat("France"));
                awayCode.append("FRA");
                formationNames[1].append("1-3-2");
                menuPositions[3] = 15;
                menuPositions[4] = 18;
                menuPositions[5] = 15;
                return;

            // Finland: code FIN, formation 2-1-3, integers 13, 15, 18.
            case 23:
                if (animationTick < 20) {
                    teamNames[0].append("      ".concat("Finland"));
                    homeCode.append("FIN");
                    formationNames[0].append("2-1-3");
                    menuPositions[0] = 13;
                    menuPositions[1] = 15;
                    menuPositions[2] = 18;
                    return;
                }
                teamNames[1].append("      ".concat("Finland"));
                awayCode.append("FIN");
                formationNames[1].append("2-1-3");
                menuPositions[3] = 13;
                menuPositions[4] = 15;
                menuPositions[5] = 18;
                return;

            // Cameroon takes five spaces like Paraguay, with code CMR and integers 15, 10, 12.
            case 24:
                if (animationTick < 20) {
                    teamNames[0].append("     ".concat("Cameroon"));
                    homeCode.append("CMR");
                    formationNames[0].append("1-3-2");
                    menuPositions[0] = 15;
                    menuPositions[1] = 10;
                    menuPositions[2] = 12;
                    return;
                }
                teamNames[1].append("     ".concat("Cameroon"));
                awayCode.append("CMR");
                formationNames[1].append("1-3-2");
                menuPositions[3] = 15;
                menuPositions[4] = 10;
                menuPositions[5] = 12;
                return;

            // Senegal: six spaces, code SEN, formation 1-2-3, integers 12, 15, 17, the same triple
            // as Japan in case 31.
            case 25:
                if (animationTick < 20) {
                    teamNames[0].append("      ".concat("Senegal"));
                    homeCode.append("SEN");
                    formationNames[0].append("1-2-3");
                    menuPositions[0] = 12;
                    menuPositions[1] = 15;
                    menuPositions[2] = 17;
                    return;
                }
                teamNames[1].append("      ".concat("Senegal"));
                awayCode.append("SEN");
                formationNames[1].append("1-2-3");
                menuPositions[3] = 12;
                menuPositions[4] = 15;
                menuPositions[5] = 17;
                return;

            // Romania: code ROM, formation 2-1-3, integers 14, 15, 16.
            case 26:
                if (animationTick < 20) {
                    teamNames[0].append("      ".concat("Romania"));
                    homeCode.append("ROM");
                    formationNames[0].append("2-1-3");
                    menuPositions[0] = 14;
                    menuPositions[1] = 15;
                    menuPositions[2] = 16;
                    return;
                }
                teamNames[1].append("      ".concat("Romania"));
                awayCode.append("ROM");
                formationNames[1].append("2-1-3");
                menuPositions[3] = 14;
                menuPositions[4] = 15;
                menuPositions[5] = 16;
                return;

            // Portugal: five spaces plus 8 letters, code POR, formation 1-2-3, integers 13, 14,
            // 15.
            case 27:
                if (animationTick < 20) {
                    teamNames[0].append("     ".concat("Portugal"));
                    homeCode.append("POR");
                    formationNames[0].append("1-2-3");
                    menuPositions[0] = 13;
                    menuPositions[1] = 14;
                    menuPositions[2] = 15;
                    return;
                }
                teamNames[1].append("     ".concat("Portugal"));
                awayCode.append("POR");
                formationNames[1].append("1-2-3");
                menuPositions[3] = 13;
                menuPositions[4] = 14;
                menuPositions[5] = 15;
                return;

            // England: six spaces, code ENG, formation 2-1-3, integers 12, 15, 10.
            case 28:
                if (animationTick < 20) {
                    teamNames[0].append("      ".concat("England"));
                    homeCode.append("ENG");
                    formationNames[0].append("2-1-3");
                    menuPositions[0] = 12;
                    menuPositions[1] = 15;
                    menuPositions[2] = 10;
                    return;
                }
                teamNames[1].append("      ".concat("England"));
                awayCode.append("ENG");
                formationNames[1].append("2-1-3");
                menuPositions[3] = 12;
                menuPositions[4] = 15;
                menuPositions[5] = 10;
                return;

            // Croatia: code CRO, formation 1-2-3, integers 11, 15, 12.
            case 29:
                if (animationTick < 20) {
                    teamNames[0].append("      ".concat("Croatia"));
                    homeCode.append("CRO");
                    formationNames[0].append("1-2-3");
                    menuPositions[0] = 11;
                    menuPositions[1] = 15;
                    menuPositions[2] = 12;
                    return;
                }
                teamNames[1].append("      ".concat("Croatia"));
                awayCode.append("CRO");
                formationNames[1].append("1-2-3");
                menuPositions[3] = 11;
                menuPositions[4] = 15;
                menuPositions[5] = 12;
                return;

            // China uses code CHI and the triple 14, 14, 15.
            case 30:
                if (animationTick < 20) {
                    teamNames[0].append("        ".concat("China"));
                    homeCode.append("CHI");
                    formationNames[0].append("1-2-3");
                    menuPositions[0] = 14;
                    menuPositions[1] = 14;
                    menuPositions[2] = 15;
                    return;
                }
                teamNames[1].append("        ".concat("China"));
                awayCode.append("CHI");
                formationNames[1].append("1-2-3");
                menuPositions[3] = 14;
                menuPositions[4] = 14;
                menuPositions[5] = 15;
                return;

            // Japan is the last entry; a negative which or one of 32 and up matches no case, so
            // the slot is left cleared as described at the switch.
            case 31:
                if (animationTick < 20) {
                    teamNames[0].append("        ".concat("Japan"));
                    homeCode.append("JPN");
                    formationNames[0].append("1-3-2");
                    menuPositions[0] = 12;
                    menuPositions[1] = 15;
                    menuPositions[2] = 17;
                    return;
                }
                teamNames[1].append("        ".concat("Japan"));
                awayCode.append("JPN");
                formationNames[1].append("1-3-2");
                menuPositions[3] = 12;
                menuPositions[4] = 15;
                menuPositions[5] = 17;
                return;
        }
    }

    /*
     * Turns the pending key code in pendingCommand into changes to menu and match state for a
     * football game canvas. handleCommand works in three stages: soft key 1, then soft key 2, then
     * the number keys in the labelled switch. Each stage branches first on gameState and then on
     * screenState (menus) or stage (play). All state is static or instance fields shared with
     * LoadingThread, Projectile and PlayerState, so the order of field updates matters. A handled
     * key sets pendingCommand back to 0. Branches that leave pendingCommand set are acted on again
     * by the next call, which is how a held key keeps charging or turning. Some branches rewrite
     * pendingCommand and call handleCommand again to reuse another key's handling.
     */

  /**
   * Each key-specific branch either returns or leaves the labelled switch; the only difference is
   * whether pendingCommand was cleared first, which decides whether the key repeats.
   */
  private void handleCommand() {
    if (pendingCommand == selectCommand) {
      switch (gameState) {
        case 2:
          switch (screenState) {
            case 0:
              switch (menuIndex) {
                case 0:
                  // Starting a match: stage 0 is the kickoff mode the match begins in, and
                  // going to page 1 begins team picking.
                  stage = 0;
                  animationTick = 0;
                  screenState = 1;
                  pendingCommand = 0;
                  setGameState(2);
                  break;
                case 1:
                  animationTick = 0;
                  screenState = 4;
                  pendingCommand = 0;
                  setGameState(2);
                  break;
                case 2:
                  animationTick = 0;
                  screenState = 5;
                  pendingCommand = 0;
                  setGameState(2);
                  break;
                case 3:
                  animationTick = 0;
                  screenState = 6;
                  pendingCommand = 0;
                  setGameState(2);
                  break;
                case 4:
                  midlet.exitGame();
                  break;
                case 5:
                // Chooses mode 15 only when cursor is 2; every other value starts in
                // kickoff mode 0.
                case 6:
                  aimed = false;
                  if (cursor == 2) {
                    stage = 15;
                  } else {
                    stage = 0;
                  }
                  animationTick = 0;
                  screenState = 2;
                  pendingCommand = 0;
                  setGameState(2);
                  break;
                default:
                  break;
              }
              pendingCommand = 0;
              break;
            case 1: {
              if (matchFlagsImage == null) {
                // Lazily creates a 38 by 13 image that holds two 19 by 13 flags side by side.
                matchFlagsImage = Image.createImage(38, 13);
              }
              // draw both selected flags side by side
              Graphics graphics;
              (graphics = matchFlagsImage.getGraphics()).setClip(0, 0, 19, 13);
              // The flag sheet is 8 columns of 19 by 13 cells; for index 11 the column is 3 and
              // the row is 1, so the sheet is drawn at (-57, -13) and only that cell falls inside
              // the clip. Anchor 20 is TOP | LEFT.
              graphics.drawImage(flagsImage, 0 - cursor % 8 * 19, 0 - (cursor >> 3) * 13, 20);
              graphics.setClip(19, 0, 19, 13);
              graphics.drawImage(flagsImage, 19 - altThemeIndex % 8 * 19, 0 - (altThemeIndex >> 3) * 13, 20);
              animationTick = 0;
              screenState = 7;
              setGameState(2);
              pendingCommand = 0;
              break;
            }
            case 2:
              // First press confirms the first team: animationTick moves to the opponent stage,
              // altThemeIndex starts on the same team, and a simulated key 8 moves it down a row,
              // skipping the first team. For example, cursor 3 gives altThemeIndex 11.
              if (animationTick < 20) {
                animationTick = 25;
                altThemeIndex = cursor;
                pendingCommand = 56;
                handleCommand();
                loadTeam(altThemeIndex);
              } else if (altThemeIndex != cursor) {
                if (matchFlagsImage == null) {
                  matchFlagsImage = Image.createImage(38, 13);
                }
                Graphics graphics;
                (graphics = matchFlagsImage.getGraphics()).setClip(0, 0, 19, 13);
                graphics.drawImage(flagsImage, 0 - cursor % 8 * 19, 0 - (cursor >> 3) * 13, 20);
                graphics.setClip(19, 0, 19, 13);
                graphics.drawImage(flagsImage, 19 - altThemeIndex % 8 * 19, 0 - (altThemeIndex >> 3) * 13, 20);
                animationTick = 0;
                screenState = 8;
                setGameState(2);
              }
              pendingCommand = 0;
              break;
            case 3:
            case 5:
            case 6:
              break;
            case 4:
              switch (cursor) {
                case 0:
                  // Each press steps the setting forward and wraps, so 2 goes back to 0.
                  difficulty = (difficulty + 1) % 3;
                  break;
                case 1:
                  duration = (duration + 1) % 3;
                  break;
                case 2:
                  foulsOn = !foulsOn;
                  break;
                case 3:
                  extraTimeOn = !extraTimeOn;
                  break;
                default:
                  break;
              }
              pendingCommand = 0;
              break;
            case 7:
            case 8:
              // Frees images and zeroes the clocks before the new LoadingThread starts, so it begins
              // with no cached frames and a clock of 0.
              releaseImages();
              animationTick = 0;
              gameState = 0;
              kitImages = null;
              clock = 0L;
              baseGameTime = 0L;
              (new LoadingThread(this)).start();
              pendingCommand = 0;
              return;
            default:
              return;
          }
          break;
        case 3:
          switch (stage) {
            case 0:
              // The reset runs once; animationTick 500 stops repeated presses from doing it again.
              // Every player returns to its saved spot, stands still and faces the point (289,
              // 410).
              if (animationTick < 500) {
                targetX = 289;
                targetY = 410;
                for (byte index = 0; index < players.length; index++) {
                  players[index].resetToSaved();
                  players[index].speed = 0;
                  players[index].angle = angleBetween(players[index].x, players[index].y, targetX, targetY);
                }
                activeIndex = -1;
                animationTick = 500;
              }
              break;
            case 15:
              // Mode 15 leaves for the menu once eventType reaches 5; otherwise it falls
              // through into the mode 1 handling and shows the RESUME and MENU labels.
              if (eventType == 5) {
                releaseImages();
                animationTick = 0;
                gameState = 0;
                screenState = 0;
                startLoading();
                pendingCommand = 0;
                return;
              }
            case 1: {
              if (buttonLabels[0] == null) {
                buttonLabels[0] = new StringBuffer();
                buttonLabels[1] = new StringBuffer();
              }
              buttonLabels[0].setLength(0);
              buttonLabels[0].append("RESUME");
              buttonLabels[1].setLength(0);
              buttonLabels[1].append("MENU");
              if (stage == 1) {
                animationTick = 0;
              }
              // Moves to gameState 4; soft key 1 there returns to gameState 3.
              gameState = 4;
              break;
            }
            case 4:
            case 5:
            case 6:
              // Modes 4, 5 and 6 jump their timer straight to 110.
              animationTick = 110;
              pendingCommand = 0;
              break;
            default:
              break;
          }
          pendingCommand = 0;
          return;
        case 4: {
          if (buttonLabels[0] == null) {
            buttonLabels[0] = new StringBuffer();
            buttonLabels[1] = new StringBuffer();
          }
          buttonLabels[0].setLength(0);
          buttonLabels[0].append("MENU");
          buttonLabels[1].setLength(0);
          buttonLabels[1].append("   { ");
          // In mode 1, animationTick restarts at 0 on every switch between gameState 3 and 4.
          if (stage == 1) {
            animationTick = 0;
          }
          gameState = 3;
          pendingCommand = 0;
          return;
        }
        case 5:
          releaseImages();
          animationTick = 0;
          gameState = 0;
          screenState = 0;
          // Leaving from gameState 5 also clears busy, which the other return-to-menu
          // paths leave unchanged.
          busy = false;
          startLoading();
          pendingCommand = 0;
          break;
        default:
          break;
      }
      return;
    }

    if (pendingCommand == backCommand) {
      switch (gameState) {
        case 2:
          switch (screenState) {
            case 0:
              midlet.exitGame();
              break;
            case 1:
            case 2:
            case 4:
            case 5:
            case 6:
              animationTick = 0;
              screenState = 0;
              setGameState(2);
              break;
            case 8:
              animationTick = 0;
              screenState = 2;
              setGameState(2);
              break;
            default:
              break;
          }
          pendingCommand = 0;
          return;
        case 3:
          switch (stage) {
            case 0:
              // Kickoff mode: soft key 2 puts the players back in formation and clears the holder.
              arrangePlayers();
              activeIndex = -1;
              break;
            case 1:
              radarVisible = !radarVisible;
              break;
            case 15:
              // Adds 30 while below the limit; with duration 2 the limit is 120, so presses
              // take 0 to 30, 60, 90 and 120, then stop. clockStartMillis and baseGameTime are
              // reset to match so the next clock update starts from the new value.
              if (clock < duration * 60) {
                clock += 30L;
                clockStartMillis = System.currentTimeMillis();
                baseGameTime = clock;
              }
              break;
            default:
              // Other play modes return without clearing pendingCommand.
              return;
          }
          pendingCommand = 0;
          return;
        case 4:
          releaseImages();
          animationTick = 0;
          gameState = 0;
          screenState = 0;
          startLoading();
          pendingCommand = 0;
          break;
        default:
          break;
      }
      return;
    }

    keys: switch (pendingCommand) {
      case 50: // key 2, up
        switch (gameState) {
          case 2:
            switch (screenState) {
              case 0:
                // Up wraps each counter backwards: menuIndex 0 becomes 4, and cursor wraps
                // with period 6.
                menuIndex = (menuIndex + 4) % 5;
                cursor = (cursor + 5) % 6;
                animationTick = 40;
                break;
              case 2:
                // teams are laid out in a grid of 8 columns and 4 rows
                if (animationTick < 20) {
                  if (cursor >> 3 > 0) {
                    cursor -= 8;
                  } else if (cursor == 0) {
                    cursor = 31;
                  } else {
                    cursor = (24 + cursor % 8 - 1) % 32;
                  }
                  loadTeam(cursor);
                  break;
                }
                if (altThemeIndex >> 3 > 0) {
                  altThemeIndex -= 8;
                } else if (altThemeIndex == 0) {
                  altThemeIndex = 31;
                } else {
                  altThemeIndex = (24 + altThemeIndex % 8 - 1) % 32;
                }
                // If the move lands on the first team, it steps once more so the two teams differ.
                if (altThemeIndex == cursor) {
                  if (altThemeIndex >> 3 > 0) {
                    altThemeIndex -= 8;
                  } else if (altThemeIndex == 0) {
                    altThemeIndex = 31;
                  } else {
                    altThemeIndex = (24 + altThemeIndex % 8 - 1) % 32;
                  }
                }
                loadTeam(altThemeIndex);
                break;
              case 4:
                cursor = (cursor + 3) % 4;
                break;
              case 5:
                // This list is clamped at 0 going up and at 38 going down, with no wrap.
                if (cursor > 0) {
                  cursor--;
                }
                break;
              default:
                break;
            }
            pendingCommand = 0;
            break keys;
          case 3:
            switch (stage) {
              case 1:
              case 7:
                if (activeIndex >= 0) {
                  // chargeState 2 releases the charged kick: the kicker backs off with speed -25 and
                  // a 20-step cooldown, and the ball takes the charged power as its speed.
                  if (chargeState == 2) {
                    aimed = true;
                    players[activeIndex].markOrigin();
                    players[activeIndex].speed = -25;
                    players[activeIndex].life = 20;
                    players[activeIndex].dead = false;
                    ball.speed = altThemeIndex;
                    // Power above 10 becomes a lofted shot. For power 15, kickLength is 480,
                    // hopLength is 336, and arcAmplitude is 10 + 336 / 15 + 7 = 39; the ball speed
                    // is then reset to 7 + difficulty.
                    if (ball.speed > 10) {
                      hopLength = (kickLength = ball.speed << 5) * 70 / 100;
                      arcAmplitude = 10 + hopLength / ball.speed + (ball.speed >> 1);
                      ball.speed = 7 + difficulty;
                    }
                    // A kick by side 1 is aimed at y 750. On difficulty 0 the target is 289 plus or
                    // minus up to 50. On higher levels it is 60 or 70 from 289 on the side away
                    // from keepers[0].x.
                    if ((activeTeam = activeIndex / 6) == 1) {
                      if (difficulty == 0) {
                        ball.angle = players[activeIndex].angle = angleBetween(players[activeIndex].x,
                            players[activeIndex].y, 289 + random.nextInt() % 6 * 10, 750);
                      } else if (keepers[0].x > 289) {
                        ball.angle = players[activeIndex].angle = angleBetween(players[activeIndex].x,
                            players[activeIndex].y, 289 - (6 + Math.abs(random.nextInt() % 2)) * 10, 750);
                      } else {
                        ball.angle = players[activeIndex].angle = angleBetween(players[activeIndex].x,
                            players[activeIndex].y, 289 + (6 + Math.abs(random.nextInt() % 2)) * 10, 750);
                      }
                    }
                    activeIndex = -1;
                    altThemeIndex = 0;
                    chargeState = 0;
                    pendingCommand = 0;
                    if (stage == 7) {
                      stage = 1;
                      break;
                    }
                    return;
                  }
                  // Side 0 charges power with each call while the key is held: one per call up to
                  // 11, then only on even animationTick values up to 15. pendingCommand is not
                  // cleared, so charging continues.
                  if (activeIndex < 6) {
                    // charge the kick power while the key is held
                    if (altThemeIndex < 15 && (altThemeIndex <= 10 || (animationTick & 1) == 0)) {
                      altThemeIndex++;
                    }
                    chargeState = 1;
                    break;
                  }
                  // Side 1 holds the ball, so the controlled player goes into aiming at speed -75,
                  // and the cooldown starts.
                  if (players[cursor].speed != -75) {
                    players[cursor].rearm();
                    players[cursor].speed = -75;
                    players[cursor].life = 20;
                  }
                  pendingCommand = 0;
                  chargeState = 0;
                  break;
                }
                // With nobody on the ball, the controlled player starts aiming, and power and
                // targetIndex are cleared.
                if (cursor >= 0) {
                  if (players[cursor].speed != -75) {
                    players[cursor].rearm();
                    players[cursor].speed = -75;
                    players[cursor].life = 20;
                  }
                  pendingCommand = 0;
                  chargeState = 0;
                  altThemeIndex = 0;
                  targetIndex = -1;
                  break;
                }
                return;
              case 15:
                // Before the first turn, up lowers countdown, and a value below 2 wraps to 10.
                if (eventType == -1 && --countdown < 2) {
                  countdown = 10;
                }
                pendingCommand = 0;
                return;
              default:
                return;
            }
            break keys;
          default:
            break;
        }
        return;
      case 52: // key 4, left
        switch (gameState) {
          case 2:
            switch (screenState) {
              case 2:
                if (animationTick < 20) {
                  loadTeam(cursor = (cursor + 31) % 32);
                  break;
                }
                if ((altThemeIndex = (altThemeIndex + 31) % 32) == cursor) {
                  altThemeIndex = (altThemeIndex + 31) % 32;
                }
                loadTeam(altThemeIndex);
                break;
              case 4:
                switch (cursor) {
                  case 0:
                    difficulty = (difficulty + 2) % 3;
                    break;
                  case 1:
                    duration = (duration + 2) % 3;
                    break;
                  case 2:
                    foulsOn = !foulsOn;
                    break;
                  case 3:
                    extraTimeOn = !extraTimeOn;
                    break;
                  default:
                    break;
                }
                break;
              case 7:
              case 8:
                cursor = (cursor + 1) % 2;
                break;
              default:
                break;
            }
            pendingCommand = 0;
            break keys;
          case 3:
            switch (stage) {
              case 1:
                break;
              case 7:
                // Only runs when side 0 holds the ball; the last qualifying team mate checked with
                // a smaller distance than the current best becomes markedMate.
                if (activeIndex < 6) {
                  // nearest team mate within 90 degrees of the holder's facing
                  int nearest = 820;
                  markedMate = -1;
                  for (byte index = 0; index < 6; index++) {
                    if (index != activeIndex && distances[index] < nearest
                        && headingGap(players[activeIndex].angle, players[activeIndex].x,
                            players[activeIndex].y, players[index].x, players[index].y) < 90) {
                      markedMate = index;
                      nearest = distances[index];
                    }
                  }
                }
                break;
              case 15:
                // In turn 1, left stores 2 in difficulty only while difficulty is 0, and right stores 1; the
                // computer shot on fire sets difficulty back to 0.
                if (eventType == 1) {
                  if (difficulty == 0) {
                    difficulty = 2;
                    break keys;
                  }
                  return;
                }
                if (eventType == -1) {
                  if (--countdown < 2) {
                    countdown = 10;
                  }
                  pendingCommand = 0;
                  break keys;
                }
                pendingCommand = 0;
                return;
              default:
                return;
            }
            // Turns the controlled player 10 degrees anticlockwise (adding 350 mod 360) unless it
            // is already aiming. pendingCommand stays set, so holding the key keeps turning.
            if (cursor >= 0) {
              if (players[cursor].speed != -75) {
                players[cursor].rearm();
                players[cursor].angle = (players[cursor].angle + 350) % 360;
                break keys;
              }
              break;
            }
            pendingCommand = 0;
            break keys;
          default:
            break;
        }
        return;
      case 53: // key 5, fire
        switch (gameState) {
          case 2:
            switch (screenState) {
              case 0:
              case 1:
              case 2:
              case 7:
              case 8:
                // On these pages fire behaves exactly like soft key 1.
                pendingCommand = selectCommand;
                handleCommand();
                break;
              default:
                break;
            }
            return;
          case 3:
            switch (stage) {
              case 0:
              case 10:
                // Kickoff: the holder plays a short ball at speed 5 and normal play begins in mode
                // 1. Mode 10 also adds 1 to clock and keeps baseGameTime equal to it.
                if (activeIndex >= 0) {
                  players[activeIndex].markOrigin();
                  ball.speed = 5;
                  players[activeIndex].speed = -25;
                  players[activeIndex].life = 10;
                  players[activeIndex].dead = false;
                  activeTeam = activeIndex / 6;
                  activeIndex = -1;
                  if (buttonLabels[0] == null) {
                    buttonLabels[0] = new StringBuffer();
                    buttonLabels[1] = new StringBuffer();
                  }
                  buttonLabels[0].setLength(0);
                  buttonLabels[0].append("MENU");
                  buttonLabels[1].setLength(0);
                  buttonLabels[1].append("   { ");
                  if (stage == 10) {
                    baseGameTime = clock += 1L;
                  }
                  animationTick = 0;
                  stage = 1;
                  break;
                }
                break keys;
              case 1:
              case 7:
                // The controlled player has the ball: fire charges power up to 15, or shoots once
                // chargeState is 2.
                if (cursor == activeIndex) {
                  if (chargeState == 2) {
                    launchBall();
                    pendingCommand = 0;
                  } else {
                    if (altThemeIndex < 15) {
                      altThemeIndex++;
                    }
                    chargeState = 1;
                  }
                  if (stage == 7) {
                    stage = 1;
                    return;
                  }
                  break keys;
                }
                // switch control to another field player
                for (byte index = 0; index < players.length; index++) {
                  // Takes the first field player in distanceOrder other than the current one, and
                  // stops the old player's aiming before moving control.
                  if (distanceOrder[index] != cursor && distanceOrder[index] < 6) {
                    players[cursor].markOrigin();
                    cursor = distanceOrder[index];
                    pendingCommand = 0;
                    break;
                  }
                }
                pendingCommand = 0;
                return;
              case 15:
                // Turn 0: fire charges up to 50 while player 0 stands; once chargeState is 2, player
                // 0 runs at lungeSpeed.
                if (eventType == 0) {
                  if (players[0].speed <= 0) {
                    if (chargeState == 2) {
                      players[0].speed = lungeSpeed;
                      chargeState = 0;
                      break;
                    }
                    if (altThemeIndex < 50) {
                      altThemeIndex++;
                    }
                    chargeState = 1;
                    return;
                  }
                  break keys;
                }
                if (eventType == 1) {
                  if (players[6].speed <= 0) {
                    // Turn 1 computer shot: the target is 30 to 49 right of 289 or 30 to 59 left,
                    // and power is 0 to 29. For power 23, the speed is 5 + 2 = 7, the height is 20
                    // + 10 = 30, and the range is 63 plus the path length to the target.
                    switch (Math.abs(random.nextInt() % 2)) {
                      case 0:
                        ballTargetX[0] = 289 + (30 + Math.abs(random.nextInt() % 20));
                        break;
                      case 1:
                        ballTargetX[0] = 289 - (30 + Math.abs(random.nextInt() % 30));
                        break;
                      default:
                        break;
                    }
                    ball.angle = angleBetween(ball.x, ball.y, ballTargetX[0], 750);
                    altThemeIndex = Math.abs(random.nextInt() % 30);
                    hopLength = 40 + altThemeIndex + distanceAtAngle(ball.x, ball.y, ballTargetX[0], 750, ball.angle);
                    ball.speed = 5 + altThemeIndex / 10;
                    arcAmplitude = 20 + altThemeIndex / 10 * 5;
                    altThemeIndex = 0;
                    targetX = 289;
                    targetY = keepers[0].y;
                    difficulty = 0;
                    keepers[0].frame = 0;
                    players[6].speed = lungeSpeed;
                  }
                  pendingCommand = 0;
                  return;
                }
                if (eventType == -1) {
                  // pick who shoots first
                  eventType = (byte) Math.abs(random.nextInt() % 2);
                  players[0].speed = 0;
                  players[6].speed = 0;
                  animationTick = 0;
                  // Turn 0 centres keepers[1] and puts the ball at (289, 190) with ballTargetX at
                  // 249; turn 1 centres keepers[0] and puts the ball at (289, 630).
                  if (eventType == 0) {
                    keepers[1].x = 289;
                    targetX = 289;
                    targetY = keepers[1].y;
                    ball.x = 289;
                    ball.y = 190;
                    ball.resetPath();
                    ballTargetX[0] = 249;
                    break;
                  }
                  keepers[0].x = 289;
                  targetX = 289;
                  targetY = keepers[0].y;
                  ball.x = 289;
                  ball.y = 630;
                  ball.resetPath();
                  break;
                }
                break keys;
              default:
                break keys;
            }
            pendingCommand = 0;
            break;
          default:
            break;
        }
        break;
      case 54: // key 6, right
        switch (gameState) {
          case 2:
            switch (screenState) {
              case 2:
                if (animationTick < 20) {
                  // Right steps one team forward and wraps 31 to 0; the opponent skips the first
                  // team.
                  loadTeam(cursor = (cursor + 1) % 32);
                  break;
                }
                if ((altThemeIndex = (altThemeIndex + 1) % 32) == cursor) {
                  altThemeIndex = (altThemeIndex + 1) % 32;
                }
                loadTeam(altThemeIndex);
                break;
              case 4:
                switch (cursor) {
                  case 0:
                    difficulty = (difficulty + 1) % 3;
                    break;
                  case 1:
                    duration = (duration + 1) % 3;
                    break;
                  case 2:
                    foulsOn = !foulsOn;
                    break;
                  case 3:
                    extraTimeOn = !extraTimeOn;
                    break;
                  default:
                    break;
                }
                break;
              case 7:
              case 8:
                // On the confirmation pages right toggles altThemeIndex between 0 and 1, while left
                // toggles cursor.
                altThemeIndex = (altThemeIndex + 1) % 2;
                break;
              default:
                break;
            }
            pendingCommand = 0;
            break keys;
          case 3:
            switch (stage) {
              case 1:
                break;
              case 7:
                if (activeIndex < 6) {
                  int nearest = 820;
                  markedMate = -1;
                  for (byte index = 0; index < 6; index++) {
                    if (index != activeIndex && distances[index] < nearest
                        && headingGap(players[activeIndex].angle, players[activeIndex].x,
                            players[activeIndex].y, players[index].x, players[index].y) < 90) {
                      markedMate = index;
                      nearest = distances[index];
                    }
                  }
                }
                break;
              case 15:
                if (eventType == 1) {
                  if (difficulty == 0) {
                    difficulty = 1;
                    break keys;
                  }
                  return;
                }
                if (eventType == -1) {
                  // Before the first turn, right and down raise countdown, and a value above 10
                  // wraps to 2.
                  if (++countdown > 10) {
                    countdown = 2;
                  }
                  pendingCommand = 0;
                  break keys;
                }
                pendingCommand = 0;
                return;
              default:
                return;
            }
            if (cursor >= 0) {
              if (players[cursor].speed != -75) {
                players[cursor].rearm();
                players[cursor].angle = (players[cursor].angle + 10) % 360;
                break keys;
              }
              break;
            }
            pendingCommand = 0;
            break keys;
          default:
            break;
        }
        return;
      case 56: // key 8, down
        switch (gameState) {
          case 2:
            switch (screenState) {
              case 0:
                menuIndex = (menuIndex + 1) % 5;
                cursor = (cursor + 1) % 6;
                animationTick = 40;
                break;
              case 2:
                if (animationTick < 20) {
                  // Down moves one row; from the bottom row it goes to the next column's top row,
                  // so 25 becomes (1 + 1) % 31 = 2, and 31 wraps to 0.
                  if (cursor >> 3 < 3) {
                    cursor += 8;
                  } else if (cursor == 31) {
                    cursor = 0;
                  } else {
                    cursor = (cursor % 8 + 1) % 31;
                  }
                  loadTeam(cursor);
                  break;
                }
                if (altThemeIndex >> 3 < 3) {
                  altThemeIndex += 8;
                } else if (altThemeIndex == 31) {
                  altThemeIndex = 0;
                } else {
                  altThemeIndex = (altThemeIndex % 8 + 1) % 31;
                }
                // As with up, a landing on the first team takes one more step.
                if (altThemeIndex == cursor) {
                  if (altThemeIndex >> 3 < 3) {
                    altThemeIndex += 8;
                  } else if (altThemeIndex == 31) {
                    altThemeIndex = 0;
                  } else {
                    altThemeIndex = (altThemeIndex % 8 + 1) % 31;
                  }
                }
                loadTeam(altThemeIndex);
                break;
              case 4:
                cursor = (cursor + 1) % 4;
                break;
              case 5:
                if (cursor < 38) {
                  cursor++;
                }
                break;
              default:
                break;
            }
            pendingCommand = 0;
            break keys;
          case 3:
            switch (stage) {
              case 1:
                if (cursor >= 0) {
                  // Once sprint is spent, down gives walkSpeed. Otherwise the player runs at
                  // runSpeed and loses one stamina on each even animationTick value; pendingCommand
                  // stays set while held.
                  if (!canSprint) {
                    players[cursor].speed = walkSpeed;
                    break;
                  }
                  if (players[cursor].speed != -75) {
                    players[cursor].speed = runSpeed;
                    // running uses up stamina every other frame
                    if ((animationTick & 1) == 0 && --countdown <= 0) {
                      canSprint = false;
                      break;
                    }
                  }
                }
                return;
              case 15:
                if (eventType == -1 && ++countdown > 10) {
                  countdown = 2;
                }
                pendingCommand = 0;
                return;
              default:
                return;
            }
            break keys;
          default:
            break;
        }
        return;
      default:
        break;
    }
  }

    /*
     * Runs the per-frame rules of a top-down ball game on a field about 578 units wide, with goal
     * mouths near y 40–70 at the top and y 750–765 at the bottom. applyRules watches the puck for
     * goals, post hits and exits, and moves the stage machine. updatePlayers steps every player,
     * resolves collisions and tackles, hands possession over, and keeps the puck in front of its
     * holder. sortPlayers builds a depth order by y and a nearest-first order by distance.
     * updateKickOff plays a scripted sequence keyed by animationTick. All of these read and write
     * the same static players, puck, keepers, stage, cursor, activeIndex and animationTick, so each
     * one's result depends on what the others left there on the same frame.
     */
    /**
     * Most match state is held in static fields, so the static helpers assignDirections,
     * sortPlayers and updateKickOff work on the same players, puck and stage as the instance
     * methods applyRules and updatePlayers.
     */

    /**
     * Checks the puck only in stage 1 while arcOffset is above -40. It splits by y: above 70 is
     * the top end, 750 and beyond is the bottom end, and anything between is tested against the
     * side boundaries. Every stage change is followed by a return, so a call makes at most one
     * change.
     */
    private void applyRules() {
        if (stage == 1 && arcOffset > -40) {
            if (ball.y < 70) {
                // Top goal mouth: x from 220 to 358 with y from 41 to 59. The puck stops and stage
                // 5 is set. The return skips the post and exit checks on the same frame.
                if (ball.y < 60 && ball.y > 40 && ball.x > 219 && ball.x < 359 && arcOffset > -40) {
                    if (stage == 1) {
                        homeScore++;
                    }
                    ball.speed = 0;
                    altThemeIndex = 0;
                    hopLength = 0;
                    stage = 5;
                    ball.resetPath();
                    aimed = false;
                    animationTick = 0;
                    return;
                }
                // The puck has stopped inside the top band or crossed y 0. When team 1 had
                // possession this is a plain exit (stage 2), and exitSide defaults to 0 if no side
                // was recorded earlier.
                if (ball.speed == 0 || ball.y < 0) {
                    if (activeTeam == 1) {
                        ball.resetPath();
                        if (ball.exitSide == -1) {
                            ball.exitSide = 0;
                        }

                        stage = 2;
                        players[cursor].speed = 0;
                        animationTick = 0;
                        return;
                    } else {
                        // exitSide at -1 means no side has been recorded yet. That case becomes a
                        // restart: keepers[1] goes to (289,75), the puck goes 6 below it, the
                        // chase point snaps onto the puck, every player calls resetToSaved, and
                        // stage 4 is set.
                        if (ball.exitSide == -1) {
                            activeIndex = -1;
                            keepers[1].x = 289;
                            keepers[1].y = 75;
                            ball.x = keepers[1].x;
                            ball.y = keepers[1].y + 6;
                            ball.resetPath();
                            targetX = ball.x;
                            targetY = ball.y;
                            for (int i = 0; i < players.length; i++) {
                                players[i].resetToSaved();
                            }
                            animationTick = 0;
                            stage = 4;
                            return;
                        }
                        // exitSide was already set, for example by a side check on an earlier
                        // frame, so the first side recorded is kept and play goes to stage 2.
                        ball.resetPath();
                        stage = 2;
                        players[cursor].speed = 0;
                        animationTick = 0;
                        return;

                    }
                } else if (ball.y > 40 && (ball.x <= 214 && ball.x >= 204 || ball.x >= 364 && ball.x <= 374)
                        && arcOffset > -35) {
                    // Post zones are x 204–214 or 364–374. A bounce happens only while the angle
                    // is above 180, where sin is negative and y is falling. Mirroring with 360 -
                    // angle flips the y direction and keeps x, so 250 becomes 110. Resetting
                    // origin, start and distance restarts the straight path from the impact point.
                    if (ball.angle > 180) {
                        // bounce off the post
                        ball.angle = 360 - ball.angle;
                        ball.startX = ball.groundX = ball.x;
                        ball.startY = ball.groundY = ball.y;
                        ball.distance = 0;
                        // Each post hit halves the value, so 8 becomes 4 and then 2. It reaches 0
                        // after enough hits.
                        hopLength >>= 1;
                        kickLength = hopLength;
                    }
                }

            } else if (ball.y >= 750) {
                // Bottom goal mouth: x from 215 to 363 with y from 751 to 764. It mirrors the
                // top-goal case, scoring for the other side and setting stage 6.
                if (ball.y < 765 && ball.y > 750 && ball.x > 214 && ball.x < 364 && arcOffset > -35) {
                    if (stage == 1) {
                        awayScore++;
                    }
                    ball.speed = 0;
                    altThemeIndex = 0;
                    hopLength = 0;
                    stage = 6;
                    ball.resetPath();
                    aimed = false;
                    animationTick = 0;
                    return;
                }
                // Bottom-end exit once the puck stops or passes y 820. When team 0 had possession
                // it is a plain exit with exitSide defaulting to 1. Otherwise a restart sets
                // keepers[0] at (289,710), puts the puck 10 to its right, and sets stage 3.
                if (ball.speed == 0 || ball.y > 820) {
                    if (activeTeam == 0) {
                        ball.resetPath();
                        if (ball.exitSide == -1) {
                            ball.exitSide = 1;
                        }
                        stage = 2;
                        players[cursor].speed = 0;
                        animationTick = 0;
                        return;
                    } else {
                        if (ball.exitSide == -1) {
                            activeIndex = -1;
                            keepers[0].x = 289;
                            keepers[0].y = 710;
                            ball.x = keepers[0].x + 10;
                            ball.y = keepers[0].y;
                            ball.resetPath();
                            targetX = ball.x;
                            targetY = ball.y;
                            for (int i = 0; i < players.length; i++) {
                                players[i].resetToSaved();
                            }
                            animationTick = 0;
                            stage = 3;
                            return;
                        }
                        ball.resetPath();
                        stage = 2;
                        players[cursor].speed = 0;
                        animationTick = 0;
                        return;

                    }

                } else if (ball.y < 765 && (ball.x <= 214 && ball.x >= 204 || ball.x >= 364 && ball.x <= 374)
                        && arcOffset > -35) {
                    // Bottom posts bounce only while the angle is below 180, with y rising toward
                    // the goal. The same 360 - angle mirror turns 70 into 290.
                    if (ball.angle < 180) {
                        // bounce off the post
                        ball.angle = 360 - ball.angle;
                        ball.startX = ball.groundX = ball.x;
                        ball.startY = ball.groundY = ball.y;
                        ball.distance = 0;
                        hopLength >>= 1;
                        kickLength = hopLength;
                    }
                }

            } else {
                // Between the ends, the puck's angle from (50,70) is compared with leftBound, and
                // its angle from (528,70) with rightBound. The first crossing records exitSide 3
                // (left) or 2 (right) while the puck is still moving. The stage changes only once
                // it stops or leaves x 0–578.
                int p = angleBetween(50, 70, ball.x, ball.y);
                if (p > leftBound) {
                    if (ball.exitSide == -1) {
                        ball.exitSide = 3;
                    }
                    if (ball.speed == 0 || ball.x < 0) {
                        ball.resetPath();
                        stage = 2;
                        players[cursor].speed = 0;
                        animationTick = 0;
                        return;
                    }

                } else {
                    p = angleBetween(528, 70, ball.x, ball.y);
                    if (p < rightBound) {
                        if (ball.exitSide == -1) {
                            ball.exitSide = 2;
                        }
                        if (ball.speed == 0 || ball.x > 578) {
                            ball.resetPath();
                            stage = 2;
                            players[cursor].speed = 0;
                            animationTick = 0;
                            return;
                        }
                    }
                }
            }
        }

    }

    /**
     * Maps each player's heading into a direction code in its direction field, using 45-degree
     * sectors. With y growing downward, the codes follow a phone keypad: 270→2 (up), 90→8 (down),
     * 180→4, 0 or 360→6, 225→1, 315→3, and 135→7. Shared boundary angles go to the earlier test, so
     * 202 gives 4 rather than 1.
     */
    private static void assignDirections() {

        for (byte p = 0; p < players.length; p++) {
            if (players[p].angle >= 157 && players[p].angle <= 202) {
                players[p].direction = 4;

            } else if (players[p].angle >= 338 && players[p].angle <= 360
                    || players[p].angle >= 0 && players[p].angle <= 22) {
                players[p].direction = 6;

            } else if (players[p].angle >= 248 && players[p].angle <= 292) {
                players[p].direction = 2;

            } else if (players[p].angle >= 67 && players[p].angle <= 112) {
                players[p].direction = 8;

            } else if (players[p].angle >= 292 && players[p].angle <= 338) {
                players[p].direction = 3;
            } else if (players[p].angle >= 202 && players[p].angle <= 248) {
                players[p].direction = 1;
            } else if (players[p].angle >= 112 && players[p].angle <= 157) {
                players[p].direction = 7;
            } else {
                // Reached for headings from 23 to 66, so 45 gives 9 (down-right), and for any
                // angle outside 0–360.
                players[p].direction = 9;
            }
        }
    }

    /**
     * One simulation step for all players, followed by holder bookkeeping. Moving players predict
     * their next point, react to the first player they would hit, and advance. Stopped players
     * handle tackle lunges and knock-down recovery. Then the puck is carried, the pass target is
     * chosen, and the canSprint countdown ticks. sortPlayers should have filled distanceOrder
     * beforehand, because handovers walk that order.
     */
    private void updatePlayers() {
        for (byte p = 0; p < players.length; p++) {

            // Counts down on every frame whatever the player's state. The branches below act when
            // it reaches 0 or less.
            players[p].life--;

            // Non-cursor runners at speed 3 stop when their life expires and get 10 more frames.
            // Elsewhere, expiry is what triggers a stopped player's recovery.
            if (players[p].life <= 0 && p != cursor && players[p].speed == runSpeed) {
                players[p].markOrigin();
                players[p].life = 10;
                players[p].speed = 0;
            }

            if (players[p].speed > 0 && p != targetIndex) {
                if (stage > 0) {

                    // next position along the heading (fixed point, 14 bits)
                    int s = players[p].distance + (players[p].speed << 1);

                    // The lookahead distance s equals distance plus twice the speed, so distance
                    // 100 at speed 2 gives 104. The shift by 14 treats sin as scaled by 1<<14. At
                    // angle 90 the x step is 0 and y moves about 104 from originY.
                    int nx = players[p].originX + (s * sin(90 - players[p].angle) >> 14);
                    int ny = players[p].originY + (s * sin(players[p].angle) >> 14);

                    // Players in a -75 lunge are ignored. A hit needs the predicted point within
                    // 25 of the other player. For a second-team holder the range grows to 45 + 10
                    // * difficulty, so difficulty 2 gives 65. dist is assigned inside the
                    // condition, which is why the other tests can read it.
                    for (int q = 0; q < players.length; q++) {
                        int dist;
                        int backDiff;
                        int headingDiff;
                        if (q != p && players[q].speed != -75
                                && ((dist = integerSqrt((nx - players[q].x) * (nx - players[q].x)
                                                                 + (ny - players[q].y) * (ny - players[q].y))) < 25 || p == activeIndex && p > 5 && dist < 45 +
                                        difficulty * 10)) {
                            // headingDiff is how far the other player lies from p's heading,
                            // folded into 0–180. For example, headings 350 and 10 differ by 340,
                            // which folds to 20. Below 65 the other player is roughly ahead of p.
                            headingDiff = headingGap(players[p].angle, players[p].x, players[p].y, players[q].x,
                                    players[q].y);
                            if (headingDiff < 65) {
                                backDiff = headingGap(players[q].angle, players[q].x, players[q].y, players[p].x,
                                        players[p].y);
                                // Both players face each other within 65 degrees. Each turns 10
                                // degrees so they slide past, and p drops to walkSpeed. The
                                // cursor player turns only when very close: under 18 for p, or
                                // under 15 as the other player.
                                if (backDiff < 65) {
                                    players[q].markOrigin();
                                    if (q != cursor || dist < 15) {
                                        players[q].angle = (players[q].angle + 10) % 360;
                                    }
                                    players[p].markOrigin();
                                    players[p].speed = walkSpeed;

                                    if (p == cursor) {
                                        if (dist < 18) {
                                            players[p].angle = (players[p].angle + 10) % 360;
                                        }
                                    } else {
                                        players[p].angle = (players[p].angle + 10) % 360;

                                    }

                                } else {
                                    // p runs into a player who is not facing it. Within 20, a
                                    // non-cursor p reverses along the other player's heading
                                    // (+180), while a cursor p within 15 stops and takes that
                                    // heading plus 10. Farther away, p only turns 10. The other
                                    // player, unless it is the cursor, is nudged back by 10
                                    // degrees via +350 mod 360.
                                    players[p].markOrigin();
                                    players[p].speed = walkSpeed;
                                    if (dist < 20) {
                                        if (p == cursor) {
                                            if (dist < 15) {
                                                players[p].speed = 0;
                                                players[p].angle = (players[q].angle + 10) % 360;

                                            }
                                        } else {
                                            players[p].angle = (players[q].angle + 180) % 360;

                                        }
                                    } else {
                                        players[p].angle = (players[p].angle + 10) % 360;
                                    }
                                    if (q != cursor) {
                                        players[q].speed = walkSpeed;
                                        players[q].markOrigin();
                                        players[q].angle = (players[q].angle + 350) % 360;

                                    }

                                }
                                // Only the first player hit is handled each frame, so a crowd
                                // resolves over several frames.
                                break;
                            }
                        }
                    }
                }

                players[p].advance();
                // Jitter steps on even ticks only and wraps at frameCount, which therefore must
                // be nonzero.
                if ((animationTick & 1) == 0) {
                    players[p].frame = (players[p].frame + 1) % players[p].frameCount;
                }

            } else if (stage > 0) {
                if (players[p].life <= 0) {
                    // Knocked-down (-100), lunging (-75) or -25 players, and a stopped cursor
                    // player, get back up at walkSpeed once their life expires. The dead flag is
                    // set when this happens.
                    if (players[p].speed == -25 || players[p].speed == -75 || players[p].speed == -100 || p == cursor && players[p].speed <= 0) {
                        players[p].speed = walkSpeed;
                        players[p].dead = true;
                    }
                } else if (players[p].speed == -75) {
                    players[p].speed = lungeSpeed;
                    players[p].advance();
                    players[p].speed = -75;
                    for (byte q = 0; q < players.length; q++) {
                        if (q != p
                                && integerSqrt((players[p].x - players[q].x) * (players[p].x - players[q].x)
                                                        + (players[p].y - players[q].y) * (players[p].y
                                                        - players[q].y)) <= 10) {
                            players[q].speed = -100;
                            players[q].life = 15;
                            players[q].markOrigin();
                            players[q].dead = false;
                            // Tackling the holder turns possession over to the tackler's team and
                            // frees the puck along the tackler's heading at half its life. A
                            // tackler with life 20 sends the puck off at speed 10.
                            if (activeIndex == q) {
                                if (p > 5) {
                                    activeTeam = 1;
                                } else {
                                    activeTeam = 0;
                                }
                                activeIndex = -1;
                                ball.resetPath();
                                ball.speed = players[p].life >> 1;
                                ball.angle = players[p].angle;

                                // Runs only while foulsOn is set and the tackler's direction lies
                                // more than 90 degrees off the victim's heading, the gap folded
                                // into 0–180 by headingGap. The code then rebuilds the
                                // formation around the ball.
                                if (foulsOn
                                        && headingGap(players[q].angle, players[q].x, players[q].y,
                                                players[p].x, players[p].y) > 90) {
                                    players[cursor].speed = 0;
                                    int sx;

                                    // sx is the first slot for the defending line, 20 left of the
                                    // puck and no smaller than 50. A puck at x 300 gives slots at
                                    // 280, 300 and 320.
                                    if ((sx = ball.x - 20) < 50) {
                                        sx = 50;
                                    } else if (sx + 60 > 528) {
                                        sx = 528 - 60;
                                    }
                                    byte placed = 0;
                                    animationTick = 0;

                                    // Walks players in distanceOrder order, nearest first when
                                    // sortPlayers ran in stage 1. In each team branch, the first
                                    // player of the team now in possession found while stage is 1
                                    // becomes the holder. Moving stage to 8 or 7 keeps any later
                                    // player from also taking the ball.
                                    for (byte q2 = 0; q2 < players.length; q2++) {
                                        if (activeTeam == 0) {
                                            // Team 0 gained possession. The inner zone is x
                                            // 145–433 below y 645. Once animationTick is set to 1
                                            // by the holder pick, later iterations stay in this
                                            // branch.
                                            if (ball.x > 144 && ball.x < 434 && (ball.y > 645 || animationTick == 1)) {

                                                if (distanceOrder[q2] > 5) {
                                                    if (stage == 1) {
                                                        activeIndex = distanceOrder[q2];
                                                        // The holder is placed at (289,605) facing 90. The
                                                        // puck is set 13 along that heading and 10 lower,
                                                        // and keepers[0] is recentred.
                                                        players[activeIndex].x = 289;
                                                        players[activeIndex].y = 605;
                                                        players[activeIndex].markOrigin();
                                                        players[activeIndex].angle = 90;

                                                        ball.x = players[activeIndex].x + (13 * sin(90 - players[activeIndex].angle) >> 14);
                                                        ball.y = players[activeIndex].y + 10 + (13 * sin(players[activeIndex].angle) >> 14);
                                                        ball.resetPath();
                                                        ball.angle = players[activeIndex].angle;
                                                        players[activeIndex].markOrigin();
                                                        players[activeIndex].speed = 0;

                                                        keepers[0].x = 289;
                                                        keepers[0].markOrigin();
                                                        animationTick = 1;
                                                        stage = 8;
                                                    } else {
                                                        // Other players are pulled up to at most 820 -
                                                        // screenHeight, minus 15 per position in the order,
                                                        // so the fourth entry at the default height lands at
                                                        // 535.
                                                        if (players[distanceOrder[q2]].y > 820 - screenHeight) {
                                                            players[distanceOrder[q2]].y = 820 - screenHeight - q2 * 15;
                                                            players[distanceOrder[q2]].markOrigin();
                                                        }
                                                    }
                                                } else {
                                                    if (players[distanceOrder[q2]].y > 820 - screenHeight) {
                                                        players[distanceOrder[q2]].y = 820 - screenHeight - q2 * 15;
                                                        players[distanceOrder[q2]].markOrigin();
                                                    }
                                                }

                                            } else {

                                                // Outside the zone, the holder takes the puck where
                                                // it stands. Up to three players of the other group
                                                // line up 20 apart, 50 below the puck, facing 270,
                                                // and the loop stops after the third.
                                                if (distanceOrder[q2] > 5) {
                                                    if (stage == 1) {
                                                        activeIndex = distanceOrder[q2];
                                                        players[activeIndex].angle = 90;

                                                        ball.x = players[activeIndex].x + (13 * sin(90 - players[activeIndex].angle) >> 14);
                                                        ball.y = players[activeIndex].y + 10 + (13 * sin(players[activeIndex].angle) >> 14);
                                                        ball.resetPath();
                                                        ball.angle = players[activeIndex].angle;
                                                        players[activeIndex].markOrigin();
                                                        players[activeIndex].speed = 0;
                                                        animationTick = 0;
                                                        stage = 8;
                                                    }

                                                } else {

                                                    if (placed < 3) {
                                                        players[distanceOrder[q2]].x = sx;
                                                        players[distanceOrder[q2]].y = ball.y + 50;
                                                        players[distanceOrder[q2]].angle = 270;
                                                        players[distanceOrder[q2]].markOrigin();
                                                        players[distanceOrder[q2]].speed = 0;
                                                        sx += 20;
                                                        placed++;
                                                    } else {
                                                        break;
                                                    }

                                                }

                                            }
                                        } else if (activeTeam == 1) {

                                            // Mirror case for team 1: the zone is x 139–439 above
                                            // y 175, the holder is placed at (289,190) facing 270,
                                            // cursor also becomes the holder, keepers[1] is
                                            // recentred, and stage 7 is set.
                                            if (ball.x > 138 && ball.x < 440 && (ball.y < 175 || animationTick == 1)) {
                                                if (distanceOrder[q2] < 6) {
                                                    if (stage == 1) {
                                                        cursor = activeIndex = distanceOrder[q2];
                                                        players[activeIndex].x = 289;
                                                        players[activeIndex].y = 190;
                                                        players[activeIndex].markOrigin();
                                                        players[activeIndex].angle = 270;

                                                        ball.x = players[activeIndex].x + (13 * sin(90 - players[activeIndex].angle) >> 14);
                                                        ball.y = players[activeIndex].y + 10 + (13 * sin(players[activeIndex].angle) >> 14);
                                                        ball.resetPath();
                                                        ball.angle = players[activeIndex].angle;
                                                        players[activeIndex].markOrigin();
                                                        players[activeIndex].speed = 0;

                                                        keepers[1].x = 289;

                                                        keepers[1].markOrigin();
                                                        animationTick = 1;
                                                        stage = 7;
                                                    } else {
                                                        // Players are pushed down to at least screenHeight
                                                        // plus 15 per position in the order, which spreads
                                                        // them below the top area.
                                                        if (players[distanceOrder[q2]].y < screenHeight) {
                                                            players[distanceOrder[q2]].y = screenHeight + q2 * 15;
                                                            players[distanceOrder[q2]].markOrigin();
                                                        }
                                                    }
                                                } else {
                                                    if (players[distanceOrder[q2]].y < screenHeight) {
                                                        players[distanceOrder[q2]].y = screenHeight + q2 * 15;
                                                        players[distanceOrder[q2]].markOrigin();
                                                    }
                                                }
                                            } else {
                                                if (distanceOrder[q2] < 6) {
                                                    if (stage == 1) {
                                                        cursor = activeIndex = distanceOrder[q2];

                                                        players[activeIndex].angle = 270;

                                                        ball.x = players[activeIndex].x + (13 * sin(90 - players[activeIndex].angle) >> 14);
                                                        ball.y = players[activeIndex].y + 10 + (13 * sin(players[activeIndex].angle) >> 14);
                                                        ball.resetPath();
                                                        ball.angle = players[activeIndex].angle;
                                                        players[activeIndex].markOrigin();
                                                        players[activeIndex].speed = 0;

                                                        animationTick = 0;
                                                        stage = 7;
                                                    }

                                                } else if (placed < 3) {
                                                    players[distanceOrder[q2]].x = sx;
                                                    players[distanceOrder[q2]].y = ball.y - 50;
                                                    players[distanceOrder[q2]].angle = 90;
                                                    players[distanceOrder[q2]].markOrigin();
                                                    players[distanceOrder[q2]].speed = 0;
                                                    sx += 20;
                                                    placed++;
                                                }
                                            }

                                        }

                                    }

                                }

                            }
                            // Only one player is taken down per lunge per frame.
                            break;
                        }
                    }
                }

            }
        }

        // The puck stays 13 units along the holder's heading, offset 10 in y. The chase point
        // closes on it 2 units per frame while it is more than 2 away. At heading 0 that adds
        // about 2 to targetX.
        if (stage == 1 && activeIndex >= 0) {
            // keep the puck in front of the player holding it
            ball.x = players[activeIndex].x + (13 * sin(90 - players[activeIndex].angle) >> 14);
            ball.y = players[activeIndex].y + 10 + (13 * sin(players[activeIndex].angle) >> 14);
            ball.resetPath();
            ball.angle = players[activeIndex].angle;
            int heading = angleBetween(targetX, targetY, ball.x, ball.y);
            if (distanceAtAngle(targetX, targetY, ball.x, ball.y, heading) > 2) {
                targetX += 2 * sin(90 - heading) >> 14;
                targetY += 2 * sin(heading) >> 14;
            }

            // The puck cycles through frames 0–5 on every frame when the holder runs at speed 3 or
            // more, and on even ticks otherwise.
            if (players[activeIndex].speed >= runSpeed || (animationTick & 1) == 0) {
                ball.frame = (ball.frame + 1) % 6;
            }

            // For a team-0 holder, picks the teammate with the smallest distances[] value lying
            // within 90 degrees of the heading. Since min starts at 820, values of 820 or more are
            // never chosen.
            if (activeIndex < 6) {
                int min = 820;
                markedMate = -1;

                for (byte p = 0; p < 6; p++) {
                    if (p != activeIndex && distances[p] < min
                    && headingGap(players[activeIndex].angle, players[activeIndex].x, players[activeIndex].y,
                                        players[p].x, players[p].y) < 90) {
                        markedMate = p;
                        min = distances[p];
                    }
                }

            }
        }

        // Pocket jitter is cleared on even ticks, so it can be nonzero for at most one odd frame.
        if ((animationTick & 1) == 0) {
            keepers[1].frame = 0;
            keepers[0].frame = 0;
        }

        if (!canSprint) {
            countdown++;

            if ((countdown & 0xff) == 0) {
                canSprint = true;
                countdown = 30;
            }
        }
    }

    /**
     * Two exchange sorts over the shared arrays. The swaps use add and subtract instead of a
     * temporary, which still works when the sums overflow int. Equal keys are never swapped. For y
     * values [30,10,20], drawOrder ends as [1,2,0].
     */
    private static void sortPlayers() {
        for (int i = 0; i < players.length; i++) {
            sortKeys[i] = players[i].y;
            drawOrder[i] = i;
        }

        for (int i = 0; i < sortKeys.length; i++) {
            for (int z = i + 1; z < sortKeys.length; z++) {
                if (sortKeys[i] > sortKeys[z]) {
                    sortKeys[i] += sortKeys[z];
                    sortKeys[z] = sortKeys[i] - sortKeys[z];
                    sortKeys[i] -= sortKeys[z];

                    drawOrder[i] += drawOrder[z];
                    drawOrder[z] = drawOrder[i] - drawOrder[z];
                    drawOrder[i] -= drawOrder[z];

                }
            }
        }

        // distanceOrder is filled with 0, 1, 2 and so on, and is sorted by distances[] only in
        // stage 1. In other stages the handover loop walks players in plain index order.
        for (int i = 0; i < sortKeys.length; i++) {
            sortKeys[i] = distances[i];
            distanceOrder[i] = i;
        }

        if (stage == 1) {
            for (int i = 0; i < sortKeys.length; i++) {
                for (int z = i + 1; z < sortKeys.length; z++) {
                    if (sortKeys[i] > sortKeys[z]) {
                        sortKeys[i] += sortKeys[z];
                        sortKeys[z] = sortKeys[i] - sortKeys[z];
                        sortKeys[i] -= sortKeys[z];

                        distanceOrder[i] += distanceOrder[z];
                        distanceOrder[z] = distanceOrder[i] - distanceOrder[z];
                        distanceOrder[i] -= distanceOrder[z];

                    }
                }
            }
        }

    }

    /**
     * Scripted sequence chosen by animationTick. Below 500, players run timed legs. From 500 to
     * 549 the puck rolls to a fixed spot. From 550 on, player 4 or 10 runs and then receives the
     * ball. hopLength is cleared on every call.
     */
    private static void updateKickOff() {
        hopLength = 0;
        if (animationTick < 500) {
            for (byte p = 0; p < players.length; p++) {
                if (players[p].speed > 0) {
                    // Phase 0 means the second leg has not begun. After distance passes 176, the
                    // player turns toward its destination, marks its origin, and stores the
                    // remaining distance in phase as the leg's end time.
                    if (players[p].phase == 0) {
                        if (players[p].distance > 176) {
                            players[p].angle = angleBetween(players[p].x, players[p].y, players[p].savedX, players[p].savedY);
                            players[p].markOrigin();
                            players[p].phase = distanceAtAngle(players[p].x, players[p].y, players[p].savedX, players[p].savedY,
                                    players[p].angle);
                        }
                    } else {
                        // When the leg is complete, the player calls resetToSaved, stops, and
                        // faces the point (289,410).
                        if (players[p].distance >= players[p].phase) {
                            players[p].resetToSaved();
                            players[p].speed = 0;
                            players[p].angle = angleBetween(players[p].x, players[p].y, 289, 410);

                        }
                    }

                }

            }

            return;
        } else if (animationTick < 550) {
            // The puck keeps rolling along its heading while x is above 293. Holding animationTick
            // at 500 keeps this branch selected. Once it reaches 293 it is pinned at (293,410).
            if (ball.x > 293) {
                ball.distance += ball.speed;
                ball.x = ball.startX + (ball.distance * sin(90 - ball.angle) >> 14);
                ball.y = ball.startY + (ball.distance * sin(ball.angle) >> 14);
                if (activeIndex == -1) {
                    ball.frame = (ball.frame + 1) % 6;
                }
                animationTick = 500;
                return;
            } else {
                ball.x = 293;
                ball.y = 410;
                ball.resetPath();
                return;
            }

        } else {
            cursor = 4;
            markedMate = 5;
            if (activeIndex == -1) {
                // After tick 570 with no holder, player 4 or 10 (chosen by eventType) takes the
                // puck, which is placed 13 ahead of it, and both scripted players stop.
                if (animationTick > 570) {
                    if (eventType == 0) {
                        activeIndex = 4;

                    } else {
                        activeIndex = 10;

                    }
                    ball.x = players[activeIndex].x + (13 * sin(90 - players[activeIndex].angle) >> 14);
                    ball.y = players[activeIndex].y + 10 + (13 * sin(players[activeIndex].angle) >> 14);
                    ball.resetPath();
                    ball.angle = players[activeIndex].angle;
                    players[10].speed = 0;
                    players[4].speed = 0;
                } else {
                    // From 550 to 570 the chosen player runs at walkSpeed. It advances only in
                    // stage 10, and its jitter steps on even ticks.
                    if (eventType == 0) {

                        players[4].speed = walkSpeed;
                        if (stage == 10) {
                            players[4].advance();
                            if ((animationTick & 1) == 0) {
                                players[4].frame = (players[4].frame + 1) % players[4].frameCount;
                                return;
                            }
                        }

                    } else if (eventType == 1) {
                        players[10].speed = walkSpeed;
                        if (stage == 10) {
                            players[10].advance();
                            if ((animationTick & 1) == 0) {
                                players[10].frame = (players[10].frame + 1) % players[10].frameCount;
                                return;
                            }
                        }
                    }
                }

            } else if (animationTick > 590) {
                animationTick = 570;
            }

        }
    }

    /*
     * Drives the turn logic of a two-sided unit game whose shared state sits mostly in static fields:
     * players holds both sides (indices below 6 and from 6 up, side = index / 6), aimer is the shared
     * aim point, and keepers are capture spots. updatePossession acts only in stage 1. It scans for
     * a unit flagged by an earlier order and either hands it the active role or releases the role
     * to the aimer, then checks whether the aimer has entered a pocket and moves to stage 3 or 4.
     * placeRestart gives the active role to the other side, places that unit according to
     * ball.exitSide and turns everyone toward the new aim point. orderPlayers then issues timed
     * orders, through angle, speed and life, to every unit that is neither active nor the cursor.
     */

    /**
     * Handles handover of the active role in stage 1. It finds the first flagged unit in the scan
     * range and gives it the role, or releases the role to the aimer when that unit has speed -75.
     * It then checks every pocket against the aimer and ends the stage on the first capture.
     */
    private void updatePossession() {
        int bestDistance;

        // Everything here, including the pocket check, is skipped outside stage 1.
        if (stage == 1) {
            // Integer division sets the trigger points; with kickLength 150 the scan runs when
            // hopLength is 0, 15 or 30, or when it is positive and arcAmplitude is below 5.
            if (hopLength == 0 || (hopLength > 0 && arcAmplitude < 5)
                    || kickLength * 20 / 100 == hopLength
                    || kickLength * 10 / 100 == hopLength) {
                // No active unit: scan both sides from index 0 and take the first flagged one.
                if (activeIndex == -1) {
                    byte side = 0;
                    while (side < players.length) {
                        // Only a unit whose dead flag is set (orderPlayers sets it with every new
                        // order) and whose touchesBall() is true is considered; every other unit is
                        // skipped.
                        if (!players[side].dead || !players[side].touchesBall()) {
                            side++;
                            continue;
                        }
                        // Speed -75 selects the release path: no unit becomes active; the aimer
                        // restores its position and takes the unit's heading, and the unit's life
                        // sets ball.speed.
                        if (players[side].speed == -75) {
                            ball.resetPath();
                            // Half the life, capped at 5; a life of 14 gives 7, which becomes 5.
                            ball.speed = players[side].life >> 1;
                            if (ball.speed > 5) {
                                ball.speed = 5;
                            }
                            ball.angle = players[side].angle;
                            // Side by index, the same result as side / 6 for indices 0..11.
                            if (side > 5) {
                                activeTeam = 1;
                            } else {
                                activeTeam = 0;
                            }
                        } else {
                            // The unit takes the active role at default speed, and rearm() is
                            // called before its heading is corrected.
                            activeIndex = side;
                            activeTeam = side / 6;
                            players[activeIndex].speed = walkSpeed;
                            players[activeIndex].rearm();
                            // Turns a heading that points the wrong way for the side. For side 0,
                            // headings strictly between 0 and 180 move into 180..360: 45 becomes
                            // (45 + 270) % 360 = 315, and 120 becomes 210.
                            if (activeIndex < 6) {
                                if (players[activeIndex].angle > 0 && players[activeIndex].angle < 180) {
                                    if (players[activeIndex].angle < 90) {
                                        players[activeIndex].angle = (players[activeIndex].angle + 270) % 360;
                                    } else {
                                        players[activeIndex].angle = players[activeIndex].angle + 90;
                                    }
                                }
                            } else if (players[activeIndex].angle > 180 && players[activeIndex].angle < 360) {
                                // For side 1, headings strictly between 180 and 360 move into
                                // 0..180: 200 becomes 110, and 300 becomes (300 + 90) % 360 = 30.
                                if (players[activeIndex].angle < 270) {
                                    players[activeIndex].angle = players[activeIndex].angle - 90;
                                } else {
                                    players[activeIndex].angle = (players[activeIndex].angle + 90) % 360;
                                }
                            }
                            // Gives the new active unit a fixed life of 15 and clears the target
                            // and the charge and theme state left from the previous holder.
                            players[activeIndex].life = 15;
                            targetIndex = -1;
                            chargeState = 0;
                            altThemeIndex = 0;
                            // A side-0 active unit also becomes the cursor, which orderPlayers
                            // skips and placeRestart later parks.
                            if (activeIndex < 6) {
                                cursor = side;
                                // Advances one tick at once, but only when the frame counter is
                                // exactly 53.
                                if (pendingCommand == 53) {
                                    handleCommand();
                                }
                            } else {
                                // Automatic decision for side 1. With difficulty 2 the bound is
                                // -(10 - 4) = -6, so a unit at y 570 or less does nothing more
                                // when arcOffset is below -30 or above -6.
                                if ((arcOffset < -30 || arcOffset > -(10 - (difficulty << 1)))
                                        && players[activeIndex].y <= 570) {
                                    break;
                                } else if (players[activeIndex].y < 410) {
                                    // Reached when the unit is above y 410. It looks for a side-1
                                    // unit lower on the field than the active one, with the
                                    // largest positive distances value.
                                    bestDistance = 0;
                                    targetIndex = -1;
                                    // This loop covers side 1 (index 6 up), the same side as the
                                    // active unit.
                                    for (byte mate = 6; mate < players.length; mate++) {
                                        if (mate == activeIndex
                                                || players[mate].y <= players[activeIndex].y
                                                || distances[mate] <= bestDistance) {
                                            continue;
                                        }
                                        bestDistance = distances[mate];
                                        targetIndex = mate;
                                    }
                                    // When such a unit exists, the active unit aims 20 below it,
                                    // hands the heading to the aimer and finishes its turn; with
                                    // no candidate nothing else happens here.
                                    if (targetIndex >= 0) {
                                        ball.angle = angleBetween(players[activeIndex].x,
                                                players[activeIndex].y, players[targetIndex].x,
                                                players[targetIndex].y + 20);
                                        players[activeIndex].angle = ball.angle;
                                        passToTarget();
                                        aimed = true;
                                    }
                                } else {
                                    // Reached at y 410 or lower down: the side-1 unit charges
                                    // instead, with command 50, a theme index of 12..16, and an
                                    // immediate handleCommand call.
                                    chargeState = 2;
                                    pendingCommand = 50;
                                    altThemeIndex = 12 + Math.abs(random.nextInt() % 5);
                                    handleCommand();
                                }
                            }
                        }
                        // Only the first flagged unit is handled, whichever path it took.
                        break;
                    }
                } else if (activeIndex < 6) {
                    // A side-0 unit is active: only a flagged side-1 unit can take the role over.
                    byte side = 6;
                    while (side < players.length) {
                        if (!players[side].dead || !players[side].touchesBall()) {
                            side++;
                            continue;
                        }
                        // Release path: the side-0 holder stops with life 15 and a cleared flag,
                        // no unit is active, and the aimer takes the flagged unit's state and
                        // heading; unlike the path above, ball.speed is not capped here.
                        if (players[side].speed == -75) {
                            players[activeIndex].markOrigin();
                            players[activeIndex].speed = 0;
                            players[activeIndex].life = 15;
                            players[activeIndex].dead = false;
                            activeTeam = 1;
                            activeIndex = -1;
                            ball.resetPath();
                            ball.speed = players[side].life >> 1;
                            ball.angle = players[side].angle;
                        } else {
                            // Handover: the old holder keeps moving at default speed with its flag
                            // cleared, and the side-1 unit becomes active.
                            players[activeIndex].markOrigin();
                            players[activeIndex].speed = walkSpeed;
                            players[activeIndex].life = 15;
                            players[activeIndex].dead = false;
                            activeIndex = side;
                            activeTeam = 1;
                            players[activeIndex].rearm();
                            players[activeIndex].speed = walkSpeed;
                            // For side 1 a heading in 180..270 is turned back by 90 (200 becomes
                            // 110); one in 270..360 is turned forward (300 becomes 30).
                            if (players[activeIndex].angle > 180 && players[activeIndex].angle < 360) {
                                if (players[activeIndex].angle < 270) {
                                    players[activeIndex].angle = players[activeIndex].angle - 90;
                                } else {
                                    players[activeIndex].angle = (players[activeIndex].angle + 90) % 360;
                                }
                            }
                            // The unit at cursor is turned 90 degrees from the new active heading;
                            // an active heading of 300 turned to 30 leaves the cursor unit at 120.
                            players[cursor].angle = (players[activeIndex].angle + 90) % 360;
                            targetIndex = -1;
                            chargeState = 0;
                            altThemeIndex = 0;
                        }
                        break;
                    }
                } else if (activeIndex < 12) {
                    // A side-1 unit is active: scan side 0 for a flagged unit to take the role
                    // back.
                    for (byte enemy = 0; enemy < players.length >> 1; enemy++) {
                        if (!players[enemy].dead || !players[enemy].touchesBall()) {
                            continue;
                        }
                        if (players[enemy].speed == -75) {
                            players[activeIndex].markOrigin();
                            players[activeIndex].speed = 0;
                            players[activeIndex].life = 15;
                            players[activeIndex].dead = false;
                            activeTeam = 0;
                            activeIndex = -1;
                            ball.resetPath();
                            ball.speed = players[enemy].life >> 1;
                            // Any value above 4 is set to 3, so a life of 10 gives 5 and then 3;
                            // values up to 4 stay.
                            if (ball.speed > 4) {
                                ball.speed = 3;
                            }
                            ball.angle = players[enemy].angle;
                        } else {
                            // Handover to side 0: the new unit also becomes the cursor, and unlike
                            // side 1 its heading is left unchanged and rearm() is not called.
                            players[activeIndex].markOrigin();
                            players[activeIndex].speed = walkSpeed;
                            players[activeIndex].life = 15;
                            players[activeIndex].dead = false;
                            activeIndex = enemy;
                            cursor = enemy;
                            activeTeam = 0;
                            players[activeIndex].markOrigin();
                            players[activeIndex].speed = walkSpeed;
                            targetIndex = -1;
                            chargeState = 0;
                            altThemeIndex = 0;
                        }
                        break;
                    }
                }
            }
            // Capture check: the first pocket that passes every test below takes the aimer and
            // ends the stage.
            for (byte pocket = 0; pocket < keepers.length; pocket++) {
                // A pocket qualifies only with life 0 or less, on screen, and on the right side of
                // the aimer (pocket 0 below ball.y + 15, pocket 1 above ball.y - 10). The aimer
                // must also lie in a window that widens with difficulty: with difficulty 2, x
                // within 19 and y within 35 of pocket.y + 12, and arcOffset above -39.
                if (keepers[pocket].life > 0 || !keepers[pocket].isOnScreen()
                        || !(pocket == 0 && ball.y + 15 > keepers[pocket].y
                        || pocket == 1 && ball.y - 10 < keepers[pocket].y)
                        || Math.abs(keepers[pocket].x - ball.x) >= 15 + (GameCanvas.difficulty << 1)
                        || Math.abs(keepers[pocket].y + 12 - ball.y) >= 25 + GameCanvas.difficulty * 5
                        || arcOffset <= -35 - (difficulty << 1)) {
                    continue;
                }
                // A low arcOffset (-39..-31 at difficulty 2) first pulls the pocket to the aimer's
                // height.
                if (arcOffset < -30) {
                    keepers[pocket].y = ball.y;
                }
                // The aimer is moved to a fixed point inside the pocket, and that point is
                // recorded as the new target.
                ball.x = keepers[pocket].x + 10;
                ball.y = keepers[pocket].y + 6;
                ball.resetPath();
                targetX = ball.x;
                targetY = ball.y;
                // Pocket 0 leads to stage 3, pocket 1 to stage 4; the tick counters are cleared
                // for that stage.
                stage = pocket + 3;
                chargeState = 0;
                altThemeIndex = 0;
                animationTick = 0;
                // Returning skips the remaining keepers, so at most one capture happens per call.
                return;
            }
        }
    }

    /**
     * Passes the active role to the side opposite activeTeam and places the new unit according to
     * ball.exitSide. It picks a same-side target, pushes nearby opponents aside, and turns every
     * other unit toward the new aim point. Both cursor and the result of the target search must be
     * valid indices, because they are used without checks.
     */
    private void placeRestart() {
        int bestDistance;
        int side;
        // Cleared first so the side search below can tell whether any unit was on screen.
        activeIndex = -1;
        // Keeps the aimer inside the vertical range 70..750 before anything is placed from it.
        if (ball.y > 750) {
            ball.y = 750;
        } else if (ball.y < 70) {
            ball.y = 70;
        }
        // Side 0 was active, so the role goes to the first side-1 unit on screen.
        if (activeTeam == 0) {
            side = 6;
            while (side < players.length) {
                if (!players[side].isOnScreen()) {
                    side++;
                    continue;
                }
                // The cursor unit is parked with zero speed and life 10 before the role moves.
                players[cursor].markOrigin();
                players[cursor].speed = 0;
                players[cursor].life = 10;
                activeIndex = side;
                break;
            }
            // No side-1 unit on screen: one of 6..11 is chosen at random.
            if (activeIndex == -1) {
                players[cursor].markOrigin();
                players[cursor].speed = 0;
                players[cursor].life = 10;
                activeIndex = 6 + Math.abs(random.nextInt() % 6);
            }
        } else if (activeTeam == 1) {
            // Side 1 was active, so the first side-0 unit on screen takes the role and also
            // becomes the cursor.
            side = 0;
            while (side < players.length >> 1) {
                if (!players[side].isOnScreen()) {
                    side++;
                    continue;
                }
                players[cursor].markOrigin();
                players[cursor].speed = 0;
                players[cursor].life = 10;
                activeIndex = side;
                cursor = side;
                break;
            }
            if (activeIndex == -1) {
                players[cursor].markOrigin();
                players[cursor].speed = 0;
                players[cursor].life = 10;
                // Fallback for side 0: a random index 0..5, which also becomes the cursor.
                activeIndex = Math.abs(random.nextInt() % 6);
                cursor = activeIndex;
            }
        }
        // Selections 2 and 3 start the unit at speed -50; 0 and 1 start it stopped.
        if (ball.exitSide > 1) {
            players[activeIndex].speed = -50;
        } else {
            players[activeIndex].speed = 0;
        }
        players[activeIndex].frame = 0;
        // sin() results are fixed point, hence the >> 14
        if (ball.exitSide == 3) {
            // Selection 3 keeps the aimer's distance from the corner (50, 70) but swaps its
            // direction for leftBound; sin(90 - a) serves as cos a. With distance 100 and
            // leftBound 60, sin(30) is about 8192 at this scale, so x = 50 + 50 + 2 = 102, and y
            // is about 70 + 86 = 156.
            side = distanceAtAngle(50, 70, ball.x, ball.y,
                    angleBetween(50, 70, ball.x, ball.y));
            players[activeIndex].x = 50 + (side * sin(90 - leftBound) >> 14) + 2;
            players[activeIndex].y = 70 + (side * sin(leftBound) >> 14);
            ball.x = players[activeIndex].x + 5;
            ball.y = players[activeIndex].y;
        } else if (ball.exitSide == 2) {
            // Mirror of selection 3 from the corner (528, 70) using rightBound, with the aimer 5
            // to the left of the unit instead of 5 to the right.
            side = distanceAtAngle(528, 70, ball.x, ball.y,
                    angleBetween(528, 70, ball.x, ball.y));
            players[activeIndex].x = 528 + (side * sin(90 - rightBound) >> 14) - 2;
            players[activeIndex].y = 70 + (side * sin(rightBound) >> 14);
            ball.x = players[activeIndex].x - 5;
            ball.y = players[activeIndex].y;
        } else if (ball.exitSide == 0) {
            // Selection 0 uses a fixed top spot; 289 is the midpoint of 50 and 528, so the aimer's
            // half of the field picks the left (60, 80) or right (518, 80) spot.
            if (ball.x < 289) {
                players[activeIndex].x = 60;
                players[activeIndex].y = 80;
            } else {
                players[activeIndex].x = 518;
                players[activeIndex].y = 80;
            }
        } else if (ball.exitSide == 1) {
            // Selection 1 uses a fixed bottom spot, (40, 740) or (538, 740), chosen by the same
            // midpoint test.
            if (ball.x < 289) {
                players[activeIndex].x = 40;
                players[activeIndex].y = 740;
            } else {
                players[activeIndex].x = 538;
                players[activeIndex].y = 740;
            }
        }
        ball.resetPath();
        targetIndex = -1;
        // The new active unit is on side 1.
        if (activeIndex / 6 == 1) {
            for (byte enemy = 6; enemy < players.length; enemy++) {
                if (enemy != activeIndex) {
                    // Every other side-1 unit returns to its saved state before the target search.
                    players[enemy].resetToSaved();
                }
            }
            // Starting at 820 means only a distances value below 820 can win; if none does,
            // targetIndex stays -1 and the aim at the end of the method has no valid target.
            bestDistance = 820;
            for (byte enemy = 6; enemy < players.length; enemy++) {
                if (enemy == activeIndex) {
                    continue;
                }
                if (distances[enemy] < bestDistance) {
                    targetIndex = enemy;
                    bestDistance = distances[enemy];
                }
                // Each teammate turns to face the new active unit.
                players[enemy].angle = angleBetween(players[enemy].x, players[enemy].y,
                        players[activeIndex].x, players[activeIndex].y);
            }
            // Any side-0 unit closer than 35 is pushed 30 toward the middle. A unit at (310, 420)
            // next to an active one at (300, 400) is 22 away; because 310 is not below 289, it
            // moves to x 280.
            for (byte enemy = 0; enemy < players.length >> 1; enemy++) {
                if (integerSqrt((players[activeIndex].x - players[enemy].x)
                        * (players[activeIndex].x - players[enemy].x)
                        + (players[activeIndex].y - players[enemy].y)
                        * (players[activeIndex].y - players[enemy].y)) < 35) {
                    if (players[enemy].x < 289) {
                        players[enemy].markOrigin();
                        players[enemy].x += 30;
                    } else {
                        players[enemy].markOrigin();
                        players[enemy].x -= 30;
                    }
                    players[enemy].angle = angleBetween(players[enemy].x, players[enemy].y,
                            players[activeIndex].x, players[activeIndex].y);
                }
            }
        } else {
            // Mirror for a side-0 active unit; unlike side 1, each teammate is also marked with
            // markOrigin before it turns.
            for (byte enemy = 0; enemy < players.length >> 1; enemy++) {
                if (enemy != activeIndex) {
                    players[enemy].resetToSaved();
                }
            }
            bestDistance = 820;
            for (byte enemy = 0; enemy < players.length >> 1; enemy++) {
                if (enemy == activeIndex) {
                    continue;
                }
                if (distances[enemy] < bestDistance) {
                    targetIndex = enemy;
                    bestDistance = distances[enemy];
                }
                players[enemy].markOrigin();
                players[enemy].angle = angleBetween(players[enemy].x, players[enemy].y,
                        players[activeIndex].x, players[activeIndex].y);
            }
            for (byte enemy = 6; enemy < players.length; enemy++) {
                if (integerSqrt((players[activeIndex].x - players[enemy].x)
                        * (players[activeIndex].x - players[enemy].x)
                        + (players[activeIndex].y - players[enemy].y)
                        * (players[activeIndex].y - players[enemy].y)) < 35) {
                    if (players[enemy].x < 289) {
                        players[enemy].markOrigin();
                        players[enemy].x += 30;
                    } else {
                        players[enemy].markOrigin();
                        players[enemy].x -= 30;
                    }
                    players[enemy].angle = angleBetween(players[enemy].x, players[enemy].y,
                            players[activeIndex].x, players[activeIndex].y);
                }
            }
        }
        // The active unit aims 20 below its chosen teammate.
        players[activeIndex].angle = angleBetween(players[activeIndex].x, players[activeIndex].y,
                players[targetIndex].x, players[targetIndex].y + 20);
        // For the fixed-spot selections the aimer sits 13 along the heading and 10 lower; a
        // heading of 90 puts it at (x, y + 23).
        if (ball.exitSide < 2) {
            ball.x = players[activeIndex].x
                    + (13 * sin(90 - players[activeIndex].angle) >> 14);
            ball.y = players[activeIndex].y + 10
                    + (13 * sin(players[activeIndex].angle) >> 14);
        }
        ball.resetPath();
        ball.angle = players[activeIndex].angle;
        // All other units are rearmed and turned toward the final aimer position.
        for (int unit = 0; unit < players.length; unit++) {
            if (unit != activeIndex) {
                players[unit].rearm();
                players[unit].angle = angleBetween(players[unit].x, players[unit].y,
                        ball.x, ball.y);
            }
        }
        targetX = ball.x;
        targetY = ball.y;
    }

    // The first two units of each side in distanceOrder order get active orders,
    // the others walk back and forth between their two anchor points.
    private static void orderPlayers() {
        // Count how many side-0 and side-1 units have had direct orders in this pass; only the
        // first two of each side, in distanceOrder order, get them.
        byte movedNear = 0;
        byte movedFar = 0;
        int aimX = 0;
        int aimY = 0;
        // The point 35 ahead of the active unit along its heading; it stays (0, 0) when no unit is
        // active.
        if (activeIndex >= 0) {
            aimX = players[activeIndex].x + (35 * sin(90 - players[activeIndex].angle) >> 14);
            aimY = players[activeIndex].y + (35 * sin(players[activeIndex].angle) >> 14);
        }
        // Visiting order follows distanceOrder, so reordering distanceOrder changes which units
        // count as the first two.
        for (byte unit = 0; unit < players.length; unit++) {
            // The active unit and the cursor unit never get orders here.
            if (distanceOrder[unit] == activeIndex || distanceOrder[unit] == cursor) {
                continue;
            }
            int target;
            // Side 0 (indices below 6).
            if (distanceOrder[unit] < 6) {
                // Beyond the first two: a side-0 unit gets new orders only once its life has
                // reached 0 or below.
                if (movedNear >= 2) {
                    if (players[distanceOrder[unit]].life <= 0) {
                        // On screen, the unit stops and faces the aimer for 5, with the order flag
                        // set.
                        if (players[distanceOrder[unit]].isOnScreen()) {
                            players[distanceOrder[unit]].rearm();
                            players[distanceOrder[unit]].angle = angleBetween(players[distanceOrder[unit]].x,
                                    players[distanceOrder[unit]].y, ball.x, ball.y);
                            players[distanceOrder[unit]].speed = 0;
                            players[distanceOrder[unit]].life = 5;
                            players[distanceOrder[unit]].dead = true;
                        } else {
                            // Off screen, the unit patrols between its position and its anchor: it
                            // heads toward the anchor, or heads away from it if it already faced
                            // the anchor.
                            players[distanceOrder[unit]].rearm();
                            target = angleBetween(players[distanceOrder[unit]].x, players[distanceOrder[unit]].y,
                                    players[distanceOrder[unit]].savedX, players[distanceOrder[unit]].savedY);
                            if (players[distanceOrder[unit]].angle == target) {
                                players[distanceOrder[unit]].angle = angleBetween(players[distanceOrder[unit]].savedX,
                                        players[distanceOrder[unit]].savedY, players[distanceOrder[unit]].x,
                                        players[distanceOrder[unit]].y);
                                // Life is the leg distance divided by the default speed: distance
                                // 36 at speed 2 gives 18, which the cap below cuts to 10.
                                players[distanceOrder[unit]].life = distanceAtAngle(
                                        players[distanceOrder[unit]].savedX, players[distanceOrder[unit]].savedY,
                                        players[distanceOrder[unit]].x, players[distanceOrder[unit]].y,
                                        players[distanceOrder[unit]].angle) / walkSpeed;
                            } else {
                                players[distanceOrder[unit]].angle = target;
                                players[distanceOrder[unit]].life = distanceAtAngle(
                                        players[distanceOrder[unit]].x, players[distanceOrder[unit]].y,
                                        players[distanceOrder[unit]].savedX, players[distanceOrder[unit]].savedY,
                                        players[distanceOrder[unit]].angle) / walkSpeed;
                            }
                            if (players[distanceOrder[unit]].life > 10) {
                                players[distanceOrder[unit]].life = 10;
                            }
                            // Legs worth less than 3 are not walked; the unit waits with speed 0
                            // until its life runs out again.
                            if (players[distanceOrder[unit]].life < 3) {
                                players[distanceOrder[unit]].speed = 0;
                            } else {
                                players[distanceOrder[unit]].speed = walkSpeed;
                            }
                        }
                    }
                } else {
                    movedNear++;
                    // No active unit: each of the two either heads straight for the aimer or for a
                    // point up to 49 to either side of it, for 20 at default speed.
                    if (activeIndex == -1) {
                        if (players[distanceOrder[unit]].life <= 0) {
                            switch (Math.abs(random.nextInt()) % 2) {
                                case 0:
                                    players[distanceOrder[unit]].angle = angleBetween(players[distanceOrder[unit]].x,
                                            players[distanceOrder[unit]].y, ball.x, ball.y);
                                    break;
                                case 1:
                                    players[distanceOrder[unit]].angle = angleBetween(players[distanceOrder[unit]].x,
                                            players[distanceOrder[unit]].y,
                                            ball.x + random.nextInt() % 50, ball.y);
                                    break;
                            }
                            players[distanceOrder[unit]].rearm();
                            players[distanceOrder[unit]].speed = walkSpeed;
                            players[distanceOrder[unit]].life = 20;
                            players[distanceOrder[unit]].dead = true;
                        }
                    } else if (activeIndex > 5) {
                        // Side 1 is active: on expiry, 2 in 20 head for the point ahead shifted
                        // down half a screen, 2 in 20 do the same with up to 19 of sideways
                        // jitter, and the other 16 head for the aimer for a shorter 7.
                        if (players[distanceOrder[unit]].life <= 0) {
                            switch (Math.abs(random.nextInt() % 20)) {
                                case 0:
                                case 1:
                                    players[distanceOrder[unit]].angle = angleBetween(
                                            players[distanceOrder[unit]].x, players[distanceOrder[unit]].y,
                                            aimX, aimY + (screenHeight >> 1));
                                    players[distanceOrder[unit]].life = 10;
                                    break;
                                case 2:
                                case 3:
                                    players[distanceOrder[unit]].angle = angleBetween(
                                            players[distanceOrder[unit]].x, players[distanceOrder[unit]].y,
                                            aimX + random.nextInt() % 20, aimY + (screenHeight >> 1));
                                    players[distanceOrder[unit]].life = 10;
                                    break;
                                default:
                                    players[distanceOrder[unit]].angle = angleBetween(
                                            players[distanceOrder[unit]].x, players[distanceOrder[unit]].y,
                                            ball.x, ball.y);
                                    players[distanceOrder[unit]].life = 7;
                                    break;
                            }
                            players[distanceOrder[unit]].rearm();
                            players[distanceOrder[unit]].speed = walkSpeed;
                            players[distanceOrder[unit]].dead = true;
                        }
                    } else if (activeIndex >= 0 && players[distanceOrder[unit]].life <= 0) {
                        // Side 0 is active: each expiry starts a long run of 35 at runSpeed
                        // speed toward a point offset from the active unit.
                        switch (Math.abs(random.nextInt() % 10)) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                // 4 in 10: with a 240-high screen, a unit below y 480 runs toward
                                // a point 80 (a quarter of the width) to one side of the active
                                // unit and 240 or 270 above it.
                                if (players[distanceOrder[unit]].y > screenHeight + screenHeight) {
                                    // The sideways offset goes against the aimer's half: to the
                                    // left when the aimer is right of the midpoint 289, to the
                                    // right otherwise.
                                    if (ball.x > 289) {
                                        players[distanceOrder[unit]].angle = angleBetween(
                                                players[distanceOrder[unit]].x, players[distanceOrder[unit]].y,
                                                players[activeIndex].x - (screenWidth >> 1 >> 1),
                                                players[activeIndex].y - screenHeight);
                                    } else {
                                        players[distanceOrder[unit]].angle = angleBetween(
                                                players[distanceOrder[unit]].x, players[distanceOrder[unit]].y,
                                                players[activeIndex].x + (screenWidth >> 1 >> 1),
                                                players[activeIndex].y - (screenHeight + 30));
                                    }
                                }
                                break;
                            case 4:
                            case 5:
                            case 6:
                                // 3 in 10: a unit above y 820 - screenHeight (580 by default) runs
                                // toward a point a screen height or more below the active unit.
                                if (players[distanceOrder[unit]].y < 820 - screenHeight) {
                                    if (ball.x > 289) {
                                        players[distanceOrder[unit]].angle = angleBetween(
                                                players[distanceOrder[unit]].x, players[distanceOrder[unit]].y,
                                                players[activeIndex].x - (screenWidth >> 1 >> 1),
                                                players[activeIndex].y + screenHeight);
                                    } else {
                                        players[distanceOrder[unit]].angle = angleBetween(
                                                players[distanceOrder[unit]].x, players[distanceOrder[unit]].y,
                                                players[activeIndex].x + (screenWidth >> 1 >> 1),
                                                players[activeIndex].y + (screenHeight + 40));
                                    }
                                }
                                break;
                            case 7:
                            case 8:
                            case 9:
                                // 3 in 10: a unit below y screenHeight + 100 (340 by default) runs
                                // toward a point up to 220 above the active unit.
                                if (players[distanceOrder[unit]].y > screenHeight + 100) {
                                    if (ball.x > 289) {
                                        players[distanceOrder[unit]].angle = angleBetween(
                                                players[distanceOrder[unit]].x, players[distanceOrder[unit]].y,
                                                players[activeIndex].x - (screenWidth >> 1 >> 1),
                                                players[activeIndex].y - (screenHeight - 20));
                                    } else {
                                        players[distanceOrder[unit]].angle = angleBetween(
                                                players[distanceOrder[unit]].x, players[distanceOrder[unit]].y,
                                                players[activeIndex].x + (screenWidth >> 1 >> 1),
                                                players[activeIndex].y - (screenHeight - 30));
                                    }
                                }
                                break;
                        }
                        // Applied in every case, so a unit that failed its position test keeps its
                        // old heading but still starts a 35-long run.
                        players[distanceOrder[unit]].rearm();
                        players[distanceOrder[unit]].speed = runSpeed;
                        players[distanceOrder[unit]].life = 35;
                        players[distanceOrder[unit]].dead = true;
                    }
                }
                // Side-0 units are fully handled above, so the side-1 code below is skipped.
                continue;
            }
            // Side 1 from here; the first two units get direct orders.
            if (movedFar < 2) {
                movedFar++;
                // No active unit: the same two choices as for side 0.
                if (activeIndex == -1) {
                    if (players[distanceOrder[unit]].life <= 0) {
                        switch (Math.abs(random.nextInt()) % 2) {
                            case 0:
                                players[distanceOrder[unit]].angle = angleBetween(players[distanceOrder[unit]].x,
                                        players[distanceOrder[unit]].y, ball.x, ball.y);
                                break;
                            case 1:
                                players[distanceOrder[unit]].angle = angleBetween(players[distanceOrder[unit]].x,
                                        players[distanceOrder[unit]].y,
                                        ball.x + random.nextInt() % 50, ball.y);
                                break;
                        }
                        players[distanceOrder[unit]].rearm();
                        players[distanceOrder[unit]].speed = walkSpeed;
                        players[distanceOrder[unit]].life = 20;
                        players[distanceOrder[unit]].dead = true;
                    }
                } else if (activeIndex > 5) {
                    // Side 1 is active: unlike side 0, a failed position test here stops the unit
                    // instead of leaving its heading unchanged.
                    if (players[distanceOrder[unit]].life <= 0) {
                        switch (Math.abs(random.nextInt() % 10)) {
                            case 0:
                            case 1:
                                // 2 in 10: with width 320 and difficulty 1, the point lies 270 to
                                // the left or 240 to the right of the active unit and screenHeight
                                // + 30 above it; the offset grows by 20 per difficulty step.
                                if (players[distanceOrder[unit]].y > screenHeight + 100) {
                                    if (ball.x > 289) {
                                        players[distanceOrder[unit]].angle = angleBetween(
                                                players[distanceOrder[unit]].x, players[distanceOrder[unit]].y,
                                                players[activeIndex].x - (screenWidth - 70 + difficulty * 20),
                                                players[activeIndex].y - (screenHeight + 30));
                                    } else {
                                        players[distanceOrder[unit]].angle = angleBetween(
                                                players[distanceOrder[unit]].x, players[distanceOrder[unit]].y,
                                                players[activeIndex].x + (screenWidth - 100 + difficulty * 20),
                                                players[activeIndex].y - (screenHeight + 30));
                                    }
                                    players[distanceOrder[unit]].speed = runSpeed;
                                } else {
                                    players[distanceOrder[unit]].speed = 0;
                                }
                                break;
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                // 4 in 10: a unit above y 620 heads below the active unit, with
                                // the smaller offset (240 at width 320 and difficulty 1) on both
                                // sides.
                                if (players[distanceOrder[unit]].y < 620) {
                                    if (ball.x > 289) {
                                        players[distanceOrder[unit]].angle = angleBetween(
                                                players[distanceOrder[unit]].x, players[distanceOrder[unit]].y,
                                                players[activeIndex].x - (screenWidth - 100 + difficulty * 20),
                                                players[activeIndex].y + (screenHeight + 30));
                                    } else {
                                        players[distanceOrder[unit]].angle = angleBetween(
                                                players[distanceOrder[unit]].x, players[distanceOrder[unit]].y,
                                                players[activeIndex].x + (screenWidth - 100 + difficulty * 20),
                                                players[activeIndex].y + (screenHeight + 30));
                                    }
                                    players[distanceOrder[unit]].speed = runSpeed;
                                } else {
                                    players[distanceOrder[unit]].speed = 0;
                                }
                                break;
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                                // 4 in 10: same depth as above, but the leftward offset is the
                                // larger one (270 at width 320 and difficulty 1).
                                if (players[distanceOrder[unit]].y < 620) {
                                    if (ball.x > 289) {
                                        players[distanceOrder[unit]].angle = angleBetween(
                                                players[distanceOrder[unit]].x, players[distanceOrder[unit]].y,
                                                players[activeIndex].x - (screenWidth - 70 + difficulty * 20),
                                                players[activeIndex].y + (screenHeight + 30));
                                    } else {
                                        players[distanceOrder[unit]].angle = angleBetween(
                                                players[distanceOrder[unit]].x, players[distanceOrder[unit]].y,
                                                players[activeIndex].x + (screenWidth - 100 + difficulty * 20),
                                                players[activeIndex].y + (screenHeight + 30));
                                    }
                                    players[distanceOrder[unit]].speed = runSpeed;
                                } else {
                                    players[distanceOrder[unit]].speed = 0;
                                }
                                break;
                        }
                        // Speed was set inside the switch; every branch renews the life to 35 and
                        // sets the order flag.
                        players[distanceOrder[unit]].rearm();
                        players[distanceOrder[unit]].life = 35;
                        players[distanceOrder[unit]].dead = true;
                    }
                } else if (activeIndex >= 0 && players[distanceOrder[unit]].life <= 0) {
                    // Side 0 is active: 2 in 10 head for the point ahead for 15, 2 in 10 for
                    // that point with up to 49 of jitter for 10, and the rest head for the aimer
                    // for 15.
                    switch (Math.abs(random.nextInt() % 10)) {
                        case 0:
                        case 1:
                            players[distanceOrder[unit]].angle = angleBetween(players[distanceOrder[unit]].x,
                                    players[distanceOrder[unit]].y, aimX, aimY);
                            players[distanceOrder[unit]].life = 15;
                            break;
                        case 2:
                        case 3:
                            players[distanceOrder[unit]].angle = angleBetween(players[distanceOrder[unit]].x,
                                    players[distanceOrder[unit]].y,
                                    aimX + random.nextInt() % 50, aimY);
                            players[distanceOrder[unit]].life = 10;
                            break;
                        default:
                            players[distanceOrder[unit]].angle = angleBetween(players[distanceOrder[unit]].x,
                                    players[distanceOrder[unit]].y, ball.x, ball.y);
                            players[distanceOrder[unit]].life = 15;
                            break;
                    }
                    players[distanceOrder[unit]].rearm();
                    players[distanceOrder[unit]].speed = walkSpeed;
                    players[distanceOrder[unit]].dead = true;
                }
            } else if (players[distanceOrder[unit]].life <= 0) {
                // Remaining side-1 units: on screen they stop for 5 and keep their heading, unlike
                // side 0, which turns them toward the ball.
                if (players[distanceOrder[unit]].isOnScreen()) {
                    players[distanceOrder[unit]].rearm();
                    players[distanceOrder[unit]].speed = 0;
                    players[distanceOrder[unit]].life = 5;
                    players[distanceOrder[unit]].dead = true;
                } else {
                    players[distanceOrder[unit]].rearm();
                    // Off-screen side-1 units patrol like side 0, heading toward the anchor or
                    // reversing once they face it.
                    target = angleBetween(players[distanceOrder[unit]].x, players[distanceOrder[unit]].y,
                            players[distanceOrder[unit]].savedX, players[distanceOrder[unit]].savedY);
                    if (players[distanceOrder[unit]].angle == target) {
                        players[distanceOrder[unit]].angle = angleBetween(players[distanceOrder[unit]].savedX,
                                players[distanceOrder[unit]].savedY, players[distanceOrder[unit]].x,
                                players[distanceOrder[unit]].y);
                        players[distanceOrder[unit]].life = distanceAtAngle(
                                players[distanceOrder[unit]].savedX, players[distanceOrder[unit]].savedY,
                                players[distanceOrder[unit]].x, players[distanceOrder[unit]].y,
                                players[distanceOrder[unit]].angle) / walkSpeed;
                    } else {
                        players[distanceOrder[unit]].angle = target;
                        players[distanceOrder[unit]].life = distanceAtAngle(
                                players[distanceOrder[unit]].x, players[distanceOrder[unit]].y,
                                players[distanceOrder[unit]].savedX, players[distanceOrder[unit]].savedY,
                                players[distanceOrder[unit]].angle) / walkSpeed;
                    }
                    // There is no cap of 10 here, so a 36-long leg at speed 2 keeps its full life
                    // of 18.
                    if (players[distanceOrder[unit]].life < 3) {
                        players[distanceOrder[unit]].speed = 0;
                    } else {
                        players[distanceOrder[unit]].speed = walkSpeed;
                    }
                }
            }
        }
    }

    /*
     * Runs the soccer match and penalty shoot-out logic on shared static state: players, goalkeepers
     * (keepers) and the ball are moved each tick by their own update methods. arrangePlayers sets
     * up a kick-off formation; launchBall and passToTarget start a ball flight and hand play to the
     * other side through activeTeam and activeIndex; updateGoalkeepers only acts once stage is 1.
     * updatePenalty is a state machine on eventType: run-up (0 or 1), flight (2), result roll and
     * camera pan (3/33 or 4/44), then the end state (5). All flights share hopLength as their
     * length and arcAmplitude as their lob height.
     */

	// Sends the ball from the active player to the nearest team mate, or straight ahead when none is chosen.
	private static void launchBall() {
		targetIndex = -1;
		// Players 6 and up pick the nearest other team mate; the first team only passes to
		// markedMate when the charge is under 10.
		if (activeIndex > 5) {
			// With distances[7] 300 and distances[9] 200, targetIndex ends as 9; players at 820 or
			// farther are never picked.
			int nearest = 820;
			for (byte index = 6; index < players.length; index++) {
				if (index != activeIndex && distances[index] < nearest) {
					targetIndex = index;
					nearest = distances[index];
				}
			}
		} else if (activeIndex >= 0 && altThemeIndex < 10) {
			targetIndex = markedMate;
		}
		players[activeIndex].markOrigin();
		// Negative speed and a delay hold the kicker still before it moves again.
		players[activeIndex].speed = -25;
		players[activeIndex].life = 15;
		players[activeIndex].dead = false;
		if (targetIndex >= 0) {
			players[activeIndex].angle = angleBetween(ball.x, ball.y, players[targetIndex].x, players[targetIndex].y);
			ball.angle = players[activeIndex].angle;
			kickLength = distanceAtAngle(ball.x, ball.y, players[targetIndex].x, players[targetIndex].y - 12, ball.angle);
			// Passes of 50 or more get speed above 2 and become lobs; e.g. kickLength 200 gives
			// speed 6, hopLength 140, arcAmplitude 5 + 140 / 6 = 28, then a fixed speed 5.
			ball.speed = 2 + kickLength / 50;
			if (ball.speed > 2) {
				hopLength = kickLength * 70 / 100;
				ball.speed = 10 - (10 - ball.speed);
				arcAmplitude = 5 + hopLength / ball.speed;
				ball.speed = 5;
			} else {
				// Short passes under 50 fly flat and faster.
				ball.speed = 7;
			}
			players[activeIndex].life = 30;
		} else {
			// Without a target the charge is the speed; above 10 it becomes a lob, e.g. charge 20
			// gives kickLength 600, hopLength 420, arcAmplitude 420 / 5 + 40 = 124.
			ball.speed = altThemeIndex;
			if (ball.speed > 10) {
				hopLength = (kickLength = ball.speed * 30) * 70 / 100;
				ball.speed = 5;
				arcAmplitude = hopLength / ball.speed + (altThemeIndex << 1);
			}
			ball.angle = players[activeIndex].angle;
		}
		ball.exitSide = -1;
		// activeTeam must be taken before activeIndex is cleared on the next line.
		activeTeam = activeIndex / 6;
		activeIndex = -1;
		altThemeIndex = 0;
		chargeState = 0;
	}

	/**
	 * Starts a lobbed pass from the active player to targetIndex, aiming 20 px below the target,
	 * with a base lob height of 8.
	 */
	private void passToTarget() {
		ball.resetPath();
		if (targetIndex == -1) {
			activeIndex = -1;
			placeRestart();
		}
		kickLength = distanceAtAngle(players[activeIndex].x, players[activeIndex].y, players[targetIndex].x, players[targetIndex].y + 20, ball.angle);
		// E.g. kickLength 300 gives speed 8, hopLength 210 and arcAmplitude 8 + 210 / 8 = 34.
		ball.speed = 2 + kickLength / 50;
		hopLength = kickLength * 70 / 100;
		arcAmplitude = 8 + hopLength / ball.speed;
		players[activeIndex].life = 30;
		activeTeam = activeIndex / 6;
		players[activeIndex].markOrigin();
		// An exitSide below 2 makes the kicker pause with a negative speed; otherwise it keeps
		// walking at walkSpeed.
		if (ball.exitSide < 2) {
			players[activeIndex].speed = -25;
			players[activeIndex].life = 10;
		} else {
			players[activeIndex].speed = walkSpeed;
		}
		ball.exitSide = -1;
		activeIndex = -1;
		// Stage 1 is what lets updateGoalkeepers act.
		stage = 1;
		altThemeIndex = 0;
		chargeState = 0;
		aimed = false;
		animationTick = 0;
	}

	// Moves both goalkeepers towards the ball and lets them jump for it near their goal.
	private void updateGoalkeepers() {
		if (stage == 1) {
			keepers[0].life--;
			keepers[1].life--;
			// Both keepers' delays must have run out before either tracks the ball.
			if (keepers[0].life <= 0 && keepers[1].life <= 0) {
				// Tracking needs the ball inside the goal-width band 214 to 364 and keeper 0 more
				// than 3 px away; keeper 1 is not tested here and moves whenever keeper 0 does.
				if (Math.abs(keepers[0].x - ball.x) > 3 && ball.x > 214 && ball.x < 364) {
					if (keepers[0].x > ball.x) {
						// On difficulty 0 the step of 2 is always taken; higher difficulties step
						// 2 + difficulty only while more than 3 px off.
						if (difficulty == 0) {
							keepers[0].x -= 2 + difficulty;
						} else if (Math.abs(keepers[0].x - ball.x) > 3) {
							keepers[0].x -= 2 + difficulty;
						}
						// Transform 2 is Sprite.TRANS_MIRROR, turning the keeper to face left; 0
						// restores the plain image.
						keeperSprites[0].setTransform(Sprite.TRANS_MIRROR);
					} else {
						if (difficulty == 0) {
							keepers[0].x += 2 + difficulty;
						} else if (Math.abs(keepers[0].x - ball.x) > 3) {
							keepers[0].x += 2 + difficulty;
						}
						keeperSprites[0].setTransform(Sprite.TRANS_NONE);
					}
					// Frame 1 starts a dive on an aimed shot in the bottom half; frames then step
					// 1, 2, 0 through the modulo 3.
					if (ball.y > 670 && Math.abs(keepers[0].x - ball.x) > 3 && aimed) {
						keepers[0].frame = 1;
					} else if (keepers[0].frame > 0) {
						keepers[0].frame = (keepers[0].frame + 1) % 3;
					} else {
						keepers[0].frame = 0;
					}
					if (keepers[1].x > ball.x) {
						if (difficulty == 0) {
							keepers[1].x -= 2 + difficulty;
						} else if (Math.abs(keepers[1].x - ball.x) > 3) {
							keepers[1].x -= 2 + difficulty;
						}
						keeperSprites[1].setTransform(Sprite.TRANS_MIRROR);
					} else {
						if (difficulty == 0) {
							keepers[1].x += 2 + difficulty;
						} else if (Math.abs(keepers[1].x - ball.x) > 3) {
							keepers[1].x += 2 + difficulty;
						}
						keeperSprites[1].setTransform(Sprite.TRANS_NONE);
					}
					if (ball.y < 175 && Math.abs(keepers[1].x - ball.x) > 5 && aimed) {
						keepers[1].frame = 1;
					} else if (keepers[1].frame > 0) {
						keepers[1].frame = (keepers[1].frame + 1) % 3;
					} else {
						keepers[1].frame = 0;
					}
				} else {
					// Out of range, a diving keeper finishes on frame 2 and a keeper on any other
					// frame resets to frame 0, unmirrored.
					if (keepers[1].frame == 1) {
						keepers[1].frame = 2;
					} else {
						keeperSprites[1].setTransform(Sprite.TRANS_NONE);
						keepers[1].frame = 0;
					}
					if (keepers[0].frame == 1) {
						keepers[0].frame = 2;
					} else {
						keeperSprites[0].setTransform(Sprite.TRANS_NONE);
						keepers[0].frame = 0;
					}
				}
			}
			// A stopped, unowned ball inside the goal width draws the keeper whose box it lies in;
			// the return keeps this to one keeper per call.
			if (ball.x > 214 && ball.x < 364 && ball.speed == 0 && activeIndex == -1) {
				if (ball.y < 175) {
					keepers[1].angle = angleBetween(keepers[1].x, keepers[1].y, ball.x, ball.y);
					keepers[1].markOrigin();
					keepers[1].speed = runSpeed;
					keepers[1].advance();
					return;
				}
				if (ball.y > 645) {
					keepers[0].angle = angleBetween(keepers[0].x, keepers[0].y, ball.x, ball.y);
					keepers[0].markOrigin();
					keepers[0].speed = runSpeed;
					keepers[0].advance();
				}
			}
		}
	}

	// Places the players in one of seven randomly chosen formations.
	public static void arrangePlayers() {
		// The remainder keeps the sign of nextInt, so Math.abs yields 0 to 6.
		switch (Math.abs(random.nextInt() % 7)) {
			case 0:
				// Each half of the players is lined up 25 px apart; cases 0 and 1 put both rows on
				// one side facing the centre (angle 180 moves left, 0 right).
				for (int i = 0; i < players.length >> 1; i++) {
					players[i].setPosition(377 + i * 25 + 40, 430);
					players[i].angle = 180;
					players[i].speed = walkSpeed;
				}
				for (int i = players.length >> 1; i < players.length; i++) {
					players[i].setPosition(377 + (i - (players.length >> 1)) * 25 + 40, 385);
					players[i].angle = 180;
					players[i].speed = walkSpeed;
				}
				break;
			case 1:
				for (int i = 0; i < players.length >> 1; i++) {
					players[i].setPosition(201 - i * 25 - 40, 430);
					players[i].angle = 0;
					players[i].speed = walkSpeed;
				}
				for (int i = players.length >> 1; i < players.length; i++) {
					players[i].setPosition(201 - (i - (players.length >> 1)) * 25 - 40, 385);
					players[i].angle = 0;
					players[i].speed = walkSpeed;
				}
				break;
			case 2:
				// Angle 90 moves down the screen and 270 up, so these columns face the centre from
				// above or below.
				for (int i = 0; i < players.length >> 1; i++) {
					players[i].setPosition(309, 308 - i * 25);
					players[i].angle = 90;
					players[i].speed = walkSpeed;
				}
				for (int i = players.length >> 1; i < players.length; i++) {
					players[i].setPosition(264, 308 - (i - (players.length >> 1)) * 25);
					players[i].angle = 90;
					players[i].speed = walkSpeed;
				}
				break;
			case 3:
				for (int i = 0; i < players.length >> 1; i++) {
					players[i].setPosition(309, 512 + i * 25);
					players[i].angle = 270;
					players[i].speed = walkSpeed;
				}
				for (int i = players.length >> 1; i < players.length; i++) {
					players[i].setPosition(264, 512 + (i - (players.length >> 1)) * 25);
					players[i].angle = 270;
					players[i].speed = walkSpeed;
				}
				break;
			case 4:
				for (int i = 0; i < players.length >> 1; i++) {
					players[i].setPosition(377 + i * 20, 512 + i * 20);
					players[i].angle = 225;
					players[i].speed = walkSpeed;
				}
				for (int i = players.length >> 1; i < players.length; i++) {
					players[i].setPosition(201 - (i - (players.length >> 1)) * 20, 308 - (i - (players.length >> 1)) * 20);
					players[i].angle = 45;
					players[i].speed = walkSpeed;
				}
				break;
			case 5:
				for (int i = 0; i < players.length >> 1; i++) {
					players[i].setPosition(201 - i * 25 - 40, 430);
					players[i].angle = 0;
					players[i].speed = walkSpeed;
				}
				for (int i = players.length >> 1; i < players.length; i++) {
					players[i].setPosition(377 + (i - (players.length >> 1)) * 25 + 40, 385);
					players[i].angle = 180;
					players[i].speed = walkSpeed;
				}
				break;
			case 6:
				for (int i = 0; i < players.length >> 1; i++) {
					players[i].setPosition(309, 308 - i * 25);
					players[i].angle = 90;
					players[i].speed = walkSpeed;
				}
				for (int i = players.length >> 1; i < players.length; i++) {
					players[i].setPosition(264, 512 + (i - (players.length >> 1)) * 25);
					players[i].angle = 270;
					players[i].speed = walkSpeed;
				}
				break;
			default:
				break;
		}
		ball.resetPosition();
		cursor = -1;
		// Camera target reset to (289, 410), the middle line that the shoot-out pan also tests
		// against.
		targetX = 289;
		targetY = 410;
		ball.angle = 180;
		animationTick = 0;
	}

	// Runs one step of the penalty shoot-out; sin() values are fixed point with 14 fraction bits.
	private void updatePenalty() {
		// Whole seconds since clockStartMillis are added to the stored base.
		clock = baseGameTime + (currentMillis - clockStartMillis) / 1000L;
		if (eventType == 0) {
			if (players[0].speed > 0) {
				players[0].advance();
				// Frames advance on even ticks only, at half the tick rate.
				if ((animationTick & 1) == 0) {
					players[0].frame = (players[0].frame + 1) % players[0].frameCount;
				}
				if (players[0].touchesBall()) {
					pendingCommand = 0;
					players[0].speed = -25;
					players[6].x = players[6].savedX = 289;
					players[6].y = players[6].savedY = 540;
					eventType = 2;
					// Folds the sweep into a back-and-forth aim: 300 becomes 190 + 130 = 320, 100
					// becomes 290, and both 0 and 430 give 190.
					ballTargetX[0] = 190 + (ballTargetX[0] > 215 ? 215 - (ballTargetX[0] - 215) : ballTargetX[0]);
					ball.angle = angleBetween(ball.x, ball.y, ballTargetX[0], 90);
					// The flight runs 40 plus the charge past the distance to the goal line at y
					// 90.
					hopLength = 40 + altThemeIndex + distanceAtAngle(ball.x, ball.y, ballTargetX[0], 90, ball.angle);
					// Charge 20 gives speed 5 + 2 = 7, which is above 5 and so lobbed, with
					// arcAmplitude 20 + 5 = 25.
					ball.speed = 5 + (altThemeIndex / 5 >> 1);
					arcAmplitude = 20 + altThemeIndex / 15 * 5;
					altThemeIndex = 0;
					chargeState = 0;
					targetX = 289;
					targetY = keepers[1].y;
					keepers[1].frame = 0;
					difficulty = 0;
					// The top keeper only dives when the aim is more than 30 px off it; otherwise
					// difficulty stays 0 and it tracks the ball.
					if (Math.abs(ballTargetX[0] - keepers[1].x) > 30 && ballTargetX[0] > keepers[1].x) {
						difficulty = 1;
						keepers[1].angle = 0;
						keepers[1].frame = 1;
					} else if (Math.abs(ballTargetX[0] - keepers[1].x) > 30 && ballTargetX[0] < keepers[1].x) {
						difficulty = 2;
						keepers[1].angle = 180;
						keeperSprites[1].setTransform(Sprite.TRANS_MIRROR);
						keepers[1].frame = 1;
					}
					keepers[1].markOrigin();
					keepers[1].speed = 2 + Math.abs(random.nextInt() % 3);
					return;
				}
			} else if (pendingCommand == 0 && (animationTick & 1) == 0) {
				// While waiting for the kick, the aim sweeps 10 px every other tick and wraps to 0
				// past 430.
				ballTargetX[0] += 10;
				if (ballTargetX[0] > 430) {
					ballTargetX[0] = 0;
					return;
				}
			}
		} else if (eventType == 1) {
			if (players[6].speed > 0) {
				players[6].advance();
				if ((animationTick & 1) == 0) {
					players[6].frame = (players[6].frame + 1) % players[6].frameCount;
				}
				if (players[6].touchesBall()) {
					pendingCommand = 0;
					players[6].speed = -25;
					players[0].x = players[0].savedX = 289;
					players[0].y = players[0].savedY = 280;
					eventType = 2;
					// The bottom keeper dives in the direction left in difficulty.
					if (difficulty == 1) {
						keepers[0].angle = 0;
						keepers[0].frame = 1;
					} else if (difficulty == 2) {
						keepers[0].angle = 180;
						keeperSprites[0].setTransform(Sprite.TRANS_MIRROR);
						keepers[0].frame = 1;
					}
					keepers[0].markOrigin();
					keepers[0].speed = 4 + Math.abs(random.nextInt() % 2);
					return;
				}
			}
		} else if (eventType == 2) {
			ball.distance += ball.speed;
			// Clamping makes the flight end exactly at hopLength.
			ball.distance = ball.distance > hopLength ? hopLength : ball.distance;
			ball.x = ball.groundX = ball.startX + (ball.distance * sin(90 - ball.angle) >> 14);
			ball.y = ball.groundY = ball.startY + (ball.distance * sin(ball.angle) >> 14);
			if (ball.speed > 5) {
				// Over 180 to 360 degrees the sine is negative, lifting the ball; with
				// arcAmplitude 25 at halfway sin(270) gives -25 px.
				arcOffset = arcAmplitude * sin(180 + ball.distance * 180 / hopLength) >> 14;
				ball.y += arcOffset;
			} else {
				arcOffset = 0;
			}
			if ((animationTick & 1) == 0) {
				ball.frame = (ball.frame + 1) % 6;
			}
			if (ball.y < 410) {
				// Counts as a goal only inside the net band y 40 to 60 and x 214 to 364, and under
				// 20 px of lift, so a ball still high flies over.
				if (ball.y < 60 && ball.y > 40 && ball.x > 214 && ball.x < 364 && Math.abs(arcOffset) < 20) {
					homeScore++;
					eventType = 3;
					keeperSprites[1].setTransform(Sprite.TRANS_NONE);
					keepers[1].frame = 0;
					if (ball.speed > 5) {
						ball.resetPath();
						ball.angle = 90;
						ball.speed = 1;
					} else {
						ball.resetPath();
					}
					animationTick = 0;
					return;
				}
				if (ball.x > 214 && ball.x < 364) {
					if (difficulty != 1 && difficulty != 2) {
						if (difficulty == 0) {
							if (keepers[1].x > ball.x) {
								keepers[1].x -= 2;
							} else {
								keepers[1].x += 2;
							}
						}
					} else {
						// A dive runs at most 80 px and ends there, with a 10 px hop over its
						// course.
						keepers[1].distance += keepers[1].speed;
						if (keepers[1].distance > 80) {
							keepers[1].distance = 80;
							keeperSprites[1].setTransform(Sprite.TRANS_NONE);
							keepers[1].frame = 0;
						}
						keepers[1].x = keepers[1].originX + (keepers[1].distance * sin(90 - keepers[1].angle) >> 14);
						keepers[1].y = keepers[1].originY + (keepers[1].distance * sin(keepers[1].angle) >> 14);
						keepers[1].y += 10 * sin(180 + keepers[1].distance * 180 / 80) >> 14;
					}
				}
				if (Math.abs(keepers[1].x - ball.x) < 10 && Math.abs(keepers[1].y - ball.y) < 15 && ball.y < keepers[1].y + 5) {
					// A diving keeper (frame 1) parries by mirroring the angle; otherwise it holds
					// the ball on frame 3.
					if (keepers[1].frame == 1) {
						ball.angle = 360 - ball.angle;
						ball.y = keepers[1].y;
						ball.resetPath();
						ball.speed = 2;
						keepers[1].frame = 0;
					} else {
						ball.x = keepers[1].x;
						ball.y = keepers[1].y + 6;
						ball.resetPath();
						keepers[1].frame = 3;
					}
					keeperSprites[1].setTransform(Sprite.TRANS_NONE);
					eventType = 33;
					animationTick = 0;
					return;
				}
				// A flight that used its full length without scoring or being saved is a miss.
				if (ball.distance >= hopLength) {
					if (ball.speed > 5) {
						ball.speed = 1;
					} else {
						ball.resetPath();
					}
					eventType = 33;
					keeperSprites[1].setTransform(Sprite.TRANS_NONE);
					keepers[1].frame = 0;
					animationTick = 0;
					return;
				}
			} else {
				// The bottom goal accepts y 755 to 765 for low shots or 720 to 765 for lobs,
				// across a wider x band of 209 to 369.
				if (ball.y < 765 && (ball.speed < 6 && ball.y > 755 || ball.speed > 5 && ball.y > 720) && ball.x > 209 && ball.x < 369
						&& Math.abs(arcOffset) < 20) {
					awayScore++;
					eventType = 4;
					keeperSprites[0].setTransform(Sprite.TRANS_NONE);
					keepers[0].frame = 0;
					if (ball.speed > 5) {
						ball.resetPath();
						ball.angle = 180;
						ball.speed = 1;
					} else {
						ball.resetPath();
					}
					animationTick = 0;
					return;
				}
				if (ball.x > 214 && ball.x < 364) {
					if (difficulty != 1 && difficulty != 2) {
						// With no dive chosen, the bottom keeper dives on the keys that set
						// pendingCommand; the dive speed is redrawn every tick until then.
						if (difficulty == 0) {
							// 54 and 52 are the key codes of keys 6 and 4
							if (pendingCommand == 54) {
								difficulty = 1;
								keepers[0].angle = 0;
								keepers[0].frame = 1;
								pendingCommand = 0;
							} else if (pendingCommand == 52) {
								difficulty = 2;
								keepers[0].angle = 180;
								keeperSprites[0].setTransform(Sprite.TRANS_MIRROR);
								keepers[0].frame = 1;
								pendingCommand = 0;
							}
							keepers[0].markOrigin();
							keepers[0].speed = 3 + Math.abs(random.nextInt() % 2);
						}
					} else {
						keepers[0].distance += keepers[0].speed;
						if (keepers[0].distance > 80) {
							keepers[0].distance = 80;
							keeperSprites[0].setTransform(Sprite.TRANS_NONE);
							keepers[0].frame = 0;
						}
						keepers[0].x = keepers[0].originX + (keepers[0].distance * sin(90 - keepers[0].angle) >> 14);
						keepers[0].y = keepers[0].originY + (keepers[0].distance * sin(keepers[0].angle) >> 14);
						keepers[0].y += 10 * sin(180 + keepers[0].distance * 180 / 80) >> 14;
					}
				}
				// Save box is 15 by 25 px and needs the ball below the keeper.
				if (Math.abs(keepers[0].x - ball.x) <= 15 && Math.abs(keepers[0].y - ball.y) <= 25 && ball.y > keepers[0].y) {
					if (keepers[0].frame == 1) {
						ball.angle = 360 - ball.angle;
						ball.y = keepers[0].y;
						ball.resetPath();
						ball.speed = 2;
						keepers[0].frame = 0;
					} else {
						ball.x = keepers[0].x;
						ball.y = keepers[0].y;
						ball.resetPath();
						keepers[0].frame = 3;
					}
					keeperSprites[0].setTransform(Sprite.TRANS_NONE);
					eventType = 44;
					animationTick = 0;
					return;
				}
				if (ball.distance >= hopLength) {
					ball.resetPath();
					eventType = 44;
					keeperSprites[0].setTransform(Sprite.TRANS_NONE);
					keepers[0].frame = 0;
					animationTick = 0;
					return;
				}
			}
		} else if (eventType != 3 && eventType != 33) {
			if (eventType != 4 && eventType != 44) {
				if (eventType == 5) {
					if (animationTick == 1) {
						buttonLabels[0].setLength(0);
						buttonLabels[0].append("MENU");
					}
					if (animationTick >= 640) {
						animationTick = 200;
					}
				}
			} else {
				// The ball rolls out, losing 1 speed every 15 animTick (every 25 after a save or
				// miss); animationTick is held at 0 so the 50-tick pause starts only once it
				// stops.
				if (ball.speed > 0) {
					if (ball.speed > 0) {
						animTick++;
						if (eventType == 44) {
							if (animTick % 25 == 0) {
								ball.speed--;
							}
						} else if (animTick % 15 == 0) {
							ball.speed--;
						}
						ball.distance += ball.speed;
						ball.x = ball.groundX = ball.startX + (ball.distance * sin(90 - ball.angle) >> 14);
						ball.y = ball.groundY = ball.startY + (ball.distance * sin(ball.angle) >> 14);
						ball.frame = (ball.frame + 1) % 6;
					} else {
						ball.speed = 0;
						animTick = 0;
						ball.resetPath();
					}
					animationTick = 0;
					return;
				}
				if (animationTick > 50) {
					// Tick 51 records the kick exactly once: the result bit, then the kick count.
					if (animationTick == 51) {
						if (eventType == 4) {
							awayKickMask |= 1 << awayKicks;
						} else {
							awayKickMask = awayKickMask;
						}
						awayKicks++;
						if (homeKicks + awayKicks == countdown + countdown) {
							animationTick = 0;
							eventType = 5;
						}
					}
					// Rebases the clock on its current value while the pause and pan run.
					clockStartMillis = System.currentTimeMillis();
					baseGameTime = clock;
					if (eventType != 5) {
						// The camera pans up 5 px per tick to the top keeper, then the home taker
						// starts the next kick.
						if (targetY <= keepers[1].y) {
							targetY = keepers[1].y;
							players[0].speed = 0;
							animationTick = 0;
							eventType = 0;
							return;
						}
						targetY -= 5;
						players[0].x = players[0].savedX = 289;
						players[0].y = players[0].savedY = 280;
						players[0].markOrigin();
						// Once the pan passes the middle line, the ball and top keeper are put
						// back on their spots at the far end.
						if (targetY < 410) {
							ball.x = 289;
							ball.y = 190;
							ball.resetPath();
							keeperSprites[1].setTransform(Sprite.TRANS_NONE);
							keepers[1].frame = 0;
							keepers[1].x = 289;
							keepers[1].y = 75;
							keepers[1].markOrigin();
							return;
						}
					}
				}
			}
		} else {
			if (ball.speed > 0) {
				if (ball.speed > 0) {
					animTick++;
					if (eventType == 33) {
						if (animTick % 25 == 0) {
							ball.speed--;
						}
					} else if (animTick % 15 == 0) {
						ball.speed--;
					}
					ball.distance += ball.speed;
					ball.x = ball.groundX = ball.startX + (ball.distance * sin(90 - ball.angle) >> 14);
					ball.y = ball.groundY = ball.startY + (ball.distance * sin(ball.angle) >> 14);
					ball.frame = (ball.frame + 1) % 6;
				} else {
					ball.speed = 0;
					animTick = 0;
					ball.resetPath();
				}
				animationTick = 0;
				return;
			}
			// Same pause and record as the away side, then a downward pan to the bottom keeper
			// that hands the kick to players[6].
			if (animationTick > 50) {
				if (animationTick == 51) {
					if (eventType == 3) {
						homeKickMask |= 1 << homeKicks;
					} else {
						homeKickMask = homeKickMask;
					}
					if (++homeKicks + awayKicks == countdown + countdown) {
						animationTick = 0;
						eventType = 5;
					}
				}
				clockStartMillis = System.currentTimeMillis();
				baseGameTime = clock;
				if (eventType != 5) {
					if (targetY >= keepers[0].y) {
						targetY = keepers[0].y;
						players[6].speed = 0;
						animationTick = 0;
						eventType = 1;
						return;
					}
					targetY += 5;
					players[6].x = players[6].savedX = 289;
					players[6].y = players[6].savedY = 540;
					players[6].markOrigin();
					if (targetY > 410) {
						ball.x = 289;
						ball.y = 630;
						ball.resetPath();
						keepers[0].x = 289;
						keepers[0].y = 715;
						keepers[0].markOrigin();
						return;
					}
				}
			}
		}
	}

    /*
     * Runs a fixed-pace game loop on its own thread and advances every screen and the match itself
     * from shared static state. Each pass of `run` stamps the time and bumps `animationTick`, then
     * branches on `gameState`: an idle cycle, loading, menu screens chosen by `screenState`, match
     * play chosen by `stage`, a frozen-clock state, and a closing panel. Match play keeps the camera
     * on a target point, moves the ball through hops and rolls, keeps players on the pitch, runs
     * opponent choices and ends the match on the clock. After the work it sets `dirty`, requests a
     * repaint and sleeps to pace frames. A pass does no game work while `dirty` is true.
     */

    public final void run() {
        // Captured once so the loop condition can compare it against `gameThread` on every pass.
        Thread currentThread = Thread.currentThread();
        int i, j, k;

        while (currentThread == gameThread) {
            currentMillis = System.currentTimeMillis();
            // While `dirty` is set, the pass skips all game work and only the outer loop spins.
            if (!dirty) {
                try {
                    animationTick++;
                    switch (gameState) {
                        case 0:

                        // The idle state wraps the counter through 0 to 33.
                        animationTick %= 34;
                        break;

                        case 1:
                        // Loading waits 50 passes, then proceeds when `pendingCommand` is nonzero
                        // or after 150 passes; at 60 passes with `pendingCommand` 0 it breaks and
                        // stays, at 151 it releases images and enters state 0.
                        if (animationTick > 50) {
                            loadingBackground = null;
                            if (animationTick > 150 || pendingCommand != 0) {
                                pendingCommand = 0;
                                releaseImages();
                                animationTick = 0;
                            } else { break; }
                            gameState = 0;
                            startLoading();
                        }
                        break;

                        case 2:

                        switch (screenState)
                        {

                          case 0:

                        // For the first 40 passes the six menu rows slide in; after that the
                        // screen only forwards to `handleCommand`.
                        if (animationTick < 40) {
                            if (menuPositions != null) {
                                // Rows 0 to 2 move down 15 per pass, and the `break` lets only one
                                // row move per pass, so row 2 settles first. A row at 45 with
                                // target 50 jumps to 60, and the next pass snaps it back to 50.
                                for (i = 2; i >= 0; i--) {
                                    if (menuPositions[i] < 50 + i * 23) {
                                        menuPositions[i] += 15;
                                        break;
                                    } else {
                                        menuPositions[i] = 50 + i * 23;
                                    }
                                }

                                // Rows 3 to 5 move up 15 per pass towards 119, 142 and 165, lowest
                                // index first, with the same one-row-per-pass rule.
                                for (i = 3; i < 6; i++) {
                                    if (menuPositions[i] > 50 + i * 23) {
                                        menuPositions[i] -= 15;
                                        break;
                                    } else {
                                        menuPositions[i] = 50 + i * 23;
                                    }
                                }
                            }
                            break;
                        }
                        if (pendingCommand != 0) {
                            handleCommand();
                        }
                        break;

                        case 1:
                        // For 30 passes both slide positions move left 20 per pass and snap to 25
                        // and 150.
                        if (animationTick < 30) {
                            if (ballTargetX[0] > 25) {
                                ballTargetX[0] -= 20;
                            } else {
                                ballTargetX[0] = 25;
                            }
                            if (ballTargetX[1] > 150) {
                                ballTargetX[1] -= 20;
                                break;
                            }
                            ballTargetX[1] = 150;
                            break;
                        }
                        if (pendingCommand != 0) {
                            handleCommand();
                        }
                        break;

                        case 2:
                        if (pendingCommand != 0) {
                            handleCommand();
                        }
                        // Below 20 the counter wraps modulo 10 so it never leaves 0 to 9; from 20
                        // it runs up to 30 and is rewound to 20.
                        if (animationTick < 20) {
                            animationTick %= 10;
                            break;
                        }
                        if (animationTick > 30) {
                            animationTick = 20;
                        }
                        break;

                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:

                        if (pendingCommand != 0) {
                            handleCommand();
                        }
                        break;

                    }

                        break;

 case 3:
            // Keep the camera inside the 578x820 pitch.
            if (targetX < screenWidth >> 1) {
                cameraX = 0;
            } else if (targetX > 578 - (screenWidth >> 1)) {
                cameraX = 578 - screenWidth;
            } else {
                cameraX = targetX - (screenWidth >> 1);
            }
            if (targetY < screenHeight >> 1) {
                cameraY = 0;
            } else if (targetY > 820 - (screenHeight >> 1)) {
                cameraY = 820 - screenHeight;
            } else {
                cameraY = targetY - (screenHeight >> 1);
            }
            if (stage != 15) {

                sortPlayers();
            }
            switch (stage) {
                // Before kickoff the clock is frozen by re-basing `clockStartMillis` and
                // `baseGameTime` on every pass; stages 2 to 8 and 10 do the same.
                case 0:
                updateKickOff();
                updatePlayers();
                clockStartMillis = System.currentTimeMillis();
                baseGameTime = clock;
                break;

                case 1:

                // With `baseGameTime` 90 and 7,500 ms since `clockStartMillis`, the clock reads 90
                // + 7 = 97 seconds.
                clock = baseGameTime + (currentMillis - clockStartMillis) / 1000L;
                if (activeIndex >= 6) {
                    // An opponent deep beyond y 520 gets about a one-in-twenty chance per pass to
                    // set `chargeState` 2, load `pendingCommand` with 50, pick `altThemeIndex` 10
                    // to 14 and run `handleCommand` at once.
                    if (players[activeIndex].y > 410 && players[activeIndex].y > 520 && Math.abs(random.nextInt() % 20) == 10) {
                        chargeState = 2;
                        pendingCommand = 50;
                        altThemeIndex = 10 + Math.abs(random.nextInt() % 5);

                        handleCommand();
                    }
                    // Opponent choices run on every eighth pass only.
                    if (activeIndex >= 6 && (animationTick & 0x7) == 0) {
                        // Firing needs an expired timer, a sixteenth-pass tick and a roll below 1
                        // + 2d out of 10 + 2d: one in ten at difficulty 0, three in twelve at 1,
                        // five in fourteen at 2.
                        if (players[activeIndex].life <= 0 && (animationTick & 0xF) == 0 && Math.abs(random.nextInt() % (10 + (difficulty << 1))) < 1 + (difficulty << 1)) {

                            launchBall();
                        } else {
                            // Otherwise the holder is re-anchored and its heading nudged by role;
                            // adding 350 mod 360 turns 10 degrees the other way. Roles not listed,
                            // such as 5, keep their heading.
                            players[activeIndex].rearm();
                            switch (players[activeIndex].direction) {
                                case 1:
                                players[activeIndex].angle = (players[activeIndex].angle + 350) % 360;
                                if (ball.x < 144) {
                                    // Rewinding the counter from a multiple of 8 (16 to 15) makes
                                    // the next pass land on 16 again, so steering repeats next
                                    // pass while the ball is near that side.
                                    animationTick--;
                                }
                                break;

                                case 2:
                                // Role 2 fires straight away when the ball is above y 100,
                                // otherwise turns 10 degrees one way or the other on a coin flip.
                                if (ball.y < 100) {

                                    launchBall();
                                    break;
                                }
                                if (Math.abs(random.nextInt() % 2) == 1) {
                                    players[activeIndex].angle += 10;
                                    break;
                                }
                                players[activeIndex].angle = (players[activeIndex].angle + 350) % 360;
                                break;

                                case 3:
                                players[activeIndex].angle = (players[activeIndex].angle + 10) % 360;
                                if (ball.x > 433) {
                                    animationTick--;
                                }
                                break;

                                case 4:
                                players[activeIndex].angle = (players[activeIndex].angle + 350) % 360;
                                if (ball.x < 144) {
                                    animationTick--;
                                }
                                break;

                                case 6:
                                players[activeIndex].angle = (players[activeIndex].angle + 10) % 360;
                                if (ball.x > 433) {
                                    animationTick--;
                                }
                                break;

                                case 7:
                                players[activeIndex].angle = (players[activeIndex].angle + 350) % 360;
                                if (ball.x < 144) {
                                    animationTick--;
                                }
                                break;

                                case 8:
                                // Role 8 turns only on a roll of 1 out of 2 + 2d, so higher
                                // difficulty turns less often.
                                if (Math.abs(random.nextInt() % (2 + (difficulty << 1))) == 1) {
                                    players[activeIndex].angle += 10;
                                }
                                break;

                                case 9:
                                players[activeIndex].angle += 10;
                                if (ball.x > 433) {
                                    animationTick--;
                                }
                                break;
                            }
                        }
                    }
                } else if (activeIndex >= 0 && (animationTick & 0x7) == 0 && ((
                difficulty == 0 && Math.abs(random.nextInt() % 10) == 5) || (
                difficulty == 1 && Math.abs(random.nextInt() % 10) < 3) || (
                difficulty == 2 && Math.abs(random.nextInt() % 10) < 6))) {
                    // Only one opponent chases the ball at a time.
                    int chaserFound = 0;
                    // Reached when a first-team player holds the ball, on an eighth pass, with a
                    // chance of 1, 3 or 6 in 10 by difficulty; the scan finds an opponent already
                    // marked as chaser by speed -75.
                    for (i = 6; i < players.length; i++) {
                        if (players[i].speed == -75) {
                            chaserFound = 1;
                            break;
                        }
                    }
                    if (chaserFound == 0) {
                        for (j = 6; j < players.length; j++) {
                            // An opponent qualifies when within 40 units of the holder and facing
                            // it within 45 degrees; distance comes from `integerSqrt` of the
                            // squared offsets.
                            if (integerSqrt((players[j].x - players[activeIndex].x) * (players[j].x - players[activeIndex].x) + (players[j].y - players[activeIndex].y) * (players[j].y - players[activeIndex].y)) <= 40 && headingGap(players[j].angle, players[j].x, players[j].y, players[activeIndex].x, players[activeIndex].y) <= 45) {
                                // `k` is how far the holder's heading is from the direction to
                                // that opponent; only a small enough gap lets the tackle start.
                                k = headingGap(players[activeIndex].angle, players[activeIndex].x, players[activeIndex].y, players[j].x, players[j].y);
                                if (foulsOn && k < 110 || (!foulsOn && k <= 135)) {
                                    // The tackler turns towards the ball, gets the -75 marker
                                    // speed the scan looks for and a timer of 20; the `break`
                                    // starts only one tackle per pass.
                                    players[j].markOrigin();
                                    players[j].angle = angleBetween(players[j].x, players[j].y, ball.x, ball.y);
                                    players[j].speed = -75;
                                    players[j].life = 20;
                                    break;
                                }
                            }
                        }
                    }
                }

                orderPlayers();
                if (hopLength > 0) {
                    // The hop distance grows by the ball speed and is capped at the hop length, so
                    // the final pass lands exactly on `hopLength`.
                    ball.distance += ball.speed;
                    ball.distance = (ball.distance > hopLength) ? hopLength : ball.distance;
                    // Ground position is the origin plus distance along the heading; sin(90 -
                    // angle) serves as the cosine and the right shift by 14 treats `sin` as fixed
                    // point with 14 fraction bits.
                    ball.x = ball.groundX = ball.startX + (ball.distance * sin(90 - ball.angle) >> 14);
                    ball.y = ball.groundY = ball.startY + (ball.distance * sin(ball.angle) >> 14);
                    // The lift follows sin(180 + 180 * d / hop): zero at take-off and landing and
                    // most negative at mid-hop, so with hop 100 and d 50 the ball rises by the
                    // full `arcAmplitude`.
                    arcOffset = arcAmplitude * sin(180 + ball.distance * 180 / hopLength) >> 14;
                    ball.y += arcOffset;
                    if (aimed) {
                        // Trail point j sits 9 * j units behind the ball on the same arc; points
                        // the ball has not yet passed are parked 100 left of the view.
                        for (j = 1; j <= ballTargetX.length; j++) {
                            if (ball.distance >= j * 9) {
                                ballTargetX[j - 1] = ball.startX + ((ball.distance - j * 9) * sin(90 - ball.angle) >> 14);
                                menuY[j - 1] = ball.startY + ((ball.distance - j * 9) * sin(ball.angle) >> 14);
                                k = arcAmplitude * sin(180 + (ball.distance - j * 9) * 180 / hopLength) >> 14;
                                menuY[j - 1] += k;
                            } else {
                                ballTargetX[j - 1] = cameraX - 100;
                            }
                        }
                    }
                    // A 70%, 120% or full-length hop is followed by a 20% hop at speed 4, a 20%
                    // hop by a 10% hop at speed 3, anything else lands and rolls at speed 2. For
                    // kickLength 200: 140, then 40 (arc 10), then 20 (arc 6), then a roll.
                    if (ball.distance == hopLength) {
                        if (kickLength * 70 / 100 == hopLength || kickLength * 120 / 100 == hopLength || kickLength == hopLength) {
                            aimed = false;
                            hopLength = kickLength * 20 / 100;
                            ball.speed = 4;
                            arcAmplitude = hopLength / ((ball.speed > 0) ? ball.speed : 1);
                        } else if (kickLength * 20 / 100 == hopLength) {
                            hopLength = kickLength * 10 / 100;
                            ball.speed = 3;
                            arcAmplitude = hopLength / ((ball.speed > 0) ? ball.speed : 1);
                        } else {
                            hopLength = 0;
                            ball.speed = 2;
                        }
                        // The landing point becomes the new origin so the next hop or the roll
                        // measures from there.
                        ball.distance = 0;
                        ball.startX = ball.groundX = ball.x;
                        ball.startY = ball.groundY = ball.y;
                    }

                    updatePossession();
                    // While airborne the camera follows the ground point, not the raised ball.
                    targetX = ball.groundX;
                    targetY = ball.groundY;
                    ball.frame = (ball.frame + 1) % 6;
                } else {
                    arcOffset = arcAmplitude = 0;
                    aimed = false;
                    if (ball.speed > 0) {
                        animTick += 1;
                        // Rolling slows by one speed step every tenth pass of `animTick` above
                        // speed 5 and every ninth pass at 5 or below.
                        if (ball.speed > 5) {
                            if (animTick % 10 == 0) {
                                ball.speed--;
                            }
                        } else if (animTick % 9 == 0) {
                            ball.speed--;
                        }
                        ball.distance += ball.speed;
                        ball.x = ball.groundX = ball.startX + (ball.distance * sin(90 - ball.angle) >> 14);
                        ball.y = ball.groundY = ball.startY + (ball.distance * sin(ball.angle) >> 14);
                        updatePossession();
                        ball.frame = (ball.frame + 1) % 6;
                    } else {
                        // At rest the receiver and slowdown counter are cleared so the next kick
                        // starts fresh.
                        ball.speed = 0;
                        targetIndex = -1;
                        animTick = 0;
                        ball.resetPath();
                    }
                    targetX = ball.x;
                    targetY = ball.y;
                }

                applyRules();
                updatePossession();
                // Each player gets its ball distance, then is kept between y 70 and 750; a player
                // other than the holder is mirrored vertically by 360 - angle.
                for (i = 0; i < players.length; i++) {
                    distances[i] = distanceAtAngle(ball.x, ball.y, players[i].x, players[i].y, angleBetween(ball.x, ball.y, players[i].x, players[i].y));
                    if (players[i].y < 70) {
                        players[i].y = 70;
                        players[i].rearm();
                        players[i].life = 10;
                        if (i != activeIndex) {
                            players[i].angle = 360 - players[i].angle;
                        }
                    } else if (players[i].y > 750) {
                        players[i].y = 750;
                        players[i].rearm();
                        players[i].life = 0;
                        if (i != activeIndex) {
                            players[i].angle = 360 - players[i].angle;
                        }
                    }
                        // Near the top-left line a player past `leftBound` is put back on that
                        // line at the same distance, 5 units inward, and bounced horizontally;
                        // heading 30 becomes 150 and 200 becomes 340, keeping it within 0 to 360.
                        j = angleBetween(50, 70, players[i].x, players[i].y);
                        if (j > leftBound) {
                            k = distanceAtAngle(50, 70, players[i].x, players[i].y, j);
                            players[i].x = 50 + (k * sin(90 - leftBound) >> 14);
                            players[i].x += 5;
                            players[i].y = 70 + (k * sin(leftBound) >> 14);
                            players[i].rearm();
                            players[i].life = 10;
                            if (i != activeIndex) {
                                if (players[i].angle > 180) {
                                    players[i].angle = 540 - players[i].angle;
                                } else {
                                    players[i].angle = 180 - players[i].angle;
                                }
                            }
                        } else {
                            // Mirror check for the top-right line from (528, 70), pushing 5 units
                            // inward the other way.
                            j = angleBetween(528, 70, players[i].x, players[i].y);
                            if (j < rightBound) {
                                k = distanceAtAngle(528, 70, players[i].x, players[i].y, j);
                                players[i].x = 528 + (k * sin(90 - rightBound) >> 14);
                                players[i].x -= 5;
                                players[i].y = 70 + (k * sin(rightBound) >> 14);
                                players[i].rearm();
                                players[i].life = 10;
                                if (i != activeIndex) {
                                    if (players[i].angle <= 180) {
                                        players[i].angle = 180 - players[i].angle;
                                    } else {
                                        players[i].angle = 540 - players[i].angle;
                                    }
                                }
                            }
                        }
                }
                updatePlayers();
                updateGoalkeepers();
                // Outside the half-time minute, full time is checked. That minute is ((t >> 1) * 5
                // + (t + 1) * 5) >> 1 with t = duration / 10, since + binds before >>: t 0
                // gives 2, t 1 gives 5, t 2 gives 10.
                if (clock / 60L != (duration / 10 >> 1) * 5 + (duration / 10 + 1) * 5 >> 1) {
                    if (clock >= duration * 60) {
                            // A draw with the bonus still unused adds two minutes and play goes
                            // on; otherwise the clock is pinned to full time and state 5 starts.
                            if (homeScore == awayScore) {
                                if (extraTimeOn) {
                                    duration += 2;
                                    extraTimeOn = false;
                                } else {
                                    clock = duration * 60;
                                    animationTick = 0;
                                    gameState = 5;
                                    aimed = false;
                                    // The panel starts off-screen, below the view and to either
                                    // side, so state 5 can slide it in.
                                    buttonLabels[0].setLength(0);
                                    buttonLabels[0].append("MENU");
                                    menuY[0] = cameraY + screenHeight;
                                    ballTargetX[0] = cameraX - 50;
                                    ballTargetX[1] = cameraX + screenWidth;
                                }
                                break;
                            }
                        clock = duration * 60;
                        animationTick = 0;
                        buttonLabels[0].setLength(0);
                        buttonLabels[0].append("MENU");
                        aimed = false;
                        gameState = 5;
                        menuY[0] = cameraY + screenHeight;
                        ballTargetX[0] = cameraX - 50;
                        ballTargetX[1] = cameraX + screenWidth;
                        } else {
                        break;
                    }
                } else {
                    // In the half-time minute, half time falls at second 30 when t is 0 and at
                    // second 0 when t is 1 or 2; with duration 10 that is 300 seconds.
                    switch (duration / 10) {
                        case 0:
                        case 1:
                            case 2:
                        if ((duration / 10 == 0 && clock % 60L == 30L) || ((
                        duration / 10 == 1 || duration / 10 == 2) && clock % 60L == 0L)) {
                            stage = 9;
                            animationTick = 0;
                        }
                        break;
                    }
                }
                break;

                case 2:

                aimed = false;

                clockStartMillis = System.currentTimeMillis();
                baseGameTime = clock;
                // Players are placed at pass 25; after pass 50 the holder animates on even passes
                // and its turn ends when the frame wraps back to 0.
                if (animationTick == 25) {
                    placeRestart();
                }
                if (animationTick > 50 && (animationTick & 0x1) == 0) {
                    players[activeIndex].frame = (players[activeIndex].frame + 1) % 6;
                    if (ball.exitSide > 1) {
                        ball.y -= 2;
                    }
                    if (players[activeIndex].frame == 0) {
                        passToTarget();
                    }
                }
                break;

                case 3:

                aimed = false;

                clockStartMillis = System.currentTimeMillis();
                baseGameTime = clock;
                // The first pocket's frame moves from 1 to 2 and otherwise holds at 3.
                if (keepers[0].frame == 1) {
                    keepers[0].frame = 2;
                } else {
                    keepers[0].frame = 3;
                }
                if (animationTick > 35) {
                    // After 35 passes a random first-team player is picked as receiver and the
                    // kickoff aims 20 units below it. For kickLength 200 the speed is 6, the first
                    // hop 140 and the arc 5 + 23 = 28.
                    targetIndex = Math.abs(random.nextInt() % 6);
                    players[targetIndex].rearm();
                    ball.resetPath();
                    ball.angle = angleBetween(ball.x, ball.y, players[targetIndex].x, players[targetIndex].y);
                    kickLength = distanceAtAngle(ball.x, ball.y, players[targetIndex].x, players[targetIndex].y + 20, ball.angle);
                    ball.speed = 2 + kickLength / 50;
                    hopLength = kickLength * 70 / 100;
                    arcAmplitude = 5 + hopLength / ball.speed;
                    activeTeam = 0;
                    ball.exitSide = -1;
                    aimed = false;
                    activeIndex = -1;
                    stage = 1;
                    animationTick = 0;
                    keepers[0].y = 710;
                    keepers[1].y = 80;
                    keepers[0].markOrigin();
                    keepers[1].markOrigin();
                    keepers[0].life = 20;
                    keepers[1].life = 20;
                    targetX = ball.x;
                    targetY = ball.y;
                    break;
                }
                // Until kickoff the first pocket moves one unit a pass towards y 710 carrying the
                // ball, while active players walk at heading 270 and animate on even passes.
                if (keepers[0].y < 710) {
                    keepers[0].markOrigin();
                    keepers[0].y++;
                    ball.x = keepers[0].x;
                    ball.y = keepers[0].y;
                }
                ball.x = keepers[0].x;
                ball.y = keepers[0].y;
                for (j = 0; j < players.length; j++) {
                    if (players[j].isOnScreen()) {
                        players[j].rearm();
                        players[j].angle = 270;
                        players[j].speed = walkSpeed;
                        players[j].advance();
                        if ((animationTick & 0x1) == 0) {
                            players[j].frame = (players[j].frame + 1) % players[j].frameCount;
                        }
                    }
                }
                break;

                case 4:

                aimed = false;

                clockStartMillis = System.currentTimeMillis();
                baseGameTime = clock;
                if (keepers[1].frame == 1) {
                    keepers[1].frame = 2;
                } else {
                    keepers[1].frame = 3;
                }
                if (animationTick > 35) {
                    // Mirror of stage 3 for the other team: receiver 6 to 11, ball held 6 below
                    // the second pocket, which moves towards y 75.
                    targetIndex = 6 + Math.abs(random.nextInt() % 6);
                    players[targetIndex].rearm();
                    ball.resetPath();
                    ball.angle = angleBetween(ball.x, ball.y, players[targetIndex].x, players[targetIndex].y);
                    kickLength = distanceAtAngle(ball.x, ball.y, players[targetIndex].x, players[targetIndex].y + 20, ball.angle);
                    ball.speed = 2 + kickLength / 50;
                    hopLength = kickLength * 70 / 100;
                    arcAmplitude = 5 + hopLength / ball.speed;
                    activeTeam = 1;
                    ball.exitSide = -1;
                    activeIndex = -1;
                    aimed = false;
                    stage = 1;
                    animationTick = 0;
                    keepers[0].y = 710;
                    keepers[1].y = 75;
                    keepers[0].markOrigin();
                    keepers[1].markOrigin();
                    keepers[0].life = 20;
                    keepers[1].life = 20;
                    targetX = ball.x;
                    targetY = ball.y;
                    break;
                }
                if (keepers[1].y > 75) {
                    keepers[1].markOrigin();
                    keepers[1].y--;
                    ball.x = keepers[1].x;
                    ball.y = keepers[1].y + 6;
                }
                ball.x = keepers[1].x;
                for (j = 0; j < players.length; j++) {
                    if (players[j].isOnScreen()) {
                        players[j].rearm();
                        players[j].angle = 90;
                        players[j].speed = walkSpeed;
                        players[j].advance();
                        if ((animationTick & 0x1) == 0) {
                            players[j].frame = (players[j].frame + 1) % players[j].frameCount;
                        }
                    }
                }
                break;

                case 5:

                aimed = false;

                clockStartMillis = System.currentTimeMillis();
                baseGameTime = clock;
                // After 100 passes the ball is set at (289, 81) by the second pocket, players
                // reset and stage 4 kickoff follows.
                if (animationTick > 100) {
                    activeIndex = -1;
                    keepers[1].x = 289;
                    keepers[1].y = 75;
                    ball.x = keepers[1].x;
                    ball.y = keepers[1].y + 6;
                    ball.resetPath();
                    targetX = ball.x;
                    targetY = ball.y;
                    for (i = 0; i < players.length; i++) {
                        players[i].resetToSaved();
                        players[i].speed = walkSpeed;
                        players[i].life = 0;
                    }
                    animationTick = 0;
                    stage = 4;
                    break;
                }
                // The ball climbs one unit a pass to y 60 before the players react.
                if (ball.y < 60) {
                    ball.y++;
                    break;
                }
                if (animationTick == 20) {
                    // At pass 20 the first-team players get phases 0 to 300 in steps of 60 and the
                    // approach speed; opponents 45 to 80 units from the centre are moved a screen
                    // away.
                    for (i = 0; i < players.length >> 1; i++) {
                        phaseAngles[i] = i * 60;
                        players[i].rearm();
                        players[i].speed = runSpeed;
                    }
                    for (i = 6; i < players.length; i++) {
                        j = integerSqrt((players[i].x - 289) * (players[i].x - 289) + (players[i].y - 410) * (players[i].y - 410));
                        if (j > 45 && j < 80) {
                            players[i].x += screenWidth;
                            players[i].y += screenHeight;
                            players[i].rearm();
                        }
                    }
                    break;
                }
                if (animationTick > 20) {
                    // Players circle the centre spot.
                    for (i = 0; i < players.length >> 1; i++) {
                        // Each phase turns 2 degrees a pass around a 60-unit circle about (289,
                        // 403); phase 0 gives (349, 403) and 90 gives (289, 463).
                        phaseAngles[i] = (phaseAngles[i] + 2) % 360;
                        ballTargetX[0] = 289 + (60 * sin(90 - phaseAngles[i]) >> 14);
                        menuY[0] = 403 + (60 * sin(phaseAngles[i]) >> 14);
                        // An approaching player steps towards its moving point and, once within 7
                        // units, gets speed 10 and rides the circle.
                        if (players[i].speed == runSpeed) {
                            players[i].rearm();
                            players[i].angle = angleBetween(players[i].x, players[i].y, ballTargetX[0], menuY[0]);
                            players[i].x = players[i].originX + (players[i].speed * sin(90 - players[i].angle) >> 14);
                            players[i].y = players[i].originY + (players[i].speed * sin(players[i].angle) >> 14);
                            if (integerSqrt((players[i].x - ballTargetX[0]) * (players[i].x - ballTargetX[0]) + (players[i].y - menuY[0]) * (players[i].y - menuY[0])) < 7) {
                                players[i].speed = 10;
                                players[i].life = 0;
                            }
                        } else {
                            players[i].x = players[i].originX = ballTargetX[0];
                            players[i].y = players[i].originY = menuY[0];
                            players[i].angle = (phaseAngles[i] + 90) % 360;
                            // A riding player's timer cycles 0 to 49; during the first 20 it rises
                            // up to 9 units and back, a hop in every 50 passes.
                            players[i].life = (players[i].life + 1) % 50;
                            if (players[i].life < 20) {
                                if (players[i].life < 10) {
                                    players[i].y -= players[i].life;
                                    if ((animationTick & 0x1) == 0) {
                                        players[i].originY++;
                                    }
                                } else {
                                    players[i].y -= 20 - players[i].life;
                                    if ((animationTick & 0x1) == 0) {
                                        players[i].originY--;
                                    }
                                }
                            }
                        }
                        if ((animationTick & 0x1) == 0) {
                            players[i].frame = (players[i].frame + 1) % players[i].frameCount;
                        }
                    }
                    // The camera drifts towards the centre, 5 units a pass vertically and 1
                    // horizontally.
                    if (targetY < 410) {
                        targetY += 5;
                    }
                    if (targetX < 289) {
                        targetX++;
                    } else if (targetX > 289) {
                        targetX--;
                    }
                    // Rewinding to 20 keeps the counter between 21 and 30 while the circle runs.
                    if (animationTick > 30) {
                        animationTick = 20;
                    }
                }
                break;

                case 6:

                aimed = false;

                clockStartMillis = System.currentTimeMillis();
                baseGameTime = clock;
                // Mirror of stage 5 for the second team, ending at the first pocket at (289, 710)
                // and a stage 3 kickoff.
                if (animationTick > 100) {
                    activeIndex = -1;
                    keepers[0].x = 289;
                    keepers[0].y = 710;
                    ball.x = keepers[0].x;
                    ball.y = keepers[0].y;
                    ball.resetPath();
                    targetX = ball.x;
                    targetY = ball.y;
                    for (i = 0; i < players.length; i++) {
                        players[i].resetToSaved();
                        players[i].speed = walkSpeed;
                        players[i].life = 0;
                    }
                    animationTick = 0;
                    stage = 3;
                    break;
                }
                if (ball.y > 760) {
                    ball.y--;
                    break;
                }
                if (animationTick == 20) {
                    for (i = 6; i < players.length; i++) {
                        // Phases start at i * 60, 360 to 660, which the next pass folds into range
                        // with % 360.
                        phaseAngles[i - 6] = i * 60;
                        players[i].rearm();
                        players[i].speed = runSpeed;
                    }
                    for (i = 0; i < players.length >> 1; i++) {
                        j = integerSqrt((players[i].x - 289) * (players[i].x - 289) + (players[i].y - 410) * (players[i].y - 410));
                        if (j > 45 && j < 80) {
                            players[i].x += screenWidth;
                            players[i].y -= screenHeight;
                            players[i].rearm();
                        }
                    }
                    break;
                }
                if (animationTick > 20) {
                    for (i = 6; i < players.length; i++) {
                        phaseAngles[i - 6] = (phaseAngles[i - 6] + 2) % 360;
                        ballTargetX[0] = 289 + (60 * sin(90 - phaseAngles[i - 6]) >> 14);
                        menuY[0] = 403 + (60 * sin(phaseAngles[i - 6]) >> 14);
                        if (players[i].speed == runSpeed) {
                            players[i].rearm();
                            players[i].angle = angleBetween(players[i].x, players[i].y, ballTargetX[0], menuY[0]);
                            players[i].x += (players[i].speed * sin(90 - players[i].angle)) >> 14;
                            players[i].y += (players[i].speed * sin(players[i].angle)) >> 14;
                            if (integerSqrt((players[i].x - ballTargetX[0]) * (players[i].x - ballTargetX[0]) + (players[i].y - menuY[0]) * (players[i].y - menuY[0])) < 7) {
                                players[i].speed = 10;
                                players[i].life = 0;
                            }
                        } else {
                            players[i].x = players[i].originX = ballTargetX[0];
                            players[i].y = players[i].originY = menuY[0];
                            players[i].angle = (phaseAngles[i - 6] + 90) % 360;
                            players[i].life = (players[i].life + 1) % 50;
                            if (players[i].life < 20) {
                                if (players[i].life < 10) {
                                    players[i].y -= players[i].life;
                                    if ((animationTick & 0x1) == 0) {
                                        players[i].originY++;
                                    }
                                } else {
                                    players[i].y -= 20 - players[i].life;
                                    if ((animationTick & 0x1) == 0) {
                                        players[i].originY--;
                                    }
                                }
                            }
                        }
                        if ((animationTick & 0x1) == 0) {
                            players[i].frame = (players[i].frame + 1) % players[i].frameCount;
                        }
                    }
                    if (targetY > 410) {
                        targetY -= 5;
                    }
                    if (targetX < 289) {
                        targetX++;
                    } else if (targetX > 289) {
                        targetX--;
                    }
                    if (animationTick > 30) {
                        animationTick = 20;
                    }
                }
                break;

                case 7:

                aimed = false;

                clockStartMillis = System.currentTimeMillis();
                baseGameTime = clock;
                // The ball is pinned 13 units ahead of the holder and 10 below its position,
                // facing the holder's heading, while the holder stands still.
                ball.x = players[activeIndex].x + (13 * sin(90 - players[activeIndex].angle) >> 14);
                ball.y = players[activeIndex].y + 10 + (13 * sin(players[activeIndex].angle) >> 14);
                ball.resetPath();
                ball.angle = players[activeIndex].angle;
                players[activeIndex].markOrigin();
                players[activeIndex].speed = 0;

                if(pendingCommand != 0) handleCommand();

                targetX = ball.x;
                targetY = ball.y;
                break;

                case 8:

                aimed = false;

                clockStartMillis = System.currentTimeMillis();
                baseGameTime = clock;
                targetX = ball.x;
                targetY = ball.y;
                // After 100 passes this sets the same `chargeState`, `pendingCommand` and
                // `altThemeIndex` as the deep-opponent roll, returns to play, and calls
                // `handleCommand` once before clearing `pendingCommand`.
                if (animationTick > 100) {
                    chargeState = 2;
                    pendingCommand = 50;
                    altThemeIndex = 10 + Math.abs(random.nextInt() % 5);
                    animationTick = 0;
                    stage = 1;

                    handleCommand();
                    pendingCommand = 0;
                }
                break;

                case 9:

                // For 250 passes every player walks at heading 0 and animates; the clock keeps
                // running since this stage does not re-base it.
                if (animationTick < 250) {
                    for (i = 0; i < players.length; i++) {
                        players[i].markOrigin();
                        players[i].angle = 0;
                        players[i].speed = walkSpeed;
                        players[i].advance();
                        if ((animationTick & 0x1) == 0) {
                            players[i].frame = (players[i].frame + 1) % players[i].frameCount;
                        }
                    }
                    break;
                }
                eventType = (byte)((eventType + 1) % 2);
                targetX = 289;
                targetY = 410;
                // Players are reset facing the centre (289, 410), the ball reset facing 180, and
                // the counter set to 500 before stage 10.
                for (i = 0; i < players.length; i++) {
                    players[i].resetToSaved();
                    players[i].speed = 0;
                    players[i].angle = angleBetween(players[i].x, players[i].y, targetX, targetY);
                }
                ball.resetPosition();
                activeIndex = -1;
                cursor = -1;
                ball.angle = 180;
                animationTick = 500;
                aimed = false;
                stage = 10;
                break;

                case 10:
                updateKickOff();

                clockStartMillis = System.currentTimeMillis();
                baseGameTime = clock;
                break;

                case 15:
                updatePenalty();
                break;
            }
            // Runs after every match stage, including stage 15.
            assignDirections();
            if (pendingCommand != 0) {
                handleCommand();
            }
            break;
                        case 4:

                        // This state only freezes the clock and forwards to `handleCommand`.
                        clockStartMillis = System.currentTimeMillis();
                        baseGameTime = clock;
                        if (pendingCommand != 0) {
                            handleCommand();
                        }
                        break;

                        case 5:
                        // For 50 passes the panel rises 10 a pass to 38 above the view's middle;
                        // until pass 150 both sides close in 10 a pass on cameraX + (screenWidth -
                        // 50) / 2, which is 135 for a 320 view at cameraX 0.
                        if (animationTick < 50) {
                            if (menuY[0] > cameraY + (screenHeight >> 1) - 38) {
                                menuY[0] -= 10;
                            } else {
                                menuY[0] = cameraY + (screenHeight >> 1) - 38;
                            }
                        } else if (animationTick < 150) {
                            if (ballTargetX[0] < cameraX + (screenWidth - 50 >> 1)) {
                                ballTargetX[0] += 10;
                            } else {
                                ballTargetX[0] = cameraX + (screenWidth - 50 >> 1);
                            }
                            if (ballTargetX[1] > cameraX + (screenWidth - 50 >> 1)) {
                                ballTargetX[1] -= 10;
                            } else {
                                ballTargetX[1] = cameraX + (screenWidth - 50 >> 1);
                            }
                        }

                        if (pendingCommand != 0) {
                            handleCommand();
                        }
                        break;

                    }

                    // Marking the pass as drawn-pending before `repaint` keeps the next pass from
                    // changing state first.
                    dirty = true;
                    repaint();

                    // Frames last at least 25 ms, otherwise round up to the next 32 ms step.
                    if ((frameElapsedMs = System.currentTimeMillis() - currentMillis) < 25L) {
                        // A 10 ms pass sleeps 15 ms, and `continue` skips the 32 ms rounding
                        // below.
                        Thread.sleep(25L - frameElapsedMs);
                        continue;
                    }
                    // From 25 ms up, the pass sleeps to the next multiple of 32 strictly above: 40
                    // ms sleeps 24, and exactly 64 ms sleeps 32 to reach 96.
                    if (frameElapsedMs < ((frameElapsedMs >> 5) + 1L << 5))
                        Thread.sleep(((frameElapsedMs >> 5) + 1L << 5) - frameElapsedMs);
                } catch (Exception ex) {
                    // Any exception in a pass is printed and the loop carries on with the next
                    // pass.
                    ex.printStackTrace();
                }
            }
        }
    }

    /*
     * Draws two canvas screens: an end-of-match result overlay and a pair of formation stat panels.
     * Both methods only read shared static state (camera offset, canvas size, menuY, ballTargetX,
     * labels, scores, menuPositions), so that state must be filled before painting, and each method
     * restores the clip or translation it changes.
     */

    // End-of-match overlay: both labels and scores, "TIMES UP", "GAME OVER",
    // the won/lose/drawn message and the first button label in the corner.
    private void drawResultPanel(final Graphics g) {
        // The clip is reset to the camera viewport here and again before the text, because the
        // arrow draws narrow it to 19x13 and text drawn afterwards would otherwise be cut off.
        g.setClip(cameraX, cameraY, screenWidth, screenHeight);
        g.setColor(11739431);
        // The outer band is 80 tall from two pixels above menuY[0], and the inner fill is 76 tall,
        // which leaves a two-pixel strip above and below.
        g.fillRect(cameraX - 10, menuY[0] - 2, screenWidth + 10, 80);
        g.setColor(16777215);
        g.fillRect(cameraX, menuY[0], screenWidth, 76);
        g.setClip(cameraX + 33, menuY[0] + 28, 19, 13);
        g.drawImage(this.matchFlagsImage, cameraX + 33, menuY[0] + 28, 20);
        // The right clip window sits 19 pixels right of where the image is drawn, so it shows the
        // image's columns 19 to 37 rather than its first 19. With cameraX 0 and width 320, the
        // clip starts at 269 and the image at 250.
        g.setClip(cameraX + screenWidth - 51, menuY[0] + 28, 19, 13);
        g.drawImage(this.matchFlagsImage, cameraX + screenWidth - 51 - 19, menuY[0] + 28, 20);
        g.setClip(cameraX, cameraY, screenWidth, screenHeight);
        drawSmallText(homeCode.toString(), g, cameraX + 32, menuY[0] + 32 + 14);
        drawSmallText(awayCode.toString(), g, cameraX + screenWidth - 52, menuY[0] + 32 + 14);
        drawSmallText("" + homeScore, g, cameraX + 33 + 25, menuY[0] + 32 + 4);
        drawSmallText("" + awayScore, g, cameraX + screenWidth - 51 - 19 - 4, menuY[0] + 32 + 4);
        drawSmallText("TIMES UP", g, ballTargetX[0], cameraY + (screenHeight >> 1) - 15);
        // Subtraction binds before the shift, so this centres a 59-wide span: with width 320 the x
        // is (320-59)>>1 = 130.
        drawSmallText("GAME OVER", g, cameraX + (screenWidth - 59 >> 1), menuY[0] + 37);
        // Equal scores fall through to "Drawn", which is shifted six pixels right of the other
        // outcomes.
        if (homeScore > awayScore) {
            drawSmallText("You Won", g, ballTargetX[1], cameraY + (screenHeight >> 1) + 15);
        }
        else if (homeScore < awayScore) {
            drawSmallText("You Lose", g, ballTargetX[1], cameraY + (screenHeight >> 1) + 15);
        }
        else {
            drawSmallText("Drawn", g, ballTargetX[1] + 6, cameraY + (screenHeight >> 1) + 15);
        }
        // The buttonLabels array starts with null entries, so index 0 must be set before this
        // runs.
        drawSmallText(this.buttonLabels[0].toString(), g, cameraX + 3, cameraY + screenHeight - 10);
    }

    // Draws two side-by-side panels, each with a formation name and
    // DIFF / ATT / POW bars.
    private void drawFormationPanels(final Graphics g) {
        for (byte b = 0; b < 2; ++b) {
            // The second panel is shifted 125 pixels right, and the translation is undone at the
            // end of each pass so later drawing is not offset.
            g.translate(b * 125, 0);
            g.setColor(15003868);
            g.fillRoundRect(17, 50, 80, 80, 10, 10);
            g.setColor(2310932);
            g.drawRoundRect(17, 50, 80, 80, 10, 10);
            g.setColor(11391126);
            g.fillRect(22, 55, 70, 70);
            g.setColor(8429164);
            g.drawRect(22, 55, 70, 70);
            g.setColor(15003868);
            g.fillRect(23, 60, 23, 17);
            g.fillRect(46, 62, 47, 11);
            g.setColor(8363116);
            g.drawLine(22, 59, 46, 59);
            g.drawLine(22, 77, 46, 77);
            g.drawLine(46, 59, 46, 62);
            g.drawLine(46, 77, 46, 74);
            g.drawLine(46, 62, 92, 62);
            g.drawLine(46, 73, 92, 73);
            drawSmallText("FORMATION", g, 26, 81);
            drawSmallText(formationNames[b].toString(), g, 42, 89);
            drawSmallText("DIFF ", g, 27, 98);
            drawSmallText("ATT ", g, 27, 108);
            drawSmallText("POW ", g, 27, 118);
            g.setColor(0);
            g.fillRect(55, 98, 35, 5);
            g.fillRect(55, 108, 35, 5);
            g.fillRect(55, 118, 35, 5);
            g.setColor(16711168);
            // menuPositions holds three values per formation, DIFF, ATT and POW at b*3, b*3+1 and
            // b*3+2. Each value is used directly as a bar width in pixels, and a value of 34
            // reaches the right edge of the 35-wide track.
            g.fillRect(56, 99, menuPositions[b * 3], 3);
            g.setColor(16646144);
            g.fillRect(56, 109, menuPositions[b * 3 + 1], 3);
            g.setColor(183548);
            g.fillRect(56, 119, menuPositions[b * 3 + 2], 3);
            g.translate(-(b * 125), 0);
        }
    }

    /*
     * Renders every screen of a football match game on a MIDP Canvas from shared static state. paint
     * first chooses by gameState (loading, splash, menus, paused, match), then by screenState inside
     * the menus, or by stage and eventType inside the match; most timing effects are keyed to
     * animationTick. Every layout is drawn against a fixed 320x240 logical screen, which offsetX and
     * offsetY place on the real canvas. The match view adds a second translation by the camera, so
     * drawing there uses world coordinates. Sprite sheets are read by clipping to one cell and drawing
     * the whole image shifted so that cell lands in the clip.
     */

/**
 * Paints one frame. Apart from the pause strip, it clears the whole canvas black and draws into a
 * clipped 320x240 area, so nothing from an earlier frame shows.
 */
public final void paint(Graphics g) {
    // Raised for the length of the paint and cleared again on both exits.
    dirty = true;
    // Paused: the screen is not cleared first, only a white strip is drawn at the bottom with the
    // title and both soft labels; at width 320 the 114-pixel title starts at x 103.
    if (gameState == 4) {
        g.translate(offsetX, offsetY);
        g.setColor(0xFFFFFF);
        g.fillRect(0, screenHeight - 43, screenWidth, 43);
        drawMenuText("GAME PAUSED", g, (screenWidth - 114) >> 1, screenHeight - 38, 1);
        drawSmallText(buttonLabels[0].toString(), g, 3, screenHeight - 10);
        drawSmallText(buttonLabels[1].toString(), g, screenWidth - 33, screenHeight - 10);
        dirty = false;
        return;
    }
    // Clear the whole physical canvas first, because the logical screen may not cover it, then
    // move the origin to the logical screen and clip to it.
    g.setColor(0);
    g.fillRect(0, 0, canvasWidth, canvasHeight);
    g.translate(offsetX, offsetY);
    g.setClip(0, 0, screenWidth, screenHeight);
    switch (gameState) {
        case 0:
            // The first loading pass uses the background image; later passes use a plain green
            // field.
            if (introActive) g.drawImage(splashImage, 0, 0, 20);
            else { g.setColor(0x6AA32D); g.fillRect(0, 0, screenWidth, screenHeight); }
            if (introActive) {
                // Shift by (40, -40), so the 156-pixel track starts at x 80, screen y 232, with
                // clock pixels filled red.
                g.translate(0, -40); g.translate(40, 0);
                g.setColor(0x585858);   g.fillRect(40, 272, 156, 7);
                g.setColor(0xFF0000);   g.fillRect(40, 272, (int) clock, 7);
            }
            if (!introActive) {
                // Same shift with the track at screen y 205; the x part is taken back before the
                // frame and ball, leaving only the 40-pixel lift.
                g.translate(0, -40); g.translate(40, 0);
                g.setColor(0x585858); g.fillRect(40, 245, 156, 7);
                g.setColor(0xFF0000);   g.fillRect(40, 245, (int) clock, 7);
                g.translate(-40, 0);
                g.drawImage(loadingBallShadow, screenWidth >> 1, 217, 3);
                // Loading ball bounce with the tick capped at 32: below 20 the ball drops 3 pixels
                // per tick from y 150 to 207, and from 20 it rises 5 per tick from 210 back to 150
                // at tick 32.
                int ticks = (animationTick > 32 ? 32 : animationTick);
                if (ticks * 3 < 60) g.drawImage(loadingBallImage, screenWidth >> 1, 150 + ticks * 3, 3);
                else g.drawImage(loadingBallImage, screenWidth >> 1, 210 - (ticks - 20) * 5, 3);
                // Undo the remaining lift so the label sits at the true bottom of the screen.
                g.translate(0, 40);
                drawSmallText("LOADING...", g, (screenWidth >> 1) - 17, screenHeight - 10);
            }
            break;
        case 1:
            // Splash: for the first 50 ticks loadingBackground is centred on white (skipped while
            // null); after that the background image is shown.
            if (animationTick < 50) {
                g.setColor(0xFFFFFF); g.fillRect(0, 0, screenWidth, screenHeight);
                if (loadingBackground != null) g.drawImage(loadingBackground, screenWidth >> 1, screenHeight >> 1, 3);
            } else g.drawImage(splashImage, 0, 0, 20);
            break;
        case 2:
            // Reaching the menus ends the intro, so any later return to gameState 0 shows the
            // green loading screen.
            introActive = false;
            if (menuBackground != null) {
                g.drawImage(menuBackground, 0, 0, 20);
                // Once the logo is painting, the background image is no longer drawn here, so its
                // reference is dropped.
                if (splashImage != null) splashImage = null;
            }
            switch (screenState) {
                case 0:
                    g.drawImage(nameImage, 5, 39, 20);
                    // Positions are reset on every paint, with each item 40 pixels below the one
                    // before, from y 35 down to y 195.
                    newGameItem.setPosition(214, 35);
                    optionsItem.setPosition(221, newGameItem.y + 40);
                    helpItem.setPosition(236, optionsItem.y + 40);
                    aboutItem.setPosition(230, helpItem.y + 40);
                    exitItem.setPosition(239, aboutItem.y + 40);
                    newGameItem.paintWithBackground(g);
                    optionsItem.paintWithBackground(g);
                    helpItem.paintWithBackground(g);
                    aboutItem.paintWithBackground(g);
                    exitItem.paintWithBackground(g);
                    // The item at menuIndex is painted again with stateIndex 1, then set back to
                    // 0, so the highlight lasts only for this frame; an item whose stateIndex is
                    // not 0 keeps its own look.
                    switch (menuIndex) {
                        case 0: if (newGameItem.stateIndex == 0) { newGameItem.stateIndex = 1; newGameItem.paintWithBackground(g); newGameItem.stateIndex = 0; } break;
                        case 1: if (optionsItem.stateIndex == 0) { optionsItem.stateIndex = 1; optionsItem.paintWithBackground(g); optionsItem.stateIndex = 0; } break;
                        case 2: if (helpItem.stateIndex == 0) { helpItem.stateIndex = 1; helpItem.paintWithBackground(g); helpItem.stateIndex = 0; } break;
                        case 3: if (aboutItem.stateIndex == 0) { aboutItem.stateIndex = 1; aboutItem.paintWithBackground(g); aboutItem.stateIndex = 0; } break;
                        case 4: if (exitItem.stateIndex == 0) { exitItem.stateIndex = 1; exitItem.paintWithBackground(g); exitItem.stateIndex = 0; } break;
                    }
                    break;
                case 1:
                    drawMenuText("SELECTED TEAMS", g, 87, 40, 0);
                    backButton.paintWithoutBackground(g);
                    // Net shift (40, 30) for the formation panels, then back to (40, -20) for the
                    // ball and the rest of this screen.
                    g.translate(40, -20); g.translate(0, 50);
                    drawFormationPanels(g);
                    g.translate(0, -50); g.drawImage(vsImage, 120, 133, 3);
                    // White name strip starting at x -40, which is screen x 0, and 360 pixels
                    // wide.
                    g.setColor(0xFFFFFF); g.fillRect(-40, 197, 360, 10);
                    drawSmallText(teamNames[0].toString(), g, 16,  200);
                    drawSmallText(teamNames[1].toString(), g, 141, 200);
                    // flagsImage is read as a grid of 19x13 cells, eight per row: cell cursor is
                    // column cursor % 8, row cursor >> 3. For cursor 10 the sheet is drawn 38 left
                    // and 13 up, so column 2, row 1 lands in the clip.
                    g.setClip(ballTargetX[0], 112, 19, 13); g.drawImage(flagsImage, ballTargetX[0] - cursor % 8 * 19, 112 - (cursor >> 3) * 13, 20);
                    // The backing behind the name is 8 pixels per character and starts 3 pixels
                    // before the text.
                    g.setClip(0, 0, screenWidth, screenHeight); g.setColor(0xFFFFFF); g.fillRect(ballTargetX[0] + 30 - 3, 112, homeCode.length() << 3, 10);
                    drawSmallText(homeCode.toString(), g, ballTargetX[0] + 30, 115);
                    g.setClip(ballTargetX[1], 112, 19, 13); g.drawImage(flagsImage, ballTargetX[1] - altThemeIndex % 8 * 19, 112 - (altThemeIndex >> 3) * 13, 20);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    drawSmallText(awayCode.toString(), g, ballTargetX[1] + 30, 115);
                    // Undo the (40, -20) shift.
                    g.translate(-40, 20);
                    break;
                case 2:
                    drawMenuText("TEAM SELECTION", g, 90, 3, 0);
                    backButton.paintWithoutBackground(g);
                    // Shift (40, -30) for the panels and ball, then 18 more up for the selection
                    // box and grid.
                    g.translate(40, -30);
                    drawFormationPanels(g);
                    g.drawImage(vsImage, 120, 90, 3);
                    g.translate(0, -18);
                    g.setColor(0xE4F0DC); g.fillRoundRect(16, 170, 207, 100, 10, 10);
                    g.setColor(0x234314); g.drawRoundRect(16, 170, 207, 100, 10, 10);
                    g.setColor(0xADD096); g.fillRect(21, 175, 197, 90);
                    g.setColor(0x809E6C); g.drawRect(21, 175, 197, 90);
                    // The first 10 ticks ask for the player's country; later ticks ask for the
                    // opponent.
                    if (animationTick < 10) drawSmallText("SELECT YOUR COUNTRY", g, 60, 154);
                    else drawSmallText("SELECT OPPONENT COUNTRY", g, 43, 154);
                    g.setColor(0);
                    // 4 x 8 grid of country flags
                    for (byte r = 0; r < 4; r++) for (byte c = 0; c < 8; c++) {
                        // Cell (r, c) is outlined at 25 + 24c, 186 + 18r. Its flag is sheet cell
                        // 8r + c, and drawing the sheet at x - 19c, y - 13r puts that cell at the
                        // clip; unselected flags use x 26.
                        g.drawRect(25 + c * 24, 186 + r * 18, 20, 14);
                        // The highlighted cell is cursor while animationTick is below 20 and
                        // altThemeIndex while it is above 20; at exactly 20 no cell is
                        // highlighted.
                        if (animationTick < 20 && ((r << 3) + c) == cursor || animationTick > 20 && ((r << 3) + c) == altThemeIndex) {
                            // For the first ticks of each phase (below 5, or 21 to 24), the chosen
                            // flag sits 2 pixels left of its usual place, and 1 pixel right after
                            // that, so it jumps when picked.
                            if (animationTick < 20 && animationTick < 5 || animationTick > 20 && animationTick < 25) {
                                g.setClip(24 + c * 24, 187 + r * 18, 19, 13);
                                g.drawImage(flagsImage, 24 + c * 24 - c * 19, 187 + r * 18 - r * 13, 20);
                            } else {
                                g.setClip(27 + c * 24, 187 + r * 18, 19, 13);
                                g.drawImage(flagsImage, 27 + c * 24 - c * 19, 187 + r * 18 - r * 13, 20);
                            }
                        } else {
                            g.setClip(26 + c * 24, 187 + r * 18, 19, 13);
                            g.drawImage(flagsImage, 26 + c * 24 - c * 19, 187 + r * 18 - r * 13, 20);
                        }
                        // Wide clip in this shifted space, so the next cell and the frames drawn
                        // later are not cut off.
                        g.setClip(-40, -30, screenWidth + 80, screenHeight + 60);
                    }
                    // The red double frame marks the same cell as the highlight: cursor in the
                    // first phase, altThemeIndex after it.
                    if (animationTick < 20) {
                        g.setColor(0xFF0000); g.drawRect(25 + cursor % 8 * 24, 186 + (cursor >> 3) * 18, 19, 14);
                        g.drawRect(24 + cursor % 8 * 24, 186 + (cursor >> 3) * 18, 21, 14);
                    } else {
                        g.setColor(0xFF0000); g.drawRect(25 + altThemeIndex % 8 * 24, 186 + (altThemeIndex >> 3) * 18, 19, 14);
                        g.drawRect(24 + altThemeIndex % 8 * 24, 186 + (altThemeIndex >> 3) * 18, 21, 14);
                    }
                    g.setColor(0xFFFFFF); g.fillRoundRect(55, 162, 129, 18, 5, 8);
                    g.setColor(0xDBE0E6); g.fillRect(56, 163, 16, 17); g.fillRect(168, 163, 16, 17);
                    g.setColor(0x333331); g.drawRoundRect(55, 162, 129, 18, 5, 8);
                    // A negative altThemeIndex means no opponent yet, so the box shows the first
                    // team name and the second flag slot shows a question mark.
                    if (altThemeIndex >= 0) drawSmallText(teamNames[1].toString(), g, 78, 169);
                    else drawSmallText(teamNames[0].toString(), g, 78, 169);
                    // Back to (40, -30) for the header flags at y 62.
                    g.translate(0, 18);
                    g.setClip(25, 62, 19, 13); g.drawImage(flagsImage, 25 - cursor % 8 * 19, 62 - (cursor >> 3) * 13, 20);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    if (altThemeIndex >= 0) {
                        g.setClip(150, 62, 19, 13); g.drawImage(flagsImage, 150 - altThemeIndex % 8 * 19, 62 - (altThemeIndex >> 3) * 13, 20);
                        g.setClip(0, 0, screenWidth, screenHeight);
                    } else drawSmallText("?", g, 155, 66);
                    drawSmallText(homeCode.toString(), g, 55, 65);
                    drawSmallText(awayCode.toString(), g, 180, 65);
                    // Undo the (40, -30) shift.
                    g.translate(-40, 30);
                    break;
                case 4: // Options
                    g.drawImage(optionsTitle, screenWidth / 2, 40, 3);
                    g.translate(41, -18);
                    drawMenuText(labelOptions, g, 34,   124, 0);
                    drawMenuText(downColorHex, g, 34,   148, 0);
                    drawMenuText(hoverColorHex, g, 34,   172, 0);
                    drawMenuText(labelColorHex, g, 34,   196, 0);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    for (byte r = 0; r < 4; r++) {
                        g.setColor(0x93B381); g.fillRect(150, 125 + r * 24, 48, 13);
                        g.setColor(0xC4C2C3); g.fillRect(147, 123 + r * 24, 50, 14);
                        g.setColor(0xFFFFFF); g.fillRect(148, 124 + r * 24, 48, 12);
                    }
                    // arrowsImage holds two 5-pixel-wide glyphs side by side: the clip at 139
                    // shows the first, and drawing at 195 under a clip at 200 shows the second.
                    // Both mark row cursor, 24 pixels per row.
                    g.setClip(139, 126 + cursor * 24, 5, 8); g.drawImage(arrowsImage, 139, 126 + cursor * 24, 20);
                    g.setClip(200, 126 + cursor * 24, 5, 8); g.drawImage(arrowsImage, 195, 126 + cursor * 24, 20);
                    // optionValues is split into five equal strips, and the strip at index
                    // difficulty is shown. With a 100-pixel-tall image, difficulty 2 draws it at
                    // 126 - 40, so rows 40 to 59 fill the window.
                    g.setClip(152, 126, optionValues.getWidth(), optionValues.getHeight() / 5); g.drawImage(optionValues, 152, 126 - difficulty * (optionValues.getHeight() / 5), 20);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    switch (duration) {
                        case 0: drawSmallText("5 MIN",  g, 155, 151); break;
                        case 1: drawSmallText("10 MIN", g, 153, 151); break;
                        case 2: drawSmallText("20 MIN", g, 152, 151); break;
                    }
                    // The sound row and the last row use strip 3 when their flag is set and strip
                    // 4 when it is clear.
                    if (foulsOn) { g.setClip(152, 174, optionValues.getWidth(), optionValues.getHeight() / 5); g.drawImage(optionValues, 152, 174 - 3 * (optionValues.getHeight() / 5), 20); }
                    else         { g.setClip(152, 174, optionValues.getWidth(), optionValues.getHeight() / 5); g.drawImage(optionValues, 152, 174 - 4 * (optionValues.getHeight() / 5), 20); }
                    if (extraTimeOn) { g.setClip(152, 198, optionValues.getWidth(), optionValues.getHeight() / 5); g.drawImage(optionValues, 152, 198 - 3 * (optionValues.getHeight() / 5), 20); }
                    else                 { g.setClip(152, 198, optionValues.getWidth(), optionValues.getHeight() / 5); g.drawImage(optionValues, 152, 198 - 4 * (optionValues.getHeight() / 5), 20); }
                    // Undo the (41, -18) shift before drawing the back button.
                    g.translate(-41, 18);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    backButton.paintWithoutBackground(g);
                    break;
                case 5: // Help / instructions
                    g.drawImage(helpTitle, screenWidth / 2, 35, 3);
                    g.setColor(0xE4F0DC); g.setColor(0xFFFFFF); g.setFont(TextRenderer.smallFont);
                    g.setClip(35, 50, screenWidth, 150);
                    // The help text scrolls 11 pixels per cursor step inside a 150-pixel clip
                    // starting at y 50.
                    TextRenderer.drawWrappedText(labelOptions, g, 35, 50 - cursor * 11, 266, 20);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    // Scroll marks: one appears while cursor is above 0, the other until cursor
                    // reaches 37.
                    if (cursor > 0)  drawSmallText("}", g, screenWidth >> 1, screenHeight - 27);
                    if (cursor < 37) drawSmallText("{", g, screenWidth >> 1, screenHeight - 20);
                    backButton.paintWithoutBackground(g);
                    break;
                case 6: // About
                    g.drawImage(aboutImage, screenWidth >> 1, screenHeight >> 1, 3);
                    backButton.paintWithoutBackground(g);
                    break;
                case 7: case 8: // Uniform / kit selection
                    drawMenuText("DRESS SELECTION", g, 86, 40, 0);
                    g.translate(38, -20);
                    // Two identical panels; the second is moved 90 pixels right by translating,
                    // and that shift is taken back before the next pass.
                    for (byte k = 0; k < 2; k++) {
                        g.translate(k * 90, 0);
                        g.setColor(0xE4F0DC); g.fillRoundRect(35, 95, 83, 80, 10, 10);
                        g.setColor(0x224314); g.drawRoundRect(35, 95, 83, 80, 10, 10);
                        g.setColor(0xADD096); g.fillRoundRect(39, 99, 75, 72, 10, 8);
                        g.setColor(0x7F9D6B); g.drawRoundRect(39, 99, 75, 72, 10, 8);
                        g.setColor(0xCCE7BA); g.fillRect(40, 108, 73, 12);
                        g.setColor(0x8EAA81); g.fillRect(40, 129, 73, 33);
                        g.fillRect(40, 127, 73, 1); g.fillRect(40, 163, 73, 1);
                        g.translate(-(k * 90), 0);
                    }
                    g.setColor(0xFFFFFF); g.fillRect(-40, 228, 360, 10);
                    // The same two-glyph arrows as on the options screen, one on each side of the
                    // kit row.
                    g.setClip(18,  138, 5, 8); g.drawImage(arrowsImage, 18,  138, 20);
                    g.setClip(221, 138, 5, 8); g.drawImage(arrowsImage, 216, 138, 20);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    // kitImages[0] is indexed by cursor for the player's side and kitImages[1] by
                    // altThemeIndex for the other side.
                    if (cursor >= 0 && cursor < 2) {
                        g.drawImage(kitImages[0][cursor],  67,  132, 20);
                        g.drawImage(kitImages[1][altThemeIndex], 160, 132, 20);
                    }
                    g.drawImage(vsImage, 109, 139, 20);
                    g.setColor(0xE4F0DC); g.fillRoundRect(35, 180, 173, 21, 6, 10);
                    g.setColor(0x224314); g.drawRoundRect(35, 180, 173, 21, 6, 10);
                    g.setColor(0xACCF95); g.fillRect(38, 183, 167, 15);
                    g.setColor(0x7F9D6B); g.drawRect(38, 183, 167, 15);
                    // matchFlagsImage holds two 19x13 cells side by side; drawing 19 pixels left of
                    // the clip shows the second. The first goes with homeCode and homeScore and the
                    // second with awayCode and awayScore, here and in the match view.
                    g.setClip(42,  108, 19, 13); g.drawImage(matchFlagsImage, 42,  108, 20);
                    g.setClip(132, 108, 19, 13); g.drawImage(matchFlagsImage, 113, 108, 20);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    drawSmallText(homeCode.toString(), g, 72,  111);
                    drawSmallText(awayCode.toString(), g, 162, 111);
                    // cursor 0 labels the player's side HOME, and altThemeIndex 0 labels the other
                    // side AWAY, so equal values give opposite labels.
                    if (cursor == 0) drawSmallText("HOME", g, 55,  188); else drawSmallText("AWAY", g, 55,  188);
                    if (altThemeIndex == 0) drawSmallText("AWAY", g, 150, 188); else drawSmallText("HOME", g, 150, 188);
                    drawSmallText(teamNames[0].toString(), g, 26,  230);
                    drawSmallText(teamNames[1].toString(), g, 131, 230);
                    g.translate(-38, 20);
                    break;
            }
            // Reset the clip, since several sub-screens leave a one-cell clip set.
            g.setClip(0, 0, screenWidth, screenHeight);
            break;
        case 3:
        case 5: // In-game match view
            // Switch to world coordinates: after this, (cameraX, cameraY) is the top-left of the
            // screen, so the overlays add them to stay fixed.
            g.translate(-cameraX, -cameraY);
            g.setClip(cameraX, cameraY, screenWidth, screenHeight);
            drawPitch(g);
            // The clip is set again after drawPitch so drawScene starts from the same window.
            g.setClip(cameraX, cameraY, screenWidth, screenHeight);
            drawScene(g);
            // The footer is drawn only once cameraY + 120 passes 410, that is, cameraY above 290.
            if (cameraY + 120 > 410) drawBottomGoal(g);
            switch (stage) {
                // There is no break, so after the NEXT HALF banner stage 10 also runs the case 0
                // code, where only the stage == 0 block is skipped.
                case 10:
                    g.setColor(0xC3761E); g.fillRect(cameraX + ((screenWidth - 80) >> 1), cameraY + 45, 80, 15);
                    g.setColor(0);        g.drawRect(cameraX + ((screenWidth - 80) >> 1), cameraY + 45, 80, 15);
                    drawSmallText("NEXT HALF", g, cameraX + ((screenWidth - 60) >> 1), cameraY + 50);
                case 0:
                    // For ticks 571 to 579, a small box with the number 5 is drawn near the bottom
                    // centre.
                    if (animationTick > 570 && animationTick < 580) {
                        g.setColor(0x0E273B); g.fillRect(cameraX + (screenWidth >> 1), cameraY + (screenHeight - 20) - 5, 15, 15);
                        g.setColor(0);        g.drawRect(cameraX + (screenWidth >> 1), cameraY + (screenHeight - 20) - 5, 15, 15);
                        g.setColor(0xC3761E); g.drawRect(cameraX + (screenWidth >> 1) + 1, cameraY + (screenHeight - 20) - 4, 13, 13);
                        drawNumber(5, g, cameraX + (screenWidth >> 1) + 5, cameraY + (screenHeight - 20));
                    }
                    if (stage == 0) {
                        // Before tick 500 the left soft label shows; after that the radar takes
                        // its place when radarVisible is set.
                        if (animationTick < 500) drawSmallText(buttonLabels[0].toString(), g, cameraX + 3, cameraY + screenHeight - 10);
                        else if (radarVisible)    drawRadar(g);
                        drawSmallText(buttonLabels[1].toString(), g, cameraX + screenWidth - 12, cameraY + screenHeight - 10);
                    }
                    break;
                case 1:
                    if (radarVisible) drawRadar(g);
                    if (canSprint) {
                        // Countdown bar: a green fill of countdown pixels inside a 30-pixel frame,
                        // with the fill edge outlined too.
                        g.setColor(0xFF00);  g.fillRect(cameraX + 145, cameraY + screenHeight - 13, countdown, 8);
                        g.setColor(0);       g.drawRect(cameraX + 145, cameraY + screenHeight - 13, 30, 8);
                        g.drawRect(cameraX + 145, cameraY + screenHeight - 13, countdown, 8);
                    }
                    if (gameState == 3) g.drawImage(actionIcon, cameraX + 10, cameraY + screenHeight - 15, 20);
                    else if (gameState == 5) drawResultPanel(g);
                    break;
                case 5: case 6: // score display; the count of the side given by the stage blinks
                    drawSmallText("CONTINUE", g, cameraX + 3, cameraY + screenHeight - 15);
                    // This score display uses fixed world coordinates around x 247 to 332 and y
                    // 361 to 422, so it is seen only when the camera covers that spot.
                    g.drawImage(scoreBoardImage, 289, 405, 3); g.setColor(0xFFFFFF); g.fillRect(286, 415, 7, 3);
                    g.setClip(247, 409, 19, 13); g.drawImage(matchFlagsImage, 247, 409, 20);
                    // Blink: stage 5 hides the home number and stage 6 hides the away number until
                    // animationTick passes 25.
                    if (stage != 5 || animationTick > 25) drawNumber(homeScore, g, 276, 412);
                    g.setClip(312, 409, 19, 13); g.drawImage(matchFlagsImage, 293, 409, 20);
                    if (stage != 6 || animationTick > 25) drawNumber(awayScore, g, 302, 412);
                    // goalBannerImage holds two 85x19 frames stacked; after tick 25, drawing it 19
                    // pixels higher under the same clip puts the second frame over the first.
                    g.setClip(247, 380, 85, 19); g.drawImage(goalBannerImage, 247, 380, 20);
                    if (animationTick > 25) g.drawImage(goalBannerImage, 247, 361, 20);
                    break;
                case 7:
                case 8:
                    g.setColor(0xC3761E); g.fillRect(cameraX + 135, cameraY + screenHeight - 25, 46, 15);
                    g.setColor(0);        g.drawRect(cameraX + 135, cameraY + screenHeight - 25, 46, 15);
                    drawSmallText("FOUL", g, cameraX + 145, cameraY + screenHeight - 20);
                    break;
                case 9:
                    g.setColor(0xC3761E); g.fillRect(cameraX + (screenWidth >> 1) - 85, cameraY + (screenHeight >> 1) + 7, 170, 15);
                    g.setColor(0);        g.drawRect(cameraX + (screenWidth >> 1) - 85, cameraY + (screenHeight >> 1) + 7, 170, 15);
                    drawSmallText("FIRST HALF COMPLETED", g, cameraX + (screenWidth >> 1) - 65, cameraY + (screenHeight >> 1) + 12);
                    break;
                case 15: // penalties / special event overlay
                    if (eventType == 0 && players[0].speed <= 0) {
                        // The aim marker's x mirrors ballTargetX[0] about 215, so the marker never
                        // passes 215: 230 becomes 200, placing the marker at 190 + 200 - 5 = 385.
                        // The orange fill is altThemeIndex pixels wide inside a 50-pixel frame.
                        ballSprite.setPosition(190 + (ballTargetX[0] > 215 ? 215 - (ballTargetX[0] - 215) : ballTargetX[0]) - 5, 90);
                        ballSprite.setFrame(1); ballSprite.paint(g);
                        g.setColor(0xC3761E); g.fillRect(cameraX + 135, cameraY + 120, altThemeIndex, 15);
                        g.setColor(0);        g.drawRect(cameraX + 135, cameraY + 120, 50, 15);
                        drawSmallText("SHOOT !", g, cameraX + 139, cameraY + 125);
                    } else if (eventType == 1 && players[6].speed <= 0) {
                        g.setColor(0xC3761E); g.fillRect(cameraX + 135, cameraY + 90, 52, 15);
                        g.setColor(0);        g.drawRect(cameraX + 135, cameraY + 90, 52, 15);
                        drawSmallText("BLOCK !", g, cameraX + 141, cameraY + 95);
                        // pendingCommand 52 fills the left box black and 54 fills the right one;
                        // otherwise both stay light.
                        if (pendingCommand == 52) g.setColor(0); else g.setColor(0xEDF5EA);
                        g.fillRect(cameraX + 20, cameraY + 167, 10, 10); drawNumber(4, g, cameraX + 20 + 2, cameraY + 169);
                        if (pendingCommand == 54) g.setColor(0); else g.setColor(0xEDF5EA);
                        g.fillRect(cameraX + screenWidth - 30, cameraY + 167, 10, 10); drawNumber(6, g, cameraX + screenWidth - 28, cameraY + 169);
                    } else if ((eventType == 3 || eventType == 33 || eventType == 4 || eventType == 44) && animationTick > 50) {
                        g.setColor(0xC3761E); g.fillRect(cameraX + (screenWidth - 84 >> 1), cameraY + 125, 84, 15);
                        g.setColor(0);        g.drawRect(cameraX + (screenWidth - 84 >> 1), cameraY + 125, 84, 15);
                        drawSmallText("TURN CHANGE", g, cameraX + (screenWidth - 84 >> 1) + 5, cameraY + 130);
                    } else if (eventType == 3) {
                        g.setColor(0xC3761E); g.fillRect(cameraX + 135, cameraY + 125, 46, 15);
                        g.setColor(0);        g.drawRect(cameraX + 135, cameraY + 125, 46, 15);
                        drawSmallText("GOAL", g, cameraX + 145, cameraY + 130);
                    } else if (eventType == 33) {
                        g.setColor(0xC3761E); g.fillRect(cameraX + 135, cameraY + 125, 50, 15);
                        g.setColor(0);        g.drawRect(cameraX + 135, cameraY + 125, 50, 15);
                        drawSmallText("MISSED", g, cameraX + 140, cameraY + 130);
                    } else if (eventType == 4) {
                        g.setColor(0xC3761E); g.fillRect(cameraX + 135, cameraY + 90, 50, 15);
                        g.setColor(0);        g.drawRect(cameraX + 135, cameraY + 90, 50, 15);
                        drawSmallText("MISSED", g, cameraX + 140, cameraY + 95);
                    } else if (eventType == 44) {
                        g.setColor(0xC3761E); g.fillRect(cameraX + 135, cameraY + 90, 46, 15);
                        g.setColor(0);        g.drawRect(cameraX + 135, cameraY + 90, 46, 15);
                        drawSmallText("SAVED", g, cameraX + 140, cameraY + 95);
                    } else if (eventType == 5) { // penalty shootout result table
                        // Horizontal sweep after tick 200: the offset grows from 1 to 109 over
                        // ticks 201 to 309, falls from 110 to -109 over ticks 310 to 529, and goes
                        // from -110 to -1 over ticks 530 to 639. It is subtracted, so positive
                        // values move the table left.
                        int shake = 0;
                        if (animationTick > 200 && (shake = animationTick - 200) >= 110) {
                            if (shake < 330) shake =  110 - (shake - 110);
                            else if (shake < 440) shake = -( 110 - (shake - 330));
                        }
                        // Vertical placement follows the row count: with 10 rows the table is
                        // lifted 36 pixels, and each row fewer lowers it by 8 and shortens it by
                        // 17, so 5 rows give +4 and a height of 135. The clip is 36 pixels taller
                        // to match.
                        g.translate(-shake, -36 + ((10 - homeKicks) << 3));
                        g.setClip(cameraX, cameraY, screenWidth, screenHeight + 36);
                        g.setColor(0x511A51); g.fillRect(cameraX + 110 + 10, cameraY + 40 + 10, screenWidth - 220, 220 - (10 - homeKicks) * 17);
                        g.setColor(0xAF49AF); g.fillRect(cameraX + 110,      cameraY + 40,      screenWidth - 220, 220 - (10 - homeKicks) * 17);
                        g.setColor(0xFFFFFF); g.drawRect(cameraX + 110,      cameraY + 40,      screenWidth - 220, 220 - (10 - homeKicks) * 17);
                        g.setColor(0xDD780C); g.fillRect(cameraX + 110,      cameraY + 40,      screenWidth - 220, 50);
                        g.setColor(0xFFFFFF); g.drawRect(cameraX + 110,      cameraY + 40,      screenWidth - 220, 50);
                        g.drawRect(cameraX + 60 + 50, cameraY + 40, 50, 220 - (10 - homeKicks) * 17);
                        g.setClip(cameraX + 126, cameraY + 53, 19, 13); g.drawImage(matchFlagsImage, cameraX + 126, cameraY + 53, 20);
                        g.setClip(cameraX + 150 + 25, cameraY + 53, 19, 13); g.drawImage(matchFlagsImage, cameraX + 150 + 25 - 19, cameraY + 53, 20);
                        g.setClip(cameraX, cameraY, screenWidth, screenHeight + 36);
                        drawSmallText(homeCode.toString(), g, cameraX + 126, cameraY + 53 + 20);
                        drawSmallText(awayCode.toString(), g, cameraX + 150 + 25, cameraY + 53 + 20);
                        // A new row appears every 20 ticks, since row s shows once animationTick
                        // exceeds 20s; each side shows its sprite frame when bit s is set in its
                        // mask, else a black dash.
                        for (int s = 0; s < homeKicks; s++) {
                            if (s * 20 < animationTick) {
                                if ((homeKickMask & 1 << s) > 0) { ballSprite.setPosition(cameraX + 110 + 25 - 5, cameraY + 40 + 50 + 10 - 6 + s * 17); ballSprite.setFrame(1); ballSprite.paint(g); }
                                else { g.setColor(0); g.fillRect(cameraX + 110 + 25 - 5, cameraY + 40 + 50 + 10 + s * 17, 10, 2); }
                                if ((awayKickMask & 1 << s) > 0) { ballSprite.setPosition(cameraX + 110 + 25 + 50 - 5, cameraY + 40 + 50 + 10 - 6 + s * 17); ballSprite.setFrame(2); ballSprite.paint(g); }
                                else { g.setColor(0); g.fillRect(cameraX + 110 + 25 + 50 - 5, cameraY + 40 + 50 + 10 + s * 17, 10, 2); }
                            }
                        }
                        // Exact inverse of the shift above, so the banner below uses the camera
                        // origin again.
                        g.translate(shake, 36 - ((10 - homeKicks) << 3));
                        g.setClip(cameraX, cameraY, screenWidth, screenHeight);
                        g.setColor(0xC3761E); g.fillRect(cameraX + ((screenWidth - 72) >> 1), cameraY + screenHeight - 50, 72, 15);
                        g.setColor(0);        g.drawRect(cameraX + ((screenWidth - 72) >> 1), cameraY + screenHeight - 50, 72, 15);
                        // The outcome text compares homeScore with awayScore; equal scores print
                        // the draw text.
                        if (homeScore > awayScore) drawSmallText("YOU WON", g, cameraX + ((screenWidth - 72) >> 1) + 13, cameraY + screenHeight - 45);
                        else if (awayScore > homeScore) drawSmallText("YOU LOSE", g, cameraX + ((screenWidth - 72) >> 1) + 10, cameraY + screenHeight - 45);
                        else drawSmallText("YOU DRAWN", g, cameraX + ((screenWidth - 72) >> 1) + 5, cameraY + screenHeight - 45);
                    } else if (eventType == -1) {
                        // Kick-count chooser, moved 80 pixels down; the arrows sit on row cursor
                        // at 19 pixels per row, and the shift is undone at the end.
                        g.translate(0, 80);
                        g.setColor(0xC3761E); g.fillRect(cameraX + (screenWidth >> 1) - 80, cameraY + (screenHeight >> 1) - 6, 105, 25);
                        drawMenuText("NO OF KICK ", g, cameraX + (screenWidth >> 1) - 70, cameraY + (screenHeight >> 1), 0);
                        g.setColor(0xC3761E); g.fillRect(cameraX + (screenWidth >> 1) + 47, cameraY + (screenHeight >> 1), 20, 15);
                        drawNumber(countdown, g, cameraX + (screenWidth >> 1) + 56, cameraY + (screenHeight >> 1) + 4);
                        g.setColor(0); g.drawRect(cameraX + (screenWidth >> 1) - 80, cameraY + (screenHeight >> 1) - 6, 105, 25);
                        g.drawRect(cameraX + (screenWidth >> 1) + 47, cameraY + (screenHeight >> 1), 20, 15);
                        g.setClip(cameraX + (screenWidth >> 1) + 37, cameraY + (screenHeight >> 1) + 3 + cursor * 19, 5, 8);
                        g.drawImage(arrowsImage, cameraX + (screenWidth >> 1) + 37, cameraY + (screenHeight >> 1) + 3 + cursor * 19, 20);
                        g.setClip(cameraX + (screenWidth >> 1) + 72, cameraY + (screenHeight >> 1) + 3 + cursor * 19, 5, 8);
                        g.drawImage(arrowsImage, cameraX + (screenWidth >> 1) + 72 - 5, cameraY + (screenHeight >> 1) + 3 + cursor * 19, 20);
                        g.translate(0, -80);
                    }
                    g.setClip(cameraX, cameraY, screenWidth, screenHeight);
                    // Bottom-left item: the result panel in gameState 5, otherwise the action
                    // icon, except on the shootout table, which shows the left soft label.
                    if (gameState == 5) drawResultPanel(g);
                    else if (eventType != 5) g.drawImage(actionIcon, cameraX + 10, cameraY + screenHeight - 15, 20);
                    else drawSmallText(buttonLabels[0].toString(), g, cameraX + 3, cameraY + screenHeight - 10);
                    break;
            }
            // match clock slides in from the side at the start
            if (stage == 0 && animationTick < 47) g.translate(47 - animationTick, 0);
            // During the first 47 ticks of stage 0, the clock is pushed 47 - tick pixels right (37
            // at tick 10), sliding into place; the shift is removed right after the clock.
            g.setClip(cameraX, cameraY, screenWidth, screenHeight);
            g.setColor(0x474749); g.fillRect(cameraX + screenWidth - 68 - 51, cameraY + 7, 47, 12);
            g.setColor(0x232323); g.drawRect(cameraX + screenWidth - 68 - 51, cameraY + 7, 47, 12);
            // Minutes and seconds are clock / 60 and % 60, each padded with a leading 0
            // below 10, so 125 gives 02 and 05, with two 2x2 dots as the colon.
            if (clock / 60L < 10L) drawNumber(0, g, cameraX + screenWidth - 67 - 48, cameraY + 10);
            drawNumber((int)(clock / 60L),  g, cameraX + screenWidth - 67 - 41,  cameraY + 10);
            g.setColor(0xFFFFFF); g.fillRect(cameraX + screenWidth - 68 - 32, cameraY + 11, 2, 2); g.fillRect(cameraX + screenWidth - 68 - 32, cameraY + 14, 2, 2);
            if (clock % 60L < 10L) drawNumber(0, g, cameraX + screenWidth - 67 - 27, cameraY + 10);
            drawNumber((int)(clock % 60L), g, cameraX + screenWidth - 67 - 20, cameraY + 10);
            if (animationTick < 47 && stage == 0) g.translate(-(47 - animationTick), 0);
            g.setClip(cameraX, cameraY, screenWidth, screenHeight);
            // Score panel: the first flag cell and homeScore, then the second flag cell and
            // awayScore; concatenating with an empty string turns each score into text.
            g.setColor(0xDD780C); g.fillRect(cameraX + screenWidth - 78, cameraY + 5, 75, 16);
            g.setColor(0x743C00);  g.drawRect(cameraX + screenWidth - 78, cameraY + 5, 75, 16);
            g.setClip(cameraX + screenWidth - 78 + 3, cameraY + 7, 19, 13); g.drawImage(matchFlagsImage, cameraX + screenWidth - 78 + 3, cameraY + 7, 20);
            g.setClip(cameraX, cameraY, screenWidth, screenHeight);
            drawSmallText("" + homeScore, g, cameraX + screenWidth - 78 + 3 + 21, cameraY + 11);
            g.setClip(cameraX + screenWidth - 78 + 39, cameraY + 7, 19, 13); g.drawImage(matchFlagsImage, cameraX + screenWidth - 78 + 39 - 19, cameraY + 7, 20);
            g.setClip(cameraX, cameraY, screenWidth, screenHeight);
            drawSmallText("" + awayScore, g, cameraX + screenWidth - 78 + 38 + 22, cameraY + 11);
            // Undo the camera shift; the offsetX, offsetY translation from the start stays in
            // place.
            g.translate(cameraX, cameraY);
            break;
    }
    // Cleared on this normal exit as well as in the pause branch.
    dirty = false;
}

    /*
     * Draws the in-game playfield: the trail dots and cursor marker, the bottom-right radar, the
     * highlight and direction arrows around the targeted player, the two cannons and every player
     * sprite. drawScene works in three passes. The first draws the highlight and arrows. The second
     * draws the cannons and calls drawBall either before or after the top cannon, depending on the
     * ball's vertical position. The third paints each player in drawOrder, picking a sprite by team,
     * direction and speed. All state is in fields set elsewhere. Fixed overlays add cameraX and
     * cameraY to their positions, so drawing is done in world coordinates.
     */
    // Game screen canvas

	// 繪製游標
	private void drawBall(Graphics g) {
		// Drawn first so the trail dots and the cursor sprite paint over the marker.
		if (hopLength > 0)
			g.drawImage(ballShadowImage, ball.groundX, ball.groundY, Graphics.HCENTER | Graphics.VCENTER);
		// angle splits the trail: 0 to 179 paints the dots before the sprite, so they sit behind
		// it, and 180 to 360 paints them after it. Outside 0 to 360 no dots are drawn.
		if (aimed && ball.angle >= 0 && ball.angle < 180) {
			if (activeTeam == 0) {
				g.setColor(keyDownColors[0][0]);
			} else if (keyDownColors[0][0] == keyDownColors[1][0]) {
				if (keyDownColors[0][0] == keyDownColors[1][1])
					g.setColor(keyDownColors[0][1]);
				else
					g.setColor(keyDownColors[1][1]);
			} else {
				g.setColor(keyDownColors[1][0]);
			}
			// Dot i is (10 - i) pixels wide and starts i pixels further in, so it stays centred
			// while it shrinks. Dot 0 is 10x10 at (x-5, y-5); dot 3 is 7x7 at (x-2, y-2).
			for (int i = 0; i < ballTargetX.length; i++) {
				g.fillArc(ballTargetX[i] - 5 + i, menuY[i] - 5 + i, 10 - i, 10 - i, 0, 360);
			}
		}
		// The offset of 5 and 6 aligns the sprite's top-left so that ball.x/y falls
		// near its middle; the frame comes from ball.frame.
		ballSprite.setPosition(ball.x - 5, ball.y - 6);
		ballSprite.setFrame(ball.frame);
		ballSprite.paint(g);
		// Second half of the trail, painted after the sprite so these dots cover it.
		if (aimed && ball.angle >= 180 && ball.angle <= 360) {
			if (activeTeam == 0) {
				g.setColor(keyDownColors[0][0]);
			} else if (keyDownColors[0][0] == keyDownColors[1][0]) {
				g.setColor(keyDownColors[0][0] == keyDownColors[1][1] ? keyDownColors[0][1] : keyDownColors[1][1]);
			} else {
				g.setColor(keyDownColors[1][0]);
			}
			for (int i = 0; i < ballTargetX.length; i++) {
				g.fillArc(ballTargetX[i] - 5 + i, menuY[i] - 5 + i, 10 - i, 10 - i, 0, 360);
			}
		}
	}

	// 繪製小地圖(右下角)
	private static void drawRadar(Graphics g) {
		// Frame of 50x70 pixels, 2 pixels in from the bottom-right corner of the viewport; adding
		// the camera offsets keeps it fixed on screen.
		g.setColor(0xffffff);
		g.drawRect(cameraX + screenWidth - 52, cameraY + screenHeight - 72, 50, 70);
		g.drawRect(cameraX + screenWidth - 52, cameraY + screenHeight - 72 + 35, 50, 0);
		g.setColor(keyDownColors[0][0]);
		// World coordinates are divided by 11 to fit the frame. A player at (330, 440) lands at
		// (30, 40) inside it, and positions up to 550x770 stay within 50x70.
		for (int i = 0; i < (players.length >> 1); i++)
			g.fillRect(cameraX + screenWidth - 52 + players[i].x / 11, cameraY + screenHeight - 72 + players[i].y / 11, 3, 3);
		// keepers[0] is drawn in the first team's colour, right after that team's players.
		g.fillRect(cameraX + screenWidth - 52 + keepers[0].x / 11, cameraY + screenHeight - 72 + keepers[0].y / 11, 3, 3);
		// Same clash rule as the first half of drawBall, so radar colours match the trail dots.
		if (keyDownColors[0][0] == keyDownColors[1][0]) {
			if (keyDownColors[0][0] == keyDownColors[1][1])
				g.setColor(keyDownColors[0][1]);
			else
				g.setColor(keyDownColors[1][1]);
		} else {
			g.setColor(keyDownColors[1][0]);
		}
		// length >> 1 rounds down, so with an odd count the extra player is counted in the second
		// team.
		for (int i = (players.length) >> 1; i < players.length; i++)
			g.fillRect(cameraX + screenWidth - 52 + players[i].x / 11, cameraY + screenHeight - 72 + players[i].y / 11, 3, 3);
		g.fillRect(cameraX + screenWidth - 52 + keepers[1].x / 11, cameraY + screenHeight - 72 + keepers[1].y / 11, 3, 3);
		g.setColor(0xffffff);
		// The ball is drawn last in white with rounded corners, so it stays visible over any
		// player marker.
		g.fillRoundRect(cameraX + screenWidth - 52 + ball.x / 11, cameraY + screenHeight - 72 + ball.y / 11, 3, 3, 2, 2);
	}

	// 繪製遊戲場景(人物、砲台、瞄準線、箭頭指示)
	private void drawScene(Graphics g) {
		// Stages 5 and 6 use this constant for their special shadow handling and to hide the
		// target highlight.
		int GOAL_STAGE = 5;

		// Target highlight and markers
		if (cursor >= 0 && (stage < GOAL_STAGE || stage > GOAL_STAGE + 1)) {
			// The ring is never drawn in stage 15, though the dust image below still is.
			if (altThemeIndex > 0 && stage != 15) {
				if (altThemeIndex > 10) {
					g.setColor(0xFF0000);
				} else {
					g.setColor(0xFFFFFF);
				}
				// The 22x20 ring starts 2 pixels below the player's y, so it lies around the feet,
				// under the dust image.
				g.fillArc(players[cursor].x - 12, players[cursor].y + 2, 22, 20, 0, 360);
			}
			// Centred 12 pixels below the player's y, the same offset the shadows in the third
			// pass use.
			g.drawImage(markerImage, players[cursor].x, players[cursor].y + 12, Graphics.HCENTER | Graphics.VCENTER);

			// From stage 15 upward neither arrow indicator is drawn.
			if (stage < 15) {
				// Controlled index indicator (arrow above player)
				if (activeIndex != -1 && activeIndex <= 5) {
					// A negative markedMate suppresses the arrow entirely.
					if (markedMate >= 0) {
						// The arrow image's top-left sits 7 pixels left of and 25 pixels above the
						// controlled player.
						int arrowX = players[markedMate].x - 7;
						int arrowY = players[markedMate].y - 25;
						// Keeps the arrow 10 pixels inside the left and right viewport edges. With
						// cameraX 0, an arrowX of -3 becomes 10 and an arrowX of 315 becomes 310.
						arrowX = (arrowX < cameraX + 10) ? (cameraX + 10) : ((arrowX > cameraX + screenWidth - 10) ? (cameraX + screenWidth - 10) : arrowX);
						// The top margin is 10 pixels, but the lower bound is the viewport's
						// bottom edge itself.
						arrowY = (arrowY < cameraY + 10) ? (cameraY + 10) : ((arrowY > cameraY + screenHeight) ? (cameraY + screenHeight) : arrowY);
						g.drawImage(arrowImage, arrowX, arrowY, Graphics.TOP | Graphics.LEFT);
					}
				} else {
					// Directional arrow indicator
					g.setColor(0x000000);
					int centerX = 0, centerY = 0;
					// Layer 0 is a black triangle 15 pixels long; layer 1 is a red triangle 8
					// pixels long with a white outline, nested inside it.
					for (byte arrowLayer = 0; arrowLayer < 2; arrowLayer++) {
						if (arrowLayer == 1) {
							// Multiplication binds tighter than >>, so this is (5 * sin) >> 14. It
							// moves the inner centre 5 pixels along angle + 180, back toward the
							// player.
							centerX += 5 * sin(90 - (players[cursor].angle + 180) % 360) >> 14;
							centerY += 5 * sin((players[cursor].angle + 180) % 360) >> 14;
							g.setColor(0xE30F0F); // Inner arrow fill
						} else {
							// sin(90 - a) supplies the x component and sin(a) the y component, and
							// the product is shifted right by 14, so sin is used as a fixed-point
							// value with 14 fraction bits. The centre lies 28 pixels from the
							// player along angle, measured from y + 10.
							centerX = players[cursor].x + (28 * sin(90 - players[cursor].angle) >> 14);
							centerY = players[cursor].y + 10 + (28 * sin(players[cursor].angle) >> 14);
							// Clamp to screen bounds
							centerX = (centerX - arrowLayer * 3 < cameraX + 20) ? (cameraX + 20 + arrowLayer * 3)
									: ((centerX + arrowLayer * 3 > cameraX + screenWidth - 20) ? (cameraX + screenWidth - 20 - arrowLayer * 3) : centerX);
							// Together with the previous statement, this keeps the outer centre 20
							// pixels inside every viewport edge so the arrow stays visible when
							// the target is off screen.
							centerY = (centerY < cameraY + 20) ? (cameraY + 20) : ((centerY > cameraY + screenHeight - 20) ? (cameraY + screenHeight - 20) : centerY);
						}
						// Draw triangle arrow
						int arrowLength = 15 - arrowLayer * 7;
						// The two back corners lie at angle + 197 and angle + 163, which is 17
						// degrees either side of the direction pointing back toward the player, so
						// the apex at the centre points away from the player along angle.
						int tipX = centerX + (arrowLength * sin(90 - (players[cursor].angle + 197) % 360) >> 14);
						int tipY = centerY + (arrowLength * sin((players[cursor].angle + 197) % 360) >> 14);
						int rightX = centerX + (arrowLength * sin(90 - (players[cursor].angle + 163) % 360) >> 14);
						int rightY = centerY + (arrowLength * sin((players[cursor].angle + 163) % 360) >> 14);
						// The same triangle shape is reused for both layers; only the length and
						// centre change.
						g.fillTriangle(centerX, centerY, tipX, tipY, rightX, rightY);
						// Only the inner layer gets the white edge, drawn after its fill so the
						// fill does not cover it.
						if (arrowLayer == 1) {
							g.setColor(0xffffff);
							g.drawLine(centerX, centerY, tipX, tipY);
							g.drawLine(centerX, centerY, rightX, rightY);
							g.drawLine(tipX, tipY, rightX, rightY);
						}
					}
				}
			}
		}

		// The keepers, top and bottom
		// Top cannon (keepers[1]); ball drawn behind it when above it
		if (ball.y < keepers[1].y) {
			drawBall(g);
		}
		// The top cannon is only drawn while cameraY is less than screenHeight, and only if its
		// own visibility check passes.
		if (cameraY < screenHeight && keepers[1].isOnScreen()) {
			// In stage 1 with arcOffset below -30, the shadow sits |arcOffset| / 2 below the
			// cannon. For example, arcOffset -40 gives -40 >> 1 = -20, so the shadow is at y + 20
			// instead of y + 12.
			if (arcOffset < -30 && stage == 1) {
				g.drawImage(playerShadowImage, keepers[1].x + 2, keepers[1].y + Math.abs(arcOffset >> 1), Graphics.HCENTER | Graphics.VCENTER);
			} else {
				g.drawImage(playerShadowImage, keepers[1].x + 2, keepers[1].y + 12, Graphics.HCENTER | Graphics.VCENTER);
			}
			// The cannon's jitter value selects the animation frame; the sprite's top-left is 14
			// pixels up and left, so the sprite is centred on the pocket.
			keeperSprites[1].setFrame(keepers[1].frame);
			keeperSprites[1].setPosition(keepers[1].x - 14, keepers[1].y - 14);
			keeperSprites[1].paint(g);
		}
		// Cursor drawn in front of the top cannon when below it
		if (ball.y >= keepers[1].y) {
			drawBall(g);
		}
		// Bottom cannon (keepers[0])
		if (cameraY > 410) {
			if (keepers[0].isOnScreen()) {
				g.drawImage(playerShadowImage, keepers[0].x + 2, keepers[0].y + 12, Graphics.HCENTER | Graphics.VCENTER);
				keeperSprites[0].setFrame(keepers[0].frame);
				if (arcOffset < -30 && stage == 1) {
					// Mirrors the shadow rule above: with arcOffset -40 the sprite is raised by 20
					// instead of 14.
					keeperSprites[0].setPosition(keepers[0].x - 14, keepers[0].y - Math.abs(arcOffset >> 1));
				} else {
					keeperSprites[0].setPosition(keepers[0].x - 14, keepers[0].y - 14);
				}
				keeperSprites[0].paint(g);
			}
		}

		// The players
		for (byte playerIdx = 0; playerIdx < players.length; playerIdx++) {
			if (players[drawOrder[playerIdx]].isOnScreen()) {
				// In stages 5 and 6, the shadow is drawn at the player's position while speed is
				// below 10 and at originX/originY when speed is exactly 10. Above 10 no shadow is
				// drawn.
				if (stage >= GOAL_STAGE && stage <= GOAL_STAGE + 1) {
					if (stage < GOAL_STAGE + 2) {
						if (players[drawOrder[playerIdx]].speed < 10) {
							g.drawImage(playerShadowImage, players[drawOrder[playerIdx]].x,
									players[drawOrder[playerIdx]].y + 12, Graphics.HCENTER | Graphics.VCENTER);
						} else if (players[drawOrder[playerIdx]].speed == 10) {
							g.drawImage(playerShadowImage, players[drawOrder[playerIdx]].originX,
									players[drawOrder[playerIdx]].originY + 12, Graphics.HCENTER | Graphics.VCENTER);
						}
					}
				} else if (drawOrder[playerIdx] != activeIndex || altThemeIndex <= 0) {
					g.drawImage(playerShadowImage, players[drawOrder[playerIdx]].x, players[drawOrder[playerIdx]].y + 12,
							Graphics.HCENTER | Graphics.VCENTER);
				}

				// Sprite set selection by team
				int spriteVariant = 0; // 0 = first team, 1 = second team
				// An index in the upper half of players selects the second team's sprite sets.
				if (drawOrder[playerIdx] >= (players.length >> 1)) {
					spriteVariant = 1;
				}
				// Limits sprite painting to the viewport; the clip stays set on g after this
				// method returns.
				g.setClip(cameraX, cameraY, screenWidth, screenHeight);

				// Render player sprite based on direction and state
				switch (players[drawOrder[playerIdx]].direction) {
					case 1:
						// speed picks the pose: a positive value is the running animation framed
						// by jitter, 0 is pass, -25 crouch, -50 fall, -75 jump and -100 celebrate.
						// Any other negative value draws no sprite.
						if (players[drawOrder[playerIdx]].speed > 0) {
							// Each column is shared by a plain direction and a mirrored direction, so the
							// transform is reset every time rather than kept from the previous
							// player.
							runSprites[spriteVariant][0].setTransform(Sprite.TRANS_NONE);
							runSprites[spriteVariant][0].setFrame(players[drawOrder[playerIdx]].frame);
							runSprites[spriteVariant][0].setPosition(players[drawOrder[playerIdx]].x - 9,
									players[drawOrder[playerIdx]].y - 15);
							runSprites[spriteVariant][0].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == 0) {
							standSprites[spriteVariant][0].setTransform(Sprite.TRANS_NONE);
							standSprites[spriteVariant][0].setPosition(players[drawOrder[playerIdx]].x - 7,
									players[drawOrder[playerIdx]].y - 15);
							standSprites[spriteVariant][0].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -25) {
							kickSprites[spriteVariant][0].setTransform(Sprite.TRANS_NONE);
							kickSprites[spriteVariant][0].setPosition(players[drawOrder[playerIdx]].x - 8,
									players[drawOrder[playerIdx]].y - 13);
							kickSprites[spriteVariant][0].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -50) {
							// The fall pose's mirroring follows ball.exitSide rather than the
							// player's direction; the value 3 mirrors it for every direction.
							if (ball.exitSide == 3)
								throwSprites[spriteVariant].setTransform(Sprite.TRANS_MIRROR);
							else
								throwSprites[spriteVariant].setTransform(Sprite.TRANS_NONE);
							throwSprites[spriteVariant].setFrame(players[drawOrder[playerIdx]].frame);
							throwSprites[spriteVariant].setPosition(players[drawOrder[playerIdx]].x - 10,
									players[drawOrder[playerIdx]].y - 15);
							throwSprites[spriteVariant].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -75) {
							tackleSprites[spriteVariant][0].setTransform(Sprite.TRANS_NONE);
							tackleSprites[spriteVariant][0].setPosition(players[drawOrder[playerIdx]].x - 9,
									players[drawOrder[playerIdx]].y - 12);
							tackleSprites[spriteVariant][0].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -100) {
							downSprites[spriteVariant][0].setTransform(Sprite.TRANS_NONE);
							downSprites[spriteVariant][0].setPosition(players[drawOrder[playerIdx]].x - 8,
									players[drawOrder[playerIdx]].y);
							downSprites[spriteVariant][0].paint(g);
						}
						break;
					case 2:
						if (players[drawOrder[playerIdx]].speed > 0) {
							runSprites[spriteVariant][1].setTransform(Sprite.TRANS_NONE);
							runSprites[spriteVariant][1].setFrame(players[drawOrder[playerIdx]].frame);
							runSprites[spriteVariant][1].setPosition(players[drawOrder[playerIdx]].x - 8,
									players[drawOrder[playerIdx]].y - 16);
							runSprites[spriteVariant][1].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == 0) {
							standSprites[spriteVariant][1].setTransform(Sprite.TRANS_NONE);
							standSprites[spriteVariant][1].setPosition(players[drawOrder[playerIdx]].x - 7,
									players[drawOrder[playerIdx]].y - 15);
							standSprites[spriteVariant][1].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -25) {
							kickSprites[spriteVariant][1].setTransform(Sprite.TRANS_NONE);
							kickSprites[spriteVariant][1].setPosition(players[drawOrder[playerIdx]].x - 7,
									players[drawOrder[playerIdx]].y - 14);
							kickSprites[spriteVariant][1].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -50) {
							if (ball.exitSide == 3)
								throwSprites[spriteVariant].setTransform(Sprite.TRANS_MIRROR);
							else
								throwSprites[spriteVariant].setTransform(Sprite.TRANS_NONE);
							throwSprites[spriteVariant].setFrame(players[drawOrder[playerIdx]].frame);
							throwSprites[spriteVariant].setPosition(players[drawOrder[playerIdx]].x - 10,
									players[drawOrder[playerIdx]].y - 15);
							throwSprites[spriteVariant].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -75) {
							tackleSprites[spriteVariant][1].setTransform(Sprite.TRANS_NONE);
							tackleSprites[spriteVariant][1].setPosition(players[drawOrder[playerIdx]].x - 10,
									players[drawOrder[playerIdx]].y - 13);
							tackleSprites[spriteVariant][1].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -100) {
							downSprites[spriteVariant][1].setTransform(Sprite.TRANS_NONE);
							downSprites[spriteVariant][1].setPosition(players[drawOrder[playerIdx]].x - 7,
									players[drawOrder[playerIdx]].y);
							downSprites[spriteVariant][1].paint(g);
						}
						break;
					case 3:
						if (players[drawOrder[playerIdx]].speed > 0) {
							// Direction 3 is direction 1 mirrored, with the same column and offsets.
							runSprites[spriteVariant][0].setTransform(Sprite.TRANS_MIRROR);
							runSprites[spriteVariant][0].setFrame(players[drawOrder[playerIdx]].frame);
							runSprites[spriteVariant][0].setPosition(players[drawOrder[playerIdx]].x - 9,
									players[drawOrder[playerIdx]].y - 15);
							runSprites[spriteVariant][0].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == 0) {
							standSprites[spriteVariant][0].setTransform(Sprite.TRANS_MIRROR);
							standSprites[spriteVariant][0].setPosition(players[drawOrder[playerIdx]].x - 7,
									players[drawOrder[playerIdx]].y - 15);
							standSprites[spriteVariant][0].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -25) {
							kickSprites[spriteVariant][0].setTransform(Sprite.TRANS_MIRROR);
							kickSprites[spriteVariant][0].setPosition(players[drawOrder[playerIdx]].x - 8,
									players[drawOrder[playerIdx]].y - 13);
							kickSprites[spriteVariant][0].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -50) {
							if (ball.exitSide == 3)
								throwSprites[spriteVariant].setTransform(Sprite.TRANS_MIRROR);
							else
								throwSprites[spriteVariant].setTransform(Sprite.TRANS_NONE);
							throwSprites[spriteVariant].setFrame(players[drawOrder[playerIdx]].frame);
							throwSprites[spriteVariant].setPosition(players[drawOrder[playerIdx]].x - 10,
									players[drawOrder[playerIdx]].y - 15);
							throwSprites[spriteVariant].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -75) {
							tackleSprites[spriteVariant][0].setTransform(Sprite.TRANS_MIRROR);
							tackleSprites[spriteVariant][0].setPosition(players[drawOrder[playerIdx]].x - 9,
									players[drawOrder[playerIdx]].y - 12);
							tackleSprites[spriteVariant][0].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -100) {
							downSprites[spriteVariant][0].setTransform(Sprite.TRANS_MIRROR);
							downSprites[spriteVariant][0].setPosition(players[drawOrder[playerIdx]].x - 8,
									players[drawOrder[playerIdx]].y);
							downSprites[spriteVariant][0].paint(g);
						}
						break;
					case 4:
						if (players[drawOrder[playerIdx]].speed > 0) {
							// Kinds 4 and 6 share column 2; this is the unmirrored form.
							runSprites[spriteVariant][2].setTransform(Sprite.TRANS_NONE);
							runSprites[spriteVariant][2].setFrame(players[drawOrder[playerIdx]].frame);
							runSprites[spriteVariant][2].setPosition(players[drawOrder[playerIdx]].x - 10,
									players[drawOrder[playerIdx]].y - 15);
							runSprites[spriteVariant][2].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == 0) {
							standSprites[spriteVariant][2].setTransform(Sprite.TRANS_NONE);
							standSprites[spriteVariant][2].setPosition(players[drawOrder[playerIdx]].x - 6,
									players[drawOrder[playerIdx]].y - 15);
							standSprites[spriteVariant][2].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -25) {
							kickSprites[spriteVariant][2].setTransform(Sprite.TRANS_NONE);
							kickSprites[spriteVariant][2].setPosition(players[drawOrder[playerIdx]].x - 8,
									players[drawOrder[playerIdx]].y - 14);
							kickSprites[spriteVariant][2].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -50) {
							if (ball.exitSide == 3)
								throwSprites[spriteVariant].setTransform(Sprite.TRANS_MIRROR);
							else
								throwSprites[spriteVariant].setTransform(Sprite.TRANS_NONE);
							throwSprites[spriteVariant].setFrame(players[drawOrder[playerIdx]].frame);
							throwSprites[spriteVariant].setPosition(players[drawOrder[playerIdx]].x - 10,
									players[drawOrder[playerIdx]].y - 15);
							throwSprites[spriteVariant].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -75) {
							// Column 2's jump pose is shifted 15 pixels left, further than the
							// other columns.
							tackleSprites[spriteVariant][2].setTransform(Sprite.TRANS_NONE);
							tackleSprites[spriteVariant][2].setPosition(players[drawOrder[playerIdx]].x - 15,
									players[drawOrder[playerIdx]].y - 12);
							tackleSprites[spriteVariant][2].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -100) {
							downSprites[spriteVariant][2].setTransform(Sprite.TRANS_NONE);
							downSprites[spriteVariant][2].setPosition(players[drawOrder[playerIdx]].x - 8,
									players[drawOrder[playerIdx]].y);
							downSprites[spriteVariant][2].paint(g);
						}
						break;
					case 6:
						if (players[drawOrder[playerIdx]].speed > 0) {
							// Kind 6 reuses column 2 with mirroring for its run, pass, crouch and
							// jump poses.
							runSprites[spriteVariant][2].setTransform(Sprite.TRANS_MIRROR);
							runSprites[spriteVariant][2].setFrame(players[drawOrder[playerIdx]].frame);
							runSprites[spriteVariant][2].setPosition(players[drawOrder[playerIdx]].x - 10,
									players[drawOrder[playerIdx]].y - 15);
							runSprites[spriteVariant][2].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == 0) {
							standSprites[spriteVariant][2].setTransform(Sprite.TRANS_MIRROR);
							standSprites[spriteVariant][2].setPosition(players[drawOrder[playerIdx]].x - 6,
									players[drawOrder[playerIdx]].y - 15);
							standSprites[spriteVariant][2].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -25) {
							kickSprites[spriteVariant][2].setTransform(Sprite.TRANS_MIRROR);
							kickSprites[spriteVariant][2].setPosition(players[drawOrder[playerIdx]].x - 8,
									players[drawOrder[playerIdx]].y - 14);
							kickSprites[spriteVariant][2].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -50) {
							if (ball.exitSide == 3)
								throwSprites[spriteVariant].setTransform(Sprite.TRANS_MIRROR);
							else
								throwSprites[spriteVariant].setTransform(Sprite.TRANS_NONE);
							throwSprites[spriteVariant].setFrame(players[drawOrder[playerIdx]].frame);
							throwSprites[spriteVariant].setPosition(players[drawOrder[playerIdx]].x - 10,
									players[drawOrder[playerIdx]].y - 15);
							throwSprites[spriteVariant].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -75) {
							tackleSprites[spriteVariant][2].setTransform(Sprite.TRANS_MIRROR);
							tackleSprites[spriteVariant][2].setPosition(players[drawOrder[playerIdx]].x - 15,
									players[drawOrder[playerIdx]].y - 12);
							tackleSprites[spriteVariant][2].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -100) {
							downSprites[spriteVariant][2].setTransform(Sprite.TRANS_MIRROR);
							downSprites[spriteVariant][2].setPosition(players[drawOrder[playerIdx]].x - 8,
									players[drawOrder[playerIdx]].y);
							downSprites[spriteVariant][2].paint(g);
						}
						break;
					case 7:
						if (players[drawOrder[playerIdx]].speed > 0) {
							// Kinds 7 and 9 share column 3; this is the unmirrored form.
							runSprites[spriteVariant][3].setTransform(Sprite.TRANS_NONE);
							runSprites[spriteVariant][3].setFrame(players[drawOrder[playerIdx]].frame);
							runSprites[spriteVariant][3].setPosition(players[drawOrder[playerIdx]].x - 9,
									players[drawOrder[playerIdx]].y - 15);
							runSprites[spriteVariant][3].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == 0) {
							standSprites[spriteVariant][3].setTransform(Sprite.TRANS_NONE);
							standSprites[spriteVariant][3].setPosition(players[drawOrder[playerIdx]].x - 7,
									players[drawOrder[playerIdx]].y - 15);
							standSprites[spriteVariant][3].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -25) {
							kickSprites[spriteVariant][3].setTransform(Sprite.TRANS_NONE);
							kickSprites[spriteVariant][3].setPosition(players[drawOrder[playerIdx]].x - 9,
									players[drawOrder[playerIdx]].y - 14);
							kickSprites[spriteVariant][3].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -50) {
							if (ball.exitSide == 3)
								throwSprites[spriteVariant].setTransform(Sprite.TRANS_MIRROR);
							else
								throwSprites[spriteVariant].setTransform(Sprite.TRANS_NONE);
							throwSprites[spriteVariant].setFrame(players[drawOrder[playerIdx]].frame);
							throwSprites[spriteVariant].setPosition(players[drawOrder[playerIdx]].x - 10,
									players[drawOrder[playerIdx]].y - 15);
							throwSprites[spriteVariant].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -75) {
							tackleSprites[spriteVariant][3].setTransform(Sprite.TRANS_NONE);
							tackleSprites[spriteVariant][3].setPosition(players[drawOrder[playerIdx]].x - 11,
									players[drawOrder[playerIdx]].y - 12);
							tackleSprites[spriteVariant][3].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -100) {
							downSprites[spriteVariant][3].setTransform(Sprite.TRANS_NONE);
							downSprites[spriteVariant][3].setPosition(players[drawOrder[playerIdx]].x - 9,
									players[drawOrder[playerIdx]].y);
							downSprites[spriteVariant][3].paint(g);
						}
						break;
					case 8:
						if (players[drawOrder[playerIdx]].speed > 0) {
							// Kind 8 is the only user of column 4 and has no mirrored counterpart.
							runSprites[spriteVariant][4].setTransform(Sprite.TRANS_NONE);
							runSprites[spriteVariant][4].setFrame(players[drawOrder[playerIdx]].frame);
							runSprites[spriteVariant][4].setPosition(players[drawOrder[playerIdx]].x - 8,
									players[drawOrder[playerIdx]].y - 15);
							runSprites[spriteVariant][4].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == 0) {
							standSprites[spriteVariant][4].setTransform(Sprite.TRANS_NONE);
							standSprites[spriteVariant][4].setPosition(players[drawOrder[playerIdx]].x - 7,
									players[drawOrder[playerIdx]].y - 15);
							standSprites[spriteVariant][4].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -25) {
							kickSprites[spriteVariant][4].setTransform(Sprite.TRANS_NONE);
							kickSprites[spriteVariant][4].setPosition(players[drawOrder[playerIdx]].x - 7,
									players[drawOrder[playerIdx]].y - 14);
							kickSprites[spriteVariant][4].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -50) {
							if (ball.exitSide == 3)
								throwSprites[spriteVariant].setTransform(Sprite.TRANS_MIRROR);
							else
								throwSprites[spriteVariant].setTransform(Sprite.TRANS_NONE);
							throwSprites[spriteVariant].setFrame(players[drawOrder[playerIdx]].frame);
							throwSprites[spriteVariant].setPosition(players[drawOrder[playerIdx]].x - 10,
									players[drawOrder[playerIdx]].y - 15);
							throwSprites[spriteVariant].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -75) {
							tackleSprites[spriteVariant][4].setTransform(Sprite.TRANS_NONE);
							tackleSprites[spriteVariant][4].setPosition(players[drawOrder[playerIdx]].x - 10,
									players[drawOrder[playerIdx]].y - 14);
							tackleSprites[spriteVariant][4].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -100) {
							downSprites[spriteVariant][4].setTransform(Sprite.TRANS_NONE);
							downSprites[spriteVariant][4].setPosition(players[drawOrder[playerIdx]].x - 7,
									players[drawOrder[playerIdx]].y);
							downSprites[spriteVariant][4].paint(g);
						}
						break;
					case 9:
						if (players[drawOrder[playerIdx]].speed > 0) {
							// Direction 9 is direction 7 mirrored, with the same offsets.
							runSprites[spriteVariant][3].setTransform(Sprite.TRANS_MIRROR);
							runSprites[spriteVariant][3].setFrame(players[drawOrder[playerIdx]].frame);
							runSprites[spriteVariant][3].setPosition(players[drawOrder[playerIdx]].x - 9,
									players[drawOrder[playerIdx]].y - 15);
							runSprites[spriteVariant][3].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == 0) {
							standSprites[spriteVariant][3].setTransform(Sprite.TRANS_MIRROR);
							standSprites[spriteVariant][3].setPosition(players[drawOrder[playerIdx]].x - 7,
									players[drawOrder[playerIdx]].y - 15);
							standSprites[spriteVariant][3].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -25) {
							kickSprites[spriteVariant][3].setTransform(Sprite.TRANS_MIRROR);
							kickSprites[spriteVariant][3].setPosition(players[drawOrder[playerIdx]].x - 9,
									players[drawOrder[playerIdx]].y - 14);
							kickSprites[spriteVariant][3].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -50) {
							if (ball.exitSide == 3)
								throwSprites[spriteVariant].setTransform(Sprite.TRANS_MIRROR);
							else
								throwSprites[spriteVariant].setTransform(Sprite.TRANS_NONE);
							throwSprites[spriteVariant].setFrame(players[drawOrder[playerIdx]].frame);
							throwSprites[spriteVariant].setPosition(players[drawOrder[playerIdx]].x - 10,
									players[drawOrder[playerIdx]].y - 15);
							throwSprites[spriteVariant].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -75) {
							tackleSprites[spriteVariant][3].setTransform(Sprite.TRANS_MIRROR);
							tackleSprites[spriteVariant][3].setPosition(players[drawOrder[playerIdx]].x - 11,
									players[drawOrder[playerIdx]].y - 12);
							tackleSprites[spriteVariant][3].paint(g);
						} else if (players[drawOrder[playerIdx]].speed == -100) {
							downSprites[spriteVariant][3].setTransform(Sprite.TRANS_MIRROR);
							downSprites[spriteVariant][3].setPosition(players[drawOrder[playerIdx]].x - 9,
									players[drawOrder[playerIdx]].y);
							downSprites[spriteVariant][3].paint(g);
						}
						break;
					// Direction 5 and any other unlisted direction get only their shadow, with no sprite.
					default:
						break;
				}
			}
		}
	}

    /*
     * Draws a scrolling football pitch and turns device key events into one pending command code that
     * the game reads later. drawPitch uses cameraX and cameraY, the top-left corner of the visible
     * world area, to tile the grass and to draw only the line markings, banners and goal sprites near
     * that view. keyPressed stores a code in pendingCommand only while it is zero, and keyReleased
     * or hideNotify change or clear it. sin, cos, angleBetween, integerSqrt and distanceAtAngle are
     * integer helpers that use degrees and lookup tables, so no floating point is needed.
     */

    private void drawPitch(Graphics graphics) {
        // Snaps the camera down to the 32-pixel tile grid, so cameraX 70 gives baseX 64; the two
        // extra rows and columns cover the partial tiles at both edges.
        int baseX = (cameraX / 32) << 5;
        int baseY = (cameraY / 32) << 5;
        int rowCount = (screenHeight / 32) + 2;
        int colCount = (screenWidth / 32) + 2;
        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < colCount; col++) {
                // Anchor 20 is TOP|LEFT, so each tile's corner sits on the grid point.
                graphics.drawImage(grassImage, baseX + (col << 5), baseY + (row << 5), 20);
            }
        }
        // 16777215 is 0xFFFFFF, white, used for all the markings below; each line and arc is drawn
        // twice, one pixel apart, to make it two pixels thick.
        graphics.setColor(16777215);
        graphics.drawLine(40, 410, 538, 410);
        graphics.drawArc(221, 342, 136, 136, 0, 360);
        graphics.drawLine(40, 411, 538, 411);
        graphics.drawArc(220, 341, 138, 138, 0, 360);
        // Each side line is drawn only when the camera is near that edge; with a 320-wide screen
        // the right branch needs cameraX above 158.
        if (cameraX < (screenWidth >> 1)) {
            graphics.drawLine(50, 70, 30, 750);
            graphics.drawLine(49, 70, 29, 750);
            graphics.drawArc(42, 67, 30, 27, 245, 160);
        } else if (cameraX > 578 - screenWidth - 100) {
            graphics.drawLine(528, 70, 548, 750);
            graphics.drawLine(529, 70, 549, 750);
            graphics.drawArc(506, 67, 30, 27, 125, 180);
        }
        // 820 minus the screen height minus 100 is 480 for a 240-high screen, so the bottom line
        // and corner arcs are drawn only near that edge.
        if (cameraY > 820 - screenHeight - 100) {
            graphics.drawLine(30, 750, 548, 750);
            graphics.drawLine(30, 751, 548, 751);
            graphics.drawArc(20, 731, 40, 40, 0, 120);
            graphics.drawArc(518, 727, 50, 45, 80, 100);
        } else if (cameraY < screenHeight) {
            graphics.drawLine(528, 70, 50, 70);
            graphics.drawLine(529, 69, 49, 69);
        }
        if (cameraY > 290) {
            if (cameraY > 820 - screenHeight - 50) {
                graphics.setColor(16777215);
                int rectX, rectWidth;
                // The banner strip starts at x 25 when the camera is at the left, ending in a
                // triangle; otherwise it starts at the camera's left edge.
                if (cameraX <= 40) {
                    rectX = 25;
                    graphics.fillTriangle(15, 805, 25, 805, 25, 785);
                } else {
                    rectX = cameraX;
                }
                // Near the right edge the width shrinks to 553 - cameraX, so the strip always ends
                // at x 553 and a triangle caps it.
                if (cameraX > 578 - screenWidth - 50) {
                    rectWidth = 553 - cameraX;
                    graphics.fillTriangle(563, 805, 553, 805, 553, 785);
                } else {
                    rectWidth = screenWidth;
                }
                graphics.fillRect(rectX, 785, rectWidth, 20);
                drawSmallText("SAMPLE STUDIO.EXAMPLE", graphics, 35, 793);
                drawSmallText("SAMPLE STUDIO.EXAMPLE", graphics, 209, 793);
                drawSmallText("SAMPLE STUDIO.EXAMPLE", graphics, 379, 793);
            }
            graphics.drawLine(140, 750, 144, 645);
            graphics.drawLine(144, 645, 434, 645);
            graphics.drawLine(438, 750, 434, 645);
            graphics.drawLine(139, 751, 143, 643);
            graphics.drawLine(143, 644, 435, 644);
            graphics.drawLine(439, 751, 435, 643);
            graphics.drawLine(205, 750, 209, 703);
            graphics.drawLine(209, 703, 369, 703);
            graphics.drawLine(373, 750, 369, 703);
            graphics.drawLine(204, 751, 208, 701);
            graphics.drawLine(208, 702, 370, 702);
            graphics.drawLine(374, 751, 370, 701);
            // Narrows the clip to the 40-pixel band from y 605 to 645, so only the top slice of
            // the full circle, above the box line at 645, appears.
            graphics.clipRect(221, 605, 136, 40);
            graphics.drawArc(221, 605, 136, 136, 0, 360);
            graphics.drawArc(220, 604, 138, 138, 0, 360);
        }
        // Restores the clip to the visible rectangle, because clipRect above only narrows it and
        // would otherwise hide the upper markings.
        graphics.setClip(cameraX, cameraY, screenWidth, screenHeight);
        if (cameraY < 210) {
            if (cameraY < 30) {
                graphics.setColor(16777215);
                int rectX, rectWidth;
                if (cameraX <= 40) {
                    rectX = 25;
                    graphics.fillTriangle(15, 10, 25, 10, 25, 30);
                } else {
                    rectX = cameraX;
                }
                if (cameraX > 578 - screenWidth - 50) {
                    rectWidth = 553 - cameraX;
                    graphics.fillTriangle(553, 10, 563, 10, 553, 30);
                } else {
                    rectWidth = screenWidth;
                }
                graphics.fillRect(rectX, 10, rectWidth, 20);
                drawSmallText("SAMPLE STUDIO.EXAMPLE", graphics, 35, 17);
                drawSmallText("SAMPLE STUDIO.EXAMPLE", graphics, 209, 17);
                drawSmallText("SAMPLE STUDIO.EXAMPLE", graphics, 379, 17);
            }
            graphics.drawLine(140, 70, 138, 175);
            graphics.drawLine(138, 175, 440, 175);
            graphics.drawLine(438, 70, 440, 175);
            graphics.drawLine(139, 69, 137, 177);
            graphics.drawLine(137, 176, 441, 176);
            graphics.drawLine(439, 69, 441, 177);
            graphics.drawLine(210, 70, 210, 107);
            graphics.drawLine(210, 107, 368, 107);
            graphics.drawLine(368, 70, 368, 107);
            graphics.drawLine(209, 69, 209, 108);
            graphics.drawLine(209, 108, 369, 108);
            graphics.drawLine(369, 69, 369, 108);
            // Limits the circle, which spans y 77 to 213, to its part below the box line at 175.
            graphics.clipRect(221, 175, 136, 136);
            graphics.drawArc(221, 77, 136, 136, 0, 360);
            graphics.drawArc(220, 76, 138, 138, 0, 360);
            // Resets the clip again before the goal sprites, which lie outside the arc's clip
            // rectangle.
            graphics.setClip(cameraX, cameraY, screenWidth, screenHeight);
            // Sprite keeps its transform between calls, so it is set to 0 before the first paint;
            // transform 2 (TRANS_MIRROR) then paints the mirrored second half at x 289.
            topGoalSprite.setTransform(Sprite.TRANS_NONE);
            topGoalSprite.setPosition(209, 20);
            topGoalSprite.paint(graphics);
            topGoalSprite.setTransform(Sprite.TRANS_MIRROR);
            topGoalSprite.setPosition(289, 20);
            topGoalSprite.paint(graphics);
        }
    }

    private void drawBottomGoal(Graphics graphics) {
        bottomGoalSprite.setTransform(Sprite.TRANS_MIRROR);
        bottomGoalSprite.setPosition(206, 709);
        bottomGoalSprite.paint(graphics);
        bottomGoalSprite.setTransform(Sprite.TRANS_NONE);
        bottomGoalSprite.setPosition(289, 709);
        bottomGoalSprite.paint(graphics);
    }

    // Table-based sine of an angle in degrees, mirrored from the first quadrant.
    public static final int sin(int angle) {
        // Brings the angle into 0 to 360: -30 becomes 330 and 400 becomes 40; an input of exactly
        // 360 stays and reaches the last branch as index 0.
        if (angle < 0) {
            angle = (angle % 360) + 360;
        } else if (angle > 360) {
            angle %= 360;
        }
        // The table covers only 0 to 90 degrees; the other quadrants reflect the index and flip
        // the sign, so 200 degrees returns -sineTable[20].
        if (angle < 91) {
            return sineTable[angle];
        }
        if (angle < 181) {
            return sineTable[180 - angle];
        }
        if (angle < 271) {
            return -sineTable[angle - 180];
        }
        return -sineTable[360 - angle];
    }

    public static int cos(int angle) {
        // Uses the identity cos(a) = sin(90 - a); a negative result is normalised by sin.
        return sin(90 - angle);
    }

    // Angle in degrees from (x1, y1) to (x2, y2), found by searching the ratio table.
    private static int angleBetween(int x1, int y1, int x2, int y2) {
        // Works in the first octant: the smaller delta over the larger, times 1024, gives a ratio
        // from 0 to 1024; dx 100 and dy 50 give 512.
        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);
        int ratio = 0;
        // A zero delta leaves the ratio at 0, so a horizontal offset gives 0 degrees and a
        // vertical one gives 90.
        if (dx != 0 && dy != 0) {
            if (dx >= dy) {
                ratio = (dy << 10) / dx;
            } else {
                ratio = (dx << 10) / dy;
            }
        }
        int index;
        switch (ratio) {
            case 0:
                index = ratio;
                break;
            case 1024:
                index = 45;
                break;
            default:
                // Picks a starting index in steps of 9 degrees from the ratio band, then walks
                // forward through tangentTable until the ratio no longer exceeds the entry.
                if (ratio < 181) {
                    index = 1;
                } else if (ratio < 353) {
                    index = 10;
                } else if (ratio < 544) {
                    index = 19;
                } else if (ratio < 772) {
                    index = 28;
                } else {
                    index = 37;
                }
                while (ratio > tangentTable[index]) {
                    index++;
                }
                break;
        }
        int angle;
        if (dx >= dy) {
            angle = index;
        } else {
            angle = 90 - index;
        }
        // Reflects for the left half and then for y2 < y1; from (0,0) to (0,-10) the angle goes
        // 90, then 360 - 90 = 270.
        if (x2 < x1) {
            angle = 180 - angle;
        }
        if (y2 < y1) {
            angle = 360 - angle;
        }
        return angle;
    }

    // Degrees between a heading and the direction from (x1, y1) to (x2, y2), folded into 0 to 180:
    // headings 350 and 10 are 20 apart.
    private static int headingGap(int heading, int x1, int y1, int x2, int y2) {
        return 180 - Math.abs(180 - Math.abs(heading - angleBetween(x1, y1, x2, y2)));
    }

    // Integer square root by Newton's iteration.
    private static int integerSqrt(long value) {
        if (value < 0L) {
            return 0;
        }
        // Negative input returns 0, and inputs below 3 return 1 without iterating.
        if (value < 3L) {
            return 1;
        }
        long valueMinusOne = value - 1L;
        long estimate = valueMinusOne;
        long previous = 0L;
        while (estimate != previous) {
            previous = estimate;
            // Newton step on value - 1; it stops when the estimate repeats. For 10: 9 goes to 5,
            // then 3, then 3 again, so it returns 3.
            estimate = (estimate + ((valueMinusOne / estimate) + 1L)) >> 1;
        }
        return (int) estimate;
    }

    private static int distanceAtAngle(int x1, int y1, int x2, int y2, int angle) {
        // Maps the angle to the nearest axis: (angle + 45) % 360 / 90 is 0 for 30 degrees and 1
        // for 100 degrees.
        int quadrant = ((angle + 45) % 360) / 90;
        // Near the horizontal it divides the x difference by the cosine, otherwise the y
        // difference by the sine, so the divisor stays far from zero; a zero table value is
        // replaced by 1.
        if (quadrant == 0 || quadrant == 2) {
            // The shift by 14 keeps precision before the division by the table value.
            return Math.abs(((x2 - x1) << 14) / (sin(90 - angle) == 0 ? 1 : sin(90 - angle)));
        }
        return Math.abs(((y2 - y1) << 14) / (sin(angle) == 0 ? 1 : sin(angle)));
    }

    public final void keyPressed(int keyCode) {
        while (true) {
            if (pendingCommand != 0) {
                return;
            }
            // Select and end are matched on the absolute key code, or on the alternative codes 21
            // and 22.
            if (Math.abs(keyCode) != selectCommand && Math.abs(keyCode) != 21) {
                if (Math.abs(keyCode) == backCommand || Math.abs(keyCode) == 22) {
                    pendingCommand = backCommand;
                    return;
                }
                // Key 0 leaves the loop and the method without storing anything.
                if (keyCode == 48) {
                    break;
                }
                if (keyCode == 49) {
                    pendingCommand = 49;
                    return;
                }
                // Digits store their own codes, and some letter codes, in upper and lower case,
                // map to the same digit, so 'T' and 't' act like 2.
                if (keyCode == 50 || keyCode == 84 || keyCode == 116) {
                    pendingCommand = 50;
                    return;
                }
                if (keyCode == 51) {
                    pendingCommand = 51;
                    return;
                }
                if (keyCode == 52 || keyCode == 70 || keyCode == 102) {
                    pendingCommand = 52;
                    return;
                }
                if (keyCode == 53 || keyCode == 103 || keyCode == 71 || keyCode == 103) {
                    pendingCommand = 53;
                    return;
                }
                if (keyCode == 54 || keyCode == 72 || keyCode == 104) {
                    pendingCommand = 54;
                    return;
                }
                if (keyCode == 55) {
                    pendingCommand = 55;
                    return;
                }
                if (keyCode == 56 || keyCode == 66 || keyCode == 98) {
                    pendingCommand = 56;
                    return;
                }
                if (keyCode == 57) {
                    pendingCommand = 57;
                    return;
                }
                if (keyCode == 42 || keyCode == 85 || keyCode == 117) {
                    pendingCommand = 42;
                    return;
                }
                if (keyCode == 35 || keyCode == 74 || keyCode == 106) {
                    pendingCommand = 35;
                    return;
                }
                // Other keys go through the game action: UP, LEFT, RIGHT and DOWN recurse with 2,
                // 4, 6 and 8; this works because pendingCommand is still 0. FIRE loops again as key
                // 5.
                switch (getGameAction(keyCode)) {
                    case UP:
                        keyPressed(50);
                        return;
                    case LEFT:
                        keyPressed(52);
                        return;
                    case RIGHT:
                        keyPressed(54);
                        return;
                    case DOWN:
                        keyPressed(56);
                        return;
                    case FIRE:
                        keyCode = 53;
                        continue;
                }
                return;
            }
            pendingCommand = selectCommand;
            return;
        }
    }

    public final void keyReleased(int keyCode) {
        switch (gameState) {
            // In game state 3, a release while chargeState is 1 keeps the pending command and
            // moves chargeState to 2; any other release clears the command.
            case 3:
                if (chargeState == 1) {
                    chargeState = 2;
                } else {
                    pendingCommand = 0;
                }
                // If a player is selected and its speed equals runSpeed (3), the release sets
                // it to walkSpeed (2).
                if (cursor < 0 || players[cursor].speed != runSpeed) {
                    return;
                }
                players[cursor].speed = walkSpeed;
                return;
            default:
                // In all other states, releasing a key clears the pending command, so a command
                // lasts only while its key is held.
                pendingCommand = 0;
        }
    }

    protected final void keyRepeated(int keyCode) {
        if (pendingCommand == 0) {
            keyPressed(keyCode);
        }
    }

    public final void sizeChanged(int newWidth, int newHeight) {
        canvasWidth = newWidth;
        canvasHeight = newHeight;
        // Centres the logical screen; a 360x640 canvas gives offsets 20 and 200, and a canvas
        // smaller than the screen gives negative offsets.
        offsetX = (canvasWidth - screenWidth) >> 1;
        offsetY = (canvasHeight - screenHeight) >> 1;
    }

    protected final void hideNotify() {
        // Hiding the canvas in game state 3 at stage 1 stores the same code a select key press
        // would.
        if (gameState == 3 && stage == 1) {
            pendingCommand = selectCommand;
        }
    }
}
