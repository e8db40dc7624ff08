// TextRenderer: static helpers for text, numbers, panels and random numbers, the music switch
// and the loading overlay and scene counter.
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;

import app.sprite.ResourceReader;
import app.sprite.SpriteSet;

public class TextRenderer {
    private static final int ANCHOR = Graphics.TOP | Graphics.LEFT;
    /**
     * One shared generator serves every roll below.
     */
    private static Random random = new Random();

    // music
    public static boolean soundOn = true;
    // the track playing or last played, -1 none
    public static byte currentTrack = -1;
    // the player of the track playing, null none
    private static javax.microedition.media.Player musicPlayer;

    // loading overlay: runs while loading; loadType 1 closes the screen with inTransition = true (the loader waits)
    // and ends with inTransition = false (the loader runs); loadType 0 opens it and ends with inTransition = true, restarting
    // the scene counter sceneFrame: inTransition stays true for its 15 frames (run() takes no keys for the first 12),
    // then false, so that a script's own setInputEnabled(false) holds
    public static boolean loading;
    public static int progress;
    public static int loadType;
    public static int tipIndex;
    public static boolean inTransition;
    public static int sceneFrame;
    private static final int FADE_FRAMES = 4;

    // ---- music

    // plays track (the file /music/<track>.mid), looping when loop is true; only notes the track when the sound is off
    public static void playMusic(int track, boolean loop) {
        // The old player goes first, so switching to another track, or to none, always stops the
        // last one.
        close();
        // Set even when nothing plays, so stopMusic(currentTrack) still matches.
        currentTrack = (byte) track;
        if (!soundOn || track < 0) {
            return;
        }
        try {
            musicPlayer = Manager.createPlayer(TextRenderer.class.getResourceAsStream("/music/" + track + ".mid"), "audio/midi");
            // A loop count of -1 loops until the player is stopped.
            musicPlayer.setLoopCount(loop ? -1 : 1);
            musicPlayer.start();
        } catch (Exception e) {
            // no sound on this device: the game goes on silently
            musicPlayer = null;
        }
    }

    // stops the player of track, if it is the one playing; the game is interrupted (hideNotify) or goes to a
    // screen without music: the rest of a fade-in's input lock is dropped, so that FIRE can resume the game
    public static void stopMusic(int track) {
        // Frame 12 is where run() takes keys again. inTransition still runs to 15, so only the
        // lock is cut short.
        if (inTransition && sceneFrame < 12) {
            sceneFrame = 12;
        }
        // The player of any other track is left alone.
        if (track == currentTrack) {
            close();
        }
    }

    private static void close() {
        if (musicPlayer == null) {
            return;
        }
        // stop() may throw; close() runs anyway, so the player is still released.
        try {
            musicPlayer.stop();
        } catch (Exception e) {
        }
        musicPlayer.close();
        musicPlayer = null;
    }

    // ---- loading overlay

    // runs at the end of every frame: the tip on the loading screen, the fade (black bars closing
    // over the screen for loadType 1, opening for loadType 0) and the scene counter
    public static void paint(Graphics g) {
        int w = GameScreen.screenWidth;
        int h = GameScreen.screenHeight;
        g.setClip(0, 0, w, h);
        // The tip is hidden while inTransition is true, that is, during a closing fade and for the
        // 15 frames after an opening one.
        if (GameScreen.currentState == GameScreen.STATE_LOADING && !inTransition) {
            drawWrappedText(0xffffff, GameScreen.TIP_TEXTS[tipIndex], w - 20, 10, h / 2, 0, g, GameScreen.font);
        }
        if (loading) {
            // This is true only while closing. During an opening fade it is false, and it is set
            // true only when that fade ends.
            inTransition = loadType == 1;
            ++progress;
            // progress is raised first, so the first frame already shows a quarter. With h = 320,
            // loadType 1 gives bars of 40, 80, 120 and 160 (the two bars meet), and loadType 0
            // gives 120, 80, 40 and 0.
            int bar = h / 2 * (loadType == 1 ? progress : FADE_FRAMES - progress) / FADE_FRAMES;
            g.setColor(0);
            g.fillRect(0, 0, w, bar);
            g.fillRect(0, h - bar, w, bar);
            if (progress >= FADE_FRAMES) {
                loading = false;
                progress = 0;
                if (loadType == 1) {
                    inTransition = false;
                } else {
                    inTransition = true;
                    sceneFrame = 0;
                }
            }
        } else if (inTransition && ++sceneFrame >= 15) {
            inTransition = false;
        }
    }

    // ---- save slots

    // a save slot is the record 1 of the record store SAVE_NAME + slot, SAVE_SIZE bytes, byte 0 = used
    private static final String SAVE_NAME = "save";
    /**
     * Everything saveGame writes must fit in these bytes, or the copy below throws. The rest of
     * the record stays zero.
     */
    private static final int SAVE_SIZE = 256;

    // saves the game to slot: the map, the player, the quick slot, the bag and the task flags
    public static void saveGame(int slot) {
        Player p = GameScreen.player;
        Inventory bag = GameScreen.inventory;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            // Byte 0 = 1 marks the slot as used; deleteSave writes zeros over it.
            out.writeByte(1);
            // The level sits at byte 1 so that isSaveSlotUsed can read it without parsing the
            // rest.
            out.writeByte(p.playerLevel);
            out.writeByte(GameScreen.board.mapId);
            out.writeInt(p.exp);
            out.writeInt(p.gold);
            out.writeInt(p.hp);
            out.writeInt(p.mana);
            out.writeByte(p.kind);
            out.writeShort(p.weapon0Durability);
            out.writeShort(p.weapon1Durability);
            out.writeShort(p.weapon2Durability);
            // Skills and flags take one byte each, as many as the arrays hold, so the arrays must
            // be the same length when loading.
            for (int i = 0; i < p.skillUnlocked.length; i++) {
                out.writeBoolean(p.skillUnlocked[i]);
            }
            out.writeBoolean(p.allSkillsUnlocked);
            out.writeByte(p.quickItemType);
            out.writeByte(p.quickItemCount);
            for (int i = 0; i < p.unlockFlags.length; i++) {
                out.writeBoolean(p.unlockFlags[i]);
            }
            out.writeInt(p.taskCounter);
            out.writeByte(bag.capacity);
            // The item count, and each type and count, are single bytes.
            out.writeByte(bag.items.size());
            for (int i = 0; i < bag.items.size(); i++) {
                Inventory.ItemSlot item = (Inventory.ItemSlot) bag.items.elementAt(i);
                out.writeByte(item.itemType);
                out.writeByte(item.count);
            }
            for (int i = 0; i < GameScreen.taskStates.length; i++) {
                out.writeByte(GameScreen.taskStates[i]);
            }
            out.writeByte(GameScreen.fireballKills);
            out.writeByte(GameScreen.map14BossStage);
        } catch (IOException e) {
            logError("save: ", e.toString());
        }
        byte[] data = new byte[SAVE_SIZE];
        System.arraycopy(bytes.toByteArray(), 0, data, 0, bytes.size());
        // Writes with false; the reads below pass true.
        ResourceReader.accessRecord(SAVE_NAME + slot, 1, data, false);
        // Keeps the slot list's level in step without reading the record back.
        GameScreen.saveSlotLevels[slot] = p.playerLevel;
    }

    // deletes slot
    public static void deleteSave(int slot) {
        // A zeroed record has byte 0 = 0, so the slot reads as unused with level 0.
        ResourceReader.accessRecord(SAVE_NAME + slot, 1, new byte[SAVE_SIZE], false);
        GameScreen.saveSlotLevels[slot] = 0;
    }

    // is slot used; GameScreen.saveSlotLevels[slot] gets its level
    public static boolean isSaveSlotUsed(int slot) {
        byte[] data = new byte[SAVE_SIZE];
        ResourceReader.accessRecord(SAVE_NAME + slot, 1, data, true);
        // The level is read even from an unused slot, and a deleted one gives 0.
        GameScreen.saveSlotLevels[slot] = data[1];
        return data[0] == 1;
    }

    // loads the game of slot into the new player and bag (load step 50)
    public static void loadGame(int slot) {
        Player p = GameScreen.player;
        Inventory bag = GameScreen.inventory;
        byte[] data = new byte[SAVE_SIZE];
        ResourceReader.accessRecord(SAVE_NAME + slot, 1, data, true);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            // Skips the used byte.
            in.readByte();
            p.playerLevel = in.readByte();
            // initStats runs right after the level and before hp and mana, so the saved values
            // that follow are the ones kept.
            p.initStats();
            GameScreen.board.mapId = in.readByte();
            p.exp = in.readInt();
            p.gold = in.readInt();
            p.hp = in.readInt();
            p.mana = in.readInt();
            p.kind = in.readByte();
            p.weapon0Durability = in.readShort();
            p.weapon1Durability = in.readShort();
            p.weapon2Durability = in.readShort();
            // Every read mirrors saveGame in the same order, so a new field must go at the same
            // place in both.
            for (int i = 0; i < p.skillUnlocked.length; i++) {
                p.skillUnlocked[i] = in.readBoolean();
            }
            p.allSkillsUnlocked = in.readBoolean();
            p.quickItemType = in.readByte();
            p.quickItemCount = in.readByte();
            for (int i = 0; i < p.unlockFlags.length; i++) {
                p.unlockFlags[i] = in.readBoolean();
            }
            p.taskCounter = in.readInt();
            // Capacity is set before the items so that slotOpen matches the saved bag.
            bag.setCapacity(in.readByte());
            bag.items.removeAllElements();
            for (int n = in.readByte(); n > 0; n--) {
                // Java evaluates arguments left to right, so the type is read before the count, as
                // they were saved.
                bag.items.addElement(new Inventory.ItemSlot(in.readByte(), in.readByte()));
            }
            for (int i = 0; i < GameScreen.taskStates.length; i++) {
                GameScreen.taskStates[i] = in.readByte();
            }
            GameScreen.fireballKills = in.readByte();
            GameScreen.map14BossStage = in.readByte();
        } catch (IOException e) {
            logError("load: ", e.toString());
        }
    }

    // the bag stack at index is moving to the quick slot (the caller moves it; the save takes the
    // quick slot from the player)
    public static void markEquipped(int index, int type, int count) {
    }

    // ---- random numbers

    // a roll with a chance of percent in 100: 1 when it comes up, else 0
    public static int rollChance(int percent) {
        // randomRange(0, 100) gives 0 to 99. A percent of 0 never comes up, 100 always does, and
        // 30 comes up in 30 of 100.
        return randomRange(0, 100) < percent ? 1 : 0;
    }

    // min <= result < max
    public static int randomRange(int min, int max) {
        // An empty or reversed range gives min.
        if (max <= min) {
            return min;
        }
        // The shift clears the sign bit so the remainder is never negative. With min 5 and max 8
        // the result is 5, 6 or 7.
        return min + (random.nextInt() >>> 1) % (max - min);
    }

    // in [a, b) or in [c, d), each range with the same chance
    public static int randomInRanges(int a, int b, int c, int d) {
        // Each range gets half the rolls whatever its width. [0, 1) and [10, 20) give 0 half of
        // the time.
        if (randomRange(0, 2) == 0) {
            return randomRange(a, b);
        }
        return randomRange(c, d);
    }

    // ---- logging

    public static void log(String text) {
        System.out.println(text);
    }

    public static void log(String a, String b, String c, String d) {
        System.out.println(a + b + c + d);
    }

    public static void logError(String a, String b) {
        System.err.println(a + b);
    }

    public static void showError(String text) {
        System.err.println(text);
    }

    // ---- drawing

    // a filled box with an outline
    public static void fillPanel(int fill, int outline, int x, int y, int w, int h, Graphics g) {
        g.setColor(fill);
        g.fillRect(x, y, w, h);
        g.setColor(outline);
        // drawRect covers w + 1 pixels, so w - 1 keeps the outline inside the filled box.
        g.drawRect(x, y, w - 1, h - 1);
    }

    // a box with an outline, filled from top to bottom with a gradient from top to bottom color
    public static void fillGradientRect(int outline, int top, int bottom, int x, int y, int w, int h, Graphics g) {
        if (w <= 0 || h <= 0) {
            return;
        }
        int r1 = (top >> 16) & 255, g1 = (top >> 8) & 255, b1 = top & 255;
        int r2 = (bottom >> 16) & 255, g2 = (bottom >> 8) & 255, b2 = bottom & 255;
        for (int i = 0; i < h; i++) {
            // Dividing by h - 1 makes the last row exactly the bottom color. A one-row box divides
            // by 1 to avoid dividing by zero.
            int d = h > 1 ? h - 1 : 1;
            // Each channel is blended on its own: black to 0xff0000 over 3 rows gives red values
            // of 0, 127 and 255.
            g.setColor(r1 + (r2 - r1) * i / d, g1 + (g2 - g1) * i / d, b1 + (b2 - b1) * i / d);
            g.drawLine(x, y + i, x + w - 1, y + i);
        }
        g.setColor(outline);
        g.drawRect(x, y, w - 1, h - 1);
    }

    // text centered in a box
    public static void drawButton(int x, int y, int w, int h, int color, String text, Graphics g, Font font) {
        g.setFont(font);
        g.setColor(color);
        g.drawString(text, x + w / 2, y + (h - font.getHeight()) / 2, Graphics.TOP | Graphics.HCENTER);
    }

    // a menu box, one item a line, the selected one highlighted
    public static void drawMenuBox(int x, int y, int w, int h, int lineHeight, int selected, String[] items, Graphics g, Font font) {
        fillPanel(0xffffff, 0, x, y, w, h, g);
        // An empty list still divides by 1. lineHeight only places the text inside each row.
        int rowHeight = h / (items.length > 0 ? items.length : 1);
        g.setFont(font);
        for (int i = 0; i < items.length; i++) {
            int rowY = y + i * rowHeight;
            if (i == selected) {
                g.setColor(0x1ef4fc);
                g.fillRect(x + 2, rowY + 2, w - 4, rowHeight - 4);
            }
            g.setColor(0);
            g.drawString(items[i], x + w / 2, rowY + (rowHeight - lineHeight) / 2, Graphics.TOP | Graphics.HCENTER);
        }
    }

    // the options of a menu in the middle of the screen, the selected one highlighted
    public static void drawCenteredMenu(int selected, String[] options, Graphics g, Font font) {
        int lineHeight = font.getHeight() + 8;
        int w = 0;
        for (int i = 0; i < options.length; i++) {
            int sw = font.stringWidth(options[i]);
            if (sw > w) {
                w = sw;
            }
        }
        // Leaves 8 pixels either side of the widest option.
        w += 16;
        int h = options.length * lineHeight;
        drawMenuBox((GameScreen.screenWidth - w) / 2, (GameScreen.screenHeight - h) / 2, w, h, font.getHeight(), selected, options, g, font);
    }

    // text wrapped inside width from (x, y); the first line starts indent pixels in; '^' breaks a line
    public static void drawWrappedText(int color, String text, int width, int x, int y, int indent, Graphics g, Font font) {
        if (text == null) {
            return;
        }
        g.setFont(font);
        g.setColor(color);
        int lineHeight = font.getHeight();
        int lineX = indent;
        int start = 0;
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            // The '^' itself is never drawn.
            if (c == '^') {
                g.drawSubstring(text, start, i - start, x + lineX, y, ANCHOR);
                y += lineHeight;
                lineX = 0;
                start = i + 1;
            } else if (lineX + font.substringWidth(text, start, i - start + 1) > width && i > start) {
                g.drawSubstring(text, start, i - start, x + lineX, y, ANCHOR);
                y += lineHeight;
                lineX = 0;
                start = i;
            }
        }
        // Text that ends in '^' leaves nothing to draw here.
        if (start < length) {
            g.drawSubstring(text, start, length - start, x + lineX, y, ANCHOR);
        }
    }

    // value drawn with the digit frames 0..9 (from firstFrame) of animation anim of digits,
    // advance pixels a digit; x is the right edge when rightAlign, the left edge otherwise
    public static void drawNumber(int x, int y, int advance, int value, int firstFrame, SpriteSet digits, int anim, boolean rightAlign, Graphics g) {
        if (digits == null) {
            return;
        }
        // A negative value is drawn as its absolute value, with no sign.
        if (value < 0) {
            value = -value;
        }
        // Zero still has one digit.
        int count = 1;
        for (int v = value / 10; v > 0; v /= 10) {
            ++count;
        }
        // With x = 100, an advance of 7 and the value 345 right-aligned, the digits go at 79, 86
        // and 93.
        int left = rightAlign ? x - count * advance : x;
        for (int i = count - 1; i >= 0; i--) {
            // Digits are drawn from the last to the first, taking value % 10 each time.
            digits.paintFrame(left + i * advance, y, anim, firstFrame + value % 10, 0, g);
            value /= 10;
        }
    }

    public static void drawNumber(int x, int y, int advance, int value, SpriteSet digits, int anim, boolean rightAlign, Graphics g) {
        drawNumber(x, y, advance, value, 0, digits, anim, rightAlign, g);
    }
}
