import app.sprite.SpriteSet;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen
        extends Canvas
        implements Runnable {
    public static final byte KEY_DOWN = KEY_CODES[1],
            keySoftLeft = KEY_CODES[8],
            keySoftRight = KEY_CODES[9],
            keyLeft = KEY_CODES[11],
            keyRight = KEY_CODES[12],
            keyFire = KEY_CODES[15];
    static Graphics graphics;
    public static Font font;
    public static int screenWidth;
    public static int screenHeight;
    public static int charWidth;
    public static int lineHeight;
    public static byte frameCounter2 = 0;
    public static int frameCounter = 0;
    public static byte activePanel = 0;
    public static Player player;
    public static Vector enemies;
    static SpriteSet hudSprites;
    static SpriteSet effectSprites;
    private boolean bagOpen = false;
    private byte drawPhase = 0;
    private boolean hasDialog = false;
    private byte dialogStep = 0;
    private boolean keyHeld = false;
    private byte keyCounter = 0;
    private static byte slotCount = 3;
    private boolean[] keyStates = new boolean[slotCount];
    public static byte[] buffer = new byte[slotCount];
    private boolean confirmOpen = false;
    private byte confirmIndex = 0;
    public static Board board;
    public static byte chapter = 0;
    public static boolean finished = false;
    public static boolean dialogShown = false;
    private static byte BASE_POWER = 2;
    public static byte BASE_DEFENSE = 3;
    private Image[] frames;
    private boolean arrowUpActive;
    boolean connected;
    int margin;
    private boolean isAttacking;
    private static int clockSeconds = 0;
    private static byte clockMinutes = 0;
    private int textOffset2;
    private String[] itemNames;
    private byte taskState;
    private byte cursorX;
    private byte cursorY;
    private boolean detailOpen;
    private boolean dirty;
    private byte detailCursor;
    public static byte fireballKills = 0;
    // countdown timer: minutes, seconds and ticks within a second
    private static byte MAX_PARTY = 2;
    private static byte FPS_LIMIT = 60;
    private static byte MAX_ITEM_CAP = 15;
    private static boolean hasItem9 = false;
    private static boolean debugDraw = false;
    private static boolean hasItem11 = false;
    private static boolean debugFlag = false;
    private static boolean exitFlag = false;
    Vector messageQueue;
    String[][] dialogOptions;
    private String[] skillNames;
    private String[][] choiceTable;
    // per-task state: 1 offered, 2 accepted, 3 ready to submit, 5 rewarded
    public static byte[] flagBits = new byte[Config.taskCount];

    private void drawRewardPanel(boolean clip) {
        GameScreen.effectSprites.paint(GameScreen.screenWidth >> 1,
                GameScreen.screenHeight >> 1, 9, 0, 0,
                GameScreen.graphics);
        GameScreen.effectSprites.paint(GameScreen.screenWidth >> 1,
                GameScreen.screenHeight >> 1, 39 + this.keyCounter, 0, 0,
                GameScreen.graphics);
        GameScreen.effectSprites.paint(GameScreen.screenWidth >> 1,
                GameScreen.screenHeight >> 1, 42, 0, 0,
                GameScreen.graphics);

        for (byte i = 0; i < GameScreen.slotCount; i++) {
            if (this.keyStates[i]) {
                GameScreen.graphics.setClip((GameScreen.screenWidth >> 1) + 25,
                        (GameScreen.screenHeight >> 1) - 48,
                        GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1);
                GameScreen.graphics.setColor(16777215);
                GameScreen.graphics.drawString((new StringBuffer()).append(
                                "")
                                .append(GameScreen.buffer[i]).
                        toString(),
                        (GameScreen.screenWidth >> 1) + 25,
                        (GameScreen.screenHeight >> 1) - 48 +
                                48 * i,
                        0);
                GameScreen.effectSprites.paint(GameScreen.screenWidth >> 1,
                        GameScreen.screenHeight >> 1, 10 + i,
                        0, 0, GameScreen.graphics);
            }
        }

        if (this.confirmOpen) {
            GameScreen.effectSprites.paint(GameScreen.screenWidth >> 1,
                    GameScreen.screenHeight >> 1,
                    13 + this.confirmIndex + 3 * this.keyCounter, 0,
                    0, GameScreen.graphics);
        }

        GameScreen.graphics.setClip(0, 0, GameScreen.screenWidth,
                GameScreen.screenHeight);
        GameScreen.graphics.setColor(65280);
        GameScreen.graphics.drawString("返回",
                GameScreen.screenWidth - 4,
                GameScreen.screenHeight - 4, 40);
    }

    private void handleRewardKeys(boolean clip) {
        if (this.confirmOpen) {
            if (!GameScreen.isKeyPressed(keyLeft)) {
                if (!GameScreen.isKeyPressed(keyRight)) {
                    boolean flag = GameScreen.isKeyPressed(keyFire);
                    if (!flag) {
                        flag = GameScreen.isKeyPressed(keySoftLeft);
                    }

                    if (flag) {
                        switch (this.confirmIndex) {
                            case 0:
                                TextRenderer.equipSlot(
                                        this.keyCounter);
                                this.keyStates[this.keyCounter] = true;
                                showTip((byte) 1, (byte) 17, null);
                                break;
                            case 1:
                                GameScreen.changeState((byte) -1,
                                        BASE_POWER);
                                break;
                            case 2:
                                this.keyStates[this.keyCounter] = false;
                                TextRenderer.unequipSlot(
                                        this.keyCounter);
                                showTip((byte) 1, (byte) 18, null);
                        }

                        this.confirmOpen = false;
                        this.confirmIndex = 0;
                    } else if (GameScreen.isKeyPressed(keySoftRight)) {
                        this.confirmOpen = false;
                        this.confirmIndex = 0;
                    }
                } else {
                    if (this.confirmIndex < 2) {
                        ++this.confirmIndex;
                    }

                }
            } else {
                if (this.confirmIndex > 0) {
                    --this.confirmIndex;
                }

            }
        } else {
            if (!GameScreen.isKeyPressed(keyLeft)) {
                if (!GameScreen.isKeyPressed(keyRight)) {
                    boolean confirmed = GameScreen.isKeyPressed(keyFire);
                    if (!confirmed) {
                        confirmed = GameScreen.isKeyPressed(keySoftLeft);
                    }

                    if (confirmed) {
                        if (clip) {
                            if (this.keyStates[this.keyCounter]) {
                                this.confirmOpen = true;
                                this.confirmIndex = 0;
                            } else {
                                TextRenderer.
                                        equipSlot(this.
                                                keyCounter);
                                this.keyStates[this.keyCounter] = true;
                                showTip((byte) 1, (byte) 17, null);
                            }
                        } else if (this.keyStates[this.keyCounter]) {
                            GameScreen.changeState((byte) -1,
                                    BASE_POWER);
                        }
                    } else if (GameScreen.isKeyPressed(keySoftRight)) {
                        this.keyHeld = false;
                        this.keyCounter = 0;
                    }
                } else {
                    if (this.keyCounter < 2) {
                        ++this.keyCounter;
                    }

                }
            } else {
                if (this.keyCounter > 0) {
                    --this.keyCounter;
                }

            }
        }
    }

    private boolean isTaskReady(byte taskIndex) {
        switch (taskIndex) {
            case 0:
                if (GameScreen.flagBits[4] >= 2) {
                    return true;
                }
                break;
            case 1:
                if (GameScreen.flagBits[6] >= 2) {
                    return true;
                }
                break;
            case 2:
                if (GameScreen.flagBits[14] >= 2) {
                    return true;
                }
                break;
            case 6:
                if (GameScreen.flagBits[8] == 5) {
                    return true;
                }
        }

        return false;
    }

    private void openTaskMenu() {
        this.bagOpen = true;
        this.drawPhase = 0;
        this.dialogStep = 0;
    }

    private void drawTaskMenu() {
        GameScreen.effectSprites.paint(GameScreen.screenWidth >> 1,
                GameScreen.screenHeight >> 1, 22, 0, 0,
                GameScreen.graphics);
        GameScreen.effectSprites.paint(GameScreen.screenWidth >> 1,
                GameScreen.screenHeight >> 1,
                23 + 3 * this.drawPhase, 0, 0,
                GameScreen.graphics);
        int firstTask = 3;
        if (player.positionX > 500) {
            firstTask = 0;
        }

        byte task;
        for (task = (byte) firstTask; task < 3 + firstTask; ++task) {
            if (this.isTaskReady(task)) {
                GameScreen.effectSprites.paint(GameScreen.screenWidth >> 1,
                        GameScreen.screenHeight >> 1,
                        32 + task, 0, 0, GameScreen.graphics);
            }
        }

        if (this.hasDialog) {
            if (this.dialogStep == 0) {
                GameScreen.effectSprites.paint(GameScreen.screenWidth >> 1,
                        GameScreen.screenHeight >> 1,
                        24 + 3 * this.drawPhase, 0, 0,
                        GameScreen.graphics);
            } else if (this.dialogStep == 1) {
                GameScreen.effectSprites.paint(GameScreen.screenWidth >> 1,
                        GameScreen.screenHeight >> 1,
                        25 + 3 * this.drawPhase, 0, 0,
                        GameScreen.graphics);
            }
        }

    }

    private void handleTaskMenuKeys() {
        if (this.hasDialog) {
            if (GameScreen.isKeyPressed(keyLeft)) {
                if (this.dialogStep == 0) {
                    this.dialogStep = 1;
                } else {
                    this.dialogStep = 0;
                }
            } else if (GameScreen.isKeyPressed(keyRight)) {
                if (this.dialogStep == 0) {
                    this.dialogStep = 1;
                } else {
                    this.dialogStep = 0;
                }
            } else if (GameScreen.isKeyPressed(keyFire)) {
                if (this.dialogStep == 0) {
                    if (finished) {
                        startTransition((byte)17,(byte)17);
                        finished = false;
                        return;
                    }
                    if (player.positionX > 200) {
                        this.hasDialog = false;
                        this.bagOpen = false;
                        GameScreen.changeState(this.drawPhase,
                                BASE_DEFENSE);
                    } else {
                        this.hasDialog = false;
                        this.bagOpen = false;
                        GameScreen.changeState((byte) (3 + this.drawPhase),
                                BASE_DEFENSE);
                    }
                } else if (this.dialogStep == 1) {
                    this.dialogStep = 0;
                    this.hasDialog = false;
                }
            } else if (GameScreen.isKeyPressed(keySoftRight)) {
                this.hasDialog = false;
            }
        } else if (GameScreen.isKeyPressed(keyLeft)) {
            if (this.drawPhase > 0) {
                --this.drawPhase;
            }
        } else if (GameScreen.isKeyPressed(keyRight)) {
            if (this.drawPhase < 2) {
                ++this.drawPhase;
            }
        } else if (GameScreen.isKeyPressed(keyFire)) {
            if (player.positionX > 500) {
                if (this.isTaskReady(this.drawPhase)) {
                    this.hasDialog = true;
                    this.dialogStep = 0;
                } else {
                    showTip((byte) 1, (byte) 20, "尚未接到此任务");
                }
            } else if (this.isTaskReady((byte) (this.drawPhase +
                    3))) {
                this.hasDialog = true;
                this.dialogStep = 0;
            } else {
                showTip((byte) 1, (byte) 20, "尚未接到此任务");
            }
        } else if (GameScreen.isKeyPressed(keySoftRight)) {
            this.bagOpen = false;
        }

    }

    private void initTaskList() {
        this.taskState = 1;
        this.isAttacking = true;
        this.clockMinutes = 0;
        this.textOffset2 = 0;
        this.detailOpen = false;
        this.cursorX = 0;
        this.cursorY = (byte) this.messageQueue.size();
        if (this.cursorY > 7) {
            this.cursorY = 7;
        }
    }


    private void paintTaskState() {
        try {
            switch (this.taskState) {
                case 0:
                    this.drawTextBox(this.itemNames[this.clockMinutes]);
                    break;
                case 1:
                    TextRenderer.fillGradientRect(5976617, 16777145, 728893, 0, 0,
                            GameScreen.screenWidth,
                            GameScreen.screenHeight,
                            GameScreen.graphics);
                    TextRenderer.drawBorder(9854277, 16711352, 100, 2,
                            138, 140, GameScreen.graphics);
                    TextRenderer.drawBorder(9854277, 16711352, 2, 150,
                            GameScreen.screenWidth - 4,
                            GameScreen.screenHeight - 150,
                            GameScreen.graphics);
                    GameScreen.hudSprites.paint(GameScreen.screenWidth >> 1,
                            GameScreen.screenHeight >> 1, 52, 0, 0,
                            GameScreen.graphics);
                    GameScreen.hudSprites.paint(GameScreen.screenWidth >> 1,
                            (GameScreen.screenHeight >> 1) - 5, 57,
                            GameScreen.frameCounter % 4, 0,
                            GameScreen.graphics);
                    GameScreen.hudSprites.paint(GameScreen.screenWidth >> 1,
                            GameScreen.screenHeight >> 1,
                            77 + GameScreen.chapter, 0, 0,
                            GameScreen.graphics);
                    int listX = GameScreen.screenWidth / 2 + 10;
                    int listY = 5;
                    int listWidth = GameScreen.screenWidth / 2 - 10;
                    int rowHeight = 19;
                    int descX = 10;
                    int descY = (GameScreen.screenHeight >> 1) + 15;
                    int descWidth = GameScreen.screenWidth - 20;
                    int descHeight = 100;

                    for (int row = 0;
                         row < this.messageQueue.size();
                         ++row) {
                        int rowTask = Integer.parseInt((String) this.
                                messageQueue.
                                elementAt(row));
                        GameScreen.graphics.setClip(listX, listY, listWidth,
                                rowHeight * 8);
                        TextRenderer.drawWrappedText(0,
                                Config.
                                        taskInfo[rowTask][0].substring(3),
                                (short) (listWidth + 100),
                                (short) listX,
                                (short) (listY +
                                        row *
                                                rowHeight), (short) 0,
                                GameScreen.graphics,
                                GameScreen.font);
                        if (Config.taskInfo[rowTask][0].startsWith("(主)")) {
                            GameScreen.hudSprites.
                                    paint(GameScreen.screenWidth >> 1,
                                            (GameScreen.screenHeight >> 1) +
                                                    rowHeight * row, 53, 0, 0,
                                            GameScreen.graphics);
                        } else if (Config.taskInfo[rowTask][0].
                                startsWith("(支)")) {
                            GameScreen.hudSprites.
                                    paint(GameScreen.screenWidth >> 1,
                                            (GameScreen.screenHeight >> 1) +
                                                    rowHeight * row, 54, 0, 0,
                                            GameScreen.graphics);
                        }

                        if (GameScreen.flagBits[rowTask] == 2) {
                            GameScreen.hudSprites.
                                    paint((GameScreen.screenWidth >> 1) -
                                            130, (GameScreen.screenHeight >> 1) +
                                            rowHeight * row, 85, 0, 0,
                                            GameScreen.graphics);
                        } else if (GameScreen.flagBits[rowTask] == 3) {
                            GameScreen.hudSprites.
                                    paint((GameScreen.screenWidth >> 1) -
                                            130, (GameScreen.screenHeight >> 1) +
                                            rowHeight * row, 86, 0, 0,
                                            GameScreen.graphics);
                        }
                    }

                    int taskId = Integer.parseInt((String) this.
                            messageQueue.
                            elementAt(this.
                                    cursorX));
                    int textIndent = 0;
                    if ((new StringBuffer()).append(Config.descriptionPrefix)
                            .append(Config.taskInfo[taskId][1]).toString()
                            .length() * GameScreen.charWidth <= descWidth / 2) {
                        textIndent = GameScreen.screenWidth >> 2;
                    }
                    GameScreen.graphics.setClip(descX, descY, descWidth,
                            descHeight);
                    TextRenderer.drawWrappedText(0,
                            (new StringBuffer()).append(Config.descriptionPrefix)
                                    .append(Config.taskInfo[taskId][1]).toString(),
                            (short) descWidth, (short) descX,
                            (short) (descY +
                                    25),
                            (short) textIndent,
                            GameScreen.graphics,
                            GameScreen.font);

                    if (GameScreen.flagBits[taskId] == 1) {
                        TextRenderer.drawButton((GameScreen.screenWidth - 7 *
                                        GameScreen.charWidth) / 2,
                                GameScreen.screenHeight - GameScreen.lineHeight - 4,
                                7 * GameScreen.charWidth,
                                GameScreen.lineHeight + 4, 0,
                                "按5键接受任务",
                                GameScreen.graphics, GameScreen.font);
                    } else if (GameScreen.flagBits[taskId] == 3) {
                        TextRenderer.drawButton((GameScreen.screenWidth - 7 *
                                        GameScreen.charWidth) / 2,
                                GameScreen.screenHeight - GameScreen.lineHeight - 4,
                                7 * GameScreen.charWidth,
                                GameScreen.lineHeight + 4, 0,
                                "按5键提交任务",
                                GameScreen.graphics, GameScreen.font);
                    }

                    TextRenderer.drawButton(GameScreen.screenWidth - 2 *
                                    GameScreen.charWidth - 4,
                            GameScreen.screenHeight - GameScreen.lineHeight - 4,
                            2 * GameScreen.charWidth + 4,
                            GameScreen.lineHeight + 4, 0,
                            "返回",
                            GameScreen.graphics, GameScreen.font);

                    GameScreen.hudSprites.paint(GameScreen.screenWidth >> 1,
                            (GameScreen.screenHeight >> 1) +
                                    rowHeight *
                                            this.cursorX, 58, 0, 0,
                            GameScreen.graphics);
                    if (this.detailOpen) {
                        if (this.dirty) {
                            if (this.detailCursor == 0) {
                                GameScreen.hudSprites.
                                        paint(GameScreen.screenWidth >> 1,
                                                (GameScreen.screenHeight >> 1) +
                                                        rowHeight * this.cursorX,
                                                55, 0, 0, GameScreen.graphics);
                            } else if (this.detailCursor == 1) {
                                GameScreen.hudSprites.
                                        paint(GameScreen.screenWidth >> 1,
                                                (GameScreen.screenHeight >> 1) +
                                                        rowHeight * this.cursorX,
                                                56, 0, 0, GameScreen.graphics);
                            }
                        } else if (this.detailCursor == 0) {
                            GameScreen.hudSprites.
                                    paint(GameScreen.screenWidth >> 1,
                                            (GameScreen.screenHeight >> 1) +
                                                    rowHeight * this.cursorX,
                                            83, 0, 0, GameScreen.graphics);
                        } else if (this.detailCursor == 1) {
                            GameScreen.hudSprites.
                                    paint(GameScreen.screenWidth >> 1,
                                            (GameScreen.screenHeight >> 1) +
                                                    rowHeight * this.cursorX,
                                            84, 0, 0, GameScreen.graphics);
                        }
                    }
            }

        } catch (Exception exception) {
            TextRenderer.
                    log((new StringBuffer()).append("任务状态ID:").
                            append(this.
                                    taskState).toString());
            exception.printStackTrace();
        }


    }

    private void handleTaskKeys() {
        try {
            switch (this.taskState) {
                case 0:
                    if (GameScreen.isKeyPressed(keyFire) ||
                            GameScreen.isKeyPressed(keySoftLeft)) {
                        String remainingText = this.itemNames[this.clockMinutes].substring(this.textOffset2);
                        int pageChars = 2 *
                                (GameScreen.screenWidth - 2 * this.margin) /
                                GameScreen.charWidth;
                        if (remainingText.length() > pageChars) {
                            this.textOffset2 += pageChars;
                        } else if (this.clockMinutes < this.itemNames.length - 1) {
                            this.textOffset2 = 0;
                            ++this.clockMinutes;
                        } else {
                            if (this.dirty) {
                                GameScreen.flagBits[this.clockSeconds] = 2;
                                if (this.clockSeconds < 30) {
                                    showTip((byte) 1, (byte) 20, "接受任务");
                                }

                                GameScreen.refreshStages(false);
                            } else {
                                this.grantTaskReward();
                            }

                            this.isAttacking = false;
                            this.clockMinutes = 0;
                            this.textOffset2 = 0;
                        }
                    }
                    break;
                case 1:
                    int taskId = Integer.parseInt((String) this.
                            messageQueue.
                            elementAt(this.
                                    cursorX));
                    if (this.detailOpen) {
                        if (GameScreen.isKeyPressed(keyLeft)) {
                            if (this.detailCursor == 0) {
                                this.detailCursor = 1;
                            } else {
                                this.detailCursor = 0;
                            }
                        } else if (GameScreen.isKeyPressed(keyRight)) {
                            if (this.detailCursor == 0) {
                                this.detailCursor = 1;
                            } else {
                                this.detailCursor = 0;
                            }
                        } else if (GameScreen.isKeyPressed(keyFire)) {
                            if (this.detailCursor == 0) {
                                this.detailOpen = false;
                                this.clockSeconds = taskId;
                                this.taskState = 0;
                                int dialogLine = 0;
                                int length;
                                if (GameScreen.flagBits[taskId] == 1) {
                                    length = Config.
                                            acceptDialogs[GameScreen.chapter][Config.
                                            taskTable[this.
                                            clockSeconds][2]].
                                            length;
                                    if (length == 0) {
                                        this.itemNames = null;
                                    } else {
                                        this.itemNames =
                                                new String[length];
                                        System.arraycopy(Config.
                                                        acceptDialogs[GameScreen.chapter][Config.taskTable[this.
                                                        clockSeconds][2]],
                                                0, this.itemNames,
                                                0,
                                                Config.
                                                        acceptDialogs[GameScreen.chapter][Config.taskTable[this.
                                                        clockSeconds][2]].
                                                        length);
                                    }
                                } else if (GameScreen.flagBits[taskId] == 3) {
                                    length = Config.
                                            submitDialogs[GameScreen.chapter][Config.
                                            taskTable[this.
                                            clockSeconds][4]].
                                            length;
                                    if (length == 0) {
                                        this.itemNames = null;
                                    } else {
                                        this.itemNames =
                                                new String[length];
                                        System.arraycopy(Config.
                                                        submitDialogs[GameScreen.chapter][Config.taskTable[this.
                                                        clockSeconds][4]],
                                                0, this.itemNames,
                                                0,
                                                Config.
                                                        submitDialogs[GameScreen.chapter][Config.taskTable[this.
                                                        clockSeconds][4]].
                                                        length);
                                    }
                                }

                                if (GameScreen.flagBits[taskId] != 3 ||
                                        this.itemNames != null) {
                                    return;
                                }

                                this.isAttacking = false;
                                this.grantTaskReward();
                            } else if (this.detailCursor == 1) {
                                this.detailOpen = false;
                            }
                        } else if (GameScreen.isKeyPressed(keySoftRight)) {
                            this.detailOpen = false;
                        }
                    } else if (GameScreen.isKeyPressed(keyLeft)) {
                        if (this.cursorX > 0) {
                            --this.cursorX;
                        }
                    } else if (GameScreen.isKeyPressed(keyRight)) {
                        if (this.cursorX < this.cursorY - 1) {
                            ++this.cursorX;
                        }
                    } else if (GameScreen.isKeyPressed(keyFire)) {
                        if (GameScreen.flagBits[taskId] == 1) {
                            this.dirty = true;
                            this.detailOpen = true;
                            this.detailCursor = 0;
                        } else if (GameScreen.flagBits[taskId] == 3) {
                            this.dirty = false;
                            this.detailOpen = true;
                            this.detailCursor = 0;
                        }
                    } else if (GameScreen.isKeyPressed(keySoftRight)) {
                        this.isAttacking = false;
                    }
            }

        } catch (Exception exception) {
            TextRenderer.
                    log((new StringBuffer()).append("TaskState_err=").
                            append(this.
                                    taskState).
                            toString());
            exception.printStackTrace();
        }
    }

    private static void setTimer(byte timeout) {
        GameScreen.MAX_PARTY = timeout;
        GameScreen.FPS_LIMIT = 60;
        GameScreen.MAX_ITEM_CAP = 15;
    }

    private static void drawTimer() {
        if (GameScreen.MAX_PARTY > 0 || GameScreen.FPS_LIMIT > 0) {
            if (GameScreen.frameCounter2 == 30) {
                if (GameScreen.FPS_LIMIT >= 0) {
                    if (GameScreen.MAX_ITEM_CAP >= 0) {
                        --GameScreen.MAX_ITEM_CAP;
                    } else {
                        --GameScreen.FPS_LIMIT;
                        GameScreen.MAX_ITEM_CAP = 15;
                    }
                } else {
                    --GameScreen.MAX_PARTY;
                    GameScreen.FPS_LIMIT = 60;
                }
            }

            int timerX = (GameScreen.screenWidth >> 1) - 16;
            int timerY = 50;
            TextRenderer.
                    drawNumber(timerX, timerY, 16, GameScreen.MAX_PARTY, 0,
                            ImageBank.digitImages, 0, false,
                            GameScreen.graphics);
            GameScreen.graphics.setClip(timerX - 5, timerY - 12, 100,
                    50);
            GameScreen.graphics.setColor(16777215);
            GameScreen.graphics.drawString(":", timerX + 9, timerY, 33);
            if (GameScreen.FPS_LIMIT < 10) {
                TextRenderer.
                        drawNumber(timerX + 36 - 14, timerY, 16, 0, 0,
                                ImageBank.digitImages, 0, true,
                                GameScreen.graphics);
            }

            TextRenderer.
                    drawNumber(timerX + 36, timerY, 16, GameScreen.FPS_LIMIT, 0,
                            ImageBank.digitImages, 0, true,
                            GameScreen.graphics);
        }
    }

    private static void completeTask(int taskIndex) {
        if (GameScreen.flagBits[taskIndex] != 2) {
            return;
        }
        switch (taskIndex) {
            case 4:
                if (player.taskCounter < 5) {
                    return;
                }
                break;
            case 5:
                if (fireballKills < 20) {
                    return;
                }
                break;
            case 6:
                if (board.mapId == 9) {
                    if (enemies.size() <= 0) {
                        if (MAX_PARTY >= 0 && FPS_LIMIT >= 0) {
                            break;
                        }
                        showTip((byte) 0, (byte) 20,
                                "任务失败！需要回到城堡后重新挑战。");
                        return;
                    }
                    return;
                }
                setTimer((byte) 2);
                return;
            case 9:
                if (!hasItem9) {
                    return;
                }
                break;
            case 10:
                if (!debugDraw) {
                    return;
                }
                break;
            case 11:
                if (!hasItem11) {
                    return;
                }
                break;
            case 12:
                if (!debugFlag) {
                    return;
                }
                GameScreen.changeState((byte) 0, BASE_DEFENSE);
            case 0:
            case 1:
            case 2:
            case 3:
            case 7:
            case 8:
            case 13:
            case 15:
                break;
            case 14:
                if (board.mapId != 10 || !exitFlag) {
                    return;
                }
                break;
            case 16:
                GameScreen.changeState((byte) 7, BASE_DEFENSE);
            default:
                return;
        }
        if (taskIndex > 3 && taskIndex != 7 && taskIndex != 8 &&
                taskIndex != 13 && taskIndex != 15) {
            if (taskIndex != 15 && taskIndex != 24) {
                showTip((byte) 1, (byte) 20, "任务完成");
            } else {
                showTip((byte) 1, (byte) 20, "探索完毕");
            }
        }

        GameScreen.flagBits[taskIndex] = 3;
        GameScreen.refreshStages(true);
        GameScreen.refreshStages(false);
    }

    public static boolean advanceTaskProgress(int taskIndex) {
        if (GameScreen.flagBits[taskIndex] == 2) {
            switch (taskIndex) {
                case 5:
                    if (fireballKills < 20) {
                        ++fireballKills;
                    }
                    break;
                case 6:
                    if (board.mapId == 9) {
                        drawTimer();
                    }
                    break;
                case 9:
                    hasItem9 = true;
                    break;
                case 10:
                    debugDraw = true;
                    break;
                case 11:
                    hasItem11 = true;
                    break;
                case 12:
                    debugFlag = true;
                    break;
                case 14:
                    exitFlag = true;
                    break;
                default:
                    return false;
            }

            return true;
        } else {
            return false;
        }
    }

    private void grantTaskReward() {
        if (GameScreen.flagBits[this.clockSeconds] != 5) {
            int experience = player.levelExp / 6;
            switch (this.clockSeconds) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 8:
                    experience = player.levelExp / 2 + 10;
                    break;
                case 4:
                    player.unlockFlags[2] = true;
                    break;
                case 5:
                    player.gold += 1000;
                    break;
                case 6:
                    player.gold += 1000;
                    break;
                case 7:
                    experience = player.levelExp / 2 + 10;
                    break;
                case 9:
                    experience = player.levelExp / 2 + 10;
                    player.gold += 200;
                    break;
                case 10:
                    experience = player.levelExp / 2 + 10;
                    player.gold += 200;
                    break;
                case 11:
                    experience = player.levelExp / 2 + 10;
                    player.gold += 200;
                    break;
                case 12:
                    experience = player.levelExp / 2 + 10;
                    player.gold += 300;
                    break;
                case 13:
                    experience = player.levelExp / 2 + 10;
                    break;
                case 14:
                    experience = player.levelExp / 2 + 10;
                    break;
                case 15:
                    GameScreen.startFlash(20);
                    break;
                default:
                    return;
            }

            if (this.clockSeconds < 15) {
                if (this.clockSeconds == 5) {
                    showTip((byte) 1, (byte) 50,
                            (new StringBuffer()).append("^获得经验:").
                                    append(experience).
                                    append("^获得金币：1000").
                                    toString());
                } else if (Config.
                        taskInfo[this.clockSeconds][2] == null ||
                        Config.taskInfo[this.clockSeconds][2] == "") {
                    showTip((byte) 1, (byte) 50,
                            (new StringBuffer()).append("获得经验:").
                                    append(experience).
                                    toString());
                } else {
                    showTip((byte) 1, (byte) 50,
                            (new StringBuffer()).append("获得经验:").
                                    append(experience).
                                    append("^").
                                    append(Config.
                                            taskInfo[this.clockSeconds][2]).
                                    toString());
                }
            }

            this.addExperience(experience);
            GameScreen.flagBits[this.clockSeconds] = 5;
            GameScreen.refreshStages(true);
            GameScreen.refreshStages(false);
        }
    }

    private void drawFireballCount(
            int taskIndex, int startX, int startY, int width, int y
    ) {
        if (GameScreen.flagBits[taskIndex] != 2) {
            return;
        }
        int offset = 0;
        switch (taskIndex) {
            case 5:
                TextRenderer.
                        drawWrappedText(0,
                                (new StringBuffer()).append(
                                                "杀死火球怪：").
                                        append(fireballKills).
                                        append(" /20")
                                        .toString(), (short)
                                width,
                                (short) startX, (short) (startY +
                                        5), (short) y,
                                GameScreen.graphics, GameScreen.font);
                break;
        }
    }

    private void addExperience(int amount) {
        ((Actor2) player).experience += amount;
        player.checkLevelUp();
    }

}
