import static org.junit.Assert.*;

import org.junit.Test;

/** Job 8: walk-on, SKIP, re-forming the teams, the ball to the centre spot, fire kicks off. */
public class KickOffTest {
    @Test
    public void skipReformThenTheBallRollsToTheCentreAndFireKicksOff() throws Exception {
        GameDriver game = GameDriver.toMatch();
        Projectile p = GameCanvas.players[0];
        assertTrue("the players walk on", p.speed > 0);
        game.press(GameDriver.LEFT_SOFT);
        for (Projectile q : GameCanvas.players) {
            assertEquals(q.savedX, q.x);
            assertEquals(q.savedY, q.y);
        }

        game.press(GameDriver.RIGHT_SOFT);
        assertTrue("re-formed, the players walk on again", p.speed > 0 && (p.x != p.savedX || p.y != p.savedY));
        game.press(GameDriver.LEFT_SOFT);

        // The ball rolls to the centre spot and stays there; then a kick-off taker takes it.
        GameDriver.await("the ball on the centre spot", 5000, () -> GameCanvas.ball.x == 293 && GameCanvas.ball.y == 410);
        GameDriver.await("a kick-off taker", 5000, () -> GameDriver.intOf("activeIndex") >= 0);
        int taker = GameDriver.intOf("activeIndex");
        assertTrue(taker == 4 || taker == 10);
        assertEquals(0L, GameDriver.get("clock"));

        game.press(GameDriver.FIRE);
        assertEquals(1, GameDriver.intOf("stage"));
        GameDriver.await("the clock running", 3000, () -> (Long) GameDriver.get("clock") >= 1);
    }
}
