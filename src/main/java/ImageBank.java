// ImageBank: a floating effect kept in GameScreen.monsterList (damage numbers, combo counter, sparks),
// and the shared images the effects and the task timer draw with.
import javax.microedition.lcdui.Graphics;

import app.sprite.ResourceReader;
import app.sprite.SpriteSet;

public class ImageBank {
    // digits of the task timer
    public static SpriteSet digitImages;

    // effect type (6 = combo counter, 10 = drawn on the top layer)
    public byte kind;

    public ImageBank(int kind) {
        this.kind = (byte) kind;
    }

    public static void load(ResourceReader reader) {
        // TODO(issue 5): load the effect images and digitImages
    }

    public static void clear() {
        digitImages = null;
    }

    public void draw(Graphics g) {
        // TODO(issue 5): draw and animate the effect
    }
}
