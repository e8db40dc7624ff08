/*
 * Two tests in name order: the first dies on map 1 with the story phase set to 0 and expects the
 * main menu with the player released; the second starts a game, travels to map 7 and expects a
 * reload there with the player alive.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import harness.Emulator;

/** Dying before the town ends the game, from the town on it brings the player back to town. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DeathTest {

    @Test
    public void test1DeathBeforeTheTownGoesToTheMainMenu() {
        TownHelper.toTown();
        TownHelper.travel(0, 0);
        TownHelper.waitMap(1);
        GameScreen.storyPhase = 0;
        GameScreen.player.hp = 0;
        Emulator.waitFor("main menu", 15000, () -> GameScreen.currentState == 20);
        assertEquals("the game released", null, GameScreen.player);
    }

    @Test
    public void test2DeathInTheTownBringsBackToTheTown() {
        GameScreen.loadMode = 1;
        GameScreen.setState((byte) 70);
        MenuHelper.waitState(100);
        GameScreen.taskHintPending = false;
        TownHelper.travel(6, 0);
        TownHelper.waitMap(7);
        GameScreen.player.hp = 0;
        // Death here goes through loading (state 70) and back to map 7 rather than to the menu.
        Emulator.waitFor("loading", 5000, () -> GameScreen.currentState == 70);
        TownHelper.waitMap(7);
        assertTrue("alive again", GameScreen.player.hp >= 1);
    }
}
