// Inventory: the bag (stacks of items in unlocked slots), the item tables (names, descriptions,
// prices, data) and buying, selling and using items.
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Inventory {
    // number of item types
    private static final int ITEM_TYPES = 20;
    // the largest stack of one type
    private static final int MAX_STACK = 99;

    // a stack of items of one type in the bag (also called Item)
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

    public String[] itemNames = new String[ITEM_TYPES];
    public String[] descriptions = new String[ITEM_TYPES];
    // [type] = {sell price, buy price}
    public int[][] prices = new int[ITEM_TYPES][2];
    // [type] = item data ([15][3] the damage of the revive charm's blast)
    public short[][] table = new short[ITEM_TYPES][4];

    public Inventory(GameScreen screen) {
        this.screen = screen;
        // TODO(issue 6): the real item names, descriptions, prices and data
        for (int i = 0; i < ITEM_TYPES; i++) {
            this.itemNames[i] = "";
            this.descriptions[i] = "";
        }
        this.setCapacity(this.capacity);
    }

    // unlocks the first capacity slots
    public void setCapacity(int capacity) {
        this.capacity = capacity;
        for (int i = 0; i < this.slotOpen.length; i++) {
            this.slotOpen[i] = i < capacity;
        }
    }

    // adds count items of type: potions (types 0..5) join a stack of their type, others take a new slot
    public boolean addItem(int type, int count) {
        if (type < 6) {
            for (int i = 0; i < this.items.size(); i++) {
                ItemSlot slot = (ItemSlot) this.items.elementAt(i);
                if (slot.itemType == type && slot.count + count <= MAX_STACK) {
                    slot.count = (byte) (slot.count + count);
                    return true;
                }
            }
        }
        if (this.items.size() >= this.capacity) {
            return false;
        }
        this.items.addElement(new ItemSlot(type, count));
        return true;
    }

    public boolean buy(int type, int count) {
        return this.addItem(type, count);
    }

    // sells one item of the stack at index
    public void sell(int index) {
        if (index < 0 || index >= this.items.size()) {
            return;
        }
        ItemSlot slot = (ItemSlot) this.items.elementAt(index);
        if (--slot.count <= 0) {
            this.items.removeElementAt(index);
        }
    }

    public void removeItem(int index) {
        if (index >= 0 && index < this.items.size()) {
            this.items.removeElementAt(index);
        }
    }

    // consumes one item of type from the bag; false when there is none
    public boolean useItem(int type) {
        for (int i = 0; i < this.items.size(); i++) {
            ItemSlot slot = (ItemSlot) this.items.elementAt(i);
            if (slot.itemType == type) {
                if (--slot.count <= 0) {
                    this.items.removeElementAt(i);
                }
                return true;
            }
        }
        return false;
    }

    // uses the stack at index of the bag on the player; true when it was used up
    public boolean useItem(int index, Player player) {
        // TODO(issue 6): the effect of each item type
        return false;
    }

    // uses an item of type from the quick slot on the player; true when the quick slot is empty after
    public boolean use(int type, Player player) {
        // TODO(issue 6): the effect of each item type
        return false;
    }

    public void drawItem(Graphics g, int x, int y, ItemSlot slot) {
        // TODO(issue 6): draw the item icon and the stack count
    }
}
