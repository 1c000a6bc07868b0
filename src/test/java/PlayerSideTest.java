import static org.junit.Assert.*;

import org.junit.Test;

/** Job 9: the controlled player tackles, passes to the marked mate, shoots, turns, hands control on, sprints; the radar toggles. */
public class PlayerSideTest {
    @Test
    public void controlledPlayerPlays() throws Exception {
        GameDriver game = GameDriver.toMatch();
        GameDriver.set("eventType", (byte) 1);
        game.kickOff();

        inPlay(game, () -> tackle(game));
        inPlay(game, () -> pass(game));
        inPlay(game, () -> shoot(game));
        inPlay(game, () -> {
            boolean radar = (Boolean) game.field("radarVisible");
            game.press(GameDriver.RIGHT_SOFT);
            assertEquals(!radar, game.field("radarVisible"));
            game.press(GameDriver.RIGHT_SOFT);
            assertEquals(radar, game.field("radarVisible"));
        });
        inPlay(game, () -> {
            int before = me().angle;
            game.press(GameDriver.LEFT);
            int turned = (before - me().angle + 360) % 360;
            assertTrue("left turns anticlockwise", turned > 0 && turned < 180 && turned % 10 == 0);
            before = me().angle;
            game.press(GameDriver.RIGHT);
            turned = (me().angle - before + 360) % 360;
            assertTrue("right turns clockwise", turned > 0 && turned < 180 && turned % 10 == 0);
            int x = me().x, y = me().y;
            Thread.sleep(200);
            assertTrue("the player runs", Math.abs(me().x - x) + Math.abs(me().y - y) > 4);
        });
        inPlay(game, () -> switchControl(game));
        inPlay(game, () -> sprint(game));
    }

    /** Up without the ball, beside a CPU holder, knocks him down. */
    private static void tackle(GameDriver game) throws Exception {
        GameDriver.await("a CPU holder in open play", 10000,
                () -> GameCanvas.activeIndex >= 6 && GameDriver.intOf("stage") == 1);
        Projectile holder = GameCanvas.players[GameCanvas.activeIndex];
        // Placed and pressed between two passes, so the holder has not run on when the lunge starts
        game.betweenPasses(() -> {
            Projectile me = me();
            int side = (holder.angle + 90) % 360;
            me.x = me.originX = holder.x + (20 * GameCanvas.cos(side) >> 14);
            me.y = me.originY = holder.y + (20 * GameCanvas.sin(side) >> 14);
            me.distance = 0;
            me.angle = (side + 180) % 360;
            GameDriver.display().keyPressed(GameDriver.UP);
        });
        Thread.sleep(150);
        GameDriver.display().keyReleased(GameDriver.UP);
        GameDriver.await("the holder knocked down", 1000, () -> holder.speed == -100);
    }

    /** A tap of fire passes to the mate marked at its release, who gets the ball and the control. */
    private static void pass(GameDriver game) throws Exception {
        giveBall(game);
        for (int turns = 0; turns < 6 && GameDriver.intOf("markedMate") < 0; turns++) {
            game.press(GameDriver.LEFT);
        }
        int kicker = GameCanvas.cursor;
        GameDriver.display().keyPressed(GameDriver.FIRE);
        Thread.sleep(120);
        GameDriver.display().keyReleased(GameDriver.FIRE);
        GameDriver.await("the pass", 500, () -> GameCanvas.activeIndex != kicker);
        int mate = GameDriver.intOf("targetIndex");
        assertTrue("a pass to the marked mate", mate >= 0 && mate == GameDriver.intOf("markedMate"));
        GameDriver.await("the mate in control of the ball", 4000,
                () -> GameCanvas.cursor == mate && GameCanvas.activeIndex == mate);
    }

    /** Up held charges the kick; on release it is shot, lofted, along the kicker's heading. */
    private static void shoot(GameDriver game) throws Exception {
        if (GameCanvas.activeIndex != GameCanvas.cursor) {
            giveBall(game);
        }
        Projectile kicker = me();
        GameDriver.display().keyPressed(GameDriver.UP);
        try {
            GameDriver.await("a full charge", 1500,
                    () -> GameCanvas.altThemeIndex > 10 && GameDriver.intOf("chargeState") == 1);
        } finally {
            GameDriver.display().keyReleased(GameDriver.UP);
        }
        GameDriver.await("the shot", 500, () -> GameCanvas.activeIndex != GameCanvas.cursor);
        assertEquals(-25, kicker.speed);
        assertEquals(kicker.angle, GameCanvas.ball.angle);
        assertTrue("a lofted shot", GameCanvas.hopLength > 0 && (Boolean) game.field("aimed"));
    }

    /** Fire without the ball (passed on first if the controlled player holds it) gives the control to the team-mate nearest the ball. */
    private static void switchControl(GameDriver game) throws Exception {
        if (GameCanvas.activeIndex == GameCanvas.cursor) {
            game.press(GameDriver.FIRE);
        }
        int old = GameCanvas.cursor;
        assertNotEquals(old, GameCanvas.activeIndex);
        game.press(GameDriver.FIRE);
        int now = GameCanvas.cursor;
        assertTrue(now != old && now < 6);
        for (int j = 0; j < 6; j++) {
            assertTrue(j == old || GameCanvas.distances[now] <= GameCanvas.distances[j] + 20);
        }
    }

    /** Down runs faster while stamina lasts; when it is spent the player walks. */
    private static void sprint(GameDriver game) throws Exception {
        int stamina = GameDriver.intOf("countdown");
        GameDriver.display().keyPressed(GameDriver.DOWN);
        try {
            GameDriver.await("the sprint", 500, () -> me().speed == 3 && GameDriver.intOf("countdown") < stamina);
            GameDriver.await("the stamina spent", 4000, () -> !(Boolean) game.field("canSprint"));
            GameDriver.await("walking pace", 500, () -> me().speed == 2);
        } finally {
            GameDriver.display().keyReleased(GameDriver.DOWN);
        }
    }

    /** Wins the ball with a tackle if the CPU has it, then puts the loose ball at the player's feet. */
    private static void giveBall(GameDriver game) throws Exception {
        for (int tries = 0; tries < 8 && GameCanvas.activeIndex != GameCanvas.cursor; tries++) {
            game.awaitOpenPlay();
            if (GameCanvas.activeIndex >= 6) {
                tackle(game);
            } else if (GameCanvas.activeIndex == -1 && GameCanvas.hopLength == 0 && me().speed > 0) {
                if (!me().dead) {
                    game.press(GameDriver.LEFT);
                }
                PlayerState ball = GameCanvas.ball;
                ball.speed = 0;
                ball.distance = 0;
                ball.x = ball.startX = ball.groundX = me().x;
                ball.y = ball.startY = ball.groundY = me().y + 12;
            }
            Thread.sleep(200);
        }
        assertEquals("the ball at the player's feet", GameCanvas.cursor, GameCanvas.activeIndex);
    }

    private static Projectile me() {
        return GameCanvas.players[GameCanvas.cursor];
    }

    /** Runs a step in open play, again (up to four times) when play got in its way. */
    private static void inPlay(GameDriver game, Step step) throws Exception {
        for (int attempt = 1;; attempt++) {
            game.awaitOpenPlay();
            try {
                step.run();
                return;
            } catch (AssertionError e) {
                if (attempt == 4) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    interface Step {
        void run() throws Exception;
    }
}
