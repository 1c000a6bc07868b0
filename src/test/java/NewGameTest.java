/*
 * Opens the quick game twice from the main menu. The first time it checks the drawn teams and
 * backs out; the second time it goes on to the kit screen, screenState 7.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job 6: a quick game draws two different teams; back returns, the left soft key goes on. */
public class NewGameTest {
    @Test
    public void twoDifferentTeamsThenBackOrOnToTheKits() throws Exception {
        GameDriver game = GameDriver.toMainMenu();
        game.press(GameDriver.FIRE);
        GameDriver.await("the quick game", 2000, () -> GameDriver.intOf("screenState") == 1);
        // The two picks held in cursor and altThemeIndex differ, as do the team names.
        assertNotEquals(GameDriver.intOf("cursor"), GameDriver.intOf("altThemeIndex"));
        StringBuffer[] names = (StringBuffer[]) GameDriver.get("teamNames");
        assertNotEquals(names[0].toString(), names[1].toString());
        assertEquals(3, ((StringBuffer) GameDriver.get("homeCode")).length());
        assertEquals(3, ((StringBuffer) GameDriver.get("awayCode")).length());
        int[] bars = (int[]) GameDriver.get("menuPositions");
        // Entries 0 and 3 of menuPositions are already positive as the screen opens.
        assertTrue(bars[0] > 0 && bars[3] > 0);
        GameDriver.await("the panels slid in", 2000, () -> GameDriver.intOf("animationTick") >= 30);
        // Once the panels have slid in, the first entry of ballTargetX has settled at 25.
        assertEquals(25, ((int[]) GameDriver.get("ballTargetX"))[0]);
        game.press(GameDriver.RIGHT_SOFT);
        GameDriver.await("the main menu", 2000, () -> GameDriver.intOf("screenState") == 0);

        // Waits for the rows before firing, as toMainMenu does before its own first fire.
        GameDriver.await("the menu rows", 3000, () -> GameDriver.intOf("animationTick") >= 40);
        game.press(GameDriver.FIRE);
        GameDriver.await("the quick game", 2000, () -> GameDriver.intOf("screenState") == 1);
        GameDriver.await("the panels slid in", 2000, () -> GameDriver.intOf("animationTick") >= 30);
        game.press(GameDriver.LEFT_SOFT);
        GameDriver.await("the kit screen", 3000, () -> GameDriver.intOf("screenState") == 7);
    }
}
