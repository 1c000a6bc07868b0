import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts CartoonFootBallMidlet under MicroEmulator's Headless launcher, in this JVM, and plays it
 * as a player would: key events go to the MIDlet's display. The headless display paints each
 * frame the game asks for on MicroEmulator's event thread, as the window does.
 */
final class GameDriver {
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    final GameCanvas canvas;
    private GameDriver(GameCanvas canvas) {
        this.canvas = canvas;
    }

    /** Starts the MIDlet and waits for its canvas. */
    static GameDriver start() throws Exception {
        Headless.main(new String[] {"--appclassloader", "system", "CartoonFootBallMidlet"});
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Displayable d = display() == null ? null : display().getCurrent();
            if (d instanceof GameCanvas) {
                return new GameDriver((GameCanvas) d);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the MIDlet showed no GameCanvas");
    }

    /** Starts the MIDlet, skips the intro with a key and waits until the main menu's rows are in. */
    static GameDriver toMainMenu() throws Exception {
        GameDriver game = start();
        await("the intro's logo", 5000, () -> intOf("animationTick") > 55);
        game.press(FIRE);
        await("the main menu", 10000, () -> intOf("gameState") == 2 && intOf("screenState") == 0);
        await("the menu rows", 5000, () -> intOf("animationTick") >= 40);
        return game;
    }

    /** From the main menu through the quick game and the kit screen to the match's walk-on. */
    static GameDriver toMatch() throws Exception {
        GameDriver game = toMainMenu();
        game.quickGame();
        return game;
    }

    /** From the main menu, its rows in, through the quick game and the kit screen to the walk-on. */
    void quickGame() throws Exception {
        press(FIRE);
        await("the quick game", 2000, () -> intOf("screenState") == 1 && intOf("animationTick") >= 30);
        press(LEFT_SOFT);
        await("the kit screen", 3000, () -> intOf("screenState") == 7);
        press(LEFT_SOFT);
        await("the match", 10000, () -> intOf("gameState") == 3);
    }

    /** SKIP, then fire once a kick-off taker holds the ball: open play begins. */
    void kickOff() throws Exception {
        press(LEFT_SOFT);
        await("a kick-off taker", 6000, () -> intOf("activeIndex") >= 0);
        press(FIRE);
        await("open play", 2000, () -> intOf("stage") == 1);
    }

    /** Lets play run until the condition holds, pressing CONTINUE when a goal's celebration holds it up. */
    void playUntil(String what, long ms, Check c) throws Exception {
        await(what, ms, () -> {
            if (c.ok()) {
                return true;
            }
            if (intOf("stage") == 5 || intOf("stage") == 6) {
                press(LEFT_SOFT);
            }
            return false;
        });
    }

    void awaitOpenPlay() throws Exception {
        playUntil("open play", 20000, () -> intOf("stage") == 1);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess() == null ? null : MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** A key held for about 150 ms, then released. */
    void press(int key) throws InterruptedException {
        hold(key, 150);
    }

    void hold(int key, long ms) throws InterruptedException {
        display().keyPressed(key);
        Thread.sleep(ms);
        display().keyReleased(key);
        Thread.sleep(60);
    }

    /** Runs the change on the event thread while a finished pass of the game loop waits for its paint. */
    void betweenPasses(Change change) throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        while (!done.get()) {
            CountDownLatch ran = new CountDownLatch(1);
            display().getDisplay().callSerially(() -> {
                try {
                    if ((Boolean) field("dirty")) {
                        change.run();
                        done.set(true);
                    }
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                } finally {
                    ran.countDown();
                }
            });
            ran.await(2, TimeUnit.SECONDS);
        }
    }

    static Object get(String name) throws Exception {
        Field f = GameCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    static int intOf(String name) throws Exception {
        return ((Number) get(name)).intValue();
    }

    static void set(String name, Object value) throws Exception {
        Field f = GameCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    Object field(String name) throws Exception {
        Field f = GameCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(canvas);
    }

    /** Waits up to ms for the condition, failing with the message. */
    static void await(String what, long ms, Check c) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!c.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    interface Check {
        boolean ok() throws Exception;
    }

    interface Change {
        void run() throws Exception;
    }
}
