import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import app.sprite.ResourceReader;
import app.sprite.SpriteSet;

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
	private static boolean          running     = true;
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
    public static SpriteBoard board;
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
    public static byte[] flagBits = new byte[Config.FLAG_COUNT];

    static int                doCount;
private short[][]            tileMap ;

    protected void showNotify() {}

    protected void hideNotify() {
        SoundManager.stop((int) SoundManager.currentTrack);
        exitRequested = true;
    }
}
