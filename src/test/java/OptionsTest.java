/*
 * Walks down the four option rows, pressing one key on each and checking the static field it
 * changes. Difficulty and duration cycle through three values each, and fouls and extra time flip.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 3: the four option rows change and wrap; back returns to the main menu. */
public class OptionsTest {
    @Test
    public void eachRowChangesAndBackReturns() throws Exception {
        GameDriver game = GameDriver.toMainMenu();
        game.press(GameDriver.DOWN);
        game.press(GameDriver.FIRE);
        GameDriver.await("the options", 2000, () -> GameDriver.intOf("screenState") == 4);
        int d = GameDriver.intOf("difficulty");
        game.press(GameDriver.RIGHT);
        // Right adds one modulo 3, and two lefts step back twice; for d = 0 this goes right to 1,
        // left to 0, and left again wraps to 2.
        assertEquals((d + 1) % 3, GameDriver.intOf("difficulty"));
        game.press(GameDriver.LEFT);
        game.press(GameDriver.LEFT);
        assertEquals((d + 2) % 3, GameDriver.intOf("difficulty"));

        game.press(GameDriver.DOWN);
        int minutes = GameDriver.intOf("duration");
        // On the duration row the left soft key advances the value, wrapping after 2.
        game.press(GameDriver.LEFT_SOFT);
        assertEquals((minutes + 1) % 3, GameDriver.intOf("duration"));

        game.press(GameDriver.DOWN);
        boolean fouls = (Boolean) GameDriver.get("foulsOn");
        game.press(GameDriver.RIGHT);
        assertEquals(!fouls, GameDriver.get("foulsOn"));

        game.press(GameDriver.DOWN);
        boolean extra = (Boolean) GameDriver.get("extraTimeOn");
        game.press(GameDriver.LEFT);
        assertEquals(!extra, GameDriver.get("extraTimeOn"));

        // A fifth down wraps the cursor from row 3 to 0, and up wraps it back to 3.
        game.press(GameDriver.DOWN);
        assertEquals(0, GameDriver.intOf("cursor"));
        game.press(GameDriver.UP);
        assertEquals(3, GameDriver.intOf("cursor"));

        game.press(GameDriver.RIGHT_SOFT);
        GameDriver.await("the main menu", 2000, () -> GameDriver.intOf("screenState") == 0);
    }
}
