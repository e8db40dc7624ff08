/*
 * Stand-in for the Nokia UI API's DirectUtils (com.nokia.mid.ui), which no registry here serves.
 * Only the member the game calls: it hands out a DirectGraphics over a MIDP Graphics.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {

    public static DirectGraphics getDirectGraphics(Graphics g) {
        return new DirectGraphics(g);
    }
}
