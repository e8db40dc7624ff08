// Inventory: the bag (stacks of items in unlocked slots), the item tables (names, descriptions,
// prices, data) and buying, selling and using items.
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Inventory {
    // the largest stack of one type
    private static final int MAX_STACK = 99;

    // a stack of items of one type in the bag
    public static class ItemSlot {
        public byte itemType;
        public byte count;

        public ItemSlot(int itemType, int count) {
            this.itemType = (byte) itemType;
            this.count = (byte) count;
        }
    }

    private GameScreen screen;
    // the stacks, ItemSlot elements
    public Vector items = new Vector();
    // number of unlocked bag slots, and which slots are unlocked
    public int capacity = 15;
    public boolean[] slotOpen = new boolean[40];

    // 0-5 potions (quick slot), 6-8 prologue items, 10-11 task items, 9/12-14/16 usable, 15 revive charm, 17-19 treasures
    public String[] itemNames = {
        "小生命药水", "中生命药水", "大生命药水", "小魔法药水", "中魔法药水", "大魔法药水",
        "菲雅的信", "城门钥匙", "生命结晶", "天使之泪", "狼牙", "骷髅头",
        "圣水", "精灵之露", "修理石", "复活护符", "完全修理石", "红宝石", "蓝宝石", "钻石"
    };
    public String[] descriptions = {
        "恢复100点生命", "恢复300点生命", "恢复800点生命", "恢复50点魔法", "恢复150点魔法", "恢复400点魔法",
        "公主托付的信", "打开城门的钥匙", "海盗抢走的宝物", "恢复全部生命和魔法", "任务物品", "任务物品",
        "恢复500点生命和300点魔法", "恢复200点生命和200点魔法", "恢复当前武器100点耐久",
        "阵亡时自动复活,并对周围敌人造成伤害", "恢复当前武器全部耐久", "可以卖给商人", "可以卖给商人", "可以卖给商人"
    };
    // [type] = {sell price, buy price}
    public int[][] prices = {
        {10, 20}, {30, 60}, {80, 160}, {10, 20}, {30, 60}, {80, 160},
        {0, 0}, {0, 0}, {0, 0}, {150, 300}, {0, 0}, {0, 0},
        {100, 200}, {60, 120}, {50, 100}, {250, 500}, {150, 300}, {200, 400}, {400, 800}, {800, 1600}
    };
    // [type] = {life, mana, durability of the current weapon, damage of the revive charm's blast}
    public short[][] itemEffects = {
        {100, 0, 0, 0}, {300, 0, 0, 0}, {800, 0, 0, 0}, {0, 50, 0, 0}, {0, 150, 0, 0}, {0, 400, 0, 0},
        {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {9999, 9999, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0},
        {500, 300, 0, 0}, {200, 200, 0, 0}, {0, 0, 100, 0}, {0, 0, 0, 100}, {0, 0, 300, 0},
        {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}
    };

    public Inventory(GameScreen screen) {
        this.screen = screen;
        // Runs once here so that slotOpen matches the starting 15 slots.
        this.setCapacity(this.capacity);
    }

    // unlocks the first capacity slots
    public void setCapacity(int capacity) {
        this.capacity = capacity;
        for (int i = 0; i < this.slotOpen.length; i++) {
            // A capacity above 40 opens all 40 slots, and 0 or less opens none.
            this.slotOpen[i] = i < capacity;
        }
    }

    // adds count items of type to the stack of its type, or to a new slot; false when the bag is full
    public boolean addItem(int type, int count) {
        for (int i = 0; i < this.items.size(); i++) {
            ItemSlot slot = (ItemSlot) this.items.elementAt(i);
            // A stack that would pass 99 is skipped, so 7 + 95 = 102 goes to another stack or a
            // new slot. Only the first stack with room takes the items.
            if (slot.itemType == type && slot.count + count <= MAX_STACK) {
                slot.count = (byte) (slot.count + count);
                return true;
            }
        }
        // The full-bag test comes after the stack search, so a full bag still takes items that fit
        // an existing stack.
        if (this.items.size() >= this.capacity) {
            return false;
        }
        this.items.addElement(new ItemSlot(type, count));
        return true;
    }

    public boolean buy(int type, int count) {
        // No gold changes hands here; only room in the bag is checked.
        return this.addItem(type, count);
    }

    // sells one item of the stack at index
    public void sell(int index) {
        // Only the item leaves; gold is not touched here.
        this.removeOne(index);
    }

    // removes the whole stack at index
    public void removeItem(int index) {
        // The stacks after index move down one place.
        this.items.removeElementAt(index);
    }

    // consumes one item of type from the bag; false when there is none
    public boolean consumeItem(int type) {
        for (int i = 0; i < this.items.size(); i++) {
            if (((ItemSlot) this.items.elementAt(i)).itemType == type) {
                this.removeOne(i);
                return true;
            }
        }
        return false;
    }

    // uses one item of the stack at index of the bag on the player; true when the stack was used up
    public boolean useItem(int index, Player player) {
        ItemSlot slot = (ItemSlot) this.items.elementAt(index);
        this.apply(slot.itemType, player);
        return this.removeOne(index);
    }

    // uses one item of type from the quick slot on the player; true when the quick slot is empty after
    public boolean useQuickSlot(int type, Player player) {
        this.apply(type, player);
        // type is not checked against player.quickItemType, and the count falls by one either way.
        return --player.quickItemCount <= 0;
    }

    // the item's icon, and the stack size when more than one
    public void drawItem(Graphics g, int x, int y, ItemSlot slot) {
        // Item icons are the animations of itemIcons from 15 on, one per type.
        GameScreen.itemIcons.paintFrame(x, y, slot.itemType + 15, 0, 0, g);
        if (slot.count > 1) {
            TextRenderer.drawNumber(x + 14, y + 6, 5, slot.count, GameScreen.hudSprites, 25, true, g);
        }
    }

    // takes one item from the stack at index; true when the stack is gone
    private boolean removeOne(int index) {
        ItemSlot slot = (ItemSlot) this.items.elementAt(index);
        // A stack of one is removed whole, and the stacks after it shift down.
        if (--slot.count > 0) {
            return false;
        }
        this.items.removeElementAt(index);
        return true;
    }

    // the effect of one item of type: life, mana and the durability of the weapon in hand
    private void apply(int type, Player player) {
        // Gains are capped at the maximum. At maxLife - 30, a 100 potion gives 30, and 9999 fills
        // life to the top.
        player.hp += Math.min(this.itemEffects[type][0], player.maxLife - player.hp);
        player.mana += Math.min(this.itemEffects[type][1], player.maxMana - player.mana);
        // Every item writes the weapon back, clamped to maxDurability, even when its durability
        // effect is 0.
        short durability = (short) Math.min(player.currentDurability() + this.itemEffects[type][2], player.maxDurability);
        // Any kind other than 0 or 1 writes weapon 2.
        if (player.kind == 0) {
            player.weapon0Durability = durability;
        } else if (player.kind == 1) {
            player.weapon1Durability = durability;
        } else {
            player.weapon2Durability = durability;
        }
    }
}
