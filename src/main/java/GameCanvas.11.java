/*
 * Renders every screen of a football match game on a MIDP Canvas from shared static state. paint
 * first chooses by gameState (loading, splash, menus, paused, match), then by screenState inside
 * the menus, or by stage and eventType inside the match; most timing effects are keyed to
 * animationTick. Every layout is drawn against a fixed 320x240 logical screen, which offsetX and
 * offsetY place on the real canvas. The match view adds a second translation by the camera, so
 * drawing there uses world coordinates. Sprite sheets are read by clipping to one cell and drawing
 * the whole image shifted so that cell lands in the clip.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameCanvas extends Canvas implements Runnable {

public static Random random;
/**
 * During the BLOCK prompt (stage 15, eventType 1), a value of 52 fills the left number box black
 * and 54 fills the right one.
 */
private static int currentFrame = 0;
/**
 * Logical screen size that every layout is drawn against; the canvas is cleared with canvasWidth
 * and canvasHeight, and the logical screen is placed at offsetX, offsetY inside it.
 */
public static int screenWidth   = 320;
public static int screenHeight  = 240;
/**
 * Top-left of the visible window in match world coordinates; the match view translates by its
 * negative, so overlays add cameraX and cameraY to stay fixed on screen.
 */
public static int cameraX;
public static int cameraY;
private static int canvasWidth;
private static int canvasHeight;
private static int offsetX;
private static int offsetY;
/**
 * Selects the match overlay in paint: 0 plain play, 1 countdown bar, 5 and 6 blinking score, 7 and
 * 8 FOUL, 9 half-time banner, 10 NEXT HALF, 15 set-piece events.
 */
private static int stage;
/**
 * Sub-screen inside gameState 2: 0 main menu, 1 chosen teams, 2 team picker, 4 options, 5 help, 6
 * about, 7 and 8 kit choice.
 */
public static int screenState = 0;
/**
 * Top-level mode for paint: 0 loading, 1 splash, 2 menus, 3 and 5 match, 4 pause strip; 5 also
 * brings up the result panel.
 */
private static int gameState   = 0;
/**
 * Read two ways: as the fill width in pixels of the 156-pixel loading bar, and as seconds for the
 * match clock, where 125 shows 02:05.
 */
public static long    elapsedTime2;
private Image backgroundImage;
public  Image logoImage;
public  Image backdrop;
public  Image arrowImage2;
public  Image cacheImage;
private Image arrowImage;
private Image[][] keyImages;
/**
 * Index of the strip taken from the five-strip backdrop image on the first options row, so it is
 * expected to be 0 to 4.
 */
public static int     difficulty;
/**
 * Match-length choice on the options screen: 0, 1 and 2 print 5, 10 and 20 MIN; any other value
 * prints nothing.
 */
public static int     difficultyIndex;
private static boolean soundOn;
private static boolean bonusTimeGranted;
private static StringBuffer[] teamNames;
private static StringBuffer helpBuffer;
private static StringBuffer awayName;
/**
 * Number of rows in the penalty table; the layout is sized for 10, and each row fewer shortens the
 * table by 17 pixels.
 */
private static int   homeGoals   = 0;
/**
 * A set bit s marks the home kick of row s in the penalty table with sprite frame 1; a clear bit
 * draws a short dash.
 */
private static int   fouls       = 0;
/**
 * Same as fouls for the away column, using sprite frame 2.
 */
private static int   awayKickMask= 0;
public  Image   buttonImage;
public  Image   cursorImage;
public  Image   actionIcon;
public  Sprite  cursorSprite;
private static int  animationTick;
/**
 * Chooses the stage 15 overlay: 0 shoot, 1 block, 3, 33, 4 and 44 kick results, 5 shootout table,
 * -1 kick-count chooser.
 */
private static byte eventType;
private static int  homeScore;
private static int  awayScore;
/**
 * x positions of the two flags on the chosen-teams screen; during the shoot prompt, index 0 also
 * drives the aim marker.
 */
public  static int[] ballTargetX;
/**
 * Width in pixels of the green bar inside a 30-pixel frame in stage 1, so 30 is a full bar; the
 * kick-count chooser prints it as a number.
 */
private static int countdown    = 30;
/**
 * Only the speed of entries 0 and 6 is read here, to show the shoot and block prompts while that
 * speed is not above 0.
 */
public  static Projectile[] players;
/**
 * Multi-use index: own flag cell in the grid, selected row on the options and kick screens, scroll
 * step on help, and home kit on the kit screen.
 */
public static int     cursor = -1;
/**
 * Partner of cursor: opponent flag cell (negative while none is chosen), away kit index, and fill
 * width of the shot bar.
 */
public static int     altThemeIndex;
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
private boolean hintVisible;
private boolean canAct       = true;
/**
 * Soft-key labels: index 0 is drawn at the bottom left and index 1 at the bottom right.
 */
private StringBuffer[] buttonLabels  = new StringBuffer[2];
private Image loadingBackground;
public  Image ballImage;
private Image loadingBallImage;
private Image loadingFrame;
private boolean     dirty;
private MenuButton  menuItem1;
private MenuButton  helpButton;
private MenuButton  helpItem;
private MenuButton  aboutItem;
private MenuButton  exitItem;
private MenuButton  backButton;
/**
 * Which main-menu item, 0 to 4, is redrawn highlighted.
 */
private int menuIndex;
private Image nameImage;
private Image aboutImage;
/**
 * True until the menus are first painted; it picks the image-backed loading screen over the green
 * one used when loading is shown again later.
 */
private boolean     introActive  = true;
private Image helpImage;
private Image menuBackground;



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
            if (introActive) g.drawImage(backgroundImage, 0, 0, 20);
            else { g.setColor(0x6AA32D); g.fillRect(0, 0, screenWidth, screenHeight); }
            if (introActive) {
                // Shift by (40, -40), so the 156-pixel track starts at x 80, screen y 232, with
                // elapsedTime2 pixels filled red.
                g.translate(0, -40); g.translate(40, 0);
                g.setColor(0x585858);   g.fillRect(40, 272, 156, 7);
                g.setColor(0xFF0000);   g.fillRect(40, 272, (int) elapsedTime2, 7);
            }
            if (!introActive) {
                // Same shift with the track at screen y 205; the x part is taken back before the
                // frame and ball, leaving only the 40-pixel lift.
                g.translate(0, -40); g.translate(40, 0);
                g.setColor(0x585858); g.fillRect(40, 245, 156, 7);
                g.setColor(0xFF0000);   g.fillRect(40, 245, (int) elapsedTime2, 7);
                g.translate(-40, 0);
                g.drawImage(loadingFrame, screenWidth >> 1, 217, 3);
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
            } else g.drawImage(backgroundImage, 0, 0, 20);
            break;
        case 2:
            // Reaching the menus ends the intro, so any later return to gameState 0 shows the
            // green loading screen.
            introActive = false;
            if (logoImage != null) {
                g.drawImage(logoImage, 0, 0, 20);
                // Once the logo is painting, the background image is no longer drawn here, so its
                // reference is dropped.
                if (backgroundImage != null) backgroundImage = null;
            }
            switch (screenState) {
                case 0:
                    g.drawImage(nameImage, 5, 39, 20);
                    // Positions are reset on every paint, with each item 40 pixels below the one
                    // before, from y 35 down to y 195.
                    menuItem1.setPosition(214, 35);
                    helpButton.setPosition(221, menuItem1.y + 40);
                    helpItem.setPosition(236, helpButton.y + 40);
                    aboutItem.setPosition(230, helpItem.y + 40);
                    exitItem.setPosition(239, aboutItem.y + 40);
                    menuItem1.paintPressed(g);
                    helpButton.paintPressed(g);
                    helpItem.paintPressed(g);
                    aboutItem.paintPressed(g);
                    exitItem.paintPressed(g);
                    // The item at menuIndex is painted again with imageIndex 1, then set back to
                    // 0, so the highlight lasts only for this frame; an item whose imageIndex is
                    // not 0 keeps its own look.
                    switch (menuIndex) {
                        case 0: if (menuItem1.imageIndex == 0) { menuItem1.imageIndex = 1; menuItem1.paintPressed(g); menuItem1.imageIndex = 0; } break;
                        case 1: if (helpButton.imageIndex == 0) { helpButton.imageIndex = 1; helpButton.paintPressed(g); helpButton.imageIndex = 0; } break;
                        case 2: if (helpItem.imageIndex == 0) { helpItem.imageIndex = 1; helpItem.paintPressed(g); helpItem.imageIndex = 0; } break;
                        case 3: if (aboutItem.imageIndex == 0) { aboutItem.imageIndex = 1; aboutItem.paintPressed(g); aboutItem.imageIndex = 0; } break;
                        case 4: if (exitItem.imageIndex == 0) { exitItem.imageIndex = 1; exitItem.paintPressed(g); exitItem.imageIndex = 0; } break;
                    }
                    break;
                case 1:
                    drawMenuText("SELECTED TEAMS", g, 87, 40, 0);
                    backButton.paintNormal(g);
                    // Net shift (40, 30) for the formation panels, then back to (40, -20) for the
                    // ball and the rest of this screen.
                    g.translate(40, -20); g.translate(0, 50);
                    drawFormationPanels(g);
                    g.translate(0, -50); g.drawImage(ballImage, 120, 133, 3);
                    // White name strip starting at x -40, which is screen x 0, and 360 pixels
                    // wide.
                    g.setColor(0xFFFFFF); g.fillRect(-40, 197, 360, 10);
                    drawSmallText(teamNames[0].toString(), g, 16,  200);
                    drawSmallText(teamNames[1].toString(), g, 141, 200);
                    // cacheImage is read as a grid of 19x13 cells, eight per row: cell cursor is
                    // column cursor % 8, row cursor >> 3. For cursor 10 the sheet is drawn 38 left
                    // and 13 up, so column 2, row 1 lands in the clip.
                    g.setClip(ballTargetX[0], 112, 19, 13); g.drawImage(cacheImage, ballTargetX[0] - cursor % 8 * 19, 112 - (cursor >> 3) * 13, 20);
                    // The backing behind the name is 8 pixels per character and starts 3 pixels
                    // before the text.
                    g.setClip(0, 0, screenWidth, screenHeight); g.setColor(0xFFFFFF); g.fillRect(ballTargetX[0] + 30 - 3, 112, helpBuffer.length() << 3, 10);
                    drawSmallText(helpBuffer.toString(), g, ballTargetX[0] + 30, 115);
                    g.setClip(ballTargetX[1], 112, 19, 13); g.drawImage(cacheImage, ballTargetX[1] - altThemeIndex % 8 * 19, 112 - (altThemeIndex >> 3) * 13, 20);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    drawSmallText(awayName.toString(), g, ballTargetX[1] + 30, 115);
                    // Undo the (40, -20) shift.
                    g.translate(-40, 20);
                    break;
                case 2:
                    drawMenuText("TEAM SELECTION", g, 90, 3, 0);
                    backButton.paintNormal(g);
                    // Shift (40, -30) for the panels and ball, then 18 more up for the selection
                    // box and grid.
                    g.translate(40, -30);
                    drawFormationPanels(g);
                    g.drawImage(ballImage, 120, 90, 3);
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
                                g.setClip(25 + c * 24, 187 + r * 18, 19, 13);
                                g.drawImage(cacheImage, 24 + c * 24 - c * 19, 187 + r * 18 - r * 13, 20);
                            } else {
                                g.setClip(27 + c * 24, 187 + r * 18, 19, 13);
                                g.drawImage(cacheImage, 27 + c * 24 - c * 19, 187 + r * 18 - r * 13, 20);
                            }
                        } else {
                            g.setClip(26 + c * 24, 187 + r * 18, 19, 13);
                            g.drawImage(cacheImage, 26 + c * 24 - c * 19, 187 + r * 18 - r * 13, 20);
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
                    g.setClip(25, 62, 19, 13); g.drawImage(cacheImage, 25 - cursor % 8 * 19, 62 - (cursor >> 3) * 13, 20);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    if (altThemeIndex >= 0) {
                        g.setClip(150, 62, 19, 13); g.drawImage(cacheImage, 150 - altThemeIndex % 8 * 19, 62 - (altThemeIndex >> 3) * 13, 20);
                        g.setClip(0, 0, screenWidth, screenHeight);
                    } else drawSmallText("?", g, 155, 66);
                    drawSmallText(helpBuffer.toString(), g, 55, 65);
                    drawSmallText(awayName.toString(), g, 180, 65);
                    // Undo the (40, -30) shift.
                    g.translate(-40, 30);
                    break;
                case 4: // Options
                    g.drawImage(menuBackground, canvasWidth / 2, 40, 3);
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
                    // arrowImage2 holds two 5-pixel-wide glyphs side by side: the clip at 139
                    // shows the first, and drawing at 195 under a clip at 200 shows the second.
                    // Both mark row cursor, 24 pixels per row.
                    g.setClip(139, 126 + cursor * 24, 5, 8); g.drawImage(arrowImage2, 139, 126 + cursor * 24, 20);
                    g.setClip(200, 126 + cursor * 24, 5, 8); g.drawImage(arrowImage2, 195, 126 + cursor * 24, 20);
                    // backdrop is split into five equal strips, and the strip at index difficulty
                    // is shown. With a 100-pixel-tall image, difficulty 2 draws it at 126 - 40, so
                    // rows 40 to 59 fill the window.
                    g.setClip(152, 126, backdrop.getWidth(), backdrop.getHeight() / 5); g.drawImage(backdrop, 152, 126 - difficulty * (backdrop.getHeight() / 5), 20);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    switch (difficultyIndex) {
                        case 0: drawSmallText("5 MIN",  g, 155, 151); break;
                        case 1: drawSmallText("10 MIN", g, 153, 151); break;
                        case 2: drawSmallText("20 MIN", g, 152, 151); break;
                    }
                    // The sound row and the last row use strip 3 when their flag is set and strip
                    // 4 when it is clear.
                    if (soundOn) { g.setClip(152, 174, backdrop.getWidth(), backdrop.getHeight() / 5); g.drawImage(backdrop, 152, 174 - 3 * (backdrop.getHeight() / 5), 20); }
                    else         { g.setClip(152, 174, backdrop.getWidth(), backdrop.getHeight() / 5); g.drawImage(backdrop, 152, 174 - 4 * (backdrop.getHeight() / 5), 20); }
                    if (bonusTimeGranted) { g.setClip(152, 198, backdrop.getWidth(), backdrop.getHeight() / 5); g.drawImage(backdrop, 152, 198 - 3 * (backdrop.getHeight() / 5), 20); }
                    else                 { g.setClip(152, 198, backdrop.getWidth(), backdrop.getHeight() / 5); g.drawImage(backdrop, 152, 198 - 4 * (backdrop.getHeight() / 5), 20); }
                    // Undo the (41, -18) shift before drawing the back button.
                    g.translate(-41, 18);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    backButton.paintNormal(g);
                    break;
                case 5: // Help / instructions
                    g.drawImage(helpImage, canvasWidth / 2, 35, 3);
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
                    backButton.paintNormal(g);
                    break;
                case 6: // About
                    g.drawImage(aboutImage, screenWidth >> 1, screenHeight >> 1, 3);
                    backButton.paintNormal(g);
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
                    g.setClip(18,  138, 5, 8); g.drawImage(arrowImage2, 18,  138, 20);
                    g.setClip(221, 138, 5, 8); g.drawImage(arrowImage2, 216, 138, 20);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    // keyImages[0] is indexed by cursor for the player's side and keyImages[1] by
                    // altThemeIndex for the other side.
                    if (cursor >= 0 && cursor < 2) {
                        g.drawImage(keyImages[0][cursor],  67,  132, 20);
                        g.drawImage(keyImages[1][altThemeIndex], 160, 132, 20);
                    }
                    g.drawImage(ballImage, 109, 139, 20);
                    g.setColor(0xE4F0DC); g.fillRoundRect(35, 180, 173, 21, 6, 10);
                    g.setColor(0x224314); g.drawRoundRect(35, 180, 173, 21, 6, 10);
                    g.setColor(0xACCF95); g.fillRect(38, 183, 167, 15);
                    g.setColor(0x7F9D6B); g.drawRect(38, 183, 167, 15);
                    // arrowImage holds two 19x13 cells side by side; drawing 19 pixels left of the
                    // clip shows the second. The first goes with helpBuffer and homeScore and the
                    // second with awayName and awayScore, here and in the match view.
                    g.setClip(42,  108, 19, 13); g.drawImage(arrowImage, 42,  108, 20);
                    g.setClip(132, 108, 19, 13); g.drawImage(arrowImage, 113, 108, 20);
                    g.setClip(0, 0, screenWidth, screenHeight);
                    drawSmallText(helpBuffer.toString(), g, 72,  111);
                    drawSmallText(awayName.toString(), g, 162, 111);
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
            drawFrame(g);
            // The clip is set again after drawFrame so drawScene starts from the same window.
            g.setClip(cameraX, cameraY, screenWidth, screenHeight);
            drawScene(g);
            // The footer is drawn only once cameraY + 120 passes 410, that is, cameraY above 290.
            if (cameraY + 120 > 410) drawFooter(g);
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
                        // its place when hintVisible is set.
                        if (animationTick < 500) drawSmallText(buttonLabels[0].toString(), g, cameraX + 3, cameraY + screenHeight - 10);
                        else if (hintVisible)    drawRadar(g);
                        drawSmallText(buttonLabels[1].toString(), g, cameraX + screenWidth - 12, cameraY + screenHeight - 10);
                    }
                    break;
                case 1:
                    if (hintVisible) drawRadar(g);
                    if (canAct) {
                        // Countdown bar: a green fill of countdown pixels inside a 30-pixel frame,
                        // with the fill edge outlined too.
                        g.setColor(0xFF00);  g.fillRect(cameraX + 91 + 13, cameraY + 307, countdown, 8);
                        g.setColor(0);       g.drawRect(cameraX + 91 + 13, cameraY + 307, 30, 8);
                        g.drawRect(cameraX + 91 + 13, cameraY + 307, countdown, 8);
                    }
                    if (gameState == 3) g.drawImage(actionIcon, cameraX + 10, cameraY + screenHeight - 15, 20);
                    else if (gameState == 5) drawResultPanel(g);
                    break;
                case 5: case 6: // score display; the count of the side given by the stage blinks
                    drawSmallText("CONTINUE", g, cameraX + 3, cameraY + screenHeight - 15);
                    // This score display uses fixed world coordinates around x 247 to 332 and y
                    // 361 to 422, so it is seen only when the camera covers that spot.
                    g.drawImage(buttonImage, 289, 405, 3); g.setColor(0xFFFFFF); g.fillRect(286, 415, 7, 3);
                    g.setClip(247, 409, 19, 13); g.drawImage(arrowImage, 247, 409, 20);
                    // Blink: stage 5 hides the home number and stage 6 hides the away number until
                    // animationTick passes 25.
                    if (stage != 5 || animationTick > 25) drawNumber(homeScore, g, 276, 412);
                    g.setClip(312, 409, 19, 13); g.drawImage(arrowImage, 293, 409, 20);
                    if (stage != 6 || animationTick > 25) drawNumber(awayScore, g, 302, 412);
                    // cursorImage holds two 85x19 frames stacked; after tick 25, drawing it 19
                    // pixels higher under the same clip puts the second frame over the first.
                    g.setClip(247, 380, 85, 19); g.drawImage(cursorImage, 247, 380, 20);
                    if (animationTick > 25) g.drawImage(cursorImage, 247, 361, 20);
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
                        cursorSprite.setPosition(190 + (ballTargetX[0] > 215 ? 215 - (ballTargetX[0] - 215) : ballTargetX[0]) - 5, 90);
                        cursorSprite.setFrame(1); cursorSprite.paint(g);
                        g.setColor(0xC3761E); g.fillRect(cameraX + 135, cameraY + 120, altThemeIndex, 15);
                        g.setColor(0);        g.drawRect(cameraX + 135, cameraY + 120, 50, 15);
                        drawSmallText("SHOOT !", g, cameraX + 139, cameraY + 125);
                    } else if (eventType == 1 && players[6].speed <= 0) {
                        g.setColor(0xC3761E); g.fillRect(cameraX + 135, cameraY + 90, 52, 15);
                        g.setColor(0);        g.drawRect(cameraX + 135, cameraY + 90, 52, 15);
                        drawSmallText("BLOCK !", g, cameraX + 141, cameraY + 95);
                        // currentFrame 52 fills the left box black and 54 fills the right one;
                        // otherwise both stay light.
                        if (currentFrame == 52) g.setColor(0); else g.setColor(0xEDF5EA);
                        g.fillRect(cameraX + 20, cameraY + 167, 10, 10); drawNumber(4, g, cameraX + 20 + 2, cameraY + 169);
                        if (currentFrame == 54) g.setColor(0); else g.setColor(0xEDF5EA);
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
                        g.translate(-shake, -36 + ((10 - homeGoals) << 3));
                        g.setClip(cameraX, cameraY, screenWidth, screenHeight + 36);
                        g.setColor(0x511A51); g.fillRect(cameraX + 110 + 10, cameraY + 40 + 10, screenWidth - 220, 220 - (10 - homeGoals) * 17);
                        g.setColor(0xAF49AF); g.fillRect(cameraX + 110,      cameraY + 40,      screenWidth - 220, 220 - (10 - homeGoals) * 17);
                        g.setColor(0xFFFFFF); g.drawRect(cameraX + 110,      cameraY + 40,      screenWidth - 220, 220 - (10 - homeGoals) * 17);
                        g.setColor(0xDD780C); g.fillRect(cameraX + 110,      cameraY + 40,      screenWidth - 220, 50);
                        g.setColor(0xFFFFFF); g.drawRect(cameraX + 110,      cameraY + 40,      screenWidth - 220, 50);
                        g.drawRect(cameraX + 60 + 50, cameraY + 40, 50, 220 - (10 - homeGoals) * 17);
                        g.setClip(cameraX + 126, cameraY + 53, 19, 13); g.drawImage(arrowImage, cameraX + 126, cameraY + 53, 20);
                        g.setClip(cameraX + 150 + 25, cameraY + 53, 19, 13); g.drawImage(arrowImage, cameraX + 150 + 25 - 19, cameraY + 53, 20);
                        g.setClip(cameraX, cameraY, screenWidth, screenHeight + 36);
                        drawSmallText(helpBuffer.toString(), g, cameraX + 126, cameraY + 53 + 20);
                        drawSmallText(awayName.toString(), g, cameraX + 150 + 25, cameraY + 53 + 20);
                        // A new row appears every 20 ticks, since row s shows once animationTick
                        // exceeds 20s; each side shows its sprite frame when bit s is set in its
                        // mask, else a black dash.
                        for (int s = 0; s < homeGoals; s++) {
                            if (s * 20 < animationTick) {
                                if ((fouls & 1 << s) > 0) { cursorSprite.setPosition(cameraX + 110 + 25 - 5, cameraY + 40 + 50 + 10 - 6 + s * 17); cursorSprite.setFrame(1); cursorSprite.paint(g); }
                                else { g.setColor(0); g.fillRect(cameraX + 110 + 25 - 5, cameraY + 40 + 50 + 10 + s * 17, 10, 2); }
                                if ((awayKickMask & 1 << s) > 0) { cursorSprite.setPosition(cameraX + 110 + 25 + 50 - 5, cameraY + 40 + 50 + 10 - 6 + s * 17); cursorSprite.setFrame(2); cursorSprite.paint(g); }
                                else { g.setColor(0); g.fillRect(cameraX + 110 + 25 + 50 - 5, cameraY + 40 + 50 + 10 + s * 17, 10, 2); }
                            }
                        }
                        // Exact inverse of the shift above, so the banner below uses the camera
                        // origin again.
                        g.translate(shake, 36 - ((10 - homeGoals) << 3));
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
                        g.drawImage(arrowImage2, cameraX + (screenWidth >> 1) + 37, cameraY + (screenHeight >> 1) + 3 + cursor * 19, 20);
                        g.setClip(cameraX + (screenWidth >> 1) + 72, cameraY + (screenHeight >> 1) + 3 + cursor * 19, 5, 8);
                        g.drawImage(arrowImage2, cameraX + (screenWidth >> 1) + 72 - 5, cameraY + (screenHeight >> 1) + 3 + cursor * 19, 20);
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
            // Minutes and seconds are elapsedTime2 / 60 and % 60, each padded with a leading 0
            // below 10, so 125 gives 02 and 05, with two 2x2 dots as the colon.
            if (elapsedTime2 / 60L < 10L) drawNumber(0, g, cameraX + screenWidth - 67 - 48, cameraY + 10);
            drawNumber((int)(elapsedTime2 / 60L),  g, cameraX + screenWidth - 67 - 41,  cameraY + 10);
            g.setColor(0xFFFFFF); g.fillRect(cameraX + screenWidth - 68 - 32, cameraY + 11, 2, 2); g.fillRect(cameraX + screenWidth - 68 - 32, cameraY + 14, 2, 2);
            if (elapsedTime2 % 60L < 10L) drawNumber(0, g, cameraX + screenWidth - 67 - 27, cameraY + 10);
            drawNumber((int)(elapsedTime2 % 60L), g, cameraX + screenWidth - 67 - 20, cameraY + 10);
            if (animationTick < 47 && stage == 0) g.translate(-(47 - animationTick), 0);
            g.setClip(cameraX, cameraY, screenWidth, screenHeight);
            // Score panel: the first flag cell and homeScore, then the second flag cell and
            // awayScore; concatenating with an empty string turns each score into text.
            g.setColor(0xDD780C); g.fillRect(cameraX + screenWidth - 78, cameraY + 5, 75, 16);
            g.setColor(0x743C00);  g.drawRect(cameraX + screenWidth - 78, cameraY + 5, 75, 16);
            g.setClip(cameraX + screenWidth - 78 + 3, cameraY + 7, 19, 13); g.drawImage(arrowImage, cameraX + screenWidth - 78 + 3, cameraY + 7, 20);
            g.setClip(cameraX, cameraY, screenWidth, screenHeight);
            drawSmallText("" + homeScore, g, cameraX + screenWidth - 78 + 3 + 21, cameraY + 11);
            g.setClip(cameraX + screenWidth - 78 + 39, cameraY + 7, 19, 13); g.drawImage(arrowImage, cameraX + screenWidth - 78 + 39 - 19, cameraY + 7, 20);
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

}
