import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import harness.Emulator;

/**
 * After task 15, 菲雅 gives task 16, which takes the player to map 5; maps 5 and 6 played with keys up to
 * the last boss's dialog; its defeat shows the ending, soft-right the main menu.
 */
public class EndingTest {

    @Test
    public void lastTaskLeadsThroughTheBossToTheEnding() throws Exception {
        TownHelper.toTown();
        // as in a save where task 15 is rewarded
        for (int i = 0; i < 16; i++) {
            // Tasks 0 to 15, all at state 5, as when task 15 has been rewarded.
            GameScreen.taskStates[i] = 5;
        }
        GameScreen.refreshTasks(true);
        GameScreen.refreshTasks(false);
        assertTrue(TownHelper.npc(34).hasTask);
        TaskTest.handle(34, 16, 2);
        TownHelper.waitMap(5);
        boolean[] bossDialog = new boolean[1];
        PrologueTest.play(() -> {
            // The boss dialog closes before the ending, so it is looked for at every step of play.
            bossDialog[0] |= GameScreen.board.mapId == 6 && GameScreen.storyDialogOpen;
            return GameScreen.currentState == 50;
        });
        assertTrue("the boss dialog", bossDialog[0]);
        assertEquals(6, GameScreen.board.mapId);
        Emulator.sleep(500);
        // Soft-right on the ending goes to the main menu.
        Emulator.key(-7);
        Emulator.waitFor("main menu", 15000, () -> GameScreen.currentState == 20);
    }
}
