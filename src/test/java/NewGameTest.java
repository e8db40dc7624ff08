/*
 * Starts a new game the way a player would and then leaves map 0 by its right edge; test2 goes on
 * from where test1 left the game, so the two run in name order. Checks rest on states, the story's
 * scroll, map ids, positions and colour counts in the emulator's last frame.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import harness.Emulator;

/** A new game as a player starts it, then leaving map 0 by its right edge. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NewGameTest {

    @Test
    public void test1NewGameStoryToMapZero() {
        MenuHelper.toMenu(false);
        MenuHelper.select(0);
        Emulator.waitFor("confirm tip 53", 3000, () -> GameScreen.modalTipOpen && GameScreen.modalTipId == 53);
        Emulator.key(-5);
        Emulator.waitFor("loading", 3000, () -> GameScreen.currentState == 70);
        MenuHelper.waitShown("story", () -> GameScreen.currentState == 100);
        final GameScreen game = MenuHelper.screen();
        int up = scroll(game, -1);
        int down = scroll(game, -2);
        // UP must move the story, and DOWN more than twice as far in the same 0.8 s.
        assertTrue("UP scrolls slower than DOWN: " + up + ", " + down, up > 0 && down > 2 * up);
        Emulator.key(-5);
        Emulator.waitFor("second page", 2000, () -> game.prologuePage == 1);
        // Soft-right on the second page skips the rest of the story to map 0.
        Emulator.key(-7);
        Emulator.waitFor("map 0", 3000, () -> GameScreen.currentState == 30);
        assertEquals(0, GameScreen.board.mapId);
        Emulator.waitFor("the player on the lower floor", 3000, () -> GameScreen.player.posY == 176);
        Emulator.waitFor("the player drawn (its placeholder colour)", 3000, () -> count(0x3060C0, 320) > 200);
        assertTrue("HUD bars and digits at the top", count(0xE06020, 30) > 50);
    }

    // pixels of the colour in the top rows of the last frame
    private static int count(int rgb, int rows) {
        // Assumes rows 240 px wide, so the loop reads the first 240 × rows entries: 320 rows
        // covers 76800 pixels, 30 rows 7200.
        int[] screen = Emulator.screen();
        int n = 0;
        for (int i = 0; i < 240 * rows; i++) {
            n += screen[i] == rgb ? 1 : 0;
        }
        return n;
    }

    // how far the story moves in 0.8 s with the key held
    private static int scroll(GameScreen game, int key) {
        int from = game.prologueScroll;
        Emulator.press(key);
        Emulator.sleep(800);
        Emulator.release(key);
        return game.prologueScroll - from;
    }

    @Test
    public void test2RightEdgeLoadsTheNextMap() {
        Emulator.waitFor("the opening dialog", 3000, () -> GameScreen.storyDialogOpen);
        Player p = GameScreen.player;
        p.posY = 128;
        p.posX = (short) (GameScreen.board.getMapWidth() - 24);
        p.setAction((byte) 3);
        Emulator.press(-4);
        // The edge exit passes through loading with tip type 1 before map 1.
        Emulator.waitFor("the loading screen", 3000, () -> GameScreen.currentState == 70);
        assertEquals("with a tip", 1, TextRenderer.loadType);
        Emulator.waitFor("map 1", 10000, () -> GameScreen.currentState == 30 && GameScreen.board.mapId == 1);
        Emulator.release(-4);
        // mapExits row 0: {1, 3, 10, ...}: tile (3, 10) of map 1, on its floor
        assertEquals(48, p.posX);
        Emulator.sleep(500);
        // The sleep lets the player settle on the floor; tile row 10 times 16 is 160, as column 3
        // gives 48.
        assertEquals(160, p.posY);
    }
}
