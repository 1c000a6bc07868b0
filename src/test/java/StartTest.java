import static org.junit.Assert.*;

import org.junit.Test;

/** Job 1: the intro, then the loading screen with its progress bar, then the main menu. */
public class StartTest {
    @Test
    public void introThenLoadingThenMainMenuWithRowsSlidingIn() throws Exception {
        GameDriver.start();
        GameDriver.await("the intro", 2000, () -> GameDriver.intOf("gameState") == 1);
        // The intro ends on its own after its wait; the loader then raises the progress bar.
        GameDriver.await("the loading screen", 8000, () -> GameDriver.intOf("gameState") != 1);
        GameDriver.await("the progress bar full", 5000, () -> ((Long) GameDriver.get("clock")) == 156);
        GameDriver.await("the main menu", 5000, () -> GameDriver.intOf("gameState") == 2);
        assertEquals(0, GameDriver.intOf("screenState"));
        int[] rows = (int[]) GameDriver.get("menuPositions");
        assertTrue("rows start off their places", rows[0] < 50 || rows[5] > 165);
        GameDriver.await("the rows in place", 3000, () -> GameDriver.intOf("animationTick") >= 40);
        for (int i = 0; i < 6; i++) {
            assertEquals(50 + i * 23, rows[i]);
        }
    }
}
