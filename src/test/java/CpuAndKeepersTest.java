import static org.junit.Assert.*;

import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

/** Job 10: the CPU chases, supports, tackles, passes and shoots; the keepers follow, dive, catch and kick out. */
public class CpuAndKeepersTest {
    @Test
    public void cpuAttacksAndKeepersSaveAndKickOut() throws Exception {
        GameDriver.set("difficulty", 2);
        GameDriver.set("foulsOn", false);
        GameDriver game = GameDriver.toMatch();
        game.kickOff();
        Projectile[] players = GameCanvas.players, keepers = GameCanvas.keepers;
        boolean chased = false, supported = false, tackled = false, passed = false, dived = false, caught = false,
                kickedOut = false, pressed = false;
        int last = -1, lastStage = 0, placed = -1;
        int[] lives = new int[12], speeds = new int[12], keeperX = {keepers[0].x, keepers[1].x};
        int[] toward = new int[2], away = new int[2];
        long end = System.currentTimeMillis() + 28000;
        while (!(chased && supported && tackled && passed && dived && kickedOut && pressed)) {
            assertTrue("chase " + chased + ", support " + supported + ", tackle " + tackled + ", pass " + passed
                    + ", dive " + dived + ", top keeper kick-out " + kickedOut + ", press " + pressed,
                    System.currentTimeMillis() < end);
            int h = GameDriver.intOf("activeIndex"), stage = GameDriver.intOf("stage");
            for (int i = 6; i < 12; i++) {
                // a CPU player sets off for the loose ball, or runs to support the CPU holder
                Projectile p = players[i];
                chased |= stage == 1 && h == -1 && p.speed == 2 && p.life >= 18 && p.life <= 19 && lives[i] < 18
                        && facesBall(p);
                supported |= stage == 1 && h >= 6 && i != h && p.speed == 3 && speeds[i] != 3;
                lives[i] = p.life;
                speeds[i] = p.speed;
            }
            for (int k = 0; k < 2; k++) {
                int moved = keepers[k].x - keeperX[k];
                if (stage == 1 && moved != 0) {
                    if (moved * (GameCanvas.ball.x - keeperX[k]) > 0) {
                        toward[k]++;
                    } else {
                        away[k]++;
                    }
                }
                keeperX[k] = keepers[k].x;
            }
            if (stage == 1 && last >= 0 && h == -1) {
                if (last < 6) {
                    tackled |= GameDriver.intOf("activeTeam") == 1 && lunging();
                } else {
                    passed |= GameDriver.intOf("targetIndex") >= 6;
                }
            }
            if (stage == 1 && keepers[0].frame == 1) {
                assertTrue("the keeper dives near its goal", GameCanvas.ball.y > 670);
                dived = true;
            }
            if (stage != lastStage && (stage == 3 || stage == 4)) {
                // a goal kick puts the keeper back at 289; a catch leaves it where it caught the ball
                caught = lastStage == 1 && keepers[stage - 3].x != 289;
            }
            if (caught && stage == 1 && (lastStage == 3 || lastStage == 4)) {
                assertEquals("the keeper kicks out to its side", lastStage - 3, GameDriver.intOf("activeTeam"));
                assertEquals("to a team-mate", lastStage - 3, GameDriver.intOf("targetIndex") / 6);
                assertTrue("in the air", GameDriver.intOf("hopLength") > 0);
                kickedOut |= lastStage == 4;
                caught = false;
            }
            if (stage >= 4 && stage <= 6) {
                game.press(GameDriver.LEFT_SOFT);
            }
            if (h == -1) {
                placed = -1;
            } else if (stage == 1 && h != placed) {
                placed = h;
                if (h < 6 && !pressed) {
                    pressed = pressAhead(game, h);
                    placed = -1;
                } else if (h < 6 && !tackled) {
                    // the home holder stands; a CPU player stands 35 in front of it, facing it
                    place(players[h], players[h].x, players[h].y, 270, 0, 30);
                    place(players[6], players[h].x, players[h].y - 35, 90, 0, 30);
                } else if (h < 6) {
                    // the home holder shoots at the top keeper
                    place(players[h], 300, 150, 270, players[h].speed, players[h].life);
                    game.hold(GameDriver.UP, 200);
                } else if (passed && supported) {
                    // the CPU holder runs at the bottom goal beside the box
                    place(players[h], 200, 560, 90, players[h].speed, 60);
                }
            }
            last = h;
            lastStage = stage;
            Thread.sleep(2);
        }
        assertTrue("the keepers follow the ball", toward[0] > 2 * away[0] && toward[1] > 2 * away[1]);
    }

    /** The player heads within 45 degrees of the ball (the game's degrees run clockwise, y down). */
    private static boolean facesBall(Projectile p) {
        return degreesOff(p.angle, p.x, p.y, GameCanvas.ball.x, GameCanvas.ball.y) < 45;
    }

    /** How far a heading, from (x, y), lies off the direction to (toX, toY), folded into 0 to 180. */
    private static double degreesOff(int heading, int x, int y, int toX, int toY) {
        double off = Math.abs((Math.toDegrees(Math.atan2(toY - y, toX - x)) - heading + 720) % 360);
        return Math.min(off, 360 - off);
    }

    /**
     * The two CPU players sent at a home holder head for the point 35 ahead of him (nextInt 0 picks that order);
     * false when he lost the ball first.
     */
    private static boolean pressAhead(GameDriver game, int h) throws Exception {
        Random random = GameCanvas.random;
        AtomicBoolean drawn = new AtomicBoolean();
        game.betweenPasses(() -> {
            place(GameCanvas.players[h], 450, 150, 90, 0, 30);
            for (int i = 6; i < 12; i++) {
                place(GameCanvas.players[i], 100 + (i - 6) * 80, 400, 0, 0, 0);
            }
            GameCanvas.random = new Random() {
                public int nextInt() {
                    drawn.set(true);
                    return 0;
                }
            };
        });
        // the next pass has drawn its orders: they are read as it left them, and the game's own random comes back
        GameDriver.await("a pass", 2000, drawn::get);
        int[] sent = new int[1];
        StringBuilder astray = new StringBuilder();
        boolean[] held = new boolean[1];
        game.betweenPasses(() -> {
            GameCanvas.random = random;
            held[0] = GameCanvas.activeIndex == h;
            for (int i = 6; i < 12; i++) {
                Projectile p = GameCanvas.players[i];
                if (p.speed == 2 && p.life > 10 && p.life <= 15) {
                    sent[0]++;
                    double off = degreesOff(p.angle, p.originX, p.originY, 450, 185);
                    if (off >= 20) {
                        astray.append(" player ").append(i).append(" at ").append(p.angle).append(", ").append((int) off).append(" off");
                    }
                }
            }
        });
        if (!held[0]) {
            return false;
        }
        assertEquals("CPU players heading away from the point ahead of the holder", "", astray.toString());
        assertEquals("CPU players sent", 2, sent[0]);
        return true;
    }

    private static boolean lunging() {
        for (int i = 6; i < 12; i++) {
            if (GameCanvas.players[i].speed == -75) {
                return true;
            }
        }
        return false;
    }

    private static void place(Projectile p, int x, int y, int angle, int speed, int life) {
        p.angle = angle;
        p.distance = 0;
        p.x = p.originX = x;
        p.y = p.originY = y;
        p.speed = speed;
        p.life = life;
    }
}
