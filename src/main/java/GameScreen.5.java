import app.sprite.ResourceReader;
import app.sprite.SpriteSet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

// 游戏主画布: 菜单、对话框、列表与物品格子的按键处理, 以及关卡、菜单和结束画面的绘制
public class GameScreen extends Canvas implements Runnable {
    public static final int MENU_ITEM_COUNT = 10;
    private static final boolean debugMode = false;
    public static final byte KEY_FIRE = KEY_CODES[4];
    public static final byte keySoftLeft = KEY_CODES[8]; // 左软键
    public static final byte keySoftRight = KEY_CODES[9]; // 右软键
    public static final byte KEY_0 = 48; //按键0
    public static final byte KEY_7 = 55;
    public static final byte keyLeft = KEY_CODES[11];
    public static final byte keyRight = KEY_CODES[12];
    public static final byte keyLeft2 = KEY_CODES[13];
    public static final byte keyRight2 = KEY_CODES[14];
    public static final byte keyFire = KEY_CODES[15];
    private static boolean running = true;
    WMIDlet midlet;
    static Graphics graphics;
    public static Font font; // 字体

    public static int screenWidth;
    public static int screenHeight;
    public static int lineHeight; //行距

    static final int MENU_ROWS = 24;
    public static byte lastKey = -1;
    public static final byte FRAME_LIMIT = 20;

    public static final byte STATE_DIALOG = 31;
    public static final byte STATE_SAVE = 70;

    private static int hitCount = 0;
    private static int loadStage = 0;
    public static Player player;
    public static Inventory inventory;
    public static Vector enemies;
    public static boolean busy2 = false;
    public static byte endingFlag;
    public static boolean busy = false;
    public static boolean exitRequested2 = false;
    private boolean bagOpen = false;
    private static byte slotCount = 3;
    public static byte[] buffer = new byte[slotCount];
    private byte confirmIndex = 0;
    public static Board board;
    ResourceReader gameState;
    public static boolean[] flagTable = new boolean[10];
    public static byte chapter = 0;
    public static boolean moving = false;
    public static boolean dialogShown = false;
    private static byte BASE_LUCK = 4;
    Image backgroundImage;
    private byte helpPage;
    private boolean arrowUpActive;
    private byte charDelay;
    private byte confirmMax;
    private boolean fogOn;
    private boolean isInventoryOpen;
    private byte inventoryCursor;
    private byte itemSubMax;
    private byte equipCursor;
    static byte dirtyFlags = 0;
    private byte attackStep;
    private boolean fadeDone2;
    private boolean detailOpen2;
    private byte detailChoice;
    private byte dirKey;
    byte menuIndex;
    String[] menuItems;
    String[] menuItemsSound;
    private Image pageIcon;
    private byte dialogState;
    Vector eventQueue;

    Vector effectList;
    boolean connected;
    byte[] saveBuffer;
    protected SpriteSet buttonNo;
    protected SpriteSet buttonOk;
    protected Image buttonIcon;
    private static byte lastMapId = 0;

    static byte cursorX2 = 0;
    byte bossPhase;

    static byte fadeLevel = 0;

    private boolean isAttacking;
    private byte animFrame;
    private boolean dirty;
    private static byte FPS_LIMIT = 60;
    public static boolean cheatEnabled = false;
    private static boolean dialogDone = false;
    private boolean gameEnded;
    private boolean hasPending;
    public static Vector candidateIds = new Vector();
    private byte[] palette;

    public static byte[] flagBits = new byte[TaskData.FLAG_COUNT];

    static int doCount;


    private short[][] tileMap;

    private void handleCursorGrid() { // 物品格子光标移动(每行5格)与使用
        int i1 = 15;
        int i2 = 25;
        if (isKeyPressed(keyLeft2)) {
            if (dirtyFlags > 0) {
                dirtyFlags--;
            }
            if (dirtyFlags == attackStep - 1 && equipCursor == 1) {
                equipCursor = 0;
            } else if (dirtyFlags == 2 * attackStep - 1 && equipCursor == 2) {
                equipCursor = 1;
            }
        } else if (isKeyPressed(keyRight2)) {
            if (dirtyFlags + 1 < i2 && !inventory.slotUsable[dirtyFlags + 1]) {
                return;
            }
            if (dirtyFlags < i2 - 1) {
                dirtyFlags++;
            }
            if (dirtyFlags == 3 * attackStep && equipCursor == 0) {
                equipCursor = 1;
            } else if (dirtyFlags == 4 * attackStep && equipCursor == 1) {
                equipCursor = 2;
            }
        } else if (isKeyPressed(keyLeft)) {
            if (dirtyFlags >= 5) {
                dirtyFlags -= 5;
            }
            if (dirtyFlags >= 0 && dirtyFlags <= attackStep - 1 && equipCursor == 1) {
                equipCursor = 0;
            } else if (dirtyFlags >= attackStep && dirtyFlags <= 2 * attackStep - 1 && equipCursor == 2) {
                equipCursor = 1;
            }
        } else if (isKeyPressed(keyRight)) {
            if (dirtyFlags + 5 < i2 && !inventory.slotUsable[dirtyFlags + 5]) {
                return;
            }
            if (dirtyFlags < i2 - 5) {
                dirtyFlags += 5;
            }
            if (dirtyFlags >= 3 * attackStep && dirtyFlags <= 4 * attackStep - 1 && equipCursor == 0) {
                equipCursor = 1;
            } else if (dirtyFlags >= 4 * attackStep && dirtyFlags <= 5 * attackStep - 1 && equipCursor == 1) {
                equipCursor = 2;
            }
        } else if (!isKeyPressed(keyFire) && !isKeyPressed(keySoftLeft)) {
            if (isKeyPressed(keySoftRight)) {
                fogOn = false;
                equipCursor = 0;
            }
        } else if (dirtyFlags < inventory.items.size()) {
            byte itemType = ((Inventory.ItemSlot) inventory.items.elementAt(dirtyFlags)).itemType;
            if (itemType < 6) {
                itemSubMax = 2;
                isInventoryOpen = true;
                inventoryCursor = 0;
            } else if (itemType == 9 || itemType == 12 || itemType == 13 || itemType == 14 || itemType == 16) {
                itemSubMax = 1;
                isInventoryOpen = true;
                inventoryCursor = 0;
            } else {
                showTip((byte) 0, (byte) 20, "\u65e0\u6cd5\u4f7f\u7528");
            }
        }
    }

    private void handleListInput() { // 支线显示
        if (detailOpen2) {
            if (isKeyPressed(keyLeft)) {
                if (detailChoice == 0) {
                    detailChoice = 1;
                } else if (detailChoice == 1) {
                    detailChoice = 0;
                }
            } else if (isKeyPressed(keyRight)) {
                if (detailChoice == 0) {
                    detailChoice = 1;
                } else if (detailChoice == 1) {
                    detailChoice = 0;
                }
            } else if (isKeyPressed(keyFire)) {
                if (detailChoice == 0) {
                    int parseInt = Integer.parseInt((String) effectList.elementAt(dirKey - 3));
                    effectList.removeElementAt(dirKey - 3);
                    flagBits[parseInt] = 1;
                    refreshStages(false);
                }
                detailOpen2 = false;
            } else if (isKeyPressed(keySoftRight)) {
                detailOpen2 = false;
            }
            return;
        }
        if (isKeyPressed(keyLeft)) {
            if (dirKey > 0) {
                dirKey--;
            }
        } else if (isKeyPressed(keyRight)) {
            if (dirKey < 5) {
                dirKey++;
            }
        } else if (isKeyPressed(keyFire)) {
            if (dirKey >= 3 && dirKey - 3 < effectList.size()) {
                detailOpen2 = true;
                detailChoice = 0;
            }
        } else if (!isKeyPressed(keySoftLeft) && isKeyPressed(keySoftRight)) {
            fadeDone2 = false;
        }
    }

    private void handleMenuInput2() {
        if (isKeyPressed(keyLeft2)) {
            if (charDelay > 0) {
                charDelay--;
            }
            if (charDelay == 1) {
                charDelay = 0;
            }
        } else if (isKeyPressed(keyRight2)) {
            if (charDelay < confirmMax) {
                charDelay++;
            }
            if (charDelay == 1) {
                charDelay = 2;
            }
        } else if (isKeyPressed(keyFire)) {
            switch (charDelay) {
                case 1:
                    fogOn = true;
                    dirtyFlags = 0;
                    equipCursor = 0;
                    break;
                case 2:
                    fadeDone2 = true;
                    dirKey = 0;
                    break;
                default:
                    break;
            }
        } else if (!isKeyPressed(keySoftLeft) && isKeyPressed(keySoftRight)) {
            charDelay = 0;
            switchState((byte) 30);
        }
    }

    private void drawGame() {
        board.drawBackground(graphics);
        drawSprites(graphics);
        player.paint(graphics, 0);
        board.drawForeground(graphics);
        drawMapLayers();
    }

    private void drawConfirmBox() {
        TextRenderer.fillArea(7932, 16777215, 0, 0, screenWidth, screenHeight, graphics);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        int lineH = lineHeight;
        int i1 = font.stringWidth(menuItems[0]) + 12;
        int i2 = menuItems.length * (lineH + 8);
        int i3 = (screenWidth - i1) / 2;
        int i4 = (screenHeight - i2) / 2;
        if (TextRenderer.soundOn) {
            TextRenderer.drawMenuBox(i3, i4, i1, i2, lineH, menuIndex, menuItemsSound, graphics, font);
        } else {
            TextRenderer.drawMenuBox(i3, i4, i1, i2, lineH, menuIndex, menuItems, graphics, font);
        }
    }

    private void handleMainMenuInput()
    {
        if (isKeyPressed(keyLeft)) {
            if (menuIndex > 0) {
                menuIndex = (byte) (menuIndex - 1);
            }
        } else if (isKeyPressed(keyRight)) {
            if (menuIndex < menuItems.length - 1) {
                menuIndex = (byte) (menuIndex + 1);
            }
        } else if (isKeyPressed(keyFire)) {
            switch (menuIndex) {
                case 0:
                    switchState((byte) 30);
                    break;
                case 1:
                    TextRenderer.soundOn = !TextRenderer.soundOn;
                    TextRenderer.applySetting(TextRenderer.savedMode, true);
                    break;
                case 2:
                    helpPage = 0;
                    lastKey = (byte) 80;
                    switchState((byte) 21);
                    break;
                case 3:
                    lastKey = (byte) 80;
                    switchState((byte) 22);
                    break;
                case 4:
                    switchState((byte) 31);
                    break;
                default:
                    break;
            }
        } else if (isKeyPressed(keySoftRight)) {
            switchState((byte) 30);
        }
    }

    private void drawExitPrompt2() {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(16777215);
        graphics.drawString("\u9000\u51fa\u6e38\u620f", screenWidth >> 1, screenHeight >> 1, 33);
        graphics.drawString("\u5e76\u8fd4\u56de\u4e3b\u83dc\u5355?", screenWidth >> 1, screenHeight >> 1, 17);
        graphics.drawString("\u5426", 4, screenHeight - 4, 36);
        graphics.drawString("\u662f", screenWidth - 4, screenHeight - 4, 40);
    }

    private void handleSplashInput() {
        if (this.isKeyPressed(keySoftLeft)) {
            this.switchState((byte) 80);
        } else if (this.isKeyPressed(keySoftRight)) {
            this.changeState((byte) 0, BASE_LUCK);
        }
    }

    private void drawDialog2() {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(16777215);
        switch (dialogState) {
            case 0:
                graphics.drawString("\u786e\u8ba4\u9000\u51fa\u6e38\u620f\uff1f", screenWidth >> 1, screenHeight >> 1, 17);
                graphics.drawString("\u662f", 4, screenHeight - 4, 36);
                graphics.drawString("\u5426", screenWidth - 4, screenHeight - 4, 40);
                break;
            case 1:
                if (pageIcon == null) {
                    try {
                        pageIcon = Image.createImage("/logo/last.png");
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    break;
                }
                graphics.drawImage(pageIcon, 0, 0, 20);
                graphics.drawString("\u66f4\u591a\u7cbe\u5f69\u6e38\u620f", screenWidth >> 1, (screenHeight >> 1) - 2 * lineHeight, 17);
                graphics.drawString("\u5c3d\u5728\u6e38\u620f\u9891\u9053", screenWidth >> 1, (screenHeight >> 1) - lineHeight, 17);
                graphics.drawString("wap.games.example", screenWidth >> 1, screenHeight >> 1, 17);
                graphics.drawString("\u786e\u8ba4", 4, screenHeight - 4, 36);
                graphics.drawString("\u9000\u51fa", screenWidth - 4, screenHeight - 4, 40);
                break;
        }
    }

    private void handleDialogInput() {
        switch (dialogState) {
            case 0:
                if (this.isKeyPressed(keySoftLeft)) {
                    this.dialogState = 1;
                } else if (this.isKeyPressed(keySoftRight)) {
                    this.switchState((byte) 20);
                }
                break;
            case 1:
                if (this.isKeyPressed(keySoftLeft)) {
                    TextRenderer.saveSetting((int) TextRenderer.savedMode);
                    running = false;
                    try {
                        ((MIDlet) midlet).platformRequest("http://games.example/gamecms/go/jpgd");
                    } catch (ConnectionNotFoundException e1) {
                        e1.printStackTrace();
                        System.out.println("连接网络失败");
                    }
                    midlet.exit();
                    if (pageIcon != null) {
                        pageIcon = null;
                    }
                } else if (this.isKeyPressed(keySoftRight)) {
                    midlet.exit();
                    if (pageIcon != null) {
                        pageIcon = null;
                    }
                }
                break;
        }
    }

    private void drawStoryText() {
        TextRenderer.fillArea(0, 16777215, 0, 0, screenWidth, screenHeight, graphics);
        Object o1 = null;
        String s = "罗奇维斯打败旺达怀斯后,离开了菲特帝国。^期待新的冒险。";
        int i1 = 50;
        int i2 = 100;
        graphics.setClip(screenWidth / 2 - i1, screenHeight / 2 - i2, 2 * i1, 2 * i2);
        TextRenderer.drawWrappedText(16777215, s, (short) (2 * i1), (short) (screenWidth / 2 - i1), (short) (screenHeight / 2 - i2), (short) 0, graphics, font);
    }

    private void handleBackInput() {
        if (this.isKeyPressed(keySoftRight)) {
            this.changeState((byte) 0, BASE_LUCK);
        }
    }

    private void startGame() {
        if (this.isKeyPressed(keySoftLeft) && player.pendingLevels > 0) {
            eventQueue = new Vector();
            effectList = new Vector();
            for (int i1 = 0; i1 < candidateIds.size(); ++i1) {
                int parseInt = Integer.parseInt((String) candidateIds.elementAt(i1));
                if (flagBits[parseInt] == 2 || flagBits[parseInt] == 3) {
                    if (TaskData.stageNames[parseInt][0].startsWith("(主)")) {
                        if (eventQueue.size() < 3) {
                            eventQueue.addElement(Integer.toString(parseInt));
                        }
                    } else if (TaskData.stageNames[parseInt][0].startsWith("(支)") && effectList.size() < 3) {
                        effectList.addElement(Integer.toString(parseInt));
                    }
                }
            }
            fogOn = false;
            isInventoryOpen = false;
            fadeDone2 = false;
            charDelay = 0;
            inventory.loadItems(inventory.stageId);
            this.switchState((byte) 90);
        } else if (this.isKeyPressed(keySoftRight)) {
            this.menuIndex = 0;
            this.switchState((byte) 80);
        }
    }

    private void updateGame() {
        if (player.levelUpShowing) {
            return;
        }
        if (hasPending || (busy2 && (endingFlag < 5 || endingFlag >= 9)) || exitRequested2 || bagOpen || busy || isAttacking || dialogDone) {
            return;
        }
        if (chapter > -1 && flagTable[chapter]) {
            int i1 = 0;
            if (chapter == 6) {
                if (this.isKeyPressed(keyFire)) {
                    this.openTaskMenu();
                    return;
                }
            } else if (candidateIds.size() <= 0) {
                switch (chapter) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        if (this.isKeyPressed(keyFire)) {
                            if (!player.isSkillAction()) {
                                startTransition(chapter, (byte) 6);
                            }
                            if (player.getStatus() != 1) {
                                player.setAction((byte) 1);
                            }
                            return;
                        }
                        break;
                }
            } else {
                for (int i2 = 0; i2 < candidateIds.size(); ++i2) {
                    int parseInt = Integer.parseInt((String) candidateIds.elementAt(i2));
                    if (((TaskData.stageData[parseInt][1] - 31 == chapter) && (flagBits[parseInt] == 1 || flagBits[parseInt] == 2)) || ((TaskData.stageData[parseInt][3] - 31 == chapter) && flagBits[parseInt] == 3)) {
                        if (moving) {
                            startTransition((byte) 18, (byte) 18);
                            moving = false;
                        } else if (this.isKeyPressed(keyFire)) {
                            if (!player.isSkillAction()) {
                                startTransition(chapter, (byte) 0);
                            }
                            if (player.getStatus() != 1) {
                                player.setAction((byte) 1);
                            }
                            return;
                        }
                    } else {
                        switch (chapter) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                if (this.isKeyPressed(keyFire)) {
                                    if (!player.isSkillAction()) {
                                        startTransition(chapter, (byte) 6);
                                    }
                                    if (player.getStatus() != 1) {
                                        player.setAction((byte) 1);
                                    }
                                    return;
                                }
                                break;
                        }
                    }
                }
            }
        }
        switch (player.stateId) {
            case 0:
            case 1:
            case 70:
            case 71:
                handleWorldInput();
                break;
            case 2:
            case 3:
                handleCombatInput();
                break;
            case 8:
            case 9:
            case 14:
            case 15:
                handleShopInput();
                break;
            case 10:
            case 11:
            case 16:
            case 17:
                handleSkillInput();
                break;
            case 18:
            case 19:
                handleMapInput();
                break;
            case 50:
            case 51:
            case 52:
            case 53:
                handleBattleInput();
                break;
            case 54:
            case 55:
            case 56:
            case 57:
                handleItemMenu();
                break;
            case 62:
            case 63:
                handleSaveInput();
                break;
            case 72:
            case 73:
            case 74:
            case 75:
                handleBossInput();
                break;
            case 76:
            case 77:
                handleEndingInput();
                break;
        }
        this.startGame();
        if (this.checkCombo()) {
            this.tickCount();
        }
    }

    private void drawWorld() {
        if (!connected) {
            board.follow(player.posX, player.posY, player.posZ);
        } else if (enemies.size() > 0) {
            board.follow(((Actor) enemies.elementAt(0)).posX, ((Actor) enemies.elementAt(0)).posY, ((Actor) enemies.elementAt(0)).posZ);
        }
        drawLevelHud();
    }

    private void drawLevelHud() {
        ((Actor2) player).screenX = (short) (player.posX - board.offsetX);
        ((Actor2) player).screenY = (short) (player.posY - board.offsetY);
        player.update(graphics);
    }

    public void drawProgressBar() { // 进度条
        TextRenderer.fillArea(0, 16777215, 0, 0, screenWidth, screenHeight, graphics);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        int i2 = screenWidth - 4;
        graphics.setColor(16777215);
        graphics.fillRect(2, screenHeight - 20, i2, 2);
        graphics.setColor(65280);
        graphics.fillRect(2, screenHeight - 20, hitCount * (i2 / 90) + (i2 % 90), 2);
    }

    private void loadMenuResources(int i1) {
        gameState.openResource("/Menu");
        if (i1 == 0) {
            buttonNo = new SpriteSet(gameState, 0);
            buttonNo.setImages(gameState.readImage(6));
        } else if (i1 == 1) {
            try {
                buttonIcon = Image.createImage("/gameName.png");
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        gameState.close();
    }

    private void resetResources() {
        loadStage = 0;
        buttonOk = null;
        buttonIcon = null;
        if (buttonNo != null) {
            buttonNo = null;
        }
    }

    private void removeTempItems() {
        for (int i1 = 0; i1 < player.skillUnlocked.length; i1++) {
            player.skillUnlocked[i1] = false;
        }
        player.allSkillsUnlocked = false;
        player.debugMode = false;
        for (int i1 = 0; i1 < inventory.items.size(); i1++) {
            Inventory.ItemSlot slot = (Inventory.ItemSlot) inventory.items.elementAt(i1);
            if (slot.itemType == 6 || slot.itemType == 7 || slot.itemType == 8) {
                inventory.removeItem((byte) i1);
                i1--;
            }
        }
    }
}
