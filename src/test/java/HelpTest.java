import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.junit.Test;

/** Job 4: the help text scrolls with up and down, clamped at both ends; back returns. */
public class HelpTest {
    @Test
    public void scrollsClampedAtBothEnds() throws Exception {
        GameDriver game = GameDriver.toMainMenu();
        game.press(GameDriver.DOWN);
        game.press(GameDriver.DOWN);
        game.press(GameDriver.FIRE);
        GameDriver.await("the help", 2000, () -> GameDriver.intOf("screenState") == 5);
        assertEquals(0, GameDriver.intOf("cursor"));
        game.press(GameDriver.UP);
        assertEquals(0, GameDriver.intOf("cursor"));
        game.press(GameDriver.DOWN);
        game.press(GameDriver.DOWN);
        assertEquals(2, GameDriver.intOf("cursor"));
        // Near the end of the text, down stops at the last line.
        GameDriver.set("cursor", 37);
        game.press(GameDriver.DOWN);
        game.press(GameDriver.DOWN);
        assertEquals(38, GameDriver.intOf("cursor"));
        game.press(GameDriver.RIGHT_SOFT);
        GameDriver.await("the main menu", 2000, () -> GameDriver.intOf("screenState") == 0);

        // A word wider than a line, ended by a newline, is cut over lines, on the first line or a later one.
        String word = new String(new char[60]).replace('\0', 'W');
        for (String text : new String[] {word + "\nend", "Go\n" + word + "\nend"}) {
            StringBuilder drawn = new StringBuilder();
            TextRenderer.drawWrappedText(text, new Graphics() {
                public Font getFont() {
                    return TextRenderer.smallFont;
                }

                public void drawSubstring(String s, int offset, int len, int x, int y, int anchor) {
                    assertTrue("a line fits", TextRenderer.smallFont.substringWidth(s, offset, len) <= 266);
                    drawn.append(s, offset, offset + len);
                }
            }, 35, 0, 0, 0);
            assertEquals(text.replace("\n", ""), drawn.toString());
        }
    }
}
