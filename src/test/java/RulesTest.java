/*
 * Plays one match through the game's rule handling. Between passes of the game loop, it sets up
 * the ball and players, then waits for the "stage" value to reach each expected number. A goal
 * must raise the home score and lead through the keeper's restart back to open play. A ball rolled
 * out must give a restart to one of the first six players. A tackle from behind must stop play
 * only when fouls are on.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 11: a goal scores and restarts, the ball out gives a throw-in or a corner, a foul from behind only with FOUL on. */
public class RulesTest {
    @Test
    public void goalOutOfPlayAndFoul() throws Exception {
        GameDriver game = GameDriver.toMatch();
        game.kickOff();

        // Team 0 touched the ball last; it is placed at x 289, y 50.
        game.betweenPasses(() -> ball(0, 289, 50, 270, 0));
        GameDriver.await("the goal", 1000, () -> GameDriver.intOf("stage") == 5);
        assertEquals(1, GameDriver.intOf("homeScore"));
        game.press(GameDriver.LEFT_SOFT);
        // Stage 4 follows the goal's stage 5 only after the key press above.
        GameDriver.await("the keeper's restart", 1000, () -> GameDriver.intOf("stage") == 4);
        GameDriver.await("open play", 3000, () -> GameDriver.intOf("stage") == 1);

        game.betweenPasses(() -> ball(1, 560, 400, 0, 3));
        GameDriver.await("the throw-in", 2000, () -> GameDriver.intOf("stage") == 2 && GameCanvas.activeIndex >= 0);
        assertTrue(GameCanvas.activeIndex < 6);
        // The throw-in taker is expected at speed -50.
        assertEquals(-50, GameCanvas.players[GameCanvas.activeIndex].speed);
        GameDriver.await("open play", 3000, () -> GameDriver.intOf("stage") == 1);

        game.betweenPasses(() -> ball(1, 150, 40, 270, 3));
        GameDriver.await("the corner", 2000, () -> GameDriver.intOf("stage") == 2 && GameCanvas.activeIndex >= 0);
        assertTrue(GameCanvas.activeIndex < 6);
        // The corner taker must stand exactly at (60, 80).
        assertEquals(60, GameCanvas.players[GameCanvas.activeIndex].x);
        assertEquals(80, GameCanvas.players[GameCanvas.activeIndex].y);
        GameDriver.await("open play", 3000, () -> GameDriver.intOf("stage") == 1);

        tackleFromBehind(game, false);
        assertEquals(1, GameDriver.intOf("stage"));
        tackleFromBehind(game, true);
        assertEquals(8, GameDriver.intOf("stage"));
        int wall = 0;
        for (int i = 0; i < 6; i++) {
            Projectile p = GameCanvas.players[i];
            // A player counts toward the wall if within 40 of the ball in x and about 50 below it
            // in y, give or take 15.
            wall += Math.abs(p.x - GameCanvas.ball.x) < 40 && Math.abs(p.y - GameCanvas.ball.y - 50) < 15 ? 1 : 0;
        }
        assertTrue(wall >= 3);
        GameDriver.await("the free kick", 5000, () -> GameDriver.intOf("stage") == 1);
    }

    /** The ball loose at x, y, rolling at the angle and speed, last touched by the team. */
    private static void ball(int team, int x, int y, int angle, int speed) throws Exception {
        PlayerState b = GameCanvas.ball;
        // An index of -1 leaves the ball with no holder, so it moves loose.
        GameCanvas.activeIndex = -1;
        GameCanvas.hopLength = 0;
        GameDriver.set("activeTeam", team);
        // Current, start and ground positions are set together, so the ball begins its run from
        // this spot.
        b.x = b.startX = b.groundX = x;
        b.y = b.startY = b.groundY = y;
        b.distance = 0;
        b.angle = angle;
        b.speed = speed;
        b.exitSide = -1;
    }

    /** The user's player stands behind the CPU's ball holder, both facing right, and tackles with up. */
    private static void tackleFromBehind(GameDriver game, boolean fouls) throws Exception {
        game.betweenPasses(() -> {
            GameDriver.set("foulsOn", fouls);
            stand(GameCanvas.players[6], 100);
            // Player 6 stands 13 short of the ball at 113, with player 0 a further 16 behind.
            stand(GameCanvas.players[0], 84);
            ball(1, 113, 410, 0, 0);
            GameCanvas.activeIndex = 6;
            GameCanvas.cursor = 0;
        });
        game.press(GameDriver.UP);
        // The wait ends on either outcome: player 6 loses the ball, or the foul stage 8 begins.
        GameDriver.await("the tackle", 1000, () -> GameCanvas.activeIndex != 6 || GameDriver.intOf("stage") == 8);
        Thread.sleep(100);
    }

    private static void stand(Projectile p, int x) {
        // Origin and position are set together, so the player stands at rest there with full life.
        p.x = p.originX = x;
        p.y = p.originY = 400;
        p.distance = 0;
        p.angle = 0;
        p.speed = 0;
        p.life = 100;
    }
}
