// ImageBank: a floating effect kept in GameScreen.floatingEffects (damage numbers, combo counter, sparks),
// and the shared images the effects and the task timer draw with.
import javax.microedition.lcdui.Graphics;

import app.sprite.ResourceReader;
import app.sprite.SpriteSet;

public class ImageBank {
    // digits of the task timer and of the floating numbers
    public static SpriteSet digitImages;
    // the sparks: anim 0 a hit, 1 a miss, 2 a skill projectile
    public static SpriteSet sparks;

    // effect type (0 hit spark, 4 damage number, 6 combo counter, 8 miss spark, 10 drawn on the top layer)
    public byte kind;
    // the number shown, the world position, the mirror and the frames shown so far
    private int value;
    private int x;
    private int y;
    private int transform;
    private int timer;

    public ImageBank(int kind) {
        this.kind = (byte) kind;
    }

    public ImageBank(int kind, int value, int x, int y, int transform) {
        this(kind);
        this.value = value;
        this.x = x;
        this.y = y;
        this.transform = transform;
    }

    public static void load(ResourceReader reader) {
        // digitImages doubles as the loaded flag, so a second call reads nothing until clear() has
        // nulled it.
        if (digitImages != null) {
            return;
        }
        reader.openResource("/effect");
        digitImages = new SpriteSet(reader, 0);
        digitImages.setImage(reader.readImage(6));
        sparks = new SpriteSet(reader, 7);
        sparks.setImage(reader.readImage(13));
        reader.close();
    }

    public static void clear() {
        digitImages = null;
        sparks = null;
    }

    // draws one frame of the effect; it leaves floatingEffects when it has run out
    public void draw(Graphics g) {
        int sx = this.x - GameScreen.board.cameraX;
        int sy = this.y - GameScreen.board.cameraY;
        int life = 4;
        // Reset to the full screen so that a clip left by earlier drawing does not cut the effect.
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        if (this.kind == 6) {
            life = 10;
            // The combo counter stays at a fixed screen place, right-aligned 10 pixels from the
            // edge, and x and y are not used.
            TextRenderer.drawNumber(GameScreen.screenWidth - 10, 70, 7, this.value, digitImages, 0, true, g);
        } else if (this.kind == 4) {
            life = 10;
            // Rises 2 pixels a frame, so the number is 20 pixels above its start by its last
            // frame.
            TextRenderer.drawNumber(sx, sy - 2 * this.timer, 7, this.value, digitImages, 0, false, g);
        } else if (sparks != null) {
            sparks.paintFrame(sx, sy, this.kind == 8 ? 1 : 0, this.timer, this.transform, g);
        }
        // timer runs from 0 to life, so a spark shows for 5 frames and a number for 11.
        if (++this.timer > life) {
            GameScreen.floatingEffects.removeElement(this);
        }
    }
}
