/*
 * Presses down six times, recording the canvas's menuIndex after each, to see it run 1 to 4 and
 * wrap to 0. Two ups from 1 then wrap back to 4, and the right soft key ends the MIDlet.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 2: up and down move over the five rows, wrapping; the right soft key leaves the game. */
public class MainMenuTest {
    @Test
    public void rowsWrapAndTheRightSoftKeyLeaves() throws Exception {
        GameDriver game = GameDriver.toMainMenu();
        int[] seen = new int[6];
        for (int i = 0; i < 6; i++) {
            game.press(GameDriver.DOWN);
            seen[i] = (Integer) game.field("menuIndex");
        }
        assertArrayEquals(new int[] {1, 2, 3, 4, 0, 1}, seen);
        game.press(GameDriver.UP);
        game.press(GameDriver.UP);
        assertEquals(4, game.field("menuIndex"));
        // Checked first, so the final wait shows that the key removed this MIDlet.
        assertTrue(MIDletBridge.getCurrentMIDlet() instanceof CartoonFootBallMidlet);
        game.press(GameDriver.RIGHT_SOFT);
        GameDriver.await("the MIDlet destroyed", 3000,
                () -> !(MIDletBridge.getCurrentMIDlet() instanceof CartoonFootBallMidlet));
    }
}
