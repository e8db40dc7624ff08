/*
 * Checks Inventory's stacking, capacity, selling and using rules on a fresh bag and player, then
 * runs a save, load and delete of slot 1 through TextRenderer. Each test builds on setUp's new
 * Inventory and Player, and the save test also puts them into GameScreen's static fields, because
 * saveGame and loadGame read the player, bag and board from there.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import harness.Emulator;

/** The bag's rules (stacks, a full bag, selling and buying, using) and the save round trip. */
public class BagRulesTest {

    private Inventory bag;

    private Player player;

    @Before
    public void setUp() {
        // The bag never uses its GameScreen in the methods tested here, so null is enough.
        bag = new Inventory(null);
        player = new Player((short) 6, (short) 4, (byte) 16, (byte) 16);
    }

    private Inventory.ItemSlot slot(int i) {
        return (Inventory.ItemSlot) bag.items.elementAt(i);
    }

    @Test
    public void sameTypeStacksUpTo99() {
        bag.addItem(0, 5);
        bag.addItem(3, 1);
        bag.addItem(0, 2);
        assertEquals(2, bag.items.size());
        assertEquals(7, slot(0).count);
        // 7 + 95 = 102 is over 99, so no stack takes it and addItem opens a third slot holding all
        // 95.
        bag.addItem(0, 95);
        assertEquals(3, bag.items.size());
        assertEquals(95, slot(2).count);
    }

    @Test
    public void fullBagTakesOnlyStacks() {
        for (int i = 0; i < bag.capacity; i++) {
            assertTrue(bag.addItem(i, 1));
        }
        // Types 0..14 fill all 15 slots, and type 19 has no stack to join, so addItem refuses it.
        assertFalse(bag.buy(19, 1));
        assertEquals(bag.capacity, bag.items.size());
        assertTrue(bag.buy(0, 1));
        assertEquals(2, slot(0).count);
        // setCapacity only rewrites the slotOpen flags; the 15 stacks already in the bag stay.
        bag.setCapacity(3);
        assertTrue(bag.slotOpen[2]);
        assertFalse(bag.slotOpen[3]);
    }

    @Test
    public void sellingTakesOneAndEmptiesTheSlot() {
        bag.buy(1, 1);
        bag.buy(1, 1);
        bag.buy(17, 1);
        assertEquals(2, slot(0).count);
        bag.sell(0);
        assertEquals(1, slot(0).count);
        // Emptying the first stack removes it, so the type 17 stack moves up to index 0.
        bag.sell(0);
        assertEquals(1, bag.items.size());
        assertEquals(17, slot(0).itemType);
    }

    @Test
    public void usingConsumesOneWithItsEffect() {
        bag.addItem(0, 2);
        bag.addItem(14, 1);
        player.hp = player.maxLife - 30;
        // The small potion heals min(100, 30) = 30 and leaves one potion, so useItem reports the
        // stack as not used up.
        assertFalse(bag.useItem(0, player));
        assertEquals(player.maxLife, player.hp);
        player.weapon0Durability = 10;
        // apply raises the durability of the weapon that player.kind picks, capped at
        // maxDurability, so 10 + 100 holds only while the new player is on weapon 0 with room
        // below that cap.
        assertTrue(bag.useItem(1, player));
        assertEquals(10 + bag.itemEffects[14][2], player.weapon0Durability);
        assertTrue(bag.consumeItem((byte) 0));
        assertFalse(bag.consumeItem((byte) 0));
        assertEquals(0, bag.items.size());
    }

    @Test
    public void quickSlotCountsDown() {
        player.quickItemType = 3;
        player.quickItemCount = 2;
        player.mana = 0;
        assertFalse(bag.useQuickSlot(3, player));
        assertEquals(Math.min(bag.itemEffects[3][1], player.maxMana), player.mana);
        assertEquals(1, player.quickItemCount);
        // The count drops from 1 to 0, so the quick slot now reads as empty.
        assertTrue(bag.useQuickSlot(3, player));
    }

    @Test
    public void saveRoundTripAndDelete() {
        Emulator.device();
        GameScreen.player = player;
        GameScreen.inventory = bag;
        GameScreen.board = new Board();
        GameScreen.board.mapId = 7;
        player.playerLevel = 12;
        player.initStats();
        player.gold = 4321;
        player.exp = 17;
        player.hp = 5;
        player.kind = 2;
        player.weapon2Durability = 123;
        player.skillUnlocked[4] = true;
        player.unlockFlags[1] = true;
        player.taskCounter = 3;
        player.quickItemType = 4;
        player.quickItemCount = 9;
        bag.setCapacity(20);
        bag.addItem(2, 30);
        bag.addItem(15, 1);
        GameScreen.taskStates[8] = 5;
        GameScreen.fireballKills = 11;
        // Byte 0 of a slot's record marks it used, and byte 1 holds the level that isSaveSlotUsed
        // copies into saveSlotLevels.
        assertFalse(TextRenderer.isSaveSlotUsed(1));
        TextRenderer.saveGame(1);
        assertTrue(TextRenderer.isSaveSlotUsed(1));
        assertEquals(12, GameScreen.saveSlotLevels[1]);
        assertFalse(TextRenderer.isSaveSlotUsed(0));

        // Fresh objects prove the values come back from the record; loadGame reads hp after
        // initStats, so the saved 5 survives.
        GameScreen.player = new Player((short) 6, (short) 4, (byte) 16, (byte) 16);
        GameScreen.inventory = new Inventory(null);
        GameScreen.board.mapId = 0;
        GameScreen.taskStates[8] = 0;
        GameScreen.fireballKills = 0;
        TextRenderer.loadGame(1);
        Player p = GameScreen.player;
        assertEquals(7, GameScreen.board.mapId);
        assertEquals(12, p.playerLevel);
        assertEquals(player.maxLife, p.maxLife);
        assertEquals(4321, p.gold);
        assertEquals(17, p.exp);
        assertEquals(5, p.hp);
        assertEquals(2, p.kind);
        assertEquals(123, p.weapon2Durability);
        assertTrue(p.skillUnlocked[4] && p.unlockFlags[1]);
        assertEquals(3, p.taskCounter);
        assertEquals(4, p.quickItemType);
        assertEquals(9, p.quickItemCount);
        assertEquals(20, GameScreen.inventory.capacity);
        assertEquals(2, GameScreen.inventory.items.size());
        assertEquals(30, ((Inventory.ItemSlot) GameScreen.inventory.items.elementAt(0)).count);
        assertEquals(15, ((Inventory.ItemSlot) GameScreen.inventory.items.elementAt(1)).itemType);
        assertEquals(5, GameScreen.taskStates[8]);
        assertEquals(11, GameScreen.fireballKills);

        // deleteSave writes an all-zero record, so byte 0 no longer marks the slot used.
        TextRenderer.deleteSave(1);
        assertFalse(TextRenderer.isSaveSlotUsed(1));
    }
}
