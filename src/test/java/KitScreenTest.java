/*
 * Opens the kit screen and checks the recoloured kit images by sampling pixels against the colour
 * tables. It then switches kits with left and right, and loads the match. Finally it paints each
 * team's first run sprite into a scratch image to check which shirt colour is worn.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Test;

/** Job 7: both kits recoloured in the teams' colours; left/right switch them; the match starts in the kits chosen. */
public class KitScreenTest {
    @Test
    public void kitsInTheTeamsColoursThenTheMatchLoads() throws Exception {
        GameDriver game = GameDriver.toMainMenu();
        game.press(GameDriver.FIRE);
        GameDriver.await("the quick game", 2000, () -> GameDriver.intOf("screenState") == 1 && GameDriver.intOf("animationTick") >= 30);
        game.press(GameDriver.LEFT_SOFT);
        GameDriver.await("the kit screen", 3000, () -> GameDriver.intOf("screenState") == 7);

        // kitImages is read from the canvas instance; keyUpColors and labelColors are static and
        // indexed [team][kit].
        Image[][] kits = (Image[][]) game.field("kitImages");
        int[][] shirts = (int[][]) GameDriver.get("keyUpColors");
        int[][] shorts = (int[][]) GameDriver.get("labelColors");
        for (int team = 0; team < 2; team++) {
            for (int kit = 0; kit < 2; kit++) {
                // Each kit is 15 by 27 ARGB pixels in rows, so pixel (x, y) sits at y * 15 + x:
                // (5, 5) is taken as the shirt and (5, 22) as the shorts.
                int[] px = new int[15 * 27];
                kits[team][kit].getRGB(px, 0, 15, 0, 0, 15, 27);
                // >>> 24 keeps only the alpha byte, so the top-left pixel must be fully
                // transparent.
                assertEquals("the template's key colour turns transparent", 0, px[0] >>> 24);
                assertEquals(shirts[team][kit], px[5 * 15 + 5]);
                assertEquals(shorts[team][kit], px[22 * 15 + 5]);
            }
        }

        // Right flips altThemeIndex (the CPU kit) and left flips cursor (the home kit), each
        // between 0 and 1, leaving home kit 1 and CPU kit 0 as chosen below.
        game.press(GameDriver.RIGHT);
        assertEquals(1, GameDriver.intOf("altThemeIndex"));
        game.press(GameDriver.LEFT);
        assertEquals(1, GameDriver.intOf("cursor"));
        game.press(GameDriver.RIGHT);
        assertEquals(0, GameDriver.intOf("altThemeIndex"));

        GameDriver.display().keyPressed(GameDriver.LEFT_SOFT);
        GameDriver.await("the loading screen", 2000, () -> GameDriver.intOf("gameState") == 0);
        GameDriver.display().keyReleased(GameDriver.LEFT_SOFT);
        GameDriver.await("the pitch", 10000, () -> GameDriver.intOf("gameState") == 3);
        assertEquals(0, GameDriver.intOf("stage"));
        assertEquals(12, GameCanvas.players.length);

        // The home side chose kit 1 and the CPU kit 0: a player of each team wears that shirt.
        int[] chosen = {1, 0}, seen = new int[2];
        // Runs on the event thread once a pass has finished, so moving and painting the sprite
        // does not race the game loop.
        game.betweenPasses(() -> {
            Sprite[][] run = (Sprite[][]) game.field("runSprites");
            for (int team = 0; team < 2; team++) {
                // The sprite is painted at the origin of an 18 by 28 image, and its pixel (9, 14)
                // is taken as the shirt colour.
                Image shot = Image.createImage(18, 28);
                run[team][0].setPosition(0, 0);
                run[team][0].paint(shot.getGraphics());
                int[] px = new int[1];
                shot.getRGB(px, 0, 1, 9, 14, 1, 1);
                seen[team] = px[0];
            }
        });
        for (int team = 0; team < 2; team++) {
            // Hex strings give a readable colour in the failure message.
            assertEquals(Integer.toHexString(shirts[team][chosen[team]]), Integer.toHexString(seen[team]));
        }
    }
}
