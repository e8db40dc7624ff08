/*
 * Drives one game through the emulator across three tests that run in name order and share its
 * state. The class setup enters the town and plants distinctive gold, quick-item, task and
 * inventory values. a_ saves them to slot 0, after also deleting and re-saving. b_ walks the pause
 * menu and quits to the main menu, and c_ loads slot 0 back. Each test starts on the screen the
 * previous one left, so running one alone or in another order breaks its key sequences.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import harness.Emulator;

/** One game: save at the town's princess, the pause menu back to the main menu, and the load from there. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveLoadTest {

    /**
     * Key codes sent through Emulator.key; they are the same values TownHelper declares.
     */
    static final int FIRE = -5, UP = -1, DOWN = -2, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    @BeforeClass
    public static void town() {
        // Runs once before the tests; the values set next are unusual on purpose, so
        // c_loadFromMainMenu can tell a restored game from a fresh one.
        TownHelper.toTown();
        GameScreen.player.gold = 1234;
        GameScreen.player.quickItemType = 2;
        GameScreen.player.quickItemCount = 7;
        GameScreen.taskStates[3] = 5;
        GameScreen.inventory.addItem(4, 3);
    }

    private static void tip(int index) {
        // Waits up to two seconds for the modal tip with this id, dismisses it with FIRE and
        // checks it closed; in a_saveOverwriteDelete tip 17 follows a save and tip 18 a delete.
        Emulator.waitFor("tip " + index, 2000, () -> GameScreen.modalTipOpen && GameScreen.modalTipId == index);
        Emulator.key(FIRE);
        assertFalse(GameScreen.modalTipOpen);
    }

    @Test
    public void a_saveOverwriteDelete() {
        // NPC kind 34 is the one whose menu offers the save option used here.
        TownHelper.openMenu(34);
        TownHelper.choose("保存");
        Emulator.waitFor("save slots", 2000, () -> TownHelper.is("saveMenuOpen") && TownHelper.is("savingAllowed"));
        // FIRE on the first slot saves into slot 0, which the next two asserts check, level
        // included.
        Emulator.key(FIRE);
        tip(17);
        assertTrue(TextRenderer.isSaveSlotUsed(0));
        assertEquals(GameScreen.player.playerLevel, GameScreen.saveSlotLevels[0]);
        // FIRE on the used slot opens its action list; two DOWNs then FIRE pick the third action,
        // which empties the slot, as tip 18 and the next assert show.
        Emulator.key(FIRE);
        assertTrue(TownHelper.is("slotActionOpen"));
        Emulator.key(DOWN);
        Emulator.key(DOWN);
        Emulator.key(FIRE);
        tip(18);
        assertFalse(TextRenderer.isSaveSlotUsed(0));
        // Saving again into the emptied slot, so slot 0 holds this game for c_loadFromMainMenu.
        Emulator.key(FIRE);
        tip(17);
        Emulator.key(SOFT_RIGHT);
        assertFalse(TownHelper.is("saveMenuOpen"));
        // Changed after the save, so c_ reading 1234 shows the gold came from the slot.
        GameScreen.player.gold = 1;
    }

    @Test
    public void b_pauseMenu() {
        // SOFT_RIGHT opens the pause menu (state 80); FIRE on its first entry goes back to state
        // 30, and SOFT_RIGHT opens the menu again.
        Emulator.key(SOFT_RIGHT);
        MenuHelper.waitState(80);
        Emulator.key(FIRE);
        MenuHelper.waitState(30);
        Emulator.key(SOFT_RIGHT);
        MenuHelper.waitState(80);
        // The second entry toggles sound; two FIREs check that it flips and flips back, leaving
        // the setting as it was found.
        boolean sound = TextRenderer.soundOn;
        Emulator.key(DOWN);
        Emulator.key(FIRE);
        assertEquals(!sound, TextRenderer.soundOn);
        Emulator.key(FIRE);
        assertEquals(sound, TextRenderer.soundOn);
        // The next two entries open states 21 and 22 in turn; each is left with SOFT_RIGHT back to
        // the pause menu, and one DOWN reaches the next entry.
        for (int state = 21; state <= 22; state++) {
            Emulator.key(DOWN);
            Emulator.key(FIRE);
            MenuHelper.waitState(state);
            Emulator.key(SOFT_RIGHT);
            MenuHelper.waitState(80);
        }
        // This entry asks for confirmation (state 31): SOFT_LEFT backs out to the menu, FIRE asks
        // again, and SOFT_RIGHT goes on to the main menu (state 20).
        Emulator.key(DOWN);
        Emulator.key(FIRE);
        MenuHelper.waitState(31);
        Emulator.key(SOFT_LEFT);
        MenuHelper.waitState(80);
        Emulator.key(FIRE);
        MenuHelper.waitState(31);
        Emulator.key(SOFT_RIGHT);
        MenuHelper.waitShown("main menu", () -> GameScreen.currentState == 20);
        // Quitting drops the player and inventory and resets task states, so none of the values c_
        // checks can survive in memory.
        assertNull(GameScreen.player);
        assertNull(GameScreen.inventory);
        assertEquals(0, GameScreen.taskStates[3]);
    }

    @Test
    public void c_loadFromMainMenu() {
        // Main-menu entry 1 opens the slot list in load mode, which differs from the save list by
        // savingAllowed being false.
        MenuHelper.select(1);
        Emulator.waitFor("load slots", 2000, () -> TownHelper.is("saveMenuOpen") && !TownHelper.is("savingAllowed"));
        Emulator.key(FIRE);
        // Loading slot 0 returns to the town, map 7, where the game was saved.
        TownHelper.waitMap(7);
        assertEquals(1234, GameScreen.player.gold);
        assertEquals(2, GameScreen.player.quickItemType);
        assertEquals(7, GameScreen.player.quickItemCount);
        assertEquals(5, GameScreen.taskStates[3]);
        // The setup's addItem appended type 4 with count 3, so after the load it must still be the
        // last slot.
        Inventory.ItemSlot last = (Inventory.ItemSlot) GameScreen.inventory.items.lastElement();
        assertEquals(4, last.itemType);
        assertEquals(3, last.count);
    }
}
