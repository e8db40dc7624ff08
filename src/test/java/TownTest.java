/*
 * Checks the town NPC services in one game, each test starting from the town the one before left.
 * It covers talking and cancelling at NPC 33, buying, selling and the full-bag case at 32, and
 * paid repair at 36. It also covers paid recovery at 34, the teleporter at 37, which depends on
 * task 4, and the death forest, which depends on task 8. Tests set gold, hp, durability and task
 * states directly to set up each case. Some tests put those values back afterwards so the next
 * test starts as expected.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import harness.Emulator;

/** The town's NPCs in one game: menus, shop, repair, recovery, teleporter, death forest. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TownTest {

    @BeforeClass
    public static void town() {
        TownHelper.toTown();
    }

    /** Menu closed and no overlay left; FIRE again does not come back by itself. */
    private static void assertClosed() {
        // Waits 300 ms so a menu reopened by a leftover key press would show as open.
        Emulator.sleep(300);
        assertFalse(TownHelper.is("npcMenuOpen"));
    }

    @Test
    public void a_menuTalkCancel() {
        TownHelper.openMenu(33);
        // openMenu waits until nearbyNpc is the kind minus 31, so it indexes the label and menu
        // tables, here 2 for kind 33.
        assertEquals("特鲁尼克", GameScreen.npcLabels[GameScreen.nearbyNpc]);
        assertArrayEquals(new String[] {"对话", "任务", "进入死亡森林", "取消"}, TownHelper.options());
        TownHelper.choose("对话");
        Emulator.waitFor("a line", 2000, () -> TownHelper.is("storyDialogOpen"));
        // Row 7 of sceneDialogLines holds this talk; the line on screen must start with the
        // speaker's name.
        String[] lines = ((String[][]) TownHelper.get("sceneDialogLines"))[7];
        assertTrue(lines[((Number) TownHelper.get("storyLineIndex")).intValue()].startsWith("特鲁尼克"));
        TownHelper.fireUntil("line closed", () -> !TownHelper.is("storyDialogOpen"));
        assertClosed();
        TownHelper.openMenu(33);
        TownHelper.choose("取消");
        assertClosed();
    }

    @Test
    public void b_shopBuySellFull() {
        TownHelper.openMenu(32);
        assertArrayEquals(new String[] {"交易", "取消"}, TownHelper.options());
        TownHelper.choose("交易");
        Emulator.waitFor("shop", 2000, () -> TownHelper.is("shopOpen"));
        Inventory bag = GameScreen.inventory;
        int gold = GameScreen.player.gold, items = bag.items.size();
        // The first FIRE acts on shop row 0 and the second confirms. Buying appends item type 0 at
        // the end of the bag and charges prices[0][1], so column 1 is what buying costs.
        Emulator.key(TownHelper.FIRE);
        Emulator.key(TownHelper.FIRE);
        assertEquals(items + 1, bag.items.size());
        assertEquals(gold - bag.prices[0][1], GameScreen.player.gold);
        assertEquals(0, ((Inventory.ItemSlot) bag.items.elementAt(items)).itemType);
        // Four DOWNs move to the bag's first slot. Selling it removes one item and pays
        // prices[type][0], so column 0 is what selling pays.
        for (int i = 0; i < 4; i++) {
            Emulator.key(TownHelper.DOWN);
        }
        int type = ((Inventory.ItemSlot) bag.items.elementAt(0)).itemType;
        gold = GameScreen.player.gold;
        Emulator.key(TownHelper.FIRE);
        Emulator.key(TownHelper.FIRE);
        assertEquals(items, bag.items.size());
        assertEquals(gold + bag.prices[type][0], GameScreen.player.gold);
        for (int i = 0; i < 4; i++) {
            Emulator.key(TownHelper.UP);
        }
        // Capacity is cut to the current item count, so the next buy shows the full-bag tip and
        // adds nothing; it is then restored.
        int capacity = bag.capacity;
        bag.capacity = bag.items.size();
        Emulator.key(TownHelper.FIRE);
        assertEquals(items, bag.items.size());
        assertEquals("背包已满", ((String[]) TownHelper.get("quickTipTexts"))[GameScreen.quickTipIndex]);
        bag.capacity = capacity;
        Emulator.key(TownHelper.SOFT_RIGHT);
        assertFalse(TownHelper.is("shopOpen"));
        assertClosed();
    }

    @Test
    public void c_repairForGold() {
        // Kind 0 with weapon 0 at durability 10 is a worn weapon; the repair at NPC 36 costs 1000
        // gold and refills it to maxDurability.
        GameScreen.player.kind = 0;
        GameScreen.player.weapon0Durability = 10;
        int gold = GameScreen.player.gold;
        TownHelper.openMenu(36);
        TownHelper.choose("强化");
        Emulator.waitFor("repair prompt", 2000, () -> TownHelper.is("repairPromptOpen"));
        Emulator.key(TownHelper.FIRE);
        assertEquals(GameScreen.player.maxDurability, GameScreen.player.weapon0Durability);
        assertEquals(gold - 1000, GameScreen.player.gold);
        assertEquals("耐久恢复", GameScreen.lastMessage);
        assertClosed();
    }

    @Test
    public void d_recoverFor1000() {
        // With hp 1, mana 0 and enough gold, recovery costs 1000 and refills both. With 999 gold,
        // one short of that price, the same steps give the shortage message and change neither
        // gold nor hp.
        GameScreen.player.hp = 1;
        GameScreen.player.mana = 0;
        int gold = GameScreen.player.gold;
        TownHelper.openMenu(34);
        TownHelper.choose("恢复");
        Emulator.waitFor("question", 2000, () -> GameScreen.modalTipOpen);
        Emulator.key(TownHelper.FIRE);
        assertEquals(gold - 1000, GameScreen.player.gold);
        assertEquals(GameScreen.player.maxLife, GameScreen.player.hp);
        assertEquals(GameScreen.player.maxMana, GameScreen.player.mana);
        GameScreen.player.gold = 999;
        GameScreen.player.hp = 1;
        TownHelper.openMenu(34);
        TownHelper.choose("恢复");
        Emulator.waitFor("question", 2000, () -> GameScreen.modalTipOpen);
        Emulator.key(TownHelper.FIRE);
        assertEquals("金钱不足", GameScreen.lastMessage);
        assertEquals(999, GameScreen.player.gold);
        assertEquals(1, GameScreen.player.hp);
        // Gold refilled for the later tests.
        GameScreen.player.gold = 5000;
    }

    @Test
    public void e_teleporter() {
        Enemy gate = TownHelper.npc(37);
        GameScreen.player.setPosX(gate.posX);
        GameScreen.player.setPosY(gate.posY);
        // The teleporter is kind 37, so nearbyNpc is 37 - 31 = 6.
        Emulator.waitFor("beside the teleporter", 3000, () -> GameScreen.nearbyNpc == 6);
        Emulator.key(TownHelper.FIRE);
        Emulator.waitFor("destinations", 2000, () -> TownHelper.is("teleportMenuOpen"));
        // The first destination needs task 4 accepted. With it at its starting value, FIRE only
        // shows the not-received message, and the next FIRE dismisses it without a confirm box.
        Emulator.key(TownHelper.FIRE);
        assertEquals("尚未接到此任务", GameScreen.lastMessage);
        Emulator.key(TownHelper.FIRE);
        assertFalse(GameScreen.modalTipOpen || TownHelper.is("teleportConfirmOpen"));
        // With task 4 accepted (2), the same destination asks for confirmation and goes to map 8.
        // Walking off its right edge returns to town, and the state goes back to 1.
        GameScreen.taskStates[4] = 2;
        Emulator.key(TownHelper.FIRE);
        Emulator.waitFor("confirm", 2000, () -> TownHelper.is("teleportConfirmOpen"));
        TownHelper.fireUntil("travel", () -> GameScreen.currentState == 70);
        TownHelper.waitMap(8);
        TownHelper.walkBack();
        GameScreen.taskStates[4] = 1;
    }

    @Test
    public void f_deathForest() {
        TownHelper.openMenu(33);
        TownHelper.choose("进入死亡森林");
        // Until task 8 is handed in, the entry refuses and the map stays 7; FIRE dismisses the
        // message.
        assertEquals("尚未接到此任务", GameScreen.lastMessage);
        Emulator.sleep(300);
        assertEquals(7, GameScreen.board.mapId);
        Emulator.key(TownHelper.FIRE);
        assertClosed();
        // Task 8 at 5 opens the forest, map 11, where the first wave must spawn within ten
        // seconds.
        GameScreen.taskStates[8] = 5;
        TownHelper.openMenu(33);
        TownHelper.choose("进入死亡森林");
        TownHelper.waitMap(11);
        Emulator.waitFor("the first wave", 10000, () -> GameScreen.enemies.size() > 0);
        assertTrue(((Number) TownHelper.get("waveCount")).intValue() >= 1);
    }
}
