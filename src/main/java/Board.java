// Board: the current map: its number, size, tiles, layers
// and objects, the camera, the camera lock of the stage scripts and the screen shake.
// Map data: the packed file /map, five entries per map n (0..14), each a table of rows:
// 5n back layer, 5n+1 front layer (tile numbers, 0 = none), 5n+2 ground (0 air, 1 solid, 2 one-way platform),
// 5n+3 tile type (0..3), 5n+4 objects {tileX, tileY, kind, level, variant}; then the tile images, tile t at 74 + t.
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.sprite.ResourceReader;

public class Board {
    // screen shake: draw offset of the actors and its remaining frames
    public static int shakeX;
    public static int shakeY;
    public static int shakeTimer;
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
    private short[][] back;
    private short[][] front;
    private short[][] ground;
    private short[][] types;
    private Image[] tiles;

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
    public int getMapHeight() {
        return this.mapHeight;
    }

    public int getTimer() {
        return this.timer;
    }

    // on a map change: the tile images; the old map's size stays until loadLayers reads the next one
    public void loadTiles(ResourceReader reader) {
        reader.openResource("/map");
        this.tiles = new Image[3];
        for (int i = 0; i < this.tiles.length; i++) {
            // Tile number t (1..3) is image 74 + t, kept at tiles[t - 1].
            this.tiles[i] = reader.readImage(75 + i);
        }
        reader.close();
    }

    // the layers, ground and size of map mapId
    public void loadLayers(ResourceReader reader) {
        if (this.tiles == null) {
            this.loadTiles(reader);
        }
        reader.openResource("/map");
        // Entries 5n..5n+3 of /map; the objects (5n+4) are read by loadObjects.
        this.back = reader.readShortArrays(5 * this.mapId);
        this.front = reader.readShortArrays(5 * this.mapId + 1);
        this.ground = reader.readShortArrays(5 * this.mapId + 2);
        this.types = reader.readShortArrays(5 * this.mapId + 3);
        reader.close();
        // The size comes from the ground table and its first row: 40 columns give 640 px.
        this.mapWidth = this.ground[0].length * 16;
        this.mapHeight = this.ground.length * 16;
        this.timer = 0;
        // A new map always drops the script's camera lock.
        scrollLocked = false;
    }

    // the actors placed on map mapId, in GameScreen.enemies
    public void loadObjects(ResourceReader reader) {
        GameScreen.enemies.removeAllElements();
        reader.openResource("/map");
        short[][] objects = reader.readShortArrays(5 * this.mapId + 4);
        reader.close();
        for (int i = 0; i < objects.length; i++) {
            this.addEnemy(objects[i][0], objects[i][1], objects[i][2], objects[i][3], objects[i][4]);
        }
    }

    public void release() {
        this.back = this.front = this.ground = this.types = null;
        this.tiles = null;
    }

    // the ground at world pixel (x, y): 0 air, 1 solid, 2 one-way platform; beside the map is solid
    public int groundAt(int x, int y) {
        if (x < 0 || x >= this.mapWidth) {
            // Beyond the sides counts as solid, so walks and falls cannot leave the map sideways.
            // Above and below count as air.
            return 1;
        }
        if (this.ground == null || y < 0 || y >= this.mapHeight) {
            return 0;
        }
        // Shifting by 4 divides by the tile size: x 37 is column 2.
        return this.ground[y >> 4][x >> 4];
    }

    // the tile type at world pixel (x, y)
    public byte typeAt(int x, int y) {
        if (this.types == null || x < 0 || x >= this.mapWidth || y < 0 || y >= this.mapHeight) {
            return 0;
        }
        return (byte) this.types[y >> 4][x >> 4];
    }

    private void drawLayer(short[][] layer, Graphics g) {
        if (layer == null) {
            return;
        }
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        // Only the tiles on screen are drawn, clamped to the layer's size.
        int lastRow = Math.min(layer.length - 1, (this.cameraY + GameScreen.screenHeight) >> 4);
        int lastCol = Math.min(layer[0].length - 1, (this.cameraX + GameScreen.screenWidth) >> 4);
        for (int r = Math.max(0, this.cameraY >> 4); r <= lastRow; r++) {
            for (int c = Math.max(0, this.cameraX >> 4); c <= lastCol; c++) {
                if (layer[r][c] > 0 && this.tiles[layer[r][c] - 1] != null) {
                    // Anchor 20 is Graphics.TOP | Graphics.LEFT.
                    g.drawImage(this.tiles[layer[r][c] - 1], c * 16 - this.cameraX, r * 16 - this.cameraY, 20);
                }
            }
        }
    }

    // behind the actors
    public void drawBackground(Graphics g) {
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        g.setColor(this.mapId == 7 ? 0x80A0C0 : 0x4060A0);
        g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        this.drawLayer(this.back, g);
    }

    // in front of the actors
    public void drawForeground(Graphics g) {
        this.drawLayer(this.front, g);
    }

    // moves the camera to center (x, y), kept inside the map and the script lock; runs the shake
    public void follow(int x, int y, int z) {
        ++this.timer;
        int maxX = this.mapWidth - GameScreen.screenWidth;
        int maxY = this.mapHeight - GameScreen.screenHeight;
        int cx = x - GameScreen.screenWidth / 2;
        // A higher z raises the point the camera centers on.
        int cy = y - z - GameScreen.screenHeight / 2;
        if (scrollLocked) {
            // The script lock is applied before the map bounds, so the bounds win when they
            // disagree.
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
        // Coming after the maxX clamp, this pins a map narrower than the screen at 0.
        if (cx < 0) {
            cx = 0;
        }
        if (cy > maxY) {
            cy = maxY;
        }
        if (cy < 0) {
            cy = 0;
        }
        if (!scrollLocked) {
            // a lock set without a range holds the camera where it is
            scrollMin = scrollMax = cx;
        }
        this.cameraX = cx;
        this.cameraY = cy;
        if (shakeTimer > 0) {
            --shakeTimer;
            // Over its 6 frames, x flips between 2 and -2 every frame and y between 1 and -1 every
            // two frames.
            shakeX = (shakeTimer & 1) == 0 ? 2 : -2;
            shakeY = (shakeTimer & 2) == 0 ? 1 : -1;
        } else {
            shakeX = 0;
            shakeY = 0;
        }
    }

    // starts a short screen shake
    public void startShake() {
        shakeTimer = 6;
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
