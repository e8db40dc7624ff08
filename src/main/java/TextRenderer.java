// TextRenderer: static helpers for text, numbers, panels and random numbers, the music switch
// (also called SoundManager) and the loading overlay and scene counter (also called Loader).
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.sprite.SpriteSet;

public class TextRenderer {
    private static final int ANCHOR = Graphics.TOP | Graphics.LEFT;
    private static Random random = new Random();

    // music
    public static boolean soundOn = true;
    // the track playing or last played, -1 none
    public static byte currentTrack = -1;

    // loading overlay: runs while loading; loadType 1 ends with ready = false (the loader runs),
    // loadType 0 ends with ready = true and restarts the scene counter frameIndex (it stops at 15)
    public static boolean loading;
    public static int progress;
    public static int loadType;
    public static int tipIndex;
    public static boolean ready;
    public static int frameIndex;
    private static final int FADE_FRAMES = 4;

    // ---- music

    public static void applySetting(int track, boolean loop) {
        currentTrack = (byte) track;
        if (!soundOn) {
            return;
        }
        // TODO(issue 3): play the track (looping when loop is true)
    }

    public static void stop(int track) {
        // TODO(issue 3): stop the player of this track
    }

    // ---- loading overlay

    public static void paint(Graphics g) {
        if (loading) {
            if (++progress >= FADE_FRAMES) {
                loading = false;
                progress = 0;
                if (loadType == 1) {
                    ready = false;
                } else {
                    ready = true;
                    frameIndex = 0;
                }
            }
            // TODO(issue 3): draw the fade and the tip TIP_TEXTS[tipIndex]
        } else if (ready && frameIndex < 15) {
            ++frameIndex;
        }
    }

    // ---- save slots

    // saves the game to slot
    public static void equipSlot(int slot) {
        // TODO(issue 6): write the save record of this slot
    }

    // deletes slot
    public static void unequipSlot(int slot) {
        // TODO(issue 6): mark the save record of this slot unused
    }

    // is slot used
    public static boolean keyPressed(int slot) {
        // TODO(issue 6): read the used flag of this slot
        return false;
    }

    // loads the game of slot
    public static void prepare(int slot) {
        // TODO(issue 6): restore the map, the player, the bag and the task flags of this slot
    }

    // the bag stack at index is moving to the quick slot
    public static void markEquipped(int index, int type, int count) {
        // TODO(issue 6): keep the quick slot in the save data
    }

    // ---- random numbers

    // 0 <= result < n
    public static int random(int n) {
        if (n <= 0) {
            return 0;
        }
        return (random.nextInt() >>> 1) % n;
    }

    // min <= result < max
    public static int randomRange(int min, int max) {
        if (max <= min) {
            return min;
        }
        return min + random(max - min);
    }

    // in [a, b) or in [c, d), each range with the same chance
    public static int randomInRanges(int a, int b, int c, int d) {
        if (random(2) == 0) {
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
            int d = h > 1 ? h - 1 : 1;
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
    public static void drawText(int selected, String[] options, Graphics g, Font font) {
        int lineHeight = font.getHeight() + 8;
        int w = 0;
        for (int i = 0; i < options.length; i++) {
            int sw = font.stringWidth(options[i]);
            if (sw > w) {
                w = sw;
            }
        }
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
        if (value < 0) {
            value = -value;
        }
        int count = 1;
        for (int v = value / 10; v > 0; v /= 10) {
            ++count;
        }
        int left = rightAlign ? x - count * advance : x;
        for (int i = count - 1; i >= 0; i--) {
            digits.paintFrame(left + i * advance, y, anim, firstFrame + value % 10, 0, g);
            value /= 10;
        }
    }

    public static void drawNumber(int x, int y, int advance, int value, SpriteSet digits, int anim, boolean rightAlign, Graphics g) {
        drawNumber(x, y, advance, value, 0, digits, anim, rightAlign, g);
    }
}
