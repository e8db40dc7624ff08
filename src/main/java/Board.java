// Board: the current map (also called SpriteBoard; piece 7's Quest): its number, size, tiles, layers
// and objects, the camera, the camera lock of the stage scripts and the screen shake.
import javax.microedition.lcdui.Graphics;

import app.sprite.ResourceReader;

public class Board {
    // screen shake: draw offset of the actors and its remaining frames
    public static int offsetX;
    public static int offsetY;
    public static int phase;
    // the camera x is held inside [scrollMin, scrollMax] while a script fight runs
    public static boolean scrollLocked;
    private static int scrollMin;
    private static int scrollMax;

    // map number 0..14 (7 is the town)
    public byte mapId;
    // camera, in world pixels
    public int cameraX;
    public int cameraY;
    private int mapWidth = 240;
    private int mapHeight = 320;
    // frames since the map was loaded
    private int timer;

    public byte getTileWidth() {
        return 16;
    }

    public byte getTileHeight() {
        return 16;
    }

    // map width in pixels
    public int getMapWidth() {
        return this.mapWidth;
    }

    // map height in pixels
    public int getLimitY() {
        return this.mapHeight;
    }

    public int getTimer() {
        return this.timer;
    }

    public void loadMap(ResourceReader reader) {
        // TODO(issue 4): read the map list and exits of the next map
    }

    public void loadLayers(ResourceReader reader) {
        // TODO(issue 4): read the tiles, layers and size of map mapId
        this.timer = 0;
        scrollLocked = false;
    }

    public void loadObjects(ResourceReader reader) {
        // TODO(issue 4): place the preloaded actors of map mapId in GameScreen.enemies
    }

    public void release() {
        // TODO(issue 4): free the map images and tiles
    }

    // behind the actors
    public void drawBackground(Graphics g) {
        // TODO(issue 4): draw the background layers and tiles
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    }

    // in front of the actors
    public void drawForeground(Graphics g) {
        // TODO(issue 4): draw the foreground layer
    }

    // moves the camera to center (x, y), kept inside the map and the script lock; runs the shake
    public void follow(int x, int y, int z) {
        ++this.timer;
        int maxX = this.mapWidth - GameScreen.screenWidth;
        int maxY = this.mapHeight - GameScreen.screenHeight;
        int cx = x - GameScreen.screenWidth / 2;
        int cy = y - z - GameScreen.screenHeight / 2;
        if (scrollLocked) {
            if (cx > scrollMax) {
                cx = scrollMax;
            }
            if (cx < scrollMin) {
                cx = scrollMin;
            }
        }
        if (cx > maxX) {
            cx = maxX;
        }
        if (cx < 0) {
            cx = 0;
        }
        if (cy > maxY) {
            cy = maxY;
        }
        if (cy < 0) {
            cy = 0;
        }
        this.cameraX = cx;
        this.cameraY = cy;
        if (phase > 0) {
            --phase;
            offsetX = (phase & 1) == 0 ? 2 : -2;
            offsetY = (phase & 2) == 0 ? 1 : -1;
        } else {
            offsetX = 0;
            offsetY = 0;
        }
    }

    // starts a short screen shake
    public void tick() {
        phase = 6;
    }

    // holds the camera inside [min, max] until scrollLocked is cleared
    public void setScrollRange(int min, int max) {
        scrollMin = min;
        scrollMax = max;
        scrollLocked = true;
    }

    // an Actor of the given kind and level on tile (tileX, tileY), added to GameScreen.enemies at once
    public void addEnemy(int tileX, int tileY, int kind, int level, int variant) {
        if (GameScreen.enemies == null) {
            return;
        }
        GameScreen.enemies.addElement(new Actor(tileX, tileY, kind, level, variant));
    }
}
