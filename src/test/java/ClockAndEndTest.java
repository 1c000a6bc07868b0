import static org.junit.Assert.*;

import org.junit.Test;

/** Job 12: the clock runs in play only; half time, second half, extra time on a draw, result panel, back to the menu and a second match. */
public class ClockAndEndTest {
    @Test
    public void halvesExtraTimeResultAndSecondMatch() throws Exception {
        GameDriver.set("extraTimeOn", true);
        GameDriver game = GameDriver.toMatch();
        assertEquals(5, GameDriver.intOf("duration"));
        kickOff(game, 0L);
        secondBefore(149L);
        game.playUntil("half time", 10000, () -> GameDriver.intOf("stage") == 9);
        assertEquals(150, GameDriver.intOf("clock"));
        GameDriver.set("animationTick", 240);
        GameDriver.await("the second-half kick-off", 3000, () -> GameDriver.intOf("stage") == 10);
        kickOff(game, 150L);
        assertEquals(151, GameDriver.intOf("clock"));

        GameDriver.set("homeScore", 0);
        GameDriver.set("awayScore", 0);
        secondBefore(299L);
        game.playUntil("extra time", 10000, () -> GameDriver.intOf("duration") == 7);
        assertEquals(false, GameDriver.get("extraTimeOn"));
        secondBefore(419L);
        game.playUntil("full time", 10000, () -> GameDriver.intOf("gameState") == 5);
        assertEquals(420, GameDriver.intOf("clock"));
        assertEquals(GameDriver.intOf("homeScore"), GameDriver.intOf("awayScore"));
        int[] panelY = (int[]) GameDriver.get("menuY");
        GameDriver.await("the result panel", 3000, () -> panelY[0] == GameDriver.intOf("cameraY") + 82);

        GameDriver.display().keyPressed(GameDriver.LEFT_SOFT);
        GameDriver.await("the loading screen", 1000, () -> GameDriver.intOf("gameState") == 0);
        GameDriver.display().keyReleased(GameDriver.LEFT_SOFT);
        GameDriver.await("the main menu", 5000, () -> GameDriver.intOf("gameState") == 2 && GameDriver.intOf("screenState") == 0);
        assertEquals(0, GameDriver.intOf("duration"));

        GameDriver.await("the menu rows", 5000, () -> GameDriver.intOf("animationTick") >= 40);
        game.quickGame();
        kickOff(game, 0L);
        game.playUntil("the second match's clock", 10000, () -> GameDriver.intOf("clock") >= 2);
    }

    /** Skips the walk-on, checks the clock held at the given second, and kicks off. */
    private static void kickOff(GameDriver game, long clock) throws Exception {
        if (GameDriver.intOf("stage") == 0) {
            game.press(GameDriver.LEFT_SOFT);
        }
        GameDriver.await("a kick-off taker", 5000, () -> GameDriver.intOf("activeIndex") >= 0);
        assertEquals(clock, GameDriver.get("clock"));
        game.press(GameDriver.FIRE);
        GameDriver.await("open play", 2000, () -> GameDriver.intOf("stage") == 1);
    }

    /** Rebases the running clock on the given second, as the game does; the next second follows within one. */
    private static void secondBefore(long second) throws Exception {
        GameDriver.set("clockStartMillis", System.currentTimeMillis());
        GameDriver.set("baseGameTime", second);
    }
}
