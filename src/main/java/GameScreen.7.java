import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import app.sprite.ResourceReader;
import app.sprite.SpriteSet;

public class GameScreen extends Canvas implements Runnable {

    public static final byte KEY_SOFT_LEFT = BYTE_TABLE[8];
    public static final byte KEY_SOFT_RIGHT = BYTE_TABLE[9];
    public static final byte STATE_TIP = BYTE_TABLE[10];
    public static final byte KEY_NUM_1 = 49;
    public static final byte KEY_UP = BYTE_TABLE[11];
    public static final byte KEY_DOWN = BYTE_TABLE[12];
    public static final byte KEY_LEFT = BYTE_TABLE[13];
    public static final byte KEY_RIGHT = BYTE_TABLE[14];
    public static final byte KEY_FIRE = BYTE_TABLE[15];
    WMIDlet midlet;
    static Graphics g;
    public static Font f;
    public static int sWidth, sHeight, charWidth, fontHeight;
    public static byte gameState = STATE_TIP;
    public static final byte STATE_STATUS = 60;
    public static int timeStop = 0;
    public static Player player;
    public static Inventory inventory;
    public static EffectList effects;
    int[][] nowPos = { { 0, 0, 0, 0 } };
    static SpriteSet gBgImag, fireImag, skillImag, effectSprites;
    int animIndex;
    public static boolean inputLocked = false;
    public static byte endingFlag;
    public static boolean dialogOn = false;
    public static byte dialogLine = 0;
    public static boolean questionOn = false;
    public static byte tipId = 0;
    private static boolean answerYes = false;
    private static boolean arrowOn = false;
    private static byte arrowDir = 1;
    private boolean isDialogOn = false;
    private byte messageBoxHandle = 0;
    private static byte len = 3;
    private boolean[] optionFlags = new boolean[len];
    private boolean isDialogOk = false;
    private byte dialogCursor = 0;
    private boolean customDrawMenu = false;
    private boolean moneyReturn = false;
    private byte menuItem = 0;
    byte[] shopItemIndex = { 0, 1, 2, 3, 4, 5, 14, 16, 15, 17, 18, 19 };
    private byte truck;
    private boolean isBuyOrSell;
    private byte InitialJ;
    private boolean repairOn;
    private byte repairItem;
    private boolean repairConfirm;
    private byte repairChoice;
    public static Quest quest;
    public static byte sceneMode = 0;
    public static boolean isChangeCity = false;
    public static byte mapId = 0;
    public static byte baseSpeed = 1;
    int miscIndex;
    boolean isMusic;
    private static int fireFrameA;
    private static int fireFrameB;
    private static int cursorFrame;
    private static boolean fireOnceA;
    private static boolean fireOnceB;
    static byte lastDialogLine = 0;
    private byte dialogDelay;
    private byte dialogTimer;
    byte portraitId;
    int marginX;
    int marginY;
    public static String tipText = null;
    static byte tipTicks = 0;
    private static int boxWidth = 150;
    private static int boxHeight = 100;
    private int textOffset;
    private static boolean frozen = false;
    String[][] talkTexts;
    byte talkId;
    private boolean isWin;
    private short couleur;
    private boolean isOkclear;
    public static boolean timedTip = false;
    public static int tipTimer = 0;
    public static int tipTextIndex = 0;
    private byte[] tipEffects;
    private String[] timedTexts;
    private String[] tipTexts;
    private String[][] dialogTexts;
    static int shopTick;

    private void drawEffects() {
        if (effects != null) {
            if (EffectList.list.size() > 0) {
                this.nowPos[0][0] = player.posX;
                this.nowPos[0][1] = player.posY - player.playerheight / 2;
                this.nowPos[0][2] = player.playerwidth;
                this.nowPos[0][3] = player.playerheight;
                effects.setPositions(this.nowPos);
                effects.draw(g);
            }
        }
    }

    private void loadST(ResourceReader reader, byte part) {
        switch (part) {
            case 0: default:
                break;

            case 1: {
                loadDialog(reader);
                return;
            }

            case 2: {
                loadTip(reader);
                return;
            }
        }
    }

    private void loadSys(ResourceReader reader) {
        reader.readBegin("/System");
        gBgImag = new SpriteSet(reader, 0);
        gBgImag.setImage(reader.loadImage(6));
        reader.readEnd();
    }

    private void loadDialog(ResourceReader reader) {
        if (fireImag != null)
            return;
        reader.readBegin("/System");
        fireImag = new SpriteSet(reader, 7);
        fireImag.setImage(reader.loadImage(13));
        reader.readEnd();
    }

    private void loadTip(ResourceReader reader) {
        if (skillImag != null)
            return;
        reader.readBegin("/System");
        skillImag = new SpriteSet(reader, 14);
        skillImag.setImage(reader.loadImage(20));
        reader.readEnd();
    }

    private void loadEffects(ResourceReader reader) {
        if (effectSprites != null)
            return;
        reader.readBegin("/System");
        effectSprites = new SpriteSet(reader, 35);
        effectSprites.setImage(reader.loadImage(41));
        reader.readEnd();
    }

    private void hideArrow() {
        if (arrowOn) {
            arrowOn = false;
        }
    }

    private static void showArrow(byte dir) {
        if (arrowOn)
            return;
        arrowDir = dir;
        arrowOn = true;
    }

    private void drawArrow(byte dir) {
        if (!arrowOn)
            return;
        int baseX = 25;
        int baseY = 35;
        this.animIndex++;
        int frame = this.animIndex % 26;
        if (frame < 26) {
            switch (dir) {
                case 1:
                    gBgImag.paintFrame(baseX, sHeight / 2, 0, frame, 2, g);
                    break;

                case 2:
                    gBgImag.paintFrame(sWidth - baseX, sHeight / 2, 0, frame, 0, g);
                    break;

                case 4:
                    gBgImag.paintFrame(sWidth / 2, sHeight - baseY, 0, frame, 4, g);
                    break;

                default:
                    break;
            }
        }
    }

    public static void drawFireA(int x, int y) {
        gBgImag.paintFrame(x, y, 1, ++fireFrameA % 6, 0, g);
        if (fireOnceA && fireFrameA > 12) {
            player.shooting = false;
        }
    }

    public static void drawFireB(int x, int y) {
        gBgImag.paintFrame(x, y, 2, ++fireFrameB % 6, 0, g);
        if (fireOnceB && fireFrameB > 12) {
            player.shooting2 = false;
        }
    }

    public void startFire(boolean once) {
        player.shooting = true;
        fireOnceA = once;
        if (fireOnceA) {
            fireFrameA = 0;
        }
    }

    public void stopFire() {
        player.shooting = false;
        fireOnceA = false;
    }

    public void startAutoFire(boolean once) {
        player.shooting2 = true;
        fireOnceB = once;
        if (fireOnceB) {
            fireFrameB = 0;
        }
    }

    public void stopAutoFire() {
        player.shooting2 = false;
        fireOnceB = false;
    }

    private void applyTipEffect(int eff) {
    }

    private void drawTipBackground() {
        int xb = sWidth / 2;
        int yb = sHeight - 10;
        gBgImag.paintFrame(xb, yb, 15, 0, 0, g);
    }

    private void drawDialogBackground() {
        int xb = sWidth / 2;
        int yb = sHeight - 10;
        fireImag.paintFrame(xb, yb, 4, 0, 0, g);
    }

    private void drawCursor(int x, int y) {
        gBgImag.paintFrame(x, y, 16, ++cursorFrame % 7, 0, g);
    }

    private void updateDialog() {
        if (inputLocked && endingFlag > 0)
            return;
        this.dialogTimer = --this.dialogTimer < 0 ? (byte) 0 : this.dialogTimer;
        if (this.dialogTimer <= 0 && (isKeyDown(KEY_FIRE) || isKeyDown(KEY_SOFT_LEFT))) {
            String rest = this.dialogTexts[quest.id][dialogLine].substring(this.textOffset);
            int perPage = 2 * (sWidth - 2 * this.marginX) / charWidth;
            if (rest.length() > perPage) {
                this.textOffset += perPage;
            } else if (dialogLine == lastDialogLine) {
                this.textOffset = 0;
                dialogOn = false;
                this.dialogTimer = this.dialogDelay;
                if (quest.id == 14) {
                    endingFlag = 1;
                }
            } else {
                this.textOffset = 0;
                dialogLine++;
                this.dialogTimer = this.dialogDelay;
            }
        }
    }

    private void drawPortrait(String text, int y) {
        if (text.startsWith("罗奇维斯"))
            this.portraitId = 38;
        else if (text.startsWith("西玛"))
            this.portraitId = 39;
        else if (text.startsWith("海盗头目"))
            this.portraitId = 34;
        else if (text.startsWith("少女") || text.startsWith("菲雅"))
            this.portraitId = 40;
        else if (text.startsWith("特鲁尼克"))
            this.portraitId = 35;
        else if (text.startsWith("沙拉德"))
            this.portraitId = 36;
        else if (text.startsWith("霍拇"))
            this.portraitId = 32;
        else if (text.startsWith("旺达怀斯"))
            this.portraitId = 37;
        else if (text.startsWith("海盗"))
            this.portraitId = 33;
        else if (this.textOffset == 0)
            this.portraitId = -1;
        if (this.portraitId != -1) {
            if (this.portraitId == 38)
                fireImag.paintFrame(20, y, this.portraitId, 0, 0, g);
            else
                fireImag.paintFrame(sWidth - 20, y, this.portraitId, 0, 0, g);
        }
    }

    private void drawDialogText(String text) {
        int y = sHeight - this.marginY;
        int w = sWidth - 2 * this.marginX;
        int h = 2 * fontHeight;
        drawPortrait(text, y);
        drawDialogBackground();
        g.setClip(this.marginX, y, w, h);
        TextRenderer.drawString(0, text.substring(this.textOffset), (short) w, (short) this.marginX, (short) y, (short) 0, g, f);
        drawCursor(sWidth - 15, sHeight - 25);
    }

    public static void showTip(byte type, byte index, String text) {
        if (type == 0) {
            timedTip = true;
            tipTextIndex = index;
            tipId = 0;
        } else {
            questionOn = true;
            tipId = index;
            tipTextIndex = 0;
        }
        tipText = text;
        tipTimer = 0;
        tipTicks = 0;
        gameState = STATE_TIP;
    }

    private void updateTip() {
        if (!inputLocked && !this.isWin && (!this.isOkclear || quest.id == 7)) {
            if (tipId > 50) {
                if (!isKeyDown(KEY_FIRE) && !isKeyDown(KEY_SOFT_LEFT)) {
                    if (isKeyDown(KEY_SOFT_RIGHT)) {
                        answerYes = false;
                        questionOn = false;
                    }
                } else {
                    answerYes = true;
                    switch (tipId) {
                        case 51:
                            if (player.gold >= 1000) {
                                player.gold = player.gold - 1000;
                                player.hp = player.maxHp;
                                player.mp = player.maxMp;
                                showTip((byte) 0, (byte) 20, "恢复体力和魔法");
                                break;
                            }
                            showTip((byte) 0, (byte) 20, "金钱不足");
                            break;

                        case 52:
                            this.midlet.exitGame();
                            break;

                        case 53:
                            resetLevel();
                            changeScene((byte) -1, baseSpeed);
                            break;

                        default:
                            break;
                    }
                    questionOn = false;
                }
            } else if (isKeyDown(KEY_FIRE) || isKeyDown(KEY_SOFT_LEFT)) {
                // A finished-quest message stays up for a few ticks before it can be closed
                if ((tipId < this.tipTexts.length && this.tipTexts[tipId].startsWith("任务完成")
                        || tipText != null && tipText.startsWith("任务完成")) && tipTicks < 8) {
                    return;
                }
                if (tipId == 50 && tipTicks < 5) {
                    return;
                }
                questionOn = false;
            }
        }
    }

    private void drawTip() {
        try {
            tipTicks++;
            if (tipId < 50) {
                drawTipBackground();
            }
            if (!timedTip && tipId < 12) {
                applyTipEffect(this.tipEffects[tipId]);
            }
            int extra = 0;
            int lift = 10;
            if (tipId >= 12 || tipText != null) {
                extra = 18;
            }
            int x = sWidth / 2 - 30 - extra;
            int y = sHeight - 50 - lift;
            int w = 80 + extra;
            int h = 2 * (fontHeight + 1);
            g.setClip(x, y, w, h);
            boolean showCursor = true;
            if (tipText != null) {
                if (tipId > 50) {
                    if (fontHeight >= 15 && f.stringWidth(tipText) >= 3 * (boxWidth - 8)) {
                        drawDialog((sWidth >> 1) - (boxWidth + 30) / 2, (sHeight >> 1) - (boxHeight + 20) / 2,
                                boxWidth + 30, boxHeight + 20, tipText, (byte) 3);
                    } else {
                        drawDialog((sWidth >> 1) - boxWidth / 2, (sHeight >> 1) - boxHeight / 2, boxWidth, boxHeight,
                                tipText, (byte) 3);
                    }
                } else if (tipId == 50) {
                    if (fontHeight >= 15 && f.stringWidth(tipText) >= 2 * (boxWidth - 8)) {
                        drawDialog((sWidth >> 1) - (boxWidth + 30) / 2, (sHeight >> 1) - (boxHeight + 20) / 2,
                                boxWidth + 30, boxHeight + 20, tipText, (byte) 1);
                    } else {
                        drawDialog((sWidth >> 1) - boxWidth / 2, (sHeight >> 1) - boxHeight / 2, boxWidth, boxHeight,
                                tipText, (byte) 1);
                    }
                } else {
                    if (timedTip && ++tipTimer > 10) {
                        timedTip = false;
                        tipTimer = 0;
                    }
                    if (tipText.length() >= 2 * w / charWidth) {
                        drawDialogText(tipText);
                        showCursor = false;
                    } else {
                        TextRenderer.drawString(0, tipText, (short) w, (short) x, (short) y, (short) 0, g, f);
                    }
                }
            } else if (timedTip) {
                if (this.timedTexts[tipTextIndex].length() >= 2 * w / charWidth) {
                    drawDialogText(this.timedTexts[tipTextIndex]);
                    showCursor = false;
                } else {
                    TextRenderer.drawString(0, this.timedTexts[tipTextIndex], (short) w, (short) x, (short) y, (short) 0, g, f);
                }
                if (++tipTimer > 10) {
                    timedTip = false;
                    tipTimer = 0;
                }
            } else if (this.tipTexts[tipId].length() >= 2 * w / charWidth) {
                drawDialogText(this.tipTexts[tipId]);
                showCursor = false;
            } else {
                TextRenderer.drawString(0, this.tipTexts[tipId], (short) w, (short) x, (short) y, (short) 0, g, f);
            }
            if (tipId < 50 && showCursor && !timedTip) {
                drawCursor(sWidth / 2 + 45, sHeight - 22);
            }
        } catch (Exception e1) {
            TextRenderer.log("DrawTip=" + tipText, "::" + timedTip, "::" + tipTextIndex, "::" + tipId);
            e1.printStackTrace();
        }
    }

    private void openRepair() {
        this.repairOn = true;
        this.repairItem = 0;
        this.repairConfirm = false;
        this.repairChoice = 0;
        this.menuItem = 12;
    }

    private void drawRepair() {
        drawDialog((sWidth >> 1) - 70, (sHeight >> 1) - 50, 140, 100, "花费1000金币修复武器耐久?", (byte) 3);
    }

    private void updateRepair() {
        if (!isKeyDown(KEY_FIRE) && !isKeyDown(KEY_SOFT_LEFT)) {
            if (isKeyDown(KEY_SOFT_RIGHT)) {
                this.repairOn = false;
                this.repairConfirm = false;
                this.repairChoice = 0;
            }
        } else {// 确定并修复
            if (player.gold >= 1000) {
                player.gold = player.gold - 1000;
                if (player.weaponSlot == 0) {
                    player.durabilityA = player.maxDurability;
                } else if (player.weaponSlot == 1) {
                    player.durabilityB = player.maxDurability;
                } else if (player.weaponSlot == 2) {
                    player.durabilityC = player.maxDurability;
                }
                showTip((byte) 0, (byte) 0, "耐久恢复");
            } else {
                showTip((byte) 0, (byte) 0, "金钱不足");
            }
            this.repairOn = false;
            this.repairConfirm = false;
            this.repairChoice = 0;
        }
    }

    private void openShop() {
        this.moneyReturn = true;
        this.menuItem = 0;
        shopTick = 0;
        inventory.setCapacity(inventory.capacity);
    }

    private void drawShop() {
        TextRenderer.drawFill(0xCEA57B, 0xCEA57B, 0, 0, sWidth, sHeight, g);
        fireImag.paintFrame(sWidth >> 1, sHeight >> 1, 59, 0, 0, g);
        if (this.menuItem < 12) {
            drawDialog(7, 20, 100, 55,
                    inventory.itemNames[this.shopItemIndex[this.menuItem]] + "^" +
                            "售价:" + inventory.prices[this.shopItemIndex[this.menuItem]][1] + "^" +
                            inventory.descriptions[this.shopItemIndex[this.menuItem]],
                    (byte) 0);
            drawDialog(7, (sHeight >> 1) + 7, 100, 55, "", (byte) 0);
        } else {
            drawDialog(7, 20, 100, 55, "", (byte) 0);
            if (this.menuItem - 12 < inventory.items.size()) {
                drawDialog(7, (sHeight >> 1) + 7, 100, 55,
                        inventory.itemNames[((Inventory.Item) inventory.items.elementAt(this.menuItem - 12)).itemId] + "^" +
                                "卖价:" + inventory.prices[((Inventory.Item) inventory.items.elementAt(this.menuItem - 12)).itemId][0] + "^" +
                                inventory.descriptions[((Inventory.Item) inventory.items.elementAt(this.menuItem - 12)).itemId],
                        (byte) 0);
            } else {
                drawDialog(7, (sHeight >> 1) + 7, 100, 55, "", (byte) 0);
            }
        }
        int x2 = (sWidth >> 1) + 2;
        int y2 = 22;
        int w2 = 44;
        int h2 = 36;
        if (this.menuItem < 12) {// 显示箭头
            fireImag.paintFrame(x2 + this.menuItem % 3 * w2 - 11, y2 + this.menuItem / 3 * h2 - 11, 12, 0, 0, g);
        }
        for (int j = 0; j < 12; j++) {// 绘制商店道具
            skillImag.paintFrame(x2 + w2 * (j % 3), y2 + h2 * (j / 3), this.shopItemIndex[j] + 15, 0, 0, g);
        }
        int y222 = (sHeight >> 1) + 18;
        int sellIndex = this.menuItem - 12;
        if (this.menuItem >= 12) {// 显示箭头
            fireImag.paintFrame(
                    x2 + sellIndex % 3 * w2 - 11,
                    y2 + y222 + sellIndex / 3 * h2 - 11 - this.truck * h2,
                    12, 0, 0, g);
        }
        for (int k = 0; k < inventory.items.size(); k++) {
            if (k >= 3 * this.truck && k < 9 + 3 * this.truck) {
                inventory.drawItem(g,
                        (short) (x2 + w2 * (k % 3)),
                        (short) (y2 + y222 + h2 * (k / 3) - this.truck * h2),
                        (Inventory.Item) inventory.items.elementAt(k));
            }
        }
        for (int j = 0; j < 27; j++) {
            if (j >= 3 * this.truck && j < 9 + 3 * this.truck && !inventory.slotOpen[j]) {
                fireImag.paintFrame(
                        x2 + w2 * (j % 3) - 10,
                        y2 + y222 + h2 * (j / 3) - this.truck * h2 - 10,
                        15, 0, 0, g);
            }
        }
        fireImag.paintFrame(sWidth - 12, y222 + 9 + this.truck * 12, 14, 0, 0, g);
        TextRenderer.drawLabel(sWidth - 2 * charWidth - 4, sHeight - fontHeight - 4, 2 * charWidth + 4, fontHeight + 4, 0,
                "返回", g, f);
        drawRipple(0, -5);
        if (this.isBuyOrSell) {
            if (this.menuItem < 12) {
                fireImag.paintFrame(x2 + this.menuItem % 3 * w2,
                        y2 + this.menuItem / 3 * h2, 65 + this.InitialJ,
                        0, 0, g);
            } else {
                fireImag.paintFrame(
                        x2 + sellIndex % 3 * w2,
                        y2 + y222 + sellIndex / 3 * h2 - this.truck * h2, 67 + this.InitialJ, 0, 0, g);
            }
        }
    }

    private void updateShop() {
        if (this.isBuyOrSell) {
            if (isKeyDown(KEY_UP)) {
                if (this.InitialJ == 0) {
                    this.InitialJ = 1;
                } else {
                    this.InitialJ = 0;
                }
            } else if (isKeyDown(KEY_DOWN)) {
                if (this.InitialJ == 0) {
                    this.InitialJ = 1;
                } else {
                    this.InitialJ = 0;
                }
            } else if (!isKeyDown(KEY_FIRE) && !isKeyDown(KEY_SOFT_LEFT)) {
                if (isKeyDown(KEY_SOFT_RIGHT)) {
                    this.isBuyOrSell = false;
                    this.InitialJ = 0;
                }
            } else {// 确定并买入
                if (this.InitialJ == 0) {
                    if (this.menuItem < 12) {
                        if (inventory.buy(this.shopItemIndex[this.menuItem], 1)) {
                            player.gold -= inventory.prices[this.shopItemIndex[this.menuItem]][1];
                            showTip((byte) 0, (byte) 20, "购买:" + inventory.itemNames[this.shopItemIndex[this.menuItem]]);
                        }
                    } else {
                        byte itemType = ((Inventory.Item) inventory.items.elementAt(this.menuItem - 12)).itemId;
                        inventory.sell((byte) (this.menuItem - 12));
                        player.gold += inventory.prices[itemType][0];
                        showTip((byte) 0, (byte) 20, "获得金币:" + inventory.prices[itemType][0]);
                    }
                } else if (this.InitialJ == 1) {
                }
                this.isBuyOrSell = false;
                this.InitialJ = 0;
            }
            return;
        }
        if (isKeyDown(KEY_LEFT)) {
            if (this.menuItem > 0) {
                this.menuItem--;
            }
            if (this.menuItem >= 12 && this.menuItem - 12 == this.truck * 3 - 1) {
                this.truck--;
            }
            shopTick = 0;
        } else if (isKeyDown(KEY_RIGHT)) {
            if (this.menuItem >= 12 && this.menuItem - 12 < 38 && !inventory.slotOpen[this.menuItem - 12 + 1]) {
                return;
            }
            if (this.menuItem < 38) {
                this.menuItem++;
            }
            if (this.menuItem >= 12 && this.menuItem - 12 == (this.truck + 3) * 3) {
                this.truck++;
            }
            shopTick = 0;
        } else if (isKeyDown(KEY_UP)) {
            if (this.menuItem >= 3) {
                this.menuItem -= 3;
            }
            if (this.menuItem >= 12 && this.menuItem - 12 >= this.truck - 1 && this.menuItem - 12 <= this.truck * 3 - 1) {
                this.truck--;
            }
            shopTick = 0;
        } else if (isKeyDown(KEY_DOWN)) {
            if (this.menuItem >= 12 && this.menuItem - 12 + 3 < 39 && !inventory.slotOpen[this.menuItem - 12 + 3]) {
                return;
            }
            if (this.menuItem < 36) {
                this.menuItem += 3;
            }
            if (this.menuItem >= 12 && this.menuItem - 12 >= (3 + this.truck) * 3
                    && this.menuItem - 12 <= (this.truck + 3 + 1) * 3 - 1) {
                this.truck++;
            }
            shopTick = 0;
        } else if (!isKeyDown(KEY_FIRE) && !isKeyDown(KEY_SOFT_LEFT)) {
            if (isKeyDown(KEY_SOFT_RIGHT)) {// 离开并返回选择
                this.moneyReturn = false;
                this.menuItem = 0;
            }
        } else if (this.menuItem < 12) {
            if (inventory.items.size() >= inventory.capacity) {
                showTip((byte) 0, (byte) 1, null);
            } else if (player.gold >= inventory.prices[this.shopItemIndex[this.menuItem]][1]) {
                boolean owned = false;
                for (int i = 0; i < inventory.items.size(); i++) {
                    if (((Inventory.Item) inventory.items.elementAt(i)).itemId == 15) {
                        owned = true;
                    }
                }
                if (this.shopItemIndex[this.menuItem] == 15 && owned) {
                    showTip((byte) 0, (byte) 20,
                            "只能购买一个" + inventory.itemNames[this.shopItemIndex[this.menuItem]]);
                } else {
                    this.isBuyOrSell = true;
                    this.InitialJ = 0;
                }
            } else {
                showTip((byte) 0, (byte) 20, "金钱不足");
            }
        } else if (this.menuItem - 12 < inventory.items.size()) {
            byte itemType = ((Inventory.Item) inventory.items.elementAt(this.menuItem - 12)).itemId;
            if (itemType >= 6 && itemType <= 11 || itemType >= 20) {
                showTip((byte) 0, (byte) 20, "无法出售");
            } else {
                this.isBuyOrSell = true;
                this.InitialJ = 0;
            }
        }
    }

    private void openDialog(boolean custom) {
        this.isDialogOn = true;
        this.messageBoxHandle = 0;
        this.isDialogOk = false;
        this.dialogCursor = 0;
        this.customDrawMenu = custom;
        for (byte i = 0; i < len; i++) {
            if (TextRenderer.keyPressed(i)) {
                this.optionFlags[i] = true;
            }
        }
    }

}
