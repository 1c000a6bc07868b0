/*
 * Kicks off and waits for the clock to pass one second. It pauses and resumes with the left soft
 * key, checking the clock has not moved, then pauses again through hideNotify and leaves with the
 * right soft key.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 13: pause with RESUME (clock held) and MENU. */
public class PauseTest {
    @Test
    public void resumeHoldsTheClockAndMenuLeaves() throws Exception {
        GameDriver game = GameDriver.toMatch();
        game.kickOff();
        GameDriver.await("the clock running", 3000, () -> (Long) GameDriver.get("clock") >= 1);

        game.press(GameDriver.LEFT_SOFT);
        assertEquals(4, GameDriver.intOf("gameState"));
        StringBuffer[] labels = (StringBuffer[]) game.field("buttonLabels");
        assertEquals("RESUME", labels[0].toString());
        assertEquals("MENU", labels[1].toString());
        long clock = (Long) GameDriver.get("clock");
        // A clock still counting through 2.5 seconds of pause would have moved on by at least two
        // seconds.
        Thread.sleep(2500);
        game.press(GameDriver.LEFT_SOFT);
        assertEquals(3, GameDriver.intOf("gameState"));
        Thread.sleep(500);
        assertEquals("the clock held during the pause", clock, (long) (Long) GameDriver.get("clock"));

        // Hiding the game pauses it as the left soft key does.
        game.canvas.hideNotify();
        // hideNotify is called from the test thread, so the pause state is waited for rather than
        // checked at once.
        GameDriver.await("the pause", 2000, () -> GameDriver.intOf("gameState") == 4);
        game.press(GameDriver.RIGHT_SOFT);
        GameDriver.await("the main menu", 10000, () -> GameDriver.intOf("gameState") == 2 && GameDriver.intOf("screenState") == 0);
    }
}
