/*
 * Draws two canvas screens: an end-of-match result overlay and a pair of formation stat panels.
 * Both methods only read shared static state (camera offset, canvas size, menuY, ballTargetX,
 * labels, scores, playerAttr), so that state must be filled before painting, and each method
 * restores the clip or translation it changes.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable
{
    public static Random rGen;
    public static int canvasWidth = 320;
    public static int canvasHeight = 240;
    public static int cameraX;
    public static int cameraY;
    public static int gameStage = 0;
    private Image imgArrow;
    private static int[] playerAttr;
    private static StringBuffer homeLabel;
    private static StringBuffer awayLabel;
    private static StringBuffer[] formationNames;
    private static int homeScore;
    private static int awayScore;
    public static int[] ballTargetX;
    public static int[] menuY;
    private StringBuffer[] buttonLabels = new StringBuffer[2];

    // End-of-match overlay: both labels and scores, "TIMES UP", "GAME OVER",
    // the won/lose/drawn message and the first button label in the corner.
    private void drawResultPanel(final Graphics g) {
        // The clip is reset to the camera viewport here and again before the text, because the
        // arrow draws narrow it to 19x13 and text drawn afterwards would otherwise be cut off.
        g.setClip(cameraX, cameraY, canvasWidth, canvasHeight);
        g.setColor(11739431);
        // The outer band is 80 tall from two pixels above menuY[0], and the inner fill is 76 tall,
        // which leaves a two-pixel strip above and below.
        g.fillRect(cameraX - 10, menuY[0] - 2, canvasWidth + 10, 80);
        g.setColor(16777215);
        g.fillRect(cameraX, menuY[0], canvasWidth, 76);
        g.setClip(cameraX + 33, menuY[0] + 28, 19, 13);
        g.drawImage(this.imgArrow, cameraX + 33, menuY[0] + 28, 20);
        // The right clip window sits 19 pixels right of where the image is drawn, so it shows the
        // image's columns 19 to 37 rather than its first 19. With cameraX 0 and width 320, the
        // clip starts at 269 and the image at 250.
        g.setClip(cameraX + canvasWidth - 51, menuY[0] + 28, 19, 13);
        g.drawImage(this.imgArrow, cameraX + canvasWidth - 51 - 19, menuY[0] + 28, 20);
        g.setClip(cameraX, cameraY, canvasWidth, canvasHeight);
        drawSmallText(homeLabel.toString(), g, cameraX + 32, menuY[0] + 32 + 14);
        drawSmallText(awayLabel.toString(), g, cameraX + canvasWidth - 52, menuY[0] + 32 + 14);
        drawSmallText("" + homeScore, g, cameraX + 33 + 25, menuY[0] + 32 + 4);
        drawSmallText("" + awayScore, g, cameraX + canvasWidth - 51 - 19 - 4, menuY[0] + 32 + 4);
        drawSmallText("TIMES UP", g, ballTargetX[0], cameraY + (canvasHeight >> 1) - 15);
        // Subtraction binds before the shift, so this centres a 59-wide span: with width 320 the x
        // is (320-59)>>1 = 130.
        drawSmallText("GAME OVER", g, cameraX + (canvasWidth - 59 >> 1), menuY[0] + 37);
        // Equal scores fall through to "Drawn", which is shifted six pixels right of the other
        // outcomes.
        if (homeScore > awayScore) {
            drawSmallText("You Won", g, ballTargetX[1], cameraY + (canvasHeight >> 1) + 15);
        }
        else if (homeScore < awayScore) {
            drawSmallText("You Lose", g, ballTargetX[1], cameraY + (canvasHeight >> 1) + 15);
        }
        else {
            drawSmallText("Drawn", g, ballTargetX[1] + 6, cameraY + (canvasHeight >> 1) + 15);
        }
        // The buttonLabels array starts with null entries, so index 0 must be set before this
        // runs.
        drawSmallText(this.buttonLabels[0].toString(), g, cameraX + 3, cameraY + canvasHeight - 10);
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
            // playerAttr holds three values per formation, DIFF, ATT and POW at b*3, b*3+1 and
            // b*3+2. Each value is used directly as a bar width in pixels, and a value of 34
            // reaches the right edge of the 35-wide track.
            g.fillRect(56, 99, playerAttr[b * 3], 3);
            g.setColor(16646144);
            g.fillRect(56, 109, playerAttr[b * 3 + 1], 3);
            g.setColor(183548);
            g.fillRect(56, 119, playerAttr[b * 3 + 2], 3);
            g.translate(-(b * 125), 0);
        }
    }

}
