import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import app.sprite.SpriteSet;

public class GameScreen
extends Canvas
implements Runnable {
    private static final boolean debugMode = false;
    public static final byte keySoftRight = KEY_CODES[9];
    public static final byte KEY_3 = 51;
    public static final byte keyLeft = KEY_CODES[11];
    public static final byte keyRight = KEY_CODES[12];
    public static final byte keyLeft2 = KEY_CODES[13];
    public static final byte keyRight2 = KEY_CODES[14];
    public static final byte keyFire = KEY_CODES[15];
    static Graphics graphics;
    public static Font font;
    public static int screenWidth;
    public static int screenHeight;
    static final int STATE_ELSE = 17;
    public static int frameCounter = 0;
    public static Player player;
    public static Vector enemies;
    static SpriteSet bgMap;
    static SpriteSet hudSprites;
    int animTick;
    public static boolean busy = false;
    public static boolean exitRequested2 = false;
    private byte hintIndex = 0;
    private byte buyOption;
    public static Board board;
    public static byte chapter = 0;
    public static byte animFrame3 = 0;
    public static int frameCounter4 = 0;
    public static int exp = 0;
    public static boolean dialogShown = false;
    public static byte BASE_DEFENSE = 3;
    private static byte BASE_LUCK = 4;
    int bgY;
    boolean connected;
    static byte cursorX2 = 0;
    private boolean detailOpen;
    Vector messageQueue;
    private static boolean dialogDone = false;
    public static int cameraLockX = 0;
    public static int cameraLockY = 0;
    byte battleResult;
    String[][] dialogOptions;
    byte cityId;
    private int cameraY;
    private boolean gameEnded;
    private int longPressTime;
    private short coinCount;
    private boolean hasPending;
    public static boolean deathMode = false;
    public static Vector candidateIds = new Vector();
    public static String[] stageNames = new String[]{"", "", "\u7279\u9c81\u5c3c\u514b", "\u83f2\u96c5", "", "\u6c99\u62c9\u5fb7", "\u4f20\u9001"};
    public static byte[] flagBits = new byte[Config.FLAG_COUNT];
    static int pendingCode;

    private void buildTargetList(int lockX, byte mode) {
        dialogDone = true;
        cameraLockY = 0;
        cameraLockX = lockX;
        this.messageQueue.removeAllElements();
        int i = 0;
        while (i < candidateIds.size()) {
            int id = Integer.parseInt((String)candidateIds.elementAt(i));
            if (Config.ITEM_DATA[id][1] - 31 == chapter && (flagBits[id] == 1 || flagBits[id] == 2) || Config.ITEM_DATA[id][3] - 31 == chapter && flagBits[id] == 3) {
                this.messageQueue.addElement(Integer.toString(id));
            }
            ++i;
        }
        if (this.messageQueue.size() <= 0) {
            this.battleResult = 6;
        } else {
            this.battleResult = 0;
        }
    }

    private void drawDialog() {
        GameScreen.graphics.setClip(0, 0, screenWidth, screenHeight);
        try {
            TextRenderer.drawText(cameraLockY, this.dialogOptions[this.battleResult + chapter], graphics, font);
        }
        catch (Exception ex) {
            TextRenderer.logError("err=" + this.battleResult, "" + chapter);
            ex.printStackTrace();
            return;
        }
    }

    private void handleInput() {
        if (GameScreen.isKeyHeld(keyLeft)) {
            if (cameraLockY > 0) {
                --cameraLockY;
            }
        } else if (GameScreen.isKeyHeld(keyRight)) {
            if (cameraLockY < this.dialogOptions[this.battleResult + chapter].length - 1) {
                ++cameraLockY;
            }
        } else if (GameScreen.isKeyHeld(keyFire)) {
            String text = this.dialogOptions[this.battleResult + chapter][cameraLockY];
            dialogDone = false;
            if (text.startsWith("\u5bf9\u8bdd")) {
                int roll = TextRenderer.randomInt(0, 10);
                switch (chapter) {
                    case 2: {
                        if (roll < 2) {
                            startTransition((byte)5, (byte)5);
                            break;
                        }
                        if (roll < 4) {
                            startTransition((byte)6, (byte)6);
                            break;
                        }
                        if (roll < 6) {
                            startTransition((byte)7, (byte)7);
                            break;
                        }
                        if (roll < 8) {
                            startTransition((byte)8, (byte)8);
                            break;
                        }
                        startTransition((byte)9, (byte)9);
                        break;
                    }
                    case 3: {
                        if (roll < 5) {
                            startTransition((byte)10, (byte)10);
                            break;
                        }
                        startTransition((byte)11, (byte)11);
                        break;
                    }
                    case 5: {
                        if (roll < 5) {
                            startTransition((byte)15, (byte)15);
                            break;
                        }
                        startTransition((byte)16, (byte)16);
                        break;
                    }
                }
                return;
            }
            if (text.startsWith("\u4efb\u52a1")) {
                this.initTaskList();
                return;
            }
            if (text.startsWith("\u53d6\u6d88")) return;
            if (text.startsWith("\u6062\u590d")) {
                showTip((byte)1, (byte)51, "\u82b1\u8d391000\u91d1\u5e01\u6062\u590d\u4f53\u529b?");
                return;
            }
            if (text.startsWith("\u8fdb\u5165\u6b7b\u4ea1\u68ee\u6797")) {
                if (this.isTaskReady((byte)6)) {
                    deathMode = true;
                    GameScreen.enterArea((byte)6, BASE_DEFENSE);
                    return;
                } else {
                    showTip((byte)1, (byte)20, "\u5c1a\u672a\u63a5\u5230\u6b64\u4efb\u52a1");
                    return;
                }
            }
            if (text.startsWith("\u4ea4\u6613")) {
                this.openShop();
                return;
            }
            if (text.startsWith("\u4fdd\u5b58")) {
                this.openPanel(true);
                return;
            }
            if (!text.startsWith("\u5f3a\u5316") && !text.startsWith("\u4fee\u590d")) return;
            this.resetSell();
            return;
        } else if (GameScreen.isKeyHeld(keySoftRight)) {
            dialogDone = false;
            return;
        }
    }

    private void drawMapIntro() {
        int stateId = 17;
        int frames = bgMap.frameIndices[stateId].length;
        int x = frameCounter4 - board.x;
        int y = exp - board.y;
        int w = 100;
        int h = 60;
        bgMap.paintFrame(x, y, stateId, animFrame3, 0, graphics);
        if (++animFrame3 >= frames - 1) {
            animFrame3 = (byte)(frames - 1);
        }
        if (animFrame3 == frames - 1) {
            graphics.setClip(x - (w >> 1), y - (h >> 1), w, h);
            graphics.setColor(0);
            graphics.drawString(stageNames[chapter], x, y - h / 2, 17);
        }
    }

    private void drawMapLayers() {
        hudSprites.paintFrame(0, 0, 0, 0, 0, graphics);
        this.drawStatusBar();
        hudSprites.paintFrame(screenWidth / 2, screenHeight, 1, 0, 0, graphics);
    }

    private void drawStatusBar() {
        int x0 = 50;
        int y0 = 10;
        TextRenderer.drawDigits(x0 - 2, y0, 5, player.hp, hudSprites, 14, true, graphics);
        TextRenderer.drawDigits(x0 + 11, y0, 5, player.maxHp, hudSprites, 14, false, graphics);
        TextRenderer.drawDigits(x0 + 24, y0 + 14, 5, player.mp, hudSprites, 14, true, graphics);
        TextRenderer.drawDigits(x0 + 37, y0 + 14, 5, player.maxMp, hudSprites, 14, false, graphics);
        graphics.setClip(0, 0, screenWidth, 40);
        this.drawBarLeft(x0 - 16, y0 - 5, this.cityId);
        this.drawBarRight(x0 - 11, y0 + 8, this.cityId);
        this.drawLevelNumber(x0 - 23, y0 + 12);
    }

    // Fills the unfilled part of a bar column by column; the first and last columns are shorter for rounded ends.
    private void drawBarLeft(int x, int y, int stat) {
        graphics.setColor(6044716);
        int i = 0;
        while (i < stat - player.barLeft(stat)) {
            if (player.barLeft(stat) + i == stat - 1) {
                graphics.drawLine(x + player.barLeft(stat) + i, y + 2, x + player.barLeft(stat) + i, y + 2 + 1);
            } else if (player.barLeft(stat) + i == stat - 2) {
                graphics.drawLine(x + player.barLeft(stat) + i, y + 1, x + player.barLeft(stat) + i, y + 1 + 2);
            } else if (player.barLeft(stat) + i == 0) {
                graphics.drawLine(x + player.barLeft(stat) + i, y, x + player.barLeft(stat) + i, y + 1);
            } else if (player.barLeft(stat) + i == 1) {
                graphics.drawLine(x + player.barLeft(stat) + i, y, x + player.barLeft(stat) + i, y + 2);
            } else {
                graphics.drawLine(x + player.barLeft(stat) + i, y, x + player.barLeft(stat) + i, y + 3);
            }
            ++i;
        }
    }

    private void drawBarRight(int x, int y, int stat) {
        graphics.setColor(6044716);
        int i = 0;
        while (i < stat - player.barRight(stat)) {
            if (player.barRight(stat) + i == stat - 1) {
                graphics.drawLine(x + player.barRight(stat) + i, y + 2, x + player.barRight(stat) + i, y + 2 + 1);
            } else if (player.barRight(stat) + i == stat - 2) {
                graphics.drawLine(x + player.barRight(stat) + i, y + 1, x + player.barRight(stat) + i, y + 1 + 2);
            } else if (player.barRight(stat) + i == 0) {
                graphics.drawLine(x + player.barRight(stat) + i, y, x + player.barRight(stat) + i, y + 1);
            } else if (player.barRight(stat) + i == 1) {
                graphics.drawLine(x + player.barRight(stat) + i, y, x + player.barRight(stat) + i, y + 2);
            } else {
                graphics.drawLine(x + player.barRight(stat) + i, y, x + player.barRight(stat) + i, y + 3);
            }
            ++i;
        }
    }

    private void drawLevelNumber(int x, int y) {
        if (player.skillLevel > 9) {
            TextRenderer.drawDigits(x, y, 5, player.skillLevel, hudSprites, 14, true, graphics);
        } else {
            TextRenderer.drawDigits(x - 3, y, 5, player.skillLevel, hudSprites, 14, true, graphics);
        }
    }

    // Scripted sequence; cameraY holds the current step.
    private void runScript() {
        if (this.gameEnded && board.state == 0) {
            if (board.state == 0 && TextRenderer.frameTimer > 14) {
                switch (this.cameraY) {
                    case 0: {
                        if (busy) break;
                        if (!this.connected) {
                            this.connected = true;
                        }
                        if (board.getTimer() < this.longPressTime) break;
                        startTransition((byte)1, (byte)3);
                        ((Actor)enemies.elementAt((int)0)).targeted = true;
                        ((Actor)enemies.elementAt((int)2)).targeted = true;
                        ((Actor)enemies.elementAt((int)2)).maxTurns = 8;
                        this.cameraY += 10;
                        break;
                    }
                    case 10: {
                        if (busy) break;
                        if (((Actor)enemies.elementAt((int)0)).targeted || ((Actor)enemies.elementAt((int)2)).targeted) {
                            ((Actor)enemies.elementAt((int)0)).stance = 7;
                            if (enemies.size() == 3) {
                                ((Actor)enemies.elementAt((int)2)).stance = 8;
                            }
                        }
                        if (((Actor)enemies.elementAt((int)0)).posX > player.posX + 80) break;
                        ((Actor)enemies.elementAt((int)0)).targeted = false;
                        this.cameraY += 10;
                        break;
                    }
                    case 20: {
                        if (player.hp >= player.maxHp) break;
                        if (busy) break;
                        startTransition((byte)4, (byte)6);
                        this.connected = false;
                        showTip((byte)1, (byte)0, null);
                        ++this.cameraY;
                        break;
                    }
                    case 21: {
                        if (busy) break;
                        if (((Actor)enemies.elementAt((int)0)).level != 1) {
                            ((Actor)enemies.elementAt((int)0)).level = 1;
                        }
                        if (exitRequested2) {
                            if (GameScreen.isKeyHeld(keyFire)) {
                                GameScreen.exitRequested2 = false;
                            }
                        } else {
                            if (!player.facingLeft) {
                                player.setAction((byte)76);
                            } else {
                                player.setAction((byte)77);
                            }
                            ++this.cameraY;
                        }
                        if (((Actor)enemies.elementAt((int)0)).getKind() == 1) break;
                        ((Actor)enemies.elementAt((int)0)).setVisible(true);
                        ((Actor)enemies.elementAt((int)0)).playAnim((byte)1);
                        break;
                    }
                    case 22: {
                        if (busy) break;
                        if (exitRequested2) break;
                        if (enemies.size() != 1) {
                            if (player.getAction() == 77 || ((Actor)enemies.elementAt((int)0)).getKind() != 1) break;
                            player.setAction((byte)77);
                            break;
                        }
                        if (!this.connected) {
                            this.connected = true;
                        }
                        if (board.getTimer() >= this.longPressTime) {
                            ((Actor)enemies.elementAt((int)0)).targeted = true;
                            ((Actor)enemies.elementAt((int)0)).stance = 7;
                            ((Actor)enemies.elementAt((int)0)).maxTurns = 4;
                            ((Actor)enemies.elementAt((int)0)).hidden = true;
                        }
                        if (((Actor)enemies.elementAt((int)0)).posX > player.posX + 96) break;
                        ((Actor)enemies.elementAt((int)0)).hidden = false;
                        ((Actor)enemies.elementAt((int)0)).targeted = false;
                        this.connected = false;
                        startTransition((byte)7, (byte)8);
                        ++this.cameraY;
                        break;
                    }
                    case 23: {
                        if (busy) break;
                        if (enemies.size() < 4) {
                            board.placeTile(2, 11, 10, 8, (byte)11);
                            board.placeTile(4, 11, 10, 8, (byte)11);
                            board.placeTile(9, 11, 10, 8, (byte)2);
                            break;
                        }
                        Board.active = true;
                        startTransition((byte)9, (byte)9);
                        ++this.cameraY;
                        break;
                    }
                    case 24: {
                        if (busy) break;
                        if (player.maxHp - player.hp <= 400) break;
                        startTransition((byte)10, (byte)11);
                        showTip((byte)1, (byte)1, null);
                        ++this.cameraY;
                        break;
                    }
                    case 25: {
                        if (busy) break;
                        byte j = 0;
                        while (j < enemies.size()) {
                            if (((Actor)enemies.elementAt((int)j)).marker != -1) {
                                ((Actor)enemies.elementAt((int)j)).marker = -1;
                            }
                            ++j;
                        }
                        if (enemies.size() == 0) {
                            startTransition((byte)12, (byte)13);
                            showTip((byte)1, (byte)2, null);
                            this.coinCount = player.posX;
                            ++this.cameraY;
                            break;
                        }
                        if (this.checkCombo()) {
                            this.triggerCombo();
                        }
                        if (player.getAction() == 74) {
                            if (!exitRequested2) break;
                            exitRequested2 = false;
                            break;
                        }
                        showTip((byte)1, (byte)1, null);
                        break;
                    }
                    case 26: {
                        if (busy) break;
                        if (exitRequested2) {
                            if (!GameScreen.isKeyHeld(keyLeft2)) break;
                            exitRequested2 = false;
                            player.setInputLocked(false);
                            player.setAction((byte)2);
                            break;
                        }
                        if (player.posX - this.coinCount < -32) {
                            player.setAction((byte)1);
                            showTip((byte)1, (byte)3, null);
                            this.coinCount = player.posX;
                            ++this.cameraY;
                            break;
                        }
                        player.updateStep();
                        break;
                    }
                    case 27: {
                        if (busy) break;
                        if (exitRequested2) {
                            if (!GameScreen.isKeyHeld(keyRight2)) break;
                            exitRequested2 = false;
                            player.setInputLocked(true);
                            player.setAction((byte)3);
                            break;
                        }
                        if (player.posX - this.coinCount > 64) {
                            player.setAction((byte)0);
                            Board.active = false;
                            GameScreen.requestTip((byte)2);
                            showTip((byte)1, (byte)4, null);
                            ++this.cameraY;
                            break;
                        }
                        player.updateStep();
                        break;
                    }
                    case 28: {
                        if (busy) break;
                        if (exitRequested2) {
                            if (GameScreen.isKeyHeld(keyFire) || GameScreen.isKeyHeld(keyRight2)) {
                                exitRequested2 = false;
                                player.setInputLocked(true);
                                player.setAction((byte)3);
                            }
                        } else {
                            player.updateStep();
                        }
                        if (player.posX >= 528) {
                            if (player.getAction() != 0) {
                                player.setAction((byte)0);
                            }
                            showTip((byte)1, (byte)5, null);
                            ++this.cameraY;
                            break;
                        }
                        if (player.posX < 448) break;
                        this.clearTipPending();
                        break;
                    }
                    case 29: {
                        if (busy) break;
                        if (exitRequested2) {
                            if (!GameScreen.isKeyHeld(KEY_3)) break;
                            exitRequested2 = false;
                            player.setInputLocked(true);
                            player.setAction((byte)7);
                            player.moveSpeed = 15;
                            break;
                        }
                        GameScreen.requestTip((byte)2);
                        ++this.cameraY;
                        break;
                    }
                    case 30: {
                        if (busy) break;
                        if (!GameScreen.isKeyHeld(keyRight2)) break;
                        player.setInputLocked(true);
                        player.setAction((byte)3);
                        ++this.cameraY;
                        break;
                    }
                    case 31: {
                        if (busy) break;
                        if (player.posX >= 640) {
                            this.hasPending = false;
                            Board.active = true;
                            ++this.cameraY;
                            break;
                        }
                        player.updateStep();
                        break;
                    }
                    case 32: {
                        if (player.posX >= 720) {
                            if (player.getAction() != 0) {
                                player.setInputLocked(true);
                                player.setAction((byte)0);
                            }
                            player.frozen = true;
                            this.hasPending = true;
                            Board.active = false;
                            startTransition((byte)14, (byte)14);
                            board.placeTile(19, 11, 10, 4, (byte)2);
                            board.placeTile(16, 11, 10, 4, (byte)11);
                            board.placeTile(14, 11, 10, 4, (byte)11);
                            byte j = 0;
                            while (j < enemies.size()) {
                                ((Actor)enemies.elementAt((int)j)).targeted = true;
                                ((Actor)enemies.elementAt((int)j)).stance = 8;
                                ++j;
                            }
                            ++this.cameraY;
                            break;
                        }
                        if (player.posX < 384) break;
                        this.clearTipPending();
                        break;
                    }
                    case 33: {
                        if (busy) break;
                        if (!this.connected) {
                            this.connected = true;
                            player.setInputLocked(false);
                            player.setAction((byte)1);
                            player.moveTo((short)720);
                            break;
                        }
                        if (board.x > 224) break;
                        startTransition((byte)15, (byte)17);
                        ++this.cameraY;
                        break;
                    }
                    case 34: {
                        if (busy) break;
                        if (this.connected) {
                            this.connected = false;
                            player.frozen = false;
                        }
                        if (board.x < 576) break;
                        startTransition((byte)18, (byte)20);
                        Board.active = true;
                        ++this.cameraY;
                        break;
                    }
                    case 35: {
                        if (busy) break;
                        GameScreen.requestTip((byte)1);
                        if (player.posX > 736) break;
                        showTip((byte)1, (byte)6, null);
                        if (player.getAction() != 1) {
                            player.setAction((byte)1);
                        }
                        ++this.cameraY;
                        break;
                    }
                    case 36: {
                        if (busy) break;
                        if (exitRequested2) {
                            if (!GameScreen.isKeyHeld((byte)49)) break;
                            exitRequested2 = false;
                            player.setInputLocked(false);
                            player.resetAttackTimer();
                            player.setAction((byte)52);
                            break;
                        }
                        if (this.hasPending) {
                            this.hasPending = false;
                        }
                        if (player.posX <= 368 && player.posY >= 160) {
                            if (this.hasPending) {
                                this.hasPending = false;
                            }
                            player.setInputLocked(false);
                            player.setAction((byte)1);
                            this.clearTipPending();
                            byte j = 0;
                            while (j < enemies.size()) {
                                ((Actor)enemies.elementAt((int)j)).selected = true;
                                ++j;
                            }
                            startTransition((byte)21, (byte)21);
                            showTip((byte)1, (byte)7, null);
                            ++this.cameraY;
                        } else if (player.posX <= 448) {
                            if (!this.hasPending) {
                                this.hasPending = true;
                            }
                            player.updateStep();
                        }
                        if (player.posX <= 640) {
                            Board.active = false;
                            break;
                        }
                        Board.active = true;
                        break;
                    }
                    case 37: {
                        if (busy) break;
                        if (exitRequested2) {
                            if (!GameScreen.isKeyHeld(keyFire)) break;
                            exitRequested2 = false;
                            player.setInputLocked(false);
                            player.setAction((byte)76);
                            byte j = 0;
                            while (j < enemies.size()) {
                                ((Actor)enemies.elementAt((int)j)).selected = false;
                                ++j;
                            }
                            break;
                        }
                        startTransition((byte)22, (byte)23);
                        Board.active = true;
                        this.hasPending = true;
                        byte j = 0;
                        while (j < enemies.size()) {
                            ((Actor)enemies.elementAt((int)j)).targeted = true;
                            ((Actor)enemies.elementAt((int)j)).stance = 9;
                            ((Actor)enemies.elementAt((int)j)).maxTurns = 8;
                            ++j;
                        }
                        ++this.cameraY;
                        break;
                    }
                    case 38: {
                        if (busy) break;
                        if (enemies.size() != 0) break;
                        startTransition((byte)24, (byte)24);
                        this.hasPending = false;
                        ++this.cameraY;
                        break;
                    }
                    case 39: {
                        if (busy) break;
                        if (player.posX <= 416 && frameCounter % 200 != 0 && player.posY > 128) break;
                        if (player.getAction() != 1) {
                            player.setAction((byte)1);
                        }
                        startTransition((byte)25, (byte)25);
                        player.focused = true;
                        GameScreen.requestTip((byte)2);
                        ++this.cameraY;
                        break;
                    }
                    case 40: {
                        if (busy) break;
                        if (player.focused) {
                            player.focused = false;
                        }
                        if (player.posX >= 896) {
                            if (player.getAction() != 0) {
                                player.setInputLocked(true);
                                player.setAction((byte)0);
                            }
                            this.clearTipPending();
                            startTransition((byte)26, (byte)28);
                            ++this.cameraY;
                            break;
                        }
                        if (player.posX >= 320) {
                            if (enemies.size() == 0) {
                                board.placeTile(66, 6, 10, 4, (byte)2);
                                board.placeTile(68, 6, 10, 4, (byte)11);
                                board.placeTile(76, 6, 10, 4, (byte)2);
                                board.placeTile(78, 6, 10, 4, (byte)11);
                                board.placeTile(80, 6, 10, 4, (byte)2);
                            }
                            Board.active = false;
                            break;
                        }
                        if (enemies.size() == 0) {
                            Board.active = false;
                            break;
                        }
                        Board.active = true;
                        break;
                    }
                    case 41: {
                        if (busy) break;
                        if (enemies.size() == 0) {
                            GameScreen.requestTip((byte)2);
                            if (Board.active) {
                                Board.active = false;
                            }
                            if (!this.gameEnded) break;
                            this.gameEnded = false;
                            break;
                        }
                        if (player.posX >= 896 && player.posX <= 1216) {
                            if (!Board.active) break;
                            Board.active = false;
                            break;
                        }
                        if (Board.active) break;
                        Board.active = true;
                        break;
                    }
                }
                if (player.isDead()) {
                    GameScreen.enterArea((byte)0, BASE_LUCK);
                }
            } else {
                this.gameEnded = false;
            }
            return;
        }
    }
}
