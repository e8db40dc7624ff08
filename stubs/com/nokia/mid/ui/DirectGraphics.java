/*
 * Stand-in for the Nokia UI API's DirectGraphics (com.nokia.mid.ui), which no registry here serves.
 * Only the member the game calls: drawImage with a Nokia flip/rotate manipulation, drawn through
 * MIDP 2.0 Graphics.drawRegion with the matching Sprite transform.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics {

    public static final int FLIP_HORIZONTAL = 8192;
    public static final int FLIP_VERTICAL = 16384;
    public static final int ROTATE_90 = 90;
    public static final int ROTATE_180 = 180;
    public static final int ROTATE_270 = 270;

    private final Graphics graphics;

    DirectGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    /** Draws the whole image; Nokia's rotations turn counter-clockwise, MIDP's clockwise. */
    public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
        int transform;
        switch (manipulation) {
        case FLIP_HORIZONTAL:
            transform = Sprite.TRANS_MIRROR;
            break;
        case FLIP_VERTICAL:
            transform = Sprite.TRANS_MIRROR_ROT180;
            break;
        case ROTATE_180:
        case FLIP_HORIZONTAL | FLIP_VERTICAL:
            transform = Sprite.TRANS_ROT180;
            break;
        case ROTATE_90:
            transform = Sprite.TRANS_ROT270;
            break;
        case ROTATE_270:
            transform = Sprite.TRANS_ROT90;
            break;
        case FLIP_VERTICAL + ROTATE_90:
            transform = Sprite.TRANS_MIRROR_ROT270;
            break;
        case FLIP_HORIZONTAL + ROTATE_90:
            transform = Sprite.TRANS_MIRROR_ROT90;
            break;
        default:
            transform = Sprite.TRANS_NONE;
        }
        graphics.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
    }
}
