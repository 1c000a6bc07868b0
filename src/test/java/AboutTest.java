/*
 * Presses keys as a player would and polls the static screenState, failing if the about screen or
 * the main menu does not appear within two seconds.
 */
import org.junit.Test;

/** Job 5: the about screen; back returns. */
public class AboutTest {
    @Test
    public void opensAndGoesBack() throws Exception {
        GameDriver game = GameDriver.toMainMenu();
        game.press(GameDriver.UP);
        game.press(GameDriver.UP);
        game.press(GameDriver.FIRE);
        GameDriver.await("the about screen", 2000, () -> GameDriver.intOf("screenState") == 6);
        game.press(GameDriver.RIGHT_SOFT);
        GameDriver.await("the main menu", 2000, () -> GameDriver.intOf("screenState") == 0);
    }
}
