import static org.junit.Assert.assertTrue;

import org.junit.Test;

import harness.Emulator;

/** Issue 5, job 4: map 0's opening scene: its dialogs, then the pirate walking up to the player, camera on him. */
public class PrologueTest {

    @Test
    public void openingScenePlays() {
        MenuHelper.toMenu(false);
        GameScreen.currentLevel = 1;
        GameScreen.setState((byte) 70);
        MenuHelper.waitState(100);
        while (GameScreen.frameCounter2 == 100) {
            Emulator.key(-7);
        }
        TownHelper.waitMap(0);
        Emulator.waitFor("the first dialog", 5000, () -> GameScreen.busy7);
        while (((Number) TownHelper.get("cameraY")).intValue() < 10) {
            Emulator.key(-5);
        }
        Actor pirate = (Actor) GameScreen.enemies.elementAt(0);
        assertTrue("the camera on him", TownHelper.is("connected"));
        Emulator.waitFor("he comes up to the player", 20000, () -> {
            if (GameScreen.busy7) {
                Emulator.key(-5);
            }
            return ((Number) TownHelper.get("cameraY")).intValue() >= 20;
        });
        assertTrue(pirate.posX <= GameScreen.player.posX + 80 && !pirate.stopped);
    }
}
