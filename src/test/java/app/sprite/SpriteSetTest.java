package app.sprite;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import harness.Emulator;

/** A set's image, or image array, is the one its paint draws from. */
public class SpriteSetTest {

    /** Paints command 0 (region 0 at 0, 0) of the set onto a blank 4x4 image and returns the pixel at 0, 0. */
    private static int paint(SpriteSet set) {
        // A new mutable image starts white, so red at 0, 0 can only come from the paint.
        Image target = Image.createImage(4, 4);
        SpriteSet.pushClip(0, 0, 4, 4);
        set.paint(0, 0, 0, 0, target.getGraphics());
        int[] rgb = new int[1];
        target.getRGB(rgb, 0, 1, 0, 0, 1, 1);
        // Alpha is masked off so that only the colour is compared.
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void paintsFromTheImagesLastSetOrCopied() {
        Emulator.device();
        Image red = Image.createRGBImage(new int[] {0xFFFF0000, 0xFFFF0000, 0xFFFF0000, 0xFFFF0000}, 2, 2, false);
        SpriteSet set = new SpriteSet(new short[] {0, 0, 2, 2}, null, new short[][] {{0, 0, 0, 0}}, null, null, null);
        set.setImages(new Image[] {red});
        // The copy must paint from the images taken with copyImages. The set must then paint from
        // the image given last to setImage.
        SpriteSet copy = new SpriteSet(set);
        copy.copyImages(set);
        assertEquals(0xFF0000, paint(copy));
        set.setImage(red);
        assertEquals(0xFF0000, paint(set));
    }
}
