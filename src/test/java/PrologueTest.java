import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import harness.Emulator;

/**
 * The prologue (maps 0-4) played with keys as a player would, from a new game to the town: FIRE
 * through the dialogs, the key each tutorial tip asks for (5-8-2, LEFT, RIGHT, 3, 1), RIGHT held to walk on (LEFT
 * where the arrow points back), FIRE beside a monster; on map 2 first a walk into the water, then 3 over it.
 */
public class PrologueTest {

    static final int FIRE = -5, LEFT = -3, RIGHT = -4;

    /**
     * held is the key pressed now (0 for none); repeat counts calls that keep the same key held.
     */
    static int held, repeat;

    /**
     * Set once the water fall has been seen; after that the water on map 2 is jumped with key 3.
     */
    static boolean fell;

    @Test
    public void prologuePlaysThroughToTheTown() throws Exception {
        MenuHelper.toMenu(false);
        MenuHelper.select(0);
        Emulator.waitFor("confirm tip 53", 3000, () -> GameScreen.modalTipOpen);
        Emulator.key(FIRE);
        Emulator.waitFor("the story", 15000, () -> GameScreen.currentState == 100);
        // FIRE until the story state (100) ends.
        while (GameScreen.currentState == 100) {
            Emulator.key(FIRE);
        }
        TownHelper.waitMap(0);
        play(() -> GameScreen.board.mapId == 7);
        assertTrue("the water fall happened", fell);
        TownHelper.waitMap(7);
        assertEquals(2, GameScreen.storyPhase);
    }

    /** Plays with keys until done holds (15 minutes at most). */
    static void play(java.util.concurrent.Callable done) throws Exception {
        // 900000 ms is 15 minutes.
        long end = System.currentTimeMillis() + 900000;
        while (!Boolean.TRUE.equals(done.call()) && System.currentTimeMillis() < end) {
            // Outside play (state 30) keys are released and the loop only waits.
            if (GameScreen.currentState != 30) {
                hold(0);
                Emulator.sleep(100);
                continue;
            }
            Player p = GameScreen.player;
            int map = GameScreen.board.mapId;
            if (GameScreen.storyDialogOpen) {
                hold(0);
                Emulator.key(FIRE);
            } else if (GameScreen.modalTipOpen) {
                hold(0);
                tipKeys(map, step());
            } else if (map == 2 && !fell && step() == 10) {
                // straight into the first water: it throws the player back to the map's start, 50 HP down
                int hp = p.hp;
                hold(RIGHT);
                // scrollLocked rises with the fall and drops again after the respawn.
                Emulator.waitFor("the water fall", 20000, () -> Board.scrollLocked);
                hold(0);
                Emulator.waitFor("the respawn", 5000, () -> !Board.scrollLocked);
                // Respawned at x 48, 50 HP down.
                assertEquals(48, p.posX);
                assertEquals(hp - 50, p.hp);
                fell = true;
            } else if (map == 2 && p.posY == 192 && (p.posX >= 216 && p.posX <= 230 || p.posX >= 724 && p.posX <= 732)) {
                hold(0);
                Emulator.key(51);
                Emulator.sleep(1200);
            } else if (nearMonster(p)) {
                hold(0);
                Emulator.key(FIRE);
            } else {
                // On map 0, steps 35 and 36, and step 39 past x 300, need LEFT: the arrow points
                // back there.
                hold(map == 0 && (step() == 35 || step() == 36 || step() == 39 && p.posX > 300) ? LEFT : RIGHT);
                Emulator.sleep(100);
            }
        }
        hold(0);
    }

    /** Answers the tutorial tip of map 0's step with the key it asks for (FIRE elsewhere). */
    static void tipKeys(int map, int step) {
        if (map == 0 && step == 25) {
            Emulator.key(53);
            Emulator.key(56);
            Emulator.key(50);
        } else {
            // Map 0's tips: step 26 LEFT, 27 RIGHT, 29 key 3, 36 key 1; any other tip, or any tip
            // on another map, takes FIRE.
            Emulator.key(map != 0 ? FIRE : step == 26 ? LEFT : step == 27 ? RIGHT : step == 29 ? 51 : step == 36 ? 49 : FIRE);
        }
    }

    /** Turns toward a monster (not the scenery of kinds 3, 4) within 60 px at the player's height, if any. */
    static boolean nearMonster(Player p) {
        for (int i = 0; i < GameScreen.enemies.size(); i++) {
            Actor e = (Actor) GameScreen.enemies.elementAt(i);
            if (e.hp > 0 && e.kind != 3 && e.kind != 4 && Math.abs(e.posX - p.posX) < 60 && Math.abs(e.posY - p.posY) < 40) {
                // True when the monster is behind the player (on the left while it faces right, or
                // the reverse); one tap turns it around.
                if (e.posX < p.posX == p.facingRight) {
                    hold(0);
                    Emulator.key(e.posX < p.posX ? LEFT : RIGHT);
                }
                return true;
            }
        }
        return false;
    }

    /** Holds the key (0: none), pressing it anew now and then: a map change forgets held keys. */
    static void hold(int key) {
        // Released when the key changes, or on every 15th call with the same key, so a key a map
        // change forgot is pressed again.
        if (held != 0 && (held != key || ++repeat % 15 == 0)) {
            Emulator.release(held);
            held = 0;
        }
        // Pressed only when nothing is held; hold(0) just releases.
        if (key != 0 && held == 0) {
            Emulator.press(key);
            held = key;
        }
    }

    /** The scene's step (GameScreen.sceneStep). */
    static int step() {
        return ((Number) TownHelper.get("sceneStep")).intValue();
    }
}
