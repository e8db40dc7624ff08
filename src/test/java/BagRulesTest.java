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
        bag.addItem(0, 95);
        assertEquals(3, bag.items.size());
        assertEquals(95, slot(2).count);
    }

    @Test
    public void fullBagTakesOnlyStacks() {
        for (int i = 0; i < bag.capacity; i++) {
            assertTrue(bag.addItem(i, 1));
        }
        assertFalse(bag.buy(19, 1));
        assertEquals(bag.capacity, bag.items.size());
        assertTrue(bag.buy(0, 1));
        assertEquals(2, slot(0).count);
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
        bag.sell(0);
        assertEquals(1, bag.items.size());
        assertEquals(17, slot(0).itemType);
    }

    @Test
    public void usingConsumesOneWithItsEffect() {
        bag.addItem(0, 2);
        bag.addItem(14, 1);
        player.hp = player.maxLife - 30;
        assertFalse(bag.useItem(0, player));
        assertEquals(player.maxLife, player.hp);
        player.attackLevel = 10;
        assertTrue(bag.useItem(1, player));
        assertEquals(10 + bag.table[14][2], player.attackLevel);
        assertTrue(bag.useItem((byte) 0));
        assertFalse(bag.useItem((byte) 0));
        assertEquals(0, bag.items.size());
    }

    @Test
    public void quickSlotCountsDown() {
        player.lastDirection = 3;
        player.nextDirection = 2;
        player.mana = 0;
        assertFalse(bag.use(3, player));
        assertEquals(Math.min(bag.table[3][1], player.maxMana), player.mana);
        assertEquals(1, player.nextDirection);
        assertTrue(bag.use(3, player));
    }

    @Test
    public void saveRoundTripAndDelete() {
        Emulator.device();
        GameScreen.player = player;
        GameScreen.inventory = bag;
        GameScreen.board = new Board();
        GameScreen.board.mapId = 7;
        player.skillLevel = 12;
        player.initStats();
        player.gold = 4321;
        player.exp = 17;
        player.hp = 5;
        player.kind = 2;
        player.magicLevel = 123;
        player.skillUnlocked[4] = true;
        player.unlockFlags[1] = true;
        player.taskCounter = 3;
        player.lastDirection = 4;
        player.nextDirection = 9;
        bag.setCapacity(20);
        bag.addItem(2, 30);
        bag.addItem(15, 1);
        GameScreen.flagBits[8] = 5;
        GameScreen.fireballKills = 11;
        assertFalse(TextRenderer.keyPressed(1));
        TextRenderer.equipSlot(1);
        assertTrue(TextRenderer.keyPressed(1));
        assertEquals(12, GameScreen.buffer[1]);
        assertFalse(TextRenderer.keyPressed(0));

        GameScreen.player = new Player((short) 6, (short) 4, (byte) 16, (byte) 16);
        GameScreen.inventory = new Inventory(null);
        GameScreen.board.mapId = 0;
        GameScreen.flagBits[8] = 0;
        GameScreen.fireballKills = 0;
        TextRenderer.prepare(1);
        Player p = GameScreen.player;
        assertEquals(7, GameScreen.board.mapId);
        assertEquals(12, p.skillLevel);
        assertEquals(player.maxLife, p.maxLife);
        assertEquals(4321, p.gold);
        assertEquals(17, p.exp);
        assertEquals(5, p.hp);
        assertEquals(2, p.kind);
        assertEquals(123, p.magicLevel);
        assertTrue(p.skillUnlocked[4] && p.unlockFlags[1]);
        assertEquals(3, p.taskCounter);
        assertEquals(4, p.lastDirection);
        assertEquals(9, p.nextDirection);
        assertEquals(20, GameScreen.inventory.capacity);
        assertEquals(2, GameScreen.inventory.items.size());
        assertEquals(30, ((Inventory.ItemSlot) GameScreen.inventory.items.elementAt(0)).count);
        assertEquals(15, ((Inventory.ItemSlot) GameScreen.inventory.items.elementAt(1)).itemType);
        assertEquals(5, GameScreen.flagBits[8]);
        assertEquals(11, GameScreen.fireballKills);

        TextRenderer.unequipSlot(1);
        assertFalse(TextRenderer.keyPressed(1));
    }
}
