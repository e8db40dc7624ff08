import app.sprite.ResourceReader;
import app.sprite.SpriteSet;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameScreen  extends Canvas implements Runnable {

    public static final int MENU_ITEM_COUNT = 10;
    public static final int ROW_HEIGHT = 10;
    private static final boolean debugMode = false;
	public static final boolean FLAG_SOUND_OFF = false;
	public static final boolean FLAG_FULL_SCREEN =  false;
    private static final byte[] KEY_CODES = {
        -1,
        -2,
        -3,
        -4,
        -5,
        42,
        35,
        -16,
        -6,
        -7,
        99,
        1, 6, 2, 5, 8
    };
    public static final byte KEY_SOFT_LEFT    = KEY_CODES[0];
    public static final byte KEY_DOWN        = KEY_CODES[1];
    public static final byte KEY_UP          = KEY_CODES[2];
    public static final byte KEY_DOWN2       = KEY_CODES[3];
    public static final byte KEY_FIRE        = KEY_CODES[4];
    /** 星号键 */
    public static final byte KEY_STAR        = KEY_CODES[5];
    /** 井号键 */
    public static final byte KEY_POUND       = KEY_CODES[6];
    public static final byte KEY_NUM_1       = KEY_CODES[7];
    public static final byte keySoftLeft    = KEY_CODES[8];
    public static final byte keySoftRight   = KEY_CODES[9];
    public static final byte KEY_NUM_9       = KEY_CODES[10];
    /** 数字 0 */
    public static final byte KEY_0           = (byte)Canvas. KEY_NUM0;
    /** 数字 1 */
    public static final byte KEY_1           = (byte)Canvas. KEY_NUM1;
    /** 数字 2 */
    public static final byte KEY_2           = (byte)Canvas. KEY_NUM2;
    /** 数字 3 */
    public static final byte KEY_3           = (byte)Canvas. KEY_NUM3;
    /** 数字 4 */
    public static final byte KEY_4           = (byte)Canvas. KEY_NUM4;
    /** 数字 5 */
    public static final byte KEY_5           = (byte)Canvas. KEY_NUM5;
    /** 数字 6 */
    public static final byte KEY_6           = (byte)Canvas. KEY_NUM6;
    /** 数字 7 */
    public static final byte KEY_7           = (byte)Canvas. KEY_NUM7;
    /** 数字 8 */
    public static final byte KEY_8           = (byte)Canvas. KEY_NUM8;
    /** 数字 9 */
    public static final byte KEY_9           = (byte)Canvas. KEY_NUM9;
    public static final byte keyLeft        = KEY_CODES[11];
    public static final byte keyRight       = KEY_CODES[12];
    public static final byte keyLeft2       = KEY_CODES[13];
    public static final byte keyRight2      = KEY_CODES[14];
    public static final byte keyFire        = KEY_CODES[15];

	private static int frameCounter3     = 0;
	private static int tickCounter   = 0;

    private static int   frameDelay  = 80;
	static boolean          running     = true;
    WMIDlet   midlet;
    static Graphics  graphics;
    Thread           gameThread;

    public static Font font;
    public static int   screenWidth;
    public static int   screenHeight;
    public static int charWidth;
    public static int lineHeight;
    
    public static byte currentValue = KEY_NUM_9;
    public static byte menuIndex2 = KEY_NUM_9;
    public static byte dialogIndex = KEY_NUM_9;

    private static boolean     inputEnabled    = true;
    private static boolean     initialized     = false;

    static final  int  TILE_WIDTH   = 36;
    static final  int  TILE_HEIGHT  = 40;

    static final  int SPRITE_HEIGHT    = 33;
    static final  int STATE_ELSE       = 17;

    static final  int  MENU_ROWS        = 24;
    static final  int MENU_COLS        = 20;
    public static  byte  lastKey      = -1;
    public static  byte  frameCounter2       = 0;

    public static  final byte stateIntro = 0;
    public static  final byte STATE_TITLE  = 10;
    public static  final byte FRAME_LIMIT    = 20;
    
    public static  final byte STATE_BATTLE    = 22;
    
    public static  final byte STATE_MENU = 30;
    public static  final byte STATE_DIALOG       = 31;
    public static  final byte STATE_QUEST      = 32;
    public static  final byte STATE_ITEM    = 40;
    public static  final byte STATE_SKILL  = 50;
    public static  final byte STATE_STATUS         = 60;
    public static  final byte STATE_SAVE           = 70;
    public static final byte MAX_SPEED  = 21;


    public static  final byte STATE_SHOP = 23;
    public static  final byte STATE_LOAD = 80;
    public static  final byte STATE_OPTION = 90;
    public static  final byte STATE_END            = 100;
    public static  int frameCounter     = 0;
    public static byte activePanel = 0;
    private static int hitCount     =0;
    private static int loadStage   =0;

    public static Player        player;
    public static Inventory        inventory;
    public static EffectList    effects;
     int[][] mapLayout = { {0, 0, 0, 0} };
    public static Vector   enemies;
    public static Vector   monsterList;
    public static Vector   itemList;

    static SpriteSet hudSprites;
    static SpriteSet hudFont;
    static SpriteSet effectSprites;
    static SpriteSet iconSprites;
int animTick;
    public static boolean busy2 = false;
    public static byte battleMenuBusy;
       public static byte busy;
      public static boolean busy7;
    public static byte exitFlag3 = 0;
    public static boolean eventFlag = false;

    private static boolean showMap = false;
    private static boolean showInfo  = false;
    private static byte speedLevel = 1;
    
    private boolean bagOpen;
    private byte drawPhase;
    private boolean panelOpen = false;
    private byte panelIndex = 0;
    private boolean listOpen = false;
    private byte listIndex = 0;

   public static byte battleBag   = 0;

   private static byte slotCount = 3;
   private boolean[] keyStates  = new boolean[slotCount];
   public static byte[] buffer = new byte [slotCount];

	private boolean confirmOpen   ;
	private byte confirmIndex;
    private boolean canExit = false;
    private boolean helpOpen;
    private byte hintIndex;

    byte[] shopItemOrder = {0,1,2,3,4,5 ,14, 16 ,15,17,18, 19};

    private final  byte mapWidthCode;
    private final  byte mapHeightCode;
    private final byte maxLevel;

    private byte dialogDrawX;

	private boolean animActive;
	private byte buyOption;
	private boolean flipX;

    private byte dialogIndex2;

    private boolean isDialogOpen;
	private byte attackPower;
	private byte defenseValue;
    public static Board board;
    ResourceReader          gameState;

    private static boolean fadeDone     = false;

    public static boolean[] flagTable = new boolean[10];
    public static byte chapter = 0;

    public static byte animFrame3 = 0;
     public static  int frameCounter4 = 0;

    public static int exp = 0;

	public static boolean finished = false;

	public static boolean moving = false;
	public static boolean dialogShown = false;
	public static boolean animating = false;
	public static byte currentLevel = 0;
	private static byte  STATE_INIT 	  = 0;
	public static byte BASE_SPEED		  = 1;
	private static byte BASE_POWER	  = 2;
	public static byte BASE_DEFENSE	  = 3;
	private static byte BASE_LUCK	= 4;

   boolean exitRequested;
 
   protected static SpriteSet loadingScreen;
   private byte  animFrame2;
	private Image[] frames;
  Image backgroundImage;
   private byte hudRow;
private byte helpPage;
   private boolean arrowUpActive;
 private boolean arrowDownActive;
 private byte arrowUpTicks;
 private byte arrowDownTicks;

	  private Image backImage;
      String[]  helpTexts;
      String[]  choiceLines;
      int choiceCount;
     Image     aboutIcon;
      Image     bgImage;
	int bgX;
	int bgY;

	        byte bgType;

	private byte charDelay;
	private byte confirmMax;
	private boolean fogOn;
	
	private boolean isInventoryOpen;

	private byte inventoryCursor;
	private byte itemSubMax;
	
	private byte equipCursor;
	static byte dirtyFlags       = 0;
	private byte            attackStep;
	private byte            fadeDir;
	private boolean          fadeDone2;
	private boolean          detailOpen2;
	private byte detailChoice;
	private byte dirKey;
	byte                    menuIndex;

   String[]         menuItems;
   String[] menuItemsSound;

	private Image pageIcon;

	private byte dialogState;

	Vector eventQueue;

	 Vector effectList;
	public static int elapsed = 0;

	 boolean             connected;

	static byte mode;
  /** 游戏提示语 */
  static String[] TIP_TEXTS = {
            "\u6b66\u5668\u8010\u4e45\u8fc7\u4f4e\u65f6\u53ef\u4ee5\u53bb\u94c1\u5320\u5e03\u9c81\u8bfa\u5904\u4fee\u7406",
            "\u836f\u54c1\u53ef\u4ee5\u88c5\u5907\u5230\u5feb\u6377\u62e6\u4e2d\u6309#\u53f7\u952e\u4f7f\u7528",
            "\u8fdb\u4e0d\u53bb\u5173\u5361\u65f6\uff0c\u4e0d\u59a8\u53bbNPC\u5904\u770b\u770b\u6709\u6ca1\u6709\u4efb\u52a1\u6ca1\u63a5",
            "\u5728\u4e3b\u57ce\u4e2d\u8e29\u7740\u4e91\u5f69\u53ef\u4ee5\u8df3\u5230\u4e8c\u5c42",
            "\u53f9\u53f7\u8868\u793a\u6b64\u5904\u53ef\u4ee5\u63a5\u5230\u4efb\u52a1\uff0c\u95ee\u53f7\u8868\u793a\u6b64\u5904\u53ef\u4ee5\u63d0\u4ea4\u4efb\u52a1",
            "\u53ef\u4ee5\u628a\u6ca1\u7528\u7684\u4e1c\u897f\u5356\u7ed9\u5546\u4eba\u970d\u59c6",
            "\u5982\u679c\u7a7a\u8840\u7a7a\u84dd\u53ef\u4ee5\u5728\u5927\u5929\u4f7f\u90a3\u91cc\u6062\u590d",
            "\u5982\u679c\u91d1\u94b1\u4e0d\u8db3\uff0c\u53ef\u4ee5\u5230\u4f4e\u7ea7\u5173\u5361\u6253\u94b1\u5e76\u8d5a\u94b1",
            "\u5982\u679c\u8840\u74f6\u5c11\u4e8e10\u74f6\u7684\u65f6\u5019\uff0c\u8bf7\u4e0d\u8981\u8f7b\u6613\u6311\u6218BOSS",
            "\u4f60\u53ef\u4ee5\u968f\u65f6\u5230\u9732\u838e\u516c\u4e3b\u90a3\u91cc\u4fdd\u5b58\u6e38\u620f\u3002",
            "\u4e3b\u89d2\u9635\u4ea1\u4f1a\u51cf\u5c11\u7ecf\u9a8c\uff0c\u6ca1\u8840\u6ca1\u836f\u7684\u65f6\u5019\u4e00\u5b9a\u8981\u8bb0\u4f4f\u56de\u7a0b\u8865\u8840\u3002",
            "\u5de8\u5251\u7684\u65cb\u98ce\u6280\u80fd\u975e\u5e38\u5f3a\u5927,\u53ef\u4ee5\u5de6\u53f3\u79fb\u52a8\u7684\u6740\u6389\u9644\u8fd1\u7684\u6240\u6709\u602a\u7269\u3002"
    };

    byte[]            saveBuffer;
    byte[][]          saveTable;
    String[]          slotLabels;

    private int[][] hitBoxes;
protected SpriteSet buttonYes;
protected SpriteSet buttonNo;
protected SpriteSet buttonOk;
protected Image         buttonIcon;
   
    private static byte fireCounter2 = 0;
    
    private boolean canRetreat;
    public static  Enemy activeSprite;

    private static int fireSeq     = 0;
private static int fireSeq2     ;
 private static int maxX   ;
private static int dotSeq     = 0;
private static int                 delayCount       = 0;
private static boolean  autoFire        = false;
private static boolean autoFire2  = false;
    static byte             cursorX2      = 0;

    private byte             hpBarFill;

    private byte            health;

    byte bossPhase   ;
   int                 margin         = 0;
    int                 playerY        ;

 	public static String lastMessage = null;
	static byte fadeLevel      = 0;
	private static int  SCREEN_MARGIN   = 150;
	private static int  SCREEN_MARGIN_Y = 100;
	private boolean             isAttacking;

	private static int   clockSeconds  = 0;
	private static byte clockMinutes  = 0; 


	private int             textOffset2  ;
	private String[]      itemNames;
    private byte animFrame;
	private byte             cursorX;

    private byte             cursorY;
    private boolean             detailOpen;
    private boolean             dirty;
    private byte           detailCursor;

	public static byte fireballKills = 0;
	
	private static byte MAX_PARTY = 2;
    private static byte FPS_LIMIT  = 60;
	private static byte MAX_ITEM_CAP = 15;

    private static boolean          hasItem9 = false;

    private static boolean          debugDraw   = false;
    private static boolean hasItem11 = false;

    private static boolean          debugFlag            = false;

	private static boolean          exitFlag   = false;

    public static boolean          bossSpawned = false;
    
    public static byte    cheatLevel    = 0;
public static boolean       cheatEnabled  = false;
    Vector                messageQueue;
private static boolean                  dialogDone;
  public static int cameraLockX = 0;
public static int                cameraLockY = 0;
    byte             battleResult            = 0;
    String[][]                  dialogOptions;

private boolean                     dialogPending;
    private byte             chargeLevel  ;
	byte cityId   ;
	private int                 cameraY          ;
	private boolean                gameEnded;

    private int longPressTime;
    private short              coinCount     ;
	private boolean         hasPending;
private boolean[]            combo;
    private byte comboTimer        ;

private boolean[]            cleared        ;

    private boolean                canSave            ;
	private byte             difficulty        ;
	public static boolean       frozen          = false;  
	public static int   hpLimit       = 0;
	private byte            lastDifficulty;
   public static boolean          deathMode       = false;
	public static Vector                candidateIds = new Vector();
	public static boolean           sfxEnabled;
	static int               flashStep;
	static int              flashDuration ;
 	static boolean           flashing    ;
	
    public static boolean      paintedFlag = false;
public static int        dropCount   = 0;
    public static int       textOffset  = 0;
    private byte[]                  palette;
	private String[]         skillNames;
	private String[]	   itemDescs;
	private String[]   mainHints;
    private String[][] choiceTable;
    public static String[] npcLabels = {"", "", "\u7279\u9c81\u5c3c\u514b", "\u83f2\u96c5", "", "\u6c99\u62c9\u5fb7",
            "\u4f20\u9001"};
    public static byte[] flagBits = new byte[Config.taskCount];

    static int                doCount;
private short[][]            tileMap ;

    protected void showNotify() {}

    protected void hideNotify() {
        TextRenderer.stop((int) TextRenderer.currentTrack);
        exitRequested = true;
    }

	public GameScreen(WMIDlet midlet) {
		mapWidthCode = 3;
		mapHeightCode = 3;
		maxLevel = 39;
		dialogDrawX = 0;
		animActive = false;
		buyOption = 0;

		flipX = false;
		dialogIndex2 = 0;
		isDialogOpen = false;
		attackPower = 0;
		defenseValue = 0;
		gameState = new ResourceReader();
		exitRequested = false;

		animFrame2 = 0;
		frames = null;
		backgroundImage = null;

		hudRow = 0;

		helpPage = 0;
		arrowUpActive = false;
		arrowDownActive = false;
		arrowUpTicks = 0;
		arrowDownTicks = 0;
		helpTexts = new String[] {
				"\u57fa\u672c\u64cd\u4f5c^\u6e38\u620f\u4e2d\u5de6\u8f6f\u952e\u5c5e\u6027/\u4efb\u52a1^\u53f3\u8f6f\u952e\u83dc\u5355",
				"\u57fa\u672c\u64cd\u4f5c^\u6570\u5b571:\u540e\u8df3^\u6570\u5b572:\u4e0a\u8df3^\u6570\u5b573:\u524d\u8df3",
				"\u57fa\u672c\u64cd\u4f5c^\u6570\u5b574:\u5411\u540e\u8d70^\u6570\u5b575:\u653b\u51fb/\u786e\u8ba4^\u6570\u5b576:\u524d\u8fdb",
				"\u57fa\u672c\u64cd\u4f5c^\u6570\u5b578:\u62fe\u53d6^\u4f9d\u6b21\u63095\u952e,8\u952e,2\u952e,\u91ca\u653e'\u6280\u80fd'",
				"\u57fa\u672c\u64cd\u4f5c^\u5bfc\u822a\u952e:\u65b9\u5411\u548c\u653b\u51fb^\u53cc\u51fb\u6570\u5b572:\u8fde\u8df3",
				"\u57fa\u672c\u5c5e\u6027^\u8840\u662f\u4e3b\u89d2\u751f\u547d,\u52300\u6b7b\u4ea1;\u84dd\u662f\u6280\u80fd\u503c,\u91ca\u653e\u6280\u80fd\u4f1a\u6d88\u8017\u6280\u80fd\u503c.",

				"\u57fa\u672c\u5c5e\u6027^\u5728\u5347\u7ea7\u4e4b\u540e\u4e3b\u89d2\u5404\u9879\u5c5e\u6027\u90fd\u4f1a\u589e\u52a0." };
		choiceLines = new String[] {
				"\u57fa\u672c\u64cd\u4f5c^\u6e38\u620f\u4e2d\u5de6\u8f6f\u952e\u5c5e\u6027/\u4efb\u52a1^\u53f3\u8f6f\u952e\u83dc\u5355",
				"\u57fa\u672c\u64cd\u4f5c^\u70b9\u4e3b\u89d2\u5de6\u4e0a\u89d2:\u540e\u8df3^\u70b9\u4e3b\u89d2\u4e0a\u65b9:\u4e0a\u8df3^\u70b9\u4e3b\u89d2\u53f3\u4e0a\u89d2:\u524d\u8df3",
				"\u57fa\u672c\u64cd\u4f5c^\u70b9\u4e3b\u89d2\u5de6\u65b9:\u5411\u540e\u8d70^\u70b9\u4e3b\u89d2:\u653b\u51fb/\u786e\u8ba4^\u70b9\u4e3b\u89d2\u53f3\u65b9:\u524d\u8fdb",
				"\u57fa\u672c\u64cd\u4f5c^\u70b9\u4e3b\u89d2\u4e0b\u65b9:\u62fe\u53d6^\u4f9d\u6b21\u6309\u786e\u8ba4\u952e,\u4e0b\u952e,\u4e0a\u952e,\u91ca\u653e'\u6280\u80fd'",
				"\u57fa\u672c\u64cd\u4f5c^\u5bfc\u822a\u952e:\u65b9\u5411\u548c\u653b\u51fb^\u53cc\u51fb\u4e3b\u89d2\u4e0a\u65b9:\u8fde\u8df3",
				"\u57fa\u672c\u5c5e\u6027^\u8840\u662f\u4e3b\u89d2\u751f\u547d,\u52300\u6b7b\u4ea1;\u84dd\u662f\u6280\u80fd\u503c,\u91ca\u653e\u6280\u80fd\u4f1a\u6d88\u8017\u6280\u80fd\u503c.",

				"\u57fa\u672c\u5c5e\u6027^\u5728\u5347\u7ea7\u4e4b\u540e\u4e3b\u89d2\u5404\u9879\u5c5e\u6027\u90fd\u4f1a\u589e\u52a0." };
		choiceCount = 0;
		bgX = 0;

		bgY = 0;

		bgType = 0;
		charDelay = 0;
		confirmMax = 2;
		fogOn = false;
		isInventoryOpen = false;
		inventoryCursor = 0;

		itemSubMax = 0;

		equipCursor = 0;
		attackStep = 5;
		fadeDir = 3;

		fadeDone2 = false;
		detailOpen2 = false;
		detailChoice = 0;
		dirKey = 0;
		menuIndex = 0;

		menuItems = new String[] { "继续游戏", "声音:关", "游戏帮助", "关于游戏", "回主菜单" };

		menuItemsSound = new String[] { "继续游戏", "声音:开", "游戏帮助", "关于游戏", "回主菜单" };

		pageIcon = null;
		dialogState = 0;
		connected = false;
		canRetreat = false;
		hpBarFill = 8;
		health = hpBarFill;
		bossPhase = -1;
		margin = 20;
		playerY = 66;

		isAttacking = false;
		textOffset2 = 0;

		itemNames = null;
		animFrame = 0;
		cursorX = 0;
		cursorY = 0;
		detailOpen = false;


		dirty = false;

		detailCursor = 0;

		messageQueue = new Vector();
		battleResult = 0;

		dialogOptions = new String[][] { { "" }, { "" },
				{ "对话", "任务", "进入死亡森林", "取消" },
				{ "对话", "任务", "恢复", "保存", "取消" }, { "" },
				{ "对话", "任务", "强化", "取消" }, { "" }, { "交易", "取消" },
				{ "对话", "进入死亡森林", "取消" },
				{ "对话", "恢复", "保存", "取消" }, { "" },
				{ "对话", "强化", "取消" } };

		dialogPending = false;
		chargeLevel = 0;
		cityId = 70;

		cameraY = 0;
		gameEnded = false;
		longPressTime = 340;
		coinCount = 0;
		hasPending = false;
		combo = new boolean[3];
		comboTimer = 0;
		cleared = new boolean[20];

		canSave = false;
		difficulty = 0;
		lastDifficulty = 0;

		palette = new byte[] { 6, 4, 2, 3, 1, 5, 0, 7, 9, 11, 10, 8 };



		skillNames = new String[] { "拾取宝物", "背包已满", "未习得技能", "未获得新武器",
				"提示：武器耐久过低，请回程修理或更换武器。", "武器耐久过低，请回程修理或更换武器。" };

		itemDescs = new String[] { "按5键攻击", "依次按5键8键2键放必杀", "按4键向左移动",
				"按6键向右移动", "系统提示:一直向前走", "按3键前大跳", "按1键后大跳", "系统:挥刀,以示神威",
				"按2键上跳", "按0键使用技能", "按7键使用技能", "按9键使用技能", "按*键换武器",
				"按#键快捷键", "按8键拾取", "连续跳拾取树上的宝箱", "任务提示:到祈星礼拜堂探望爱人", "保存完毕",
				"删除完毕", "提示：在快捷栏中使用#键可以直接使用这些药品。", "保存完毕", "删除完毕" };
		
        mainHints = new String[]{
			"\u70B9\u4E3B\u89D2\u653B\u51FB",
			"\u4F9D\u6B21\u6309\u786E\u8BA4\u952E\u4E0B\u952E\u4E0A\u952E\u653E\u5FC5\u6740",
			"\u70B9\u4E3B\u89D2\u5DE6\u65B9\u5DE6\u79FB\u52A8",
			"\u70B9\u4E3B\u89D2\u53F3\u65B9\u53F3\u79FB\u52A8",
			"\u7CFB\u7EDF\u63D0\u793A:\u4E00\u76F4\u5411\u524D\u8D70",
			"\u70B9\u4E3B\u89D2\u53F3\u4E0A\u65B9\u524D\u5927\u8DF3",
			"\u70B9\u4E3B\u89D2\u5DE6\u4E0A\u65B9\u540E\u5927\u8DF3",
			"\u7CFB\u7EDF:\u6325\u5200,\u4EE5\u793A\u795E\u5A01",
			"\u70B9\u4E3B\u89D2\u4E0A\u65B9\u4E0A\u8DF3",
			"\u63090\u952E\u4F7F\u7528\u6280\u80FD",
			"\u63097\u952E\u4F7F\u7528\u6280\u80FD",
			"\u63099\u952E\u4F7F\u7528\u6280\u80FD",
			"\u6309*\u952E\u6362\u6B66\u5668",
			"\u6309#\u952E\u5FEB\u6377\u952E",
			"\u63098\u952E\u62FE\u53D6",
			"\u8FDE\u7EED\u8DF3\u62FE\u53D6\u6811\u4E0A\u7684\u5B9D\u7BB1",
			"\u4EFB\u52A1\u63D0\u793A:\u5230\u7948\u661F\u793C\u62DC\u5802\u63A2\u671B\u7231\u4EBA",
			"\u4FDD\u5B58\u5B8C\u6BD5",
			"\u5220\u9664\u5B8C\u6BD5",
			"\u63D0\u793A\uff1a\u5728\u5FEB\u6377\u680F\u4E2D\u4F7F\u7528#\u952E\u53EF\u4EE5\u76F4\u63A5\u4F7F\u7528\u8FD9\u4E9B\u836F\u54C1\u3002",
			"\u4FDD\u5B58\u5B8C\u6BD5",
			"\u5220\u9664\u5B8C\u6BD5"
        };

		choiceTable = new String[][] {
				{
						"\u7f57\u5947\u7ef4\u65af:\u8fd9\u5e2e\u8d3c\u4eba\u8dd1\u7684\u591f\u5feb\u7684,\u8981\u4e0d\u662f\u6211\u817f\u811a\u5229\u7d22,\u5f88\u96be\u8ffd\u4e0a\u4ed6\u4eec.",
						"\u6d77\u76d7\u5934\u76ee:\u7d2f\u6b7b\u6211\u4e86,\u90a3\u5bb6\u4f19\u8fd8\u6ca1\u7529\u6389,\u5982\u4f55\u662f\u597d\u554a!",
						"\u6d77\u76d7\u7532:\u6c14\u6b7b\u6211\u4e86,\u4ed6\u80fd\u5948\u6211\u4eec\u4f55,\u6211\u53bb\u4f1a\u4f1a\u4ed6.",
						"\u6d77\u76d7\u5934\u76ee:\u4ffa\u5bb6\u50bb\u599e\u8fd8\u5728\u7b49\u4ffa,\u4ffa\u5148\u8d70\u4e00\u6b65,\u4f60\u4eec\u65ad\u540e\u554a..\u65ad\u540e.",
						"\u6d77\u76d7\u7532:\u8fd8\u6709\u4e24\u4e0b\u5b50,\u521a\u624d\u4e0d\u7b97,\u518d\u6765.",
						"\u7f57\u5947\u7ef4\u65af:\u54c8\u54c8\u54c8,\u5c31\u51ed\u4f60?",
						"\u7f57\u5947\u7ef4\u65af:\u5149\u5929\u5316\u65e5\u4e4b\u4e0b,\u6562\u62a2\u8d70\u8bb8\u5927\u5a18\u7684\u59d1\u5a18,\u6d3b\u817b\u4e86,\u770b\u5200...",
						"\u6d77\u76d7\u4e59:\u54ce\u5440\u5440...\u4e0d\u5c31\u662f\u62a2\u8d70\u4e2a\u4e2b\u5934\u561b,\u81f3\u4e8e\u8fd9\u6837\u5417??.",
						"\u6d77\u76d7\u4e59:\u6211\u5bb6\u54e5\u54e5\u5982\u4eca\u4e43\u4e00\u65b9\u4e4b\u4e3b,\u8c01\u80fd\u505a\u4e0a\u5c71\u5be8\u592b\u4eba,\u90a3\u662f\u524d\u4e16\u4fee\u6765\u7684\u798f\u5206.",
						"\u6d77\u76d7\u4e59:,\u54ea\u6765\u7684\u6bdb\u5934\u5c0f\u5b50\u591a\u7ba1\u95f2\u4e8b,\u5144\u5f1f\u4eec,\u6740\u4e86\u4ed6...",
						"\u7f57\u5947\u7ef4\u65af:\u597d\u75bc\u554a,\u516b\u9762\u53d7\u654c,\u8fd9\u53ef\u5982\u4f55\u662f\u597d\u554a.",
						"\u7f57\u5947\u7ef4\u65af:\u4e0d\u884c,\u8fd9\u6837\u4e0b\u53bb\u6b7b\u8def\u4e00\u6761...",
						"\u7f57\u5947\u7ef4\u65af:\u54c8\u54c8,\u54c8\u54c8\u54c8,\u6ca1\u60f3\u5230\u60c5\u6025\u4e4b\u65f6\u6211\u5c45\u7136\u80fd\u609f\u51fa\u5982\u6b64\u5a01\u731b\u7684\u62db\u5f0f.",
						"\u7f57\u5947\u7ef4\u65af:\u50bb\u599e\u4e00\u5b9a\u60e8\u4e86,\u5fc5\u987b\u8d76\u5feb\u8ffd\u4e0a\u4ed6\u4eec",
						"\u7f57\u5947\u7ef4\u65af:\u54fc?\u540e\u9762\u597d\u50cf\u6709\u4eba.",
						"\u6d77\u76d7:\u542c\u8bf4\u5927\u54e5\u62a2\u4e86\u4e2a\u538b\u5be8\u592b\u4eba,\u90a3\u599e\u957f\u7684,\u90a3\u53eb\u4e00\u4e2a\u6c34\u7075.",
						"\u6d77\u76d7:\u5927\u54e5\u5e73\u65e5\u6ca1\u5c11\u6253\u9a82\u6211\u4eec,\u6211\u5df2\u7ecf\u5fcd\u65e0\u53ef\u5fcd\u4e86",
						"\u6d77\u76d7:\u4e00\u4e0d\u505a\u4e8c\u4e0d\u4f11,\u8d81\u614c\u4e71\u4e4b\u65f6,\u6211\u4eec\u628a\u90a3\u5c0f\u5a18\u4eec\u62a2\u8fc7\u6765...",
						"\u7f57\u5947\u7ef4\u65af:\u50bb\u599e\u662f\u8bb8\u5927\u5a18\u552f\u4e00\u7684\u4f9d\u9760,\u8fd9\u4e48\u591a\u5e74,\u591a\u4e8f\u50bb\u599e\u7167\u987e.",
						"\u7f57\u5947\u7ef4\u65af:\u4e0d\u80fd\u8ba9\u8fd9\u5e2e\u9f9f\u5b59\u5b50\u62a2\u53bb.",
						"\u7f57\u5947\u7ef4\u65af:\u5fc5\u987b\u6559\u8bad\u6559\u8bad\u4ed6\u4eec",
						"\u7f57\u5947\u7ef4\u65af:\u4f60\u4eec\u8fd9\u5e2e\u9f9f\u5b59\u5b50,\u600e\u4e48\u53ef\u4ee5\u6709\u8fd9\u6b79\u5fc3\u554a,\u96be\u9053\u4f60\u4eec\u90fd\u4e0d\u6015\u4f60\u4eec\u8001\u5a46\u5417,\u770b\u5200...",
						"\u6d77\u76d7:\u81ea\u4ece\u8ddf\u4e86\u90a3\u4e2a\u9b54\u5934\u5be8\u4e3b,\u505a\u4e86\u4e0d\u5c11\u4f24\u5929\u5bb3\u7406\u7684\u4e8b,\u54ea\u91cc\u53d6\u5f97\u4e0a\u5ab3\u5987\u554a",
						"\u6d77\u76d7:\u60ed\u6127\u554a\u60ed\u6127,\u6563\u4e86\u6563\u4e86.",
						"\u7f57\u5947\u7ef4\u65af:\u521a\u679c\u7684\u5bb6\u4f19\u4eec,\u5c45\u7136\u4e0d\u6015\u8001\u5a46.",
						"\u7f57\u5947\u7ef4\u65af:\u54ce\u5440!\u90a3\u5be8\u4e3b\u8dd1\u8fdc\u4e86,\u8ffd...",
						"\u7f57\u5947\u7ef4\u65af:\u5927\u534a\u90e8\u5206\u9646\u5730\u88ab\u6d77\u6c34\u6df9\u6ca1,\u6c11\u4e0d\u804a\u751f,\u4e0d\u5c11\u4eba\u505a\u4e86\u62e6\u8def\u62a2\u52ab\u7684\u52fe\u5f53.",
						"\u7f57\u5947\u7ef4\u65af:\u9b54\u5934\u5be8\u4e3b\u6b8b\u5bb3\u5fe0\u826f,\u6709\u671d\u4e00\u65e5,\u6211\u5b9a\u9001\u4ed6\u5f52\u5929.",
						"\u7f57\u5947\u7ef4\u65af:\u8d8a\u60f3\u8d8a\u6765\u6c14,\u4e3a\u4e86\u50bb\u599e,\u8c41\u51fa\u53bb\u4e86." }, {
						"\u7f57\u5947\u7ef4\u65af:\u563f\u563f,\u6b7b\u80d6\u5b50\u4f30\u8ba1\u662f\u7d2f\u574f\u4e86,\u53eb\u6765\u4e00\u5e2e\u5144\u5f1f\u5c31\u53ef\u4ee5\u4e86\u5417,\u6b63\u597d\u5582\u5582\u4ffa\u8fd9\u53cc\u5200.",
						"\u7f57\u5947\u7ef4\u65af:\u77a7\u4ed6\u4eec\u4e00\u4e2a\u4e2a\u90a3\u718a\u6837,\u5c0f\u809a\u5b50\u9f13\u9f13\u7684,\u60f3\u5fc5\u7f8e\u98df\u4e86\u5929\u4e0b\u6c61\u6c34\u554a.",
						"\u7f57\u5947\u7ef4\u65af:\u7b49\u5f85\u7ee7\u7eed" }, {
						"\u7f57\u5947\u7ef4\u65af:\u4e0d\u597d\u4e0d\u597d,\u8239\u5df2\u7ecf\u79bb\u5f00\u4e86,\u8fd9\u4e48\u624d\u80fd\u8fc7\u53bb\u5462\uff1f" }, {
						"\u7f57\u5947\u7ef4\u65af:\u4eba\u8fd8\u4e0d\u5c11\u554a,\u770b\u6765\u6211\u5f97\u5c0f\u5fc3\u4e86.",
						"\u6d77\u76d7:\u56f4\u4f4f,\u56f4\u4f4f,\u522b\u8ba9\u4ed6\u8dd1\u4e86.",
						"\u7f57\u5947\u7ef4\u65af:\u4e0d\u597d,\u4e2d\u8ba1\u4e86...",
						"\u7f57\u5947\u7ef4\u65af:\u9669\u4e9b\u4e22\u4e86\u6027\u547d,\u662f\u8c01\u53ec\u96c6\u6765\u8fd9\u4e9b\u4eba?",
						"\u7f57\u5947\u7ef4\u65af:\u4e0d\u51fa\u6240\u6599\u7684\u8bdd,\u6253\u52ab\u6d77\u9a6e\u5546\u961f\u90a3\u5e2e\u6d77\u76d7\u5c31\u5728\u9644\u8fd1." }, {
						"\u7f57\u5947\u7ef4\u65af\uff1a\u8dd1\u7684\u771f\u5feb,\u5feb\u628a\u751f\u547d\u7ed3\u6676\u4ea4\u51fa\u6765.",
						"\u6d77\u76d7\u5934\u76ee\uff1a\u751f\u547d\u7ed3\u6676\u5df2\u7ecf\u4ea4\u7ed9\u56fd\u738b\u4e86,\u4f60\u4f11\u60f3\u62ff\u5230.",
						"\u7f57\u5947\u7ef4\u65af\uff1a\u56fd\u738b?,\u8fd9\u5230\u5e95\u662f\u600e\u4e48\u56de\u4e8b?\u8fd8\u6709\u8def\u4e0a\u906d\u9047\u7684\u57cb\u4f0f,\u4f24\u8111\u7b4b.",
						"\u6d77\u76d7\u5934\u76ee: \u91d1\u8272\u5de6\u773c\u94f6\u84dd\u957f\u53d1,\u4f60\u662f\u2026\u4f60\u662f\u5b9d\u85cf\u730e\u4eba\u2018\u7f57\u5947\u7ef4\u65af\u2019.",
						"\u7f57\u5947\u7ef4\u65af\uff1a\u54c8~\u6ca1\u60f3\u5230\u5728\u8fd9\u79cd\u7a77\u4e61\u50fb\u58e4\u5c45\u7136\u6709\u4eba\u8ba4\u7684\u6211\u3002",
						"\u6d77\u76d7\u5934\u76ee\uff1a\u7b49\u7b49,\u522b\u8fc7\u6765,\u6211\u7ed9\u4f60\u4e24\u6761\u8239\u548c\u4e00\u7bb1\u73e0\u5b9d,\u653e\u8fc7\u6211\u4eec.",
						"\u7f57\u5947\u7ef4\u65af\uff1a\u90a3\u4e2a~\u6211\u6740\u5149\u4f60\u4eec\u53ef\u4ee5\u62ff\u5230\u4e09\u6761\u8239\u548c\u6240\u6709\u8d22\u5b9d,",
						"\u7f57\u5947\u7ef4\u65af:,\u8fd8\u6709\u4f60\u4eec\u7684\u4eba\u5934\u53ef\u4ee5\u62ff\u53bb\u6362\u8d4f\u91d1~",
						"\u6d77\u76d7\u5934\u76ee:\u4f60~\u4f60,\u5c0f\u7684\u4eec\u8ddf\u4ed6\u62fc\u4e86.",
						"\u6d77\u76d7\u5934\u76ee:\u597d\u5389\u5bb3\u7684\u53cc\u5200,\u6765\u65e5\u518d\u6218.",
						"\u7f57\u5947\u7ef4\u65af:\u54ce\u5440\u5440~,\u641e\u7684\u6211\u8c61\u574f\u4eba\u4f3c\u7684.",
						"\u7f57\u5947\u7ef4\u65af:\u603b\u6709\u4e00\u5929\u6211\u4f1a\u4eb2\u624b\u5bb0\u4e86\u4f60.",
						"\u5c11\u5973:\u545c~~\u545c~~", "\u7f57\u5947\u7ef4\u65af:\u8c01?",
						"\u5c11\u5973:\u8bf7\u4e0d\u8981\u6740\u6211." }, {
						"\u7f57\u5947\u7ef4\u65af\uff1a\u5341\u5b57\u519b\u56e2\u65e0\u6bd4\u5bfb\u5e38\uff0c\u8981\u591a\u52a0\u5c0f\u5fc3\u3002" }, {
						"\u7f57\u5947\u7ef4\u65af\uff1a\u54c8\u54c8\u54c8\uff0c\u4f60\u5c31\u662f\u65fa\u8fbe\u6000\u65af\u5417\uff01",
						"\u7f57\u5947\u7ef4\u65af\uff1a\u600e\u4e48\u628a\u8eab\u4f53\u85cf\u5728\u76d4\u7532\u91cc\uff0c\u96be\u9053\u662f\u6015\u6211\uff1f",
						"\u65fa\u8fbe\u6000\u65af\uff1a\u8001\u56fd\u738b\u548c\u83f2\u96c5\u7684\u54e5\u54e5\u90fd\u6b7b\u4e86\uff0c\u6211\u662f\u5f53\u4eca\u56fd\u738b\uff0c\u4f60\u600e\u4e48\u4e0d\u4e0b\u8dea\uff1f",
						"\u7f57\u5947\u7ef4\u65af\uff1a\u7b11\u8bdd\uff0c\u6211\u8981\u4eb2\u624b\u5bb0\u4e86\u4f60\u8fd9\u8c0b\u6743\u7a9c\u4f4d\u3001\u65e0\u6076\u4e0d\u505a\u7684\u5bb6\u4f19\u3002",
						"\u65fa\u8fbe\u6000\u65af\uff1a\u54c8\u54c8\uff0c\u54ea\u6765\u7684\u6bdb\u5934\u5c0f\u5b50\u7adf\u5982\u6b64\u81ea\u4e0d\u91cf\u529b\uff0c\u770b\u62db\u3002" }, {
						"\u5929\u4f7f", "\u5929\u4f7f", "\u5546\u4eba\u970d\u59c6", "\u5546\u4eba\u970d\u59c6",
						"\u5546\u4eba\u970d\u59c6",
						"\u7279\u9c81\u5c3c\u514b\uff1a\u6b22\u8fce\u56de\u6765\uff01\u83f2\u7279\u5e1d\u56fd\u7684\u82f1\u96c4\u3002",
						"\u7279\u9c81\u5c3c\u514b\uff1a\u65fa\u8fbe\u6000\u65af\u7ee7\u627f\u4e86\u738b\u4f4d\uff01",
						"\u7279\u9c81\u5c3c\u514b\uff1a\u6d77\u76d7\u52ab\u6301\u4e86\u5546\u8239\uff0c\u5546\u4eba\u4e0d\u89c1\u4e86\u8e2a\u5f71\uff01",
						"\u7279\u9c81\u5c3c\u514b\uff1a\u6211\u5c06\u6c38\u8fdc\u5b88\u62a4\u7740\u83f2\u7279\u5e1d\u56fd\u3002",
						"\u7279\u9c81\u5c3c\u514b\uff1a\u4e00\u7fa4\u7a7f\u7070\u8272\u94e0\u7532\u7684\u4eba\u63a5\u7ba1\u4e86\u7687\u57ce\u8fd1\u536b\u519b\u3002",
						"\u83f2\u96c5\uff1a\u6211\u53eb\u83f2\u96c5\uff0c\u662f\u83f2\u7279\u5e1d\u56fd\u7684\u516c\u4e3b\u3002",
						"\u83f2\u96c5\uff1a\u6211\u7684\u5bb6\u4eba\u906d\u5230\u8feb\u5bb3\uff0c\u54e5\u54e5\u548c\u7236\u7687\u90fd\u6b7b\u4e86\u3002",
						"\u9732\u838e\u516c\u4e3b", "\u9732\u838e\u516c\u4e3b", "\u9732\u838e\u516c\u4e3b",
						"\u6c99\u62c9\u5fb7\uff1a\u4f1f\u5927\u7684\u730e\u4eba\u5fc5\u987b\u62e5\u6709\u5f3a\u5927\u7684\u6b66\u5668\uff01",
						"\u6c99\u62c9\u5fb7\uff1a\u4f60\u7684\u6b66\u5668\u662f\u600e\u4e48\u2026\u2026\u641e\u7684\u2026\u2026\uff1f",
						"\u7cfb\u7edf\uff1a\u6bcf\u4e2a\u5173\u5361\u7684\u5c3d\u5934\u90fd\u901a\u5f80\u5b9d\u85cf\u6d77\u6e7e\u3002",
						"\u7cfb\u7edf:\u53f9\u53f7\u662f\u63a5\u4efb\u52a1\u7684\u6807\u5fd7\uff0c\u95ee\u53f7\u662f\u4ea4\u4efb\u52a1\u7684\u6807\u5fd7\u3002",
						"\u5546\u4eba\u970d\u59c6:", "\u9732\u838e\u516c\u4e3b" }, {}, {},
				{ "\u7f57\u5947\u7ef4\u65af:\u600e\u4e48\u4f1a\u662f\u4f60\uff1f",
						"\u6d77\u76d7\u5934\u76ee\uff1a\u4f60\u6765\u7684\u592a\u8fdf\u4e86\u54c8\u54c8\uff0c\u770b\u62db\u2026\u2026" },
				{}, {}, {},
				{ "\u6cf0\u59ae\u4e1d:\u4e00\u5207\u7ec8\u4e8e\u7ed3\u675f\u4e86" } };
		

		tileMap = new short[][] {
				{ 1, 3, 10, 0, 20, -1, 0, 0, 0, 0, -1, 0, 0, 0, 0, -1, 0, 0,
						0, 0 },
				{ 2, 3, 12, 0, 20, 0, -1, 15, -1, 20 },
				{ 3, 3, 10, 0, 20, 1, -1, 13, -1, 20 },
				{ 4, 3, 12, 0, 20, 2, -1, 11, -1, 20 },
				{ 7, 3, 10, 0, 20, 3, -1, 12, -1, 20 },
				{ 6, 3, 17, 0, 20, 4, -1, 11, -1, 20 },
				{ 7, 3, 10, 150, 20, 5, -1, 10, -1, 20 },
				{ 8, 3, 14, 0, 10, 9, 3, 14, 0, 10, 10, 3, 14, 0, 10, 12, 3,
						10, 0, 10, 13, 3, 10, 0, 10, 14, 3, 10, 0, 10, 11, 10,
						6, 0, 0, 5, 3, 17, 0, 20, 7, 29, 5, 400, 20 },
				{ 7, 4, 15, 0, 256, 7, 29, 5, 400, 20 },
				{ 7, 4, 15, 0, 256, 7, 29, 5, 400, 20 },
				{ 7, 4, 15, 0, 256, 7, 29, 5, 400, 20 },
				{ 7, 4, 15, 0, 60, 7, 29, 5, 400, 20 },
				{ 7, 4, 15, 0, 256, 7, 29, 5, 400, 20 },
				{ 7, 4, 15, 0, 256, 7, 29, 5, 400, 20 },
				{ 7, 4, 15, 0, 256, 7, 29, 5, 400, 20 } };
				

		hitBoxes = new int[][] { { 0, 288, 32, 32, 208, 288, 32, 32 },
				{ 45, 285, 50, 18, 145, 285, 50, 18, 95, 285, 50, 18 },
				{ 45, 180, 32, 32, 160, 180, 32, 32 },
				{ 70, 114, 100, 35, 70, 161, 100, 35, 70, 208, 100, 35, 0,
						288, 32, 32, 208, 288, 32, 32 },
				{ 94, 236, 20, 20, 124, 236, 20, 20, 190, 236, 25, 20 },
				{ 185, 235, 30, 20 }, { 0, 288, 32, 32, 208, 288, 32, 32 },
				{ 0, 288, 32, 32, 208, 288, 32, 32 }, {},
				{ 10, 10, 220, 300 },
				{ 25, 288, 32, 32, 183, 288, 32, 32, -1, -1, -1, -1, -1, -1,
						-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
						-1 },
				{ -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
						-1, -1, -1, -1, -1, 207, 302, 33, 18 },
				{ 95, 120, 50, 16, 95, 136, 50, 16, 95, 152, 50, 16, 95, 168,
						50, 16, 95, 184, 50, 16 }, { 10, 250, 220, 50 },
				{ 50, 132, 140, 38 },
				{ 40, 76, 158, 50, 40, 139, 158, 50, 40, 202, 158, 50, 185,
						251, 20, 20 },
				{ -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
						-1, -1, -1, -1, -1, 208, 288, 32, 32 } };
		this.midlet = midlet;
		setFullScreenMode(true);
		// Screen size is fixed at 240x320
		switch (10) {
			case 10:
				screenWidth = 240;
				screenHeight = 320;
				break;
			default:
				break;
		}
		SpriteSet.pushClip(0, 0, screenWidth, screenHeight);

		start();
		loadResources();

		currentLevel = STATE_INIT;
		setState((byte) 10);
	}

    public static void handleKeyAction(final byte action) {
        switch (action) {
            case 0:
                TextRenderer.applySetting((byte)9, false);
                break;
            case 80:
                break;
            default:
                if (TextRenderer.currentTrack != -1) {
                    TextRenderer.stop((int)TextRenderer.currentTrack);
                }
                break;
            case 20:
                TextRenderer.applySetting((byte)0, true);
                break;
            case 100:
                TextRenderer.applySetting((byte)8, true);
                break;
            case 30:
                if (GameScreen.board.mapId <= 3) {
                    TextRenderer.applySetting((byte)1, true);
                    break;
                }
                if (GameScreen.board.mapId == 4) {
                    TextRenderer.applySetting((byte)2, true);
                    break;
                }
                if (GameScreen.board.mapId == 5 || GameScreen.board.mapId == 6) {
                    TextRenderer.applySetting((byte)3, true);
                    break;
                }
                if (GameScreen.board.mapId == 7) {
                    TextRenderer.applySetting((byte)4, true);
                    break;
                }
                if (GameScreen.board.mapId == 8 || GameScreen.board.mapId == 9 || GameScreen.board.mapId == 10) {
                    TextRenderer.applySetting((byte)5, true);
                    break;
                }
                if (GameScreen.board.mapId == 11) {
                    TextRenderer.applySetting((byte)6, true);
                    break;
                }
                if (GameScreen.board.mapId == 12 || GameScreen.board.mapId == 13 || GameScreen.board.mapId == 14) {
                    TextRenderer.applySetting((byte)7, true);
                    break;
                }
                break;
        }
    }

    public static void initFont() {
        GameScreen.font = Font.getFont(32, 0, 8);
        GameScreen.graphics.setFont(GameScreen.font);
        GameScreen.charWidth = (byte)GameScreen.font.charWidth('\u4eba');
        GameScreen.lineHeight = GameScreen.graphics.getFont().getHeight();
    }
    
    public void start() {
        (this.gameThread = new Thread(this)).start();
    }
    
    public void loadResources() {
        this.loadSys(this.gameState);
        this.gameState.openResource("/Menu");
        (this.loadingScreen = new SpriteSet(this.gameState, 16)).setImage(this.gameState.readImage(22));
        this.gameState.close();
        this.loadEffects(this.gameState);
        try {
            this.frames = new Image[12];
            this.frames[0] = Image.createImage("/logo/000.png");
            this.frames[1] = Image.createImage("/logo/001.png");
            this.frames[2] = Image.createImage("/logo/002.png");
            this.frames[3] = Image.createImage("/logo/003.png");
            this.frames[4] = Image.createImage("/logo/004.png");
            this.frames[5] = Image.createImage("/logo/005.png");
            this.frames[6] = Image.createImage("/logo/006.png");
            this.frames[7] = Image.createImage("/logo/007.png");
            this.frames[8] = Image.createImage("/logo/008.png");
            this.frames[9] = Image.createImage("/logo/soundAsk.png");
            this.gameState.openResource("/Menu");
            this.frames[10] = Image.createImage("/gameName.png");
            this.frames[11] = this.gameState.readImage(8);
            this.gameState.close();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
    public void paint(final Graphics g) {
        if (this.exitRequested) {
            if (consumeKey(GameScreen.keyFire)) {
                this.exitRequested = false;
                handleKeyAction(GameScreen.frameCounter2);
            }
            GameScreen.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            GameScreen.graphics.setColor(0);
            GameScreen.graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            GameScreen.graphics.setColor(16777215);
            GameScreen.graphics.drawString("按5键继续", GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 33);
            return;
        }
        if (!GameScreen.initialized) {
            GameScreen.graphics = g;
            initFont();
            GameScreen.initialized = true;
        }
        else {
            GameScreen.graphics.setFont(GameScreen.font);
        }
        switch (GameScreen.frameCounter2) {
            case 0:
                this.drawIntro();
                this.drawEmpty();
                break;
            case 10:
                this.drawMainMenu();
                this.handleIntroInput();
                break;
            case 20:
                this.drawMenuArrows();
                if (this.listOpen) {
                    this.drawRewardPanel(this.canExit);
                }
                if (GameScreen.paintedFlag || GameScreen.eventFlag) {
                    this.drawTip();
                }
                if (GameScreen.eventFlag) {
                    this.updateTip();
                    break;
                }
                if (this.listOpen) {
                    this.handleRewardKeys(this.canExit);
                    break;
                }
                this.handleMenuInput();
                break;
            case 21:
                this.drawHelpPage();
                this.handleHelpInput();
                break;
            case 22:
                this.drawAbout();
                this.handleAboutInput();
                break;
            case 23:
                this.drawExitPrompt();
                this.openWebsite();
                break;
            case 30:
                this.paintGame();
                this.updateState();
                break;
            case 31:
                this.handleSplashInput();
                this.drawExitPrompt2();
                break;
            case 32:
                this.handleDialogInput();
                this.drawDialog2();
                break;
            case 50:
                this.drawStoryText();
                this.handleBackInput();
                break;
            case 70:
                if (!TextRenderer.ready) {
                    this.drawProgressBar();
                    this.loadStep();
                    break;
                }
                break;
            case 80:
                this.drawConfirmBox();
                this.handleMainMenuInput();
                break;
            case 90:
                this.drawScreen();
                if (GameScreen.paintedFlag || GameScreen.eventFlag) {
                    this.drawTip();
                }
                if (GameScreen.eventFlag) {
                    this.updateTip();
                    if (!GameScreen.eventFlag) GameScreen.currentValue = GameScreen.KEY_NUM_9;
                    break;
                }
                this.handleInput2();
                break;
            case 100:
                this.renderIntro();
                this.handleKeyRepeat();
                break;
        }
        TextRenderer.paint(GameScreen.graphics);
    }
    
    public void run() {
        while (GameScreen.running) {
            final long startTime = System.currentTimeMillis();
            if (TextRenderer.ready) {
                if (TextRenderer.frameIndex >= 12) {
                    setInputEnabled(true);
                }
                else {
                    setInputEnabled(false);
                }
            }
            if (GameScreen.frameCounter < 10000) {
                GameScreen.frameCounter++;
            }
            else {
                GameScreen.frameCounter = 0;
            }
            this.repaint();
            final long delta = System.currentTimeMillis() - startTime;
            try {
                if (delta < GameScreen.frameDelay) {
                    Thread.sleep(GameScreen.frameDelay - delta);
                }
            }
            catch (Exception ex) {}
        }
        this.midlet.exitGame();
    }
    
    public static void setInputEnabled(final boolean enabled) {
        if (enabled) {
            GameScreen.inputEnabled = enabled;
        }
        else {
            GameScreen.inputEnabled = enabled;
            GameScreen.currentValue =  GameScreen.KEY_NUM_9;
        }
    }
    
    private void mapKey(final int keyCode) {
        if (keyCode == GameScreen.keySoftLeft || keyCode == GameScreen.keySoftRight) {
            GameScreen.currentValue = (byte)keyCode;
            return;
        }
        final int action = this.getGameAction(keyCode);
        if (action == 1 || action == 2 || action == 5 || action == 6 || action == 8) {
            GameScreen.currentValue = (byte)action;
            return;
        }
        GameScreen.currentValue = (byte)keyCode;
    }
    
    protected void keyPressed(final int keyCode) {
        if (!GameScreen.inputEnabled) {
            return;
        }
        this.mapKey(keyCode);
    }
    
    protected void keyReleased(final int keyCode) {
        if (!GameScreen.inputEnabled) {
            return;
        }
        GameScreen.currentValue =  GameScreen.KEY_NUM_9;
    }
    
    protected void keyRepeated(final int keyCode) {
        if (!GameScreen.inputEnabled) {}
    }
    
    protected void pointerPressed(final int x, final int y) {
        if (!GameScreen.inputEnabled) {
        }
    }
    
    protected void pointerReleased(final int x, final int y) {
        if (!GameScreen.inputEnabled) {
            return;
        }
        GameScreen.currentValue =  GameScreen.KEY_NUM_9;
    }
    
    protected void pointerDragged(final int x, final int y) {
    }
    
    public void drawIntro() {
        animFrame2++;
        GameScreen.graphics.setColor(0);
        GameScreen.graphics.fillRect(0,0,screenWidth,screenHeight);
        GameScreen.graphics.clipRect(0,0,screenWidth+1,screenHeight+1);
        GameScreen.graphics.drawImage(frames[0] , screenWidth >> 1 , screenHeight >> 1 , 3);
        int frame1 =6, frame2=1,frame3=2,offset1=0,offset2=0,offset3=0;
        if (animFrame2 > 10)
        {
            frame1 = animFrame2 % 3 + 3;
        }
        if (animFrame2 > 13)
        {
            if (frame1 == 5) frame2 = 3;
            else frame2 = frame1 + 1;
        }
        if (animFrame2 > 15)
        {
            if (frame2 == 5) frame3 = 3;
            else frame3 = frame2 + 1;
        }
        if (animFrame2 > 32)
        {
            frame2 = 6;
        }
        if (animFrame2 > 40)
        {
            frame1 = 7;
        }
        if (animFrame2 > 45)
        {
            frame3 = 8;
        }
        if (animFrame2 > 55)
        {
            GameScreen.setState((byte)70);
            animFrame2 = 0;
        }
        GameScreen.graphics.drawImage(frames[frame1], (screenWidth >> 1)-53, (screenHeight >> 1) + offset1, 3);
        GameScreen.graphics.drawImage(frames[frame2], (screenWidth >> 1) - 1, (screenHeight >> 1) + offset2, 3);
        GameScreen.graphics.drawImage(frames[frame3], (screenWidth >> 1) + 51, (screenHeight >> 1) + offset3, 3);
    }
    
    public void drawEmpty() {
    }
    
    public void drawMainMenu() {
        GameScreen.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.graphics.setColor(0);
        GameScreen.graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.graphics.drawImage(this.frames[9], 0, GameScreen.screenHeight, 36);
        GameScreen.graphics.drawImage(this.frames[11], GameScreen.screenWidth >> 1, 40, 17);
        GameScreen.graphics.drawRegion(this.frames[10], 0, 0, this.frames[10].getWidth(), this.frames[10].getHeight(), 0, GameScreen.screenWidth >> 1, 110, 17);
        GameScreen.graphics.drawImage(this.frames[6], GameScreen.screenWidth >> 1, GameScreen.screenHeight - this.frames[9].getHeight(), 33);
    }
    
    public void handleIntroInput() {
        if (consumeKey(GameScreen.keySoftLeft)) {
            TextRenderer.soundOn = true;
            setState((byte)0);
        }
        else if (consumeKey(GameScreen.keySoftRight)) {
            TextRenderer.soundOn = false;
            setState((byte)0);
        }
    }
    
    public void drawMoreIcon() {
        if (this.backImage == null) {
            try {
                this.backImage = Image.createImage("/more.png");
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        final byte frameCount = (byte)this.buttonNo.frameIndices[0].length;
        this.buttonNo.paintFrame(GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 0, this.animTick % frameCount, 0, GameScreen.graphics);
        GameScreen.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.graphics.drawImage(this.buttonIcon, GameScreen.screenWidth >> 1, GameScreen.screenHeight - 60, 33);
        this.buttonNo.paintFrame(GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 1, 0, 0, GameScreen.graphics);
        this.buttonNo.paintFrame(GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 2, 0, 0, GameScreen.graphics);
        if (this.hudRow == 3 && TextRenderer.soundOn) {
            this.buttonNo.paintFrame(GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 12, 0, 0, GameScreen.graphics);
        }
        else if (this.hudRow == 2) {
            GameScreen.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            GameScreen.graphics.drawImage(this.backImage, GameScreen.screenWidth >> 1, GameScreen.screenHeight - 21, 33);
        }
        else {
            this.buttonNo.paintFrame(GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 5 + this.hudRow, 0, 0, GameScreen.graphics);
        }
    }
        
    public void drawMenuArrows() {
        this.drawMoreIcon();
        if (this.arrowUpActive) {
            final byte anim = 3;
            this.buttonNo.paintFrame(GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, anim, this.arrowUpTicks, 0, GameScreen.graphics);
            if (++this.arrowUpTicks >= this.buttonNo.frameIndices[anim].length) {
                this.arrowUpTicks = 0;
                this.arrowUpActive = false;
            }
        }
        if (this.arrowDownActive) {
            final byte anim = 4;
            this.buttonNo.paintFrame(GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, anim, this.arrowDownTicks, 0, GameScreen.graphics);
            if (++this.arrowDownTicks >= this.buttonNo.frameIndices[anim].length) {
                this.arrowDownTicks = 0;
                this.arrowDownActive = false;
            }
        }
    }
    
    private void resetFlags() {
        GameScreen.fireballKills = 0;
        GameScreen.cheatLevel = 0;
        GameScreen.activePanel = 0;
    }
    
    public void handleMenuInput() {
        byte lastItem = 6;
        ++this.animTick;
        if (consumeKey(GameScreen.keyLeft2)) {
            if (this.hudRow <= 0) {
                this.hudRow = lastItem;
            }
            else {
                --this.hudRow;
            }
            this.arrowUpActive = true;
            this.arrowUpTicks = 0;
        }
        else if (consumeKey(GameScreen.keyRight2)) {
            if (this.hudRow >= lastItem) {
                this.hudRow = 0;
            }
            else {
                ++this.hudRow;
            }
            this.arrowDownActive = true;
            this.arrowDownTicks = 0;
        }
        else if (consumeKey(GameScreen.keyFire)) {
            switch (this.hudRow) {
                default:
                    break;
                case 0:
                    showTip((byte)1, (byte)53, "是否确定开始新的游戏？");
                    break;
                case 1:
                    this.openDialog(false);
                    break;
                case 2:
                    GameScreen.lastKey = 20;
                    setState((byte)23);
                    break;
                case 3:
                    TextRenderer.soundOn = !TextRenderer.soundOn;
                    TextRenderer.applySetting(TextRenderer.currentTrack, true);
                    break;
                case 4:
                    this.helpPage = 0;
                    GameScreen.lastKey = 20;
                    setState((byte)21);
                    break;
                case 5:
                    GameScreen.lastKey = 20;
                    setState((byte)22);
                    break;
                case 6:
                    GameScreen.lastKey = 20;
                    setState((byte)32);
                    break;
            }
        }
    }
    
    public void drawExitPrompt() {
        GameScreen.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.graphics.setColor(0);
        GameScreen.graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.graphics.setColor(16777215);
        GameScreen.graphics.drawString("连接网络", GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 33);
        GameScreen.graphics.drawString("并退出游戏?", GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 17);
        GameScreen.graphics.drawString("是", 4, GameScreen.screenHeight - 4, 36);
        GameScreen.graphics.drawString("否", GameScreen.screenWidth - 4, GameScreen.screenHeight - 4, 40);
    }
    
    public void openWebsite() {
        if (!consumeKey(GameScreen.keySoftLeft)) {
            if (consumeKey(GameScreen.keySoftRight)) {
                setState(GameScreen.lastKey);
            }
            return;
        }
        TextRenderer.stop((int)TextRenderer.currentTrack);
        GameScreen.running = false;
        try {
            this.midlet.platformRequest("http://portal.example/more");
        }
        catch (ConnectionNotFoundException ex) {
            ex.printStackTrace();
            System.out.println("连接网络失败");
        }
        this.midlet.exitGame();
    }
    
    public void drawHelpPage() {
        if (GameScreen.lastKey == 20) {
            this.drawMoreIcon();
        }
        this.drawDialog(20, 20, GameScreen.screenWidth - 40, GameScreen.screenHeight - 80, (byte)2);
        GameScreen.graphics.setColor(0);
        final int pageNumber = this.helpPage + 1;
        String label = "<< " + pageNumber + " >>";
        if (this.helpPage == 0) {
            label = "     " + pageNumber + " >>";
        }
        else if (this.helpPage == this.helpTexts.length - 1) {
            label = "<< " + pageNumber + "     ";
        }
        GameScreen.graphics.drawString(label, 20 + (GameScreen.screenWidth - 40) / 2, 20 + (GameScreen.screenHeight - 80) - 6, 33);
        final int halfWidth = 80;
        final int halfHeight = 110;
        GameScreen.graphics.setClip(GameScreen.screenWidth / 2 - halfWidth, GameScreen.screenHeight / 2 - halfHeight, 2 * halfWidth, 2 * halfHeight);
        TextRenderer.drawWrappedText(0, this.helpTexts[this.helpPage], (short)(2 * halfWidth), (short)(GameScreen.screenWidth / 2 - halfWidth), (short)(GameScreen.screenHeight / 2 - halfHeight), (short)(halfWidth / 2 - GameScreen.charWidth), GameScreen.graphics, GameScreen.font);
    }
    
    public void handleHelpInput() {
        if (consumeKey(GameScreen.keyLeft2)) {
            if (this.helpPage > 0) {
                --this.helpPage;
            }
        }
        else if (consumeKey(GameScreen.keyRight2)) {
            if (this.helpPage < this.helpTexts.length - 1) {
                ++this.helpPage;
            }
        }
        else if (consumeKey(GameScreen.keySoftRight)) {
            this.helpPage = 0;
            setState(GameScreen.lastKey);
        }
    }
    
    public void drawAbout() {
        final String[] lines = {"代理发行商：", "星河互娱", "", "开发商：云帆工作室", "", "版本：1.0 ", "", "客服电话：", "4000000000", "", "客服邮箱：", "support@publisher.example", "", "云帆工作室为海盗王死亡之路的软件著作权人,云帆工作室授权星河互娱在中国大陆从事本游戏的商业运营,星河互娱同时负责处理本游戏运营的相关客户服务及技术支持."};
        if (GameScreen.lastKey == 20) {
            this.drawMoreIcon();
        }
        this.drawDialog(20, 20, GameScreen.screenWidth - 40, GameScreen.screenHeight - 80, (byte)2);
        final int textWidth = GameScreen.screenWidth - 60;
        final int boxHeight = GameScreen.screenHeight - 100;
        final int baseHeight = lines.length * GameScreen.lineHeight;
        final int charsPerLine = textWidth / GameScreen.charWidth;
        final String lastLine = lines[lines.length - 1];
        // the last entry wraps over several lines, so its extra height is added
        final int totalHeight = baseHeight + lastLine.length() / charsPerLine * GameScreen.lineHeight;
        final int viewHeight = GameScreen.screenHeight - 140;
        GameScreen.graphics.setClip(30, 50, textWidth, viewHeight);
        if (this.choiceCount > totalHeight + viewHeight) {
            this.choiceCount = 0;
        }
        else {
            ++this.choiceCount;
        }
        for (int i = 0; i < lines.length; ++i) {
            TextRenderer.drawWrappedText(0, lines[i], (short)textWidth, (short)(GameScreen.screenWidth / 2 - textWidth / 2), (short)(GameScreen.screenHeight / 2 - boxHeight / 2 + i * GameScreen.lineHeight - this.choiceCount + viewHeight), (short)0, GameScreen.graphics, GameScreen.font);
        }
    }
    
    public void handleAboutInput() {
        if (consumeKey(GameScreen.keyLeft2)) {}
        else if (consumeKey(GameScreen.keyRight2)) {}
        else if (consumeKey(GameScreen.keySoftRight)) {
            this.choiceCount = 0;
            setState(GameScreen.lastKey);
        }
    }
    
    public void loadMenuIcons() {
        this.gameState.openResource("/Menu");
        this.aboutIcon = this.gameState.readImage(7);
        this.bgImage = this.gameState.readImage(8);
        this.gameState.close();
    }
    
    public void resetGame() {
        TextRenderer.ready = true;
        TextRenderer.frameIndex = 0;
        this.aboutIcon = null;
        this.bgImage = null;
        this.bgX = 0;
        this.bgType = 0;
    }
    

  public void renderIntro() {
    TextRenderer.fillPanel(0, 0xffffff, 0, 0, screenWidth, screenHeight, graphics);

    String storyText[] = {
      "\u897f\u51433013\u5e74\uff0c\u4e24\u6781\u7ffb\u8f6c\u4ee5\u540e\u5730\u740390%\u7684\u9646\u5730\u88ab\u6d77\u6d0b\u6df9\u6ca1\uff0c\u6587\u660e\u5012\u9000\uff0c\u5e78\u5b58\u7684\u4eba\u4eec\u5728\u4ec5\u5b58\u7684\u9646\u5730\u4e0a\u5efa\u7acb\u65b0\u7684\u5bb6\u56ed\uff0c\u5e78\u8fd0\u7684\u662f\u5927\u707e\u96be\u5e26\u6765\u6bc1\u706d\u7684\u540c\u65f6\u4e5f\u5e26\u6765\u4e86\u65b0\u7684\u80fd\u6e90\uff0c\u8fd9\u4f7f\u539f\u672c\u67af\u7aed\u7684\u5730\u7403\u7115\u53d1\u4e86\u65b0\u7684\u751f\u673a\uff0c\u4eba\u4eec\u5c06\u8fd9\u79cd\u65b0\u7684\u80fd\u6e90\u79f0\u4e4b\u4e3a\u751f\u547d\u7ed3\u6676\uff0c\u4e00\u4e9b\u5229\u6b32\u718f\u5fc3\u7684\u4eba\u5f00\u59cb\u6253\u8d77\u4e86\u751f\u547d\u7ed3\u6676\u7684\u4e3b\u610f\uff0c\u96c7\u4f63\u4e86\u5927\u91cf\u6d77\u76d7\u8086\u610f\u7684\u62a2\u593a\u751f\u547d\u7ed3\u6676\u5984\u56fe\u8fbe\u5230\u4e0d\u53ef\u544a\u4eba\u7684\u79d8\u5bc6.","\u5728\u8fd9\u6bb5\u975e\u5e38\u7684\u65f6\u671f\uff0c\u8bde\u751f\u4e86\u4e00\u4e2a\u65b0\u7684\u804c\u4e1a\uff0c\u201c\u5b9d\u85cf\u730e\u4eba\u201d\u4ed6\u4eec\u7684\u4f7f\u547d\u5c31\u662f\u4fdd\u62a4\u751f\u547d\u7ed3\u6676\u4e0d\u4f1a\u843d\u5230\u574f\u4eba\u7684\u624b\u91cc\uff0c\u73a9\u5bb6\u6240\u626e\u6f14\u6e38\u620f\u7537\u4e3b\u89d2\u201c\u7f57\u5947\u7ef4\u65af\u201d\u662f\u4e00\u540d\u5f3a\u5927\u7684\u5b9d\u85cf\u730e\u4eba\uff0c\u5728\u4e00\u8d77\u62a4\u9001\u884c\u52a8\u4e2d\u906d\u9047\u4e86\u65fa\u8fbe\u6000\u65af\u6d77\u8d3c\u56e2\u7684\u88ad\u51fb\uff0c\u81f3\u6b64\u4e00\u573a\u5927\u6218\u62c9\u5f00\u5e8f\u5e55\u3002"
	};

    int infoX = 10;
    int infoY = 10;

    int textX = 0;
    int textY = 0;
    int textW = 0;
    int textH = 0;

    if (bgType == 0) {
      bgY = 1000;

      
      graphics.drawImage(aboutIcon, infoX, 20, 0);
      
      textX = aboutIcon.getWidth() + 2 * infoX;
      textY = 20;
      textW = screenWidth - (2 * infoX + aboutIcon.getWidth()) - infoX;
      
      textH = (screenHeight - 20 - lineHeight) - 2;
      
      if (bgX >= bgY + 100) {
        bgType = 1;
        bgX = 0;
      } 
    } else if (bgType == 1) {
      bgY = 250;
      
      graphics.drawImage(bgImage, screenWidth / 2, infoY, 17);
      textW = 200;
      textX = (screenWidth - textW) / 2;
      textY = bgImage.getHeight() + 2 * infoY;
      
      textH = (screenHeight - (2 * infoY + bgImage.getHeight())) - lineHeight;
      
      if (bgX >= bgY + 100) {
        resetGame();
        setState((byte)30);
        return;
      } 
    } 
    graphics.setClip(textX, textY, textW, textH);
    
    // the story text scrolls up until it reaches its resting offset
    int scrollOffset = (bgX >= bgY) ? bgY : bgX;
    TextRenderer.drawWrappedText(0xffffff, storyText[bgType], 
        (short)(textW - 4), (short)(textX + 2), 
        (short)(screenHeight - infoY - scrollOffset), (short)(charWidth * 2), 
        graphics, font);
    
    graphics.setClip(0, screenHeight - lineHeight - 1, screenWidth, lineHeight);
    graphics.setColor(0xffffff);
    graphics.drawString("\u63095\u952e\u8df3\u8fc7", screenWidth / 2, screenHeight - 1, 33);
  }

  public void handleKeyRepeat() {
    bgX += 2;
    if (isKeyDown(keyLeft)) {
      bgX--;
    } else if (isKeyDown(keyRight)) {
      bgX += 2;
    } else if ((consumeKey(keyFire)) | consumeKey(keySoftRight) | consumeKey(keySoftLeft)) {
      if (bgType == 0) {
        bgType = 1;
        bgX = 0;
      } else if (bgType == 1) {
        resetGame();
        setState((byte)30);
      } 
    } 
  }

  public void paintGame() {
    board.drawBackground(graphics);
    drawEnemies(graphics);

    if (chapter > -1 && 
      flagTable[chapter]) {
      drawMapIntro();
    }

    player.paint(graphics, 0);

    board.drawForeground(graphics);

    drawMapLayers();
    drawItems(graphics);
    drawEffects();
    drawBankItems(graphics, (byte)0);

    if (flipX)
      drawRepair(); 
    if (helpOpen) 
      drawShop(); 
    if (listOpen) 
      drawRewardPanel(canExit); 
    if (bagOpen) 
      drawTaskMenu(); 
    if (dialogDone) 
      drawDialog(); 
    if (isAttacking) 
      paintTaskState(); 
    if (paintedFlag || eventFlag)
      drawTip(); 
    if (busy7) {
      drawDialogText(choiceTable[board.mapId][exitFlag3]);
    }
    drawArrow(speedLevel);
    drawFlash();
  }

  public void updateState() {
    if (busy7) {
      updateDialog();
      if (!busy7) currentValue = KEY_NUM_9;
    } else if (eventFlag) {
      updateTip();
      if (!eventFlag) currentValue = KEY_NUM_9;
    } else if (isAttacking) {
      handleTaskKeys();
    } else if (dialogDone) {
      handleInput();
      currentValue = KEY_NUM_9;
    } else if (bagOpen) {
      handleTaskMenuKeys();
    } else if (listOpen) {
      handleRewardKeys(canExit);
    } else if (helpOpen) {
      updateShop();
      currentValue = KEY_NUM_9;
    } else if (flipX) {
      updateRepair();
      currentValue = KEY_NUM_9;
    } else {
      updateGame();
    } 
    drawWorld();
    updateEnemies();
    checkMapExit();
    if (dialogPending && ++delayCount > 6) {
      dialogPending = false;
      player.kind = (byte) ((player.kind + 1) % 3);
      player.recalcStats();
      player.setAction((byte) 0);
      setInputEnabled(true);
    }
    tryStart();
    updateStage();
    
    if (board.mapId >= 7)
      for (int i = 0; i < candidateIds.size(); i++) {
        completeTask(Integer.parseInt((String)candidateIds.elementAt(i)));
      }  
  }

  private void drawBadge(int i, int j) {
    hudSprites.paintFrame(i + screenWidth + 12, j + screenHeight, 10, 0, 0, graphics);
    TextRenderer.drawNumber(i + screenWidth - 10, j + screenHeight - 20 - 8, 6, player.gold, 
        hudSprites, 14, true, graphics);
  }

  private void drawHealthBar(int i, int j) {
    short word1 = player.currentStat();
    graphics.setClip(0, 0, screenWidth, screenHeight);
    TextRenderer.drawNumber(i, j, 5, word1, hudSprites, 25, true, graphics);
    TextRenderer.drawNumber(i + 15, j, 5, player.baseLevel, hudSprites, 25, false, graphics);
  }

  private void drawScreen() {
    TextRenderer.fillGradientRect(5976617, 16777145, 728893, 0, 0, screenWidth, screenHeight, graphics);
    switch (charDelay) {
      
      // task list
      case 2: {
        TextRenderer.fillPanel(9854277, 16711352, 2, 50, screenWidth - 4, 120, graphics);
        
        TextRenderer.fillPanel(9854277, 16711352, 2, 180, screenWidth - 4, 140, graphics);
        hudSprites.paintFrame(screenWidth >> 1, screenHeight >> 1, 18, 0, 0, graphics);
        
        short w1 = 36;
        short w2 = 54;
        short word0 = ((short)(screenWidth - 40));
        short j = 19;
        
        short word3 = 10;
        short word4 = (short)((screenHeight >> 1) + 40);
        short word5 = (short)(screenWidth - 20);
        short word6 = 100;
        
        for (int i = 0; i < eventQueue.size(); i++) {
          graphics.setClip(w1, w2, word0, 6 * j);
          int i1 = Integer.parseInt((String)eventQueue.elementAt(i));
          TextRenderer.drawWrappedText(0, Config.taskTexts[i1][0].substring(3), word0, w1, (short)(w2 + i * j), 
              (short)0, graphics, font);
          
          if (flagBits[i1] == 2) {
            hudSprites.paintFrame(screenWidth >> 1, (screenHeight >> 1) + j * i, 21, 0, 0, 
                graphics);
          } else if (flagBits[i1] == 3) {
            hudSprites.paintFrame(screenWidth >> 1, (screenHeight >> 1) + j * i, 20, 0, 0, 
                graphics);
          } 
        } 
        
        for (int i = 0; i < effectList.size(); i++) {
          graphics.setClip(w1, w2, word0, 6 * j);
          int i1 = Integer.parseInt((String)effectList.elementAt(i));
          TextRenderer.drawWrappedText(0, Config.taskTexts[i1][0].substring(3), word0, w1, (short)(w2 + 
                3 * j + i * j), (short)0, graphics, font);
          
          if (flagBits[i1] == 2) {
            hudSprites.paintFrame(screenWidth >> 1, (screenHeight >> 1) + 3 * j + j * i, 21, 
                0, 0, graphics);
          } else if (flagBits[i1] == 3) {
            hudSprites.paintFrame(screenWidth >> 1, 
                (screenHeight >> 1) + 3 * j + j * i, 20, 0, 0, 
                graphics);
          } 
        } 
        if (fadeDone2) {
          graphics.setClip(word3, word4, word5, word6);
          if (dirKey < 3) {
            if (dirKey < eventQueue.size()) {
              int i1 = Integer.parseInt((String)eventQueue.elementAt(dirKey));
              int word = 0;
              if ((Config.descriptionPrefix + Config.taskTexts[i1][1]).length() * charWidth <= (word5 / 2))
                word = screenWidth >> 2; 
              TextRenderer.drawWrappedText(0, 
                  Config.descriptionPrefix + Config.taskTexts[i1][1], 
                  word5, word3, (short)(word4 + 25), (short)word, graphics, 
                  font);
              
              if (i1 == 5 || i1 == 25) {
                drawFireballCount(i1, word3, word4, word5, word);
              }
            } 
          } else if (dirKey - 3 < effectList.size()) {
            int i1 = Integer.parseInt((String)effectList.elementAt(dirKey - 3));
            
            int word = 0;
            if ((Config.descriptionPrefix + Config.taskTexts[i1][1]).length() * charWidth <= (word5 / 2))
              word = screenWidth >> 2; 
            TextRenderer.drawWrappedText(0, Config.descriptionPrefix + Config.taskTexts[i1][1], 
                word5, word3, (short)(word4 + 25), (short)word, graphics, font);
            
            if (i1 == 6 || i1 == 7 || i1 == 8) {
              drawFireballCount(i1, word3, word4, word5, word);
            }
          } 
          hudSprites.paintFrame(screenWidth >> 1, (screenHeight >> 1) + j * dirKey, 19, 0, 0, 
              graphics);
          
          if (detailOpen2) {
            hudSprites.paintFrame(screenWidth >> 1, (screenHeight >> 1) + j * dirKey, 22 + detailChoice, 
                0, 0, graphics);
          }
          break;
        }
        TextRenderer.drawButton((screenWidth - 9 * charWidth) / 2, screenHeight - lineHeight - 4, 
            9 * charWidth, lineHeight + 4, 0, "\u63095\u952e\u8fdb\u5165\u67e5\u770b\u4efb\u52a1", 
            graphics, font);
        break;
      }
      // character stats
      case 0: {
        TextRenderer.fillPanel(7684666, 7684666, 128, 80, 
            96, 170, graphics);
        hudSprites.paintFrame(screenWidth >> 1, screenHeight >> 1, 6, 0, 0, graphics);
        
        int i = 70;
        int j = 50;
        TextRenderer.drawNumber(i - 6, j - 1, 5, player.hp, 
            hudSprites, 14, true, graphics);
        TextRenderer.drawNumber(i + 10, j - 1, 5, player.maxLife, 
            hudSprites, 14, false, graphics);
        TextRenderer.drawNumber(i + 130, j + 7, 5, ((Actor2)player).mana, hudSprites, 
            14, true, graphics);
        TextRenderer.drawNumber(i + 130 + 15, j + 7, 5, player.maxMana, hudSprites, 
            14, false, graphics);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        drawBarLeft(i - 30, j + 8, cityId);
        drawLevelNumber(i + 77, j + 7);
        
        int l = 190;
        int j1 = 90;
        int l2 = 26;
        TextRenderer.drawNumber(l, j1, 5, player.attackStat, hudSprites, 14, 
            true, graphics);
        TextRenderer.drawNumber(l, j1 + l2, 5, player.defenseStat, hudSprites, 14, 
            true, graphics);
        TextRenderer.drawNumber(l, j1 + 2 * l2, 5, player.accuracy, hudSprites, 
            14, true, graphics);
        
        l = 186;
        j1 = 168;
        l2 = 22;
        TextRenderer.drawNumber(l, j1, 5, ((Actor2)player).damage * 4 / 5, hudSprites, 
            25, true, graphics);
        TextRenderer.drawNumber(l + 15, j1, 5, ((Actor2)player).damage * 6 / 5, hudSprites, 
            25, false, graphics);
        TextRenderer.drawNumber(l, j1 + l2 - 1, 5, player.blockRate, hudSprites, 
            25, true, graphics);
        
        TextRenderer.drawNumber(l, j1 + 2 * l2, 5, player.triggerRate, hudSprites, 25, 
            true, graphics);
        
        TextRenderer.drawNumber(l, j1 + 3 * l2 + 2, 5, player.critRate, 
            hudSprites, 25, true, graphics);
        drawHealthBar(52, 208);
        break;
      }
      
      // bag
      case 1: {
        hudSprites.paintFrame(screenWidth >> 1, screenHeight >> 1, 11, 0, 0, graphics);
        
        int k = 15;
        int k1 = 62;
        int i2 = 45;
        
        if (fogOn) {
          hudSprites.paintFrame(k + dirtyFlags % attackStep * i2 - 1, k1 + 
              dirtyFlags / attackStep * i2 - 1 - equipCursor * 
              i2, 12, 0, 0, graphics);
          
          if (dirtyFlags < inventory.items.size()) {
        	  
        
            short word7 = 10;
            short word8 = (short)(screenHeight - 115);
            short word9 = (short)(screenWidth - 20);
            short word10 = 90;
            
            short word = 10;
            if ((inventory.descriptions[((Inventory.ItemSlot)inventory.items.elementAt(dirtyFlags)).itemType]).length() * charWidth <= (word9 / 2)) {
              word = (short)(screenWidth >> 2);
            }

            
            graphics.setClip(word7, word8, word9, word10);
            
            TextRenderer.drawWrappedText(0, inventory.descriptions[
                    ((Inventory.ItemSlot)inventory.items.
                      elementAt(dirtyFlags)).
                    itemType], word9, word7, 
                (short)(word8 + 25), word, graphics, font);
            
            graphics.drawString(inventory.itemNames[((Inventory.ItemSlot)inventory.items.
                        elementAt(dirtyFlags)).
                      itemType], screenWidth >> 1, word8, 17 | 0x10);
          } 
          
          if (isInventoryOpen) {
            byte byte0 = ((Inventory.ItemSlot)inventory.items.
                elementAt(dirtyFlags)).
              itemType;
            Inventory inventory = this.inventory; if (byte0 < 6) {
              
              hudSprites.paintFrame(screenWidth >> 1, screenHeight >> 1, 26, 0, 0, 
                  graphics);
              
              for (int l3 = 0; l3 < 3; l3++) {
                hudSprites.paintFrame(screenWidth >> 1, screenHeight >> 1, 71 + l3, 0, 0, 
                    graphics);
              }
              
              hudSprites.paintFrame(screenWidth >> 1, screenHeight >> 1, 74 + inventoryCursor, 
                  0, 0, graphics);
            } else {
              
              if ((byte0 == 9 || byte0 == 12 || byte0 == 13 || byte0 == 14 || byte0 == 16)) {
                
                hudSprites.paintFrame(screenWidth >> 1, screenHeight >> 1, 27, 0, 0, 
                    graphics);
                
                for (int l3 = 0; l3 < 2; l3++) {
                  hudSprites.paintFrame(screenWidth >> 1, (screenHeight >> 1) - 16, 
                      72 + l3, 0, 0, graphics);
                }
                
                hudSprites.paintFrame(screenWidth >> 1, (screenHeight >> 1) - 16, 
                    75 + inventoryCursor, 0, 0, graphics);
              } 
            } 
          } 
        } else {
          
          TextRenderer.drawButton((screenWidth - 7 * charWidth) / 2, screenHeight - 
              lineHeight - 4, 7 * charWidth, 
              lineHeight + 4, 0, "\u63095\u952e\u8fdb\u5165\u80cc\u5305", 
              graphics, font);
        } 
        
        // only three rows of the 5-column grid are visible at a time
        for (int j2 = 0; j2 < inventory.items.size(); j2++) {
          if (j2 >= 5 * equipCursor && j2 < 15 + 5 * equipCursor) {
            inventory.drawItem(graphics, (short)(k + 10 + i2 * (j2 % attackStep)), 
                (short)(k1 + 10 + i2 * (j2 / attackStep) - 
                  equipCursor * i2), 
                ((Inventory.ItemSlot)inventory.items.
                  elementAt(j2)));
          }
        }
        for (int k2 = 0; k2 < 25; k2++) {
          if (k2 >= 5 * equipCursor && k2 < 15 + 5 * equipCursor && 
            !inventory.slotOpen[k2]) {
            hudSprites.paintFrame(k + i2 * (k2 % attackStep), k1 + i2 * (k2 / attackStep) - 
                equipCursor * i2, 15, 0, 0, graphics);
          }
        } 
        
        hudSprites.paintFrame(screenWidth - 14, 66 + equipCursor * 33, 14, 0, 0, graphics);
        break;
      }
    } 
    drawBadge(0, -6); TextRenderer.drawButton(screenWidth - 2 * charWidth - 4, screenHeight - lineHeight - 4, 
        2 * charWidth + 4, lineHeight + 4, 0, "\u8fd4\u56de", 
        graphics, font);
  }

  private void handleInput2() {
    if (fogOn)
    {
      if (isInventoryOpen) {
        handleItemInput();
      } else {
        
        handleCursorGrid();
      } 
    }else if (fadeDone2) {
      handleListInput();
    } else {
      handleMenuInput2();
    } 
  }

  private void handleItemInput() {
    if (consumeKey(keyLeft)) {
        if (inventoryCursor > 0)
          inventoryCursor--; 
      } else if (consumeKey(keyRight)) {
        if (inventoryCursor < itemSubMax)
          inventoryCursor++; 
      } else if (consumeKey(keyFire) || consumeKey(keySoftLeft)) {
        byte byte0 = ((Inventory.ItemSlot)inventory.items.
            elementAt(dirtyFlags)).
          itemType;
        Inventory inventory = this.inventory; if (byte0 < 6) {
          switch (inventoryCursor) {
            
            case 0:
              TextRenderer.markEquipped(dirtyFlags, ((Inventory.ItemSlot)inventory.items.
                    elementAt(dirtyFlags)).
                  itemType, ((Inventory.ItemSlot)inventory.items.
                    elementAt(dirtyFlags)).
                  count);
              if (player.lastDirection == -1) {
                player.lastDirection = ((Inventory.ItemSlot)inventory.items.
                  elementAt(dirtyFlags)).
                  itemType;
                player.nextDirection = ((Inventory.ItemSlot)inventory.items.
                  elementAt(dirtyFlags)).
                  count;
                inventory.removeItem(dirtyFlags);
              } else {
                // swap the equipped item back into the bag, or stack it if of the same type
                byte byte1 = player.lastDirection, byte2 = player.nextDirection;
                player.lastDirection = ((Inventory.ItemSlot)inventory.items.
                  elementAt(dirtyFlags)).
                  itemType;
                player.nextDirection = ((Inventory.ItemSlot)inventory.items.
                  elementAt(dirtyFlags)).
                  count;
                if (player.lastDirection == byte1) {
                  inventory.removeItem(dirtyFlags);
                  player.nextDirection = (byte)(player.nextDirection + byte2);
                } else {
                  inventory.removeItem(dirtyFlags);
                  inventory.addItem(byte1, byte2);
                } 
              } 
              if (dirtyFlags > 0) {
                dirtyFlags--;
              }
              if (!busy2)
                if (dialogShown) {
                  showTip((byte)1, (byte)19, null);
                  dialogShown = false;
                }  
              break;
            case 1:
              if (inventory.useItem(dirtyFlags, player))
                if (dirtyFlags > 0)
                  dirtyFlags--;  
              break;
          } 
        } else if (byte0 == 9 || byte0 == 12 || byte0 == 13 || byte0 == 14 || byte0 == 16) {
          switch (inventoryCursor) {
            
            case 0:
              if (inventory.useItem(dirtyFlags, player))
                if (dirtyFlags > 0)
                  dirtyFlags--;  
              break;
          } 
        } 
        isInventoryOpen = false;
        inventoryCursor = 0;
      } else if (consumeKey(keySoftRight)) {
        isInventoryOpen = false;
        inventoryCursor = 0;
      } 
  }

    private void handleCursorGrid() { // 物品格子光标移动(每行5格)与使用
        int i1 = 15;
        int i2 = 25;
        if (consumeKey(keyLeft2)) {
            if (dirtyFlags > 0) {
                dirtyFlags--;
            }
            if (dirtyFlags == attackStep - 1 && equipCursor == 1) {
                equipCursor = 0;
            } else if (dirtyFlags == 2 * attackStep - 1 && equipCursor == 2) {
                equipCursor = 1;
            }
        } else if (consumeKey(keyRight2)) {
            if (dirtyFlags + 1 < i2 && !inventory.slotOpen[dirtyFlags + 1]) {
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
        } else if (consumeKey(keyLeft)) {
            if (dirtyFlags >= 5) {
                dirtyFlags -= 5;
            }
            if (dirtyFlags >= 0 && dirtyFlags <= attackStep - 1 && equipCursor == 1) {
                equipCursor = 0;
            } else if (dirtyFlags >= attackStep && dirtyFlags <= 2 * attackStep - 1 && equipCursor == 2) {
                equipCursor = 1;
            }
        } else if (consumeKey(keyRight)) {
            if (dirtyFlags + 5 < i2 && !inventory.slotOpen[dirtyFlags + 5]) {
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
        } else if (!consumeKey(keyFire) && !consumeKey(keySoftLeft)) {
            if (consumeKey(keySoftRight)) {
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
            if (consumeKey(keyLeft)) {
                if (detailChoice == 0) {
                    detailChoice = 1;
                } else if (detailChoice == 1) {
                    detailChoice = 0;
                }
            } else if (consumeKey(keyRight)) {
                if (detailChoice == 0) {
                    detailChoice = 1;
                } else if (detailChoice == 1) {
                    detailChoice = 0;
                }
            } else if (consumeKey(keyFire)) {
                if (detailChoice == 0) {
                    int parseInt = Integer.parseInt((String) effectList.elementAt(dirKey - 3));
                    effectList.removeElementAt(dirKey - 3);
                    flagBits[parseInt] = 1;
                    refreshStages(false);
                }
                detailOpen2 = false;
            } else if (consumeKey(keySoftRight)) {
                detailOpen2 = false;
            }
            return;
        }
        if (consumeKey(keyLeft)) {
            if (dirKey > 0) {
                dirKey--;
            }
        } else if (consumeKey(keyRight)) {
            if (dirKey < 5) {
                dirKey++;
            }
        } else if (consumeKey(keyFire)) {
            if (dirKey >= 3 && dirKey - 3 < effectList.size()) {
                detailOpen2 = true;
                detailChoice = 0;
            }
        } else if (!consumeKey(keySoftLeft) && consumeKey(keySoftRight)) {
            fadeDone2 = false;
        }
    }

    private void handleMenuInput2() {
        if (consumeKey(keyLeft2)) {
            if (charDelay > 0) {
                charDelay--;
            }
        } else if (consumeKey(keyRight2)) {
            if (charDelay < confirmMax) {
                charDelay++;
            }
        } else if (consumeKey(keyFire)) {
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
        } else if (!consumeKey(keySoftLeft) && consumeKey(keySoftRight)) {
            charDelay = 0;
            setState((byte) 30);
        }
    }

    private void drawGame() {
        board.drawBackground(graphics);
        drawEnemies(graphics);
        player.paint(graphics, 0);
        board.drawForeground(graphics);
        drawMapLayers();
    }

    private void drawConfirmBox() {
        TextRenderer.fillPanel(7932, 16777215, 0, 0, screenWidth, screenHeight, graphics);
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
        if (consumeKey(keyLeft)) {
            if (menuIndex > 0) {
                menuIndex = (byte) (menuIndex - 1);
            }
        } else if (consumeKey(keyRight)) {
            if (menuIndex < menuItems.length - 1) {
                menuIndex = (byte) (menuIndex + 1);
            }
        } else if (consumeKey(keyFire)) {
            switch (menuIndex) {
                case 0:
                    setState((byte) 30);
                    break;
                case 1:
                    TextRenderer.soundOn = !TextRenderer.soundOn;
                    TextRenderer.applySetting(TextRenderer.currentTrack, true);
                    break;
                case 2:
                    helpPage = 0;
                    lastKey = (byte) 80;
                    setState((byte) 21);
                    break;
                case 3:
                    lastKey = (byte) 80;
                    setState((byte) 22);
                    break;
                case 4:
                    setState((byte) 31);
                    break;
                default:
                    break;
            }
        } else if (consumeKey(keySoftRight)) {
            setState((byte) 30);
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
        if (this.consumeKey(keySoftLeft)) {
            this.setState((byte) 80);
        } else if (this.consumeKey(keySoftRight)) {
            this.changeMap((byte) 0, BASE_LUCK);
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
                if (this.consumeKey(keySoftLeft)) {
                    this.dialogState = 1;
                } else if (this.consumeKey(keySoftRight)) {
                    this.setState((byte) 20);
                }
                break;
            case 1:
                if (this.consumeKey(keySoftLeft)) {
                    TextRenderer.stop((int) TextRenderer.currentTrack);
                    running = false;
                    try {
                        ((MIDlet) midlet).platformRequest("http://games.example/gamecms/go/jpgd");
                    } catch (ConnectionNotFoundException e1) {
                        e1.printStackTrace();
                        System.out.println("连接网络失败");
                    }
                    midlet.exitGame();
                    if (pageIcon != null) {
                        pageIcon = null;
                    }
                } else if (this.consumeKey(keySoftRight)) {
                    midlet.exitGame();
                    if (pageIcon != null) {
                        pageIcon = null;
                    }
                }
                break;
        }
    }

    private void drawStoryText() {
        TextRenderer.fillPanel(0, 16777215, 0, 0, screenWidth, screenHeight, graphics);
        Object o1 = null;
        String s = "罗奇维斯打败旺达怀斯后,离开了菲特帝国。^期待新的冒险。";
        int i1 = 50;
        int i2 = 100;
        graphics.setClip(screenWidth / 2 - i1, screenHeight / 2 - i2, 2 * i1, 2 * i2);
        TextRenderer.drawWrappedText(16777215, s, (short) (2 * i1), (short) (screenWidth / 2 - i1), (short) (screenHeight / 2 - i2), (short) 0, graphics, font);
    }

    private void handleBackInput() {
        if (this.consumeKey(keySoftRight)) {
            this.changeMap((byte) 0, BASE_LUCK);
        }
    }

    private void startGame() {
        if (this.consumeKey(keySoftLeft) && player.hp > 0) {
            eventQueue = new Vector();
            effectList = new Vector();
            for (int i1 = 0; i1 < candidateIds.size(); ++i1) {
                int parseInt = Integer.parseInt((String) candidateIds.elementAt(i1));
                if (flagBits[parseInt] == 2 || flagBits[parseInt] == 3) {
                    if (Config.taskTexts[parseInt][0].startsWith("(主)")) {
                        if (eventQueue.size() < 3) {
                            eventQueue.addElement(Integer.toString(parseInt));
                        }
                    } else if (Config.taskTexts[parseInt][0].startsWith("(支)") && effectList.size() < 3) {
                        effectList.addElement(Integer.toString(parseInt));
                    }
                }
            }
            fogOn = false;
            isInventoryOpen = false;
            fadeDone2 = false;
            charDelay = 0;
            inventory.setCapacity(inventory.capacity);
            this.setState((byte) 90);
        } else if (this.consumeKey(keySoftRight)) {
            this.menuIndex = 0;
            this.setState((byte) 80);
        }
    }

    private void updateGame() {
        if (player.levelUpShowing) {
            return;
        }
        if (hasPending || (busy2 && (battleMenuBusy < 5 || battleMenuBusy >= 9)) || eventFlag || bagOpen || busy7 || isAttacking || dialogDone) {
            return;
        }
        if (chapter > -1 && flagTable[chapter]) {
            int i1 = 0;
            if (chapter == 6) {
                if (this.consumeKey(keyFire)) {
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
                        if (this.consumeKey(keyFire)) {
                            if (!player.isSkillAction()) {
                                buildTargetList(chapter, (byte) 6);
                            }
                            if (player.getAction() != 1) {
                                player.setAction((byte) 1);
                            }
                            return;
                        }
                        break;
                }
            } else {
                for (int i2 = 0; i2 < candidateIds.size(); ++i2) {
                    int parseInt = Integer.parseInt((String) candidateIds.elementAt(i2));
                    if (((Config.taskTable[parseInt][1] - 31 == chapter) && (flagBits[parseInt] == 1 || flagBits[parseInt] == 2)) || ((Config.taskTable[parseInt][3] - 31 == chapter) && flagBits[parseInt] == 3)) {
                        if (moving) {
                            startTransition((byte) 18, (byte) 18);
                            moving = false;
                        } else if (this.consumeKey(keyFire)) {
                            if (!player.isSkillAction()) {
                                buildTargetList(chapter, (byte) 0);
                            }
                            if (player.getAction() != 1) {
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
                                if (this.consumeKey(keyFire)) {
                                    if (!player.isSkillAction()) {
                                        buildTargetList(chapter, (byte) 6);
                                    }
                                    if (player.getAction() != 1) {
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
        switch (player.action) {
            case 0:
            case 1:
            case 70:
            case 71:
                handleIdleKeys();
                break;
            case 2:
            case 3:
                handleRunKeys();
                break;
            case 8:
            case 9:
            case 14:
            case 15:
                handleDuckKeys();
                break;
            case 10:
            case 11:
            case 16:
            case 17:
                handleCrawlKeys();
                break;
            case 18:
            case 19:
                handleTurnKeys();
                break;
            case 50:
            case 51:
            case 52:
            case 53:
                handleCrawlMoveKeys();
                break;
            case 54:
            case 55:
            case 56:
            case 57:
                handleSlideKeys();
                break;
            case 62:
            case 63:
                handleLadderKeys();
                break;
            case 72:
            case 73:
            case 74:
            case 75:
                handleCastMoveKeys();
                break;
            case 76:
            case 77:
                handleHoldFireKeys();
                break;
        }
        this.startGame();
        if (this.checkCombo()) {
            this.useSpecialSkill();
        } else if (this.consumeKey((byte) 48)) {
            this.useSkillOne();
        } else if (this.consumeKey((byte) 55)) {
            this.useSkillTwo();
        } else if (this.consumeKey((byte) 57)) {
            this.useSkillThree();
        } else if (this.consumeKey(KEY_STAR)) {
            this.startCharge();
        } else if (this.consumeKey(KEY_POUND)) {
            this.useQuickItem();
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
        ((Actor2) player).screenX = (short) (player.posX - board.cameraX);
        ((Actor2) player).screenY = (short) (player.posY - board.cameraY);
        player.update(graphics);
    }

    public void drawProgressBar() { // 进度条
        TextRenderer.fillPanel(0, 16777215, 0, 0, screenWidth, screenHeight, graphics);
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
            buttonNo.setImage(gameState.readImage(6));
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
                            inventory.setCapacity(inventory.capacity);
                            break;
                        }
                        if (currentLevel == BASE_POWER)
                        {
                            TextRenderer.prepare(listIndex);
                            listOpen = false;
                            listIndex = 0;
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
                        loadST(gameState, (byte) 0);
                        break;
                    case 75:
                        loadST(gameState, (byte) 1);
                        break;
                    case 80:
                        loadST(gameState, (byte) 2);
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
                            loadMenuIcons();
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
                            enterExit(fireCounter2); // 确定交互的传送点
                        }
                        resetPlayState();
                        break;
                    case 20:
                        board.loadLayers(gameState);
                        if (activePanel == 0)
                        {
                            if (fireCounter2 == 1)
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
                            player.kind = 0;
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
                        player.setFacing(true);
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
        battleMenuBusy = 0;
        cameraY = 0;
        busy = 0;

        speedLevel = 0;
        hideArrow();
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
        battleMenuBusy = 0;
        cameraY = 0;
        busy = 0;
        speedLevel = 0;

        for (int i = 0; i < flagBits.length; i++)
        {
            flagBits[i] = 0;
        }
        hideArrow();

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
            if (player.frameIndex > 0 && findExit() > -1 && board.mapId != 7)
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
        fireCounter2 = mapId;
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
                    TextRenderer.tipIndex = TextRenderer.randomRange(0, 7);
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
            mode = (byte) TextRenderer.randomRange(0, TIP_TEXTS.length);
        }

        handleKeyAction(state);
    }

    /**
     * 使用第一个技能
     */
    private void useSkillOne()
    {
        if (busy2 && battleMenuBusy < 7)
        {
            return;
        }

        switch (player.kind)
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
        if (busy2 && battleMenuBusy < 7)
        {
            return;
        }

        switch (player.kind)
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
        if (busy2 && battleMenuBusy < 7)
        {
            return;
        }

        switch (player.kind)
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
        if (busy2 && battleMenuBusy < 7)
        {
            return;
        }
        if (player.kind == 0)
        {
            if (!player.allSkillsUnlocked)
            {
                showTip((byte) 0, (byte) 3, null);
                return;
            }
            chargeLevel = 1;
        }
        else if (player.kind == 1)
        {
            chargeLevel = 3;
        }
        else if (player.kind == 2)
        {
            chargeLevel = 5;
        }
        dialogPending = true;
        setInputEnabled(false);
        delayCount = 0;
        player.recalcStats();
    }

    /**
     * 使用快捷物品
     */
    private void useQuickItem()
    {
        if (busy2 && battleMenuBusy < 7)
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
            player.setFacing(false);
            player.updateFacing();
            player.setAction((byte) 2);
        }
        else if (isKeyDown(keyRight2))
        {
            player.setFacing(true);
            player.updateFacing();
            player.setAction((byte) 3);
        }
        else
        {
            if (consumeKey((byte) 49))
            {
                player.setFacing(false);
                player.updateFacing();
                player.setAction((byte) 14);
            }
            else if (consumeKey(keyLeft))
            {
                if (!player.facingRight)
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
                player.setFacing(true);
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
                            if (player.facingRight)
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
                if (!player.facingRight)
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
                if (!player.facingRight)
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
            player.setFacing(false);
            player.updateFacing();
            if (player.action != 2)
            {
                player.setAction((byte) 2);
            }

        }
        else if (isKeyDown(keyRight2))
        {
            player.setFacing(true);
            player.updateFacing();
            if (player.action != 3)
            {
                player.setAction((byte) 3);
            }
        }
        else if (consumeKey((byte) 49))
        {
            player.setFacing(false);
            player.setAction((byte) 14);
        }
        else if (consumeKey(keyLeft))
        {
            if (!player.facingRight)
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
            player.setFacing(true);
            player.updateFacing();
            player.setAction((byte) 15);
        }

        else if (isKeyDown(keyFire))
        {
            if (!player.facingRight)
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
            if (!player.facingRight)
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
            if (!player.facingRight)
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
            player.setFacing(false);
            player.updateFacing();
            player.setAction((byte) 2);
        }
        else if (isKeyDown(keyRight2))
        {
            player.setFacing(true);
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
                        if (!player.facingRight)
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
                if (!player.facingRight)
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
                if (!player.facingRight)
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
                if (player.frameIndex == 0)
                {
                    if (!player.facingRight)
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
                player.setFacing(false);
                player.updateFacing();
                if (player.action != 8)
                {
                    player.setAction((byte) 8);
                }
            }
            else if (isKeyDown(keyRight2))
            {
                player.setFacing(true);
                player.updateFacing();
                if (player.action != 9)
                {
                    player.setAction((byte) 9);
                }
            }
        }

        if (isKeyDown(keyFire))
        {
            if (!player.facingRight)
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
            player.setFacing(false);
            player.stopMovement();
            player.setAction((byte) 52);
        }
        else if (consumeKey(keyLeft))
        {
            player.stopMovement();
            if (!player.facingRight)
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
            player.setFacing(true);
            player.stopMovement();
            player.setAction((byte) 53);
        }
        else if (isKeyDown(keyLeft2))
        {
            player.setFacing(false);
            player.updateFacing();
            if (player.action != 10)
            {
                player.setAction((byte) 10);
            }
        }
        else if (isKeyDown(keyRight2))
        {
            player.setFacing(true);
            player.updateFacing();
            if (player.action != 11)
            {
                player.setAction((byte) 11);
            }
        }
        if (isKeyDown(keyFire))
        {
            if (!player.facingRight)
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
            player.setFacing(false);
            player.updateFacing();
            if (player.action != 50)
            {
                player.setAction((byte) 50);
            }
        }
        else if (isKeyDown(keyRight2))
        {
            player.setFacing(true);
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
                if (!player.facingRight)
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
            player.setFacing(false);
            player.updateFacing();
            if (player.action != 56)
            {
                player.setAction((byte) 56);
            }
        }
        else if (isKeyDown(keyRight2))
        {
            player.setFacing(true);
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
                if (!player.facingRight)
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
            player.setFacing(false);
            player.updateFacing();
        }
        else if (isKeyDown(keyRight2))
        {
            player.setFacing(true);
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
        if (player.kind == 1 && player.action == 74)
        {
            if (isKeyDown(keyLeft2))
            {
                if (!player.hasFlag((byte) 32))
                {
                    if (player.getCastState() != 1)
                    {
                        if (player.getCastPhase() == 1)
                        {
                            player.setFacing(false);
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
                            player.setFacing(true);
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
                if (imageBank.kind != 10)
                {
                    imageBank.draw(graphics);
                }
            }
            else
            {
                if (imageBank.kind == 10)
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
                if (enemy.facingRight)
                {
                    target.setAction((byte) 21);
                }
                else
                {
                    target.setAction((byte) 20);
                }
                enemy.hurt = true;
                byte damage = (byte) inventory.table[15][3];
                enemy.hp -= (damage);
                enemy.spawnEffect(enemy.posX,
                        enemy.posY - enemy.boxHeight / 2,
                        (byte) 0,
                        (byte) 0);
                enemy.spawnDamage((short) damage,
                        enemy.posX,
                        enemy.posY - 10,
                        enemy.boxY1,
                        (byte) 0,
                        (byte) 4);

                if (enemy.hp <= 0)
                {
                    ((Actor2) player).exp += enemy.getExpReward();
                    // 累计金币
                    player.gold += enemy.gold;

                    player.checkLevelUp();
                    enemy.respawn();
                }
            }
        }
        if (frozen)
        {
            frozen = false;
        }
        iterator = null;
    }

    private void drawEffects() {
        if (effects != null) {
            if (EffectList.queue.size() > 0) {
                this.mapLayout[0][0] = player.posX;
                this.mapLayout[0][1] = player.posY - player.boxHeight / 2;
                this.mapLayout[0][2] = player.boxWidth;
                this.mapLayout[0][3] = player.boxHeight;
                effects.setPositions(this.mapLayout);
                effects.draw(graphics);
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
        reader.openResource("/System");
        iconSprites = new SpriteSet(reader, 0);
        iconSprites.setImage(reader.readImage(6));
        reader.close();
    }

    private void loadDialog(ResourceReader reader) {
        if (hudSprites != null)
            return;
        reader.openResource("/System");
        hudSprites = new SpriteSet(reader, 7);
        hudSprites.setImage(reader.readImage(13));
        reader.close();
    }

    private void loadTip(ResourceReader reader) {
        if (hudFont != null)
            return;
        reader.openResource("/System");
        hudFont = new SpriteSet(reader, 14);
        hudFont.setImage(reader.readImage(20));
        reader.close();
    }

    private void loadEffects(ResourceReader reader) {
        if (effectSprites != null)
            return;
        reader.openResource("/System");
        effectSprites = new SpriteSet(reader, 35);
        effectSprites.setImage(reader.readImage(41));
        reader.close();
    }

    private void hideArrow() {
        if (showInfo) {
            showInfo = false;
        }
    }

    private static void showArrow(byte dir) {
        if (showInfo)
            return;
        speedLevel = dir;
        showInfo = true;
    }

    private void drawArrow(byte dir) {
        if (!showInfo)
            return;
        int baseX = 25;
        int baseY = 35;
        this.animTick++;
        int frame = this.animTick % 26;
        if (frame < 26) {
            switch (dir) {
                case 1:
                    iconSprites.paintFrame(baseX, screenHeight / 2, 0, frame, 2, graphics);
                    break;

                case 2:
                    iconSprites.paintFrame(screenWidth - baseX, screenHeight / 2, 0, frame, 0, graphics);
                    break;

                case 4:
                    iconSprites.paintFrame(screenWidth / 2, screenHeight - baseY, 0, frame, 4, graphics);
                    break;

                default:
                    break;
            }
        }
    }

    public static void drawFireA(int x, int y) {
        iconSprites.paintFrame(x, y, 1, ++fireSeq % 6, 0, graphics);
        if (autoFire && fireSeq > 12) {
            player.fireA = false;
        }
    }

    public static void drawFireB(int x, int y) {
        iconSprites.paintFrame(x, y, 2, ++fireSeq2 % 6, 0, graphics);
        if (autoFire2 && fireSeq2 > 12) {
            player.fireB = false;
        }
    }

    public void startFire(boolean once) {
        player.fireA = true;
        autoFire = once;
        if (autoFire) {
            fireSeq = 0;
        }
    }

    public void stopFire() {
        player.fireA = false;
        autoFire = false;
    }

    public void startAutoFire(boolean once) {
        player.fireB = true;
        autoFire2 = once;
        if (autoFire2) {
            fireSeq2 = 0;
        }
    }

    public void stopAutoFire() {
        player.fireB = false;
        autoFire2 = false;
    }

    private void applyTipEffect(int eff) {
    }

    private void drawTipBackground() {
        int xb = screenWidth / 2;
        int yb = screenHeight - 10;
        iconSprites.paintFrame(xb, yb, 15, 0, 0, graphics);
    }

    private void drawDialogBackground() {
        int xb = screenWidth / 2;
        int yb = screenHeight - 10;
        hudSprites.paintFrame(xb, yb, 4, 0, 0, graphics);
    }

    private void drawCursor(int x, int y) {
        iconSprites.paintFrame(x, y, 16, ++dotSeq % 7, 0, graphics);
    }

    private void updateDialog() {
        if (busy2 && battleMenuBusy > 0)
            return;
        this.health = --this.health < 0 ? (byte) 0 : this.health;
        if (this.health <= 0 && (isKeyDown(keyFire) || isKeyDown(keySoftLeft))) {
            String rest = this.choiceTable[board.mapId][exitFlag3].substring(this.textOffset2);
            int perPage = 2 * (screenWidth - 2 * this.margin) / charWidth;
            if (rest.length() > perPage) {
                this.textOffset2 += perPage;
            } else if (exitFlag3 == cursorX2) {
                this.textOffset2 = 0;
                busy7 = false;
                this.health = this.hpBarFill;
                if (board.mapId == 14) {
                    battleMenuBusy = 1;
                }
            } else {
                this.textOffset2 = 0;
                exitFlag3++;
                this.health = this.hpBarFill;
            }
        }
    }

    private void drawPortrait(String text, int y) {
        if (text.startsWith("罗奇维斯"))
            this.bossPhase = 38;
        else if (text.startsWith("西玛"))
            this.bossPhase = 39;
        else if (text.startsWith("海盗头目"))
            this.bossPhase = 34;
        else if (text.startsWith("少女") || text.startsWith("菲雅"))
            this.bossPhase = 40;
        else if (text.startsWith("特鲁尼克"))
            this.bossPhase = 35;
        else if (text.startsWith("沙拉德"))
            this.bossPhase = 36;
        else if (text.startsWith("霍拇"))
            this.bossPhase = 32;
        else if (text.startsWith("旺达怀斯"))
            this.bossPhase = 37;
        else if (text.startsWith("海盗"))
            this.bossPhase = 33;
        else if (this.textOffset2 == 0)
            this.bossPhase = -1;
        if (this.bossPhase != -1) {
            if (this.bossPhase == 38)
                hudSprites.paintFrame(20, y, this.bossPhase, 0, 0, graphics);
            else
                hudSprites.paintFrame(screenWidth - 20, y, this.bossPhase, 0, 0, graphics);
        }
    }

    private void drawDialogText(String text) {
        int y = screenHeight - this.playerY;
        int w = screenWidth - 2 * this.margin;
        int h = 2 * lineHeight;
        drawPortrait(text, y);
        drawDialogBackground();
        graphics.setClip(this.margin, y, w, h);
        TextRenderer.drawWrappedText(0, text.substring(this.textOffset2), (short) w, (short) this.margin, (short) y, (short) 0, graphics, font);
        drawCursor(screenWidth - 15, screenHeight - 25);
    }

    public static void showTip(byte type, byte index, String text) {
        if (type == 0) {
            paintedFlag = true;
            textOffset = index;
            battleBag = 0;
        } else {
            eventFlag = true;
            battleBag = index;
            textOffset = 0;
        }
        lastMessage = text;
        dropCount = 0;
        fadeLevel = 0;
        currentValue = KEY_NUM_9;
    }

    private void updateTip() {
        if (!busy2 && !this.gameEnded && (!this.hasPending || board.mapId == 7)) {
            if (battleBag > 50) {
                if (!isKeyDown(keyFire) && !isKeyDown(keySoftLeft)) {
                    if (isKeyDown(keySoftRight)) {
                        showMap = false;
                        eventFlag = false;
                    }
                } else {
                    showMap = true;
                    switch (battleBag) {
                        case 51:
                            if (player.gold >= 1000) {
                                player.gold = player.gold - 1000;
                                player.hp = player.maxLife;
                                player.mana = player.maxMana;
                                showTip((byte) 0, (byte) 20, "恢复体力和魔法");
                                break;
                            }
                            showTip((byte) 0, (byte) 20, "金钱不足");
                            break;

                        case 52:
                            this.midlet.exitGame();
                            break;

                        case 53:
                            resetFlags();
                            changeMap((byte) -1, BASE_SPEED);
                            break;

                        default:
                            break;
                    }
                    eventFlag = false;
                }
            } else if (isKeyDown(keyFire) || isKeyDown(keySoftLeft)) {
                // A finished-quest message stays up for a few ticks before it can be closed
                if ((battleBag < this.itemDescs.length && this.itemDescs[battleBag].startsWith("任务完成")
                        || lastMessage != null && lastMessage.startsWith("任务完成")) && fadeLevel < 8) {
                    return;
                }
                if (battleBag == 50 && fadeLevel < 5) {
                    return;
                }
                eventFlag = false;
            }
        }
    }

    private void drawTip() {
        try {
            fadeLevel++;
            if (battleBag < 50) {
                drawTipBackground();
            }
            if (!paintedFlag && battleBag < 12) {
                applyTipEffect(this.palette[battleBag]);
            }
            int extra = 0;
            int lift = 10;
            if (battleBag >= 12 || lastMessage != null) {
                extra = 18;
            }
            int x = screenWidth / 2 - 30 - extra;
            int y = screenHeight - 50 - lift;
            int w = 80 + extra;
            int h = 2 * (lineHeight + 1);
            graphics.setClip(x, y, w, h);
            boolean showCursor = true;
            if (lastMessage != null) {
                if (battleBag > 50) {
                    if (lineHeight >= 15 && font.stringWidth(lastMessage) >= 3 * (SCREEN_MARGIN - 8)) {
                        drawTextDialog((screenWidth >> 1) - (SCREEN_MARGIN + 30) / 2, (screenHeight >> 1) - (SCREEN_MARGIN_Y + 20) / 2,
                                SCREEN_MARGIN + 30, SCREEN_MARGIN_Y + 20, lastMessage, (byte) 3);
                    } else {
                        drawTextDialog((screenWidth >> 1) - SCREEN_MARGIN / 2, (screenHeight >> 1) - SCREEN_MARGIN_Y / 2, SCREEN_MARGIN, SCREEN_MARGIN_Y,
                                lastMessage, (byte) 3);
                    }
                } else if (battleBag == 50) {
                    if (lineHeight >= 15 && font.stringWidth(lastMessage) >= 2 * (SCREEN_MARGIN - 8)) {
                        drawTextDialog((screenWidth >> 1) - (SCREEN_MARGIN + 30) / 2, (screenHeight >> 1) - (SCREEN_MARGIN_Y + 20) / 2,
                                SCREEN_MARGIN + 30, SCREEN_MARGIN_Y + 20, lastMessage, (byte) 1);
                    } else {
                        drawTextDialog((screenWidth >> 1) - SCREEN_MARGIN / 2, (screenHeight >> 1) - SCREEN_MARGIN_Y / 2, SCREEN_MARGIN, SCREEN_MARGIN_Y,
                                lastMessage, (byte) 1);
                    }
                } else {
                    if (paintedFlag && ++dropCount > 10) {
                        paintedFlag = false;
                        dropCount = 0;
                    }
                    if (lastMessage.length() >= 2 * w / charWidth) {
                        drawDialogText(lastMessage);
                        showCursor = false;
                    } else {
                        TextRenderer.drawWrappedText(0, lastMessage, (short) w, (short) x, (short) y, (short) 0, graphics, font);
                    }
                }
            } else if (paintedFlag) {
                if (this.skillNames[textOffset].length() >= 2 * w / charWidth) {
                    drawDialogText(this.skillNames[textOffset]);
                    showCursor = false;
                } else {
                    TextRenderer.drawWrappedText(0, this.skillNames[textOffset], (short) w, (short) x, (short) y, (short) 0, graphics, font);
                }
                if (++dropCount > 10) {
                    paintedFlag = false;
                    dropCount = 0;
                }
            } else if (this.itemDescs[battleBag].length() >= 2 * w / charWidth) {
                drawDialogText(this.itemDescs[battleBag]);
                showCursor = false;
            } else {
                TextRenderer.drawWrappedText(0, this.itemDescs[battleBag], (short) w, (short) x, (short) y, (short) 0, graphics, font);
            }
            if (battleBag < 50 && showCursor && !paintedFlag) {
                drawCursor(screenWidth / 2 + 45, screenHeight - 22);
            }
        } catch (Exception e1) {
            TextRenderer.log("DrawTip=" + lastMessage, "::" + paintedFlag, "::" + textOffset, "::" + battleBag);
            e1.printStackTrace();
        }
    }

    private void openRepair() {
        this.flipX = true;
        this.dialogIndex2 = 0;
        this.isDialogOpen = false;
        this.attackPower = 0;
        this.hintIndex = 12;
    }

    private void drawRepair() {
        drawTextDialog((screenWidth >> 1) - 70, (screenHeight >> 1) - 50, 140, 100, "花费1000金币修复武器耐久?", (byte) 3);
    }

    private void updateRepair() {
        if (!isKeyDown(keyFire) && !isKeyDown(keySoftLeft)) {
            if (isKeyDown(keySoftRight)) {
                this.flipX = false;
                this.isDialogOpen = false;
                this.attackPower = 0;
            }
        } else {// 确定并修复
            if (player.gold >= 1000) {
                player.gold = player.gold - 1000;
                if (player.kind == 0) {
                    player.attackLevel = player.baseLevel;
                } else if (player.kind == 1) {
                    player.defenseLevel = player.baseLevel;
                } else if (player.kind == 2) {
                    player.magicLevel = player.baseLevel;
                }
                showTip((byte) 0, (byte) 0, "耐久恢复");
            } else {
                showTip((byte) 0, (byte) 0, "金钱不足");
            }
            this.flipX = false;
            this.isDialogOpen = false;
            this.attackPower = 0;
        }
    }

    private void openShop() {
        this.helpOpen = true;
        this.hintIndex = 0;
        doCount = 0;
        inventory.setCapacity(inventory.capacity);
    }

    private void drawShop() {
        TextRenderer.fillPanel(0xCEA57B, 0xCEA57B, 0, 0, screenWidth, screenHeight, graphics);
        hudSprites.paintFrame(screenWidth >> 1, screenHeight >> 1, 59, 0, 0, graphics);
        if (this.hintIndex < 12) {
            drawTextDialog(7, 20, 100, 55,
                    inventory.itemNames[this.shopItemOrder[this.hintIndex]] + "^" +
                            "售价:" + inventory.prices[this.shopItemOrder[this.hintIndex]][1] + "^" +
                            inventory.descriptions[this.shopItemOrder[this.hintIndex]],
                    (byte) 0);
            drawTextDialog(7, (screenHeight >> 1) + 7, 100, 55, "", (byte) 0);
        } else {
            drawTextDialog(7, 20, 100, 55, "", (byte) 0);
            if (this.hintIndex - 12 < inventory.items.size()) {
                drawTextDialog(7, (screenHeight >> 1) + 7, 100, 55,
                        inventory.itemNames[((Inventory.ItemSlot) inventory.items.elementAt(this.hintIndex - 12)).itemType] + "^" +
                                "卖价:" + inventory.prices[((Inventory.ItemSlot) inventory.items.elementAt(this.hintIndex - 12)).itemType][0] + "^" +
                                inventory.descriptions[((Inventory.ItemSlot) inventory.items.elementAt(this.hintIndex - 12)).itemType],
                        (byte) 0);
            } else {
                drawTextDialog(7, (screenHeight >> 1) + 7, 100, 55, "", (byte) 0);
            }
        }
        int x2 = (screenWidth >> 1) + 2;
        int y2 = 22;
        int w2 = 44;
        int h2 = 36;
        if (this.hintIndex < 12) {// 显示箭头
            hudSprites.paintFrame(x2 + this.hintIndex % 3 * w2 - 11, y2 + this.hintIndex / 3 * h2 - 11, 12, 0, 0, graphics);
        }
        for (int j = 0; j < 12; j++) {// 绘制商店道具
            hudFont.paintFrame(x2 + w2 * (j % 3), y2 + h2 * (j / 3), this.shopItemOrder[j] + 15, 0, 0, graphics);
        }
        int y222 = (screenHeight >> 1) + 18;
        int sellIndex = this.hintIndex - 12;
        if (this.hintIndex >= 12) {// 显示箭头
            hudSprites.paintFrame(
                    x2 + sellIndex % 3 * w2 - 11,
                    y2 + y222 + sellIndex / 3 * h2 - 11 - this.dialogDrawX * h2,
                    12, 0, 0, graphics);
        }
        for (int k = 0; k < inventory.items.size(); k++) {
            if (k >= 3 * this.dialogDrawX && k < 9 + 3 * this.dialogDrawX) {
                inventory.drawItem(graphics,
                        (short) (x2 + w2 * (k % 3)),
                        (short) (y2 + y222 + h2 * (k / 3) - this.dialogDrawX * h2),
                        (Inventory.ItemSlot) inventory.items.elementAt(k));
            }
        }
        for (int j = 0; j < 27; j++) {
            if (j >= 3 * this.dialogDrawX && j < 9 + 3 * this.dialogDrawX && !inventory.slotOpen[j]) {
                hudSprites.paintFrame(
                        x2 + w2 * (j % 3) - 10,
                        y2 + y222 + h2 * (j / 3) - this.dialogDrawX * h2 - 10,
                        15, 0, 0, graphics);
            }
        }
        hudSprites.paintFrame(screenWidth - 12, y222 + 9 + this.dialogDrawX * 12, 14, 0, 0, graphics);
        TextRenderer.drawButton(screenWidth - 2 * charWidth - 4, screenHeight - lineHeight - 4, 2 * charWidth + 4, lineHeight + 4, 0,
                "返回", graphics, font);
        drawBadge(0, -5);
        if (this.animActive) {
            if (this.hintIndex < 12) {
                hudSprites.paintFrame(x2 + this.hintIndex % 3 * w2,
                        y2 + this.hintIndex / 3 * h2, 65 + this.buyOption,
                        0, 0, graphics);
            } else {
                hudSprites.paintFrame(
                        x2 + sellIndex % 3 * w2,
                        y2 + y222 + sellIndex / 3 * h2 - this.dialogDrawX * h2, 67 + this.buyOption, 0, 0, graphics);
            }
        }
    }

    private void updateShop() {
        if (this.animActive) {
            if (isKeyDown(keyLeft)) {
                if (this.buyOption == 0) {
                    this.buyOption = 1;
                } else {
                    this.buyOption = 0;
                }
            } else if (isKeyDown(keyRight)) {
                if (this.buyOption == 0) {
                    this.buyOption = 1;
                } else {
                    this.buyOption = 0;
                }
            } else if (!isKeyDown(keyFire) && !isKeyDown(keySoftLeft)) {
                if (isKeyDown(keySoftRight)) {
                    this.animActive = false;
                    this.buyOption = 0;
                }
            } else {// 确定并买入
                if (this.buyOption == 0) {
                    if (this.hintIndex < 12) {
                        if (inventory.buy(this.shopItemOrder[this.hintIndex], 1)) {
                            player.gold -= inventory.prices[this.shopItemOrder[this.hintIndex]][1];
                            showTip((byte) 0, (byte) 20, "购买:" + inventory.itemNames[this.shopItemOrder[this.hintIndex]]);
                        }
                    } else {
                        byte itemType = ((Inventory.ItemSlot) inventory.items.elementAt(this.hintIndex - 12)).itemType;
                        inventory.sell((byte) (this.hintIndex - 12));
                        player.gold += inventory.prices[itemType][0];
                        showTip((byte) 0, (byte) 20, "获得金币:" + inventory.prices[itemType][0]);
                    }
                } else if (this.buyOption == 1) {
                }
                this.animActive = false;
                this.buyOption = 0;
            }
            return;
        }
        if (isKeyDown(keyLeft2)) {
            if (this.hintIndex > 0) {
                this.hintIndex--;
            }
            if (this.hintIndex >= 12 && this.hintIndex - 12 == this.dialogDrawX * 3 - 1) {
                this.dialogDrawX--;
            }
            doCount = 0;
        } else if (isKeyDown(keyRight2)) {
            if (this.hintIndex >= 12 && this.hintIndex - 12 < 38 && !inventory.slotOpen[this.hintIndex - 12 + 1]) {
                return;
            }
            if (this.hintIndex < 38) {
                this.hintIndex++;
            }
            if (this.hintIndex >= 12 && this.hintIndex - 12 == (this.dialogDrawX + 3) * 3) {
                this.dialogDrawX++;
            }
            doCount = 0;
        } else if (isKeyDown(keyLeft)) {
            if (this.hintIndex >= 3) {
                this.hintIndex -= 3;
            }
            if (this.hintIndex >= 12 && this.hintIndex - 12 >= this.dialogDrawX - 1 && this.hintIndex - 12 <= this.dialogDrawX * 3 - 1) {
                this.dialogDrawX--;
            }
            doCount = 0;
        } else if (isKeyDown(keyRight)) {
            if (this.hintIndex >= 12 && this.hintIndex - 12 + 3 < 39 && !inventory.slotOpen[this.hintIndex - 12 + 3]) {
                return;
            }
            if (this.hintIndex < 36) {
                this.hintIndex += 3;
            }
            if (this.hintIndex >= 12 && this.hintIndex - 12 >= (3 + this.dialogDrawX) * 3
                    && this.hintIndex - 12 <= (this.dialogDrawX + 3 + 1) * 3 - 1) {
                this.dialogDrawX++;
            }
            doCount = 0;
        } else if (!isKeyDown(keyFire) && !isKeyDown(keySoftLeft)) {
            if (isKeyDown(keySoftRight)) {// 离开并返回选择
                this.helpOpen = false;
                this.hintIndex = 0;
            }
        } else if (this.hintIndex < 12) {
            if (inventory.items.size() >= inventory.capacity) {
                showTip((byte) 0, (byte) 1, null);
            } else if (player.gold >= inventory.prices[this.shopItemOrder[this.hintIndex]][1]) {
                boolean owned = false;
                for (int i = 0; i < inventory.items.size(); i++) {
                    if (((Inventory.ItemSlot) inventory.items.elementAt(i)).itemType == 15) {
                        owned = true;
                    }
                }
                if (this.shopItemOrder[this.hintIndex] == 15 && owned) {
                    showTip((byte) 0, (byte) 20,
                            "只能购买一个" + inventory.itemNames[this.shopItemOrder[this.hintIndex]]);
                } else {
                    this.animActive = true;
                    this.buyOption = 0;
                }
            } else {
                showTip((byte) 0, (byte) 20, "金钱不足");
            }
        } else if (this.hintIndex - 12 < inventory.items.size()) {
            byte itemType = ((Inventory.ItemSlot) inventory.items.elementAt(this.hintIndex - 12)).itemType;
            if (itemType >= 6 && itemType <= 11 || itemType >= 20) {
                showTip((byte) 0, (byte) 20, "无法出售");
            } else {
                this.animActive = true;
                this.buyOption = 0;
            }
        }
    }

    private void openDialog(boolean custom) {
        this.listOpen = true;
        this.listIndex = 0;
        this.confirmOpen = false;
        this.confirmIndex = 0;
        this.canExit = custom;
        for (byte i = 0; i < slotCount; i++) {
            if (TextRenderer.keyPressed(i)) {
                this.keyStates[i] = true;
            }
        }
    }

    private void drawRewardPanel(boolean clip) {
        GameScreen.effectSprites.paintFrame(GameScreen.screenWidth >> 1,
                GameScreen.screenHeight >> 1, 9, 0, 0,
                GameScreen.graphics);
        GameScreen.effectSprites.paintFrame(GameScreen.screenWidth >> 1,
                GameScreen.screenHeight >> 1, 39 + this.listIndex, 0, 0,
                GameScreen.graphics);
        GameScreen.effectSprites.paintFrame(GameScreen.screenWidth >> 1,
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
                GameScreen.effectSprites.paintFrame(GameScreen.screenWidth >> 1,
                        GameScreen.screenHeight >> 1, 10 + i,
                        0, 0, GameScreen.graphics);
            }
        }

        if (this.confirmOpen) {
            GameScreen.effectSprites.paintFrame(GameScreen.screenWidth >> 1,
                    GameScreen.screenHeight >> 1,
                    13 + this.confirmIndex + 3 * this.listIndex, 0,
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
            if (!GameScreen.consumeKey(keyLeft)) {
                if (!GameScreen.consumeKey(keyRight)) {
                    boolean flag = GameScreen.consumeKey(keyFire);
                    if (!flag) {
                        flag = GameScreen.consumeKey(keySoftLeft);
                    }

                    if (flag) {
                        switch (this.confirmIndex) {
                            case 0:
                                TextRenderer.equipSlot(
                                        this.listIndex);
                                this.keyStates[this.listIndex] = true;
                                showTip((byte) 1, (byte) 17, null);
                                break;
                            case 1:
                                GameScreen.changeMap((byte) -1,
                                        BASE_POWER);
                                break;
                            case 2:
                                this.keyStates[this.listIndex] = false;
                                TextRenderer.unequipSlot(
                                        this.listIndex);
                                showTip((byte) 1, (byte) 18, null);
                        }

                        this.confirmOpen = false;
                        this.confirmIndex = 0;
                    } else if (GameScreen.consumeKey(keySoftRight)) {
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
            if (!GameScreen.consumeKey(keyLeft)) {
                if (!GameScreen.consumeKey(keyRight)) {
                    boolean confirmed = GameScreen.consumeKey(keyFire);
                    if (!confirmed) {
                        confirmed = GameScreen.consumeKey(keySoftLeft);
                    }

                    if (confirmed) {
                        if (clip) {
                            if (this.keyStates[this.listIndex]) {
                                this.confirmOpen = true;
                                this.confirmIndex = 0;
                            } else {
                                TextRenderer.
                                        equipSlot(this.
                                                listIndex);
                                this.keyStates[this.listIndex] = true;
                                showTip((byte) 1, (byte) 17, null);
                            }
                        } else if (this.keyStates[this.listIndex]) {
                            GameScreen.changeMap((byte) -1,
                                    BASE_POWER);
                        }
                    } else if (GameScreen.consumeKey(keySoftRight)) {
                        this.listOpen = false;
                        this.listIndex = 0;
                    }
                } else {
                    if (this.listIndex < 2) {
                        ++this.listIndex;
                    }

                }
            } else {
                if (this.listIndex > 0) {
                    --this.listIndex;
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
        this.panelIndex = 0;
    }

    private void drawTaskMenu() {
        GameScreen.effectSprites.paintFrame(GameScreen.screenWidth >> 1,
                GameScreen.screenHeight >> 1, 22, 0, 0,
                GameScreen.graphics);
        GameScreen.effectSprites.paintFrame(GameScreen.screenWidth >> 1,
                GameScreen.screenHeight >> 1,
                23 + 3 * this.drawPhase, 0, 0,
                GameScreen.graphics);
        int firstTask = 3;
        if (player.posX > 500) {
            firstTask = 0;
        }

        byte task;
        for (task = (byte) firstTask; task < 3 + firstTask; ++task) {
            if (this.isTaskReady(task)) {
                GameScreen.effectSprites.paintFrame(GameScreen.screenWidth >> 1,
                        GameScreen.screenHeight >> 1,
                        32 + task, 0, 0, GameScreen.graphics);
            }
        }

        if (this.panelOpen) {
            if (this.panelIndex == 0) {
                GameScreen.effectSprites.paintFrame(GameScreen.screenWidth >> 1,
                        GameScreen.screenHeight >> 1,
                        24 + 3 * this.drawPhase, 0, 0,
                        GameScreen.graphics);
            } else if (this.panelIndex == 1) {
                GameScreen.effectSprites.paintFrame(GameScreen.screenWidth >> 1,
                        GameScreen.screenHeight >> 1,
                        25 + 3 * this.drawPhase, 0, 0,
                        GameScreen.graphics);
            }
        }

    }

    private void handleTaskMenuKeys() {
        if (this.panelOpen) {
            if (GameScreen.consumeKey(keyLeft)) {
                if (this.panelIndex == 0) {
                    this.panelIndex = 1;
                } else {
                    this.panelIndex = 0;
                }
            } else if (GameScreen.consumeKey(keyRight)) {
                if (this.panelIndex == 0) {
                    this.panelIndex = 1;
                } else {
                    this.panelIndex = 0;
                }
            } else if (GameScreen.consumeKey(keyFire)) {
                if (this.panelIndex == 0) {
                    if (finished) {
                        startTransition((byte)17,(byte)17);
                        finished = false;
                        return;
                    }
                    if (player.posX > 200) {
                        this.panelOpen = false;
                        this.bagOpen = false;
                        GameScreen.changeMap(this.drawPhase,
                                BASE_DEFENSE);
                    } else {
                        this.panelOpen = false;
                        this.bagOpen = false;
                        GameScreen.changeMap((byte) (3 + this.drawPhase),
                                BASE_DEFENSE);
                    }
                } else if (this.panelIndex == 1) {
                    this.panelIndex = 0;
                    this.panelOpen = false;
                }
            } else if (GameScreen.consumeKey(keySoftRight)) {
                this.panelOpen = false;
            }
        } else if (GameScreen.consumeKey(keyLeft)) {
            if (this.drawPhase > 0) {
                --this.drawPhase;
            }
        } else if (GameScreen.consumeKey(keyRight)) {
            if (this.drawPhase < 2) {
                ++this.drawPhase;
            }
        } else if (GameScreen.consumeKey(keyFire)) {
            if (player.posX > 500) {
                if (this.isTaskReady(this.drawPhase)) {
                    this.panelOpen = true;
                    this.panelIndex = 0;
                } else {
                    showTip((byte) 1, (byte) 20, "尚未接到此任务");
                }
            } else if (this.isTaskReady((byte) (this.drawPhase +
                    3))) {
                this.panelOpen = true;
                this.panelIndex = 0;
            } else {
                showTip((byte) 1, (byte) 20, "尚未接到此任务");
            }
        } else if (GameScreen.consumeKey(keySoftRight)) {
            this.bagOpen = false;
        }

    }

    private void initTaskList() {
        this.animFrame = 1;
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
            switch (this.animFrame) {
                case 0:
                    this.drawDialogText(this.itemNames[this.clockMinutes]);
                    break;
                case 1:
                    TextRenderer.fillGradientRect(5976617, 16777145, 728893, 0, 0,
                            GameScreen.screenWidth,
                            GameScreen.screenHeight,
                            GameScreen.graphics);
                    TextRenderer.fillPanel(9854277, 16711352, 100, 2,
                            138, 140, GameScreen.graphics);
                    TextRenderer.fillPanel(9854277, 16711352, 2, 150,
                            GameScreen.screenWidth - 4,
                            GameScreen.screenHeight - 150,
                            GameScreen.graphics);
                    GameScreen.hudSprites.paintFrame(GameScreen.screenWidth >> 1,
                            GameScreen.screenHeight >> 1, 52, 0, 0,
                            GameScreen.graphics);
                    GameScreen.hudSprites.paintFrame(GameScreen.screenWidth >> 1,
                            (GameScreen.screenHeight >> 1) - 5, 57,
                            GameScreen.frameCounter % 4, 0,
                            GameScreen.graphics);
                    GameScreen.hudSprites.paintFrame(GameScreen.screenWidth >> 1,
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
                                        taskTexts[rowTask][0].substring(3),
                                (short) (listWidth + 100),
                                (short) listX,
                                (short) (listY +
                                        row *
                                                rowHeight), (short) 0,
                                GameScreen.graphics,
                                GameScreen.font);
                        if (Config.taskTexts[rowTask][0].startsWith("(主)")) {
                            GameScreen.hudSprites.
                                    paintFrame(GameScreen.screenWidth >> 1,
                                            (GameScreen.screenHeight >> 1) +
                                                    rowHeight * row, 53, 0, 0,
                                            GameScreen.graphics);
                        } else if (Config.taskTexts[rowTask][0].
                                startsWith("(支)")) {
                            GameScreen.hudSprites.
                                    paintFrame(GameScreen.screenWidth >> 1,
                                            (GameScreen.screenHeight >> 1) +
                                                    rowHeight * row, 54, 0, 0,
                                            GameScreen.graphics);
                        }

                        if (GameScreen.flagBits[rowTask] == 2) {
                            GameScreen.hudSprites.
                                    paintFrame((GameScreen.screenWidth >> 1) -
                                            130, (GameScreen.screenHeight >> 1) +
                                            rowHeight * row, 85, 0, 0,
                                            GameScreen.graphics);
                        } else if (GameScreen.flagBits[rowTask] == 3) {
                            GameScreen.hudSprites.
                                    paintFrame((GameScreen.screenWidth >> 1) -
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
                            .append(Config.taskTexts[taskId][1]).toString()
                            .length() * GameScreen.charWidth <= descWidth / 2) {
                        textIndent = GameScreen.screenWidth >> 2;
                    }
                    GameScreen.graphics.setClip(descX, descY, descWidth,
                            descHeight);
                    TextRenderer.drawWrappedText(0,
                            (new StringBuffer()).append(Config.descriptionPrefix)
                                    .append(Config.taskTexts[taskId][1]).toString(),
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

                    GameScreen.hudSprites.paintFrame(GameScreen.screenWidth >> 1,
                            (GameScreen.screenHeight >> 1) +
                                    rowHeight *
                                            this.cursorX, 58, 0, 0,
                            GameScreen.graphics);
                    if (this.detailOpen) {
                        if (this.dirty) {
                            if (this.detailCursor == 0) {
                                GameScreen.hudSprites.
                                        paintFrame(GameScreen.screenWidth >> 1,
                                                (GameScreen.screenHeight >> 1) +
                                                        rowHeight * this.cursorX,
                                                55, 0, 0, GameScreen.graphics);
                            } else if (this.detailCursor == 1) {
                                GameScreen.hudSprites.
                                        paintFrame(GameScreen.screenWidth >> 1,
                                                (GameScreen.screenHeight >> 1) +
                                                        rowHeight * this.cursorX,
                                                56, 0, 0, GameScreen.graphics);
                            }
                        } else if (this.detailCursor == 0) {
                            GameScreen.hudSprites.
                                    paintFrame(GameScreen.screenWidth >> 1,
                                            (GameScreen.screenHeight >> 1) +
                                                    rowHeight * this.cursorX,
                                            83, 0, 0, GameScreen.graphics);
                        } else if (this.detailCursor == 1) {
                            GameScreen.hudSprites.
                                    paintFrame(GameScreen.screenWidth >> 1,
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
                                    animFrame).toString());
            exception.printStackTrace();
        }


    }

    private void handleTaskKeys() {
        try {
            switch (this.animFrame) {
                case 0:
                    if (GameScreen.consumeKey(keyFire) ||
                            GameScreen.consumeKey(keySoftLeft)) {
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
                        if (GameScreen.consumeKey(keyLeft)) {
                            if (this.detailCursor == 0) {
                                this.detailCursor = 1;
                            } else {
                                this.detailCursor = 0;
                            }
                        } else if (GameScreen.consumeKey(keyRight)) {
                            if (this.detailCursor == 0) {
                                this.detailCursor = 1;
                            } else {
                                this.detailCursor = 0;
                            }
                        } else if (GameScreen.consumeKey(keyFire)) {
                            if (this.detailCursor == 0) {
                                this.detailOpen = false;
                                this.clockSeconds = taskId;
                                this.animFrame = 0;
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
                        } else if (GameScreen.consumeKey(keySoftRight)) {
                            this.detailOpen = false;
                        }
                    } else if (GameScreen.consumeKey(keyLeft)) {
                        if (this.cursorX > 0) {
                            --this.cursorX;
                        }
                    } else if (GameScreen.consumeKey(keyRight)) {
                        if (this.cursorX < this.cursorY - 1) {
                            ++this.cursorX;
                        }
                    } else if (GameScreen.consumeKey(keyFire)) {
                        if (GameScreen.flagBits[taskId] == 1) {
                            this.dirty = true;
                            this.detailOpen = true;
                            this.detailCursor = 0;
                        } else if (GameScreen.flagBits[taskId] == 3) {
                            this.dirty = false;
                            this.detailOpen = true;
                            this.detailCursor = 0;
                        }
                    } else if (GameScreen.consumeKey(keySoftRight)) {
                        this.isAttacking = false;
                    }
            }

        } catch (Exception exception) {
            TextRenderer.
                    log((new StringBuffer()).append("TaskState_err=").
                            append(this.
                                    animFrame).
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
        if (GameScreen.MAX_PARTY > 0 || GameScreen.FPS_LIMIT >= 0) {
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
                        GameScreen.flagBits[taskIndex] = 1;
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
                GameScreen.changeMap((byte) 0, BASE_DEFENSE);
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
                GameScreen.changeMap((byte) 7, BASE_DEFENSE);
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
                case 4:
                    if (board.mapId == 8) {
                        ++player.taskCounter;
                    }
                    break;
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
            int experience = player.expNeeded / 6;
            switch (this.clockSeconds) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 8:
                    experience = player.expNeeded / 2 + 10;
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
                    experience = player.expNeeded / 2 + 10;
                    break;
                case 9:
                    experience = player.expNeeded / 2 + 10;
                    player.gold += 200;
                    break;
                case 10:
                    experience = player.expNeeded / 2 + 10;
                    player.gold += 200;
                    break;
                case 11:
                    experience = player.expNeeded / 2 + 10;
                    player.gold += 200;
                    break;
                case 12:
                    experience = player.expNeeded / 2 + 10;
                    player.gold += 300;
                    break;
                case 13:
                    experience = player.expNeeded / 2 + 10;
                    break;
                case 14:
                    experience = player.expNeeded / 2 + 10;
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
                        taskTexts[this.clockSeconds][2] == null ||
                        Config.taskTexts[this.clockSeconds][2] == "") {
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
                                            taskTexts[this.clockSeconds][2]).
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
        ((Actor2) player).exp += amount;
        player.checkLevelUp();
    }

    private void buildTargetList(int lockX, byte mode) {
        dialogDone = true;
        cameraLockY = 0;
        cameraLockX = lockX;
        this.messageQueue.removeAllElements();
        int i = 0;
        while (i < candidateIds.size()) {
            int id = Integer.parseInt((String)candidateIds.elementAt(i));
            if (Config.taskTable[id][1] - 31 == chapter && (flagBits[id] == 1 || flagBits[id] == 2) || Config.taskTable[id][3] - 31 == chapter && flagBits[id] == 3) {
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
        if (GameScreen.isKeyDown(keyLeft)) {
            if (cameraLockY > 0) {
                --cameraLockY;
            }
        } else if (GameScreen.isKeyDown(keyRight)) {
            if (cameraLockY < this.dialogOptions[this.battleResult + chapter].length - 1) {
                ++cameraLockY;
            }
        } else if (GameScreen.isKeyDown(keyFire)) {
            String text = this.dialogOptions[this.battleResult + chapter][cameraLockY];
            dialogDone = false;
            if (text.startsWith("\u5bf9\u8bdd")) {
                int roll = TextRenderer.randomRange(0, 10);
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
                    GameScreen.changeMap((byte)6, BASE_DEFENSE);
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
                this.openDialog(true);
                return;
            }
            if (!text.startsWith("\u5f3a\u5316") && !text.startsWith("\u4fee\u590d")) return;
            this.openRepair();
            return;
        } else if (GameScreen.isKeyDown(keySoftRight)) {
            dialogDone = false;
            return;
        }
    }

    private void drawMapIntro() {
        int stateId = 17;
        int frames = iconSprites.frameIndices[stateId].length;
        int x = frameCounter4 - board.cameraX;
        int y = exp - board.cameraY;
        int w = 100;
        int h = 60;
        iconSprites.paintFrame(x, y, stateId, animFrame3, 0, graphics);
        if (++animFrame3 >= frames - 1) {
            animFrame3 = (byte)(frames - 1);
        }
        if (animFrame3 == frames - 1) {
            graphics.setClip(x - (w >> 1), y - (h >> 1), w, h);
            graphics.setColor(0);
            graphics.drawString(npcLabels[chapter], x, y - h / 2, 17);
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
        TextRenderer.drawNumber(x0 - 2, y0, 5, player.hp, hudSprites, 14, true, graphics);
        TextRenderer.drawNumber(x0 + 11, y0, 5, player.maxLife, hudSprites, 14, false, graphics);
        TextRenderer.drawNumber(x0 + 24, y0 + 14, 5, player.mana, hudSprites, 14, true, graphics);
        TextRenderer.drawNumber(x0 + 37, y0 + 14, 5, player.maxMana, hudSprites, 14, false, graphics);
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
            TextRenderer.drawNumber(x, y, 5, player.skillLevel, hudSprites, 14, true, graphics);
        } else {
            TextRenderer.drawNumber(x - 3, y, 5, player.skillLevel, hudSprites, 14, true, graphics);
        }
    }

    // Scripted sequence; cameraY holds the current step.
    private void runScript() {
        if (this.gameEnded && board.mapId == 0) {
            if (board.mapId == 0 && TextRenderer.frameIndex > 14) {
                switch (this.cameraY) {
                    case 0: {
                        if (busy7) break;
                        if (!this.connected) {
                            this.connected = true;
                        }
                        if (board.getTimer() < this.longPressTime) break;
                        startTransition((byte)1, (byte)3);
                        ((Actor)enemies.elementAt((int)0)).stopped = true;
                        ((Actor)enemies.elementAt((int)2)).stopped = true;
                        ((Actor)enemies.elementAt((int)2)).walkSpeed = 8;
                        this.cameraY += 10;
                        break;
                    }
                    case 10: {
                        if (busy7) break;
                        if (((Actor)enemies.elementAt((int)0)).stopped || ((Actor)enemies.elementAt((int)2)).stopped) {
                            ((Actor)enemies.elementAt((int)0)).stance = 7;
                            if (enemies.size() == 3) {
                                ((Actor)enemies.elementAt((int)2)).stance = 8;
                            }
                        }
                        if (((Actor)enemies.elementAt((int)0)).posX > player.posX + 80) break;
                        ((Actor)enemies.elementAt((int)0)).stopped = false;
                        this.cameraY += 10;
                        break;
                    }
                    case 20: {
                        if (player.hp >= player.maxLife) break;
                        if (busy7) break;
                        startTransition((byte)4, (byte)6);
                        this.connected = false;
                        showTip((byte)1, (byte)0, null);
                        ++this.cameraY;
                        break;
                    }
                    case 21: {
                        if (busy7) break;
                        if (((Actor)enemies.elementAt((int)0)).level != 1) {
                            ((Actor)enemies.elementAt((int)0)).level = 1;
                        }
                        if (eventFlag) {
                            if (GameScreen.isKeyDown(keyFire)) {
                                GameScreen.eventFlag = false;
                            }
                        } else {
                            if (!player.facingLeft) {
                                player.setAction((byte)76);
                            } else {
                                player.setAction((byte)77);
                            }
                            ++this.cameraY;
                        }
                        if (((Actor)enemies.elementAt((int)0)).getAction() == 1) break;
                        ((Actor)enemies.elementAt((int)0)).setVisible(true);
                        ((Actor)enemies.elementAt((int)0)).setAction((byte)1);
                        break;
                    }
                    case 22: {
                        if (busy7) break;
                        if (eventFlag) break;
                        if (enemies.size() != 1) {
                            if (player.getAction() == 77 || ((Actor)enemies.elementAt((int)0)).getAction() != 1) break;
                            player.setAction((byte)77);
                            break;
                        }
                        if (!this.connected) {
                            this.connected = true;
                        }
                        if (board.getTimer() >= this.longPressTime) {
                            ((Actor)enemies.elementAt((int)0)).stopped = true;
                            ((Actor)enemies.elementAt((int)0)).stance = 7;
                            ((Actor)enemies.elementAt((int)0)).walkSpeed = 4;
                            ((Actor)enemies.elementAt((int)0)).hidden = true;
                        }
                        if (((Actor)enemies.elementAt((int)0)).posX > player.posX + 96) break;
                        ((Actor)enemies.elementAt((int)0)).hidden = false;
                        ((Actor)enemies.elementAt((int)0)).stopped = false;
                        this.connected = false;
                        startTransition((byte)7, (byte)8);
                        ++this.cameraY;
                        break;
                    }
                    case 23: {
                        if (busy7) break;
                        if (enemies.size() < 4) {
                            board.addEnemy(2, 11, 10, 8, (byte)11);
                            board.addEnemy(4, 11, 10, 8, (byte)11);
                            board.addEnemy(9, 11, 10, 8, (byte)2);
                            break;
                        }
                        Board.scrollLocked = true;
                        startTransition((byte)9, (byte)9);
                        ++this.cameraY;
                        break;
                    }
                    case 24: {
                        if (busy7) break;
                        if (player.maxLife - player.hp <= 400) break;
                        startTransition((byte)10, (byte)11);
                        showTip((byte)1, (byte)1, null);
                        ++this.cameraY;
                        break;
                    }
                    case 25: {
                        if (busy7) break;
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
                            this.useSpecialSkill();
                        }
                        if (player.getAction() == 74) {
                            if (!eventFlag) break;
                            eventFlag = false;
                            break;
                        }
                        showTip((byte)1, (byte)1, null);
                        break;
                    }
                    case 26: {
                        if (busy7) break;
                        if (eventFlag) {
                            if (!GameScreen.isKeyDown(keyLeft2)) break;
                            eventFlag = false;
                            player.setFrozen(false);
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
                        if (busy7) break;
                        if (eventFlag) {
                            if (!GameScreen.isKeyDown(keyRight2)) break;
                            eventFlag = false;
                            player.setFrozen(true);
                            player.setAction((byte)3);
                            break;
                        }
                        if (player.posX - this.coinCount > 64) {
                            player.setAction((byte)0);
                            Board.scrollLocked = false;
                            GameScreen.showArrow((byte)2);
                            showTip((byte)1, (byte)4, null);
                            ++this.cameraY;
                            break;
                        }
                        player.updateStep();
                        break;
                    }
                    case 28: {
                        if (busy7) break;
                        if (eventFlag) {
                            if (GameScreen.isKeyDown(keyFire) || GameScreen.isKeyDown(keyRight2)) {
                                eventFlag = false;
                                player.setFrozen(true);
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
                        this.hideArrow();
                        break;
                    }
                    case 29: {
                        if (busy7) break;
                        if (eventFlag) {
                            if (!GameScreen.isKeyDown(KEY_3)) break;
                            eventFlag = false;
                            player.setFrozen(true);
                            player.setAction((byte)7);
                            player.moveSpeed = 15;
                            break;
                        }
                        GameScreen.showArrow((byte)2);
                        ++this.cameraY;
                        break;
                    }
                    case 30: {
                        if (busy7) break;
                        if (!GameScreen.isKeyDown(keyRight2)) break;
                        player.setFrozen(true);
                        player.setAction((byte)3);
                        ++this.cameraY;
                        break;
                    }
                    case 31: {
                        if (busy7) break;
                        if (player.posX >= 640) {
                            this.hasPending = false;
                            Board.scrollLocked = true;
                            ++this.cameraY;
                            break;
                        }
                        player.updateStep();
                        break;
                    }
                    case 32: {
                        if (player.posX >= 720) {
                            if (player.getAction() != 0) {
                                player.setFrozen(true);
                                player.setAction((byte)0);
                            }
                            player.frozen = true;
                            this.hasPending = true;
                            Board.scrollLocked = false;
                            startTransition((byte)14, (byte)14);
                            board.addEnemy(19, 11, 10, 4, (byte)2);
                            board.addEnemy(16, 11, 10, 4, (byte)11);
                            board.addEnemy(14, 11, 10, 4, (byte)11);
                            byte j = 0;
                            while (j < enemies.size()) {
                                ((Actor)enemies.elementAt((int)j)).stopped = true;
                                ((Actor)enemies.elementAt((int)j)).stance = 8;
                                ++j;
                            }
                            ++this.cameraY;
                            break;
                        }
                        if (player.posX < 384) break;
                        this.hideArrow();
                        break;
                    }
                    case 33: {
                        if (busy7) break;
                        if (!this.connected) {
                            this.connected = true;
                            player.setFrozen(false);
                            player.setAction((byte)1);
                            player.setPosX((short)720);
                            break;
                        }
                        if (board.cameraX > 224) break;
                        startTransition((byte)15, (byte)17);
                        ++this.cameraY;
                        break;
                    }
                    case 34: {
                        if (busy7) break;
                        if (this.connected) {
                            this.connected = false;
                            player.frozen = false;
                        }
                        if (board.cameraX < 576) break;
                        startTransition((byte)18, (byte)20);
                        Board.scrollLocked = true;
                        ++this.cameraY;
                        break;
                    }
                    case 35: {
                        if (busy7) break;
                        GameScreen.showArrow((byte)1);
                        if (player.posX > 736) break;
                        showTip((byte)1, (byte)6, null);
                        if (player.getAction() != 1) {
                            player.setAction((byte)1);
                        }
                        ++this.cameraY;
                        break;
                    }
                    case 36: {
                        if (busy7) break;
                        if (eventFlag) {
                            if (!GameScreen.isKeyDown((byte)49)) break;
                            eventFlag = false;
                            player.setFrozen(false);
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
                            player.setFrozen(false);
                            player.setAction((byte)1);
                            this.hideArrow();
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
                            Board.scrollLocked = false;
                            break;
                        }
                        Board.scrollLocked = true;
                        break;
                    }
                    case 37: {
                        if (busy7) break;
                        if (eventFlag) {
                            if (!GameScreen.isKeyDown(keyFire)) break;
                            eventFlag = false;
                            player.setFrozen(false);
                            player.setAction((byte)76);
                            byte j = 0;
                            while (j < enemies.size()) {
                                ((Actor)enemies.elementAt((int)j)).selected = false;
                                ++j;
                            }
                            break;
                        }
                        startTransition((byte)22, (byte)23);
                        Board.scrollLocked = true;
                        this.hasPending = true;
                        byte j = 0;
                        while (j < enemies.size()) {
                            ((Actor)enemies.elementAt((int)j)).stopped = true;
                            ((Actor)enemies.elementAt((int)j)).stance = 9;
                            ((Actor)enemies.elementAt((int)j)).walkSpeed = 8;
                            ++j;
                        }
                        ++this.cameraY;
                        break;
                    }
                    case 38: {
                        if (busy7) break;
                        if (enemies.size() != 0) break;
                        startTransition((byte)24, (byte)24);
                        this.hasPending = false;
                        ++this.cameraY;
                        break;
                    }
                    case 39: {
                        if (busy7) break;
                        if (player.posX <= 416 && frameCounter % 200 != 0 && player.posY > 128) break;
                        if (player.getAction() != 1) {
                            player.setAction((byte)1);
                        }
                        startTransition((byte)25, (byte)25);
                        player.focused = true;
                        GameScreen.showArrow((byte)2);
                        ++this.cameraY;
                        break;
                    }
                    case 40: {
                        if (busy7) break;
                        if (player.focused) {
                            player.focused = false;
                        }
                        if (player.posX >= 896) {
                            if (player.getAction() != 0) {
                                player.setFrozen(true);
                                player.setAction((byte)0);
                            }
                            this.hideArrow();
                            startTransition((byte)26, (byte)28);
                            ++this.cameraY;
                            break;
                        }
                        if (player.posX >= 320) {
                            if (enemies.size() == 0) {
                                board.addEnemy(66, 6, 10, 4, (byte)2);
                                board.addEnemy(68, 6, 10, 4, (byte)11);
                                board.addEnemy(76, 6, 10, 4, (byte)2);
                                board.addEnemy(78, 6, 10, 4, (byte)11);
                                board.addEnemy(80, 6, 10, 4, (byte)2);
                            }
                            Board.scrollLocked = false;
                            break;
                        }
                        if (enemies.size() == 0) {
                            Board.scrollLocked = false;
                            break;
                        }
                        Board.scrollLocked = true;
                        break;
                    }
                    case 41: {
                        if (busy7) break;
                        if (enemies.size() == 0) {
                            GameScreen.showArrow((byte)2);
                            if (Board.scrollLocked) {
                                Board.scrollLocked = false;
                            }
                            if (!this.gameEnded) break;
                            this.gameEnded = false;
                            break;
                        }
                        if (player.posX >= 896 && player.posX <= 1216) {
                            if (!Board.scrollLocked) break;
                            Board.scrollLocked = false;
                            break;
                        }
                        if (Board.scrollLocked) break;
                        Board.scrollLocked = true;
                        break;
                    }
                }
                if (player.isDead()) {
                    GameScreen.changeMap((byte)0, BASE_LUCK);
                }
            } else {
                this.gameEnded = false;
            }
            return;
        }
    }

    /**
     * 检查三段组合键，依次按下三组键后返回 true。
     */
    private boolean checkCombo() {
        // 按下各键时标记
        if (isKeyDown(KEY_FIRE) || isKeyDown(keyFire) || isKeyDown((byte) KEY_NUM5)) {
            if (!combo[0]) { combo[0] = true; comboTimer = 6; }
        } else if (isKeyDown(KEY_DOWN) || isKeyDown(keyRight) || isKeyDown((byte) KEY_NUM8)) {
            if (!combo[1] && combo[0]) { combo[1] = true; comboTimer = 6; }
        } else if (isKeyDown(KEY_SOFT_LEFT) || isKeyDown(keyLeft) || isKeyDown((byte) KEY_NUM2)) {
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
        if (board.mapId == 0 && isReady()) {
            battleMenuBusy = 0;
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
        if (TextRenderer.ready && TextRenderer.frameIndex == 14) return true;
        return false;
    }

    /** 按当前关卡与阶段推进场景脚本 */
    private void updateScene() {
        if (!canSave) return;

        switch (board.mapId) {
            case 1:
                switch (cameraY) {
                    case 0:
                        if (enemies.size() < 4) {
                            board.addEnemy(22, 6, 10, 4, (byte) 2);
                            board.addEnemy(25, 6, 10, 4, (byte) 2);
                            board.addEnemy(27, 6, 10, 4, (byte) 2);
                            board.addEnemy(30, 6, 10, 4, (byte) 2);
                        }
                        if (!connected) connected = true;
                        if (!hasPending) hasPending = true;
                        if (board.cameraX >= ((Actor) enemies.elementAt(0)).posX - 288) {
                            for (byte j = 0; j < enemies.size(); j++) {
                                ((Actor) enemies.elementAt(j)).stopped = true;
                                ((Actor) enemies.elementAt(j)).stance = 8;
                            }
                            ((Actor) enemies.elementAt(0)).walkSpeed = 8;
                            cameraY += 10;
                        }
                        break;

                    case 10:
                        if (board.cameraX >= 336) {
                            connected = false;
                            cameraY += 10;
                        }
                        break;

                    case 20:
                        if (board.cameraX <= player.posX) {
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
                        if (!busy7) {
                            if (enemies.size() == 1) {
                                if (player.posX >= ((Actor) enemies.elementAt(0)).posX - 160) {
                                    hideArrow();
                                } else {
                                    showArrow((byte) 2);
                                }
                                board.setScrollRange(0, 700);
                            } else if (enemies.size() == 0) {
                                showArrow((byte) 2);
                                if (Board.scrollLocked) Board.scrollLocked = false;
                            } else {
                                board.setScrollRange(0, 300);
                            }
                        }
                        break;
                }
                break;

            case 2:
                switch (cameraY) {
                    case 0:
                        if (player.posX > 160) {
                            if (player.getAction() != 0) {
                                player.setFrozen(true);
                                player.setAction((byte) 0);
                            }
                            hideArrow();
                            startTransition((byte) 0, (byte) 0);
                            showTip((byte) 1, (byte) 0, "系统:踩水过去");
                            cameraY += 10;
                        } else {
                            showArrow((byte) 2);
                        }
                        break;

                    case 10:
                        updateDrop();
                        if (!busy7) {
                            if (eventFlag) {
                                if (isKeyDown(keyFire)) eventFlag = false;
                            } else {
                                short[] result = {player.posX, player.posY};
                                System.arraycopy(clampPosition(result), 0, result, 0, result.length);
                                player.posX = result[0];
                                player.posY = result[1];
                                if (player.posY <= 160 && (player.posX > 215 && player.posX <= 297 || player.posX >= 727 && player.posX < 809)) {
                                    if (!player.shadowHidden) player.shadowHidden = !player.shadowHidden;
                                } else {
                                    if (player.shadowHidden) player.shadowHidden = !player.shadowHidden;
                                }
                                if (player.posX >= 121 + 615) {
                                    showArrow((byte) 2);
                                } else if (player.posX >= 160) {
                                    hideArrow();
                                } else {
                                    showArrow((byte) 2);
                                }
                                if (player.posX >= 896) {
                                    if (enemies.size() == 4) {
                                        board.addEnemy(68, 12, 10, 4, (byte) 2);
                                        board.addEnemy(68, 12, 10, 4, (byte) 11);
                                    }
                                    cameraY += 10;
                                }
                            }
                        }
                        break;

                    case 20:
                        if (!busy7) {
                            if (enemies.size() == 4) {
                                if (Board.scrollLocked) Board.scrollLocked = false;
                                showArrow((byte) 2);
                            } else {
                                board.setScrollRange(805, 885);
                                hideArrow();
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
                                board.addEnemy(player.posX / 16 - 6, 11, 10, 4, (byte) 11);
                                board.addEnemy(player.posX / 16 + 6, 11, 10, 4, (byte) 2);
                                board.addEnemy(player.posX / 16 + 12, 11, 10, 4, (byte) 2);
                                board.addEnemy(player.posX / 16 + 16, 11, 10, 4, (byte) 2);
                            }
                            if (player.getAction() != 0) {
                                player.setFrozen(true);
                                player.setAction((byte) 0);
                            }
                            startTransition((byte) 0, (byte) 0);
                            hideArrow();
                            cameraY++;
                        } else {
                            if (enemies.size() == 0) {
                                showArrow((byte) 2);
                                if (Board.scrollLocked) Board.scrollLocked = false;
                            } else {
                                if (!Board.scrollLocked) Board.scrollLocked = true;
                            }
                        }
                        break;

                    case 1:
                        if (!busy7) {
                            if (enemies.size() == 0) {
                                board.setScrollRange(64 * 10 + 3, 64 * 12 + 22);
                                if (player.posX >= 832) {
                                    hideArrow();
                                    Board.phase = 20;
                                    if (player.getAction() != 0) {
                                        player.setAction((byte) 0);
                                    }
                                    player.dialogOpen = true;
                                    Board.scrollLocked = true;
                                    hasPending = true;
                                    cameraY++;
                                } else {
                                    showArrow((byte) 2);
                                }
                            } else {
                                board.setScrollRange(64 * 10 + 3, 64 * 10 + 15);
                            }
                        }
                        break;

                    case 2:
                        if (!busy7) {
                            if (Board.phase != 0) Board.phase = 0;
                            if (enemies.size() == 0) {
                                board.addEnemy((player.posX >> 4) - 10, (player.posY >> 4) - 2, 10, 4, (byte) 11);
                                board.addEnemy((player.posX >> 4) - 7, (player.posY >> 4) - 2, 10, 4, (byte) 11);
                                board.addEnemy((player.posX >> 4) - 4, (player.posY >> 4) - 2, 10, 4, (byte) 11);
                                board.addEnemy((player.posX >> 4) + 4, (player.posY >> 4) - 2, 10, 4, (byte) 2);
                                board.addEnemy((player.posX >> 4) + 6, (player.posY >> 4) - 2, 10, 4, (byte) 2);
                            } else if (enemies.size() == 5) {
                                startTransition((byte) 1, (byte) 2);
                                hasPending = false;
                                hasPending = false;
                                cameraY++;
                            }
                        }
                        break;

                    case 3:
                        if (!busy7) {
                            if (player.dialogOpen) player.dialogOpen = false;
                            board.setScrollRange(64 * 10 + 3, 64 * 12 + 22);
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
                                    board.addEnemy(leftEnemyX, (player.posY >> 4) - 2, 10, 4, (byte) 11);
                                    board.addEnemy(rightEnemyX, (player.posY >> 4) - 2, 10, 4, (byte) 2);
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
                        if (!busy7) {
                            board.setScrollRange(64 * 10 + 3, 1255);
                            if (player.posX >= 1344) {
                                if (enemies.size() == 0) {
                                    showArrow((byte) 2);
                                    cameraY++;
                                } else {
                                    hideArrow();
                                }
                            } else {
                                showArrow((byte) 2);
                            }
                        } else if (enemies.size() < 2) {
                            board.addEnemy(88, 6, 10, 4, (byte) 2);
                            board.addEnemy(90, 6, 10, 4, (byte) 11);
                            hideArrow();
                        } else {
                            hideArrow();
                        }
                        break;

                    case 5:
                        if (!busy7) {
                            if (Board.scrollLocked) Board.scrollLocked = false;
                        }
                        break;
                }
                break;

            case 4:
                switch (cameraY) {
                    case 0:
                        if (!busy7) {
                            if (player.posX >= ((Actor) enemies.elementAt(0)).posX - 128) {
                                hideArrow();
                                if (player.getAction() != 0) {
                                    player.setFrozen(true);
                                    player.setAction((byte) 0);
                                }
                                player.hp = player.maxLife;
                                hasPending = true;
                                startTransition((byte) 0, (byte) 4);
                                cameraY++;
                            } else {
                                showArrow((byte) 2);
                            }
                        }
                        break;

                    case 1:
                        if (!busy7) {
                            if (player.getAction() != 3) {
                                player.setFrozen(true);
                                player.setAction((byte) 3);
                            } else {
                                if (player.posX >= ((Actor) enemies.elementAt(0)).posX - 96) {
                                    if (player.getAction() != 0) {
                                        player.setAction((byte) 0);
                                    }
                                    hasPending = false;
                                    startTransition((byte) 5, (byte) 8);
                                    cameraY += 9;
                                } else {
                                    player.posX += ((Actor2) player).walkSpeed;
                                }
                            }
                        }
                        break;

                    case 10:
                        if (!busy7) {
                            if (!Board.scrollLocked) Board.scrollLocked = true;
                            if (((Actor) enemies.elementAt(0)).hp <= ((Actor) enemies.elementAt(0)).maxLife >> 1) {
                                if (player.getAction() != 0) {
                                    player.setAction((byte) 0);
                                }
                                ((Actor) enemies.elementAt(0)).stopped = true;
                                ((Actor) enemies.elementAt(0)).stance = 8;
                                ((Actor) enemies.elementAt(0)).walkSpeed = 8;
                                if (enemies.size() > 1) {
                                    for (byte m = 1; m < enemies.size(); m++) enemies.removeElementAt(m);
                                } else {
                                    Board.scrollLocked = true;
                                    hasPending = true;
                                    startTransition((byte) 9, (byte) 9);
                                    cameraY++;
                                }
                            }
                        }
                        break;

                    case 11:
                        if (!busy7) {
                            if (enemies.size() == 0) {
                                startTransition((byte) 10, (byte) 11);
                                cameraY += 9;
                            }
                        }
                        break;

                    case 20:
                        if (!busy7) {
                            if (hasPending) hasPending = false;
                            if (Board.scrollLocked) Board.scrollLocked = false;
                            showArrow((byte) 2);
                            cameraY += 10;
                        }
                        break;

                    case 30:
                        if (player.posX >= 672) {
                            player.setAction((byte) 1);
                            startTransition((byte) 12, (byte) 14);
                            cameraY += 10;
                        } else if (board.cameraX >= 400 && enemies.size() <= 1) {
                            board.addEnemy(38, 0, 2, 5, (byte) 2);
                        }
                        break;

                    case 40:
                        if (!busy7) {
                            canSave = false;
                            removeTempItems();
                            player.skillLevel = 1;
                            activePanel = 1;
                            changeMap((byte) 0, BASE_DEFENSE);
                        }
                        break;
                }
                break;

            case 5:
                switch (cameraY) {
                    case 0:
                        if (!Board.scrollLocked) {
                            Board.scrollLocked = true;
                            hideArrow();
                            startTransition((byte) 0, (byte) 0);
                        } else {
                            if (enemies.size() <= 3) {
                                board.addEnemy(24, 9, 10, 5, (byte) 2);
                                board.addEnemy(32, 9, 10, 5, (byte) 2);
                                board.addEnemy(35, 9, 11, 5, (byte) 2);
                                Board.scrollLocked = false;
                                showArrow((byte) 2);
                                cameraY++;
                            }
                        }
                        break;

                    case 1:
                        if (board.cameraX >= 100) {
                            hideArrow();
                            cameraY++;
                        }
                        break;

                    case 2:
                        if (enemies.size() <= 3) {
                            board.addEnemy(50, 9, 10, 5, (byte) 2);
                            board.addEnemy(45, 9, 10, 5, (byte) 2);
                            board.addEnemy(54, 9, 11, 5, (byte) 2);
                            board.addEnemy(56, 9, 11, 5, (byte) 2);
                            Board.scrollLocked = false;
                            showArrow((byte) 2);
                            cameraY++;
                        } else {
                            board.setScrollRange(100, 400);
                        }
                        break;

                    case 3:
                        if (board.cameraX >= 600) {
                            hideArrow();
                            cameraY++;
                        }
                        break;

                    case 4:
                        if (enemies.size() <= 3) {
                            Board.scrollLocked = false;
                            showArrow((byte) 2);
                            cleared[board.mapId] = true;
                        } else {
                            board.setScrollRange(500, 740);
                        }
                        break;
                }
                if (eventFlag) {
                    if (isKeyDown(keyFire)) eventFlag = false;
                }
                break;

            case 6:
                if (eventFlag) {
                    if (isKeyDown(keyFire)) eventFlag = false;
                }
                if (activePanel == 2) {
                    switch (cameraY) {
                        case 0:
                            if (enemies.size() <= 0) {
                                board.addEnemy(32, 17, 12, 1, (byte) 2);
                                Board.scrollLocked = false;
                                showArrow((byte) 2);
                                cameraY++;
                            } else {
                                board.setScrollRange(0, 150);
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
                                    hideArrow();
                                    startTransition((byte) 0, (byte) 4);
                                    cameraY++;
                                }
                            } else {
                                if (((Actor) enemies.elementAt(0)).getAction() != 1) {
                                    ((Actor) enemies.elementAt(0)).setAction((byte) 1);
                                }
                            }
                            break;

                        case 2:
                            if (!busy7) {
                                if (enemies.size() == 0) {
                                    setState((byte) 50);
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
                        if (eventFlag) {
                            if (isKeyDown(keyFire)) eventFlag = false;
                        }
                        if (flagBits[14] != 2) {
                            if (((Actor) enemies.elementAt(0)).posY != -50) {
                                ((Actor) enemies.elementAt(0)).posY = -50;
                            }
                            return;
                        }
                        if (player.posX >= ((Actor) enemies.elementAt(0)).posX - 96) {
                            if (player.getAction() != 0) {
                                player.setAction((byte) 0);
                            }
                            if (!((Actor) enemies.elementAt(0)).alerted) {
                                ((Actor) enemies.elementAt(0)).alerted = true;
                                ((Actor) enemies.elementAt(0)).setAction((byte) 1);
                            }
                            Board.scrollLocked = true;
                            startTransition((byte) 0, (byte) 1);
                            cameraY += 10;
                        } else {
                            if (((Actor) enemies.elementAt(0)).getAction() != 1) {
                                ((Actor) enemies.elementAt(0)).setAction((byte) 1);
                            }
                        }
                        break;

                    case 10:
                        if (!busy7) {
                            if (((Actor) enemies.elementAt(0)).hp <= 0) {
                                advanceTaskProgress(14);
                                Board.scrollLocked = false;
                                showArrow((byte) 2);
                                cameraY += 10;
                            }
                        }
                        break;

                    case 20:
                        if (!busy7) {
                            if (eventFlag) {
                                if (isKeyDown(keyFire)) {
                                    eventFlag = false;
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
            if (board.mapId >= 7) {
                inventory.useItem((byte) 9);
                player.initStats();
                player.setAction((byte) 0);
                if (player.hp < 1) player.hp = 1;
                if (board.mapId == 7) {
                    changeMap((byte) 8, BASE_DEFENSE);
                } else {
                    changeMap((byte) 1, BASE_DEFENSE);
                }
            } else {
                changeMap((byte) 0, BASE_LUCK);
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

  private void updateStage() {
    if ((this.board.mapId <= 4) || (this.board.mapId == 10) || (this.board.mapId == 5) || (this.board.mapId == 6))
    {
      if (isReady()) {
        this.canSave = true;
      }
      updateScene();
      // map 10 past x 1360: a monster every 200 frames, with or without its scene
      if ((this.board.mapId == 10) && (this.player.posX > 1360) && (frameCounter % 200 == 0)) {
        int i = TextRenderer.randomRange(80, 100);
        this.board.addEnemy(i, 15, 15, 5, (byte)1);
      }
    } else {
      if (this.canSave)
        this.canSave = false;
      if (this.cleared[this.board.mapId]) {
        return;
      }
      int pending = 1;
      switch (this.board.mapId)
      {
      case 8:
        if ((frameCounter % 30 == 0) && (enemies.size() < 6)) {
          byte byte1 = (byte)TextRenderer.random(50);
          spawnEnemy(screenWidth / 2, (byte)(15 + byte1));
        }
        break;
      case 9:
        advanceTaskProgress(6);
        break;
      case 11:
      {
        int maxEnemies = 0;
        int waitTicks = 12;
        if (isReady()) {
          this.player.spawnDamage((short)5, 0, 0, 0, (byte)0, (byte)9);
        }
        if ((deathMode) && (enemies.size() <= maxEnemies)) {
          // wait a few frames before the next wave
          if (this.busy <= waitTicks) {
            this.busy = (byte)(this.busy + 1);
            return;
          }
          this.busy = 0;
          int waveStep = 1;
          int line = 10;
          int byte2 = 12;
          int j = 10;
          int k = 12;
          if (battleMenuBusy > 15) {
            line = 15;
            byte2 = 18;
          } else if (battleMenuBusy > 10) {
            line = 15;
            byte2 = 17;
          } else if (battleMenuBusy > 5) {
            line = 16;
            byte2 = 17;
          } else if (battleMenuBusy <= 2)
          {
            line = 10;
            byte2 = 11;
            j = 10;
            k = 11;
          }
          byte byte3 = (byte)TextRenderer.randomInRanges(j, k, line, byte2);
          byte byte4 = (byte)TextRenderer.randomInRanges(j, k, line, byte2);
          if (byte4 == 16)
            byte4 = (byte)TextRenderer.randomInRanges(10, 12, 15, 16);
          int byte5;
          if (battleMenuBusy < 4) {
            byte5 = 2;
          }
          else
          {
            if (battleMenuBusy < 8) {
              byte5 = 3;
            }
            else
            {
              if (battleMenuBusy < 12) {
                byte5 = 4;
              }
              else
              {
                if (battleMenuBusy < 15)
                  byte5 = 5;
                else
                  byte5 = 5;
              }
            } }
          battleMenuBusy = (byte)(battleMenuBusy + 1);
          if (byte3 > 0)
            this.board.addEnemy(17, 14, byte3, byte5, (byte)1);
          if (byte4 > 0)
            this.board.addEnemy(4, 14, byte4, byte5, (byte)3);
        }
        if (battleMenuBusy > 1) {
          advanceTaskProgress(9);
        }
        if (battleMenuBusy > 3) {
          advanceTaskProgress(10);
        }
        if (battleMenuBusy > 8) {
          advanceTaskProgress(11);
        }
        if (battleMenuBusy > 15) {
          advanceTaskProgress(12);
          changeMap((byte)0, BASE_DEFENSE);
        }
        break;
      }
      case 12:
        if ((this.flagBits[21] == 2) || (this.flagBits[20] == 2))
          return;
        if (enemies.size() < 3) {
          int enemyType = frameCounter % 400;
          if (enemyType == 0) {
            enemyType = TextRenderer.randomInRanges(15, 20, 29, 48);
            this.board.addEnemy(enemyType, 15, 17, 6, (byte)1);
            break;
          }
          if (enemyType == 200) {
            enemyType = TextRenderer.randomInRanges(62, 81, 89, 99);
            this.board.addEnemy(enemyType, 15, 17, 6, (byte)1);
          }
        }
        break;
      case 14:
        if (cheatLevel == 0) {
          if ((this.board.cameraX > 240) && (!bossSpawned)) {
            this.board.addEnemy(27, 15, 19, 4, (byte)2);
            hideArrow();
            bossSpawned = true;
          }
          if (bossSpawned)
            this.board.setScrollRange(240, 350);
          break;
        }
        if (cheatLevel == 1) {
          if ((this.board.cameraX >= 860) && (!bossSpawned)) {
            this.board.addEnemy(65, 15, 19, 3, (byte)2);
            this.board.cameraX = 864;
            Board.scrollLocked = true;
            hideArrow();
            bossSpawned = true;
          }
          break;
        }
        if (cheatLevel == 2) {
          if ((this.board.cameraX > 1428) && (!bossSpawned)) {
            this.board.addEnemy(100, 15, 19, 5, (byte)2);
            this.board.setScrollRange(1356, 1600);
            hideArrow();
            bossSpawned = true;
          }
          if (bossSpawned)
            this.board.setScrollRange(1356, 1500);
        }
        break;
      default:
        break;
      }
      if (((this.board.mapId != 6) || (battleMenuBusy < 7)) && (this.player.isDead()))
      {
        if (this.inventory.useItem((byte)15)) {
          frozen = true;
          this.player.stopAction();
          this.player.setAction((byte)39);
          this.player.hp = this.player.maxLife;
          this.player.mana = this.player.maxMana;
          showTip((byte)0, (byte)20, new StringBuffer("使用").append(this.inventory.itemNames[15]).toString());
        }
        else if (this.board.mapId >= 7) {
          this.inventory.useItem((byte)9);
          this.player.stopAction();
          this.player.setAction((byte)0);
          if (this.player.hp < 1)
            this.player.hp = 1;
          if (this.board.mapId == 7)
            changeMap((byte)8, BASE_DEFENSE);
          else
            changeMap((byte)1, BASE_DEFENSE);
        }
        else { changeMap((byte)0, BASE_LUCK); }
      }
      return;
    }
  }

  private void spawnEnemy(int slotSize, byte posY) {
    byte slot = (byte)(this.board.getMapWidth() / slotSize);
    if (enemies.size() <= slot) {
      int minX = 4 + slotSize / 16 * this.lastDifficulty;
      int maxX = slotSize / 16 * (this.lastDifficulty + 1) - 1;
      int spawnX = TextRenderer.randomRange(minX, maxX);
      this.board.addEnemy(spawnX, 15, posY, 1, (byte)1);
      if (slotSize / 16 * (this.lastDifficulty + 2) > this.board.getMapWidth() / 16)
        this.lastDifficulty = 0;
      else
        this.lastDifficulty = (byte)(this.lastDifficulty + 1);
    }
  }

  private static byte resolveStageState(byte state, int stage)
  {
    for (int i = 0; i < Config.chainedTasks.length; i++) {
      if (stage == Config.chainedTasks[i]) {
        if ((stage > 0) && (flagBits[(stage - 1)] < 5)) {
          flagBits[stage] = 0;
          state = 2;
        } else {
          state = 1;
        }
        break;
      }
    }
    return state;
  }

  public static void refreshStages(boolean rebuild) {
    if (rebuild) {
      candidateIds.removeAllElements();
      int i;
      for (int j = 0; j < Config.taskCount; j++) {
        if ((flagBits[j] >= 1) && (flagBits[j] < 5)) {
          i = resolveStageState((byte)0, j);
          if ((flagBits[j] == 1) && (i == 2))
            return;
          candidateIds.addElement(Integer.toString(j));
          if ((flagBits[j] == 1) && (i == 1))
            return;
        }
        else if ((flagBits[j] == 0) && (Config.taskTable[j][0] <= player.skillLevel)) {
          flagBits[j] = 1;
          i = resolveStageState((byte)0, j);
          if (flagBits[j] == 1) {
            if (i == 2) {
              return;
            }
            unlockStage(j);
            if (i == 1)
              return;
          }
        }
      }
    }
    else {
      Enumeration enumeration = enemies.elements();
      while (enumeration.hasMoreElements()) {
        activeSprite = (Enemy)enumeration.nextElement();
        for (int k = 0; k < Config.taskCount; k++) {
          if (flagBits[k] == 0) {
            break;
          }
          if (flagBits[k] == 3) {
            if (activeSprite.kind == Config.taskTable[k][3]) {
              activeSprite.taskReady = true;
              break;
            }
          }
          else if (flagBits[k] == 1) {
            if (activeSprite.kind == Config.taskTable[k][1]) {
              activeSprite.hasTask = true;
              break;
            }
          }
          else {
            activeSprite.hasTask = false;
            activeSprite.taskReady = false;
          }
        }
      }
      Object released = null;
    }
  }

  private static void unlockStage(int taskId) {
    Enumeration enumeration = enemies.elements();
    while (enumeration.hasMoreElements()) {
      activeSprite = (Enemy)enumeration.nextElement();
      if (activeSprite.kind == Config.taskTable[taskId][1]) {
        candidateIds.addElement(Integer.toString(taskId));
        activeSprite.hasTask = true;
      }
    }
    Object released = null;
  }

  public static void startFlash(int duration)
  {
    if (flashing) {
      return;
    }

    flashing = true;
    flashStep = 0;
    flashDuration = duration;
  }

  public void drawFlash()
  {
    if (!flashing) {
      return;
    }

    graphics.setClip(0, 0, screenWidth, screenHeight);
    if (flashStep % 3 == 0) {
      graphics.setColor(16777215);
      graphics.fillRect(0, 0, screenWidth, screenHeight);
    } else if (flashStep % 3 == 1) {
      graphics.setColor(0);
      graphics.fillRect(0, 0, screenWidth, screenHeight);
    } else if (flashStep % 3 == 2) {
    }
    flashStep += 1;
    if (flashStep > flashDuration) {
      flashing = false;
      return;
    }
  }

  private static void startTransition(byte difficulty, byte cursor) {
    busy7 = true;
    exitFlag3 = difficulty;
    cursorX2 = cursor;
    currentValue = KEY_NUM_9;
  }

  // puts the player back some frames after falling off the bottom of the screen
  private void updateDrop() {
    if (Board.scrollLocked) {
      this.busy = (byte)(this.busy + 1);
      if (this.busy > 8) {
        this.player.setPosX((short)(this.tileMap[(this.board.mapId - 1)][1] * this.board.getTileWidth()));
        this.player.setPosY((short)(this.tileMap[(this.board.mapId - 1)][2] * this.board.getTileHeight()));
        Board.scrollLocked = false;
        this.player.hp -= 50;
        if (this.player.hp <= 0) {
        }
        this.player.respawn();
      }
    }
    else if ((this.player.posY >= screenHeight - 35) && (this.player.posX >= 0)) {
      this.player.spawnEffect(this.player.posX, this.player.posY, (byte)0, (byte)7);
      this.player.setPosX((short)-50);
      Board.scrollLocked = true;
      this.busy = 0;
    }
  }

  public static void drawDialog(int x, int y, int width, int height, byte buttons)
  {
    graphics.setClip(x, y, width, height);
    graphics.setColor(15187846);
    graphics.fillRect(x, y, width, height);

    int i = 14;
    int j = 14;
    for (int k = 0; k < height / j; k++) {
      loadingScreen.paint(x, y + j * k, 4, 0, graphics);
      loadingScreen.paint(x + width, y + j * k, 5, 0, graphics);
    }
    for (int k = 0; k < width / i; k++) {
      loadingScreen.paint(x + i * k, y, 6, 0, graphics);
      loadingScreen.paint(x + i * k, y + height, 7, 0, graphics);
    }
    loadingScreen.paint(x, y, 0, 0, graphics);

    loadingScreen.paint(x + width, y, 1, 0, graphics);

    loadingScreen.paint(x, y + height, 2, 0, graphics);

    loadingScreen.paint(x + width, y + height, 3, 0, graphics);

    switch (buttons) {
    case 1:
      graphics.setClip(x, y, width, height);
      graphics.setColor(0);
      graphics.drawString("确定", x + width / 2, y + height - 6, 1 | 0x20);

      break;
    case 2:
      graphics.setClip(x, y, width, height);
      graphics.setColor(0);
      graphics.drawString("返回", x + width - 4, y + height - 6, 8 | 0x20);
      break;
    default:
      break;
    }
  }

  public static void drawTextDialog(int x, int y, int width, int height, String text, byte isLeft)
  {
    graphics.setClip(x, y, width, height);
    graphics.setColor(15187846);
    graphics.fillRect(x, y, width, height);
    int i = 14;
    int j = 14;
    for (int k = 0; k < height / j; k++) {
      loadingScreen.paint(x, y + j * k, 4, 0, graphics);
      loadingScreen.paint(x + width, y + j * k, 5, 0, graphics);
    }
    for (int k = 0; k < width / i; k++) {
      loadingScreen.paint(x + i * k, y, 6, 0, graphics);
      loadingScreen.paint(x + i * k, y + height, 7, 0, graphics);
    }
    loadingScreen.paint(x, y, 0, 0, graphics);

    loadingScreen.paint(x + width, y, 1, 0, graphics);

    loadingScreen.paint(x, y + height, 2, 0, graphics);

    loadingScreen.paint(x + width, y + height, 3, 0, graphics);

    int m = font.stringWidth(text);
    if (m <= width - 8) {
      graphics.setClip(x, y, width, height);
      graphics.setColor(0);
      graphics.drawString(text, x + width / 2, y + height / 2 + lineHeight / 2, 1 | 0x20);
    }
    else if (m / (width - 8) + 1 <= (height - 8) / lineHeight) {
      graphics.setClip(x, y, width, height);
      TextRenderer.drawWrappedText(0, text, (short)(width - 10), (short)(x + 6), (short)(y + 6), (short)0, graphics, font);
    }
    else {
      // text too long for the box: scroll it upwards
      graphics.setClip(x + 4, y + 4, width - 8, height - 8);
      TextRenderer.drawWrappedText(0, text, (short)(width - 10), (short)(x + 6), (short)(y + height - doCount - 4), (short)0, graphics, font);

      if (doCount < 2 * (m / (width - 8) + 1) * lineHeight + 10)
        doCount += 2;
      else {
        doCount = 0;
      }
    }
    switch (isLeft) {
    case 1:
      graphics.setClip(x, y, width, height);
      graphics.setColor(0);
      graphics.drawString("确定", x + width / 2, y + height - 6, 1 | 0x20);
      break;
    case 2:
      graphics.setClip(x, y, width, height);
      graphics.setColor(0);
      graphics.drawString("返回", x + width - 4, y + height - 6, 8 | 0x20);
      break;
    case 3:
      graphics.setClip(x, y, width, height);
      graphics.setColor(0);
      graphics.drawString("确定", x + 4, y + height - 6, 4 | 0x20);

      graphics.drawString("返回", x + width - 4, y + height - 6, 8 | 0x20);
      break;
    default:
      break;
    }
  }
}
