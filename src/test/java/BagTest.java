/*
 * Drives the character panel and quick slot of one town game with emulated keys, checking static
 * game fields and pixels after each step. The tests run in name order and share the screen and the
 * bag that town() sets up once, so each starts where the last stopped: d_ uses the quick slot that
 * b_ filled.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import harness.Emulator;

/** The character panel (stats, bag, tasks) and the quick slot, in one game in the town. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BagTest {

    static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    @BeforeClass
    public static void town() {
        TownHelper.toTown();
        Inventory bag = GameScreen.inventory;
        // Emptied so slot 0 holds five of item 0 and slot 1 one item 17; b_ moves between them by
        // position.
        bag.items.removeAllElements();
        bag.addItem(0, 5);
        bag.addItem(17, 1);
        // c_ looks for task 5 among the side tasks; the check keeps "5" from being added twice.
        GameScreen.taskStates[5] = 2;
        if (!GameScreen.openTaskIds.contains("5")) {
            GameScreen.openTaskIds.addElement("5");
        }
    }

    private static Object get(String field) {
        return TownHelper.get(field);
    }

    private static int count(int i) {
        return ((Inventory.ItemSlot) GameScreen.inventory.items.elementAt(i)).count;
    }

    @Test
    public void a_statsPage() {
        Emulator.key(SOFT_LEFT);
        MenuHelper.waitState(90);
        assertEquals(0, ((Number) get("statusTab")).intValue());
        Emulator.sleep(200);
        assertEquals(0x75423A, MenuHelper.pixel(200, 245));
    }

    @Test
    public void b_bagUseEquipAndCannotUse() {
        Emulator.key(RIGHT);
        assertEquals(1, ((Number) get("statusTab")).intValue());
        Emulator.key(FIRE);
        assertTrue(TownHelper.is("bagGridActive"));
        Emulator.key(RIGHT);
        Emulator.key(FIRE);
        assertEquals("无法使用", GameScreen.lastMessage);
        Emulator.key(LEFT);
        // HP set low so using item 0 shows as a rise of exactly itemEffects[0][0].
        GameScreen.player.hp = 10;
        Emulator.key(FIRE);
        assertTrue(TownHelper.is("itemActionMenuOpen"));
        Emulator.key(DOWN);
        Emulator.key(FIRE);
        assertEquals(4, count(0));
        assertEquals(10 + GameScreen.inventory.itemEffects[0][0], GameScreen.player.hp);
        // Two more FIREs move the remaining four to the quick slot, leaving item 17 as the only
        // bag slot.
        Emulator.key(FIRE);
        Emulator.key(FIRE);
        assertEquals(0, GameScreen.player.quickItemType);
        assertEquals(4, GameScreen.player.quickItemCount);
        assertEquals(1, GameScreen.inventory.items.size());
        assertTrue(GameScreen.modalTipOpen);
        assertEquals(19, GameScreen.modalTipId);
        Emulator.key(FIRE);
        assertFalse(GameScreen.modalTipOpen || TownHelper.is("itemActionMenuOpen"));
        Emulator.key(SOFT_RIGHT);
        assertFalse(TownHelper.is("bagGridActive"));
    }

    @Test
    public void c_tasksAbandonSide() {
        Emulator.key(RIGHT);
        Emulator.key(FIRE);
        assertTrue(TownHelper.is("taskListActive"));
        java.util.Vector side = (java.util.Vector) get("sideTaskIds");
        assertTrue(side.contains("5"));
        // The cursor has three rows before the side tasks, so side task k sits at 3 + k; with "5"
        // first in the list the loop stops at 3.
        while (((Number) get("statusTaskCursor")).intValue() < 3 + side.indexOf("5")) {
            Emulator.key(DOWN);
        }
        Emulator.key(FIRE);
        assertTrue(TownHelper.is("abandonPromptOpen"));
        Emulator.key(FIRE);
        assertFalse(side.contains("5"));
        assertEquals(1, GameScreen.taskStates[5]);
        Emulator.key(SOFT_RIGHT);
        Emulator.key(SOFT_RIGHT);
        MenuHelper.waitState(30);
    }

    @Test
    public void d_quickSlotDrinks() {
        GameScreen.player.hp = 10;
        // Key 35 ('#') uses the quick item: HP rises from 10 by the same effect value and the
        // count goes from 4 to 3.
        Emulator.key(35);
        assertEquals(10 + GameScreen.inventory.itemEffects[0][0], GameScreen.player.hp);
        assertEquals(3, GameScreen.player.quickItemCount);
    }
}
