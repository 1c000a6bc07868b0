/*
 * Runs a fixed-pace game loop on its own thread and advances every screen and the match itself
 * from shared static state. Each pass of `run` stamps the time and bumps `animationTick`, then
 * branches on `gameState`: an idle cycle, loading, menu screens chosen by `screenState`, match
 * play chosen by `stage`, a frozen-clock state, and a closing panel. Match play keeps the camera
 * on a target point, moves the ball through hops and rolls, keeps players on the pitch, runs
 * opponent choices and ends the match on the clock. After the work it sets `dirty`, requests a
 * repaint and sleeps to pace frames. A pass does no game work while `dirty` is true.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Shared source for every random roll in the loop; `Math.abs` of `nextInt() % n` turns each
     * roll into a value from 0 to n-1.
     */
    public static Random random;

    /**
     * When nonzero, most states call `processTick` at the end of their work; stage 8 sets it to 50
     * for one call and then clears it.
     */
    private static int currentFrame = 0;

    /**
     * View size in pixels, used to clamp the camera inside the pitch and to place panel elements
     * relative to the camera.
     */
    public static int screenWidth = 320;

    public static int screenHeight = 240;

    /**
     * Left edge of the view in pitch coordinates, recomputed from `targetX` on every match pass.
     */
    public static int cameraX;

    public static int cameraY;

    /**
     * Match sub-state read by the inner switch when `gameState` is 3; 15 also skips `sortBalls`.
     */
    private static int stage;

    /**
     * Selects the menu screen while `gameState` is 2; values 0 to 8 are handled.
     */
    public static int screenState = 0;

    /**
     * Top-level state that picks the branch of each pass; the match sets it to 5 at full time.
     */
    private static int gameState = 0;

    /**
     * The loop keeps running only while the thread executing `run` is this one, so assigning
     * another value to it ends the loop after the current pass.
     */
    private Thread gameThread;

    /**
     * Start time of the current pass; it is used for frame pacing and for the match clock.
     */
    private static long currentMillis;

    /**
     * How long the current pass took before sleeping.
     */
    private static long frameElapsedMs;

    /**
     * Match clock in whole seconds, derived in stage 1 as `baseGameTime` plus the wall-clock
     * seconds since `elapsedTime`.
     */
    public static long elapsedTime2;

    /**
     * Wall-clock milliseconds at the moment the match clock was last frozen; every non-playing
     * stage resets it each pass so no time builds up.
     */
    private static long elapsedTime;

    /**
     * Clock value captured together with `elapsedTime`, so play resumes from where it stopped.
     */
    private static long baseGameTime;

    public Image backdrop;

    public Image cacheImage;

    public Image overlayImage;

    public Image panelImage;

    /**
     * Six vertical offsets slid into place on menu screen 0; row i comes to rest at 50 + i * 23.
     */
    private static int[] menuPositions;

    /**
     * Opponent skill from 0 to 2; it raises the odds of firing, tackling and turning.
     */
    public static int difficulty;

    /**
     * Match length in minutes: play ends once `elapsedTime2` reaches `difficultyIndex * 60`, and
     * its tens digit picks the half-time point.
     */
    public static int difficultyIndex;

    /**
     * Besides its name, it widens the angle check an opponent must pass to tackle, from under 110
     * to 135 or less when false.
     */
    private static boolean soundOn;

    /**
     * A one-time grant: a draw at full time while it is true adds two minutes and clears it.
     */
    private static boolean bonusTimeGranted;

    public Image spriteImage;

    public Image fieldImage;

    public Image hudImage;

    public Image logoImage;

    /**
     * Angle limits of the lines drawn from (50, 70) and (528, 70); a player whose angle from those
     * points passes the limit is pulled back onto the line.
     */
    private int leftBound;

    private int rightBound;

    /**
     * Frame counter raised once per pass before the state switch; states read it as passes since
     * they last reset it and often wrap or rewind it.
     */
    private static int animationTick;

    /**
     * Point the camera centres on, clamped so the view stays inside the pitch.
     */
    private static int targetX;

    private static int targetY;

    /**
     * Per-player distance from the ball, refilled on every stage 1 pass.
     */
    public static int[] distances;

    /**
     * Team that received the kickoff: 0 after stage 3, 1 after stage 4.
     */
    private static int activeTeam = -1;

    /**
     * Player chosen to receive a kickoff; set back to -1 when the ball comes to rest.
     */
    private static int targetIndex = -1;

    /**
     * Player holding the ball, or -1 for none; 0 to 5 is the first team and 6 and up the second,
     * which the opponent logic steers.
     */
    public static int activeIndex = -1;

    /**
     * Byte counter that times the rolling ball's slowdown; cleared when the ball stops.
     */
    private static byte animTick;

    private static byte chargeState;

    /**
     * Flipped between 0 and 1 each time the half-time walk-off ends.
     */
    private static byte eventType;

    private static int homeScore;

    private static int awayScore;

    /**
     * Full planned flight length of the current kick; hop lengths are set as percentages of it.
     */
    private static int matchTime;

    /**
     * Length of the current airborne hop; any value above zero means the ball is in the air and 0
     * means it rolls.
     */
    public static int cursorState;

    /**
     * Peak height of the current hop; `arcOffset` is the lift applied to `ball.y` this pass.
     */
    private static int arcAmplitude;

    private static int arcOffset;

    /**
     * Shared coordinate arrays reused for the ball's trail points, menu slide positions, the end
     * panel and the circle target in the goal stages.
     */
    public static int[] ballTargetX;

    public static int[] menuY;

    /**
     * Angle of each player around the centre circle during stages 5 and 6.
     */
    public static int[] phaseAngles;

    /**
     * Twelve entries in practice: the first half is one team, indices from 6 the other.
     */
    public static Projectile[] players;

    /**
     * Two entries, index 0 near y 710 and index 1 near y 75; the ball is carried with one of them
     * before a kickoff.
     */
    public static Projectile[] pockets;

    public static PlayerState ball;

    /**
     * When true, airborne passes fill the trail arrays behind the ball; most stages clear it.
     */
    private boolean aimed;

    /**
     * The first label is rewritten to "MENU" when the match ends.
     */
    private StringBuffer[] buttonLabels = new StringBuffer[2];

    public static int cursor = -1;

    public static int altThemeIndex;

    private Image loadingBackground;

    private boolean dirty;

    /**
     * Speed given to players during walk-ins, walk-offs and resets.
     */
    public static byte bounceState = 2;

    /**
     * Speed given to players heading for the centre circle; any other speed marks a player already
     * riding it.
     */
    private static byte activeState = 3;

    private boolean busy = false;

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
                        // Loading waits 50 passes, then proceeds when `currentFrame` is nonzero or
                        // after 150 passes; at 60 passes with `currentFrame` 0 it breaks and
                        // stays, at 151 it releases images and enters state 0.
                        if (animationTick > 50) {
                            loadingBackground = null;
                            if (animationTick > 150 || currentFrame != 0) {
                                currentFrame = 0;
                                releaseImages();
                                animationTick = 0;
                            } else { break; }
                            gameState = 0;
                            startGameLoop();
                        }
                        break;

                        case 2:
                        
                        switch (screenState)
                        {
                          
                          case 0:
                        
                        // For the first 40 passes the six menu rows slide in; after that the
                        // screen only forwards to `processTick`.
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
                        if (currentFrame != 0) {
                            processTick();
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
                        if (currentFrame != 0) {
                            processTick();
                        }
                        break;

                        case 2:
                        if (currentFrame != 0) {
                            processTick();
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
                        
                        if (currentFrame != 0) {
                            processTick();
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
                
                sortBalls();
            } 
            switch (stage) {
                // Before kickoff the clock is frozen by re-basing `elapsedTime` and `baseGameTime`
                // on every pass; stages 2 to 8 and 10 do the same.
                case 0:
                updatePhase();
                updateBalls();
                elapsedTime = System.currentTimeMillis();
                baseGameTime = elapsedTime2;
                break;

                case 1:
                
                // With `baseGameTime` 90 and 7,500 ms since `elapsedTime`, the clock reads 90 + 7
                // = 97 seconds.
                elapsedTime2 = baseGameTime + (currentMillis - elapsedTime) / 1000L;
                if (activeIndex >= 6) {
                    // An opponent deep beyond y 520 gets about a one-in-twenty chance per pass to
                    // set `chargeState` 2, load `currentFrame` with 50, pick `altThemeIndex` 10 to
                    // 14 and run `processTick` at once.
                    if (players[activeIndex].y > 410 && players[activeIndex].y > 520 && Math.abs(random.nextInt() % 20) == 10) {
                        chargeState = 2;
                        currentFrame = 50;
                        altThemeIndex = 10 + Math.abs(random.nextInt() % 5);
                        
                        processTick();
                    } 
                    // Opponent choices run on every eighth pass only.
                    if (activeIndex >= 6 && (animationTick & 0x7) == 0) {
                        // Firing needs an expired timer, a sixteenth-pass tick and a roll below 1
                        // + 2d out of 10 + 2d: one in ten at difficulty 0, three in twelve at 1,
                        // five in fourteen at 2.
                        if (players[activeIndex].timer <= 0 && (animationTick & 0xF) == 0 && Math.abs(random.nextInt() % (10 + (difficulty << 1))) < 1 + (difficulty << 1)) {
                            
                            chooseTargetAndFire();
                        } else {
                            // Otherwise the holder is re-anchored and its heading nudged by role;
                            // adding 350 mod 360 turns 10 degrees the other way. Roles not listed,
                            // such as 5, keep their heading.
                            players[activeIndex].setOrigin();
                            switch (players[activeIndex].role) {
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
                                    
                                    chooseTargetAndFire();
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
                            if (integerSqrt((long)((players[j].x - players[activeIndex].x) * (players[j].x - players[activeIndex].x) + (players[j].y - players[activeIndex].y) * (players[j].y - players[activeIndex].y))) <= 40 && Math.abs(players[j].angle - angleBetween(players[j].x, players[j].y, players[activeIndex].x, players[activeIndex].y)) <= 45) {
                                // `k` is how far the holder's heading is from the direction to
                                // that opponent; only a small enough gap lets the tackle start.
                                k = Math.abs(players[activeIndex].angle - angleBetween(players[activeIndex].x, players[activeIndex].y, players[j].x, players[j].y));
                                if (soundOn && k < 110 || (!soundOn && k <= 135)) {
                                    // The tackler turns towards the ball, gets the -75 marker
                                    // speed the scan looks for and a timer of 20; the `break`
                                    // starts only one tackle per pass.
                                    players[j].stop();
                                    players[j].angle = angleBetween(players[j].x, players[j].y, ball.x, ball.y);
                                    players[j].speed = -75;
                                    players[j].timer = 20;
                                    break;
                                } 
                            } 
                        } 
                    } 
                } 
                
                moveUnits();
                if (cursorState > 0) {
                    // The hop distance grows by the ball speed and is capped at the hop length, so
                    // the final pass lands exactly on `cursorState`.
                    ball.distance += ball.speed;
                    ball.distance = (ball.distance > cursorState) ? cursorState : ball.distance;
                    // Ground position is the origin plus distance along the heading; sin(90 -
                    // angle) serves as the cosine and the right shift by 14 treats `sin` as fixed
                    // point with 14 fraction bits.
                    ball.x = ball.groundX = ball.originX + (ball.distance * sin(90 - ball.angle) >> 14);
                    ball.y = ball.groundY = ball.originY + (ball.distance * sin(ball.angle) >> 14);
                    // The lift follows sin(180 + 180 * d / hop): zero at take-off and landing and
                    // most negative at mid-hop, so with hop 100 and d 50 the ball rises by the
                    // full `arcAmplitude`.
                    arcOffset = arcAmplitude * sin(180 + ball.distance * 180 / cursorState) >> 14;
                    ball.y += arcOffset;
                    if (aimed) {
                        // Trail point j sits 9 * j units behind the ball on the same arc; points
                        // the ball has not yet passed are parked 100 left of the view.
                        for (j = 1; j <= ballTargetX.length; j++) {
                            if (ball.distance >= j * 9) {
                                ballTargetX[j - 1] = ball.originX + ((ball.distance - j * 9) * sin(90 - ball.angle) >> 14);
                                menuY[j - 1] = ball.originY + ((ball.distance - j * 9) * sin(ball.angle) >> 14);
                                k = arcAmplitude * sin(180 + (ball.distance - j * 9) * 180 / cursorState) >> 14;
                                menuY[j - 1] += k;
                            } else {
                                ballTargetX[j - 1] = cameraX - 100;
                            } 
                        } 
                    } 
                    // A 70%, 120% or full-length hop is followed by a 20% hop at speed 4, a 20%
                    // hop by a 10% hop at speed 3, anything else lands and rolls at speed 2. For
                    // matchTime 200: 140, then 40 (arc 10), then 20 (arc 6), then a roll.
                    if (ball.distance == cursorState) {
                        if (matchTime * 70 / 100 == cursorState || matchTime * 120 / 100 == cursorState || matchTime == cursorState) {
                            aimed = false;
                            cursorState = matchTime * 20 / 100;
                            ball.speed = 4;
                            arcAmplitude = cursorState / ((ball.speed > 0) ? ball.speed : 1);
                        } else if (matchTime * 20 / 100 == cursorState) {
                            cursorState = matchTime * 10 / 100;
                            ball.speed = 3;
                            arcAmplitude = cursorState / ((ball.speed > 0) ? ball.speed : 1);
                        } else {
                            cursorState = 0;
                            ball.speed = 2;
                        } 
                        // The landing point becomes the new origin so the next hop or the roll
                        // measures from there.
                        ball.distance = 0;
                        ball.originX = ball.groundX = ball.x;
                        ball.originY = ball.groundY = ball.y;
                    } 
                    
                    updateTurn();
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
                        ball.x = ball.groundX = ball.originX + (ball.distance * sin(90 - ball.angle) >> 14);
                        ball.y = ball.groundY = ball.originY + (ball.distance * sin(ball.angle) >> 14);
                        updateTurn();
                        ball.frame = (ball.frame + 1) % 6;
                    } else {
                        // At rest the receiver and slowdown counter are cleared so the next kick
                        // starts fresh.
                        ball.speed = 0;
                        targetIndex = -1;
                        animTick = 0;
                        ball.stop();
                    } 
                    targetX = ball.x;
                    targetY = ball.y;
                } 
                
                updateGame();
                updateTurn();
                // Each player gets its ball distance, then is kept between y 70 and 750; a player
                // other than the holder is mirrored vertically by 360 - angle.
                for (i = 0; i < players.length; i++) {
                    distances[i] = distanceAtAngle(ball.x, ball.y, players[i].x, players[i].y, angleBetween(ball.x, ball.y, players[i].x, players[i].y));
                    if (players[i].y < 70) {
                        players[i].y = 70;
                        players[i].setOrigin();
                        players[i].timer = 10;
                        if (i != activeIndex) {
                            players[i].angle = 360 - players[i].angle;
                        } 
                    } else if (players[i].y > 750) {
                        players[i].y = 750;
                        players[i].setOrigin();
                        players[i].timer = 0;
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
                            players[i].setOrigin();
                            players[i].timer = 10;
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
                                players[i].setOrigin();
                                players[i].timer = 10;
                                if (i != activeIndex) {
                                    if (players[i].angle < 90) {
                                        players[i].angle = 180 - players[i].angle;
                                    } else {
                                        players[i].angle = 540 - players[i].angle;
                                    } 
                                } 
                            } 
                        } 
                } 
                updateBalls();
                runEnemyAi();
                // Outside the half-time minute, full time is checked. That minute is ((t >> 1) * 5
                // + (t + 1) * 5) >> 1 with t = difficultyIndex / 10, since + binds before >>: t 0
                // gives 2, t 1 gives 5, t 2 gives 10.
                if (elapsedTime2 / 60L != (difficultyIndex / 10 >> 1) * 5 + (difficultyIndex / 10 + 1) * 5 >> 1) {
                    if (elapsedTime2 >= difficultyIndex * 60) {
                            // A draw with the bonus still unused adds two minutes and play goes
                            // on; otherwise the clock is pinned to full time and state 5 starts.
                            if (homeScore == awayScore) {
                                if (bonusTimeGranted) {
                                    difficultyIndex += 2;
                                    bonusTimeGranted = false;
                                } else {
                                    elapsedTime2 = difficultyIndex * 60;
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
                        elapsedTime2 = difficultyIndex * 60;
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
                    // second 0 when t is 1 or 2; with difficultyIndex 10 that is 300 seconds.
                    switch (difficultyIndex / 10) {
                        case 0:
                        case 1:
                            case 2:
                        if ((difficultyIndex / 10 == 0 && elapsedTime2 % 60L == 30L) || ((
                        difficultyIndex / 10 == 1 || difficultyIndex / 10 == 2) && elapsedTime2 % 60L == 0L)) {
                            stage = 9;
                            animationTick = 0;
                        } 
                        break;
                    } 
                } 
                break;
                



                case 2:
                
                aimed = false;
                
                elapsedTime = System.currentTimeMillis();
                baseGameTime = elapsedTime2;
                // Players are placed at pass 25; after pass 50 the holder animates on even passes
                // and its turn ends when the frame wraps back to 0.
                if (animationTick == 25) {
                    placeUnits();
                } 
                if (animationTick > 50 && (animationTick & 0x1) == 0) {
                    players[activeIndex].frame = (players[activeIndex].frame + 1) % 6;
                    if (ball.state > 1) {
                        ball.y -= 2;
                    } 
                    if (players[activeIndex].frame == 0) {
                        finishPlayerTurn();
                    } 
                } 
                break;

                case 3:
                
                aimed = false;
                
                elapsedTime = System.currentTimeMillis();
                baseGameTime = elapsedTime2;
                // The first pocket's frame moves from 1 to 2 and otherwise holds at 3.
                if (pockets[0].frame == 1) {
                    pockets[0].frame = 2;
                } else {
                    pockets[0].frame = 3;
                } 
                if (animationTick > 35) {
                    // After 35 passes a random first-team player is picked as receiver and the
                    // kickoff aims 20 units below it. For matchTime 200 the speed is 6, the first
                    // hop 140 and the arc 5 + 23 = 28.
                    targetIndex = Math.abs(random.nextInt() % 6);
                    players[targetIndex].setOrigin();
                    ball.stop();
                    ball.angle = angleBetween(ball.x, ball.y, players[targetIndex].x, players[targetIndex].y);
                    matchTime = distanceAtAngle(ball.x, ball.y, players[targetIndex].x, players[targetIndex].y + 20, ball.angle);
                    ball.speed = 2 + matchTime / 50;
                    cursorState = matchTime * 70 / 100;
                    arcAmplitude = 5 + cursorState / ball.speed;
                    activeTeam = 0;
                    ball.state = -1;
                    aimed = false;
                    activeIndex = -1;
                    stage = 1;
                    animationTick = 0;
                    pockets[0].y = 710;
                    pockets[1].y = 80;
                    pockets[0].stop();
                    pockets[1].stop();
                    pockets[0].timer = 20;
                    pockets[1].timer = 20;
                    targetX = ball.x;
                    targetY = ball.y;
                    break;
                } 
                // Until kickoff the first pocket moves one unit a pass towards y 710 carrying the
                // ball, while active players walk at heading 270 and animate on even passes.
                if (pockets[0].y < 710) {
                    pockets[0].stop();
                    pockets[0].y++;
                    ball.x = pockets[0].x;
                    ball.y = pockets[0].y;
                } 
                ball.x = pockets[0].x;
                ball.y = pockets[0].y;
                for (j = 0; j < players.length; j++) {
                    if (players[j].isActive()) {
                        players[j].setOrigin();
                        players[j].angle = 270;
                        players[j].speed = bounceState;
                        players[j].move();
                        if ((animationTick & 0x1) == 0) {
                            players[j].frame = (players[j].frame + 1) % players[j].frameCount;
                        } 
                    } 
                } 
                break;

                case 4:
                
                aimed = false;
                
                elapsedTime = System.currentTimeMillis();
                baseGameTime = elapsedTime2;
                if (pockets[1].frame == 1) {
                    pockets[1].frame = 2;
                } else {
                    pockets[1].frame = 3;
                } 
                if (animationTick > 35) {
                    // Mirror of stage 3 for the other team: receiver 6 to 11, ball held 6 below
                    // the second pocket, which moves towards y 75.
                    targetIndex = 6 + Math.abs(random.nextInt() % 6);
                    players[targetIndex].setOrigin();
                    ball.stop();
                    ball.angle = angleBetween(ball.x, ball.y, players[targetIndex].x, players[targetIndex].y);
                    matchTime = distanceAtAngle(ball.x, ball.y, players[targetIndex].x, players[targetIndex].y + 20, ball.angle);
                    ball.speed = 2 + matchTime / 50;
                    cursorState = matchTime * 70 / 100;
                    arcAmplitude = 5 + cursorState / ball.speed;
                    activeTeam = 1;
                    ball.state = -1;
                    activeIndex = -1;
                    aimed = false;
                    stage = 1;
                    animationTick = 0;
                    pockets[0].y = 710;
                    pockets[1].y = 75;
                    pockets[0].stop();
                    pockets[1].stop();
                    pockets[0].timer = 20;
                    pockets[1].timer = 20;
                    targetX = ball.x;
                    targetY = ball.y;
                    break;
                } 
                if (pockets[1].y > 75) {
                    pockets[1].stop();
                    pockets[1].y--;
                    ball.x = pockets[1].x;
                    ball.y = pockets[1].y + 6;
                } 
                ball.x = pockets[1].x;
                for (j = 0; j < players.length; j++) {
                    if (players[j].isActive()) {
                        players[j].setOrigin();
                        players[j].angle = 90;
                        players[j].speed = bounceState;
                        players[j].move();
                        if ((animationTick & 0x1) == 0) {
                            players[j].frame = (players[j].frame + 1) % players[j].frameCount;
                        } 
                    } 
                } 
                break;

                case 5:
                
                aimed = false;
                
                elapsedTime = System.currentTimeMillis();
                baseGameTime = elapsedTime2;
                // After 100 passes the ball is set at (289, 81) by the second pocket, players
                // reset and stage 4 kickoff follows.
                if (animationTick > 100) {
                    activeIndex = -1;
                    pockets[1].x = 289;
                    pockets[1].y = 75;
                    ball.x = pockets[1].x;
                    ball.y = pockets[1].y + 6;
                    ball.stop();
                    targetX = ball.x;
                    targetY = ball.y;
                    for (i = 0; i < players.length; i++) {
                        players[i].resetPosition();
                        players[i].speed = bounceState;
                        players[i].timer = 0;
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
                        players[i].setOrigin();
                        players[i].speed = activeState;
                    } 
                    for (i = 6; i < players.length; i++) {
                        j = integerSqrt((long)((players[i].x - 289) * (players[i].x - 289) + (players[i].y - 410) * (players[i].y - 410)));
                        if (j > 45 && j < 80) {
                            players[i].x += screenWidth;
                            players[i].y += screenHeight;
                            players[i].setOrigin();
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
                        if (players[i].speed == activeState) {
                            players[i].setOrigin();
                            players[i].angle = angleBetween(players[i].x, players[i].y, ballTargetX[0], menuY[0]);
                            players[i].x = players[i].originX + (players[i].speed * sin(90 - players[i].angle) >> 14);
                            players[i].y = players[i].originY + (players[i].speed * sin(players[i].angle) >> 14);
                            if (integerSqrt((long)((players[i].x - ballTargetX[0]) * (players[i].x - ballTargetX[0]) + (players[i].y - menuY[0]) * (players[i].y - menuY[0]))) < 7) {
                                players[i].speed = 10;
                                players[i].timer = 0;
                            } 
                        } else {
                            players[i].x = players[i].originX = ballTargetX[0];
                            players[i].y = players[i].originY = menuY[0];
                            players[i].angle = (phaseAngles[i] + 90) % 360;
                            // A riding player's timer cycles 0 to 49; during the first 20 it rises
                            // up to 9 units and back, a hop in every 50 passes.
                            players[i].timer = (players[i].timer + 1) % 50;
                            if (players[i].timer < 20) {
                                if (players[i].timer < 10) {
                                    players[i].y -= players[i].timer;
                                    if ((animationTick & 0x1) == 0) {
                                        players[i].originY++;
                                    } 
                                } else {
                                    players[i].y -= 20 - players[i].timer;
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
                
                elapsedTime = System.currentTimeMillis();
                baseGameTime = elapsedTime2;
                // Mirror of stage 5 for the second team, ending at the first pocket at (289, 710)
                // and a stage 3 kickoff.
                if (animationTick > 100) {
                    activeIndex = -1;
                    pockets[0].x = 289;
                    pockets[0].y = 710;
                    ball.x = pockets[0].x;
                    ball.y = pockets[0].y;
                    ball.stop();
                    targetX = ball.x;
                    targetY = ball.y;
                    for (i = 0; i < players.length; i++) {
                        players[i].resetPosition();
                        players[i].speed = bounceState;
                        players[i].timer = 0;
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
                        players[i].setOrigin();
                        players[i].speed = activeState;
                    } 
                    for (i = 0; i < players.length >> 1; i++) {
                        j = integerSqrt((long)((players[i].x - 289) * (players[i].x - 289) + (players[i].y - 410) * (players[i].y - 410)));
                        if (j > 45 && j < 80) {
                            players[i].x += screenWidth;
                            players[i].y -= screenHeight;
                            players[i].setOrigin();
                        } 
                    } 
                    break;
                } 
                if (animationTick > 20) {
                    for (i = 6; i < players.length; i++) {
                        phaseAngles[i - 6] = (phaseAngles[i - 6] + 2) % 360;
                        ballTargetX[0] = 289 + (60 * sin(90 - phaseAngles[i - 6]) >> 14);
                        menuY[0] = 403 + (60 * sin(phaseAngles[i - 6]) >> 14);
                        if (players[i].speed == activeState) {
                            players[i].setOrigin();
                            players[i].angle = angleBetween(players[i].x, players[i].y, ballTargetX[0], menuY[0]);
                            players[i].x += (players[i].speed * sin(90 - players[i].angle)) >> 14;
                            players[i].y += (players[i].speed * sin(players[i].angle)) >> 14;
                            if (integerSqrt((long)((players[i].x - ballTargetX[0]) * (players[i].x - ballTargetX[0]) + (players[i].y - menuY[0]) * (players[i].y - menuY[0]))) < 7) {
                                players[i].speed = 10;
                                players[i].timer = 0;
                            } 
                        } else {
                            players[i].x = players[i].originX = ballTargetX[0];
                            players[i].y = players[i].originY = menuY[0];
                            players[i].angle = (phaseAngles[i - 6] + 90) % 360;
                            players[i].timer = (players[i].timer + 1) % 50;
                            if (players[i].timer < 20) {
                                if (players[i].timer < 10) {
                                    players[i].y -= players[i].timer;
                                    if ((animationTick & 0x1) == 0) {
                                        players[i].originY++;
                                    } 
                                } else {
                                    players[i].y -= 20 - players[i].timer;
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
                
                elapsedTime = System.currentTimeMillis();
                baseGameTime = elapsedTime2;
                // The ball is pinned 13 units ahead of the holder and 10 below its position,
                // facing the holder's heading, while the holder stands still.
                ball.x = players[activeIndex].x + (13 * sin(90 - players[activeIndex].angle) >> 14);
                ball.y = players[activeIndex].y + 10 + (13 * sin(players[activeIndex].angle) >> 14);
                ball.stop();
                ball.angle = players[activeIndex].angle;
                players[activeIndex].stop();
                players[activeIndex].speed = 0;
                
                if(currentFrame != 0) processTick();
                
                targetX = ball.x;
                targetY = ball.y;
                break;

                case 8:
                
                aimed = false;
                
                elapsedTime = System.currentTimeMillis();
                baseGameTime = elapsedTime2;
                targetX = ball.x;
                targetY = ball.y;
                // After 100 passes this sets the same `chargeState`, `currentFrame` and
                // `altThemeIndex` as the deep-opponent roll, returns to play, and calls
                // `processTick` once before clearing `currentFrame`.
                if (animationTick > 100) {
                    chargeState = 2;
                    currentFrame = 50;
                    altThemeIndex = 10 + Math.abs(random.nextInt() % 5);
                    animationTick = 0;
                    stage = 1;
                    
                    processTick();
                    currentFrame = 0;
                } 
                break;

                case 9:
                
                // For 250 passes every player walks at heading 0 and animates; the clock keeps
                // running since this stage does not re-base it.
                if (animationTick < 250) {
                    for (i = 0; i < players.length; i++) {
                        players[i].stop();
                        players[i].angle = 0;
                        players[i].speed = bounceState;
                        players[i].move();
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
                    players[i].resetPosition();
                    players[i].speed = 0;
                    players[i].angle = angleBetween(players[i].x, players[i].y, targetX, targetY);
                } 
                ball.reset();
                activeIndex = -1;
                cursor = -1;
                ball.angle = 180;
                animationTick = 500;
                aimed = false;
                stage = 10;
                break;




                case 10:
                updatePhase();
                
                elapsedTime = System.currentTimeMillis();
                baseGameTime = elapsedTime2;
                break;





                case 15:
                updateSpecialStage();
                break;
            } 
            // Runs after every match stage, including stage 15.
            assignZones();
            if (currentFrame != 0) {
                processTick();
            }
            break;
                        case 4:
                        
                        // This state only freezes the clock and forwards to `processTick`.
                        elapsedTime = System.currentTimeMillis();
                        baseGameTime = elapsedTime2;
                        if (currentFrame != 0) {
                            processTick();
                        }
                        break;

                        case 5:
                        if (!busy) {}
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
                        
                        if (currentFrame != 0) {
                            processTick();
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
}
