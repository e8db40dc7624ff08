import java.util.Enumeration;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import app.sprite.ResourceReader;
import app.sprite.SpriteSet;

public class GameScreen extends Canvas implements Runnable
{
    // ========== 常量定义 ==========
    static final int MENU_ROWS = 24;
    static final int MENU_COLS = 20;

    public static final int MENU_ITEM_COUNT = 10;

    // 按键码
    /** 无按键时的键值 */
    public static final byte KEY_NUM_9 = KEY_CODES[10];
    public static final byte KEY_0 = 48;
    public static final byte KEY_5 = 53;
    public static final byte keyLeft = KEY_CODES[11];
    public static final byte keyRight = KEY_CODES[12];
    public static final byte keyLeft2 = KEY_CODES[13];
    public static final byte keyRight2 = KEY_CODES[14];
    public static final byte keyFire = KEY_CODES[15];

    /**
     * 屏幕宽度
     */
    public static int screenWidth;
    
    /** 当前按键值 */
    public static byte currentValue = KEY_NUM_9;
    
    private static boolean initialized = false;
    
    public static byte frameCounter2 = 0;
    public static final byte FRAME_LIMIT = 20;
    
    public static byte activePanel = 0;
    
    /** 载入进度 */
    private static int hitCount = 0;

    // 游戏核心组件
    /** 游戏主角对象 */
    public static Player player;
    /** 物品栏 */
    public static Inventory inventory;
    /** 特效列表对象 */
    public static EffectList effects;
    /** 怪物集合 */
    public static Vector enemies;
    public static Vector monsterList;
    /** 物品列表 */
    public static Vector itemList;
    static SpriteSet hudSprites;
    static SpriteSet hudFont;

    
    int animTick;
    
    
    // ========== 静态变量 ==========
    public static boolean busy2 = false;
    
    public static byte endingFlag;
    
    public static byte actionTimer;
    
    public static byte difficulty2 = 0;
    
    private static byte phase = 1;
    
    private boolean keyHeld = false;
    private byte keyCounter = 0;
    private static byte slotCount = 3;
    public static byte[] buffer = new byte[slotCount];
    private byte confirmIndex = 0;
    private boolean isDialogOpen;
    // ========== 游戏状态变量 ==========
    /** 地图 */
    public static Board board;
    /** 资源读取器 */
    ResourceReader gameState;
    public static boolean[] flagTable = new boolean[10];
    public static byte chapter = 0;
    public static int frameCounter4 = 0;
    
    // 状态相关
    public static boolean finished = false;
    public static boolean moving = false;
    public static boolean dialogShown = false;
    public static boolean animating = false;
    
    // ========== 游戏状态控制 ==========
    /** 当前载入状态 */
    public static byte currentLevel = 0;

    private static byte STATE_INIT = 0;
    public static byte BASE_SPEED = 1;
    
    private static byte BASE_POWER = 2;
    
    public static byte BASE_DEFENSE = 3;
    private static byte BASE_LUCK = 4;
    
    // ========== 资源相关 ==========
    boolean exitRequested;
    
    protected static SpriteSet loadingScreen;
    private Image[] frames;
    Image backgroundImage;

    private byte dirKey;
    
    public static int elapsed = 0;
    
    boolean connected;
    
    /** 提示文本索引 */
    static byte mode;
    /** 切换地图时使用的出口 */
    private static byte lastMapId = 0;

    /** 是否允许从左侧出口离开 */
    private boolean canRetreat;
    
    // ========== 动画相关 ==========
    public static Enemy activeSprite;
    
    private static int fireSeq2;
    private static int delayCount;
    
    static byte cursorX2 = 0;
    
    byte bossPhase;
    
    static byte fadeLevel = 0;
    private byte animFrame;
    private boolean dirty;

    private static byte FPS_LIMIT = 60;

    public static boolean bossSpawned = false;

    public static boolean cheatEnabled = false;

    String[][] dialogOptions;

    // 蓄力相关
    private boolean charging;
    private byte chargeLevel;
    private int cameraY;

    private boolean gameEnded;
    private short coinCount;

    // 其他游戏数据
    private boolean[] cleared;
    private boolean canSave;
    private byte difficulty;
    /** 冰冻效果待处理 */
    public static boolean frozen = false;
    private byte lastDifficulty;
    public static boolean paintedFlag = false;

    public static int dropCount = 0;

    // 游戏状态变量
    private byte[] palette;

    public static byte[] flagBits = new byte[Config.FLAG_COUNT];

    static int doCount;

    // ========== 静态数据表（地图相关）==========
    /** 每张地图的出口表：每个出口5项（目标地图、X、Y、镜头X、镜头Y） */
    private short[][] tileMap;
    
    /**
     * 分步载入数据，每次推进5%
     */
    public void loadStep()
    {
        try
        {
            hitCount += 5;

            if (currentLevel == STATE_INIT)
            {
                switch (hitCount)
                {
                    case 20:
                        loadMenuResources(0);
                        break;
                    case 40:
                        loadMenuResources(1);
                        break;
                    case 60:
                        if (frames != null)
                        {
                            frames = null;
                        }
                        break;
                    case 100:
                        setState((byte) 20);
                        break;
                }
            }
            else if (currentLevel == BASE_SPEED || currentLevel == BASE_POWER)
            {
                // 初始化核心游戏对象
                switch (hitCount)
                {
                    case 10:
                        if (currentLevel == BASE_POWER)
                        {
                            activePanel = 2;
                        }
                        resetResources();
                        resetPlayState();
                        break;
                    case 20:
                        if (board == null)
                        {
                            board = new Board();
                        }
                        break;
                    case 30:
                        itemList = new Vector();
                        monsterList = new Vector();
                        ImageBank.load(gameState);
                        break;
                    case 35:
                        if (player == null)
                        {
                            player = new Player((short) 6, (short) 4, board.getTileWidth(), board.getTileHeight());
                        }
                        player.loadResources(gameState);
                        break;
                    case 50:
                        inventory = new Inventory(this);
                        for (int i = 0; i < cleared.length; i++)
                        {
                            cleared[i] = false;
                        }
                        if (currentLevel == BASE_SPEED)
                        {
                            board.mapId = 0;
                            if (board.mapId >= 7)
                            {
                                activePanel = 1;
                            }
                            finished = true;
                            animating = true;
                            moving = true;
                            dialogShown = true;

                            tryStart();
                            inventory.select(inventory.defaultIndex);
                            break;
                        }
                        if (currentLevel == BASE_POWER)
                        {
                            TextRenderer.prepare(keyCounter);
                            keyHeld = false;
                            keyCounter = 0;
                        }
                        break;
                    case 55:
                        board.loadLayers(gameState);
                        break;
                    case 60:
                        enemies = new Vector();
                        board.loadObjects(gameState);
                        if (currentLevel == BASE_SPEED)
                        {
                            if (board.mapId >= 7)
                            {
                                player.skillLevel = 1;
                                player.initStats();
                                refreshStages(true);
                                removeTempItems();
                            }
                        }
                        break;
                    case 70:
                        loadSprites(gameState, (byte) 0);
                        break;
                    case 75:
                        loadSprites(gameState, (byte) 1);
                        break;
                    case 80:
                        loadSprites(gameState, (byte) 2);
                        break;
                    case 85:
                        effects = new EffectList();
                        break;
                    case 90:
                        if (currentLevel == BASE_POWER)
                        {
                            if (board.mapId == 7)
                            {
                                refreshStages(true);
                                refreshStages(false);
                            }
                        }
                        break;
                    case 100:
                        player.setAction((byte) 0);
                        if (currentLevel == BASE_SPEED)
                        {
                            setState((byte) 100);
                        }
                        else
                        {
                            setState((byte) 30);

                        }
                        
                        break;
                }
            }
            else if (currentLevel == BASE_DEFENSE)
            {
                switch (hitCount)
                {
                    case 10:
                        board.loadMap(gameState);
                        if (activePanel == 0)
                        {
                            enterExit(findExit()); // 确定交互的传送点
                        }
                        else
                        {
                            enterExit(lastMapId); // 确定交互的传送点
                        }
                        resetPlayState();
                        break;
                    case 20:
                        board.loadLayers(gameState);
                        if (activePanel == 0)
                        {
                            if (lastMapId == 1)
                            {
                                board.cameraX = (short) (board.getMapWidth() - screenWidth);
                                player.setPosX((short) (board.getMapWidth() - 32));
                            }
                        }
                        break;
                    case 30:
                        if (EffectList.queue.size() != 0)
                        {
                            EffectList.queue.removeAllElements();
                        }
                        break;
                    case 40:
                        board.loadObjects(gameState);
                        break;
                    case 60:
                        if (activePanel == 1)
                        {
                            refreshStages(true);
                            activePanel = 2;
                            player.initStats();
                            player.role = 0;
                            player.setAction((byte) 0);
                        }
                        break;

                    case 80:
                        itemList = null;
                        itemList = new Vector();
                        break;

                    case 90:
                        if (board.mapId == 7)
                        {
                            refreshStages(true);
                            refreshStages(false);
                        }
                        break;
                    case 100:
                        player.turn(true);
                        player.setAction((byte) 0);
                        setState((byte) 30);
                        break;
                }
            }
            else if (currentLevel == BASE_LUCK)
            {
                switch (hitCount)
                {
                    case 10:
                        releaseGame();
                        break;
                    case 20:
                        loadMenuResources(0);
                        break;
                    case 40:
                        loadMenuResources(1);
                        break;
                    case 100:
                        setState((byte) 20);
                        break;
                }
            }

            if (hitCount >= 100) // 100%
            {
                TextRenderer.loading = true;
                TextRenderer.progress = 0;
                TextRenderer.loadType = 0;
            }
        }
        catch (Exception ex)
        {
            TextRenderer.showError("载入数据时出错：" + hitCount + "::状态::" + currentLevel);
            ex.printStackTrace();
        }
    }


    /**
     * 重置关卡内的状态
     */
    private void resetPlayState()
    {
        cheatEnabled = false;
        bossSpawned = false;
        busy2 = false;
        lastDifficulty = 0;
        gameEnded = false;
        canSave = false;
        for (int i = 0; i < flagTable.length; i++)
        {
            flagTable[i] = false;
        }
        chapter = -1;
        Board.scrollLocked = false;
        endingFlag = 0;
        cameraY = 0;
        actionTimer = 0;

        phase = 0;
        clearTipPending();
    }

    /**
     * 重置游戏并释放资源
     */
    private void releaseGame()
    {
        busy2 = false;
        gameEnded = false;
        canSave = false;
        Board.scrollLocked = false;
        endingFlag = 0;
        cameraY = 0;
        actionTimer = 0;
        phase = 0;

        for (int i = 0; i < flagBits.length; i++)
        {
            flagBits[i] = 0;
        }
        clearTipPending();

        if (board != null)
        {
            // 释放地图资源
            board.release();
            board = null;
        }
        if (itemList != null)
        {
            itemList = null;
        }
        if (player != null)
        {
            player.reset();
            player = null;
        }
        if (inventory != null)
        {
            // 释放物品栏
            inventory.items.removeAllElements();
            inventory = null;
        }
        if (monsterList != null)
        {
            ImageBank.clear();
            monsterList = null;
        }
        if (enemies != null)
        {
            enemies.removeAllElements();
            enemies = null;
        }
        hudSprites = null;
        hudFont = null;
        effects = null;
    }

    /**
     * 主角走到地图边缘时切换地图
     */
    private void checkMapExit()
    {
        if (player.action == 2 || player.action == 3
                || player.action == 15)
        {
            if (player.actionFrame > 0 && findExit() > -1 && board.mapId != 7)
            {
                changeMap(findExit(),
                        BASE_DEFENSE);
            }
        }
    }

    /**
     * 切换地图
     */
    public static void changeMap(byte mapId, byte level)
    {
        lastMapId = mapId;
        currentLevel = level;
        setState((byte) 70);
    }

    /**
     * 查找主角所在的出口：0=右侧，1=左侧，-1=无
     */
    private byte findExit()
    {
        if (player.posX >= board.getMapWidth() - 16)
        {
            if (tileMap[board.mapId][0] == -1)
            {
                player.posX -= ((Actor2) player).walkSpeed;
                return -1;
            }
            player.setAction((byte) 0);
            return 0; // 右侧传送点交互
        }
        else if (player.posX <= 16)
        {
            if (canRetreat)
            {
                if (tileMap[board.mapId][5] == -1)
                {
                    return -1;
                }
                player.setAction((byte) 1);
                return 1; // 左侧传送点交互
            }
            else
            {
                return -1;
            }
        }
        else if (player.isDead())
        {
            return 0;
        }
        return -1;
    }

    /**
     * 按出口表放置主角与镜头并切换到目标地图
     */
    private void enterExit(int slot)
    {
        player.setPosX((short) (tileMap[board.mapId][5 * slot + 1] * board.getTileWidth()));
        player.setPosY((short) (tileMap[board.mapId][5 * slot + 2] * board.getTileHeight()));
        board.cameraX = tileMap[board.mapId][5 * slot + 3];
        board.cameraY = tileMap[board.mapId][5 * slot + 4];
        board.mapId = (byte) tileMap[board.mapId][5 * slot];

        if (player.action == 3)
        {
            player.setAction((byte) 0);
        }
        else if (player.action == 2)
        {
            player.setAction((byte) 1);
        }
        drawLevelHud();

    }

    /**
     * 切换状态
     */
    public static void setState(byte state)
    {
        switch (state)
        {
            case 70:
                if (currentLevel != STATE_INIT)
                {
                    hitCount = 0;
                    TextRenderer.loading = true;
                    TextRenderer.progress = 0;
                    TextRenderer.tipIndex = TextRenderer.random(0, 7);
                    TextRenderer.loadType = 1;
                }
                break;
        }

        if (initialized)
        {
            initFont();
        }
        currentValue = KEY_NUM_9;

        frameCounter2 = state;
        if (frameCounter2 == 70)
        {
            mode = (byte) TextRenderer.random(0, TIP_TEXTS.length);
        }

        handleKeyAction(state);
    }

    /**
     * 使用第一个技能
     */
    private void useSkillOne()
    {
        if (busy2 && endingFlag < 7)
        {
            return;
        }

        switch (player.role)
        {
            case 0:
                if (player.skillUnlocked[0])
                {
                    if (player.useSkill(0))
                    {
                        player.setAction((byte) 72);
                    }
                }
                else
                {
                    showTip((byte) 0, (byte) 2, null);
                }
                break;
            case 1:
                if (player.skillUnlocked[3])
                {
                    if (player.useSkill(0))
                    {
                        player.setAction((byte) 72);
                    }
                }
                else
                {
                    showTip((byte) 0, (byte) 2, null);
                }
                break;
            case 2:
                if (player.skillUnlocked[6])
                {
                    if (player.useSkill(0))
                    {
                        player.comboStage = 1;
                        player.setAction((byte) 75);
                    }
                }
                else
                {
                    showTip((byte) 0, (byte) 2, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 使用第二个技能
     */
    private void useSkillTwo()
    {
        if (busy2 && endingFlag < 7)
        {
            return;
        }

        switch (player.role)
        {
            case 0:
                if (player.skillUnlocked[1])
                {
                    if (player.useSkill(1))
                    {
                        player.setAction((byte) 73);
                    }
                }
                else
                {
                    showTip((byte) 0, (byte) 2, null);
                }
                break;
            case 1:
                if (player.skillUnlocked[4])
                {
                    if (player.useSkill(1))
                    {
                        player.setAction((byte) 73);
                    }
                }
                else
                {
                    showTip((byte) 0, (byte) 2, null);
                }
                break;
            case 2:
                if (player.skillUnlocked[7])
                {
                    if (player.useSkill(1))
                    {
                        player.comboStage = 2;
                        player.setAction((byte) 75);
                    }
                }
                else
                {
                    showTip((byte) 0, (byte) 2, null);
                }
                break;
        }
    }

    /**
     * 使用第三个技能
     */
    private void useSkillThree()
    {
        if (busy2 && endingFlag < 7)
        {
            return;
        }

        switch (player.role)
        {
            case 0:
                if (player.skillUnlocked[2])
                {
                    if (player.useSkill(2))
                    {
                        player.setAction((byte) 74);
                    }
                }
                else
                {
                    showTip((byte) 0, (byte) 2, null);
                }
                break;
            case 1:
                if (player.skillUnlocked[5])
                {
                    if (player.useSkill(2))
                    {
                        player.setAction((byte) 74);
                    }
                }
                else
                {
                    showTip((byte) 0, (byte) 2, null);
                }
                break;
            case 2:
                if (player.skillUnlocked[8])
                {
                    if (player.useSkill(2))
                    {
                        player.comboStage = 2;
                        player.setAction((byte) 74);
                    }
                }
                else
                {
                    showTip((byte) 0, (byte) 2, null);
                }
                break;
        }
    }

    /**
     * 使用第三个技能并进入特殊状态
     */
    private void useSpecialSkill()
    {
        if (!player.idleReady)
        {
            player.idleReady = !player.idleReady;
        }

        if (player.skillUnlocked[2])
        {
            if (player.useSkill(2))
            {
                player.setAction((byte) 74);
                player.inSpecialMode = true;
            }
            else
            {
                showTip((byte) 0, (byte) 0, "魔法值过低");
            }
        }
        else
        {
            showTip((byte) 0, (byte) 2, null);
        }
    }

    /**
     * 开始蓄力
     */
    private void startCharge()
    {
        if (busy2 && endingFlag < 7)
        {
            return;
        }
        if (player.role == 0)
        {
            if (!player.allSkillsUnlocked)
            {
                showTip((byte) 0, (byte) 3, null);
                return;
            }
            chargeLevel = 1;
        }
        else if (player.role == 1)
        {
            chargeLevel = 3;
        }
        else if (player.role == 2)
        {
            chargeLevel = 5;
        }
        charging = true;
        setInputEnabled(false);
        delayCount = 0;
        player.refreshStats();
    }

    /**
     * 使用快捷物品
     */
    private void useQuickItem()
    {
        if (busy2 && endingFlag < 7)
        {
            return;
        }
        if (player.lastDirection > -1)
        {
            if (inventory.use(player.lastDirection, player))
            {
                player.nextDirection = -1;
                player.lastDirection = -1;
            }
        }
    }

    /**
     * 站立时的按键处理
     */
    private void handleIdleKeys()
    {
        if (isKeyDown(keyLeft2))
        {
            player.turn(false);
            player.updateFacing();
            player.setAction((byte) 2);
        }
        else if (isKeyDown(keyRight2))
        {
            player.turn(true);
            player.updateFacing();
            player.setAction((byte) 3);
        }
        else
        {
            if (consumeKey((byte) 49))
            {
                player.turn(false);
                player.updateFacing();
                player.setAction((byte) 14);
            }
            else if (consumeKey(keyLeft))
            {
                if (!player.flipped)
                {
                    player.setAction((byte) 8);
                }
                else
                {
                    player.setAction((byte) 9);
                }
            }
            else if (consumeKey((byte) 51))
            {
                player.turn(true);
                player.updateFacing();
                player.setAction((byte) 15);
            }

            else if (isKeyDown(keyFire))
            {
                if (player.action == 70 || player.action == 71)
                {
                    if (consumeKey(keyFire))
                    {
                        player.levelUpBarWidth -= 6;
                        if (player.levelUpBarWidth < 5)
                        {
                            if (player.flipped)
                            {
                                player.posX -= 16;
                            }
                            else
                            {
                                player.posX += 16;
                            }
                        }
                        return;
                    }
                }

                player.setDialogOpen(true);
                if (!player.flipped)
                {
                    player.setAction((byte) 76);
                }
                else
                {
                    player.setAction((byte) 77);
                }
            }
            else if (consumeKey(keyRight))
            {
                if (!player.flipped)
                {
                    player.setAction((byte) 62);
                }
                else
                {
                    player.setAction((byte) 63);
                }
            }
        }

    }

    /**
     * 移动时的按键处理
     */
    private void handleRunKeys()
    {
        if (isKeyDown(keyLeft2))
        {
            player.turn(false);
            player.updateFacing();
            if (player.action != 2)
            {
                player.setAction((byte) 2);
            }

        }
        else if (isKeyDown(keyRight2))
        {
            player.turn(true);
            player.updateFacing();
            if (player.action != 3)
            {
                player.setAction((byte) 3);
            }
        }
        else if (consumeKey((byte) 49))
        {
            player.turn(false);
            player.setAction((byte) 14);
        }
        else if (consumeKey(keyLeft))
        {
            if (!player.flipped)
            {
                player.setAction((byte) 8);
            }
            else
            {
                player.setAction((byte) 9);
            }

        }
        else if (consumeKey((byte) 51))
        {
            player.turn(true);
            player.updateFacing();
            player.setAction((byte) 15);
        }

        else if (isKeyDown(keyFire))
        {
            if (!player.flipped)
            {
                player.setAction((byte) 76);
            }
            else
            {
                player.setAction((byte) 77);
            }
        }
        else if (consumeKey(keyRight))
        {
            if (!player.flipped)
            {
                player.setAction((byte) 62);
            }
            else
            {
                player.setAction((byte) 63);
            }
        }
        else if (isKeyDown(KEY_NUM_9))
        {
            if (!player.flipped)
            {
                player.setAction((byte) 1);
            }
            else
            {
                player.setAction((byte) 0);
            }

        }
    }

    /**
     * 可下移时的按键处理
     */
    private void handleLadderKeys()
    {
        if (isKeyDown(keyLeft2))
        {
            player.turn(false);
            player.updateFacing();
            player.setAction((byte) 2);
        }
        else if (isKeyDown(keyRight2))
        {
            player.turn(true);
            player.updateFacing();
            player.setAction((byte) 3);
        }
        else
        {
            if (consumeKey(keyRight))
            {
                // 第7张地图中只有纵坐标大于112时才能下移
                if ((board.mapId != 7
                        || player.posY > 112))
                {
                    if (player.canDescend())
                    {
                        player.setPosY((short) (player.posY + 16));
                        if (!player.flipped)
                        {
                            player.setAction((byte) 10);
                        }
                        else
                        {
                            player.setAction((byte) 11);
                        }
                    }
                }

            }
            else if (isKeyDown(keyFire))
            {
                if (!player.flipped)
                {
                    player.setAction((byte) 76);
                }
                else
                {
                    player.setAction((byte) 77);
                }
            }
            else if (consumeKey(keyLeft))
            {
                if (!player.flipped)
                {
                    player.setAction((byte) 1);
                }
                else
                {
                    player.setAction((byte) 0);
                }
            }
        }
    }

    /**
     * 按住开火键时的处理
     */
    private void handleHoldFireKeys()
    {
        if (isKeyDown(keyFire))
        {
            player.hitCooldown = 5;
        }
        else
        {
            if (!isKeyDown(keyFire))
            {
                if (player.actionFrame == 0)
                {
                    if (!player.flipped)
                    {
                        player.setAction((byte) 1);
                    }
                    else
                    {
                        player.setAction((byte) 0);
                    }
                }
            }
        }

    }

    private void handleDuckKeys()
    {
        if (!consumeKey((byte) 49) && !consumeKey(keyLeft) && !consumeKey((byte) 51))
        {
            if (isKeyDown(keyLeft2))
            {
                player.turn(false);
                player.updateFacing();
                if (player.action != 8)
                {
                    player.setAction((byte) 8);
                }
            }
            else if (isKeyDown(keyRight2))
            {
                player.turn(true);
                player.updateFacing();
                if (player.action != 9)
                {
                    player.setAction((byte) 9);
                }
            }
        }

        if (isKeyDown(keyFire))
        {
            if (!player.flipped)
            {
                player.setAction((byte) 22);
            }
            else
            {
                player.setAction((byte) 23);
            }
        }
    }

    private void handleCrawlKeys()
    {
        if (consumeKey((byte) 49))
        {
            player.turn(false);
            player.stopMoving();
            player.setAction((byte) 52);
        }
        else if (consumeKey(keyLeft))
        {
            player.stopMoving();
            if (!player.flipped)
            {
                player.setAction((byte) 50);
            }
            else
            {
                player.setAction((byte) 51);
            }
        }
        else if (consumeKey((byte) 51))
        {
            player.turn(true);
            player.stopMoving();
            player.setAction((byte) 53);
        }
        else if (isKeyDown(keyLeft2))
        {
            player.turn(false);
            player.updateFacing();
            if (player.action != 10)
            {
                player.setAction((byte) 10);
            }
        }
        else if (isKeyDown(keyRight2))
        {
            player.turn(true);
            player.updateFacing();
            if (player.action != 11)
            {
                player.setAction((byte) 11);
            }
        }
        if (isKeyDown(keyFire))
        {
            if (!player.flipped)
            {
                player.setAction((byte) 24);
            }
            else
            {
                player.setAction((byte) 25);
            }
        }
    }

    private void handleCrawlMoveKeys()
    {
        if (isKeyDown(keyLeft2))
        {
            player.turn(false);
            player.updateFacing();
            if (player.action != 50)
            {
                player.setAction((byte) 50);
            }
        }
        else if (isKeyDown(keyRight2))
        {
            player.turn(true);
            player.updateFacing();
            if (player.action != 51)
            {
                player.setAction((byte) 51);
            }
        }
        else
        {
            if (isKeyDown(keyFire))
            {
                if (!player.flipped)
                {
                    player.setAction((byte) 26);
                }
                else
                {
                    player.setAction((byte) 27);
                }
            }
        }
    }

    private void handleSlideKeys()
    {
        if (isKeyDown(keyLeft2))
        {
            player.turn(false);
            player.updateFacing();
            if (player.action != 56)
            {
                player.setAction((byte) 56);
            }
        }
        else if (isKeyDown(keyRight2))
        {
            player.turn(true);
            player.updateFacing();
            if (player.action != 57)
            {
                player.setAction((byte) 57);
            }
        }
        else
        {
            if (isKeyDown(keyFire))
            {
                if (!player.flipped)
                {
                    player.setAction((byte) 28);
                }
                else
                {
                    player.setAction((byte) 29);
                }
            }
        }
    }

    private void handleTurnKeys()
    {
        if (isKeyDown(keyLeft2))
        {
            player.turn(false);
            player.updateFacing();
        }
        else if (isKeyDown(keyRight2))
        {
            player.turn(true);
            player.updateFacing();
        }
        else
        {
            if (isKeyDown(keyFire))
            {

            }
        }
    }

    /**
     * 施法动作中允许转向
     */
    private void handleCastMoveKeys()
    {
        if (player.role == 1 && player.action == 74)
        {
            if (isKeyDown(keyLeft2))
            {
                if (!player.hasFlag((byte) 32))
                {
                    if (player.getCastState() != 1)
                    {
                        if (player.getCastPhase() == 1)
                        {
                            player.turn(false);
                            player.updateFacing();
                        }
                    }
                }

            }
            else if (isKeyDown(keyRight2))
            {
                if (!player.hasFlag((byte) 32))
                {
                    if (player.getCastState() != 1)
                    {
                        if (player.getCastPhase() == 1)
                        {
                            player.turn(true);
                            player.updateFacing();
                        }
                    }
                }
            }
        }
    }

    /**
     * 若当前按键为指定键则清除它并返回true
     */
    public static boolean consumeKey(byte key)
    {
        if (currentValue == key)
        {
            currentValue = KEY_NUM_9;
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 当前按键是否为指定键
     */
    public static boolean isKeyDown(byte key)
    {
        if (currentValue == key)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * 绘制图层：flag为0时绘制类型不为10的，否则只绘制类型为10的
     */
    public static void drawBankItems(Graphics graphics,
            byte flag)
    {
        ImageBank imageBank;
        Enumeration enumeration = monsterList.elements();
        while (enumeration.hasMoreElements())
        {
            imageBank = (ImageBank) enumeration.nextElement();
            if (flag == 0)
            {
                if (imageBank.type != 10)
                {
                    imageBank.draw(graphics);
                }
            }
            else
            {
                if (imageBank.type == 10)
                {
                    imageBank.draw(graphics);
                }
            }
        }
        imageBank = null;
    }

    /**
     * 绘制怪物
     */
    private void drawEnemies(Graphics graphics)
    {
        Enumeration enumeration = enemies.elements();
        while (enumeration.hasMoreElements())
        {
            activeSprite = (Enemy) enumeration.nextElement();
            activeSprite.draw(graphics);
        }
    }

    /**
     * 绘制物品
     */
    private void drawItems(Graphics graphics)
    {
        Enumeration enumeration = itemList.elements();
        while (enumeration.hasMoreElements())
        {
            ((Npc) enumeration.nextElement()).draw(graphics);
        }
        enumeration = null;
    }

    /**
     * 更新怪物，并对屏幕附近的怪物结算冰冻伤害
     */
    private void updateEnemies()
    {
        Enumeration iterator = enemies.elements();
        while (iterator.hasMoreElements())
        {
            Enemy enemy = (Enemy) iterator.nextElement();
            enemy.update();

            if (frozen && enemy.screenX >= -50
                    && enemy.screenX <= screenWidth + 50
                    && enemy instanceof Actor)
            {
                Actor target = (Actor) enemy;
                if (enemy.flipped)
                {
                    target.changeAction((byte) 21);
                }
                else
                {
                    target.changeAction((byte) 20);
                }
                enemy.hurt = true;
                byte damage = (byte) inventory.table[15][3];
                enemy.hp -= (damage);
                enemy.spawnHitEffect(enemy.posX,
                        enemy.posY - enemy.height / 2,
                        (byte) 0,
                        (byte) 0);
                enemy.showDamage((short) damage,
                        enemy.posX,
                        enemy.posY - 10,
                        enemy.depth,
                        (byte) 0,
                        (byte) 4);

                if (enemy.hp <= 0)
                {
                    ((Actor2) player).experience += enemy.expReward();
                    // 累计金币
                    player.gold += enemy.gold;

                    player.checkLevelUp();
                    enemy.die();
                }
            }
        }
        if (frozen)
        {
            frozen = false;
        }
        iterator = null;
    }
}
