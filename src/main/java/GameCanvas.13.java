/*
 * Draws a scrolling football pitch and turns device key events into one pending command code that
 * the game reads later. drawFrame uses cameraX and cameraY, the top-left corner of the visible
 * world area, to tile the grass and to draw only the line markings, banners and goal sprites near
 * that view. keyPressed stores a code in currentFrame only while it is zero, and keyReleased or
 * hideNotify change or clear it. sin, cos, angleBetween, integerSqrt and distanceAtAngle are
 * integer helpers that use degrees and lookup tables, so no floating point is needed.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameCanvas extends Canvas implements Runnable {
    public static Random random;
    /**
     * Stored in currentFrame for the select key, and compared against the absolute key code
     * because soft-key codes are often negative.
     */
    private static int selectCommand = 6;
    private static int endFrame = 7;
    /**
     * The pending command code, where 0 means none; keyPressed ignores new presses until this is
     * cleared back to 0.
     */
    private static int currentFrame = 0;
    /**
     * Logical play-area size in pixels, used for tiling, clipping, edge thresholds and centring
     * inside the real canvas.
     */
    public static int screenWidth = 320;
    public static int screenHeight = 240;
    public static int cameraX;
    public static int cameraY;
    private static int canvasWidth;
    private static int canvasHeight;
    /**
     * Offsets that centre the logical screen inside the canvas, recomputed by sizeChanged.
     */
    private static int offsetX;
    private static int offsetY;
    private static int stage;
    public static int screenState = 0;
    private static int gameState = 0;
    public static long elapsedTime2;
    public Image ballShadow;
    public Sprite footerSprite;
    public Sprite goalSprite;
    /**
     * Set to 2 by keyReleased when it was 1, which keeps the pending command alive through that
     * release.
     */
    private static byte chargeState;
    public static Projectile[] players;
    /**
     * Index into players of the selected one; a negative value means none is selected, and
     * keyReleased then skips the speed change.
     */
    public static int cursor = -1;
    public static byte bounceState = 2;
    private static byte activeState = 3;

    private void drawFrame(Graphics graphics) {
        // Snaps the camera down to the 32-pixel tile grid, so cameraX 70 gives baseX 64; the two
        // extra rows and columns cover the partial tiles at both edges.
        int baseX = (cameraX / 32) << 5;
        int baseY = (cameraY / 32) << 5;
        int rowCount = (screenHeight / 32) + 2;
        int colCount = (screenWidth / 32) + 2;
        for (int row = 0; row < rowCount; row++) {
            for (int col = 0; col < colCount; col++) {
                // Anchor 20 is TOP|LEFT, so each tile's corner sits on the grid point.
                graphics.drawImage(ballShadow, baseX + (col << 5), baseY + (row << 5), 20);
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
            goalSprite.setTransform(0);
            goalSprite.setPosition(209, 20);
            goalSprite.paint(graphics);
            goalSprite.setTransform(2);
            goalSprite.setPosition(289, 20);
            goalSprite.paint(graphics);
        }
    }

    private void drawFooter(Graphics graphics) {
        footerSprite.setTransform(2);
        footerSprite.setPosition(206, 709);
        footerSprite.paint(graphics);
        footerSprite.setTransform(0);
        footerSprite.setPosition(289, 709);
        footerSprite.paint(graphics);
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
                // forward through cosineTable until the ratio no longer exceeds the entry.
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
                while (ratio > cosineTable[index]) {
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

    // Integer square root by Newton's iteration.
    private static int integerSqrt(long value) {
        if (value < 0L) {
            return 0;
        }
        // Negative input returns 0, and inputs below 3 return 1 without iterating.
        if (value < 3L) {
            return 1;
        }
        long valueMinusOne;
        valueMinusOne = value - 1L;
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
            if (currentFrame != 0) {
                return;
            }
            // Select and end are matched on the absolute key code, or on the alternative codes 21
            // and 22.
            if (Math.abs(keyCode) != selectCommand && Math.abs(keyCode) != 21) {
                if (Math.abs(keyCode) == endFrame || Math.abs(keyCode) == 22) {
                    currentFrame = endFrame;
                    return;
                }
                // Key 0 leaves the loop and the method without storing anything.
                if (keyCode == 48) {
                    break;
                }
                if (keyCode == 49) {
                    currentFrame = 49;
                    return;
                }
                // Digits store their own codes, and some letter codes, in upper and lower case,
                // map to the same digit, so 'T' and 't' act like 2.
                if (keyCode == 50 || keyCode == 84 || keyCode == 116) {
                    currentFrame = 50;
                    return;
                }
                if (keyCode == 51) {
                    currentFrame = 51;
                    return;
                }
                if (keyCode == 52 || keyCode == 70 || keyCode == 102) {
                    currentFrame = 52;
                    return;
                }
                if (keyCode == 53 || keyCode == 103 || keyCode == 71 || keyCode == 103) {
                    currentFrame = 53;
                    return;
                }
                if (keyCode == 54 || keyCode == 72 || keyCode == 104) {
                    currentFrame = 54;
                    return;
                }
                if (keyCode == 55) {
                    currentFrame = 55;
                    return;
                }
                if (keyCode == 56 || keyCode == 66 || keyCode == 98) {
                    currentFrame = 56;
                    return;
                }
                if (keyCode == 57) {
                    currentFrame = 57;
                    return;
                }
                if (keyCode == 42 || keyCode == 85 || keyCode == 117) {
                    currentFrame = 42;
                    return;
                }
                if (keyCode == 35 || keyCode == 74 || keyCode == 106) {
                    currentFrame = 35;
                    return;
                }
                // Other keys go through the game action: UP, LEFT, RIGHT and DOWN recurse with 2,
                // 4, 6 and 8; this works because currentFrame is still 0. FIRE loops again as key
                // 5.
                switch (getGameAction(keyCode)) {
                    case 1:
                        keyPressed(50);
                        return;
                    case 2:
                        keyPressed(52);
                        return;
                    case 5:
                        keyPressed(54);
                        return;
                    case 6:
                        keyPressed(56);
                        return;
                    case 8:
                        keyCode = 53;
                        continue;
                }
                return;
            }
            currentFrame = selectCommand;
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
                    currentFrame = 0;
                }
                // If a player is selected and its speed equals activeState (3), the release sets
                // it to bounceState (2).
                if (cursor < 0 || players[cursor].speed != activeState) {
                    return;
                }
                players[cursor].speed = bounceState;
                return;
            default:
                // In all other states, releasing a key clears the pending command, so a command
                // lasts only while its key is held.
                currentFrame = 0;
        }
    }

    protected final void keyRepeated(int keyCode) {
        if (currentFrame != 0) {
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
            currentFrame = selectCommand;
        }
    }
}
