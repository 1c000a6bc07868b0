import static org.junit.Assert.*;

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
    }
}
