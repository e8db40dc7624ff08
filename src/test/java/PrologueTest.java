import static org.junit.Assert.assertTrue;

import org.junit.Test;

import harness.Emulator;

/**
 * Issue 5, job 4 (part): map 0's prologue played with keys as a player would: FIRE through the dialogs, the key each
 * tutorial tip asks for (5-8-2, LEFT, RIGHT, 3, 1), RIGHT held to walk on, FIRE beside a monster.
 */
public class PrologueTest {

    static final int FIRE = -5, LEFT = -3, RIGHT = -4;

    @Test
    public void mapZeroScenesPlayThrough() {
        MenuHelper.toMenu(false);
        GameScreen.currentLevel = 1;
        GameScreen.setState((byte) 70);
        MenuHelper.waitState(100);
        while (GameScreen.frameCounter2 == 100) {
            Emulator.key(-7);
        }
        TownHelper.waitMap(0);
        Emulator.waitFor("the first dialog", 5000, () -> GameScreen.busy7);
        long end = System.currentTimeMillis() + 200000;
        while (step() < 36 && System.currentTimeMillis() < end) {
            if (GameScreen.busy7) {
                Emulator.key(FIRE);
            } else if (GameScreen.eventFlag) {
                int s = step();
                if (s == 25) {
                    Emulator.key(53);
                    Emulator.key(56);
                    Emulator.key(50);
                } else {
                    Emulator.key(s == 26 ? LEFT : s == 27 ? RIGHT : s == 29 ? 51 : s == 36 ? 49 : FIRE);
                }
            } else {
                Emulator.press(RIGHT);
                Emulator.sleep(300);
                Emulator.release(RIGHT);
                Emulator.key(FIRE);
            }
        }
        // the pirate's walk-up and fight, pirate B and his brothers, the 5-8-2 lesson, the walk lessons and the
        // camera pans to the pirates behind (steps 36..41, the sneak back and the last fight, are not covered yet)
        assertTrue("map 0's scenes ran up to step 36 (at " + step() + ")", step() >= 36);
    }

    /** The scene's step on map 0 (GameScreen.cameraY). */
    static int step() {
        return ((Number) TownHelper.get("cameraY")).intValue();
    }
}
