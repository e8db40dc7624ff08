import java.util.Vector;
import javax.microedition.lcdui.Canvas;

public class GameScreen extends Canvas implements Runnable {
    boolean connected;
    private boolean dirty;
    private int cameraY;
    private boolean gameEnded;
    private boolean hasPending;
    private boolean[] combo;//满足条件设置为true
    private byte comboTimer;

    private byte dialogStep = 0;
    private static final boolean DEBUG = false;
    private static boolean debugFlag = false;
    private static boolean inputEnabled = true;

    public static final byte KEY_SOFT_LEFT = KEY_CODES[0];
    public static final byte KEY_RIGHT = KEY_CODES[1];
    public static final byte KEY_FIRE = KEY_CODES[4];
    public static final byte keyLeft = KEY_CODES[11];
    public static final byte keyRightDir = KEY_CODES[12];
    public static final byte keyConfirm = KEY_CODES[15];

    public static final byte MAX_SPEED = 21;
    int animTick;
    public static byte activePanel = 0;
    // ═══ 实体池 ═══
    public static Player player;
    public static Inventory inventory;
    /** 敌人动态数组 */
    public static Vector enemies;

    public static byte endingFlag;
    public static boolean busy = false;
    public static boolean exitRequested2 = false;

    /** 当前关卡地图 */
    public static Board board;
    public static boolean dialogShown = false;
    public static byte BASE_DEFENSE = 3;
    private static byte BASE_LUCK = 4;

    static byte cursorX2 = 0;

    String[][] dialogOptions;
    private byte hintIndex = 0;

    private boolean canSave;
    private byte difficulty;
    public static byte[] flagBits = new byte[Config.flagCount];
    private boolean[] cleared;
    /**
     * 检查三段组合键，依次按下三组键后返回 true。
     */
    private boolean checkCombo() {
        // 按下各键时标记
        if (isKeyHeld(KEY_FIRE) || isKeyHeld(keyConfirm) || isKeyHeld((byte) KEY_NUM5)) {
            if (!combo[0]) { combo[0] = true; comboTimer = 6; }
        } else if (isKeyHeld(KEY_RIGHT) || isKeyHeld(keyRightDir) || isKeyHeld((byte) KEY_NUM8)) {
            if (!combo[1] && combo[0]) { combo[1] = true; comboTimer = 6; }
        } else if (isKeyHeld(KEY_SOFT_LEFT) || isKeyHeld(keyLeft) || isKeyHeld((byte) KEY_NUM2)) {
            if (!combo[2] && combo[0] && combo[1]) { combo[2] = true; comboTimer = 6; }
        }

        // 三个都按下 → 成功
        if (combo[0] && combo[1] && combo[2]) {
            for (byte i = 0; i < combo.length; i++) if (combo[i]) combo[i] = false;
            comboTimer = 0;
            return true;
        }
        // 超时重置
        if (--comboTimer < 0) {
            comboTimer = 0;
            for (byte i = 0; i < combo.length; i++) if (combo[i]) combo[i] = false;
        }
        return false;
    }

    /**
     * 关卡 0 且就绪时开始过场，否则执行脚本。
     */
    private void tryStart() {
        if (board.stage == 0 && isReady()) {
            endingFlag = 0;
            startTransition((byte) 0, (byte) 0);
            gameEnded = true;
            hasPending = true;
            cameraY = 0;
        } else {
            runScript();
        }
    }

    /**
     * 检查就绪状态。
     */
    private boolean isReady() {
        if (Loader.done && Loader.step == 14) return true;
        return false;
    }

    /** 按当前关卡与阶段推进场景脚本 */
    private void updateScene() {
        if (!canSave) return;

        switch (board.stage) {
            case 1:
                switch (cameraY) {
                    case 0:
                        if (enemies.size() < 4) {
                            board.spawn(22, 6, 10, 4, (byte) 2);
                            board.spawn(25, 6, 10, 4, (byte) 2);
                            board.spawn(27, 6, 10, 4, (byte) 2);
                            board.spawn(30, 6, 10, 4, (byte) 2);
                        }
                        if (!connected) connected = true;
                        if (!hasPending) hasPending = true;
                        if (board.tick >= ((Actor) enemies.elementAt(0)).posX - 288) {
                            for (byte j = 0; j < enemies.size(); j++) {
                                ((Actor) enemies.elementAt(j)).stopped = true;
                                ((Actor) enemies.elementAt(j)).actionTimer = 8;
                            }
                            ((Actor) enemies.elementAt(0)).speed = 8;
                            cameraY += 10;
                        }
                        break;

                    case 10:
                        if (board.tick >= 336) {
                            connected = false;
                            cameraY += 10;
                        }
                        break;

                    case 20:
                        if (board.tick <= player.posX) {
                            if (hasPending) hasPending = false;
                            if (enemies.size() <= 5) {
                                for (byte j = 0; j < enemies.size(); j++) {
                                    ((Actor) enemies.elementAt(j)).stopped = false;
                                }
                            }
                            startTransition((byte) 0, (byte) 1);
                            cameraY += 10;
                        }
                        break;

                    case 30:
                        if (!busy) {
                            if (enemies.size() == 1) {
                                if (player.posX >= ((Actor) enemies.elementAt(0)).posX - 160) {
                                    clearTipPending();
                                } else {
                                    requestTip((byte) 2);
                                }
                                board.waitFor(0, 700);
                            } else if (enemies.size() == 0) {
                                requestTip((byte) 2);
                                if (Board.waiting) Board.waiting = false;
                            } else {
                                board.waitFor(0, 300);
                            }
                        }
                        break;
                }
                break;

            case 2:
                switch (cameraY) {
                    case 0:
                        if (player.posX > 160) {
                            if (player.getState() != 0) {
                                player.setFrozen(true);
                                player.setAction((byte) 0);
                            }
                            clearTipPending();
                            startTransition((byte) 0, (byte) 0);
                            showTip((byte) 1, (byte) 0, "系统:踩水过去");
                            cameraY += 10;
                        } else {
                            requestTip((byte) 2);
                        }
                        break;

                    case 10:
                        updateDrop();
                        if (!busy) {
                            if (exitRequested2) {
                                if (isKeyHeld(keyConfirm)) exitRequested2 = false;
                            } else {
                                short[] result = {player.posX, player.posY};
                                System.arraycopy(clampPosition(result), 0, result, 0, result.length - 1);
                                player.posX = result[0];
                                player.posY = result[1];
                                if (player.posY <= 160 && (player.posX > 215 && player.posX <= 297 || player.posX >= 727 && player.posX < 809)) {
                                    if (!player.shadowHidden) player.shadowHidden = !player.shadowHidden;
                                } else {
                                    if (player.shadowHidden) player.shadowHidden = !player.shadowHidden;
                                }
                                if (player.posX >= 121 + 615) {
                                    requestTip((byte) 2);
                                } else if (player.posX >= 160) {
                                    clearTipPending();
                                } else {
                                    requestTip((byte) 2);
                                }
                                if (player.posX >= 896) {
                                    if (enemies.size() == 4) {
                                        board.spawn(68, 12, 10, 4, (byte) 2);
                                        board.spawn(68, 12, 10, 4, (byte) 11);
                                    }
                                    cameraY += 10;
                                }
                            }
                        }
                        break;

                    case 20:
                        if (!busy) {
                            if (enemies.size() == 4) {
                                if (Board.waiting) Board.waiting = false;
                                requestTip((byte) 2);
                            } else {
                                board.waitFor(805, 885);
                                clearTipPending();
                            }
                        }
                        break;
                }
                break;

            case 3:
                switch (cameraY) {
                    case 0:
                        if (player.posX >= 736) {
                            if (enemies.size() < 4) {
                                board.spawn(player.posX / 16 - 6, 11, 10, 4, (byte) 11);
                                board.spawn(player.posX / 16 + 6, 11, 10, 4, (byte) 2);
                                board.spawn(player.posX / 16 + 12, 11, 10, 4, (byte) 2);
                                board.spawn(player.posX / 16 + 16, 11, 10, 4, (byte) 2);
                            }
                            if (player.getState() != 0) {
                                player.setFrozen(true);
                                player.setAction((byte) 0);
                            }
                            startTransition((byte) 0, (byte) 0);
                            clearTipPending();
                            cameraY++;
                        } else {
                            if (enemies.size() == 0) {
                                requestTip((byte) 2);
                                if (Board.waiting) Board.waiting = false;
                            } else {
                                if (!Board.waiting) Board.waiting = true;
                            }
                        }
                        break;

                    case 1:
                        if (!busy) {
                            if (enemies.size() == 0) {
                                board.waitFor(64 * 10 + 3, 64 * 12 + 22);
                                if (player.posX >= 832) {
                                    clearTipPending();
                                    Board.phase = 20;
                                    if (player.getState() != 0) {
                                        player.setAction((byte) 0);
                                    }
                                    player.dialogOpen = true;
                                    Board.waiting = true;
                                    hasPending = true;
                                    cameraY++;
                                } else {
                                    requestTip((byte) 2);
                                }
                            } else {
                                board.waitFor(64 * 10 + 3, 64 * 10 + 15);
                            }
                        }
                        break;

                    case 2:
                        if (!busy) {
                            if (Board.phase != 0) Board.phase = 0;
                            if (enemies.size() == 0) {
                                board.spawn((player.posX >> 4) - 10, (player.posY >> 4) - 2, 10, 4, (byte) 11);
                                board.spawn((player.posX >> 4) - 7, (player.posY >> 4) - 2, 10, 4, (byte) 11);
                                board.spawn((player.posX >> 4) - 4, (player.posY >> 4) - 2, 10, 4, (byte) 11);
                                board.spawn((player.posX >> 4) + 4, (player.posY >> 4) - 2, 10, 4, (byte) 2);
                                board.spawn((player.posX >> 4) + 6, (player.posY >> 4) - 2, 10, 4, (byte) 2);
                            } else if (enemies.size() == 5) {
                                startTransition((byte) 1, (byte) 2);
                                hasPending = false;
                                hasPending = false;
                                cameraY++;
                            }
                        }
                        break;

                    case 3:
                        if (!busy) {
                            if (player.dialogOpen) player.dialogOpen = false;
                            board.waitFor(64 * 10 + 3, 64 * 12 + 22);
                            if (difficulty >= 5) {
                                if (enemies.size() == 0) {
                                    startTransition((byte) 3, (byte) 4);
                                    difficulty = 0;
                                    cameraY++;
                                }
                            } else {
                                if (enemies.size() <= 2) {
                                    int leftBound = (player.posX >> 4) - 4;
                                    int rightBound = (player.posX >> 4) + 4;
                                    int leftEnemyX = leftBound <= 5 + 36 ? (player.posX >> 4) + 8 : (player.posX >> 4) - 4;
                                    int rightEnemyX = rightBound >= 126 - 63 ? (player.posX >> 4) - 8 : (player.posX >> 4) + 4;
                                    board.spawn(leftEnemyX, (player.posY >> 4) - 2, 10, 4, (byte) 11);
                                    board.spawn(rightEnemyX, (player.posY >> 4) - 2, 10, 4, (byte) 2);
                                    difficulty++;
                                }
                            }
                        } else {
                            for (byte j = 0; j < enemies.size(); j++) {
                                if (((Actor) enemies.elementAt(j)).posY < player.posY) {
                                    ((Actor) enemies.elementAt(j)).posY += 8;
                                }
                            }
                            if (difficulty != 0) difficulty = 0;
                        }
                        break;

                    case 4:
                        if (!busy) {
                            board.waitFor(64 * 10 + 3, 1255);
                            if (player.posX >= 1344) {
                                if (enemies.size() == 0) {
                                    requestTip((byte) 2);
                                    cameraY++;
                                } else {
                                    clearTipPending();
                                }
                            } else {
                                requestTip((byte) 2);
                            }
                        } else if (enemies.size() < 2) {
                            board.spawn(88, 6, 10, 4, (byte) 2);
                            board.spawn(90, 6, 10, 4, (byte) 11);
                            clearTipPending();
                        } else {
                            clearTipPending();
                        }
                        break;

                    case 5:
                        if (!busy) {
                            if (Board.waiting) Board.waiting = false;
                        }
                        break;
                }
                break;

            case 4:
                switch (cameraY) {
                    case 0:
                        if (!busy) {
                            if (player.posX >= ((Actor) enemies.elementAt(0)).posX - 128) {
                                clearTipPending();
                                if (player.getState() != 0) {
                                    player.setFrozen(true);
                                    player.setAction((byte) 0);
                                }
                                player.hp = player.maxHp;
                                hasPending = true;
                                startTransition((byte) 0, (byte) 4);
                                cameraY++;
                            } else {
                                requestTip((byte) 2);
                            }
                        }
                        break;

                    case 1:
                        if (!busy) {
                            if (player.getState() != 3) {
                                player.setFrozen(true);
                                player.setAction((byte) 3);
                            } else {
                                if (player.posX >= ((Actor) enemies.elementAt(0)).posX - 96) {
                                    if (player.getState() != 0) {
                                        player.setAction((byte) 0);
                                    }
                                    hasPending = false;
                                    startTransition((byte) 5, (byte) 8);
                                    cameraY += 9;
                                } else {
                                    player.posX += ((Actor2) player).speed;
                                }
                            }
                        }
                        break;

                    case 10:
                        if (!busy) {
                            if (!Board.waiting) Board.waiting = true;
                            if (((Actor) enemies.elementAt(0)).hp <= ((Actor) enemies.elementAt(0)).maxHp >> 1) {
                                if (player.getState() != 0) {
                                    player.setAction((byte) 0);
                                }
                                ((Actor) enemies.elementAt(0)).stopped = true;
                                ((Actor) enemies.elementAt(0)).actionTimer = 8;
                                ((Actor) enemies.elementAt(0)).speed = 8;
                                if (enemies.size() > 1) {
                                    for (byte m = 1; m < enemies.size(); m++) enemies.removeElementAt(m);
                                } else {
                                    Board.waiting = true;
                                    hasPending = true;
                                    startTransition((byte) 9, (byte) 9);
                                    cameraY++;
                                }
                            }
                        }
                        break;

                    case 11:
                        if (!busy) {
                            if (enemies.size() == 0) {
                                startTransition((byte) 10, (byte) 11);
                                cameraY += 9;
                            }
                        }
                        break;

                    case 20:
                        if (!busy) {
                            if (hasPending) hasPending = false;
                            if (Board.waiting) Board.waiting = false;
                            requestTip((byte) 2);
                            cameraY += 10;
                        }
                        break;

                    case 30:
                        if (player.posX >= 672) {
                            player.setAction((byte) 1);
                            startTransition((byte) 12, (byte) 14);
                            cameraY += 10;
                        } else if (board.tick >= 400 && enemies.size() <= 1) {
                            board.spawn(38, 0, 2, 5, (byte) 2);
                        }
                        break;

                    case 40:
                        if (!busy) {
                            canSave = false;
                            removeTempItems();
                            player.skillLevel = 1;
                            activePanel = 1;
                            changeScene((byte) 0, BASE_DEFENSE);
                        }
                        break;
                }
                break;

            case 5:
                switch (cameraY) {
                    case 0:
                        if (!Board.waiting) {
                            Board.waiting = true;
                            clearTipPending();
                            startTransition((byte) 0, (byte) 0);
                        } else {
                            if (enemies.size() <= 3) {
                                board.spawn(24, 9, 10, 5, (byte) 2);
                                board.spawn(32, 9, 10, 5, (byte) 2);
                                board.spawn(35, 9, 11, 5, (byte) 2);
                                Board.waiting = false;
                                requestTip((byte) 2);
                                cameraY++;
                            }
                        }
                        break;

                    case 1:
                        if (board.tick >= 100) {
                            clearTipPending();
                            cameraY++;
                        }
                        break;

                    case 2:
                        if (enemies.size() <= 3) {
                            board.spawn(50, 9, 10, 5, (byte) 2);
                            board.spawn(45, 9, 10, 5, (byte) 2);
                            board.spawn(54, 9, 11, 5, (byte) 2);
                            board.spawn(56, 9, 11, 5, (byte) 2);
                            Board.waiting = false;
                            requestTip((byte) 2);
                            cameraY++;
                        } else {
                            board.waitFor(100, 400);
                        }
                        break;

                    case 3:
                        if (board.tick >= 600) {
                            clearTipPending();
                            cameraY++;
                        }
                        break;

                    case 4:
                        if (enemies.size() <= 3) {
                            Board.waiting = false;
                            requestTip((byte) 2);
                            cleared[board.stage] = true;
                        } else {
                            board.waitFor(500, 740);
                        }
                        break;
                }
                if (exitRequested2) {
                    if (isKeyHeld(keyConfirm)) exitRequested2 = false;
                }
                break;

            case 6:
                if (exitRequested2) {
                    if (isKeyHeld(keyConfirm)) exitRequested2 = false;
                }
                if (activePanel == 2) {
                    switch (cameraY) {
                        case 0:
                            if (enemies.size() <= 0) {
                                board.spawn(32, 17, 12, 1, (byte) 2);
                                Board.waiting = false;
                                requestTip((byte) 2);
                                cameraY++;
                            } else {
                                board.waitFor(0, 150);
                            }
                            break;

                        case 1:
                            if (inputEnabled) {
                                if (player.posX > 410) setInputEnabled(false);
                            } else if (player.posX >= ((Actor) enemies.elementAt(0)).posX - 144) {
                                if (player.tileType == 3 || player.tileType == 2) {
                                    player.setFrozen(true);
                                    player.setAction((byte) 0);
                                } else if (player.tileType == 0 || player.tileType == 1) {
                                    setInputEnabled(true);
                                    clearTipPending();
                                    startTransition((byte) 0, (byte) 4);
                                    cameraY++;
                                }
                            } else {
                                if (((Actor) enemies.elementAt(0)).getState() != 1) {
                                    ((Actor) enemies.elementAt(0)).setMode((byte) 1);
                                }
                            }
                            break;

                        case 2:
                            if (!busy) {
                                if (enemies.size() == 0) {
                                    goNextStage((byte) 50);
                                }
                            }
                            break;
                    }
                }
                break;

            case 7:
                break;

            case 8:
                switch (cameraY) {
                    case 0:
                        break;
                }
                break;

            case 9:
                switch (cameraY) {
                    case 0:

                        break;
                    case 1:

                        break;
                    case 2:

                        break;
                }
                break;

            case 10:
                switch (cameraY) {
                    case 0:
                        if (exitRequested2) {
                            if (isKeyHeld(keyConfirm)) exitRequested2 = false;
                        }
                        if (flagBits[14] != 2) {
                            if (((Actor) enemies.elementAt(0)).posY != -50) {
                                ((Actor) enemies.elementAt(0)).posY = -50;
                            }
                            return;
                        }
                        if (player.posX >= ((Actor) enemies.elementAt(0)).posX - 96) {
                            if (player.getState() != 0) {
                                player.setAction((byte) 0);
                            }
                            if (!((Actor) enemies.elementAt(0)).alerted) {
                                ((Actor) enemies.elementAt(0)).alerted = true;
                                ((Actor) enemies.elementAt(0)).setMode((byte) 1);
                            }
                            Board.waiting = true;
                            startTransition((byte) 0, (byte) 1);
                            cameraY += 10;
                        } else {
                            if (((Actor) enemies.elementAt(0)).getState() != 1) {
                                ((Actor) enemies.elementAt(0)).setMode((byte) 1);
                            }
                        }
                        break;

                    case 10:
                        if (!busy) {
                            if (((Actor) enemies.elementAt(0)).hp <= 0) {
                                Board.waiting = false;
                                requestTip((byte) 2);
                                cameraY += 10;
                            }
                        }
                        break;

                    case 20:
                        if (!busy) {
                            if (exitRequested2) {
                                if (isKeyHeld(keyConfirm)) {
                                    exitRequested2 = false;
                                    if (enemies.size() != 0) enemies.removeAllElements();
                                }
                            }
                        }
                        break;
                }
                break;

            case 11:
                break;

            case 12:
                break;

            case 13:
                break;

            case 14:
                break;

            default:
                canSave = false;
                break;
        }

        if (player.isDead()) {
            if (board.stage >= 7) {
                inventory.handleKeyAction((byte) 9);
                player.initStats();
                player.setAction((byte) 0);
                if (player.hp < 1) player.hp = 1;
                if (board.stage == 7) {
                    changeScene((byte) 8, BASE_DEFENSE);
                } else {
                    changeScene((byte) 1, BASE_DEFENSE);
                }
            } else {
                changeScene((byte) 0, BASE_LUCK);
            }
        }
    }

    /** 落在两处区域内的坐标被移到固定落点，否则原样返回 */
    private short[] clampPosition(short[] p) {
        if (p[0] >= 500) {
            if (p[0] < 793 && p[0] > 681 + 62 && p[1] > 127 && p[1] < 160) {
                if (p[0] <= 760 && p[1] == 128) {
                    short[] temp = {121 + 622, 160};
                    return temp;
                }
            }
        } else if (p[0] < 80 + 201 && p[0] > 81 + 150 && p[1] > 127 && p[1] < 160) {
            if (p[0] >= 121 + 139 && p[1] == 128) {
                short[] temp = {81 + 200, 160};
                return temp;
            }
        }
        return p;
    }
}
