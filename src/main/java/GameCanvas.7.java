/*
 * Drives the turn logic of a two-sided unit game whose shared state sits mostly in static fields:
 * players holds both sides (indices below 6 and from 6 up, side = index / 6), aimer is the shared
 * aim point, and pockets are capture spots. updateTurn acts only in stage 1. It scans for a unit
 * flagged by an earlier order and either hands it the active role or releases the role to the
 * aimer, then checks whether the aimer has entered a pocket and moves to stage 3 or 4. placeUnits
 * gives the active role to the other side, places that unit according to aimer.selected and turns
 * everyone toward the new aim point. moveUnits then issues timed orders, through angle, speed and
 * life, to every unit that is neither active nor the cursor.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

    /**
     * Source of every random choice here; Math.abs(random.nextInt() % n) gives 0..n-1, and
     * random.nextInt() % n alone gives -(n-1)..n-1, which is used as a signed jitter.
     */
    public static Random random;
    /**
     * updateTurn calls processTick directly when this is 53, and sets it to 50 itself before
     * calling processTick on the opposing side's charge path.
     */
    private static int currentFrame = 0;
    public static int screenWidth = 320;
    public static int screenHeight = 240;
    public static int waveTicks;
    /**
     * updateTurn does nothing unless this is 1; a pocket capture sets it to 3 or 4 (pocket index +
     * 3).
     */
    private static int stage;
    public static int selectedMenuItem = 0;
    public static long elapsedTime2;
    public Image backgroundImage;
    public Image frameImage;
    public Image spriteImage;
    public Image iconImage;
    public static int difficulty;
    public static int level;
    public Image logoImage;
    public Image fontImage;
    /**
     * Angle in degrees along which placeUnits puts the new active unit from the corner point (50,
     * 70) when aimer.selected is 3; rightBound plays the same role from (528, 70) for selected 2.
     */
    private int leftBound;
    private int rightBound;
    private static int animationTick;
    /**
     * Copies of the aimer position taken after a placement or a pocket capture; targetY is set in
     * the same places.
     */
    private static int targetX;
    private static int targetY;
    /**
     * Visiting order for moveUnits; each entry is an index into players, and it decides which two
     * units of each side count as the first two and get direct orders.
     */
    public static int[] dirs;
    /**
     * Per-unit values used when choosing a target: placeUnits picks the smallest one below 820,
     * updateTurn the largest one above 0.
     */
    public static int[] distances;
    /**
     * Side (0 or 1) of the last unit given the active role; placeUnits hands the role to the
     * opposite side, so it expects 0 or 1 here.
     */
    private static int activeTeam = -1;
    /**
     * Index of the unit the active unit aims at, or -1 when none was chosen.
     */
    private static int targetIndex = -1;
    /**
     * Index of the unit holding the active role, or -1 when none does; values below 6 mean side 0
     * and 6 up mean side 1.
     */
    public static int activeIndex = -1;
    private static byte chargeState;
    private static int matchTime;
    /**
     * updateTurn runs its handover scan when this is 0, or when it equals 20% or 10% of matchTime
     * in integer arithmetic.
     */
    public static int cursorState;
    private static int arcAmplitude;
    /**
     * Compared with thresholds that widen with difficulty, both for the side-1 decision in
     * updateTurn and for pocket capture.
     */
    private static int arcOffset;
    /**
     * Both sides in one array; loops over players.length >> 1 cover side 0, and loops starting at
     * 6 cover side 1, so the code relies on 6 units per side.
     */
    public static Projectile[] players;
    /**
     * Only pockets 0 and 1 can ever capture the aimer; updateTurn tests every entry, but the
     * direction check accepts no other index.
     */
    public static Projectile[] pockets;
    /**
     * Shared aim point; its x and y, selected, state and spareX are read and written by all three
     * methods.
     */
    public static PlayerState aimer;
    private boolean aimed;
    public static int cursor = -1;
    public static int altThemeIndex;
    /**
     * Default speed for ordinary orders and also the divisor that turns a patrol distance into a
     * life count, so it must not be 0.
     */
    public static byte bounceState = 2;
    /**
     * Speed used for the long runs that moveUnits orders while side 0 holds the active role.
     */
    private static byte activeState = 3;

    /**
     * Handles handover of the active role in stage 1. It finds the first flagged unit in the scan
     * range and gives it the role, or releases the role to the aimer when that unit has speed -75.
     * It then checks every pocket against the aimer and ends the stage on the first capture.
     */
    private void updateTurn() {
        int bestDistance;

        // Everything here, including the pocket check, is skipped outside stage 1.
        if (stage == 1) {
            // Integer division sets the trigger points; with matchTime 150 the scan runs when
            // cursorState is 0, 15 or 30, or when it is positive and arcAmplitude is below 5.
            if (cursorState == 0 || (cursorState > 0 && arcAmplitude < 5)
                    || matchTime * 20 / 100 == cursorState
                    || matchTime * 10 / 100 == cursorState) {
                // No active unit: scan both sides from index 0 and take the first flagged one.
                if (activeIndex == -1) {
                    byte side = 0;
                    while (side < players.length) {
                        // Only a unit whose dead flag is set (moveUnits sets it with every new
                        // order) and whose hitsPlayer() is true is considered; every other unit is
                        // skipped.
                        if (!players[side].dead || !players[side].hitsPlayer()) {
                            side++;
                            continue;
                        }
                        // Speed -75 selects the release path: no unit becomes active; the aimer
                        // restores its position and takes the unit's heading, and the unit's life
                        // sets aimer.state.
                        if (players[side].speed == -75) {
                            aimer.restorePosition();
                            // Half the life, capped at 5; a life of 14 gives 7, which becomes 5.
                            aimer.state = players[side].life >> 1;
                            if (aimer.state > 5) {
                                aimer.state = 5;
                            }
                            aimer.spareX = players[side].angle;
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
                            players[activeIndex].speed = bounceState;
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
                                // 0..180: 200 becomes 290 and then stays, and 300 becomes (300 +
                                // 90) % 360 = 30. Note that 200 + 90 = 290 still lies above 180.
                                if (players[activeIndex].angle < 270) {
                                    players[activeIndex].angle = players[activeIndex].angle + 90;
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
                            // A side-0 active unit also becomes the cursor, which moveUnits skips
                            // and placeUnits later parks.
                            if (activeIndex < 6) {
                                cursor = side;
                                // Advances one tick at once, but only when the frame counter is
                                // exactly 53.
                                if (currentFrame == 53) {
                                    processTick();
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
                                    // Despite the name, this loop covers side 1 (index 6 up), the
                                    // same side as the active unit.
                                    for (byte opponent = 6; opponent < players.length; opponent++) {
                                        if (opponent == activeIndex
                                                || players[opponent].y <= players[activeIndex].y
                                                || distances[opponent] <= bestDistance) {
                                            continue;
                                        }
                                        bestDistance = distances[opponent];
                                        targetIndex = opponent;
                                    }
                                    // When such a unit exists, the active unit aims 20 below it,
                                    // hands the heading to the aimer and finishes its turn; with
                                    // no candidate nothing else happens here.
                                    if (targetIndex >= 0) {
                                        aimer.spareX = angleBetween(players[activeIndex].x,
                                                players[activeIndex].y, players[targetIndex].x,
                                                players[targetIndex].y + 20);
                                        players[activeIndex].angle = aimer.spareX;
                                        finishPlayerTurn();
                                        aimed = true;
                                    }
                                } else {
                                    // Reached at y 410 or lower down: the side-1 unit charges
                                    // instead, with frame 50, a theme index of 12..16, and an
                                    // immediate tick.
                                    chargeState = 2;
                                    currentFrame = 50;
                                    altThemeIndex = 12 + Math.abs(random.nextInt() % 5);
                                    processTick();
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
                        if (!players[side].dead || !players[side].hitsPlayer()) {
                            side++;
                            continue;
                        }
                        // Release path: the side-0 holder stops with life 15 and a cleared flag,
                        // no unit is active, and the aimer takes the flagged unit's state and
                        // heading; unlike the path above, aimer.state is not capped here.
                        if (players[side].speed == -75) {
                            players[activeIndex].markOrigin();
                            players[activeIndex].speed = 0;
                            players[activeIndex].life = 15;
                            players[activeIndex].dead = false;
                            activeTeam = 1;
                            activeIndex = -1;
                            aimer.restorePosition();
                            aimer.state = players[side].life >> 1;
                            aimer.spareX = players[side].angle;
                        } else {
                            // Handover: the old holder keeps moving at default speed with its flag
                            // cleared, and the side-1 unit becomes active.
                            players[activeIndex].markOrigin();
                            players[activeIndex].speed = bounceState;
                            players[activeIndex].life = 15;
                            players[activeIndex].dead = false;
                            activeIndex = side;
                            activeTeam = 1;
                            players[activeIndex].rearm();
                            players[activeIndex].speed = bounceState;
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
                        if (!players[enemy].dead || !players[enemy].hitsPlayer()) {
                            continue;
                        }
                        if (players[enemy].speed == -75) {
                            players[activeIndex].markOrigin();
                            players[activeIndex].speed = 0;
                            players[activeIndex].life = 15;
                            players[activeIndex].dead = false;
                            activeTeam = 0;
                            activeIndex = -1;
                            aimer.restorePosition();
                            aimer.state = players[enemy].life >> 1;
                            // Any value above 4 is set to 3, so a life of 10 gives 5 and then 3;
                            // values up to 4 stay.
                            if (aimer.state > 4) {
                                aimer.state = 3;
                            }
                            aimer.spareX = players[enemy].angle;
                        } else {
                            // Handover to side 0: the new unit also becomes the cursor, and unlike
                            // side 1 its heading is left unchanged and rearm() is not called.
                            players[activeIndex].markOrigin();
                            players[activeIndex].speed = bounceState;
                            players[activeIndex].life = 15;
                            players[activeIndex].dead = false;
                            activeIndex = enemy;
                            cursor = enemy;
                            activeTeam = 0;
                            players[activeIndex].markOrigin();
                            players[activeIndex].speed = bounceState;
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
            for (byte pocket = 0; pocket < pockets.length; pocket++) {
                // A pocket qualifies only with life 0 or less, on screen, and on the right side of
                // the aimer (pocket 0 below aimer.y + 15, pocket 1 above aimer.y - 10). The aimer
                // must also lie in a window that widens with difficulty: with difficulty 2, x
                // within 19 and y within 35 of pocket.y + 12, and arcOffset above -39.
                if (pockets[pocket].life > 0 || !pockets[pocket].isOnScreen()
                        || !(pocket == 0 && aimer.y + 15 > pockets[pocket].y
                        || pocket == 1 && aimer.y - 10 < pockets[pocket].y)
                        || Math.abs(pockets[pocket].x - aimer.x) >= 15 + (GameCanvas.difficulty << 1)
                        || Math.abs(pockets[pocket].y + 12 - aimer.y) >= 25 + GameCanvas.difficulty * 5
                        || arcOffset <= -35 - (difficulty << 1)) {
                    continue;
                }
                // A low arcOffset (-39..-31 at difficulty 2) first pulls the pocket to the aimer's
                // height.
                if (arcOffset < -30) {
                    pockets[pocket].y = aimer.y;
                }
                // The aimer is moved to a fixed point inside the pocket, and that point is
                // recorded as the new target.
                aimer.x = pockets[pocket].x + 10;
                aimer.y = pockets[pocket].y + 6;
                aimer.restorePosition();
                targetX = aimer.x;
                targetY = aimer.y;
                // Pocket 0 leads to stage 3, pocket 1 to stage 4; the tick counters are cleared
                // for that stage.
                stage = pocket + 3;
                chargeState = 0;
                altThemeIndex = 0;
                animationTick = 0;
                // Returning skips the remaining pockets, so at most one capture happens per call.
                return;
            }
        }
    }

    /**
     * Passes the active role to the side opposite activeTeam and places the new unit according to
     * aimer.selected. It picks a same-side target, pushes nearby opponents aside, and turns every
     * other unit toward the new aim point. Both cursor and the result of the target search must be
     * valid indices, because they are used without checks.
     */
    private void placeUnits() {
        int bestDistance;
        int side;
        // Cleared first so the side search below can tell whether any unit was on screen.
        activeIndex = -1;
        // Keeps the aimer inside the vertical range 70..750 before anything is placed from it.
        if (aimer.y > 750) {
            aimer.y = 750;
        } else if (aimer.y < 70) {
            aimer.y = 70;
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
        if (aimer.selected > 1) {
            players[activeIndex].speed = -50;
        } else {
            players[activeIndex].speed = 0;
        }
        players[activeIndex].jitter = 0;
        // sin() results are fixed point, hence the >> 14
        if (aimer.selected == 3) {
            // Selection 3 keeps the aimer's distance from the corner (50, 70) but swaps its
            // direction for leftBound; sin(90 - a) serves as cos a. With distance 100 and
            // leftBound 60, sin(30) is about 8192 at this scale, so x = 50 + 50 + 2 = 102, and y
            // is about 70 + 86 = 156.
            side = distanceAtAngle(50, 70, aimer.x, aimer.y,
                    angleBetween(50, 70, aimer.x, aimer.y));
            players[activeIndex].x = 50 + (side * sin(90 - leftBound) >> 14) + 2;
            players[activeIndex].y = 70 + (side * sin(leftBound) >> 14);
            aimer.x = players[activeIndex].x + 5;
            aimer.y = players[activeIndex].y;
        } else if (aimer.selected == 2) {
            // Mirror of selection 3 from the corner (528, 70) using rightBound, with the aimer 5
            // to the left of the unit instead of 5 to the right.
            side = distanceAtAngle(528, 70, aimer.x, aimer.y,
                    angleBetween(528, 70, aimer.x, aimer.y));
            players[activeIndex].x = 528 + (side * sin(90 - rightBound) >> 14) - 2;
            players[activeIndex].y = 70 + (side * sin(rightBound) >> 14);
            aimer.x = players[activeIndex].x - 5;
            aimer.y = players[activeIndex].y;
        } else if (aimer.selected == 0) {
            // Selection 0 uses a fixed top spot; 289 is the midpoint of 50 and 528, so the aimer's
            // half of the field picks the left (60, 80) or right (518, 80) spot.
            if (aimer.x < 289) {
                players[activeIndex].x = 60;
                players[activeIndex].y = 80;
            } else {
                players[activeIndex].x = 518;
                players[activeIndex].y = 80;
            }
        } else if (aimer.selected == 1) {
            // Selection 1 uses a fixed bottom spot, (40, 740) or (538, 740), chosen by the same
            // midpoint test.
            if (aimer.x < 289) {
                players[activeIndex].x = 40;
                players[activeIndex].y = 740;
            } else {
                players[activeIndex].x = 538;
                players[activeIndex].y = 740;
            }
        }
        aimer.restorePosition();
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
                if (integerSqrt((long) ((players[activeIndex].x - players[enemy].x)
                        * (players[activeIndex].x - players[enemy].x)
                        + (players[activeIndex].y - players[enemy].y)
                        * (players[activeIndex].y - players[enemy].y))) < 35) {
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
                if (integerSqrt((long) ((players[activeIndex].x - players[enemy].x)
                        * (players[activeIndex].x - players[enemy].x)
                        + (players[activeIndex].y - players[enemy].y)
                        * (players[activeIndex].y - players[enemy].y))) < 35) {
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
        if (aimer.selected < 2) {
            aimer.x = players[activeIndex].x
                    + (13 * sin(90 - players[activeIndex].angle) >> 14);
            aimer.y = players[activeIndex].y + 10
                    + (13 * sin(players[activeIndex].angle) >> 14);
        }
        aimer.restorePosition();
        aimer.spareX = players[activeIndex].angle;
        // All other units are rearmed and turned toward the final aimer position.
        for (int unit = 0; unit < players.length; unit++) {
            if (unit != activeIndex) {
                players[unit].rearm();
                players[unit].angle = angleBetween(players[unit].x, players[unit].y,
                        aimer.x, aimer.y);
            }
        }
        targetX = aimer.x;
        targetY = aimer.y;
    }

    // The first two units of each side in dirs order get active orders,
    // the others walk back and forth between their two anchor points.
    private static void moveUnits() {
        // Count how many side-0 and side-1 units have had direct orders in this pass; only the
        // first two of each side, in dirs order, get them.
        byte movedNear = 0;
        byte movedFar = 0;
        int aimX = 0;
        int aimY = 0;
        // A 35-long vector along the active heading, measured from the origin rather than from the
        // active unit; it stays (0, 0) when no unit is active.
        if (activeIndex >= 0) {
            aimX = 35 * sin(90 - players[activeIndex].angle) >> 14;
            aimY = 35 * sin(players[activeIndex].angle) >> 14;
        }
        // Visiting order follows dirs, so reordering dirs changes which units count as the first
        // two.
        for (byte unit = 0; unit < players.length; unit++) {
            // The active unit and the cursor unit never get orders here.
            if (dirs[unit] == activeIndex || dirs[unit] == cursor) {
                continue;
            }
            int target;
            // Side 0 (indices below 6).
            if (dirs[unit] < 6) {
                // Beyond the first two: a side-0 unit gets new orders only once its life has
                // reached 0 or below.
                if (movedNear >= 2) {
                    if (players[dirs[unit]].life <= 0) {
                        // On screen, the unit stops and faces the aimer for 5, with the order flag
                        // set.
                        if (players[dirs[unit]].isOnScreen()) {
                            players[dirs[unit]].rearm();
                            players[dirs[unit]].angle = angleBetween(players[dirs[unit]].x,
                                    players[dirs[unit]].y, aimer.x, aimer.y);
                            players[dirs[unit]].speed = 0;
                            players[dirs[unit]].life = 5;
                            players[dirs[unit]].dead = true;
                        } else {
                            // Off screen, the unit patrols between its position and its anchor: it
                            // heads toward the anchor, or heads away from it if it already faced
                            // the anchor.
                            players[dirs[unit]].rearm();
                            target = angleBetween(players[dirs[unit]].x, players[dirs[unit]].y,
                                    players[dirs[unit]].anchorX, players[dirs[unit]].anchorY);
                            if (players[dirs[unit]].angle == target) {
                                players[dirs[unit]].angle = angleBetween(players[dirs[unit]].anchorX,
                                        players[dirs[unit]].anchorY, players[dirs[unit]].x,
                                        players[dirs[unit]].y);
                                // Life is the leg distance divided by the default speed: distance
                                // 36 at speed 2 gives 18, which the cap below cuts to 10.
                                players[dirs[unit]].life = distanceAtAngle(
                                        players[dirs[unit]].anchorX, players[dirs[unit]].anchorY,
                                        players[dirs[unit]].x, players[dirs[unit]].y,
                                        players[dirs[unit]].angle) / bounceState;
                            } else {
                                players[dirs[unit]].angle = target;
                                players[dirs[unit]].life = distanceAtAngle(
                                        players[dirs[unit]].x, players[dirs[unit]].y,
                                        players[dirs[unit]].anchorX, players[dirs[unit]].anchorY,
                                        players[dirs[unit]].angle) / bounceState;
                            }
                            if (players[dirs[unit]].life > 10) {
                                players[dirs[unit]].life = 10;
                            }
                            // Legs worth less than 3 are not walked; the unit waits with speed 0
                            // until its life runs out again.
                            if (players[dirs[unit]].life < 3) {
                                players[dirs[unit]].speed = 0;
                            } else {
                                players[dirs[unit]].speed = bounceState;
                            }
                        }
                    }
                } else {
                    movedNear++;
                    // No active unit: each of the two either heads straight for the aimer or for a
                    // point up to 49 to either side of it, for 20 at default speed.
                    if (activeIndex == -1) {
                        if (players[dirs[unit]].life <= 0) {
                            switch (Math.abs(random.nextInt()) % 2) {
                                case 0:
                                    players[dirs[unit]].angle = angleBetween(players[dirs[unit]].x,
                                            players[dirs[unit]].y, aimer.x, aimer.y);
                                    break;
                                case 1:
                                    players[dirs[unit]].angle = angleBetween(players[dirs[unit]].x,
                                            players[dirs[unit]].y,
                                            aimer.x + random.nextInt() % 50, aimer.y);
                                    break;
                            }
                            players[dirs[unit]].rearm();
                            players[dirs[unit]].speed = bounceState;
                            players[dirs[unit]].life = 20;
                            players[dirs[unit]].dead = true;
                        }
                    } else if (activeIndex > 5) {
                        // Side 1 is active: on expiry, 2 in 20 head for the aim vector shifted
                        // down half a screen, 2 in 20 do the same with up to 19 of sideways
                        // jitter, and the other 16 head for the aimer for a shorter 7.
                        if (players[dirs[unit]].life <= 0) {
                            switch (Math.abs(random.nextInt() % 20)) {
                                case 0:
                                case 1:
                                    players[dirs[unit]].angle = angleBetween(
                                            players[dirs[unit]].x, players[dirs[unit]].y,
                                            aimX, aimY + (screenHeight >> 1));
                                    players[dirs[unit]].life = 10;
                                    break;
                                case 2:
                                case 3:
                                    players[dirs[unit]].angle = angleBetween(
                                            players[dirs[unit]].x, players[dirs[unit]].y,
                                            aimX + random.nextInt() % 20, aimY + (screenHeight >> 1));
                                    players[dirs[unit]].life = 10;
                                    break;
                                default:
                                    players[dirs[unit]].angle = angleBetween(
                                            players[dirs[unit]].x, players[dirs[unit]].y,
                                            aimer.x, aimer.y);
                                    players[dirs[unit]].life = 7;
                                    break;
                            }
                            players[dirs[unit]].rearm();
                            players[dirs[unit]].speed = bounceState;
                            players[dirs[unit]].dead = true;
                        }
                    } else if (activeIndex >= 0 && players[dirs[unit]].life <= 0) {
                        // Side 0 is active: each expiry starts a long run of 35 at activeState
                        // speed toward a point offset from the active unit.
                        switch (Math.abs(random.nextInt() % 10)) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                // 4 in 10: with a 240-high screen, a unit below y 480 runs toward
                                // a point 80 (a quarter of the width) to one side of the active
                                // unit and 240 or 270 above it.
                                if (players[dirs[unit]].y > screenHeight + screenHeight) {
                                    // The sideways offset goes against the aimer's half: to the
                                    // left when the aimer is right of the midpoint 289, to the
                                    // right otherwise.
                                    if (aimer.x > 289) {
                                        players[dirs[unit]].angle = angleBetween(
                                                players[dirs[unit]].x, players[dirs[unit]].y,
                                                players[activeIndex].x - (screenWidth >> 1 >> 1),
                                                players[activeIndex].y - screenHeight);
                                    } else {
                                        players[dirs[unit]].angle = angleBetween(
                                                players[dirs[unit]].x, players[dirs[unit]].y,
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
                                if (players[dirs[unit]].y < 820 - screenHeight) {
                                    if (aimer.x > 289) {
                                        players[dirs[unit]].angle = angleBetween(
                                                players[dirs[unit]].x, players[dirs[unit]].y,
                                                players[activeIndex].x - (screenWidth >> 1 >> 1),
                                                players[activeIndex].y + screenHeight);
                                    } else {
                                        players[dirs[unit]].angle = angleBetween(
                                                players[dirs[unit]].x, players[dirs[unit]].y,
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
                                if (players[dirs[unit]].y > screenHeight + 100) {
                                    if (aimer.x > 289) {
                                        players[dirs[unit]].angle = angleBetween(
                                                players[dirs[unit]].x, players[dirs[unit]].y,
                                                players[activeIndex].x - (screenWidth >> 1 >> 1),
                                                players[activeIndex].y - (screenHeight - 20));
                                    } else {
                                        players[dirs[unit]].angle = angleBetween(
                                                players[dirs[unit]].x, players[dirs[unit]].y,
                                                players[activeIndex].x + (screenWidth >> 1 >> 1),
                                                players[activeIndex].y - (screenHeight - 30));
                                    }
                                }
                                break;
                        }
                        // Applied in every case, so a unit that failed its position test keeps its
                        // old heading but still starts a 35-long run.
                        players[dirs[unit]].rearm();
                        players[dirs[unit]].speed = activeState;
                        players[dirs[unit]].life = 35;
                        players[dirs[unit]].dead = true;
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
                    if (players[dirs[unit]].life <= 0) {
                        switch (Math.abs(random.nextInt()) % 2) {
                            case 0:
                                players[dirs[unit]].angle = angleBetween(players[dirs[unit]].x,
                                        players[dirs[unit]].y, aimer.x, aimer.y);
                                break;
                            case 1:
                                players[dirs[unit]].angle = angleBetween(players[dirs[unit]].x,
                                        players[dirs[unit]].y,
                                        aimer.x + random.nextInt() % 50, aimer.y);
                                break;
                        }
                        players[dirs[unit]].rearm();
                        players[dirs[unit]].speed = bounceState;
                        players[dirs[unit]].life = 20;
                        players[dirs[unit]].dead = true;
                    }
                } else if (activeIndex > 5) {
                    // Side 1 is active: unlike side 0, a failed position test here stops the unit
                    // instead of leaving its heading unchanged.
                    if (players[dirs[unit]].life <= 0) {
                        switch (Math.abs(random.nextInt() % 10)) {
                            case 0:
                            case 1:
                                // 2 in 10: with width 320 and difficulty 1, the point lies 270 to
                                // the left or 240 to the right of the active unit and screenHeight
                                // + 30 above it; the offset grows by 20 per difficulty step.
                                if (players[dirs[unit]].y > screenHeight + 100) {
                                    if (aimer.x > 289) {
                                        players[dirs[unit]].angle = angleBetween(
                                                players[dirs[unit]].x, players[dirs[unit]].y,
                                                players[activeIndex].x - (screenWidth - 70 + difficulty * 20),
                                                players[activeIndex].y - (screenHeight + 30));
                                    } else {
                                        players[dirs[unit]].angle = angleBetween(
                                                players[dirs[unit]].x, players[dirs[unit]].y,
                                                players[activeIndex].x + (screenWidth - 100 + difficulty * 20),
                                                players[activeIndex].y - (screenHeight + 30));
                                    }
                                    players[dirs[unit]].speed = activeState;
                                } else {
                                    players[dirs[unit]].speed = 0;
                                }
                                break;
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                // 4 in 10: a unit above y 620 heads below the active unit, with
                                // the smaller offset (240 at width 320 and difficulty 1) on both
                                // sides.
                                if (players[dirs[unit]].y < 620) {
                                    if (aimer.x > 289) {
                                        players[dirs[unit]].angle = angleBetween(
                                                players[dirs[unit]].x, players[dirs[unit]].y,
                                                players[activeIndex].x - (screenWidth - 100 + difficulty * 20),
                                                players[activeIndex].y + (screenHeight + 30));
                                    } else {
                                        players[dirs[unit]].angle = angleBetween(
                                                players[dirs[unit]].x, players[dirs[unit]].y,
                                                players[activeIndex].x + (screenWidth - 100 + difficulty * 20),
                                                players[activeIndex].y + (screenHeight + 30));
                                    }
                                    players[dirs[unit]].speed = activeState;
                                } else {
                                    players[dirs[unit]].speed = 0;
                                }
                                break;
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                                // 4 in 10: same depth as above, but the leftward offset is the
                                // larger one (270 at width 320 and difficulty 1).
                                if (players[dirs[unit]].y < 620) {
                                    if (aimer.x > 289) {
                                        players[dirs[unit]].angle = angleBetween(
                                                players[dirs[unit]].x, players[dirs[unit]].y,
                                                players[activeIndex].x - (screenWidth - 70 + difficulty * 20),
                                                players[activeIndex].y + (screenHeight + 30));
                                    } else {
                                        players[dirs[unit]].angle = angleBetween(
                                                players[dirs[unit]].x, players[dirs[unit]].y,
                                                players[activeIndex].x + (screenWidth - 100 + difficulty * 20),
                                                players[activeIndex].y + (screenHeight + 30));
                                    }
                                    players[dirs[unit]].speed = activeState;
                                } else {
                                    players[dirs[unit]].speed = 0;
                                }
                                break;
                        }
                        // Speed was set inside the switch; every branch renews the life to 35 and
                        // sets the order flag.
                        players[dirs[unit]].rearm();
                        players[dirs[unit]].life = 35;
                        players[dirs[unit]].dead = true;
                    }
                } else if (activeIndex >= 0 && players[dirs[unit]].life <= 0) {
                    // Side 0 is active: 2 in 10 head for the aim vector point for 15, 2 in 10 for
                    // that point with up to 49 of jitter for 10, and the rest head for the aimer
                    // for 15.
                    switch (Math.abs(random.nextInt() % 10)) {
                        case 0:
                        case 1:
                            players[dirs[unit]].angle = angleBetween(players[dirs[unit]].x,
                                    players[dirs[unit]].y, aimX, aimY);
                            players[dirs[unit]].life = 15;
                            break;
                        case 2:
                        case 3:
                            players[dirs[unit]].angle = angleBetween(players[dirs[unit]].x,
                                    players[dirs[unit]].y,
                                    aimX + random.nextInt() % 50, aimY);
                            players[dirs[unit]].life = 10;
                            break;
                        default:
                            players[dirs[unit]].angle = angleBetween(players[dirs[unit]].x,
                                    players[dirs[unit]].y, aimer.x, aimer.y);
                            players[dirs[unit]].life = 15;
                            break;
                    }
                    players[dirs[unit]].rearm();
                    players[dirs[unit]].speed = bounceState;
                    players[dirs[unit]].dead = true;
                }
            } else if (players[dirs[unit]].life <= 0) {
                // Remaining side-1 units: on screen they stop for 5 and keep their heading, unlike
                // side 0, which turns them toward the aimer.
                if (players[dirs[unit]].isOnScreen()) {
                    players[dirs[unit]].rearm();
                    players[dirs[unit]].speed = 0;
                    players[dirs[unit]].life = 5;
                    players[dirs[unit]].dead = true;
                } else {
                    players[dirs[unit]].rearm();
                    // Off-screen side-1 units patrol like side 0, heading toward the anchor or
                    // reversing once they face it.
                    target = angleBetween(players[dirs[unit]].x, players[dirs[unit]].y,
                            players[dirs[unit]].anchorX, players[dirs[unit]].anchorY);
                    if (players[dirs[unit]].angle == target) {
                        players[dirs[unit]].angle = angleBetween(players[dirs[unit]].anchorX,
                                players[dirs[unit]].anchorY, players[dirs[unit]].x,
                                players[dirs[unit]].y);
                        players[dirs[unit]].life = distanceAtAngle(
                                players[dirs[unit]].anchorX, players[dirs[unit]].anchorY,
                                players[dirs[unit]].x, players[dirs[unit]].y,
                                players[dirs[unit]].angle) / bounceState;
                    } else {
                        players[dirs[unit]].angle = target;
                        players[dirs[unit]].life = distanceAtAngle(
                                players[dirs[unit]].x, players[dirs[unit]].y,
                                players[dirs[unit]].anchorX, players[dirs[unit]].anchorY,
                                players[dirs[unit]].angle) / bounceState;
                    }
                    // There is no cap of 10 here, so a 36-long leg at speed 2 keeps its full life
                    // of 18.
                    if (players[dirs[unit]].life < 3) {
                        players[dirs[unit]].speed = 0;
                    } else {
                        players[dirs[unit]].speed = bounceState;
                    }
                }
            }
        }
    }
}
