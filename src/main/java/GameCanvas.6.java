/*
 * Runs the per-frame rules of a top-down ball game on a field about 578 units wide, with goal
 * mouths near y 40–70 at the top and y 750–765 at the bottom. handleInput watches the puck for
 * goals, post hits and exits, and moves the stage machine. updateBalls steps every player,
 * resolves collisions and tackles, hands possession over, and keeps the puck in front of its
 * holder. sortBalls builds a depth order by y and a nearest-first order by distance. updatePhase
 * plays a scripted sequence keyed by animationTick. All of these read and write the same static
 * players, puck, pockets, stage, cursor, activeIndex and animationTick, so each one's result
 * depends on what the others left there on the same frame.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Most match state is held in static fields, so the static helpers assignZones, sortBalls and
 * updatePhase work on the same players, puck and stage as the instance methods handleInput and
 * updateBalls.
 */
public final class GameCanvas extends Canvas implements Runnable {

    public static Random random;
    /**
     * Used when players are placed for a restart: team pulls keep them at or above 820 -
     * screenHeight (580 at the default 240), or at or below screenHeight from the top edge.
     */
    public static int screenHeight = 240;
    public static int cameraX;
    public static int cameraY;
    /**
     * Stage machine. handleInput and the tackle code act only in 1. Goals set 5 (top) or 6
     * (bottom), an exit sets 2, goal-area restarts set 3 or 4, and a possession handover sets 7 or
     * 8. Movement needs a value above 0, and updatePhase advances players only in 10.
     */
    private static int stage;
    public static int screenState = 0;
    public static long elapsedTime2;
    public Image logoImage;
    public Image backdrop;
    public Image arrowImage2;

    public static int difficulty;

    private static boolean soundOn;
    public Image buttonImage;

    /**
     * leftBound and rightBound are angle thresholds. handleInput compares them with the angle from
     * (50,70) and from (528,70) to the puck to decide whether it has crossed the left or right
     * side.
     */
    private int leftBound;
    private int rightBound;

    /**
     * Frame counter shared by all update methods. Its low bit halves the rate of jitter and puck
     * animation. updatePhase picks its scripted step from its range, and goals, exits and restarts
     * reset it to 0.
     */
    private static int animationTick;
    /**
     * targetX and targetY form a trailing point that follows the held puck at 2 units per frame.
     * It is snapped onto the puck at each goal-area restart.
     */
    private static int targetX;
    private static int targetY;
    /**
     * sortKeys is scratch space for sortBalls. drawOrder and dirs receive the player indices
     * ordered by y and by distances[]. All four arrays are read with the players' indices, so they
     * must be as long as players.
     */
    public static int[] sortKeys;
    public static int[] drawOrder;
    public static int[] dirs;
    public static int[] distances;

    /**
     * Team in possession after a tackle: 0 when the tackler's index is 5 or less, 1 when it is
     * above 5. handleInput uses it to choose between a plain exit and a goal-area restart.
     */
    private static int activeTeam = -1;
    /**
     * Index of a player the movement loop skips entirely. At -1 no player is skipped.
     */
    private static int targetIndex = -1;
    /**
     * Index of the player holding the puck, or -1 when it is loose. A tackle clears it, and a
     * handover or updatePhase sets it.
     */
    public static int activeIndex = -1;
    /**
     * Nearest teammate in front of a team-0 holder, as found at the end of updateBalls. It is -1
     * when no teammate is within 90 degrees of the holder's heading.
     */
    private static int controlledIndex = -1;

    /**
     * Selects which scripted player updatePhase moves and then gives the puck to: 0 picks player
     * 4, 1 picks player 10.
     */
    private static byte eventType;
    /**
     * homeScore and awayScore are raised when the puck enters the top mouth and the bottom mouth,
     * in stage 1 only.
     */
    private static int homeScore;
    private static int awayScore;

    private static int matchTime;
    /**
     * Halved on each post bounce and copied into matchTime. It is cleared on a goal and at the
     * start of every updatePhase call.
     */
    public static int cursorState;

    /**
     * handleInput does nothing unless this is above -40. Post bounces and the bottom goal also
     * need it above -35.
     */
    private static int arcOffset;
    /**
     * While canAct is false this rises once per updateBalls call. Starting from 30, the low eight
     * bits wrap to 0 after 226 calls, which restores canAct and resets this to 30.
     */
    private static int countdown = 30;

    /**
     * Indices 0–5 form one team and 6 and up the other, as the activeTeam and dirs tests show.
     * Indices 4 and 10 are driven directly by updatePhase.
     */
    public static Projectile[] players;
    /**
     * Two markers recentred at x 289. Index 1 is used at the top end (y 75) and index 0 at the
     * bottom end (y 710).
     */
    public static Projectile[] pockets;
    public static PlayerState puck;

    /**
     * Cleared whenever a goal is scored.
     */
    private boolean aimed;
    private boolean canAct = true;

    /**
     * Player index that collisions treat gently. players[cursor] is written on exits and tackles,
     * so it must hold a valid index whenever those paths run.
     */
    public static int cursor = -1;
    public static int altThemeIndex;
    /**
     * Speed given to players after a collision or on recovering from a tackle, and to the scripted
     * runner in updatePhase.
     */
    public static byte bounceState = 2;

    /**
     * Running speed whose players pause when their life counter runs out. A holder at this speed
     * or faster also animates the puck on every frame.
     */
    private static byte activeState = 3;

    /**
     * Speed used for one advance step of a tackling player, whose stored speed of -75 only marks
     * the lunge.
     */
    private static byte modeOver = 4;

    /**
     * Checks the puck only in stage 1 while arcOffset is above -40. It splits by y: above 70 is
     * the top end, 750 and beyond is the bottom end, and anything between is tested against the
     * side boundaries. Every stage change is followed by a return, so a call makes at most one
     * change.
     */
    private void handleInput() {
        if (stage == 1 && arcOffset > -40) {
            if (puck.y < 70) {
                // Top goal mouth: x from 220 to 358 with y from 41 to 59. The puck stops and stage
                // 5 is set. The return skips the post and exit checks on the same frame.
                if (puck.y < 60 && puck.y > 40 && puck.x > 219 && puck.x < 359 && arcOffset > -40) {
                    if (stage == 1) {
                        homeScore++;
                    }
                    puck.speed = 0;
                    altThemeIndex = 0;
                    cursorState = 0;
                    stage = 5;
                    puck.restorePosition();
                    aimed = false;
                    animationTick = 0;
                    return;
                }
                // The puck has stopped inside the top band or crossed y 0. When team 1 had
                // possession this is a plain exit (stage 2), and exitSide defaults to 0 if no side
                // was recorded earlier.
                if (puck.speed == 0 || puck.y < 0) {
                    if (activeTeam == 1) {
                        puck.restorePosition();
                        if (puck.exitSide == -1) {
                            puck.exitSide = 0;
                        }

                        stage = 2;
                        players[cursor].speed = 0;
                        animationTick = 0;
                        return;
                    } else {
                        // exitSide at -1 means no side has been recorded yet. That case becomes a
                        // restart: pockets[1] goes to (289,75), the puck goes 6 below it, the
                        // chase point snaps onto the puck, every player calls resetToSaved, and
                        // stage 4 is set.
                        if (puck.exitSide == -1) {
                            activeIndex = -1;
                            pockets[1].x = 289;
                            pockets[1].y = 75;
                            puck.x = pockets[1].x;
                            puck.y = pockets[1].y + 6;
                            puck.restorePosition();
                            targetX = puck.x;
                            targetY = puck.y;
                            for (int i = 0; i < players.length; i++) {
                                players[i].resetToSaved();
                            }
                            animationTick = 0;
                            stage = 4;
                            return;
                        }
                        // exitSide was already set, for example by a side check on an earlier
                        // frame, so the first side recorded is kept and play goes to stage 2.
                        puck.restorePosition();
                        stage = 2;
                        players[cursor].speed = 0;
                        animationTick = 0;
                        return;

                    }
                } else if (puck.y > 40 && (puck.x <= 214 && puck.x >= 204 || puck.x >= 364 && puck.x <= 374)
                        && arcOffset > -35) {
                    // Post zones are x 204–214 or 364–374. A bounce happens only while the angle
                    // is above 180, where sin is negative and y is falling. Mirroring with 360 -
                    // angle flips the y direction and keeps x, so 250 becomes 110. Resetting
                    // origin, start and distance restarts the straight path from the impact point.
                    if (puck.angle > 180) {
                        // bounce off the post
                        puck.angle = 360 - puck.angle;
                        puck.originX = puck.startX = puck.x;
                        puck.originY = puck.startY = puck.y;
                        puck.distance = 0;
                        // Each post hit halves the value, so 8 becomes 4 and then 2. It reaches 0
                        // after enough hits.
                        cursorState >>= 1;
                        matchTime = cursorState;
                    }
                }

            } else if (puck.y >= 750) {
                // Bottom goal mouth: x from 215 to 363 with y from 751 to 764. It mirrors the
                // top-goal case, scoring for the other side and setting stage 6.
                if (puck.y < 765 && puck.y > 750 && puck.x > 214 && puck.x < 364 && arcOffset > -35) {
                    if (stage == 1) {
                        awayScore++;
                    }
                    puck.speed = 0;
                    altThemeIndex = 0;
                    cursorState = 0;
                    stage = 6;
                    puck.restorePosition();
                    aimed = false;
                    animationTick = 0;
                    return;
                }
                // Bottom-end exit once the puck stops or passes y 820. When team 0 had possession
                // it is a plain exit with exitSide defaulting to 1. Otherwise a restart sets
                // pockets[0] at (289,710), puts the puck 10 to its right, and sets stage 3.
                if (puck.speed == 0 || puck.y > 820) {
                    if (activeTeam == 0) {
                        puck.restorePosition();
                        if (puck.exitSide == -1) {
                            puck.exitSide = 1;
                        }
                        stage = 2;
                        players[cursor].speed = 0;
                        animationTick = 0;
                        return;
                    } else {
                        if (puck.exitSide == -1) {
                            activeIndex = -1;
                            pockets[0].x = 289;
                            pockets[0].y = 710;
                            puck.x = pockets[0].x + 10;
                            puck.y = pockets[0].y;
                            puck.restorePosition();
                            targetX = puck.x;
                            targetY = puck.y;
                            for (int i = 0; i < players.length; i++) {
                                players[i].resetToSaved();
                            }
                            animationTick = 0;
                            stage = 3;
                            return;
                        }
                        puck.restorePosition();
                        stage = 2;
                        players[cursor].speed = 0;
                        animationTick = 0;
                        return;

                    }

                } else if (puck.y < 765 && (puck.x <= 214 && puck.x >= 204 || puck.x >= 364 && puck.x <= 374)
                        && arcOffset > -35) {
                    // Bottom posts bounce only while the angle is below 180, with y rising toward
                    // the goal. The same 360 - angle mirror turns 70 into 290.
                    if (puck.angle < 180) {
                        // bounce off the post
                        puck.angle = 360 - puck.angle;
                        puck.originX = puck.startX = puck.x;
                        puck.originY = puck.startY = puck.y;
                        puck.distance = 0;
                        cursorState >>= 1;
                        matchTime = cursorState;
                    }
                }

            } else {
                // Between the ends, the puck's angle from (50,70) is compared with leftBound, and
                // its angle from (528,70) with rightBound. The first crossing records exitSide 3
                // (left) or 2 (right) while the puck is still moving. The stage changes only once
                // it stops or leaves x 0–578.
                int p = angleBetween(50, 70, puck.x, puck.y);
                if (p > leftBound) {
                    if (puck.exitSide == -1) {
                        puck.exitSide = 3;
                    }
                    if (puck.speed == 0 || puck.x < 0) {
                        puck.restorePosition();
                        stage = 2;
                        players[cursor].speed = 0;
                        animationTick = 0;
                        return;
                    }

                } else {
                    p = angleBetween(528, 70, puck.x, puck.y);
                    if (p < rightBound) {
                        if (puck.exitSide == -1) {
                            puck.exitSide = 2;
                        }
                        if (puck.speed == 0 || puck.x > 578) {
                            puck.restorePosition();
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
     * Maps each player's heading into a direction code in kind, using 45-degree sectors. With y
     * growing downward, the codes follow a phone keypad: 270→2 (up), 90→8 (down), 180→4, 0 or
     * 360→6, 225→1, 315→3, and 135→7. Shared boundary angles go to the earlier test, so 202 gives
     * 4 rather than 1.
     */
    private static void assignZones() {

        for (byte p = 0; p < players.length; p++) {
            if (players[p].angle >= 157 && players[p].angle <= 202) {
                players[p].kind = 4;

            } else if (players[p].angle >= 338 && players[p].angle <= 360
                    || players[p].angle >= 0 && players[p].angle <= 22) {
                players[p].kind = 6;

            } else if (players[p].angle >= 248 && players[p].angle <= 292) {
                players[p].kind = 2;

            } else if (players[p].angle >= 67 && players[p].angle <= 112) {
                players[p].kind = 8;

            } else if (players[p].angle >= 292 && players[p].angle <= 338) {
                players[p].kind = 3;
            } else if (players[p].angle >= 202 && players[p].angle <= 248) {
                players[p].kind = 1;
            } else if (players[p].angle >= 112 && players[p].angle <= 157) {
                players[p].kind = 7;
            } else {
                // Reached for headings from 23 to 66, so 45 gives 9 (down-right), and for any
                // angle outside 0–360.
                players[p].kind = 9;
            }
        }
    }

    /**
     * One simulation step for all players, followed by holder bookkeeping. Moving players predict
     * their next point, react to the first player they would hit, and advance. Stopped players
     * handle tackle lunges and knock-down recovery. Then the puck is carried, the pass target is
     * chosen, and the canAct countdown ticks. sortBalls should have filled dirs beforehand,
     * because handovers walk that order.
     */
    private void updateBalls() {
        for (byte p = 0; p < players.length; p++) {

            // Counts down on every frame whatever the player's state. The branches below act when
            // it reaches 0 or less.
            players[p].life--;

            // Non-cursor runners at speed 3 stop when their life expires and get 10 more frames.
            // Elsewhere, expiry is what triggers a stopped player's recovery.
            if (players[p].life <= 0 && p != cursor && players[p].speed == activeState) {
                players[p].markOrigin();
                players[p].life = 10;
                players[p].speed = 0;
            }

            if (players[p].speed > 0 && p != targetIndex) {
                if (stage > 0) {

                    // next position along the heading (fixed point, 14 bits)
                    int s = players[p].time + (players[p].speed << 1);
                    
                    // The lookahead distance s equals time plus twice the speed, so time 100 at
                    // speed 2 gives 104. The shift by 14 treats sin as scaled by 1<<14. At angle
                    // 90 the x step is 0 and y moves about 104 from originY.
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
                                && ((dist = integerSqrt((long) ((nx - players[q].x) * (nx - players[q].x)
                                                                 + (ny - players[q].y) * (ny - players[q].y)))) < 25 || p == activeIndex && p > 5 && dist < 45 + 
                                        difficulty * 10)) {
                            // headingDiff is how far the other player lies from p's heading,
                            // folded into 0–180. For example, headings 350 and 10 differ by 340,
                            // which folds to 20. Below 65 the other player is roughly ahead of p.
                            headingDiff = Math.abs(players[p].angle - angleBetween(players[p].x, players[p].y, players[q].x,
                                    players[q].y));
                            if (headingDiff > 180) {
                                headingDiff = 360 - headingDiff;
                            }
                            if (headingDiff < 65) {
                                backDiff = Math.abs(players[q].angle - angleBetween(players[q].x, players[q].y, players[p].x,
                                        players[p].y));
                                if (backDiff > 180) {
                                    backDiff = 360 - backDiff;
                                }
                                // Both players face each other within 65 degrees. Each turns 10
                                // degrees so they slide past, and p drops to bounceState. The
                                // cursor player turns only when very close: under 18 for p, or
                                // under 15 as the other player.
                                if (backDiff < 65) {
                                    players[q].markOrigin();
                                    if (q != cursor || dist < 15) {
                                        players[q].angle = (players[q].angle + 10) % 360;
                                    }
                                    players[p].markOrigin();
                                    players[p].speed = bounceState;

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
                                    players[p].speed = bounceState;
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
                                        players[q].speed = bounceState;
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
                // Jitter steps on even ticks only and wraps at jitterRange, which therefore must
                // be nonzero.
                if ((animationTick & 1) == 0) {
                    players[p].jitter = (players[p].jitter + 1) % players[p].jitterRange;
                }

            } else if (stage > 0) {
                if (players[p].life <= 0) {
                    // Knocked-down (-100), lunging (-75) or -25 players, and a stopped cursor
                    // player, get back up at bounceState once their life expires. The dead flag is
                    // set when this happens.
                    if (players[p].speed == -25 || players[p].speed == -75 || players[p].speed == -100 || p == cursor && players[p].speed <= 0) {
                        players[p].speed = bounceState;
                        players[p].dead = true;
                    }
                } else if (players[p].speed == -75) {
                    players[p].speed = modeOver;
                    players[p].advance();
                    players[p].speed = -75;
                    for (byte q = 0; q < players.length; q++) {
                        if (q != p
                                && integerSqrt((long) ((players[p].x - players[q].x) * (players[p].x - players[q].x)
                                                        + (players[p].y - players[q].y) * (players[p].y 
                                                        - players[q].y))) <= 10) {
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
                                puck.restorePosition();
                                puck.speed = players[p].life >> 1;
                                puck.angle = players[p].angle;

                                // Runs only while soundOn is set and the tackler's direction lies
                                // more than 90 degrees off the victim's heading. The code then
                                // rebuilds the formation around the puck.
                                if (soundOn
                                        && Math.abs(players[q].angle - angleBetween(players[q].x, players[q].y,
                                                players[p].x, players[p].y)) > 90) {
                                    players[cursor].speed = 0;
                                    int sx;

                                    // sx is the first slot for the defending line, 20 left of the
                                    // puck and no smaller than 50. A puck at x 300 gives slots at
                                    // 280, 300 and 320.
                                    if ((sx = puck.x - 20) < 50) {
                                        sx = 50;
                                    } else if (sx + 60 > 528) {
                                        sx = 528;
                                    }
                                    byte placed = 0;
                                    animationTick = 0;

                                    // Walks players in dirs order, nearest first when sortBalls
                                    // ran in stage 1. In each team branch, the first player of the
                                    // team now in possession found while stage is 1 becomes the
                                    // holder. Moving stage to 8 or 7 keeps any later player from
                                    // also taking the puck.
                                    for (byte q2 = 0; q2 < players.length; q2++) {
                                        if (activeTeam == 0) {
                                            // Team 0 gained possession. The inner zone is x
                                            // 145–433 below y 645. Once animationTick is set to 1
                                            // by the holder pick, later iterations stay in this
                                            // branch.
                                            if (puck.x > 144 && puck.x < 434 && (puck.y > 645 || animationTick == 1)) {
                             
                                                if (dirs[q2] > 5) {
                                                    if (stage == 1) {
                                                        activeIndex = (byte) dirs[q2];
                                                        // The holder is placed at (289,605) facing 90. The
                                                        // puck is set 13 along that heading and 10 lower,
                                                        // and pockets[0] is recentred.
                                                        players[activeIndex].x = 289;
                                                        players[activeIndex].y = 605;
                                                        players[activeIndex].markOrigin();
                                                        players[activeIndex].angle = 90;

                                                        puck.x = players[activeIndex].x + (13 * sin(90 - players[activeIndex].angle) >> 14);
                                                        puck.y = players[activeIndex].y + 10 + (13 * sin(players[activeIndex].angle) >> 14);
                                                        puck.restorePosition();
                                                        puck.angle = players[activeIndex].angle;
                                                        players[activeIndex].markOrigin();
                                                        players[activeIndex].speed = 0;

                                                        pockets[0].x = 289;
                                                        pockets[0].markOrigin();
                                                        animationTick = 1;
                                                        stage = 8;
                                                    } else {
                                                        // Other players are pulled up to at most 820 -
                                                        // screenHeight, minus 15 per position in the order,
                                                        // so the fourth entry at the default height lands at
                                                        // 535.
                                                        if (players[dirs[q2]].y > 820 - screenHeight) {
                                                            players[dirs[q2]].y = 820 - screenHeight - q2 * 15;
                                                            players[dirs[q2]].markOrigin();
                                                        }
                                                    }
                                                } else {
                                                    if (players[dirs[q2]].y > 820 - screenHeight) {
                                                        players[dirs[q2]].y = 820 - screenHeight - q2 * 15;
                                                        players[dirs[q2]].markOrigin();
                                                    }
                                                }

                                            } else {

                                                // Outside the zone, the holder takes the puck where
                                                // it stands. Up to three players of the other group
                                                // line up 20 apart, 50 below the puck, facing 270,
                                                // and the loop stops after the third.
                                                if (dirs[q2] > 5) {
                                                    if (stage == 1) {
                                                        activeIndex = (byte) dirs[q2];
                                                        players[activeIndex].angle = 90;

                                                        puck.x = players[activeIndex].x + (13 * sin(90 - players[activeIndex].angle) >> 14);
                                                        puck.y = players[activeIndex].y + 10 + (13 * sin(players[activeIndex].angle) >> 14);
                                                        puck.restorePosition();
                                                        puck.angle = players[activeIndex].angle;
                                                        players[activeIndex].markOrigin();
                                                        players[activeIndex].speed = 0;
                                                        animationTick = 0;
                                                        stage = 8;
                                                    }

                                                } else {

                                                    if (placed < 3) {
                                                        players[dirs[q2]].x = sx;
                                                        players[dirs[q2]].y = puck.y + 50;
                                                        players[dirs[q2]].angle = 270;
                                                        players[dirs[q2]].markOrigin();
                                                        players[dirs[q2]].speed = 0;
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
                                            // cursor also becomes the holder, pockets[1] is
                                            // recentred, and stage 7 is set.
                                            if (puck.x > 138 && puck.x < 440 && (puck.y < 175 || animationTick == 1)) {
                                                if (dirs[q2] < 6) {
                                                    if (stage == 1) {
                                                        cursor = activeIndex = (byte) dirs[q2];
                                                        players[activeIndex].x = 289;
                                                        players[activeIndex].y = 190;
                                                        players[activeIndex].markOrigin();
                                                        players[activeIndex].angle = 270;

                                                        puck.x = players[activeIndex].x + (13 * sin(90 - players[activeIndex].angle) >> 14);
                                                        puck.y = players[activeIndex].y + 10 + (13 * sin(players[activeIndex].angle) >> 14);
                                                        puck.restorePosition();
                                                        puck.angle = players[activeIndex].angle;
                                                        players[activeIndex].markOrigin();
                                                        players[activeIndex].speed = 0;

                                                        pockets[1].x = 289;

                                                        pockets[1].markOrigin();
                                                        animationTick = 1;
                                                        stage = 7;
                                                    } else {
                                                        // Players are pushed down to at least screenHeight
                                                        // plus 15 per position in the order, which spreads
                                                        // them below the top area.
                                                        if (players[dirs[q2]].y < screenHeight) {
                                                            players[dirs[q2]].y = screenHeight + q2 * 15;
                                                            players[dirs[q2]].markOrigin();
                                                        }
                                                    }
                                                } else {
                                                    if (players[dirs[q2]].y < screenHeight) {
                                                        players[dirs[q2]].y = screenHeight + q2 * 15;
                                                        players[dirs[q2]].markOrigin();
                                                    }
                                                }
                                            } else {
                                                if (dirs[q2] < 6) {
                                                    if (stage == 1) {
                                                        cursor = activeIndex = (byte) dirs[q2];

                                                        players[activeIndex].angle = 270;

                                                        puck.x = players[activeIndex].x + (13 * sin(90 - players[activeIndex].angle) >> 14);
                                                        puck.y = players[activeIndex].y + 10 + (13 * sin(players[activeIndex].angle) >> 14);
                                                        puck.restorePosition();
                                                        puck.angle = players[activeIndex].angle;
                                                        players[activeIndex].markOrigin();
                                                        players[activeIndex].speed = 0;

                                                        animationTick = 0;
                                                        stage = 7;
                                                    }

                                                } else if (placed < 3) {
                                                    players[dirs[q2]].x = sx;
                                                    players[dirs[q2]].y = puck.y - 50;
                                                    players[dirs[q2]].angle = 90;
                                                    players[dirs[q2]].markOrigin();
                                                    players[dirs[q2]].speed = 0;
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
            puck.x = players[activeIndex].x + (13 * sin(90 - players[activeIndex].angle) >> 14);
            puck.y = players[activeIndex].y + 10 + (13 * sin(players[activeIndex].angle) >> 14);
            puck.restorePosition();
            puck.angle = players[activeIndex].angle;
            int heading = angleBetween(targetX, targetY, puck.x, puck.y);
            if (distanceAtAngle(targetX, targetY, puck.x, puck.y, heading) > 2) {
                targetX += 2 * sin(90 - heading) >> 14;
                targetY += 2 * sin(heading) >> 14;
            }

            // The puck cycles through frames 0–5 on every frame when the holder runs at speed 3 or
            // more, and on even ticks otherwise.
            if (players[activeIndex].speed >= activeState || (animationTick & 1) == 0) {
                puck.frame = (puck.frame + 1) % 6;
            }

            // For a team-0 holder, picks the teammate with the smallest distances[] value lying
            // within 90 degrees of the heading. Since min starts at 820, values of 820 or more are
            // never chosen.
            if (activeIndex < 6) {
                int min = 820;
                controlledIndex = -1;

                for (byte p = 0; p < 6; p++) {
                    if (p != activeIndex && distances[p] < min
                    && Math.abs(players[activeIndex].angle - angleBetween(players[activeIndex].x, players[activeIndex].y,
                                        players[p].x, players[p].y)) < 90) {
                        controlledIndex = p;
                        min = distances[p];
                    }
                }
               
            }
        }

        // Pocket jitter is cleared on even ticks, so it can be nonzero for at most one odd frame.
        if ((animationTick & 1) == 0) {
            pockets[1].jitter = 0;
            pockets[0].jitter = 0;
        }

        if (!canAct) {
            countdown++;

            if ((countdown & 0xff) == 0) {
                canAct = true;
                countdown = 30;
            }
        }
    }

    /**
     * Two exchange sorts over the shared arrays. The swaps use add and subtract instead of a
     * temporary, which still works when the sums overflow int. Equal keys are never swapped. For y
     * values [30,10,20], drawOrder ends as [1,2,0].
     */
    private static void sortBalls() {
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

        // dirs is filled with 0, 1, 2 and so on, and is sorted by distances[] only in stage 1. In
        // other stages the handover loop walks players in plain index order.
        for (int i = 0; i < sortKeys.length; i++) {
            sortKeys[i] = distances[i];
            dirs[i] = i;
        }

        if (stage == 1) {
            for (int i = 0; i < sortKeys.length; i++) {
                for (int z = i + 1; z < sortKeys.length; z++) {
                    if (sortKeys[i] > sortKeys[z]) {
                        sortKeys[i] += sortKeys[z];
                        sortKeys[z] = sortKeys[i] - sortKeys[z];
                        sortKeys[i] -= sortKeys[z];

                        dirs[i] += dirs[z];
                        dirs[z] = dirs[i] - dirs[z];
                        dirs[i] -= dirs[z];

                    }
                }
            }
        }

    }

    /**
     * Scripted sequence chosen by animationTick. Below 500, players run timed legs. From 500 to
     * 549 the puck rolls to a fixed spot. From 550 on, player 4 or 10 runs and then receives the
     * puck. cursorState is cleared on every call.
     */
    private static void updatePhase() {
        cursorState = 0;
        if (animationTick < 500) {
            for (byte p = 0; p < players.length; p++) {
                if (players[p].speed > 0) {
                    // Phase 0 means the second leg has not begun. After time passes 176, the
                    // player turns toward its destination, marks its origin, and stores the
                    // remaining distance in phase as the leg's end time.
                    if (players[p].phase == 0) {
                        if (players[p].time > 176) {
                            players[p].angle = angleBetween(players[p].x, players[p].y, players[p].destX, players[p].destY);
                            players[p].markOrigin();
                            players[p].phase = distanceAtAngle(players[p].x, players[p].y, players[p].destX, players[p].destY,
                                    players[p].angle);
                        }
                    } else {
                        // When the leg is complete, the player calls resetToSaved, stops, and
                        // faces the point (289,410).
                        if (players[p].time >= players[p].phase) {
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
            if (puck.x > 293) {
                puck.distance += puck.speed;
                puck.x = puck.originX + (puck.distance * sin(90 - puck.angle) >> 14);
                puck.y = puck.originY + (puck.distance * sin(puck.angle) >> 14);
                if (activeIndex == -1) {
                    puck.frame = (puck.frame + 1) % 6;
                }
                animationTick = 500;
                return;
            } else {
                puck.x = 293;
                puck.y = 410;
                puck.restorePosition();
                return;
            }

        } else {
            cursor = 4;
            controlledIndex = 5;
            if (activeIndex == -1) {
                // After tick 570 with no holder, player 4 or 10 (chosen by eventType) takes the
                // puck, which is placed 13 ahead of it, and both scripted players stop.
                if (animationTick > 570) {
                    if (eventType == 0) {
                        activeIndex = 4;

                    } else {
                        activeIndex = 10;

                    }
                    puck.x = players[activeIndex].x + (13 * sin(90 - players[activeIndex].angle) >> 14);
                    puck.y = players[activeIndex].y + 10 + (13 * sin(players[activeIndex].angle) >> 14);
                    puck.restorePosition();
                    puck.angle = players[activeIndex].angle;
                    Projectile projectile = players[4];
                    players[10].speed = 0;
                    projectile.speed = 0;
                } else {
                    // From 550 to 570 the chosen player runs at bounceState. It advances only in
                    // stage 10, and its jitter steps on even ticks.
                    if (eventType == 0) {

                        players[4].speed = bounceState;
                        if (stage == 10) {
                            players[4].advance();
                            if ((animationTick & 1) == 0) {
                                players[4].jitter = (players[4].jitter + 1) % players[4].jitterRange;
                                return;
                            }
                        }

                    } else if (eventType == 1) {
                        players[10].speed = bounceState;
                        if (stage == 10) {
                            players[10].advance();
                            if ((animationTick & 1) == 0) {
                                players[10].jitter = (players[10].jitter + 1) % players[10].jitterRange;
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

}
