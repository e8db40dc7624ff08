/*
 * Runs the whole game on one MIDP Canvas: a background thread repaints about every 80 ms, and
 * paint both draws and advances whichever screen currentState names, from the sound prompt and
 * logo through loading, menus, play and the ending. Key events latch a single code into
 * currentKey, which the per-state handlers read with isKeyDown or take with consumeKey, so a press
 * can be acted on once or every frame while held. During play, paintGame draws the world and any
 * open overlay, then updateState gives input to the top overlay only, moves the camera, player and
 * enemies, checks map exits and runs the scripted scenes, wave spawners and quest checks. Every
 * map change, new game, saved-game load and return to the menu goes through startLoading, which
 * sets loadMode and lets loadStep build or release resources five percent per frame. Most state is
 * static, so other classes reach the player, board, enemies, tasks and tips through GameScreen
 * directly.
 */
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

/**
 * Implements Runnable so the same object is both the frame loop and the canvas that loop repaints;
 * the constructor starts the thread before the start-up images are loaded.
 */
public class GameScreen  extends Canvas implements Runnable {

    public static final int MENU_ITEM_COUNT = 10;
    public static final int ROW_HEIGHT = 10;
    private static final boolean debugMode = false;
	public static final boolean FLAG_SOUND_OFF = false;
	public static final boolean FLAG_FULL_SCREEN =  false;
    /**
     * Source of the key constants below; each entry is copied into a named byte by position, so
     * reordering the table changes which key every constant means. The last five entries are
     * compared with the values mapKey stores from Canvas.getGameAction, so they must stay equal to
     * the Canvas UP, DOWN, LEFT, RIGHT and FIRE game actions.
     */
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
    public static final byte KEY_RAW_UP    = KEY_CODES[0];
    public static final byte KEY_RAW_DOWN        = KEY_CODES[1];
    public static final byte KEY_RAW_LEFT          = KEY_CODES[2];
    public static final byte KEY_RAW_RIGHT       = KEY_CODES[3];
    public static final byte KEY_RAW_FIRE        = KEY_CODES[4];
    /** 星号键 */
    public static final byte KEY_STAR        = KEY_CODES[5];
    /** 井号键 */
    public static final byte KEY_POUND       = KEY_CODES[6];
    public static final byte KEY_NUM_1       = KEY_CODES[7];
    public static final byte keySoftLeft    = KEY_CODES[8];
    public static final byte keySoftRight   = KEY_CODES[9];
    /**
     * Marker stored in currentKey when no key is latched; keyReleased, consumeKey, setState,
     * setInputEnabled(false) and showTip all reset currentKey to it, and handleRunKeys treats it
     * as nothing pressed and returns the player to idle.
     */
    public static final byte KEY_NONE       = KEY_CODES[10];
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
    /**
     * Game-action codes compared against currentKey for directions and fire; mapKey stores the
     * getGameAction result for these five, so handlers test these rather than the raw codes
     * whenever the device maps a key to a game action.
     */
    public static final byte ACTION_UP        = KEY_CODES[11];
    public static final byte ACTION_DOWN       = KEY_CODES[12];
    public static final byte ACTION_LEFT       = KEY_CODES[13];
    public static final byte ACTION_RIGHT      = KEY_CODES[14];
    public static final byte ACTION_FIRE        = KEY_CODES[15];

	private static int frameCounter3     = 0;
	private static int tickCounter   = 0;

    /**
     * Target frame length in milliseconds; run sleeps for whatever is left of it after each
     * repaint request, so frames are at least this long and about 12 per second, but never shorter
     * when a pass overruns.
     */
    private static int   frameDelay  = 80;
	/**
	 * Clearing this ends the loop in run after the current pass, which then calls the MIDlet's
	 * exitGame; the more-games and exit prompts clear it before asking the platform to open a
	 * page.
	 */
	static boolean          running     = true;
    WMIDlet   midlet;
    /**
     * The Graphics captured in the first paint call and used by every static drawing helper
     * afterwards; it stays null until then, which is why setState skips initFont before
     * initialization.
     */
    static Graphics  graphics;
    Thread           gameThread;

    public static Font font;
    public static int   screenWidth;
    public static int   screenHeight;
    /**
     * Width in pixels of one CJK character in the current font; text layout divides pixel widths
     * by it to estimate characters per line and page, so a font change alters every wrap and
     * paging calculation.
     */
    public static int charWidth;
    public static int lineHeight;
    
    /**
     * The one latched key for the whole game: keyPressed sets it, keyReleased clears it, and
     * handlers either peek with isKeyDown, seeing it every frame while held, or take it with
     * consumeKey, seeing it once.
     */
    public static byte currentKey = KEY_NONE;
    public static byte menuIndex2 = KEY_NONE;
    public static byte dialogIndex = KEY_NONE;

    private static boolean     inputEnabled    = true;
    /**
     * Set by the first paint once graphics and the font exist; setState calls initFont only after
     * this, because graphics is null before the first paint.
     */
    private static boolean     initialized     = false;

    static final  int  TILE_WIDTH   = 36;
    static final  int  TILE_HEIGHT  = 40;

    static final  int SPRITE_HEIGHT    = 33;
    static final  int STATE_ELSE       = 17;

    static final  int  MENU_ROWS        = 24;
    static final  int MENU_COLS        = 20;
    /**
     * State to return to from help, about and the more-games prompt; callers set it just before
     * switching, and the pause menu and main menu each store their own state here.
     */
    public static  byte  returnState      = -1;
    /**
     * Selects which draw and input pair paint runs each frame; change it through setState so
     * music, the key latch and the loading counters are updated with it.
     */
    public static  byte  currentState       = 0;

    /**
     * Values for currentState matched in the switch in paint; playStateMusic and setState compare
     * the same numbers directly, for example 70 for loading and 30 for play, so the literals there
     * must change with these constants.
     */
    public static  final byte STATE_INTRO = 0;
    public static  final byte STATE_SOUND_PROMPT  = 10;
    public static  final byte STATE_MAIN_MENU    = 20;
    
    public static  final byte STATE_ABOUT    = 22;
    
    public static  final byte STATE_PLAYING = 30;
    public static  final byte STATE_QUIT_TO_MENU_PROMPT       = 31;
    public static  final byte STATE_EXIT_PROMPT      = 32;
    public static  final byte STATE_ITEM    = 40;
    public static  final byte STATE_ENDING  = 50;
    public static  final byte STATE_STATUS         = 60;
    /**
     * While in this state paint calls drawProgressBar and loadStep once per frame, except while a
     * TextRenderer transition is running, during which loading pauses.
     */
    public static  final byte STATE_LOADING           = 70;
    public static final byte STATE_HELP  = 21;


    public static  final byte STATE_MORE_GAMES = 23;
    public static  final byte STATE_PAUSE_MENU = 80;
    public static  final byte STATE_PLAYER_INFO = 90;
    public static  final byte STATE_PROLOGUE            = 100;
    /**
     * Frame count kept by run, reset to 0 after it reaches 10000; scenes and spawners test it with
     * modulo for periodic events, e.g. frameCounter % 200 == 0 holds once every 200 frames.
     */
    public static  int frameCounter     = 0;
    /**
     * Story progress consulted when a map loads: at 0 the exit slot comes from the player's map
     * edge, otherwise the slot passed to startLoading is used; the map 4 scene sets it to 1, and
     * LOAD_NEXT_MAP turns 1 into 2 while resetting the player.
     */
    public static byte storyPhase = 0;
    /**
     * Percentage advanced by 5 in each loadStep call; the loading work is keyed on exact values of
     * it, so every stage value in loadStep must be a multiple of 5 or it never runs.
     */
    private static int loadProgress     =0;
    private static int loadStage   =0;

    public static Player        player;
    public static Inventory        inventory;
    public static EffectList    effects;
     int[][] effectPositions = { {0, 0, 0, 0} };
    /**
     * Every Enemy on the current map, including the NPC actors that refreshTasks marks with
     * hasTask and taskReady; replaced with a new Vector when a new or saved game loads its
     * objects.
     */
    public static Vector   enemies;
    public static Vector   floatingEffects;
    /**
     * Drawn each frame by drawItems, which casts every element to Npc; replaced with an empty
     * Vector when the next map loads.
     */
    public static Vector   itemList;

    static SpriteSet hudSprites;
    static SpriteSet itemIcons;
    static SpriteSet panelSprites;
    static SpriteSet iconSprites;
int animTick;
    /**
     * Busy flag for scripted fights: skills, weapon switch and quick items are refused while
     * waveCount is below 7, dialog advance waits once waveCount is above 0, and updateGame ignores
     * input unless waveCount is 5 to 8.
     */
    public static boolean busy2 = false;
    /**
     * Counts spawned waves on map 11 and doubles as a phase counter for other checks;
     * resetPlayState and releaseGame put it back to 0, and closing the map 14 dialog sets it to 1.
     */
    public static byte waveCount;
       /**
        * Frame counter shared by the pause between map 11 waves and the respawn delay in
        * updateDrop; both reset it to 0 when they finish.
        */
       public static byte delayTicks;
      /**
       * True while a scripted dialog from sceneDialogLines is on screen; updateState then sends
       * input only to updateDialog, and scene scripts wait for it to clear before advancing.
       */
      public static boolean storyDialogOpen;
    public static byte storyLineIndex = 0;
    /**
     * True while a modal tip waits for the player; it outranks every menu except the story dialog
     * in updateState, and several scene steps close it themselves when the taught key is pressed.
     */
    public static boolean modalTipOpen = false;

    private static boolean tipConfirmed = false;
    /**
     * Whether the guide arrow is drawn; showArrow and hideArrow are the only paths that change it,
     * with arrowDirection choosing the screen edge.
     */
    private static boolean arrowVisible  = false;
    private static byte arrowDirection = 1;
    
    /**
     * Teleport menu state: teleportCursor picks one of three rows and teleportConfirmOpen adds a
     * yes/no box whose choice is teleportConfirmChoice.
     */
    private boolean teleportMenuOpen;
    private byte teleportCursor;
    private boolean teleportConfirmOpen = false;
    private byte teleportConfirmChoice = 0;
    private boolean saveMenuOpen = false;
    private byte saveSlotCursor = 0;

   /**
    * Id of the open modal tip: below 50 it indexes hintTexts, 50 is a reward message that stays at
    * least 5 frames, and values above 50 are yes/no prompts handled in updateTip.
    */
   public static byte modalTipId   = 0;

   /**
    * Three save slots; saveSlotUsed and saveSlotLevels are sized from it, while handleSaveMenuKeys
    * caps the cursor at 2 directly, so the two must change together.
    */
   private static byte saveSlotCount = 3;
   private boolean[] saveSlotUsed  = new boolean[saveSlotCount];
   /**
    * Per-slot number drawn next to each used slot in drawSaveMenu; this class only reads it.
    */
   public static byte[] saveSlotLevels = new byte [saveSlotCount];

	private boolean slotActionOpen   ;
	private byte slotActionChoice;
    /**
     * True when the save menu was opened from an NPC, so slots can be written, overwritten and
     * deleted; false from the main menu, where a used slot can only be loaded.
     */
    private boolean savingAllowed = false;
    private boolean shopOpen;
    private byte shopCursor;

    /**
     * Item types on sale in grid order: buy position n sells type shopItemOrder[n], and its icon
     * is itemIcons frame type + 15. Twelve entries fill the 3 by 4 buy grid.
     */
    byte[] shopItemOrder = {0,1,2,3,4,5 ,14, 16 ,15,17,18, 19};

    private final  byte mapWidthCode;
    private final  byte mapHeightCode;
    private final byte maxLevel;

    /**
     * First visible row of the sell grid in the shop; three rows of three bag items show at once,
     * so row r starts at bag index 3 * r.
     */
    private byte shopSellScroll;

	private boolean tradeConfirmOpen;
	private byte tradeConfirmChoice;
	private boolean repairPromptOpen;

    private byte dialogIndex2;

    private boolean isDialogOpen;
	private byte attackPower;
	private byte defenseValue;
    public static Board board;
    ResourceReader          resourceReader;

    private static boolean fadeDone     = false;

    /**
     * Per-NPC flag telling whether the player is close enough to talk; indexed by nearbyNpc, which
     * is -1 when no NPC is near, so code checks nearbyNpc > -1 before indexing.
     */
    public static boolean[] npcInRange = new boolean[10];
    public static byte nearbyNpc = 0;

    public static byte npcLabelFrame = 0;
     public static  int npcLabelX = 0;

    public static int npcLabelY = 0;

	/**
	 * One-time hints armed for a new game: the first teleport confirmation, the first task NPC and
	 * the first quick-slot equip each show a dialog or tip and then clear their flag.
	 */
	public static boolean teleportHintPending = false;

	public static boolean taskHintPending = false;
	public static boolean quickSlotHintPending = false;
	public static boolean animating = false;
	/**
	 * Which loading script loadStep runs, one of the LOAD_ values below; startLoading sets it, and
	 * the constructor sets the boot value before the first load.
	 */
	public static byte loadMode = 0;
	private static byte  LOAD_BOOT 	  = 0;
	public static byte LOAD_NEW_GAME		  = 1;
	private static byte LOAD_SAVED_GAME	  = 2;
	public static byte LOAD_NEXT_MAP	  = 3;
	private static byte LOAD_MAIN_MENU	= 4;

   /**
    * Set by hideNotify; paint then shows only a pause screen and skips all game logic until fire
    * is pressed, which clears it and restarts the current state's music.
    */
   boolean pausedByHide;
 
   protected static SpriteSet dialogFrameSprites;
   private byte  logoTick;
	/**
	 * Logo frames, the sound prompt and title images loaded at start-up; indices 0 to 11 are fixed
	 * by drawIntro and drawSoundPrompt, and the array is released once the boot load passes 60
	 * percent.
	 */
	private Image[] splashImages;
  Image backgroundImage;
   private byte mainMenuCursor;
private byte helpPage;
   /**
    * Left and right arrow animations on the main menu: a cursor move sets the flag and resets the
    * tick, and drawMenuArrows plays each animation once and clears the flag.
    */
   private boolean arrowUpActive;
 private boolean arrowDownActive;
 private byte arrowUpTicks;
 private byte arrowDownTicks;

	  private Image moreGamesImage;
      String[]  helpTexts;
      String[]  touchHelpTexts;
      /**
       * Pixel offset of the scrolling about text; it grows by one per frame and returns to 0 when
       * the text has scrolled out, or when the screen is left.
       */
      int aboutScroll;
     Image     prologuePage0Image;
      Image     prologuePage1Image;
	/**
	 * Prologue scroll position and the value at which the current page's text stops moving; the
	 * page changes once the position reaches that value plus 100.
	 */
	int prologueScroll;
	int prologueScrollEnd;

	        byte prologuePage;

	/**
	 * Tab on the player info screen, 0 to lastStatusTab; drawPlayerInfo switches on it, and fire
	 * on tab 1 or 2 enters the bag grid or the task list.
	 */
	private byte statusTab;
	private byte lastStatusTab;
	private boolean bagGridActive;
	
	private boolean itemActionMenuOpen;

	private byte itemActionCursor;
	private byte itemActionLast;
	
	private byte bagScrollRow;
	/**
	 * Bag slot under the cursor, 0 to 24 in a five-wide grid; it is shared between drawPlayerInfo,
	 * handleBagGridInput and handleItemInput, which all read the bag item at this index.
	 */
	static byte bagCursor       = 0;
	private byte            bagColumns;
	private byte            fadeDir;
	private boolean          taskListActive;
	private boolean          abandonPromptOpen;
	private byte abandonPromptCursor;
	private byte statusTaskCursor;
	byte                    menuIndex;

   /**
    * Pause menu labels; the two arrays differ only in the sound entry, and drawPauseMenu picks one
    * from TextRenderer.soundOn, while handlePauseMenuInput uses menuItems for the length.
    */
   String[]         menuItems;
   String[] menuItemsSound;

	private Image exitPageImage;

	private byte exitPromptPage;

	/**
	 * Task ids as decimal strings shown on the status task tab, at most three main tasks;
	 * sideTaskIds holds up to three side tasks. Both are rebuilt in handlePlaySoftKeys each time
	 * the screen opens.
	 */
	Vector mainTaskIds;

	 Vector sideTaskIds;
	public static int elapsed = 0;

	 /**
	  * When set, the camera follows the first enemy instead of the player; scripted scenes use it
	  * to pan toward enemies and then hand the camera back.
	  */
	 boolean             cameraOnEnemy;

	/**
	 * Index into TIP_TEXTS picked at random whenever setState enters the loading state, so each
	 * load shows one tip.
	 */
	static byte loadingTipIndex;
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
protected SpriteSet mainMenuSprites;
protected SpriteSet buttonOk;
protected Image         gameNameImage;
   
    /**
     * Exit slot given to startLoading; enterExit uses it when storyPhase is not 0, and the
     * right-edge placement after loading compares it with 1.
     */
    private static byte pendingExitSlot = 0;
    
    /**
     * Left-edge exits are only taken when this is set; findExit returns -1 at the left edge
     * otherwise.
     */
    private boolean canRetreat;
    /**
     * Scratch reference reused by drawEnemies and the task loops as they walk the enemy list; it
     * holds the last enemy visited.
     */
    public static  Enemy activeSprite;

    /**
     * Animation ticks for the two fire icons and the dialog cursor; each draw call advances its
     * tick, and the fire icons use theirs to end a one-shot display after 12 frames.
     */
    private static int fireAIconTick     = 0;
private static int fireBIconTick     ;
 private static int maxX   ;
private static int cursorIconTick     = 0;
private static int                 weaponSwitchTicks       = 0;
private static boolean  fireAIconOnce        = false;
private static boolean fireBIconOnce  = false;
    /**
     * Last line index of the running story dialog; updateDialog closes the dialog after paging
     * past this line.
     */
    static byte             sceneDialogLastLine      = 0;

    /**
     * Frames a dialog line must stay before fire advances it, so a held key does not skip lines;
     * dialogKeyWait counts down from it and is reset at each new line.
     */
    private byte             dialogKeyDelay;

    private byte            dialogKeyWait;

    byte portraitFrame   ;
   int                 margin         = 0;
    int                 dialogBottomOffset        ;

 	/**
 	 * Free text for the current tip; when non-null it is shown instead of the indexed tip text and
 	 * selects the larger message box for prompts.
 	 */
 	public static String lastMessage = null;
	/**
	 * Frames the current tip has been drawn; updateTip uses it to keep reward and task-finished
	 * messages up for a minimum time.
	 */
	static byte tipTicks      = 0;
	private static int  MESSAGE_BOX_WIDTH   = 150;
	private static int  MESSAGE_BOX_HEIGHT = 100;
	private boolean             taskScreenOpen;

	private static int   currentTaskId  = 0;
	private static byte taskDialogLine  = 0; 


	/**
	 * Character offset into the current dialog line; paging adds one page of characters until the
	 * remainder fits, then resets it for the next line.
	 */
	private int             dialogTextOffset  ;
	private String[]      taskDialogLines;
    /**
     * Task screen view: 0 pages through the NPC's accept or hand-in lines, 1 shows the NPC's task
     * list with its cursor and confirm box.
     */
    private byte taskScreenView;
	private byte             npcTaskCursor;

    private byte             npcTaskRows;
    private boolean             taskConfirmOpen;
    /**
     * Whether the open confirm box accepts a task (true, task in state 1) or hands one in (false,
     * task in state 3); it picks both the dialog lines and the sprite frames.
     */
    private boolean             taskConfirmAccepts;
    private byte           taskConfirmCursor;

	/**
	 * Kill count for task 5, raised in advanceTaskProgress up to 20 and compared with 20 in
	 * checkTaskCompletion.
	 */
	public static byte fireballKills = 0;
	
	/**
	 * Countdown for task 6 as minutes, seconds and sub-second ticks; setTimer resets it and
	 * updateTaskTimer counts and draws it.
	 */
	private static byte taskTimerMinutes = 2;
    private static byte taskTimerSeconds  = 60;
	private static byte taskTimerTicks = 15;

    /**
     * Goal flags for the forest wave tasks 9 to 12, set by advanceTaskProgress when the map 11
     * wave count passes 1, 3, 8 and 15.
     */
    private static boolean          forestWaves2Done = false;

    private static boolean          forestWaves4Done   = false;
    private static boolean forestWaves9Done = false;

    private static boolean          forestWaves16Done            = false;

	private static boolean          pirateChiefDefeated   = false;

    /**
     * Set once the current map 14 boss has been added, so updateStage adds each boss only once;
     * resetPlayState clears it.
     */
    public static boolean          bossSpawned = false;
    
    /**
     * Which map 14 boss encounter applies: 0, 1 and 2 each wait for a different camera position
     * before spawning; resetFlags puts it back to 0.
     */
    public static byte    map14BossStage    = 0;
public static boolean       cheatEnabled  = false;
    Vector                npcTaskIds;
private static boolean                  npcMenuOpen;
  public static int npcMenuOwner = 0;
public static int                npcMenuCursor = 0;
    /**
     * Added to nearbyNpc to pick the npcMenuOptions row: 0 selects the row that contains the task
     * entry, 6 the same NPC's task-free row.
     */
    byte             npcMenuOffset            = 0;
    String[][]                  npcMenuOptions;

/**
 * Set by startWeaponSwitch; updateState counts weaponSwitchTicks while it is set and changes the
 * weapon on the seventh frame.
 */
private boolean                     weaponSwitchPending;
    private byte             chargeLevel  ;
	/**
	 * Full width in pixels of the life and mana bars; the bar helpers draw the empty part from the
	 * player's filled width up to this.
	 */
	byte statBarWidth   ;
	/**
	 * Position in the current scripted scene; each script advances it by 1 or by 10 as it chooses,
	 * so the step numbers have gaps.
	 */
	private int                 sceneStep          ;
	private boolean                openingSceneActive;

    private int sceneWaitTime;
    private short              sceneMarkX     ;
	/**
	 * While set, updateGame ignores all player input so a script can move the player; updateTip
	 * also freezes modal tips unless on map 7.
	 */
	private boolean         sceneInputLock;
/**
 * Progress of the 5-8-2 special combo: one flag per key in order, reset when comboTimer runs out
 * or the combo completes.
 */
private boolean[]            combo;
    private byte comboTimer        ;

/**
 * Per-map flag set when a map's last scripted wave is beaten; updateStage skips all spawning on a
 * cleared map, and a new or saved game clears every entry.
 */
private boolean[]            cleared        ;

    private boolean                storySceneActive            ;
	/**
	 * Number of enemy pairs spawned in map 3's ambush step; the step ends after five pairs and an
	 * empty enemy list.
	 */
	private byte             sceneSpawnCount        ;
	/**
	 * Set when the revive item saves the player; the next updateEnemies call damages nearby
	 * enemies once and clears it.
	 */
	public static boolean       reviveBlastPending          = false;  
	public static int   hpLimit       = 0;
	private byte            spawnSlot;
   /**
    * Set when the forest is entered from an NPC menu; map 11 spawns its waves only while this is
    * true.
    */
   public static boolean          deathMode       = false;
	/**
	 * Ids, as decimal strings, of tasks currently offered or in progress; refreshTasks(true)
	 * rebuilds it, and NPC menus and completion checks iterate it.
	 */
	public static Vector                openTaskIds = new Vector();
	public static boolean           sfxEnabled;
	/**
	 * Screen flash state: flashStep counts drawn frames and flashing stops after flashDuration;
	 * startFlash ignores calls while a flash is running.
	 */
	static int               flashStep;
	static int              flashDuration ;
 	static boolean           flashing    ;
	
    /**
     * Timed quick tip: quickTipIndex selects from quickTipTexts and quickTipTicks hides it after
     * 10 drawn frames.
     */
    public static boolean      quickTipShown = false;
public static int        quickTipTicks   = 0;
    public static int       quickTipIndex  = 0;
    /**
     * Effect id per hint tip, passed to applyTipEffect for modal tips below 12.
     */
    private byte[]                  hintEffectIds;
	private String[]         quickTipTexts;
	private String[]	   hintTexts;
	private String[]   touchHintTexts;
    /**
     * Scripted dialog per map: the first index is board.mapId, the second the line number range
     * passed to startStoryDialog, so each map's scene counts lines in its own row.
     */
    private String[][] sceneDialogLines;
    /**
     * Name drawn above an NPC by drawNpcLabel, indexed by nearbyNpc; empty entries draw nothing.
     */
    public static String[] npcLabels = {"", "", "\u7279\u9c81\u5c3c\u514b", "\u83f2\u96c5", "", "\u6c99\u62c9\u5fb7",
            "\u4f20\u9001"};
    /**
     * Per-task state by id. The values written in this class are 0 on reset, 1 when offered or
     * abandoned, 2 when accepted, 3 when the goal is met and 5 after the reward; refreshTasks
     * treats 1 to 4 as open.
     */
    public static byte[] taskStates = new byte[Config.taskCount];

    /**
     * Scroll offset for text too long for its drawTextDialog box; it grows by 2 per frame and
     * wraps, and the shop resets it whenever the cursor moves.
     */
    static int                textBoxScroll;
/**
 * Exit table per map id in groups of five shorts: destination map, player tile x, tile y, camera
 * x, camera y. enterExit reads group number slot, and findExit treats -1 as the first entry or the
 * sixth entry as no right or left exit.
 */
private short[][]            mapExits ;

    protected void showNotify() {}

    /**
     * Called when the canvas is hidden; music stops and paint shows the pause screen until fire is
     * pressed, which restarts the music for currentState.
     */
    protected void hideNotify() {
        TextRenderer.stopMusic((int) TextRenderer.currentTrack);
        pausedByHide = true;
    }

	/**
	 * Fills the tables, fixes a 240 by 320 screen, starts the frame thread and loads the start-up
	 * images; the first state is the sound prompt, with loadMode set for the boot load.
	 */
	public GameScreen(WMIDlet midlet) {
		mapWidthCode = 3;
		mapHeightCode = 3;
		maxLevel = 39;
		shopSellScroll = 0;
		tradeConfirmOpen = false;
		tradeConfirmChoice = 0;

		repairPromptOpen = false;
		dialogIndex2 = 0;
		isDialogOpen = false;
		attackPower = 0;
		defenseValue = 0;
		resourceReader = new ResourceReader();
		pausedByHide = false;

		logoTick = 0;
		splashImages = null;
		backgroundImage = null;

		mainMenuCursor = 0;

		helpPage = 0;
		arrowUpActive = false;
		arrowDownActive = false;
		arrowUpTicks = 0;
		arrowDownTicks = 0;
		// One entry per help page; handleHelpInput pages through them and drawHelpPage uses the
		// array length to know which page is last.
		helpTexts = new String[] {
				"\u57fa\u672c\u64cd\u4f5c^\u6e38\u620f\u4e2d\u5de6\u8f6f\u952e\u5c5e\u6027/\u4efb\u52a1^\u53f3\u8f6f\u952e\u83dc\u5355",
				"\u57fa\u672c\u64cd\u4f5c^\u6570\u5b571:\u540e\u8df3^\u6570\u5b572:\u4e0a\u8df3^\u6570\u5b573:\u524d\u8df3",
				"\u57fa\u672c\u64cd\u4f5c^\u6570\u5b574:\u5411\u540e\u8d70^\u6570\u5b575:\u653b\u51fb/\u786e\u8ba4^\u6570\u5b576:\u524d\u8fdb",
				"\u57fa\u672c\u64cd\u4f5c^\u6570\u5b578:\u62fe\u53d6^\u4f9d\u6b21\u63095\u952e,8\u952e,2\u952e,\u91ca\u653e'\u6280\u80fd'",
				"\u57fa\u672c\u64cd\u4f5c^\u5bfc\u822a\u952e:\u65b9\u5411\u548c\u653b\u51fb^\u53cc\u51fb\u6570\u5b572:\u8fde\u8df3",
				"\u57fa\u672c\u5c5e\u6027^\u8840\u662f\u4e3b\u89d2\u751f\u547d,\u52300\u6b7b\u4ea1;\u84dd\u662f\u6280\u80fd\u503c,\u91ca\u653e\u6280\u80fd\u4f1a\u6d88\u8017\u6280\u80fd\u503c.",

				"\u57fa\u672c\u5c5e\u6027^\u5728\u5347\u7ea7\u4e4b\u540e\u4e3b\u89d2\u5404\u9879\u5c5e\u6027\u90fd\u4f1a\u589e\u52a0." };
		touchHelpTexts = new String[] {
				"\u57fa\u672c\u64cd\u4f5c^\u6e38\u620f\u4e2d\u5de6\u8f6f\u952e\u5c5e\u6027/\u4efb\u52a1^\u53f3\u8f6f\u952e\u83dc\u5355",
				"\u57fa\u672c\u64cd\u4f5c^\u70b9\u4e3b\u89d2\u5de6\u4e0a\u89d2:\u540e\u8df3^\u70b9\u4e3b\u89d2\u4e0a\u65b9:\u4e0a\u8df3^\u70b9\u4e3b\u89d2\u53f3\u4e0a\u89d2:\u524d\u8df3",
				"\u57fa\u672c\u64cd\u4f5c^\u70b9\u4e3b\u89d2\u5de6\u65b9:\u5411\u540e\u8d70^\u70b9\u4e3b\u89d2:\u653b\u51fb/\u786e\u8ba4^\u70b9\u4e3b\u89d2\u53f3\u65b9:\u524d\u8fdb",
				"\u57fa\u672c\u64cd\u4f5c^\u70b9\u4e3b\u89d2\u4e0b\u65b9:\u62fe\u53d6^\u4f9d\u6b21\u6309\u786e\u8ba4\u952e,\u4e0b\u952e,\u4e0a\u952e,\u91ca\u653e'\u6280\u80fd'",
				"\u57fa\u672c\u64cd\u4f5c^\u5bfc\u822a\u952e:\u65b9\u5411\u548c\u653b\u51fb^\u53cc\u51fb\u4e3b\u89d2\u4e0a\u65b9:\u8fde\u8df3",
				"\u57fa\u672c\u5c5e\u6027^\u8840\u662f\u4e3b\u89d2\u751f\u547d,\u52300\u6b7b\u4ea1;\u84dd\u662f\u6280\u80fd\u503c,\u91ca\u653e\u6280\u80fd\u4f1a\u6d88\u8017\u6280\u80fd\u503c.",

				"\u57fa\u672c\u5c5e\u6027^\u5728\u5347\u7ea7\u4e4b\u540e\u4e3b\u89d2\u5404\u9879\u5c5e\u6027\u90fd\u4f1a\u589e\u52a0." };
		aboutScroll = 0;
		prologueScroll = 0;

		prologueScrollEnd = 0;

		prologuePage = 0;
		statusTab = 0;
		lastStatusTab = 2;
		bagGridActive = false;
		itemActionMenuOpen = false;
		itemActionCursor = 0;

		itemActionLast = 0;

		bagScrollRow = 0;
		bagColumns = 5;
		fadeDir = 3;

		taskListActive = false;
		abandonPromptOpen = false;
		abandonPromptCursor = 0;
		statusTaskCursor = 0;
		menuIndex = 0;

		menuItems = new String[] { "继续游戏", "声音:关", "游戏帮助", "关于游戏", "回主菜单" };

		menuItemsSound = new String[] { "继续游戏", "声音:开", "游戏帮助", "关于游戏", "回主菜单" };

		exitPageImage = null;
		exitPromptPage = 0;
		cameraOnEnemy = false;
		canRetreat = false;
		dialogKeyDelay = 8;
		dialogKeyWait = dialogKeyDelay;
		portraitFrame = -1;
		margin = 20;
		dialogBottomOffset = 66;

		taskScreenOpen = false;
		dialogTextOffset = 0;

		taskDialogLines = null;
		taskScreenView = 0;
		npcTaskCursor = 0;
		npcTaskRows = 0;
		taskConfirmOpen = false;


		taskConfirmAccepts = false;

		taskConfirmCursor = 0;

		npcTaskIds = new Vector();
		npcMenuOffset = 0;

		// Rows 0 to 5 are per-NPC menus used when the NPC has tasks and rows 6 to 11 the same
		// NPCs' menus without tasks; openNpcMenu chooses between them, and rows holding one empty
		// label belong to ids that never open a menu.
		npcMenuOptions = new String[][] { { "" }, { "" },
				{ "对话", "任务", "进入死亡森林", "取消" },
				{ "对话", "任务", "恢复", "保存", "取消" }, { "" },
				{ "对话", "任务", "强化", "取消" }, { "" }, { "交易", "取消" },
				{ "对话", "进入死亡森林", "取消" },
				{ "对话", "恢复", "保存", "取消" }, { "" },
				{ "对话", "强化", "取消" } };

		weaponSwitchPending = false;
		chargeLevel = 0;
		statBarWidth = 70;

		sceneStep = 0;
		openingSceneActive = false;
		sceneWaitTime = 340;
		sceneMarkX = 0;
		sceneInputLock = false;
		combo = new boolean[3];
		comboTimer = 0;
		cleared = new boolean[20];

		storySceneActive = false;
		sceneSpawnCount = 0;
		spawnSlot = 0;

		hintEffectIds = new byte[] { 6, 4, 2, 3, 1, 5, 0, 7, 9, 11, 10, 8 };



		quickTipTexts = new String[] { "拾取宝物", "背包已满", "未习得技能", "未获得新武器",
				"提示：武器耐久过低，请回程修理或更换武器。", "武器耐久过低，请回程修理或更换武器。" };

		hintTexts = new String[] { "按5键攻击", "依次按5键8键2键放必杀", "按4键向左移动",
				"按6键向右移动", "系统提示:一直向前走", "按3键前大跳", "按1键后大跳", "系统:挥刀,以示神威",
				"按2键上跳", "按0键使用技能", "按7键使用技能", "按9键使用技能", "按*键换武器",
				"按#键快捷键", "按8键拾取", "连续跳拾取树上的宝箱", "任务提示:到祈星礼拜堂探望爱人", "保存完毕",
				"删除完毕", "提示：在快捷栏中使用#键可以直接使用这些药品。", "保存完毕", "删除完毕" };
		
        touchHintTexts = new String[]{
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

		sceneDialogLines = new String[][] {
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
		

		// Example: row 0 sends its right exit to map 1 with the player at tile (3, 10) and the
		// camera at (0, 20). Row 7, the hub, holds nine groups; slots 0 to 2 reach maps 8 to 10, 3
		// to 5 maps 12 to 14, slot 6 map 11 and slot 8 returns to map 7 itself.
		mapExits = new short[][] {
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
		// Full-screen mode is requested before the fixed 240 by 320 size below is stored; layout
		// everywhere uses the stored values rather than getWidth or getHeight.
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
		// Sets the sprite library's clip to the whole fixed screen before any sprite is drawn.
		SpriteSet.pushClip(0, 0, screenWidth, screenHeight);

		start();
		loadResources();

		loadMode = LOAD_BOOT;
		// graphics is still null here, so setState skips initFont; the first paint sets the font
		// instead.
		setState(STATE_SOUND_PROMPT);
	}

    /**
     * Chooses music from a state: intro plays track 9 once, the main menu and prologue loop their
     * tracks, play loops a track chosen by map id, the pause menu leaves music as it is, and any
     * other state stops the current track.
     */
    public static void playStateMusic(final byte action) {
        switch (action) {
            case 0:
                TextRenderer.playMusic((byte)9, false);
                break;
            case 80:
                break;
            // Java still tests every case label first; this branch runs only for states not
            // listed, such as loading or help, and it stops any playing track.
            default:
                if (TextRenderer.currentTrack != -1) {
                    TextRenderer.stopMusic((int)TextRenderer.currentTrack);
                }
                break;
            case 20:
                TextRenderer.playMusic((byte)0, true);
                break;
            case 100:
                TextRenderer.playMusic((byte)8, true);
                break;
            case 30:
                // Maps share tracks in groups: 0 to 3 one track, 5 and 6 another, 8 to 10 another
                // and 12 to 14 another, while 4, 7 and 11 each have their own; other map ids leave
                // music unchanged.
                if (GameScreen.board.mapId <= 3) {
                    TextRenderer.playMusic((byte)1, true);
                    break;
                }
                if (GameScreen.board.mapId == 4) {
                    TextRenderer.playMusic((byte)2, true);
                    break;
                }
                if (GameScreen.board.mapId == 5 || GameScreen.board.mapId == 6) {
                    TextRenderer.playMusic((byte)3, true);
                    break;
                }
                if (GameScreen.board.mapId == 7) {
                    TextRenderer.playMusic((byte)4, true);
                    break;
                }
                if (GameScreen.board.mapId == 8 || GameScreen.board.mapId == 9 || GameScreen.board.mapId == 10) {
                    TextRenderer.playMusic((byte)5, true);
                    break;
                }
                if (GameScreen.board.mapId == 11) {
                    TextRenderer.playMusic((byte)6, true);
                    break;
                }
                if (GameScreen.board.mapId == 12 || GameScreen.board.mapId == 13 || GameScreen.board.mapId == 14) {
                    TextRenderer.playMusic((byte)7, true);
                    break;
                }
                break;
        }
    }

    /**
     * Uses the small proportional system font and measures one CJK character as charWidth and the
     * font height as lineHeight; all later text layout depends on these two numbers.
     */
    public static void initFont() {
        GameScreen.font = Font.getFont(32, 0, 8);
        GameScreen.graphics.setFont(GameScreen.font);
        GameScreen.charWidth = (byte)GameScreen.font.charWidth('\u4eba');
        GameScreen.lineHeight = GameScreen.graphics.getFont().getHeight();
    }
    
    public void start() {
        (this.gameThread = new Thread(this)).start();
    }
    
    /**
     * Loads what must exist before any game data: icon sprites, the dialog frame, panels, and the
     * twelve splash images the intro and sound prompt draw by fixed index.
     */
    public void loadResources() {
        this.loadIconSprites(this.resourceReader);
        // Each ResourceReader archive read here is wrapped in its own openResource and close, and
        // the reader is shared by every loader in this class.
        this.resourceReader.openResource("/Menu");
        (this.dialogFrameSprites = new SpriteSet(this.resourceReader, 16)).setImage(this.resourceReader.readImage(22));
        this.resourceReader.close();
        this.loadPanelSprites(this.resourceReader);
        try {
            this.splashImages = new Image[12];
            this.splashImages[0] = Image.createImage("/logo/000.png");
            this.splashImages[1] = Image.createImage("/logo/001.png");
            this.splashImages[2] = Image.createImage("/logo/002.png");
            this.splashImages[3] = Image.createImage("/logo/003.png");
            this.splashImages[4] = Image.createImage("/logo/004.png");
            this.splashImages[5] = Image.createImage("/logo/005.png");
            this.splashImages[6] = Image.createImage("/logo/006.png");
            this.splashImages[7] = Image.createImage("/logo/007.png");
            this.splashImages[8] = Image.createImage("/logo/008.png");
            this.splashImages[9] = Image.createImage("/logo/soundAsk.png");
            this.resourceReader.openResource("/Menu");
            this.splashImages[10] = Image.createImage("/gameName.png");
            this.splashImages[11] = this.resourceReader.readImage(8);
            this.resourceReader.close();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * All drawing and game logic for a frame happen here, in the call that the frame thread's
     * repaint request leads to, so a slow state slows both.
     */
    public void paint(final Graphics g) {
        // While hidden and resumed, nothing else runs: the screen shows only a prompt, and fire
        // clears the pause and restarts the music for the current state.
        if (this.pausedByHide) {
            if (consumeKey(GameScreen.ACTION_FIRE)) {
                this.pausedByHide = false;
                playStateMusic(GameScreen.currentState);
            }
            GameScreen.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            GameScreen.graphics.setColor(0);
            GameScreen.graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            GameScreen.graphics.setColor(16777215);
            GameScreen.graphics.drawString("按5键继续", GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 33);
            return;
        }
        // The first paint stores its Graphics in the static field and builds the font; later
        // paints only restore the font, since dialogs and the loading screen may have changed it.
        if (!GameScreen.initialized) {
            GameScreen.graphics = g;
            initFont();
            GameScreen.initialized = true;
        }
        else {
            GameScreen.graphics.setFont(GameScreen.font);
        }
        // Each state pairs a draw call with an input handler; most draw first so the frame shows
        // the state before input changes it, while the quit and exit prompts handle input first.
        switch (GameScreen.currentState) {
            case STATE_INTRO:
                this.drawIntro();
                this.drawEmpty();
                break;
            case STATE_SOUND_PROMPT:
                this.drawSoundPrompt();
                this.handleSoundPromptInput();
                break;
            case STATE_MAIN_MENU:
                this.drawMenuArrows();
                if (this.saveMenuOpen) {
                    this.drawSaveMenu(this.savingAllowed);
                }
                if (GameScreen.quickTipShown || GameScreen.modalTipOpen) {
                    this.drawTip();
                }
                // A modal tip takes input before the save menu or the menu itself, so the main
                // menu cannot move while a confirmation is open.
                if (GameScreen.modalTipOpen) {
                    this.updateTip();
                    break;
                }
                if (this.saveMenuOpen) {
                    this.handleSaveMenuKeys(this.savingAllowed);
                    break;
                }
                this.handleMenuInput();
                break;
            case STATE_HELP:
                this.drawHelpPage();
                this.handleHelpInput();
                break;
            case STATE_ABOUT:
                this.drawAbout();
                this.handleAboutInput();
                break;
            case STATE_MORE_GAMES:
                this.drawMoreGamesPrompt();
                this.handleMoreGamesInput();
                break;
            case STATE_PLAYING:
                this.paintGame();
                this.updateState();
                break;
            case STATE_QUIT_TO_MENU_PROMPT:
                this.handleQuitToMenuInput();
                this.drawQuitToMenuPrompt();
                break;
            case STATE_EXIT_PROMPT:
                this.handleExitGameInput();
                this.drawExitGamePrompt();
                break;
            case STATE_ENDING:
                this.drawStoryText();
                this.handleBackInput();
                break;
            case STATE_LOADING:
                // Loading waits during a TextRenderer transition, so loadStep never runs while the
                // transition is still covering the screen.
                if (!TextRenderer.inTransition) {
                    this.drawProgressBar();
                    this.loadStep();
                    break;
                }
                break;
            case STATE_PAUSE_MENU:
                this.drawPauseMenu();
                this.handlePauseMenuInput();
                break;
            case STATE_PLAYER_INFO:
                this.drawPlayerInfo();
                if (GameScreen.quickTipShown || GameScreen.modalTipOpen) {
                    this.drawTip();
                }
                if (GameScreen.modalTipOpen) {
                    this.updateTip();
                    // Dropping the key when the tip closes keeps the same press from also acting
                    // on the info screen in this frame.
                    if (!GameScreen.modalTipOpen) GameScreen.currentKey = GameScreen.KEY_NONE;
                    break;
                }
                this.handlePlayerInfoInput();
                break;
            case STATE_PROLOGUE:
                this.drawPrologue();
                this.handlePrologueInput();
                break;
        }
        // TextRenderer draws last, so its transitions and loading display cover whatever the state
        // drew.
        TextRenderer.paint(GameScreen.graphics);
    }
    
    /**
     * Frame loop: updates input enabling during transitions, counts frames, requests a repaint and
     * sleeps out the rest of frameDelay. For example, if a pass takes 30 ms it sleeps 50 ms; a
     * pass over 80 ms does not sleep.
     */
    public void run() {
        while (GameScreen.running) {
            final long startTime = System.currentTimeMillis();
            // During a TextRenderer transition input stays off before its frame 12 and comes back
            // from frame 12; disabling also clears the latched key each frame.
            if (TextRenderer.inTransition) {
                if (TextRenderer.sceneFrame >= 12) {
                    setInputEnabled(true);
                }
                else {
                    setInputEnabled(false);
                }
            }
            // Counts 0 up to 10000 and then restarts at 0, so modulo tests keep working without
            // overflow.
            if (GameScreen.frameCounter < 10000) {
                GameScreen.frameCounter++;
            }
            else {
                GameScreen.frameCounter = 0;
            }
            // repaint only requests a paint, so the measured delta covers the request rather than
            // the drawing done in paint.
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
    
    /**
     * Disabling input also clears the latched key, so a key held while input was off does not act
     * when input returns.
     */
    public static void setInputEnabled(final boolean enabled) {
        if (enabled) {
            GameScreen.inputEnabled = enabled;
        }
        else {
            GameScreen.inputEnabled = enabled;
            GameScreen.currentKey =  GameScreen.KEY_NONE;
        }
    }
    
    /**
     * Soft keys are stored as raw codes; keys the device maps to up, left, right, down or fire are
     * stored as the game-action value; anything else, such as digits, star and pound, keeps its
     * raw code cast to byte.
     */
    private void mapKey(final int keyCode) {
        if (keyCode == GameScreen.keySoftLeft || keyCode == GameScreen.keySoftRight) {
            GameScreen.currentKey = (byte)keyCode;
            return;
        }
        final int action = this.getGameAction(keyCode);
        // The numbers are Canvas.UP, LEFT, RIGHT, DOWN and FIRE, matching ACTION_UP to
        // ACTION_FIRE; a digit the device maps to one of these arrives here as that action rather
        // than as the digit.
        if (action == 1 || action == 2 || action == 5 || action == 6 || action == 8) {
            GameScreen.currentKey = (byte)action;
            return;
        }
        GameScreen.currentKey = (byte)keyCode;
    }
    
    protected void keyPressed(final int keyCode) {
        if (!GameScreen.inputEnabled) {
            return;
        }
        this.mapKey(keyCode);
    }
    
    /**
     * Any release clears the latch, even when it is a different key from the one stored.
     */
    protected void keyReleased(final int keyCode) {
        if (!GameScreen.inputEnabled) {
            return;
        }
        GameScreen.currentKey =  GameScreen.KEY_NONE;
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
        GameScreen.currentKey =  GameScreen.KEY_NONE;
    }
    
    protected void pointerDragged(final int x, final int y) {
    }
    
    /**
     * Logo animation stepped by logoTick: three images start in fixed frames, begin cycling
     * through frames 3 to 5 with staggered phases after ticks 10, 13 and 15, settle into frames 6,
     * 7 and 8 after ticks 32, 40 and 45, and after tick 55 the boot load starts.
     */
    public void drawIntro() {
        logoTick++;
        GameScreen.graphics.setColor(0);
        GameScreen.graphics.fillRect(0,0,screenWidth,screenHeight);
        GameScreen.graphics.clipRect(0,0,screenWidth+1,screenHeight+1);
        GameScreen.graphics.drawImage(splashImages[0] , screenWidth >> 1 , screenHeight >> 1 , 3);
        int frame1 =6, frame2=1,frame3=2,offset1=0,offset2=0,offset3=0;
        if (logoTick > 10)
        {
            // Example: tick 11 gives frame1 = 11 % 3 + 3 = 5; once tick 13 passes, frame2 wraps
            // from 5 to 3, and after tick 15 frame3 follows frame2 by one more step.
            frame1 = logoTick % 3 + 3;
        }
        if (logoTick > 13)
        {
            if (frame1 == 5) frame2 = 3;
            else frame2 = frame1 + 1;
        }
        if (logoTick > 15)
        {
            if (frame2 == 5) frame3 = 3;
            else frame3 = frame2 + 1;
        }
        if (logoTick > 32)
        {
            frame2 = 6;
        }
        if (logoTick > 40)
        {
            frame1 = 7;
        }
        if (logoTick > 45)
        {
            frame3 = 8;
        }
        if (logoTick > 55)
        {
            GameScreen.setState(STATE_LOADING);
            logoTick = 0;
        }
        GameScreen.graphics.drawImage(splashImages[frame1], (screenWidth >> 1)-53, (screenHeight >> 1) + offset1, 3);
        GameScreen.graphics.drawImage(splashImages[frame2], (screenWidth >> 1) - 1, (screenHeight >> 1) + offset2, 3);
        GameScreen.graphics.drawImage(splashImages[frame3], (screenWidth >> 1) + 51, (screenHeight >> 1) + offset3, 3);
    }
    
    public void drawEmpty() {
    }
    
    /**
     * Draws the sound question over a black screen using splash images 9, 10, 11 and 6, placed by
     * the standard anchor flags for bottom-left, top-centre and bottom-centre.
     */
    public void drawSoundPrompt() {
        GameScreen.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.graphics.setColor(0);
        GameScreen.graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.graphics.drawImage(this.splashImages[9], 0, GameScreen.screenHeight, 36);
        GameScreen.graphics.drawImage(this.splashImages[11], GameScreen.screenWidth >> 1, 40, 17);
        GameScreen.graphics.drawRegion(this.splashImages[10], 0, 0, this.splashImages[10].getWidth(), this.splashImages[10].getHeight(), 0, GameScreen.screenWidth >> 1, 110, 17);
        GameScreen.graphics.drawImage(this.splashImages[6], GameScreen.screenWidth >> 1, GameScreen.screenHeight - this.splashImages[9].getHeight(), 33);
    }
    
    /**
     * Left soft key turns sound on and right turns it off; either choice moves on to the logo
     * intro, and no other key does anything.
     */
    public void handleSoundPromptInput() {
        if (consumeKey(GameScreen.keySoftLeft)) {
            TextRenderer.soundOn = true;
            setState(STATE_INTRO);
        }
        else if (consumeKey(GameScreen.keySoftRight)) {
            TextRenderer.soundOn = false;
            setState(STATE_INTRO);
        }
    }
    
    /**
     * Draws the title screen: the background frame chosen by animTick modulo its frame count, the
     * title image, two fixed layers and one highlight for the selected entry. Entry 2 shows the
     * more-games image, entry 3 with sound on a separate frame, other entries frame 5 plus the
     * cursor.
     */
    public void drawMainMenuScreen() {
        if (this.moreGamesImage == null) {
            try {
                this.moreGamesImage = Image.createImage("/more.png");
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        final byte frameCount = (byte)this.mainMenuSprites.frameIndices[0].length;
        this.mainMenuSprites.paintFrame(GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 0, this.animTick % frameCount, 0, GameScreen.graphics);
        GameScreen.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.graphics.drawImage(this.gameNameImage, GameScreen.screenWidth >> 1, GameScreen.screenHeight - 60, 33);
        this.mainMenuSprites.paintFrame(GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 1, 0, 0, GameScreen.graphics);
        this.mainMenuSprites.paintFrame(GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 2, 0, 0, GameScreen.graphics);
        if (this.mainMenuCursor == 3 && TextRenderer.soundOn) {
            this.mainMenuSprites.paintFrame(GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 12, 0, 0, GameScreen.graphics);
        }
        else if (this.mainMenuCursor == 2) {
            GameScreen.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            GameScreen.graphics.drawImage(this.moreGamesImage, GameScreen.screenWidth >> 1, GameScreen.screenHeight - 21, 33);
        }
        else {
            this.mainMenuSprites.paintFrame(GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 5 + this.mainMenuCursor, 0, 0, GameScreen.graphics);
        }
    }
        
    /**
     * Draws the title screen and then plays the left or right arrow animation once per cursor
     * move, advancing one frame per call and clearing the flag after the last frame.
     */
    public void drawMenuArrows() {
        this.drawMainMenuScreen();
        if (this.arrowUpActive) {
            final byte anim = 3;
            this.mainMenuSprites.paintFrame(GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, anim, this.arrowUpTicks, 0, GameScreen.graphics);
            if (++this.arrowUpTicks >= this.mainMenuSprites.frameIndices[anim].length) {
                this.arrowUpTicks = 0;
                this.arrowUpActive = false;
            }
        }
        if (this.arrowDownActive) {
            final byte anim = 4;
            this.mainMenuSprites.paintFrame(GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, anim, this.arrowDownTicks, 0, GameScreen.graphics);
            if (++this.arrowDownTicks >= this.mainMenuSprites.frameIndices[anim].length) {
                this.arrowDownTicks = 0;
                this.arrowDownActive = false;
            }
        }
    }
    
    private void resetFlags() {
        GameScreen.fireballKills = 0;
        GameScreen.map14BossStage = 0;
        GameScreen.storyPhase = 0;
    }
    
    /**
     * Seven entries, 0 to 6, moved with left and right and wrapping at both ends; fire acts on the
     * entry, and animTick advances every frame for the background animation.
     */
    public void handleMenuInput() {
        byte lastItem = 6;
        ++this.animTick;
        if (consumeKey(GameScreen.ACTION_LEFT)) {
            if (this.mainMenuCursor <= 0) {
                this.mainMenuCursor = lastItem;
            }
            else {
                --this.mainMenuCursor;
            }
            this.arrowUpActive = true;
            this.arrowUpTicks = 0;
        }
        else if (consumeKey(GameScreen.ACTION_RIGHT)) {
            if (this.mainMenuCursor >= lastItem) {
                this.mainMenuCursor = 0;
            }
            else {
                ++this.mainMenuCursor;
            }
            this.arrowDownActive = true;
            this.arrowDownTicks = 0;
        }
        else if (consumeKey(GameScreen.ACTION_FIRE)) {
            switch (this.mainMenuCursor) {
                default:
                    break;
                case 0:
                    // A new game only asks here; modal tip 53, when confirmed in updateTip, calls
                    // resetFlags and starts the new-game load.
                    showTip((byte)1, (byte)53, "是否确定开始新的游戏？");
                    break;
                case 1:
                    this.openSaveMenu(false);
                    break;
                case 2:
                    GameScreen.returnState = STATE_MAIN_MENU;
                    setState(STATE_MORE_GAMES);
                    break;
                case 3:
                    // Sound is toggled and the current track is played again so the new setting
                    // takes effect at once.
                    TextRenderer.soundOn = !TextRenderer.soundOn;
                    TextRenderer.playMusic(TextRenderer.currentTrack, true);
                    break;
                case 4:
                    this.helpPage = 0;
                    GameScreen.returnState = STATE_MAIN_MENU;
                    setState(STATE_HELP);
                    break;
                case 5:
                    GameScreen.returnState = STATE_MAIN_MENU;
                    setState(STATE_ABOUT);
                    break;
                case 6:
                    GameScreen.returnState = STATE_MAIN_MENU;
                    setState(STATE_EXIT_PROMPT);
                    break;
            }
        }
    }
    
    public void drawMoreGamesPrompt() {
        GameScreen.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.graphics.setColor(0);
        GameScreen.graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.graphics.setColor(16777215);
        GameScreen.graphics.drawString("连接网络", GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 33);
        GameScreen.graphics.drawString("并退出游戏?", GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 17);
        GameScreen.graphics.drawString("是", 4, GameScreen.screenHeight - 4, 36);
        GameScreen.graphics.drawString("否", GameScreen.screenWidth - 4, GameScreen.screenHeight - 4, 40);
    }
    
    /**
     * Right soft key returns to returnState. Left soft key stops the music and the frame loop,
     * asks the platform to open a page and exits; a failed request is only logged before the exit.
     */
    public void handleMoreGamesInput() {
        if (!consumeKey(GameScreen.keySoftLeft)) {
            if (consumeKey(GameScreen.keySoftRight)) {
                setState(GameScreen.returnState);
            }
            return;
        }
        TextRenderer.stopMusic((int)TextRenderer.currentTrack);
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
    
    /**
     * When opened from the main menu the title screen stays behind the dialog. The page label
     * hides the arrow pointing past either end, so the first page shows only the right arrow and
     * the last only the left one.
     */
    public void drawHelpPage() {
        if (GameScreen.returnState == 20) {
            this.drawMainMenuScreen();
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
        if (consumeKey(GameScreen.ACTION_LEFT)) {
            if (this.helpPage > 0) {
                --this.helpPage;
            }
        }
        else if (consumeKey(GameScreen.ACTION_RIGHT)) {
            if (this.helpPage < this.helpTexts.length - 1) {
                ++this.helpPage;
            }
        }
        else if (consumeKey(GameScreen.keySoftRight)) {
            this.helpPage = 0;
            setState(GameScreen.returnState);
        }
    }
    
    /**
     * Scrolls the credit lines upward one pixel per frame inside a clipped window, and restarts
     * from 0 once the offset passes the estimated text height plus the window height.
     */
    public void drawAbout() {
        final String[] lines = {"代理发行商：", "星河互娱", "", "开发商：云帆工作室", "", "版本：1.0 ", "", "客服电话：", "4000000000", "", "客服邮箱：", "support@publisher.example", "", "云帆工作室为海盗王死亡之路的软件著作权人,云帆工作室授权星河互娱在中国大陆从事本游戏的商业运营,星河互娱同时负责处理本游戏运营的相关客户服务及技术支持."};
        if (GameScreen.returnState == 20) {
            this.drawMainMenuScreen();
        }
        this.drawDialog(20, 20, GameScreen.screenWidth - 40, GameScreen.screenHeight - 80, (byte)2);
        final int textWidth = GameScreen.screenWidth - 60;
        final int boxHeight = GameScreen.screenHeight - 100;
        final int baseHeight = lines.length * GameScreen.lineHeight;
        // Example: with a 12-pixel character, textWidth is 180 pixels and a line holds 15
        // characters, which sets how many extra lines the long last entry adds to the height.
        final int charsPerLine = textWidth / GameScreen.charWidth;
        final String lastLine = lines[lines.length - 1];
        // the last entry wraps over several lines, so its extra height is added
        final int totalHeight = baseHeight + lastLine.length() / charsPerLine * GameScreen.lineHeight;
        final int viewHeight = GameScreen.screenHeight - 140;
        GameScreen.graphics.setClip(30, 50, textWidth, viewHeight);
        // Each line is drawn at its layout position plus viewHeight minus aboutScroll, so at
        // scroll 0 the block starts below the window and rises into it.
        if (this.aboutScroll > totalHeight + viewHeight) {
            this.aboutScroll = 0;
        }
        else {
            ++this.aboutScroll;
        }
        for (int i = 0; i < lines.length; ++i) {
            TextRenderer.drawWrappedText(0, lines[i], (short)textWidth, (short)(GameScreen.screenWidth / 2 - textWidth / 2), (short)(GameScreen.screenHeight / 2 - boxHeight / 2 + i * GameScreen.lineHeight - this.aboutScroll + viewHeight), (short)0, GameScreen.graphics, GameScreen.font);
        }
    }
    
    /**
     * Left and right are consumed without effect; only the right soft key leaves, resetting the
     * scroll for the next visit.
     */
    public void handleAboutInput() {
        if (consumeKey(GameScreen.ACTION_LEFT)) {}
        else if (consumeKey(GameScreen.ACTION_RIGHT)) {}
        else if (consumeKey(GameScreen.keySoftRight)) {
            this.aboutScroll = 0;
            setState(GameScreen.returnState);
        }
    }
    
    public void loadPrologueImages() {
        this.resourceReader.openResource("/Menu");
        this.prologuePage0Image = this.resourceReader.readImage(7);
        this.prologuePage1Image = this.resourceReader.readImage(8);
        this.resourceReader.close();
    }
    
    /**
     * Starts a TextRenderer transition and drops the prologue images so they can be collected; the
     * scroll and page are reset for the next new game.
     */
    public void endPrologue() {
        TextRenderer.inTransition = true;
        TextRenderer.sceneFrame = 0;
        this.prologuePage0Image = null;
        this.prologuePage1Image = null;
        this.prologueScroll = 0;
        this.prologuePage = 0;
    }
    

  /**
   * Two prologue pages, each an image with story text scrolling up from the bottom: on page 0 the
   * text sits right of the image, on page 1 below it. Text stops at prologueScrollEnd, and the
   * page changes once prologueScroll reaches that value plus 100.
   */
  public void drawPrologue() {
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

    if (prologuePage == 0) {
      // Example: page 0 changes at 1100 scroll units; at the default 2 per frame that is 550
      // frames, about 44 seconds.
      prologueScrollEnd = 1000;

      
      graphics.drawImage(prologuePage0Image, infoX, 20, 0);
      
      textX = prologuePage0Image.getWidth() + 2 * infoX;
      textY = 20;
      textW = screenWidth - (2 * infoX + prologuePage0Image.getWidth()) - infoX;
      
      textH = (screenHeight - 20 - lineHeight) - 2;
      
      if (prologueScroll >= prologueScrollEnd + 100) {
        prologuePage = 1;
        prologueScroll = 0;
      } 
    } else if (prologuePage == 1) {
      // Page 1 ends at 350 units, 175 frames at the default speed, after which play starts.
      prologueScrollEnd = 250;
      
      graphics.drawImage(prologuePage1Image, screenWidth / 2, infoY, 17);
      textW = 200;
      textX = (screenWidth - textW) / 2;
      textY = prologuePage1Image.getHeight() + 2 * infoY;
      
      textH = (screenHeight - (2 * infoY + prologuePage1Image.getHeight())) - lineHeight;
      
      if (prologueScroll >= prologueScrollEnd + 100) {
        endPrologue();
        setState(STATE_PLAYING);
        return;
      } 
    } 
    graphics.setClip(textX, textY, textW, textH);
    
    // the story text scrolls up until it reaches its resting offset
    int scrollOffset = (prologueScroll >= prologueScrollEnd) ? prologueScrollEnd : prologueScroll;
    // The text's top is screenHeight - 10 - scrollOffset, so it starts near the bottom edge and
    // rises until the offset stops at prologueScrollEnd.
    TextRenderer.drawWrappedText(0xffffff, storyText[prologuePage], 
        (short)(textW - 4), (short)(textX + 2), 
        (short)(screenHeight - infoY - scrollOffset), (short)(charWidth * 2), 
        graphics, font);
    
    graphics.setClip(0, screenHeight - lineHeight - 1, screenWidth, lineHeight);
    graphics.setColor(0xffffff);
    graphics.drawString("\u63095\u952e\u8df3\u8fc7", screenWidth / 2, screenHeight - 1, 33);
  }

  /**
   * Adds 2 per frame; holding up takes one back for a net 1 and holding down adds 2 more for 4.
   * Fire or either soft key skips to the next page or into play.
   */
  public void handlePrologueInput() {
    prologueScroll += 2;
    if (isKeyDown(ACTION_UP)) {
      prologueScroll--;
    } else if (isKeyDown(ACTION_DOWN)) {
      prologueScroll += 2;
    } else if ((consumeKey(ACTION_FIRE)) | consumeKey(keySoftRight) | consumeKey(keySoftLeft)) {
      if (prologuePage == 0) {
        prologuePage = 1;
        prologueScroll = 0;
      } else if (prologuePage == 1) {
        endPrologue();
        setState(STATE_PLAYING);
      } 
    } 
  }

  /**
   * Draw order builds the scene back to front: background, enemies, NPC label, player, foreground,
   * HUD, items, effects, floating effects, then open overlays, the story dialog, the guide arrow
   * and finally the screen flash over everything.
   */
  public void paintGame() {
    board.drawBackground(graphics);
    drawEnemies(graphics);

    if (nearbyNpc > -1 && 
      npcInRange[nearbyNpc]) {
      drawNpcLabel();
    }

    player.paint(graphics, 0);

    board.drawForeground(graphics);

    drawHud();
    drawItems(graphics);
    drawEffects();
    drawFloatingEffects(graphics, (byte)0);

    if (repairPromptOpen)
      drawRepair(); 
    if (shopOpen) 
      drawShop(); 
    if (saveMenuOpen) 
      drawSaveMenu(savingAllowed); 
    if (teleportMenuOpen) 
      drawTeleportMenu(); 
    if (npcMenuOpen) 
      drawNpcMenu(); 
    if (taskScreenOpen) 
      drawTaskScreen(); 
    if (quickTipShown || modalTipOpen)
      drawTip(); 
    if (storyDialogOpen) {
      drawDialogText(sceneDialogLines[board.mapId][storyLineIndex]);
    }
    drawArrow(arrowDirection);
    drawFlash();
  }

  /**
   * Only the top-most open overlay reads input each frame, in the priority order below; camera,
   * player, enemies, exits, scenes and stage spawns update afterwards regardless, so the world
   * keeps moving under menus.
   */
  public void updateState() {
    if (storyDialogOpen) {
      updateDialog();
      if (!storyDialogOpen) currentKey = KEY_NONE;
    } else if (modalTipOpen) {
      updateTip();
      if (!modalTipOpen) currentKey = KEY_NONE;
    } else if (taskScreenOpen) {
      handleTaskKeys();
    } else if (npcMenuOpen) {
      handleNpcMenuInput();
      // The NPC menu, shop and repair handlers read keys with isKeyDown, which leaves the latch
      // set, so the key is cleared here to stop one press acting on every frame.
      currentKey = KEY_NONE;
    } else if (teleportMenuOpen) {
      handleTeleportMenuKeys();
    } else if (saveMenuOpen) {
      handleSaveMenuKeys(savingAllowed);
    } else if (shopOpen) {
      updateShop();
      currentKey = KEY_NONE;
    } else if (repairPromptOpen) {
      updateRepair();
      currentKey = KEY_NONE;
    } else {
      updateGame();
    } 
    updateCameraAndPlayer();
    updateEnemies();
    checkMapExit();
    // The weapon change lands on the seventh frame after startWeaponSwitch: kind cycles 0, 1, 2
    // and back to 0, stats are recomputed and input, disabled by startWeaponSwitch, is restored.
    if (weaponSwitchPending && ++weaponSwitchTicks > 6) {
      weaponSwitchPending = false;
      player.kind = (byte) ((player.kind + 1) % 3);
      player.recalcStats();
      player.setAction((byte) 0);
      setInputEnabled(true);
    }
    updateOpeningScene();
    updateStage();
    
    // On map 7 and beyond every open task is checked each frame; for task 6 away from map 9 this
    // is what keeps resetting its timer.
    if (board.mapId >= 7)
      for (int i = 0; i < openTaskIds.size(); i++) {
        checkTaskCompletion(Integer.parseInt((String)openTaskIds.elementAt(i)));
      }  
  }

  private void drawGold(int i, int j) {
    hudSprites.paintFrame(i + screenWidth + 12, j + screenHeight, 10, 0, 0, graphics);
    TextRenderer.drawNumber(i + screenWidth - 10, j + screenHeight - 20 - 8, 6, player.gold, 
        hudSprites, 14, true, graphics);
  }

  private void drawDurability(int i, int j) {
    short word1 = player.currentDurability();
    graphics.setClip(0, 0, screenWidth, screenHeight);
    TextRenderer.drawNumber(i, j, 5, word1, hudSprites, 25, true, graphics);
    TextRenderer.drawNumber(i + 15, j, 5, player.maxDurability, hudSprites, 25, false, graphics);
  }

  /**
   * Draws the three-tab status screen from player, bag and task data; selection comes from fields
   * set by handlePlayerInfoInput, and gold and the return button are drawn on every tab.
   */
  private void drawPlayerInfo() {
    TextRenderer.fillGradientRect(5976617, 16777145, 728893, 0, 0, screenWidth, screenHeight, graphics);
    switch (statusTab) {
      
      // task list
      case 2: {
        TextRenderer.fillPanel(9854277, 16711352, 2, 50, screenWidth - 4, 120, graphics);
        
        TextRenderer.fillPanel(9854277, 16711352, 2, 180, screenWidth - 4, 140, graphics);
        hudSprites.paintFrame(screenWidth >> 1, screenHeight >> 1, 18, 0, 0, graphics);
        
        // Task rows are 19 pixels apart: main tasks fill rows 0 to 2 and side tasks rows 3 to 5,
        // which is why the side-task rows add 3 * j.
        short w1 = 36;
        short w2 = 54;
        short word0 = ((short)(screenWidth - 40));
        short j = 19;
        
        short word3 = 10;
        short word4 = (short)((screenHeight >> 1) + 40);
        short word5 = (short)(screenWidth - 20);
        short word6 = 100;
        
        for (int i = 0; i < mainTaskIds.size(); i++) {
          graphics.setClip(w1, w2, word0, 6 * j);
          int i1 = Integer.parseInt((String)mainTaskIds.elementAt(i));
          // substring(3) drops the first three characters, the main or side marker that
          // handlePlaySoftKeys tests with startsWith.
          TextRenderer.drawWrappedText(0, Config.taskTexts[i1][0].substring(3), word0, w1, (short)(w2 + i * j), 
              (short)0, graphics, font);
          
          if (taskStates[i1] == 2) {
            hudSprites.paintFrame(screenWidth >> 1, (screenHeight >> 1) + j * i, 21, 0, 0, 
                graphics);
          } else if (taskStates[i1] == 3) {
            hudSprites.paintFrame(screenWidth >> 1, (screenHeight >> 1) + j * i, 20, 0, 0, 
                graphics);
          } 
        } 
        
        for (int i = 0; i < sideTaskIds.size(); i++) {
          graphics.setClip(w1, w2, word0, 6 * j);
          int i1 = Integer.parseInt((String)sideTaskIds.elementAt(i));
          TextRenderer.drawWrappedText(0, Config.taskTexts[i1][0].substring(3), word0, w1, (short)(w2 + 
                3 * j + i * j), (short)0, graphics, font);
          
          if (taskStates[i1] == 2) {
            hudSprites.paintFrame(screenWidth >> 1, (screenHeight >> 1) + 3 * j + j * i, 21, 
                0, 0, graphics);
          } else if (taskStates[i1] == 3) {
            hudSprites.paintFrame(screenWidth >> 1, 
                (screenHeight >> 1) + 3 * j + j * i, 20, 0, 0, 
                graphics);
          } 
        } 
        if (taskListActive) {
          graphics.setClip(word3, word4, word5, word6);
          // statusTaskCursor 0 to 2 points at a main task and 3 to 5 at a side task; an empty row
          // under the cursor shows no description.
          if (statusTaskCursor < 3) {
            if (statusTaskCursor < mainTaskIds.size()) {
              int i1 = Integer.parseInt((String)mainTaskIds.elementAt(statusTaskCursor));
              int word = 0;
              // Short descriptions, at most half the box width, are indented by a quarter of the
              // screen. Example: 6 characters at 12 pixels is 72, under half of 220, so the indent
              // is 60.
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
          } else if (statusTaskCursor - 3 < sideTaskIds.size()) {
            int i1 = Integer.parseInt((String)sideTaskIds.elementAt(statusTaskCursor - 3));
            
            int word = 0;
            if ((Config.descriptionPrefix + Config.taskTexts[i1][1]).length() * charWidth <= (word5 / 2))
              word = screenWidth >> 2; 
            TextRenderer.drawWrappedText(0, Config.descriptionPrefix + Config.taskTexts[i1][1], 
                word5, word3, (short)(word4 + 25), (short)word, graphics, font);
            
            if (i1 == 6 || i1 == 7 || i1 == 8) {
              drawFireballCount(i1, word3, word4, word5, word);
            }
          } 
          hudSprites.paintFrame(screenWidth >> 1, (screenHeight >> 1) + j * statusTaskCursor, 19, 0, 0, 
              graphics);
          
          if (abandonPromptOpen) {
            hudSprites.paintFrame(screenWidth >> 1, (screenHeight >> 1) + j * statusTaskCursor, 22 + abandonPromptCursor, 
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
        TextRenderer.drawNumber(i + 130, j + 7, 5, player.mana, hudSprites, 
            14, true, graphics);
        TextRenderer.drawNumber(i + 130 + 15, j + 7, 5, player.maxMana, hudSprites, 
            14, false, graphics);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        drawLifeBarEmpty(i - 30, j + 8, statBarWidth);
        drawLevelNumber(i + 77, j + 7);
        
        int l = 190;
        int j1 = 90;
        int l2 = 26;
        TextRenderer.drawNumber(l, j1, 5, player.attackStat, hudSprites, 14, 
            true, graphics);
        TextRenderer.drawNumber(l, j1 + l2, 5, player.defenseStat, hudSprites, 14, 
            true, graphics);
        TextRenderer.drawNumber(l, j1 + 2 * l2, 5, player.armor, hudSprites, 
            14, true, graphics);
        
        l = 186;
        j1 = 168;
        l2 = 22;
        // Damage is shown as a range from 80 to 120 percent of player.damage using integer
        // division; damage 50 shows 40 to 60.
        TextRenderer.drawNumber(l, j1, 5, player.damage * 4 / 5, hudSprites, 
            25, true, graphics);
        TextRenderer.drawNumber(l + 15, j1, 5, player.damage * 6 / 5, hudSprites, 
            25, false, graphics);
        TextRenderer.drawNumber(l, j1 + l2 - 1, 5, player.blockRate, hudSprites, 
            25, true, graphics);
        
        TextRenderer.drawNumber(l, j1 + 2 * l2, 5, player.dodgeRate, hudSprites, 25, 
            true, graphics);
        
        TextRenderer.drawNumber(l, j1 + 3 * l2 + 2, 5, player.hitRate, 
            hudSprites, 25, true, graphics);
        drawDurability(52, 208);
        break;
      }
      
      // bag
      case 1: {
        hudSprites.paintFrame(screenWidth >> 1, screenHeight >> 1, 11, 0, 0, graphics);
        
        int k = 15;
        int k1 = 62;
        int i2 = 45;
        
        // Cells are 45 pixels: cursor slot n sits at column n % 5 and row n / 5, and subtracting
        // bagScrollRow * 45 shifts the grid up one row per scroll step.
        if (bagGridActive) {
          hudSprites.paintFrame(k + bagCursor % bagColumns * i2 - 1, k1 + 
              bagCursor / bagColumns * i2 - 1 - bagScrollRow * 
              i2, 12, 0, 0, graphics);
          
          if (bagCursor < inventory.items.size()) {
        	  
        
            short word7 = 10;
            short word8 = (short)(screenHeight - 115);
            short word9 = (short)(screenWidth - 20);
            short word10 = 90;
            
            short word = 10;
            if ((inventory.descriptions[((Inventory.ItemSlot)inventory.items.elementAt(bagCursor)).itemType]).length() * charWidth <= (word9 / 2)) {
              word = (short)(screenWidth >> 2);
            }

            
            graphics.setClip(word7, word8, word9, word10);
            
            TextRenderer.drawWrappedText(0, inventory.descriptions[
                    ((Inventory.ItemSlot)inventory.items.
                      elementAt(bagCursor)).
                    itemType], word9, word7, 
                (short)(word8 + 25), word, graphics, font);
            
            graphics.drawString(inventory.itemNames[((Inventory.ItemSlot)inventory.items.
                        elementAt(bagCursor)).
                      itemType], screenWidth >> 1, word8, 17 | 0x10);
          } 
          
          // Types below 6 get the three-option menu and types 9, 12, 13, 14 and 16 the two-option
          // one, matching itemActionLast set in handleBagGridInput.
          if (itemActionMenuOpen) {
            byte byte0 = ((Inventory.ItemSlot)inventory.items.
                elementAt(bagCursor)).
              itemType;
            Inventory inventory = this.inventory; if (byte0 < 6) {
              
              hudSprites.paintFrame(screenWidth >> 1, screenHeight >> 1, 26, 0, 0, 
                  graphics);
              
              for (int l3 = 0; l3 < 3; l3++) {
                hudSprites.paintFrame(screenWidth >> 1, screenHeight >> 1, 71 + l3, 0, 0, 
                    graphics);
              }
              
              hudSprites.paintFrame(screenWidth >> 1, screenHeight >> 1, 74 + itemActionCursor, 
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
                    75 + itemActionCursor, 0, 0, graphics);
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
          // Example: with bagScrollRow 1, items 5 to 19 are drawn and item 5 lands on the top
          // visible row.
          if (j2 >= 5 * bagScrollRow && j2 < 15 + 5 * bagScrollRow) {
            inventory.drawItem(graphics, (short)(k + 10 + i2 * (j2 % bagColumns)), 
                (short)(k1 + 10 + i2 * (j2 / bagColumns) - 
                  bagScrollRow * i2), 
                ((Inventory.ItemSlot)inventory.items.
                  elementAt(j2)));
          }
        }
        // Overlays every locked slot among the 25 that falls in the three visible rows; slotOpen
        // marks which slots the bag capacity allows.
        for (int k2 = 0; k2 < 25; k2++) {
          if (k2 >= 5 * bagScrollRow && k2 < 15 + 5 * bagScrollRow && 
            !inventory.slotOpen[k2]) {
            hudSprites.paintFrame(k + i2 * (k2 % bagColumns), k1 + i2 * (k2 / bagColumns) - 
                bagScrollRow * i2, 15, 0, 0, graphics);
          }
        } 
        
        hudSprites.paintFrame(screenWidth - 14, 66 + bagScrollRow * 33, 14, 0, 0, graphics);
        break;
      }
    } 
    drawGold(0, -6); TextRenderer.drawButton(screenWidth - 2 * charWidth - 4, screenHeight - lineHeight - 4, 
        2 * charWidth + 4, lineHeight + 4, 0, "\u8fd4\u56de", 
        graphics, font);
  }

  private void handlePlayerInfoInput() {
    if (bagGridActive)
    {
      if (itemActionMenuOpen) {
        handleItemInput();
      } else {
        
        handleBagGridInput();
      } 
    }else if (taskListActive) {
      handleTaskListInput();
    } else {
      handleInfoTabInput();
    } 
  }

  /**
   * Moves within the action menu and applies the chosen action to the bag item under bagCursor;
   * any fire or left soft key closes the menu afterwards, and the right soft key closes it without
   * acting.
   */
  private void handleItemInput() {
    if (consumeKey(ACTION_UP)) {
        if (itemActionCursor > 0)
          itemActionCursor--; 
      } else if (consumeKey(ACTION_DOWN)) {
        if (itemActionCursor < itemActionLast)
          itemActionCursor++; 
      } else if (consumeKey(ACTION_FIRE) || consumeKey(keySoftLeft)) {
        byte byte0 = ((Inventory.ItemSlot)inventory.items.
            elementAt(bagCursor)).
          itemType;
        Inventory inventory = this.inventory; if (byte0 < 6) {
          switch (itemActionCursor) {
            
            case 0:
              // Option 0 moves the item to the quick slot: an empty slot takes it, a slot of the
              // same type adds the counts, and a different type is swapped back into the bag.
              TextRenderer.markEquipped(bagCursor, ((Inventory.ItemSlot)inventory.items.
                    elementAt(bagCursor)).
                  itemType, ((Inventory.ItemSlot)inventory.items.
                    elementAt(bagCursor)).
                  count);
              if (player.quickItemType == -1) {
                player.quickItemType = ((Inventory.ItemSlot)inventory.items.
                  elementAt(bagCursor)).
                  itemType;
                player.quickItemCount = ((Inventory.ItemSlot)inventory.items.
                  elementAt(bagCursor)).
                  count;
                inventory.removeItem(bagCursor);
              } else {
                // swap the equipped item back into the bag, or stack it if of the same type
                byte byte1 = player.quickItemType, byte2 = player.quickItemCount;
                player.quickItemType = ((Inventory.ItemSlot)inventory.items.
                  elementAt(bagCursor)).
                  itemType;
                player.quickItemCount = ((Inventory.ItemSlot)inventory.items.
                  elementAt(bagCursor)).
                  count;
                // Example: the quick slot holds 3 of type 2 and the bag entry is 4 of type 2; the
                // slot ends with 7 and the bag entry is removed.
                if (player.quickItemType == byte1) {
                  inventory.removeItem(bagCursor);
                  player.quickItemCount = (byte)(player.quickItemCount + byte2);
                } else {
                  inventory.removeItem(bagCursor);
                  inventory.addItem(byte1, byte2);
                } 
              } 
              // Removing an entry shifts later items left, so the cursor steps back one to stay on
              // an item, except at slot 0.
              if (bagCursor > 0) {
                bagCursor--;
              }
              if (!busy2)
                if (quickSlotHintPending) {
                  showTip((byte)1, (byte)19, null);
                  quickSlotHintPending = false;
                }  
              break;
            case 1:
              // When useItem reports true the cursor steps back one, as after a removal.
              if (inventory.useItem(bagCursor, player))
                if (bagCursor > 0)
                  bagCursor--;  
              break;
          } 
        } else if (byte0 == 9 || byte0 == 12 || byte0 == 13 || byte0 == 14 || byte0 == 16) {
          switch (itemActionCursor) {
            
            case 0:
              if (inventory.useItem(bagCursor, player))
                if (bagCursor > 0)
                  bagCursor--;  
              break;
          } 
        } 
        itemActionMenuOpen = false;
        itemActionCursor = 0;
      } else if (consumeKey(keySoftRight)) {
        itemActionMenuOpen = false;
        itemActionCursor = 0;
      } 
  }

    /**
     * Moves the cursor over the 25-slot, five-wide grid, scrolling so the cursor stays in the
     * three visible rows, and refuses moves into locked slots; fire on an item opens the menu for
     * its type or shows a cannot-use tip.
     */
    private void handleBagGridInput() { // 物品格子光标移动(每行5格)与使用
        int i1 = 15;
        int i2 = 25;
        if (consumeKey(ACTION_LEFT)) {
            if (bagCursor > 0) {
                bagCursor--;
            }
            if (bagCursor == bagColumns - 1 && bagScrollRow == 1) {
                bagScrollRow = 0;
            } else if (bagCursor == 2 * bagColumns - 1 && bagScrollRow == 2) {
                bagScrollRow = 1;
            }
        } else if (consumeKey(ACTION_RIGHT)) {
            if (bagCursor + 1 < i2 && !inventory.slotOpen[bagCursor + 1]) {
                return;
            }
            if (bagCursor < i2 - 1) {
                bagCursor++;
            }
            // Example: moving right from slot 14 to 15 reaches the first slot of row 3, so the
            // view scrolls from 0 to 1.
            if (bagCursor == 3 * bagColumns && bagScrollRow == 0) {
                bagScrollRow = 1;
            } else if (bagCursor == 4 * bagColumns && bagScrollRow == 1) {
                bagScrollRow = 2;
            }
        } else if (consumeKey(ACTION_UP)) {
            if (bagCursor >= 5) {
                bagCursor -= 5;
            }
            if (bagCursor >= 0 && bagCursor <= bagColumns - 1 && bagScrollRow == 1) {
                bagScrollRow = 0;
            } else if (bagCursor >= bagColumns && bagCursor <= 2 * bagColumns - 1 && bagScrollRow == 2) {
                bagScrollRow = 1;
            }
        } else if (consumeKey(ACTION_DOWN)) {
            // Moving down is refused when the slot one row below is locked; the cursor stays
            // within slots 0 to 24.
            if (bagCursor + 5 < i2 && !inventory.slotOpen[bagCursor + 5]) {
                return;
            }
            if (bagCursor < i2 - 5) {
                bagCursor += 5;
            }
            if (bagCursor >= 3 * bagColumns && bagCursor <= 4 * bagColumns - 1 && bagScrollRow == 0) {
                bagScrollRow = 1;
            } else if (bagCursor >= 4 * bagColumns && bagCursor <= 5 * bagColumns - 1 && bagScrollRow == 1) {
                bagScrollRow = 2;
            }
        } else if (!consumeKey(ACTION_FIRE) && !consumeKey(keySoftLeft)) {
            if (consumeKey(keySoftRight)) {
                bagGridActive = false;
                bagScrollRow = 0;
            }
        } else if (bagCursor < inventory.items.size()) {
            byte itemType = ((Inventory.ItemSlot) inventory.items.elementAt(bagCursor)).itemType;
            if (itemType < 6) {
                itemActionLast = 2;
                itemActionMenuOpen = true;
                itemActionCursor = 0;
            } else if (itemType == 9 || itemType == 12 || itemType == 13 || itemType == 14 || itemType == 16) {
                itemActionLast = 1;
                itemActionMenuOpen = true;
                itemActionCursor = 0;
            } else {
                showTip((byte) 0, (byte) 20, "\u65e0\u6cd5\u4f7f\u7528");
            }
        }
    }

    /**
     * With the abandon prompt open, up and down toggle its two choices and fire with choice 0
     * abandons the selected side task, returning it to state 1 and refreshing NPC marks. Otherwise
     * the cursor moves over six rows and fire opens the prompt only on a filled side-task row.
     */
    private void handleTaskListInput() { // 支线显示
        if (abandonPromptOpen) {
            if (consumeKey(ACTION_UP)) {
                if (abandonPromptCursor == 0) {
                    abandonPromptCursor = 1;
                } else if (abandonPromptCursor == 1) {
                    abandonPromptCursor = 0;
                }
            } else if (consumeKey(ACTION_DOWN)) {
                if (abandonPromptCursor == 0) {
                    abandonPromptCursor = 1;
                } else if (abandonPromptCursor == 1) {
                    abandonPromptCursor = 0;
                }
            } else if (consumeKey(ACTION_FIRE)) {
                if (abandonPromptCursor == 0) {
                    int parseInt = Integer.parseInt((String) sideTaskIds.elementAt(statusTaskCursor - 3));
                    sideTaskIds.removeElementAt(statusTaskCursor - 3);
                    taskStates[parseInt] = 1;
                    refreshTasks(false);
                }
                abandonPromptOpen = false;
            } else if (consumeKey(keySoftRight)) {
                abandonPromptOpen = false;
            }
            return;
        }
        if (consumeKey(ACTION_UP)) {
            if (statusTaskCursor > 0) {
                statusTaskCursor--;
            }
        } else if (consumeKey(ACTION_DOWN)) {
            if (statusTaskCursor < 5) {
                statusTaskCursor++;
            }
        } else if (consumeKey(ACTION_FIRE)) {
            if (statusTaskCursor >= 3 && statusTaskCursor - 3 < sideTaskIds.size()) {
                abandonPromptOpen = true;
                abandonPromptCursor = 0;
            }
        } else if (!consumeKey(keySoftLeft) && consumeKey(keySoftRight)) {
            taskListActive = false;
        }
    }

    /**
     * Left and right switch tabs within 0 to lastStatusTab, fire enters the bag or task list with
     * the cursor at the start, and the right soft key returns to play on the first tab.
     */
    private void handleInfoTabInput() {
        if (consumeKey(ACTION_LEFT)) {
            if (statusTab > 0) {
                statusTab--;
            }
        } else if (consumeKey(ACTION_RIGHT)) {
            if (statusTab < lastStatusTab) {
                statusTab++;
            }
        } else if (consumeKey(ACTION_FIRE)) {
            switch (statusTab) {
                case 1:
                    bagGridActive = true;
                    bagCursor = 0;
                    bagScrollRow = 0;
                    break;
                case 2:
                    taskListActive = true;
                    statusTaskCursor = 0;
                    break;
                default:
                    break;
            }
        } else if (!consumeKey(keySoftLeft) && consumeKey(keySoftRight)) {
            statusTab = 0;
            setState(STATE_PLAYING);
        }
    }

    private void drawGame() {
        board.drawBackground(graphics);
        drawEnemies(graphics);
        player.paint(graphics, 0);
        board.drawForeground(graphics);
        drawHud();
    }

    /**
     * Centres a box sized from the first label's width plus 12 and one row of lineHeight + 8 per
     * item.
     */
    private void drawPauseMenu() {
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

    /**
     * Up and down move within the five items; fire resumes, toggles and restarts music, opens help
     * or about with this menu as returnState, or asks before quitting to the main menu.
     */
    private void handlePauseMenuInput()
    {
        if (consumeKey(ACTION_UP)) {
            if (menuIndex > 0) {
                menuIndex = (byte) (menuIndex - 1);
            }
        } else if (consumeKey(ACTION_DOWN)) {
            if (menuIndex < menuItems.length - 1) {
                menuIndex = (byte) (menuIndex + 1);
            }
        } else if (consumeKey(ACTION_FIRE)) {
            switch (menuIndex) {
                case 0:
                    setState(STATE_PLAYING);
                    break;
                case 1:
                    TextRenderer.soundOn = !TextRenderer.soundOn;
                    TextRenderer.playMusic(TextRenderer.currentTrack, true);
                    break;
                case 2:
                    helpPage = 0;
                    returnState = STATE_PAUSE_MENU;
                    setState(STATE_HELP);
                    break;
                case 3:
                    returnState = STATE_PAUSE_MENU;
                    setState(STATE_ABOUT);
                    break;
                case 4:
                    setState(STATE_QUIT_TO_MENU_PROMPT);
                    break;
                default:
                    break;
            }
        } else if (consumeKey(keySoftRight)) {
            setState(STATE_PLAYING);
        }
    }

    private void drawQuitToMenuPrompt() {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(16777215);
        graphics.drawString("\u9000\u51fa\u6e38\u620f", screenWidth >> 1, screenHeight >> 1, 33);
        graphics.drawString("\u5e76\u8fd4\u56de\u4e3b\u83dc\u5355?", screenWidth >> 1, screenHeight >> 1, 17);
        graphics.drawString("\u5426", 4, screenHeight - 4, 36);
        graphics.drawString("\u662f", screenWidth - 4, screenHeight - 4, 40);
    }

    /**
     * Left soft returns to the pause menu; right soft starts the main-menu load, which releases
     * the game data before loading the menu images.
     */
    private void handleQuitToMenuInput() {
        if (this.consumeKey(keySoftLeft)) {
            this.setState(STATE_PAUSE_MENU);
        } else if (this.consumeKey(keySoftRight)) {
            this.startLoading((byte) 0, LOAD_MAIN_MENU);
        }
    }

    /**
     * Page 0 asks to confirm; page 1 shows an image and text. The image loads on the first page-1
     * frame, which therefore draws only the black background.
     */
    private void drawExitGamePrompt() {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(16777215);
        switch (exitPromptPage) {
            case 0:
                graphics.drawString("\u786e\u8ba4\u9000\u51fa\u6e38\u620f\uff1f", screenWidth >> 1, screenHeight >> 1, 17);
                graphics.drawString("\u662f", 4, screenHeight - 4, 36);
                graphics.drawString("\u5426", screenWidth - 4, screenHeight - 4, 40);
                break;
            case 1:
                if (exitPageImage == null) {
                    try {
                        exitPageImage = Image.createImage("/logo/last.png");
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    break;
                }
                graphics.drawImage(exitPageImage, 0, 0, 20);
                graphics.drawString("\u66f4\u591a\u7cbe\u5f69\u6e38\u620f", screenWidth >> 1, (screenHeight >> 1) - 2 * lineHeight, 17);
                graphics.drawString("\u5c3d\u5728\u6e38\u620f\u9891\u9053", screenWidth >> 1, (screenHeight >> 1) - lineHeight, 17);
                graphics.drawString("wap.games.example", screenWidth >> 1, screenHeight >> 1, 17);
                graphics.drawString("\u786e\u8ba4", 4, screenHeight - 4, 36);
                graphics.drawString("\u9000\u51fa", screenWidth - 4, screenHeight - 4, 40);
                break;
        }
    }

    /**
     * Page 0: left soft goes to page 1, right soft back to the main menu. Page 1: left soft stops
     * music and the loop, asks the platform to open a page and exits; right soft exits directly.
     */
    private void handleExitGameInput() {
        switch (exitPromptPage) {
            case 0:
                if (this.consumeKey(keySoftLeft)) {
                    this.exitPromptPage = 1;
                } else if (this.consumeKey(keySoftRight)) {
                    this.setState(STATE_MAIN_MENU);
                }
                break;
            case 1:
                if (this.consumeKey(keySoftLeft)) {
                    TextRenderer.stopMusic((int) TextRenderer.currentTrack);
                    running = false;
                    try {
                        ((MIDlet) midlet).platformRequest("http://games.example/gamecms/go/jpgd");
                    } catch (ConnectionNotFoundException e1) {
                        e1.printStackTrace();
                        System.out.println("连接网络失败");
                    }
                    midlet.exitGame();
                    if (exitPageImage != null) {
                        exitPageImage = null;
                    }
                } else if (this.consumeKey(keySoftRight)) {
                    midlet.exitGame();
                    if (exitPageImage != null) {
                        exitPageImage = null;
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
            this.startLoading((byte) 0, LOAD_MAIN_MENU);
        }
    }

    /**
     * Left soft key opens the status screen while the player is alive, first collecting up to
     * three main and three side tasks in state 2 or 3 from openTaskIds by their title prefix;
     * right soft key opens the pause menu at its first item.
     */
    private void handlePlaySoftKeys() {
        if (this.consumeKey(keySoftLeft) && player.hp > 0) {
            mainTaskIds = new Vector();
            sideTaskIds = new Vector();
            for (int i1 = 0; i1 < openTaskIds.size(); ++i1) {
                int parseInt = Integer.parseInt((String) openTaskIds.elementAt(i1));
                if (taskStates[parseInt] == 2 || taskStates[parseInt] == 3) {
                    if (Config.taskTexts[parseInt][0].startsWith("(主)")) {
                        if (mainTaskIds.size() < 3) {
                            mainTaskIds.addElement(Integer.toString(parseInt));
                        }
                    } else if (Config.taskTexts[parseInt][0].startsWith("(支)") && sideTaskIds.size() < 3) {
                        sideTaskIds.addElement(Integer.toString(parseInt));
                    }
                }
            }
            bagGridActive = false;
            itemActionMenuOpen = false;
            taskListActive = false;
            statusTab = 0;
            inventory.setCapacity(inventory.capacity);
            this.setState(STATE_PLAYER_INFO);
        } else if (this.consumeKey(keySoftRight)) {
            this.menuIndex = 0;
            this.setState(STATE_PAUSE_MENU);
        }
    }

    /**
     * Reads play input: NPC interaction first, then movement by the player's current action, then
     * soft keys, the combo special, the digit skills, weapon switch and quick item. It returns
     * early while a level-up shows, a script locks input, or any dialog or menu is open.
     */
    private void updateGame() {
        if (player.levelUpShowing) {
            return;
        }
        // With busy2 set, waves 5 to 8 are the only period in which the player may act.
        if (sceneInputLock || (busy2 && (waveCount < 5 || waveCount >= 9)) || modalTipOpen || teleportMenuOpen || storyDialogOpen || taskScreenOpen || npcMenuOpen) {
            return;
        }
        if (nearbyNpc > -1 && npcInRange[nearbyNpc]) {
            int i1 = 0;
            // NPC 6 is the teleporter: fire opens the teleport menu instead of a talk menu.
            if (nearbyNpc == 6) {
                if (this.consumeKey(ACTION_FIRE)) {
                    this.openTeleportMenu();
                    return;
                }
            } else if (openTaskIds.size() <= 0) {
                switch (nearbyNpc) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        if (this.consumeKey(ACTION_FIRE)) {
                            if (!player.isAirborne()) {
                                openNpcMenu(nearbyNpc, (byte) 6);
                            }
                            if (player.getAction() != 1) {
                                player.setAction((byte) 1);
                            }
                            return;
                        }
                        break;
                }
            } else {
                for (int i2 = 0; i2 < openTaskIds.size(); ++i2) {
                    int parseInt = Integer.parseInt((String) openTaskIds.elementAt(i2));
                    // An NPC id is the task table's actor kind minus 31: column 1 gives the NPC
                    // that offers a task and column 3 the one that takes it back. Example: kind 33
                    // in column 1 makes NPC 2 the giver.
                    if (((Config.taskTable[parseInt][1] - 31 == nearbyNpc) && (taskStates[parseInt] == 1 || taskStates[parseInt] == 2)) || ((Config.taskTable[parseInt][3] - 31 == nearbyNpc) && taskStates[parseInt] == 3)) {
                        if (taskHintPending) {
                            startStoryDialog((byte) 18, (byte) 18);
                            taskHintPending = false;
                        } else if (this.consumeKey(ACTION_FIRE)) {
                            if (!player.isAirborne()) {
                                openNpcMenu(nearbyNpc, (byte) 0);
                            }
                            if (player.getAction() != 1) {
                                player.setAction((byte) 1);
                            }
                            return;
                        }
                    } else {
                        // A task that does not belong to this NPC still lets fire open the NPC's
                        // normal menu; the first matching loop pass returns.
                        switch (nearbyNpc) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                if (this.consumeKey(ACTION_FIRE)) {
                                    if (!player.isAirborne()) {
                                        openNpcMenu(nearbyNpc, (byte) 6);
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
        // Each group of action ids shares one handler: standing 0, 1, 70, 71; running 2, 3; rising
        // and falling jumps; turning; double jumps; crouch; casting; and holding fire.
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
                handleJumpRiseKeys();
                break;
            case 10:
            case 11:
            case 16:
            case 17:
                handleJumpFallKeys();
                break;
            case 18:
            case 19:
                handleTurnKeys();
                break;
            case 50:
            case 51:
            case 52:
            case 53:
                handleDoubleJumpRiseKeys();
                break;
            case 54:
            case 55:
            case 56:
            case 57:
                handleDoubleJumpFallKeys();
                break;
            case 62:
            case 63:
                handleCrouchKeys();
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
        this.handlePlaySoftKeys();
        // The combo is checked before the digit skills; each chain tries one action, so only one
        // fires per frame.
        if (this.checkCombo()) {
            this.useSpecialSkill();
        } else if (this.consumeKey((byte) 48)) {
            this.useSkillOne();
        } else if (this.consumeKey((byte) 55)) {
            this.useSkillTwo();
        } else if (this.consumeKey((byte) 57)) {
            this.useSkillThree();
        } else if (this.consumeKey(KEY_STAR)) {
            this.startWeaponSwitch();
        } else if (this.consumeKey(KEY_POUND)) {
            this.useQuickItem();
        }
    }

    private void updateCameraAndPlayer() {
        if (!cameraOnEnemy) {
            board.follow(player.posX, player.posY, player.posZ);
        } else if (enemies.size() > 0) {
            // With cameraOnEnemy set and no enemies left, the camera keeps its last position.
            board.follow(((Actor) enemies.elementAt(0)).posX, ((Actor) enemies.elementAt(0)).posY, ((Actor) enemies.elementAt(0)).posZ);
        }
        updatePlayer();
    }

    /**
     * Screen position is world position minus the camera, and must be set before player.update
     * uses it.
     */
    private void updatePlayer() {
        player.screenX = (short) (player.posX - board.cameraX);
        player.screenY = (short) (player.posY - board.cameraY);
        player.update(graphics);
    }

    /**
     * Example: at 50 percent on a 240-pixel screen the bar is 50 * (236 / 90) + 236 % 90 = 100 +
     * 56 = 156 pixels wide.
     */
    public void drawProgressBar() { // 进度条
        TextRenderer.fillPanel(0, 16777215, 0, 0, screenWidth, screenHeight, graphics);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        int i2 = screenWidth - 4;
        graphics.setColor(16777215);
        graphics.fillRect(2, screenHeight - 20, i2, 2);
        graphics.setColor(65280);
        graphics.fillRect(2, screenHeight - 20, loadProgress * (i2 / 90) + (i2 % 90), 2);
    }

    private void loadMenuResources(int i1) {
        resourceReader.openResource("/Menu");
        if (i1 == 0) {
            mainMenuSprites = new SpriteSet(resourceReader, 0);
            mainMenuSprites.setImage(resourceReader.readImage(6));
        } else if (i1 == 1) {
            try {
                gameNameImage = Image.createImage("/gameName.png");
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        resourceReader.close();
    }

    private void resetResources() {
        loadStage = 0;
        buttonOk = null;
        gameNameImage = null;
        if (mainMenuSprites != null) {
            mainMenuSprites = null;
        }
    }

    /**
     * Clears learned skills and removes item types 6, 7 and 8 from the bag; decrementing i after a
     * removal re-checks the item that shifted into that index.
     */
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
        // Each call advances loadProgress by 5 and runs only the work keyed to the new value, so a
        // full load takes 20 frames and heavy steps land on different frames. An exception is
        // reported with the progress and mode and loading carries on next frame.
        try
        {
            loadProgress += 5;

            // Boot load: menu sprites at 20, the title image at 40, splash images released at 60,
            // main menu at 100.
            if (loadMode == LOAD_BOOT)
            {
                switch (loadProgress)
                {
                    case 20:
                        loadMenuResources(0);
                        break;
                    case 40:
                        loadMenuResources(1);
                        break;
                    case 60:
                        if (splashImages != null)
                        {
                            splashImages = null;
                        }
                        break;
                    case 100:
                        setState(STATE_MAIN_MENU);
                        break;
                }
            }
            else if (loadMode == LOAD_NEW_GAME || loadMode == LOAD_SAVED_GAME)
            {
                // 初始化核心游戏对象
                switch (loadProgress)
                {
                    // A saved-game load sets storyPhase to 2 first; the play state is then reset
                    // before any object is built.
                    case 10:
                        if (loadMode == LOAD_SAVED_GAME)
                        {
                            storyPhase = 2;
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
                        floatingEffects = new Vector();
                        ImageBank.load(resourceReader);
                        break;
                    case 35:
                        if (player == null)
                        {
                            // The player is created once and reused across loads; releaseGame sets
                            // it to null so a later new game builds a fresh one.
                            player = new Player((short) 6, (short) 4, board.getTileWidth(), board.getTileHeight());
                        }
                        player.loadResources(resourceReader);
                        break;
                    case 50:
                        inventory = new Inventory(this);
                        for (int i = 0; i < cleared.length; i++)
                        {
                            cleared[i] = false;
                        }
                        // A new game starts on map 0 and arms the one-time hints; the bag capacity
                        // is reapplied so slotOpen matches it.
                        if (loadMode == LOAD_NEW_GAME)
                        {
                            board.mapId = 0;
                            if (board.mapId >= 7)
                            {
                                storyPhase = 1;
                            }
                            teleportHintPending = true;
                            animating = true;
                            taskHintPending = true;
                            quickSlotHintPending = true;

                            updateOpeningScene();
                            inventory.setCapacity(inventory.capacity);
                            break;
                        }
                        if (loadMode == LOAD_SAVED_GAME)
                        {
                            // The slot chosen in the save menu is loaded here, after the bag
                            // exists, and the menu is then closed.
                            TextRenderer.loadGame(saveSlotCursor);
                            saveMenuOpen = false;
                            saveSlotCursor = 0;
                        }
                        break;
                    case 55:
                        board.loadLayers(resourceReader);
                        break;
                    case 60:
                        enemies = new Vector();
                        board.loadObjects(resourceReader);
                        if (loadMode == LOAD_NEW_GAME)
                        {
                            if (board.mapId >= 7)
                            {
                                player.playerLevel = 1;
                                player.initStats();
                                refreshTasks(true);
                                removeTempItems();
                            }
                        }
                        break;
                    case 70:
                        // System sprites are split across 70, 75 and 80 so no single frame loads
                        // all of them; part 0 loads nothing.
                        loadSystemSpritePart(resourceReader, (byte) 0);
                        break;
                    case 75:
                        loadSystemSpritePart(resourceReader, (byte) 1);
                        break;
                    case 80:
                        loadSystemSpritePart(resourceReader, (byte) 2);
                        break;
                    case 85:
                        effects = new EffectList();
                        break;
                    case 90:
                        if (loadMode == LOAD_SAVED_GAME)
                        {
                            if (board.mapId == 7)
                            {
                                refreshTasks(true);
                                refreshTasks(false);
                            }
                        }
                        break;
                    case 100:
                        player.setAction((byte) 0);
                        // A new game goes through the prologue; a saved game goes straight to
                        // play.
                        if (loadMode == LOAD_NEW_GAME)
                        {
                            loadPrologueImages();
                            setState(STATE_PROLOGUE);
                        }
                        else
                        {
                            setState(STATE_PLAYING);

                        }
                        
                        break;
                }
            }
            else if (loadMode == LOAD_NEXT_MAP)
            {
                // enterExit at 10 sets board.mapId, so the layer and object loads at 20 and 40
                // read the destination map.
                switch (loadProgress)
                {
                    case 10:
                        board.loadTiles(resourceReader);
                        if (storyPhase == 0)
                        {
                            enterExit(findExit()); // 确定交互的传送点
                        }
                        else
                        {
                            enterExit(pendingExitSlot); // 确定交互的传送点
                        }
                        resetPlayState();
                        break;
                    case 20:
                        board.loadLayers(resourceReader);
                        if (storyPhase == 0)
                        {
                            // Example: arriving with slot 1 in the edge-chosen case puts the
                            // camera at the right end of the map and the player 32 pixels from it.
                            if (pendingExitSlot == 1)
                            {
                                board.cameraX = (short) (board.getMapWidth() - screenWidth);
                                player.setPosX((short) (board.getMapWidth() - 32));
                            }
                        }
                        break;
                    case 30:
                        if (EffectList.projectiles.size() != 0)
                        {
                            EffectList.projectiles.removeAllElements();
                        }
                        break;
                    case 40:
                        board.loadObjects(resourceReader);
                        break;
                    case 60:
                        // Story phase 1 becomes phase 2 here: tasks are rebuilt and the player
                        // gets fresh stats, the first weapon and the idle action.
                        if (storyPhase == 1)
                        {
                            refreshTasks(true);
                            storyPhase = 2;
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
                            refreshTasks(true);
                            refreshTasks(false);
                        }
                        break;
                    case 100:
                        player.setFacing(true);
                        player.setAction((byte) 0);
                        setState(STATE_PLAYING);
                        break;
                }
            }
            else if (loadMode == LOAD_MAIN_MENU)
            {
                // Main-menu load: the game data is released at 10 before the menu images load at
                // 20 and 40.
                switch (loadProgress)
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
                        setState(STATE_MAIN_MENU);
                        break;
                }
            }

            // Once the load reaches 100, TextRenderer is told to show its loading display with
            // progress 0.
            if (loadProgress >= 100) // 100%
            {
                TextRenderer.loading = true;
                TextRenderer.progress = 0;
                TextRenderer.loadType = 0;
            }
        }
        catch (Exception ex)
        {
            TextRenderer.showError("载入数据时出错：" + loadProgress + "::状态::" + loadMode);
            ex.printStackTrace();
        }
    }


    /**
     * 重置关卡内的状态
     */
    private void resetPlayState()
    {
        // Resets per-map scene state: cheats, boss and busy flags, the scene steps and counters,
        // NPC proximity, scroll lock and the guide arrow.
        cheatEnabled = false;
        bossSpawned = false;
        busy2 = false;
        spawnSlot = 0;
        openingSceneActive = false;
        storySceneActive = false;
        for (int i = 0; i < npcInRange.length; i++)
        {
            npcInRange[i] = false;
        }
        nearbyNpc = -1;
        Board.scrollLocked = false;
        waveCount = 0;
        sceneStep = 0;
        delayTicks = 0;

        arrowDirection = 0;
        hideArrow();
    }

    /**
     * 重置游戏并释放资源
     */
    private void releaseGame()
    {
        // Clears scene state, resets every task to 0 and drops the board, player, bag, effects and
        // enemies, so a later new game rebuilds them in loadStep.
        busy2 = false;
        openingSceneActive = false;
        storySceneActive = false;
        Board.scrollLocked = false;
        waveCount = 0;
        sceneStep = 0;
        delayTicks = 0;
        arrowDirection = 0;

        for (int i = 0; i < taskStates.length; i++)
        {
            taskStates[i] = 0;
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
        if (floatingEffects != null)
        {
            ImageBank.clear();
            floatingEffects = null;
        }
        if (enemies != null)
        {
            enemies.removeAllElements();
            enemies = null;
        }
        hudSprites = null;
        itemIcons = null;
        effects = null;
    }

    /**
     * 主角走到地图边缘时切换地图
     */
    private void checkMapExit()
    {
        // Only running actions 2 and 3 and action 15 can trigger an exit, and only after the first
        // animation frame; map 7 never exits through its edges.
        if (player.action == 2 || player.action == 3
                || player.action == 15)
        {
            if (player.frameIndex > 0 && findExit() > -1 && board.mapId != 7)
            {
                startLoading(findExit(),
                        LOAD_NEXT_MAP);
            }
        }
    }

    /**
     * 切换地图
     */
    public static void startLoading(byte mapId, byte level)
    {
        // The first argument is the exit slot enterExit will use and the second is the load mode.
        // Example: startLoading(0, LOAD_NEXT_MAP) from map 4 uses group 0 of row 4 and arrives on
        // map 7.
        pendingExitSlot = mapId;
        loadMode = level;
        setState(STATE_LOADING);
    }

    /**
     * 查找主角所在的出口：0=右侧，1=左侧，-1=无
     */
    private byte findExit()
    {
        // Right edge is within 16 pixels of the map width; a map with -1 there has no right exit.
        if (player.posX >= board.getMapWidth() - 16)
        {
            if (mapExits[board.mapId][0] == -1)
            {
                // Without a right exit the player is pushed back by one walk step so they cannot
                // walk off the map.
                player.posX -= player.walkSpeed;
                return -1;
            }
            player.setAction((byte) 0);
            return 0; // 右侧传送点交互
        }
        else if (player.posX <= 16)
        {
            // The left edge is an exit only when canRetreat is set and the map's sixth entry is
            // not -1; the player is turned to action 1 when it is.
            if (canRetreat)
            {
                if (mapExits[board.mapId][5] == -1)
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
        // Reads group number slot of the current map's row; board.mapId changes last because the
        // lines before it still index the old row. Example: from map 7, slot 6 places the player
        // on map 11 at tile (10, 6) with the camera at (0, 0).
        player.setPosX((short) (mapExits[board.mapId][5 * slot + 1] * board.getTileWidth()));
        player.setPosY((short) (mapExits[board.mapId][5 * slot + 2] * board.getTileHeight()));
        board.cameraX = mapExits[board.mapId][5 * slot + 3];
        board.cameraY = mapExits[board.mapId][5 * slot + 4];
        board.mapId = (byte) mapExits[board.mapId][5 * slot];

        // A player running right becomes idle action 0 and one running left idle action 1, so they
        // do not keep running into the new map.
        if (player.action == 3)
        {
            player.setAction((byte) 0);
        }
        else if (player.action == 2)
        {
            player.setAction((byte) 1);
        }
        updatePlayer();

    }

    /**
     * 切换状态
     */
    public static void setState(byte state)
    {
        // Entering loading resets the percentage and TextRenderer's loading display, except during
        // the boot load, whose progress starts from its initial 0.
        switch (state)
        {
            case 70:
                if (loadMode != LOAD_BOOT)
                {
                    loadProgress = 0;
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
        currentKey = KEY_NONE;

        currentState = state;
        if (currentState == STATE_LOADING)
        {
            // A loading tip is picked each time the loading state is entered.
            loadingTipIndex = (byte) TextRenderer.randomRange(0, TIP_TEXTS.length);
        }

        playStateMusic(state);
    }

    /**
     * 使用第一个技能
     */
    private void useSkillOne()
    {
        // Each weapon kind has three skills stored at kind * 3 + n in skillUnlocked; this uses n =
        // 0, so kinds 0, 1 and 2 check indices 0, 3 and 6. A locked skill shows quick tip 2; a
        // failed useSkill does nothing.
        if (busy2 && waveCount < 7)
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
        // Second skill, n = 1: kinds 0, 1 and 2 check skillUnlocked indices 1, 4 and 7.
        if (busy2 && waveCount < 7)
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
        // Third skill, n = 2: kinds 0, 1 and 2 check skillUnlocked indices 2, 5 and 8.
        if (busy2 && waveCount < 7)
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
        // Triggered by the 5, 8, 2 combo; it needs skillUnlocked index 2 whatever weapon is held,
        // and a failed useSkill shows a quick tip with text.
        if (!player.vulnerable)
        {
            player.vulnerable = !player.vulnerable;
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
    private void startWeaponSwitch()
    {
        // Kind 0 can switch only once every skill is unlocked; input is disabled and updateState
        // completes the switch a few frames later.
        if (busy2 && waveCount < 7)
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
        weaponSwitchPending = true;
        setInputEnabled(false);
        weaponSwitchTicks = 0;
        player.recalcStats();
    }

    /**
     * 使用快捷物品
     */
    private void useQuickItem()
    {
        if (busy2 && waveCount < 7)
        {
            return;
        }
        // On success the quick slot is emptied; failure leaves it as it is.
        if (player.quickItemType > -1)
        {
            if (inventory.useQuickSlot(player.quickItemType, player))
            {
                player.quickItemCount = -1;
                player.quickItemType = -1;
            }
        }
    }

    /**
     * 站立时的按键处理
     */
    private void handleIdleKeys()
    {
        // Directions start running; digits 1 and 3 start the back and forward big jumps, up starts
        // a jump by facing, holding fire attacks, and down crouches. saveSafeSpot is called before
        // moves that change position.
        if (isKeyDown(ACTION_LEFT))
        {
            player.setFacing(false);
            player.saveSafeSpot();
            player.setAction((byte) 2);
        }
        else if (isKeyDown(ACTION_RIGHT))
        {
            player.setFacing(true);
            player.saveSafeSpot();
            player.setAction((byte) 3);
        }
        else
        {
            // 49 and 51 are the key codes of digits 1 and 3, stored raw by mapKey.
            if (consumeKey((byte) 49))
            {
                player.setFacing(false);
                player.saveSafeSpot();
                player.setAction((byte) 14);
            }
            else if (consumeKey(ACTION_UP))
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
                player.saveSafeSpot();
                player.setAction((byte) 15);
            }

            else if (isKeyDown(ACTION_FIRE))
            {
                if (player.action == 70 || player.action == 71)
                {
                    if (consumeKey(ACTION_FIRE))
                    {
                        player.teeterBarWidth -= 6;
                        // Example: a teeter width of 8 becomes 2 after one press, below 5, so the
                        // player is moved 16 pixels away from the side they face.
                        if (player.teeterBarWidth < 5)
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
            else if (consumeKey(ACTION_DOWN))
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
        // setAction is called only when the action changes, so the run animation is not restarted
        // every frame.
        if (isKeyDown(ACTION_LEFT))
        {
            player.setFacing(false);
            player.saveSafeSpot();
            if (player.action != 2)
            {
                player.setAction((byte) 2);
            }

        }
        else if (isKeyDown(ACTION_RIGHT))
        {
            player.setFacing(true);
            player.saveSafeSpot();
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
        else if (consumeKey(ACTION_UP))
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
            player.saveSafeSpot();
            player.setAction((byte) 15);
        }

        else if (isKeyDown(ACTION_FIRE))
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
        else if (consumeKey(ACTION_DOWN))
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
        else if (isKeyDown(KEY_NONE))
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
    private void handleCrouchKeys()
    {
        if (isKeyDown(ACTION_LEFT))
        {
            player.setFacing(false);
            player.saveSafeSpot();
            player.setAction((byte) 2);
        }
        else if (isKeyDown(ACTION_RIGHT))
        {
            player.setFacing(true);
            player.saveSafeSpot();
            player.setAction((byte) 3);
        }
        else
        {
            if (consumeKey(ACTION_DOWN))
            {
                // 第7张地图中只有纵坐标大于112时才能下移
                if ((board.mapId != 7
                        || player.posY > 112))
                {
                    // canDescend decides whether there is a platform to drop through; the 16-pixel
                    // move starts the fall.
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
            else if (isKeyDown(ACTION_FIRE))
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
            else if (consumeKey(ACTION_UP))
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
        // Holding fire keeps fireHoldTimer at 5; after release the player returns to idle only
        // once the attack animation is back at frame 0.
        if (isKeyDown(ACTION_FIRE))
        {
            player.fireHoldTimer = 5;
        }
        else
        {
            if (!isKeyDown(ACTION_FIRE))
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

    /**
     * Jump keys are consumed and ignored while rising, so a second press does not queue another
     * jump; left and right steer, and fire switches to an air attack.
     */
    private void handleJumpRiseKeys()
    {
        if (!consumeKey((byte) 49) && !consumeKey(ACTION_UP) && !consumeKey((byte) 51))
        {
            if (isKeyDown(ACTION_LEFT))
            {
                player.setFacing(false);
                player.saveSafeSpot();
                if (player.action != 8)
                {
                    player.setAction((byte) 8);
                }
            }
            else if (isKeyDown(ACTION_RIGHT))
            {
                player.setFacing(true);
                player.saveSafeSpot();
                if (player.action != 9)
                {
                    player.setAction((byte) 9);
                }
            }
        }

        if (isKeyDown(ACTION_FIRE))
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

    /**
     * While falling, 1, up or 3 start a double jump after stopping current movement; left and
     * right steer, and fire attacks in the air.
     */
    private void handleJumpFallKeys()
    {
        if (consumeKey((byte) 49))
        {
            player.setFacing(false);
            player.stopMovement();
            player.setAction((byte) 52);
        }
        else if (consumeKey(ACTION_UP))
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
        else if (isKeyDown(ACTION_LEFT))
        {
            player.setFacing(false);
            player.saveSafeSpot();
            if (player.action != 10)
            {
                player.setAction((byte) 10);
            }
        }
        else if (isKeyDown(ACTION_RIGHT))
        {
            player.setFacing(true);
            player.saveSafeSpot();
            if (player.action != 11)
            {
                player.setAction((byte) 11);
            }
        }
        if (isKeyDown(ACTION_FIRE))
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

    /**
     * Left and right steer the double-jump rise; fire attacks only when no direction is held.
     */
    private void handleDoubleJumpRiseKeys()
    {
        if (isKeyDown(ACTION_LEFT))
        {
            player.setFacing(false);
            player.saveSafeSpot();
            if (player.action != 50)
            {
                player.setAction((byte) 50);
            }
        }
        else if (isKeyDown(ACTION_RIGHT))
        {
            player.setFacing(true);
            player.saveSafeSpot();
            if (player.action != 51)
            {
                player.setAction((byte) 51);
            }
        }
        else
        {
            if (isKeyDown(ACTION_FIRE))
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

    private void handleDoubleJumpFallKeys()
    {
        if (isKeyDown(ACTION_LEFT))
        {
            player.setFacing(false);
            player.saveSafeSpot();
            if (player.action != 56)
            {
                player.setAction((byte) 56);
            }
        }
        else if (isKeyDown(ACTION_RIGHT))
        {
            player.setFacing(true);
            player.saveSafeSpot();
            if (player.action != 57)
            {
                player.setAction((byte) 57);
            }
        }
        else
        {
            if (isKeyDown(ACTION_FIRE))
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

    /**
     * Only turns the player; fire is read but does nothing in this action.
     */
    private void handleTurnKeys()
    {
        if (isKeyDown(ACTION_LEFT))
        {
            player.setFacing(false);
            player.saveSafeSpot();
        }
        else if (isKeyDown(ACTION_RIGHT))
        {
            player.setFacing(true);
            player.saveSafeSpot();
        }
        else
        {
            if (isKeyDown(ACTION_FIRE))
            {

            }
        }
    }

    /**
     * 施法动作中允许转向
     */
    private void handleCastMoveKeys()
    {
        // Kind 1 in action 74 may turn only if flag 32 is clear, its cast state is not 1 and its
        // cast phase is 1.
        if (player.kind == 1 && player.action == 74)
        {
            if (isKeyDown(ACTION_LEFT))
            {
                if (!player.hasFlag((byte) 32))
                {
                    if (player.getCastState() != 1)
                    {
                        if (player.getCastPhase() == 1)
                        {
                            player.setFacing(false);
                            player.saveSafeSpot();
                        }
                    }
                }

            }
            else if (isKeyDown(ACTION_RIGHT))
            {
                if (!player.hasFlag((byte) 32))
                {
                    if (player.getCastState() != 1)
                    {
                        if (player.getCastPhase() == 1)
                        {
                            player.setFacing(true);
                            player.saveSafeSpot();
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
        // For one-shot actions: a key held across frames counts once, because the latch is cleared
        // here and only keyPressed sets it again.
        if (currentKey == key)
        {
            currentKey = KEY_NONE;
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
        // Unlike consumeKey it leaves the latch, so callers see the key every frame until release;
        // menus using it clear currentKey after handling.
        if (currentKey == key)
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
    public static void drawFloatingEffects(Graphics graphics,
            byte flag)
    {
        // Flag 0 draws every effect but kind 10, any other flag draws only kind 10, so kind 10 can
        // be drawn in a different layer.
        ImageBank imageBank;
        Enumeration enumeration = floatingEffects.elements();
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
        // Updates every enemy, and on the frame after a revive item is used damages each Actor
        // within 50 pixels of the screen by item 15's effect value, rewarding and respawning any
        // it kills. The flag is cleared after one pass.
        Enumeration iterator = enemies.elements();
        while (iterator.hasMoreElements())
        {
            Enemy enemy = (Enemy) iterator.nextElement();
            enemy.update();

            if (reviveBlastPending && enemy.screenX >= -50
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
                // Damage comes from the revive item's effect table entry, cast to byte.
                byte damage = (byte) inventory.itemEffects[15][3];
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
                    player.exp += enemy.getExpReward();
                    // 累计金币
                    player.gold += enemy.gold;

                    player.checkLevelUp();
                    enemy.respawn();
                }
            }
        }
        if (reviveBlastPending)
        {
            reviveBlastPending = false;
        }
        iterator = null;
    }

    /**
     * Feeds the player's centre and box size to the effect list before drawing, and only while
     * projectiles exist.
     */
    private void drawEffects() {
        if (effects != null) {
            if (EffectList.projectiles.size() > 0) {
                this.effectPositions[0][0] = player.posX;
                this.effectPositions[0][1] = player.posY - player.boxHeight / 2;
                this.effectPositions[0][2] = player.boxWidth;
                this.effectPositions[0][3] = player.boxHeight;
                effects.setPositions(this.effectPositions);
                effects.draw(graphics);
            }
        }
    }

    private void loadSystemSpritePart(ResourceReader reader, byte part) {
        switch (part) {
            case 0: default:
                break;

            case 1: {
                loadHudSprites(reader);
                return;
            }

            case 2: {
                loadItemIcons(reader);
                return;
            }
        }
    }

    private void loadIconSprites(ResourceReader reader) {
        reader.openResource("/System");
        iconSprites = new SpriteSet(reader, 0);
        iconSprites.setImage(reader.readImage(6));
        reader.close();
    }

    /**
     * Returns early if already loaded, so repeated loads keep the existing sprites; releaseGame
     * sets them to null to force a reload.
     */
    private void loadHudSprites(ResourceReader reader) {
        if (hudSprites != null)
            return;
        reader.openResource("/System");
        hudSprites = new SpriteSet(reader, 7);
        hudSprites.setImage(reader.readImage(13));
        reader.close();
    }

    private void loadItemIcons(ResourceReader reader) {
        if (itemIcons != null)
            return;
        reader.openResource("/System");
        itemIcons = new SpriteSet(reader, 14);
        itemIcons.setImage(reader.readImage(20));
        reader.close();
    }

    private void loadPanelSprites(ResourceReader reader) {
        if (panelSprites != null)
            return;
        reader.openResource("/System");
        panelSprites = new SpriteSet(reader, 35);
        panelSprites.setImage(reader.readImage(41));
        reader.close();
    }

    private void hideArrow() {
        if (arrowVisible) {
            arrowVisible = false;
        }
    }

    /**
     * Ignored while an arrow already shows, so the direction only changes after hideArrow.
     */
    private static void showArrow(byte dir) {
        if (arrowVisible)
            return;
        arrowDirection = dir;
        arrowVisible = true;
    }

    /**
     * Direction 1 draws at the left edge, 2 at the right edge and 4 near the bottom centre, each
     * passing a different transform argument to the same animation; other values draw nothing.
     */
    private void drawArrow(byte dir) {
        if (!arrowVisible)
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

    /**
     * A one-shot icon clears player.fireA once its tick passes 12; a continuous one keeps cycling
     * six frames.
     */
    public static void drawFireA(int x, int y) {
        iconSprites.paintFrame(x, y, 1, ++fireAIconTick % 6, 0, graphics);
        if (fireAIconOnce && fireAIconTick > 12) {
            player.fireA = false;
        }
    }

    public static void drawFireB(int x, int y) {
        iconSprites.paintFrame(x, y, 2, ++fireBIconTick % 6, 0, graphics);
        if (fireBIconOnce && fireBIconTick > 12) {
            player.fireB = false;
        }
    }

    public void startFire(boolean once) {
        player.fireA = true;
        fireAIconOnce = once;
        if (fireAIconOnce) {
            fireAIconTick = 0;
        }
    }

    public void stopFire() {
        player.fireA = false;
        fireAIconOnce = false;
    }

    public void startAutoFire(boolean once) {
        player.fireB = true;
        fireBIconOnce = once;
        if (fireBIconOnce) {
            fireBIconTick = 0;
        }
    }

    public void stopAutoFire() {
        player.fireB = false;
        fireBIconOnce = false;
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
        iconSprites.paintFrame(x, y, 16, ++cursorIconTick % 7, 0, graphics);
    }

    /**
     * Advances the story dialog on fire or left soft key once dialogKeyWait reaches 0: the line
     * pages on while text remains, then the next line starts, and after sceneDialogLastLine the
     * dialog closes.
     */
    private void updateDialog() {
        if (busy2 && waveCount > 0)
            return;
        // Counts the wait down one per frame, holding at 0 instead of going negative.
        this.dialogKeyWait = --this.dialogKeyWait < 0 ? (byte) 0 : this.dialogKeyWait;
        if (this.dialogKeyWait <= 0 && (isKeyDown(ACTION_FIRE) || isKeyDown(keySoftLeft))) {
            String rest = this.sceneDialogLines[board.mapId][storyLineIndex].substring(this.dialogTextOffset);
            int perPage = 2 * (screenWidth - 2 * this.margin) / charWidth;
            if (rest.length() > perPage) {
                this.dialogTextOffset += perPage;
            } else if (storyLineIndex == sceneDialogLastLine) {
                this.dialogTextOffset = 0;
                storyDialogOpen = false;
                this.dialogKeyWait = this.dialogKeyDelay;
                // Closing a map 14 dialog sets waveCount to 1.
                if (board.mapId == 14) {
                    waveCount = 1;
                }
            } else {
                this.dialogTextOffset = 0;
                storyLineIndex++;
                this.dialogKeyWait = this.dialogKeyDelay;
            }
        }
    }

    /**
     * Picks a portrait frame from the speaker name that starts the line; longer names are tested
     * before any shorter name that is their prefix. Frame 38 is drawn at the left, others at the
     * right; with no match it clears only on a line's first page.
     */
    private void drawPortrait(String text, int y) {
        if (text.startsWith("罗奇维斯"))
            this.portraitFrame = 38;
        else if (text.startsWith("西玛"))
            this.portraitFrame = 39;
        else if (text.startsWith("海盗头目"))
            this.portraitFrame = 34;
        else if (text.startsWith("少女") || text.startsWith("菲雅"))
            this.portraitFrame = 40;
        else if (text.startsWith("特鲁尼克"))
            this.portraitFrame = 35;
        else if (text.startsWith("沙拉德"))
            this.portraitFrame = 36;
        else if (text.startsWith("霍拇"))
            this.portraitFrame = 32;
        else if (text.startsWith("旺达怀斯"))
            this.portraitFrame = 37;
        else if (text.startsWith("海盗"))
            this.portraitFrame = 33;
        else if (this.dialogTextOffset == 0)
            this.portraitFrame = -1;
        if (this.portraitFrame != -1) {
            if (this.portraitFrame == 38)
                hudSprites.paintFrame(20, y, this.portraitFrame, 0, 0, graphics);
            else
                hudSprites.paintFrame(screenWidth - 20, y, this.portraitFrame, 0, 0, graphics);
        }
    }

    /**
     * Draws a two-line text box above the bottom of the screen, with the portrait, background and
     * page cursor, showing the text from dialogTextOffset.
     */
    private void drawDialogText(String text) {
        int y = screenHeight - this.dialogBottomOffset;
        int w = screenWidth - 2 * this.margin;
        int h = 2 * lineHeight;
        drawPortrait(text, y);
        drawDialogBackground();
        graphics.setClip(this.margin, y, w, h);
        TextRenderer.drawWrappedText(0, text.substring(this.dialogTextOffset), (short) w, (short) this.margin, (short) y, (short) 0, graphics, font);
        drawCursor(screenWidth - 15, screenHeight - 25);
    }

    /**
     * Type 0 shows a timed quick tip indexed into quickTipTexts; any other type opens a modal tip
     * with that id. A non-null text replaces the indexed text, and the key is dropped so the
     * triggering press does not close it.
     */
    public static void showTip(byte type, byte index, String text) {
        if (type == 0) {
            quickTipShown = true;
            quickTipIndex = index;
            modalTipId = 0;
        } else {
            modalTipOpen = true;
            modalTipId = index;
            quickTipIndex = 0;
        }
        lastMessage = text;
        quickTipTicks = 0;
        tipTicks = 0;
        currentKey = KEY_NONE;
    }

    /**
     * Modal tips are frozen during busy periods, the opening scene and script locks, except on map
     * 7.
     */
    private void updateTip() {
        if (!busy2 && !this.openingSceneActive && (!this.sceneInputLock || board.mapId == 7)) {
            if (modalTipId > 50) {
                if (!isKeyDown(ACTION_FIRE) && !isKeyDown(keySoftLeft)) {
                    if (isKeyDown(keySoftRight)) {
                        tipConfirmed = false;
                        modalTipOpen = false;
                    }
                } else {
                    tipConfirmed = true;
                    switch (modalTipId) {
                        case 51:
                            // Example: with 1500 gold, confirming costs 1000, leaving 500, and
                            // refills hp and mana.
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
                            startLoading((byte) -1, LOAD_NEW_GAME);
                            break;

                        default:
                            break;
                    }
                    modalTipOpen = false;
                }
            } else if (isKeyDown(ACTION_FIRE) || isKeyDown(keySoftLeft)) {
                // A finished-quest message stays up for a few ticks before it can be closed
                if ((modalTipId < this.hintTexts.length && this.hintTexts[modalTipId].startsWith("任务完成")
                        || lastMessage != null && lastMessage.startsWith("任务完成")) && tipTicks < 8) {
                    return;
                }
                // A reward message stays at least 5 frames and a task-finished message 8 before
                // fire closes it.
                if (modalTipId == 50 && tipTicks < 5) {
                    return;
                }
                modalTipOpen = false;
            }
        }
    }

    /**
     * Quick tips vanish after 10 drawn frames. Text too long for the small box goes to the dialog
     * box instead. Example: a 98-pixel box with 12-pixel characters switches at 2 * 98 / 12 = 16
     * characters.
     */
    private void drawTip() {
        try {
            tipTicks++;
            if (modalTipId < 50) {
                drawTipBackground();
            }
            if (!quickTipShown && modalTipId < 12) {
                applyTipEffect(this.hintEffectIds[modalTipId]);
            }
            int extra = 0;
            int lift = 10;
            // Tips with their own text or an id of 12 and up get an 18-pixel wider box.
            if (modalTipId >= 12 || lastMessage != null) {
                extra = 18;
            }
            int x = screenWidth / 2 - 30 - extra;
            int y = screenHeight - 50 - lift;
            int w = 80 + extra;
            int h = 2 * (lineHeight + 1);
            graphics.setClip(x, y, w, h);
            boolean showCursor = true;
            if (lastMessage != null) {
                if (modalTipId > 50) {
                    // Long prompt text gets a box 30 pixels wider and 20 taller, when the font is
                    // at least 15 pixels high.
                    if (lineHeight >= 15 && font.stringWidth(lastMessage) >= 3 * (MESSAGE_BOX_WIDTH - 8)) {
                        drawTextDialog((screenWidth >> 1) - (MESSAGE_BOX_WIDTH + 30) / 2, (screenHeight >> 1) - (MESSAGE_BOX_HEIGHT + 20) / 2,
                                MESSAGE_BOX_WIDTH + 30, MESSAGE_BOX_HEIGHT + 20, lastMessage, (byte) 3);
                    } else {
                        drawTextDialog((screenWidth >> 1) - MESSAGE_BOX_WIDTH / 2, (screenHeight >> 1) - MESSAGE_BOX_HEIGHT / 2, MESSAGE_BOX_WIDTH, MESSAGE_BOX_HEIGHT,
                                lastMessage, (byte) 3);
                    }
                } else if (modalTipId == 50) {
                    if (lineHeight >= 15 && font.stringWidth(lastMessage) >= 2 * (MESSAGE_BOX_WIDTH - 8)) {
                        drawTextDialog((screenWidth >> 1) - (MESSAGE_BOX_WIDTH + 30) / 2, (screenHeight >> 1) - (MESSAGE_BOX_HEIGHT + 20) / 2,
                                MESSAGE_BOX_WIDTH + 30, MESSAGE_BOX_HEIGHT + 20, lastMessage, (byte) 1);
                    } else {
                        drawTextDialog((screenWidth >> 1) - MESSAGE_BOX_WIDTH / 2, (screenHeight >> 1) - MESSAGE_BOX_HEIGHT / 2, MESSAGE_BOX_WIDTH, MESSAGE_BOX_HEIGHT,
                                lastMessage, (byte) 1);
                    }
                } else {
                    if (quickTipShown && ++quickTipTicks > 10) {
                        quickTipShown = false;
                        quickTipTicks = 0;
                    }
                    if (lastMessage.length() >= 2 * w / charWidth) {
                        drawDialogText(lastMessage);
                        showCursor = false;
                    } else {
                        TextRenderer.drawWrappedText(0, lastMessage, (short) w, (short) x, (short) y, (short) 0, graphics, font);
                    }
                }
            } else if (quickTipShown) {
                if (this.quickTipTexts[quickTipIndex].length() >= 2 * w / charWidth) {
                    drawDialogText(this.quickTipTexts[quickTipIndex]);
                    showCursor = false;
                } else {
                    TextRenderer.drawWrappedText(0, this.quickTipTexts[quickTipIndex], (short) w, (short) x, (short) y, (short) 0, graphics, font);
                }
                if (++quickTipTicks > 10) {
                    quickTipShown = false;
                    quickTipTicks = 0;
                }
            } else if (this.hintTexts[modalTipId].length() >= 2 * w / charWidth) {
                drawDialogText(this.hintTexts[modalTipId]);
                showCursor = false;
            } else {
                TextRenderer.drawWrappedText(0, this.hintTexts[modalTipId], (short) w, (short) x, (short) y, (short) 0, graphics, font);
            }
            if (modalTipId < 50 && showCursor && !quickTipShown) {
                drawCursor(screenWidth / 2 + 45, screenHeight - 22);
            }
        } catch (Exception e1) {
            TextRenderer.log("DrawTip=" + lastMessage, "::" + quickTipShown, "::" + quickTipIndex, "::" + modalTipId);
            e1.printStackTrace();
        }
    }

    private void openRepair() {
        this.repairPromptOpen = true;
        this.dialogIndex2 = 0;
        this.isDialogOpen = false;
        this.attackPower = 0;
        this.shopCursor = 12;
    }

    private void drawRepair() {
        drawTextDialog((screenWidth >> 1) - 70, (screenHeight >> 1) - 50, 140, 100, "花费1000金币修复武器耐久?", (byte) 3);
    }

    /**
     * Confirming costs 1000 gold and restores the durability of the weapon kind in hand to
     * maxDurability; with less gold only a tip shows. Either answer closes the prompt.
     */
    private void updateRepair() {
        if (!isKeyDown(ACTION_FIRE) && !isKeyDown(keySoftLeft)) {
            if (isKeyDown(keySoftRight)) {
                this.repairPromptOpen = false;
                this.isDialogOpen = false;
                this.attackPower = 0;
            }
        } else {// 确定并修复
            if (player.gold >= 1000) {
                player.gold = player.gold - 1000;
                if (player.kind == 0) {
                    player.weapon0Durability = player.maxDurability;
                } else if (player.kind == 1) {
                    player.weapon1Durability = player.maxDurability;
                } else if (player.kind == 2) {
                    player.weapon2Durability = player.maxDurability;
                }
                showTip((byte) 0, (byte) 0, "耐久恢复");
            } else {
                showTip((byte) 0, (byte) 0, "金钱不足");
            }
            this.repairPromptOpen = false;
            this.isDialogOpen = false;
            this.attackPower = 0;
        }
    }

    private void openShop() {
        this.shopOpen = true;
        this.shopCursor = 0;
        textBoxScroll = 0;
        inventory.setCapacity(inventory.capacity);
    }

    /**
     * Top half is the 12-item buy grid, bottom half the bag as the sell grid; the info boxes show
     * the buy or sell price of the item under the cursor.
     */
    private void drawShop() {
        TextRenderer.fillPanel(0xCEA57B, 0xCEA57B, 0, 0, screenWidth, screenHeight, graphics);
        hudSprites.paintFrame(screenWidth >> 1, screenHeight >> 1, 59, 0, 0, graphics);
        // prices[type][1] is the buy price and prices[type][0] the sell price, as updateShop
        // charges and pays them.
        if (this.shopCursor < 12) {
            drawTextDialog(7, 20, 100, 55,
                    inventory.itemNames[this.shopItemOrder[this.shopCursor]] + "^" +
                            "售价:" + inventory.prices[this.shopItemOrder[this.shopCursor]][1] + "^" +
                            inventory.descriptions[this.shopItemOrder[this.shopCursor]],
                    (byte) 0);
            drawTextDialog(7, (screenHeight >> 1) + 7, 100, 55, "", (byte) 0);
        } else {
            drawTextDialog(7, 20, 100, 55, "", (byte) 0);
            if (this.shopCursor - 12 < inventory.items.size()) {
                drawTextDialog(7, (screenHeight >> 1) + 7, 100, 55,
                        inventory.itemNames[((Inventory.ItemSlot) inventory.items.elementAt(this.shopCursor - 12)).itemType] + "^" +
                                "卖价:" + inventory.prices[((Inventory.ItemSlot) inventory.items.elementAt(this.shopCursor - 12)).itemType][0] + "^" +
                                inventory.descriptions[((Inventory.ItemSlot) inventory.items.elementAt(this.shopCursor - 12)).itemType],
                        (byte) 0);
            } else {
                drawTextDialog(7, (screenHeight >> 1) + 7, 100, 55, "", (byte) 0);
            }
        }
        int x2 = (screenWidth >> 1) + 2;
        int y2 = 22;
        int w2 = 44;
        int h2 = 36;
        if (this.shopCursor < 12) {// 显示箭头
            hudSprites.paintFrame(x2 + this.shopCursor % 3 * w2 - 11, y2 + this.shopCursor / 3 * h2 - 11, 12, 0, 0, graphics);
        }
        for (int j = 0; j < 12; j++) {// 绘制商店道具
            itemIcons.paintFrame(x2 + w2 * (j % 3), y2 + h2 * (j / 3), this.shopItemOrder[j] + 15, 0, 0, graphics);
        }
        int y222 = (screenHeight >> 1) + 18;
        int sellIndex = this.shopCursor - 12;
        if (this.shopCursor >= 12) {// 显示箭头
            hudSprites.paintFrame(
                    x2 + sellIndex % 3 * w2 - 11,
                    y2 + y222 + sellIndex / 3 * h2 - 11 - this.shopSellScroll * h2,
                    12, 0, 0, graphics);
        }
        // Example: with shopSellScroll 1, bag items 3 to 11 are drawn.
        for (int k = 0; k < inventory.items.size(); k++) {
            if (k >= 3 * this.shopSellScroll && k < 9 + 3 * this.shopSellScroll) {
                inventory.drawItem(graphics,
                        (short) (x2 + w2 * (k % 3)),
                        (short) (y2 + y222 + h2 * (k / 3) - this.shopSellScroll * h2),
                        (Inventory.ItemSlot) inventory.items.elementAt(k));
            }
        }
        for (int j = 0; j < 27; j++) {
            if (j >= 3 * this.shopSellScroll && j < 9 + 3 * this.shopSellScroll && !inventory.slotOpen[j]) {
                hudSprites.paintFrame(
                        x2 + w2 * (j % 3) - 10,
                        y2 + y222 + h2 * (j / 3) - this.shopSellScroll * h2 - 10,
                        15, 0, 0, graphics);
            }
        }
        hudSprites.paintFrame(screenWidth - 12, y222 + 9 + this.shopSellScroll * 12, 14, 0, 0, graphics);
        TextRenderer.drawButton(screenWidth - 2 * charWidth - 4, screenHeight - lineHeight - 4, 2 * charWidth + 4, lineHeight + 4, 0,
                "返回", graphics, font);
        drawGold(0, -5);
        if (this.tradeConfirmOpen) {
            if (this.shopCursor < 12) {
                hudSprites.paintFrame(x2 + this.shopCursor % 3 * w2,
                        y2 + this.shopCursor / 3 * h2, 65 + this.tradeConfirmChoice,
                        0, 0, graphics);
            } else {
                hudSprites.paintFrame(
                        x2 + sellIndex % 3 * w2,
                        y2 + y222 + sellIndex / 3 * h2 - this.shopSellScroll * h2, 67 + this.tradeConfirmChoice, 0, 0, graphics);
            }
        }
    }

    /**
     * With the confirm box open, up and down toggle yes or no and fire completes the trade.
     * Otherwise the cursor moves over buy positions 0 to 11 and sell positions 12 on, and fire
     * checks space, gold, the one-only rule for type 15 and unsellable types first.
     */
    private void updateShop() {
        if (this.tradeConfirmOpen) {
            if (isKeyDown(ACTION_UP)) {
                if (this.tradeConfirmChoice == 0) {
                    this.tradeConfirmChoice = 1;
                } else {
                    this.tradeConfirmChoice = 0;
                }
            } else if (isKeyDown(ACTION_DOWN)) {
                if (this.tradeConfirmChoice == 0) {
                    this.tradeConfirmChoice = 1;
                } else {
                    this.tradeConfirmChoice = 0;
                }
            } else if (!isKeyDown(ACTION_FIRE) && !isKeyDown(keySoftLeft)) {
                if (isKeyDown(keySoftRight)) {
                    this.tradeConfirmOpen = false;
                    this.tradeConfirmChoice = 0;
                }
            } else {// 确定并买入
                if (this.tradeConfirmChoice == 0) {
                    if (this.shopCursor < 12) {
                        if (inventory.buy(this.shopItemOrder[this.shopCursor], 1)) {
                            player.gold -= inventory.prices[this.shopItemOrder[this.shopCursor]][1];
                            showTip((byte) 0, (byte) 20, "购买:" + inventory.itemNames[this.shopItemOrder[this.shopCursor]]);
                        }
                    } else {
                        byte itemType = ((Inventory.ItemSlot) inventory.items.elementAt(this.shopCursor - 12)).itemType;
                        inventory.sell((byte) (this.shopCursor - 12));
                        player.gold += inventory.prices[itemType][0];
                        showTip((byte) 0, (byte) 20, "获得金币:" + inventory.prices[itemType][0]);
                    }
                } else if (this.tradeConfirmChoice == 1) {
                }
                this.tradeConfirmOpen = false;
                this.tradeConfirmChoice = 0;
            }
            return;
        }
        if (isKeyDown(ACTION_LEFT)) {
            if (this.shopCursor > 0) {
                this.shopCursor--;
            }
            if (this.shopCursor >= 12 && this.shopCursor - 12 == this.shopSellScroll * 3 - 1) {
                this.shopSellScroll--;
            }
            textBoxScroll = 0;
        } else if (isKeyDown(ACTION_RIGHT)) {
            // Moving right is refused when the next sell slot is locked.
            if (this.shopCursor >= 12 && this.shopCursor - 12 < 38 && !inventory.slotOpen[this.shopCursor - 12 + 1]) {
                return;
            }
            if (this.shopCursor < 38) {
                this.shopCursor++;
            }
            // Example: with scroll 0, moving from sell index 8 to 9 reaches the fourth row, so
            // scroll becomes 1.
            if (this.shopCursor >= 12 && this.shopCursor - 12 == (this.shopSellScroll + 3) * 3) {
                this.shopSellScroll++;
            }
            textBoxScroll = 0;
        } else if (isKeyDown(ACTION_UP)) {
            if (this.shopCursor >= 3) {
                this.shopCursor -= 3;
            }
            if (this.shopCursor >= 12 && this.shopCursor - 12 >= this.shopSellScroll - 1 && this.shopCursor - 12 <= this.shopSellScroll * 3 - 1) {
                this.shopSellScroll--;
            }
            textBoxScroll = 0;
        } else if (isKeyDown(ACTION_DOWN)) {
            if (this.shopCursor >= 12 && this.shopCursor - 12 + 3 < 39 && !inventory.slotOpen[this.shopCursor - 12 + 3]) {
                return;
            }
            if (this.shopCursor < 36) {
                this.shopCursor += 3;
            }
            if (this.shopCursor >= 12 && this.shopCursor - 12 >= (3 + this.shopSellScroll) * 3
                    && this.shopCursor - 12 <= (this.shopSellScroll + 3 + 1) * 3 - 1) {
                this.shopSellScroll++;
            }
            textBoxScroll = 0;
        } else if (!isKeyDown(ACTION_FIRE) && !isKeyDown(keySoftLeft)) {
            if (isKeyDown(keySoftRight)) {// 离开并返回选择
                this.shopOpen = false;
                this.shopCursor = 0;
            }
        } else if (this.shopCursor < 12) {
            // A full bag is refused before gold is checked.
            if (inventory.items.size() >= inventory.capacity) {
                showTip((byte) 0, (byte) 1, null);
            } else if (player.gold >= inventory.prices[this.shopItemOrder[this.shopCursor]][1]) {
                boolean owned = false;
                for (int i = 0; i < inventory.items.size(); i++) {
                    if (((Inventory.ItemSlot) inventory.items.elementAt(i)).itemType == 15) {
                        owned = true;
                    }
                }
                // Type 15 can be bought only while none is in the bag.
                if (this.shopItemOrder[this.shopCursor] == 15 && owned) {
                    showTip((byte) 0, (byte) 20,
                            "只能购买一个" + inventory.itemNames[this.shopItemOrder[this.shopCursor]]);
                } else {
                    this.tradeConfirmOpen = true;
                    this.tradeConfirmChoice = 0;
                }
            } else {
                showTip((byte) 0, (byte) 20, "金钱不足");
            }
        } else if (this.shopCursor - 12 < inventory.items.size()) {
            byte itemType = ((Inventory.ItemSlot) inventory.items.elementAt(this.shopCursor - 12)).itemType;
            // Types 6 to 11 and 20 and up cannot be sold.
            if (itemType >= 6 && itemType <= 11 || itemType >= 20) {
                showTip((byte) 0, (byte) 20, "无法出售");
            } else {
                this.tradeConfirmOpen = true;
                this.tradeConfirmChoice = 0;
            }
        }
    }

    /**
     * Marks slots that TextRenderer reports as used; this never unmarks a slot, only deletion
     * does.
     */
    private void openSaveMenu(boolean custom) {
        this.saveMenuOpen = true;
        this.saveSlotCursor = 0;
        this.slotActionOpen = false;
        this.slotActionChoice = 0;
        this.savingAllowed = custom;
        for (byte i = 0; i < saveSlotCount; i++) {
            if (TextRenderer.isSaveSlotUsed(i)) {
                this.saveSlotUsed[i] = true;
            }
        }
    }

    /**
     * Draws the three slots, the cursor frame, the number for each used slot and, when the slot
     * choice is open, its highlighted option.
     */
    private void drawSaveMenu(boolean clip) {
        GameScreen.panelSprites.paintFrame(GameScreen.screenWidth >> 1,
                GameScreen.screenHeight >> 1, 9, 0, 0,
                GameScreen.graphics);
        GameScreen.panelSprites.paintFrame(GameScreen.screenWidth >> 1,
                GameScreen.screenHeight >> 1, 39 + this.saveSlotCursor, 0, 0,
                GameScreen.graphics);
        GameScreen.panelSprites.paintFrame(GameScreen.screenWidth >> 1,
                GameScreen.screenHeight >> 1, 42, 0, 0,
                GameScreen.graphics);

        for (byte i = 0; i < GameScreen.saveSlotCount; i++) {
            if (this.saveSlotUsed[i]) {
                GameScreen.graphics.setClip((GameScreen.screenWidth >> 1) + 25,
                        (GameScreen.screenHeight >> 1) - 48,
                        GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1);
                GameScreen.graphics.setColor(16777215);
                GameScreen.graphics.drawString((new StringBuffer()).append(
                                "")
                                .append(GameScreen.saveSlotLevels[i]).
                        toString(),
                        (GameScreen.screenWidth >> 1) + 25,
                        (GameScreen.screenHeight >> 1) - 48 +
                                48 * i,
                        0);
                GameScreen.panelSprites.paintFrame(GameScreen.screenWidth >> 1,
                        GameScreen.screenHeight >> 1, 10 + i,
                        0, 0, GameScreen.graphics);
            }
        }

        if (this.slotActionOpen) {
            GameScreen.panelSprites.paintFrame(GameScreen.screenWidth >> 1,
                    GameScreen.screenHeight >> 1,
                    13 + this.slotActionChoice + 3 * this.saveSlotCursor, 0,
                    0, GameScreen.graphics);
        }

        GameScreen.graphics.setClip(0, 0, GameScreen.screenWidth,
                GameScreen.screenHeight);
        GameScreen.graphics.setColor(65280);
        GameScreen.graphics.drawString("返回",
                GameScreen.screenWidth - 4,
                GameScreen.screenHeight - 4, 40);
    }

    /**
     * Top level moves over three slots; with saving allowed, fire saves into an empty slot or
     * opens the save, load or delete choice for a used one; otherwise it loads a used slot. Choice
     * options 0, 1 and 2 are save, load and delete.
     */
    private void handleSaveMenuKeys(boolean clip) {
        if (this.slotActionOpen) {
            if (!GameScreen.consumeKey(ACTION_UP)) {
                if (!GameScreen.consumeKey(ACTION_DOWN)) {
                    boolean flag = GameScreen.consumeKey(ACTION_FIRE);
                    if (!flag) {
                        flag = GameScreen.consumeKey(keySoftLeft);
                    }

                    if (flag) {
                        switch (this.slotActionChoice) {
                            case 0:
                                TextRenderer.saveGame(
                                        this.saveSlotCursor);
                                this.saveSlotUsed[this.saveSlotCursor] = true;
                                showTip((byte) 1, (byte) 17, null);
                                break;
                            case 1:
                                // saveSlotCursor stays set here; loadStep reads it at 50 percent
                                // to load that slot and then closes the menu.
                                GameScreen.startLoading((byte) -1,
                                        LOAD_SAVED_GAME);
                                break;
                            case 2:
                                this.saveSlotUsed[this.saveSlotCursor] = false;
                                TextRenderer.deleteSave(
                                        this.saveSlotCursor);
                                showTip((byte) 1, (byte) 18, null);
                        }

                        this.slotActionOpen = false;
                        this.slotActionChoice = 0;
                    } else if (GameScreen.consumeKey(keySoftRight)) {
                        this.slotActionOpen = false;
                        this.slotActionChoice = 0;
                    }
                } else {
                    if (this.slotActionChoice < 2) {
                        ++this.slotActionChoice;
                    }

                }
            } else {
                if (this.slotActionChoice > 0) {
                    --this.slotActionChoice;
                }

            }
        } else {
            if (!GameScreen.consumeKey(ACTION_UP)) {
                if (!GameScreen.consumeKey(ACTION_DOWN)) {
                    boolean confirmed = GameScreen.consumeKey(ACTION_FIRE);
                    if (!confirmed) {
                        confirmed = GameScreen.consumeKey(keySoftLeft);
                    }

                    if (confirmed) {
                        if (clip) {
                            if (this.saveSlotUsed[this.saveSlotCursor]) {
                                this.slotActionOpen = true;
                                this.slotActionChoice = 0;
                            } else {
                                TextRenderer.
                                        saveGame(this.
                                                saveSlotCursor);
                                this.saveSlotUsed[this.saveSlotCursor] = true;
                                showTip((byte) 1, (byte) 17, null);
                            }
                        } else if (this.saveSlotUsed[this.saveSlotCursor]) {
                            GameScreen.startLoading((byte) -1,
                                    LOAD_SAVED_GAME);
                        }
                    } else if (GameScreen.consumeKey(keySoftRight)) {
                        this.saveMenuOpen = false;
                        this.saveSlotCursor = 0;
                    }
                } else {
                    if (this.saveSlotCursor < 2) {
                        ++this.saveSlotCursor;
                    }

                }
            } else {
                if (this.saveSlotCursor > 0) {
                    --this.saveSlotCursor;
                }

            }
        }
    }

    /**
     * Destinations 0, 1 and 2 need tasks 4, 6 and 14 accepted or further; destination 6, the
     * forest, needs task 8 rewarded; any other destination returns false.
     */
    private boolean isDestinationUnlocked(byte taskIndex) {
        switch (taskIndex) {
            case 0:
                if (GameScreen.taskStates[4] >= 2) {
                    return true;
                }
                break;
            case 1:
                if (GameScreen.taskStates[6] >= 2) {
                    return true;
                }
                break;
            case 2:
                if (GameScreen.taskStates[14] >= 2) {
                    return true;
                }
                break;
            case 6:
                if (GameScreen.taskStates[8] == 5) {
                    return true;
                }
        }

        return false;
    }

    private void openTeleportMenu() {
        this.teleportMenuOpen = true;
        this.teleportCursor = 0;
        this.teleportConfirmChoice = 0;
    }

    /**
     * Shows destinations 0 to 2 when the player stands right of x 500, otherwise 3 to 5; unlocked
     * ones get an extra frame.
     */
    private void drawTeleportMenu() {
        GameScreen.panelSprites.paintFrame(GameScreen.screenWidth >> 1,
                GameScreen.screenHeight >> 1, 22, 0, 0,
                GameScreen.graphics);
        GameScreen.panelSprites.paintFrame(GameScreen.screenWidth >> 1,
                GameScreen.screenHeight >> 1,
                23 + 3 * this.teleportCursor, 0, 0,
                GameScreen.graphics);
        int firstTask = 3;
        if (player.posX > 500) {
            firstTask = 0;
        }

        byte task;
        for (task = (byte) firstTask; task < 3 + firstTask; ++task) {
            if (this.isDestinationUnlocked(task)) {
                GameScreen.panelSprites.paintFrame(GameScreen.screenWidth >> 1,
                        GameScreen.screenHeight >> 1,
                        32 + task, 0, 0, GameScreen.graphics);
            }
        }

        if (this.teleportConfirmOpen) {
            if (this.teleportConfirmChoice == 0) {
                GameScreen.panelSprites.paintFrame(GameScreen.screenWidth >> 1,
                        GameScreen.screenHeight >> 1,
                        24 + 3 * this.teleportCursor, 0, 0,
                        GameScreen.graphics);
            } else if (this.teleportConfirmChoice == 1) {
                GameScreen.panelSprites.paintFrame(GameScreen.screenWidth >> 1,
                        GameScreen.screenHeight >> 1,
                        25 + 3 * this.teleportCursor, 0, 0,
                        GameScreen.graphics);
            }
        }

    }

    /**
     * The first confirmation after a new game shows a story dialog and leaves the menu open; later
     * confirmations load the chosen slot. Example: cursor 1 with the player past x 200 loads slot
     * 1, which from map 7 is map 9.
     */
    private void handleTeleportMenuKeys() {
        if (this.teleportConfirmOpen) {
            if (GameScreen.consumeKey(ACTION_UP)) {
                if (this.teleportConfirmChoice == 0) {
                    this.teleportConfirmChoice = 1;
                } else {
                    this.teleportConfirmChoice = 0;
                }
            } else if (GameScreen.consumeKey(ACTION_DOWN)) {
                if (this.teleportConfirmChoice == 0) {
                    this.teleportConfirmChoice = 1;
                } else {
                    this.teleportConfirmChoice = 0;
                }
            } else if (GameScreen.consumeKey(ACTION_FIRE)) {
                if (this.teleportConfirmChoice == 0) {
                    if (teleportHintPending) {
                        startStoryDialog((byte)17,(byte)17);
                        teleportHintPending = false;
                        return;
                    }
                    // The confirmed slot depends on x 200 while the selection check used x 500.
                    if (player.posX > 200) {
                        this.teleportConfirmOpen = false;
                        this.teleportMenuOpen = false;
                        GameScreen.startLoading(this.teleportCursor,
                                LOAD_NEXT_MAP);
                    } else {
                        this.teleportConfirmOpen = false;
                        this.teleportMenuOpen = false;
                        GameScreen.startLoading((byte) (3 + this.teleportCursor),
                                LOAD_NEXT_MAP);
                    }
                } else if (this.teleportConfirmChoice == 1) {
                    this.teleportConfirmChoice = 0;
                    this.teleportConfirmOpen = false;
                }
            } else if (GameScreen.consumeKey(keySoftRight)) {
                this.teleportConfirmOpen = false;
            }
        } else if (GameScreen.consumeKey(ACTION_UP)) {
            if (this.teleportCursor > 0) {
                --this.teleportCursor;
            }
        } else if (GameScreen.consumeKey(ACTION_DOWN)) {
            if (this.teleportCursor < 2) {
                ++this.teleportCursor;
            }
        } else if (GameScreen.consumeKey(ACTION_FIRE)) {
            if (player.posX > 500) {
                if (this.isDestinationUnlocked(this.teleportCursor)) {
                    this.teleportConfirmOpen = true;
                    this.teleportConfirmChoice = 0;
                } else {
                    showTip((byte) 1, (byte) 20, "尚未接到此任务");
                }
            } else if (this.isDestinationUnlocked((byte) (this.teleportCursor +
                    3))) {
                this.teleportConfirmOpen = true;
                this.teleportConfirmChoice = 0;
            } else {
                showTip((byte) 1, (byte) 20, "尚未接到此任务");
            }
        } else if (GameScreen.consumeKey(keySoftRight)) {
            this.teleportMenuOpen = false;
        }

    }

    /**
     * Opens the NPC's task list with the cursor at the top; at most seven rows are selectable.
     */
    private void openTaskScreen() {
        this.taskScreenView = 1;
        this.taskScreenOpen = true;
        this.taskDialogLine = 0;
        this.dialogTextOffset = 0;
        this.taskConfirmOpen = false;
        this.npcTaskCursor = 0;
        this.npcTaskRows = (byte) this.npcTaskIds.size();
        if (this.npcTaskRows > 7) {
            this.npcTaskRows = 7;
        }
    }


    /**
     * View 0 pages through the accept or hand-in dialog. View 1 lists the NPC's tasks with type
     * and state marks, the selected task's description, and the accept or hand-in button by state.
     */
    private void drawTaskScreen() {
        try {
            switch (this.taskScreenView) {
                case 0:
                    this.drawDialogText(this.taskDialogLines[this.taskDialogLine]);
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
                            77 + GameScreen.nearbyNpc, 0, 0,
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
                         row < this.npcTaskIds.size();
                         ++row) {
                        int rowTask = Integer.parseInt((String) this.
                                npcTaskIds.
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

                        if (GameScreen.taskStates[rowTask] == 2) {
                            GameScreen.hudSprites.
                                    paintFrame((GameScreen.screenWidth >> 1) -
                                            130, (GameScreen.screenHeight >> 1) +
                                            rowHeight * row, 85, 0, 0,
                                            GameScreen.graphics);
                        } else if (GameScreen.taskStates[rowTask] == 3) {
                            GameScreen.hudSprites.
                                    paintFrame((GameScreen.screenWidth >> 1) -
                                            130, (GameScreen.screenHeight >> 1) +
                                            rowHeight * row, 86, 0, 0,
                                            GameScreen.graphics);
                        }
                    }

                    int taskId = Integer.parseInt((String) this.
                            npcTaskIds.
                            elementAt(this.
                                    npcTaskCursor));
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

                    if (GameScreen.taskStates[taskId] == 1) {
                        TextRenderer.drawButton((GameScreen.screenWidth - 7 *
                                        GameScreen.charWidth) / 2,
                                GameScreen.screenHeight - GameScreen.lineHeight - 4,
                                7 * GameScreen.charWidth,
                                GameScreen.lineHeight + 4, 0,
                                "按5键接受任务",
                                GameScreen.graphics, GameScreen.font);
                    } else if (GameScreen.taskStates[taskId] == 3) {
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
                                            this.npcTaskCursor, 58, 0, 0,
                            GameScreen.graphics);
                    if (this.taskConfirmOpen) {
                        if (this.taskConfirmAccepts) {
                            if (this.taskConfirmCursor == 0) {
                                GameScreen.hudSprites.
                                        paintFrame(GameScreen.screenWidth >> 1,
                                                (GameScreen.screenHeight >> 1) +
                                                        rowHeight * this.npcTaskCursor,
                                                55, 0, 0, GameScreen.graphics);
                            } else if (this.taskConfirmCursor == 1) {
                                GameScreen.hudSprites.
                                        paintFrame(GameScreen.screenWidth >> 1,
                                                (GameScreen.screenHeight >> 1) +
                                                        rowHeight * this.npcTaskCursor,
                                                56, 0, 0, GameScreen.graphics);
                            }
                        } else if (this.taskConfirmCursor == 0) {
                            GameScreen.hudSprites.
                                    paintFrame(GameScreen.screenWidth >> 1,
                                            (GameScreen.screenHeight >> 1) +
                                                    rowHeight * this.npcTaskCursor,
                                            83, 0, 0, GameScreen.graphics);
                        } else if (this.taskConfirmCursor == 1) {
                            GameScreen.hudSprites.
                                    paintFrame(GameScreen.screenWidth >> 1,
                                            (GameScreen.screenHeight >> 1) +
                                                    rowHeight * this.npcTaskCursor,
                                            84, 0, 0, GameScreen.graphics);
                        }
                    }
            }

        } catch (Exception exception) {
            TextRenderer.
                    log((new StringBuffer()).append("任务状态ID:").
                            append(this.
                                    taskScreenView).toString());
            exception.printStackTrace();
        }


    }

    /**
     * In view 1, fire on a task in state 1 or 3 opens a yes/no box; yes copies the NPC's accept or
     * hand-in lines from Config and switches to view 0. In view 0, after the last line, accepting
     * sets state 2 and handing in pays the reward.
     */
    private void handleTaskKeys() {
        try {
            switch (this.taskScreenView) {
                case 0:
                    if (GameScreen.consumeKey(ACTION_FIRE) ||
                            GameScreen.consumeKey(keySoftLeft)) {
                        String remainingText = this.taskDialogLines[this.taskDialogLine].substring(this.dialogTextOffset);
                        int pageChars = 2 *
                                (GameScreen.screenWidth - 2 * this.margin) /
                                GameScreen.charWidth;
                        if (remainingText.length() > pageChars) {
                            this.dialogTextOffset += pageChars;
                        } else if (this.taskDialogLine < this.taskDialogLines.length - 1) {
                            this.dialogTextOffset = 0;
                            ++this.taskDialogLine;
                        } else {
                            if (this.taskConfirmAccepts) {
                                GameScreen.taskStates[this.currentTaskId] = 2;
                                // The accept tip is shown only for task ids below 30.
                                if (this.currentTaskId < 30) {
                                    showTip((byte) 1, (byte) 20, "接受任务");
                                }

                                GameScreen.refreshTasks(false);
                            } else {
                                this.grantTaskReward();
                            }

                            this.taskScreenOpen = false;
                            this.taskDialogLine = 0;
                            this.dialogTextOffset = 0;
                        }
                    }
                    break;
                case 1:
                    int taskId = Integer.parseInt((String) this.
                            npcTaskIds.
                            elementAt(this.
                                    npcTaskCursor));
                    if (this.taskConfirmOpen) {
                        if (GameScreen.consumeKey(ACTION_UP)) {
                            if (this.taskConfirmCursor == 0) {
                                this.taskConfirmCursor = 1;
                            } else {
                                this.taskConfirmCursor = 0;
                            }
                        } else if (GameScreen.consumeKey(ACTION_DOWN)) {
                            if (this.taskConfirmCursor == 0) {
                                this.taskConfirmCursor = 1;
                            } else {
                                this.taskConfirmCursor = 0;
                            }
                        } else if (GameScreen.consumeKey(ACTION_FIRE)) {
                            if (this.taskConfirmCursor == 0) {
                                this.taskConfirmOpen = false;
                                this.currentTaskId = taskId;
                                this.taskScreenView = 0;
                                int dialogLine = 0;
                                int length;
                                if (GameScreen.taskStates[taskId] == 1) {
                                    // Lines are chosen by the current NPC and the task table's
                                    // dialog column: 2 for accepting, 4 for handing in.
                                    length = Config.
                                            acceptDialogs[GameScreen.nearbyNpc][Config.
                                            taskTable[this.
                                            currentTaskId][2]].
                                            length;
                                    if (length == 0) {
                                        this.taskDialogLines = null;
                                    } else {
                                        this.taskDialogLines =
                                                new String[length];
                                        System.arraycopy(Config.
                                                        acceptDialogs[GameScreen.nearbyNpc][Config.taskTable[this.
                                                        currentTaskId][2]],
                                                0, this.taskDialogLines,
                                                0,
                                                Config.
                                                        acceptDialogs[GameScreen.nearbyNpc][Config.taskTable[this.
                                                        currentTaskId][2]].
                                                        length);
                                    }
                                } else if (GameScreen.taskStates[taskId] == 3) {
                                    length = Config.
                                            submitDialogs[GameScreen.nearbyNpc][Config.
                                            taskTable[this.
                                            currentTaskId][4]].
                                            length;
                                    if (length == 0) {
                                        this.taskDialogLines = null;
                                    } else {
                                        this.taskDialogLines =
                                                new String[length];
                                        System.arraycopy(Config.
                                                        submitDialogs[GameScreen.nearbyNpc][Config.taskTable[this.
                                                        currentTaskId][4]],
                                                0, this.taskDialogLines,
                                                0,
                                                Config.
                                                        submitDialogs[GameScreen.nearbyNpc][Config.taskTable[this.
                                                        currentTaskId][4]].
                                                        length);
                                    }
                                }

                                // Returns to show the dialog, unless this is a hand-in with no
                                // lines, which pays the reward immediately.
                                if (GameScreen.taskStates[taskId] != 3 ||
                                        this.taskDialogLines != null) {
                                    return;
                                }

                                this.taskScreenOpen = false;
                                this.grantTaskReward();
                            } else if (this.taskConfirmCursor == 1) {
                                this.taskConfirmOpen = false;
                            }
                        } else if (GameScreen.consumeKey(keySoftRight)) {
                            this.taskConfirmOpen = false;
                        }
                    } else if (GameScreen.consumeKey(ACTION_UP)) {
                        if (this.npcTaskCursor > 0) {
                            --this.npcTaskCursor;
                        }
                    } else if (GameScreen.consumeKey(ACTION_DOWN)) {
                        if (this.npcTaskCursor < this.npcTaskRows - 1) {
                            ++this.npcTaskCursor;
                        }
                    } else if (GameScreen.consumeKey(ACTION_FIRE)) {
                        if (GameScreen.taskStates[taskId] == 1) {
                            this.taskConfirmAccepts = true;
                            this.taskConfirmOpen = true;
                            this.taskConfirmCursor = 0;
                        } else if (GameScreen.taskStates[taskId] == 3) {
                            this.taskConfirmAccepts = false;
                            this.taskConfirmOpen = true;
                            this.taskConfirmCursor = 0;
                        }
                    } else if (GameScreen.consumeKey(keySoftRight)) {
                        this.taskScreenOpen = false;
                    }
            }

        } catch (Exception exception) {
            TextRenderer.
                    log((new StringBuffer()).append("TaskState_err=").
                            append(this.
                                    taskScreenView).
                            toString());
            exception.printStackTrace();
        }
    }

    /**
     * Each second takes 17 updateTaskTimer calls, since ticks count from 15 down to -1 before a
     * second is taken.
     */
    private static void setTimer(byte timeout) {
        GameScreen.taskTimerMinutes = timeout;
        GameScreen.taskTimerSeconds = 60;
        GameScreen.taskTimerTicks = 15;
    }

    /**
     * Counts down only in the play state but draws whenever called; seconds run from 60 down to -1
     * before a minute is taken.
     */
    private static void updateTaskTimer() {
        if (GameScreen.taskTimerMinutes > 0 || GameScreen.taskTimerSeconds >= 0) {
            if (GameScreen.currentState == STATE_PLAYING) {
                if (GameScreen.taskTimerSeconds >= 0) {
                    if (GameScreen.taskTimerTicks >= 0) {
                        --GameScreen.taskTimerTicks;
                    } else {
                        --GameScreen.taskTimerSeconds;
                        GameScreen.taskTimerTicks = 15;
                    }
                } else {
                    --GameScreen.taskTimerMinutes;
                    GameScreen.taskTimerSeconds = 60;
                }
            }

            int timerX = (GameScreen.screenWidth >> 1) - 16;
            int timerY = 50;
            TextRenderer.
                    drawNumber(timerX, timerY, 16, GameScreen.taskTimerMinutes, 0,
                            ImageBank.digitImages, 0, false,
                            GameScreen.graphics);
            GameScreen.graphics.setClip(timerX - 5, timerY - 12, 100,
                    50);
            GameScreen.graphics.setColor(16777215);
            GameScreen.graphics.drawString(":", timerX + 9, timerY, 33);
            if (GameScreen.taskTimerSeconds < 10) {
                TextRenderer.
                        drawNumber(timerX + 36 - 14, timerY, 16, 0, 0,
                                ImageBank.digitImages, 0, true,
                                GameScreen.graphics);
            }

            TextRenderer.
                    drawNumber(timerX + 36, timerY, 16, GameScreen.taskTimerSeconds, 0,
                            ImageBank.digitImages, 0, true,
                            GameScreen.graphics);
        }
    }

    /**
     * For a task in state 2, tests its goal; when met it may show a completion tip, sets state 3
     * and refreshes the open list and NPC marks. Some ids complete on sight, and tasks 12 and 16
     * also start a map load.
     */
    private static void checkTaskCompletion(int taskIndex) {
        if (GameScreen.taskStates[taskIndex] != 2) {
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
                // On map 9 the task completes once all enemies are gone with time left, and fails
                // back to state 1 otherwise; anywhere else the clock is reset to two minutes every
                // time this runs.
                if (board.mapId == 9) {
                    if (enemies.size() <= 0) {
                        if (taskTimerMinutes >= 0 && taskTimerSeconds >= 0) {
                            break;
                        }
                        showTip((byte) 0, (byte) 20,
                                "任务失败！需要回到城堡后重新挑战。");
                        GameScreen.taskStates[taskIndex] = 1;
                        return;
                    }
                    return;
                }
                setTimer((byte) 2);
                return;
            case 9:
                if (!forestWaves2Done) {
                    return;
                }
                break;
            case 10:
                if (!forestWaves4Done) {
                    return;
                }
                break;
            case 11:
                if (!forestWaves9Done) {
                    return;
                }
                break;
            case 12:
                if (!forestWaves16Done) {
                    return;
                }
                // No break: after starting the load, execution falls into the shared break and the
                // task completes.
                GameScreen.startLoading((byte) 0, LOAD_NEXT_MAP);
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
                if (board.mapId != 10 || !pirateChiefDefeated) {
                    return;
                }
                break;
            case 16:
                // Falls into default and returns, so task 16 never reaches state 3 here.
                GameScreen.startLoading((byte) 7, LOAD_NEXT_MAP);
            default:
                return;
        }
        // The completion tip is shown for ids above 3 except 7, 8, 13 and 15; id 24 gets a
        // different message.
        if (taskIndex > 3 && taskIndex != 7 && taskIndex != 8 &&
                taskIndex != 13 && taskIndex != 15) {
            if (taskIndex != 15 && taskIndex != 24) {
                showTip((byte) 1, (byte) 20, "任务完成");
            } else {
                showTip((byte) 1, (byte) 20, "探索完毕");
            }
        }

        GameScreen.taskStates[taskIndex] = 3;
        GameScreen.refreshTasks(true);
        GameScreen.refreshTasks(false);
    }

    /**
     * Records progress for an accepted task and reports whether the id has progress tracking;
     * checkTaskCompletion later reads the counters and flags set here.
     */
    public static boolean advanceTaskProgress(int taskIndex) {
        if (GameScreen.taskStates[taskIndex] == 2) {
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
                        updateTaskTimer();
                    }
                    break;
                case 9:
                    forestWaves2Done = true;
                    break;
                case 10:
                    forestWaves4Done = true;
                    break;
                case 11:
                    forestWaves9Done = true;
                    break;
                case 12:
                    forestWaves16Done = true;
                    break;
                case 14:
                    pirateChiefDefeated = true;
                    break;
                default:
                    return false;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Pays a task once: state 5 blocks repeats. Base experience is expNeeded / 6; many tasks give
     * expNeeded / 2 + 10 instead, e.g. 60 when 100 is needed. Ids above 15 return before any
     * reward.
     */
    private void grantTaskReward() {
        if (GameScreen.taskStates[this.currentTaskId] != 5) {
            int experience = player.expNeeded / 6;
            switch (this.currentTaskId) {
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

            // The reward message is shown only for ids below 15; task 5 lists its gold.
            if (this.currentTaskId < 15) {
                if (this.currentTaskId == 5) {
                    showTip((byte) 1, (byte) 50,
                            (new StringBuffer()).append("^获得经验:").
                                    append(experience).
                                    append("^获得金币：1000").
                                    toString());
                } else if (Config.
                        taskTexts[this.currentTaskId][2] == null ||
                        Config.taskTexts[this.currentTaskId][2] == "") {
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
                                            taskTexts[this.currentTaskId][2]).
                                    toString());
                }
            }

            this.addExperience(experience);
            GameScreen.taskStates[this.currentTaskId] = 5;
            GameScreen.refreshTasks(true);
            GameScreen.refreshTasks(false);
        }
    }

    private void drawFireballCount(
            int taskIndex, int startX, int startY, int width, int y
    ) {
        if (GameScreen.taskStates[taskIndex] != 2) {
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
        player.exp += amount;
        player.checkLevelUp();
    }

    /**
     * Collects this NPC's tasks from openTaskIds and picks the menu row: without tasks the offset
     * is 6, selecting the NPC's task-free row in npcMenuOptions.
     */
    private void openNpcMenu(int npc, byte mode) {
        npcMenuOpen = true;
        npcMenuCursor = 0;
        npcMenuOwner = npc;
        this.npcTaskIds.removeAllElements();
        int i = 0;
        while (i < openTaskIds.size()) {
            int id = Integer.parseInt((String)openTaskIds.elementAt(i));
            if (Config.taskTable[id][1] - 31 == nearbyNpc && (taskStates[id] == 1 || taskStates[id] == 2) || Config.taskTable[id][3] - 31 == nearbyNpc && taskStates[id] == 3) {
                this.npcTaskIds.addElement(Integer.toString(id));
            }
            ++i;
        }
        if (this.npcTaskIds.size() <= 0) {
            this.npcMenuOffset = 6;
        } else {
            this.npcMenuOffset = 0;
        }
    }

    private void drawNpcMenu() {
        GameScreen.graphics.setClip(0, 0, screenWidth, screenHeight);
        try {
            TextRenderer.drawCenteredMenu(npcMenuCursor, this.npcMenuOptions[this.npcMenuOffset + nearbyNpc], graphics, font);
        }
        catch (Exception ex) {
            TextRenderer.logError("err=" + this.npcMenuOffset, "" + nearbyNpc);
            ex.printStackTrace();
            return;
        }
    }

    /**
     * Menu entries are matched by their label's leading text, so labels in npcMenuOptions and
     * these prefixes must stay in step. The first branch picks one of several dialog ranges by a
     * random roll for NPCs 2, 3 and 5; others open tasks, tip 51, forest slot 6, the shop, saving,
     * or repair.
     */
    private void handleNpcMenuInput() {
        if (GameScreen.isKeyDown(ACTION_UP)) {
            if (npcMenuCursor > 0) {
                --npcMenuCursor;
            }
        } else if (GameScreen.isKeyDown(ACTION_DOWN)) {
            if (npcMenuCursor < this.npcMenuOptions[this.npcMenuOffset + nearbyNpc].length - 1) {
                ++npcMenuCursor;
            }
        } else if (GameScreen.isKeyDown(ACTION_FIRE)) {
            String text = this.npcMenuOptions[this.npcMenuOffset + nearbyNpc][npcMenuCursor];
            npcMenuOpen = false;
            if (text.startsWith("\u5bf9\u8bdd")) {
                // The roll is cut into bands, each choosing a dialog line range for the NPC.
                int roll = TextRenderer.randomRange(0, 10);
                switch (nearbyNpc) {
                    case 2: {
                        if (roll < 2) {
                            startStoryDialog((byte)5, (byte)5);
                            break;
                        }
                        if (roll < 4) {
                            startStoryDialog((byte)6, (byte)6);
                            break;
                        }
                        if (roll < 6) {
                            startStoryDialog((byte)7, (byte)7);
                            break;
                        }
                        if (roll < 8) {
                            startStoryDialog((byte)8, (byte)8);
                            break;
                        }
                        startStoryDialog((byte)9, (byte)9);
                        break;
                    }
                    case 3: {
                        if (roll < 5) {
                            startStoryDialog((byte)10, (byte)10);
                            break;
                        }
                        startStoryDialog((byte)11, (byte)11);
                        break;
                    }
                    case 5: {
                        if (roll < 5) {
                            startStoryDialog((byte)15, (byte)15);
                            break;
                        }
                        startStoryDialog((byte)16, (byte)16);
                        break;
                    }
                }
                return;
            }
            if (text.startsWith("\u4efb\u52a1")) {
                this.openTaskScreen();
                return;
            }
            if (text.startsWith("\u53d6\u6d88")) return;
            if (text.startsWith("\u6062\u590d")) {
                showTip((byte)1, (byte)51, "\u82b1\u8d391000\u91d1\u5e01\u6062\u590d\u4f53\u529b?");
                return;
            }
            if (text.startsWith("\u8fdb\u5165\u6b7b\u4ea1\u68ee\u6797")) {
                if (this.isDestinationUnlocked((byte)6)) {
                    deathMode = true;
                    GameScreen.startLoading((byte)6, LOAD_NEXT_MAP);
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
                this.openSaveMenu(true);
                return;
            }
            if (!text.startsWith("\u5f3a\u5316") && !text.startsWith("\u4fee\u590d")) return;
            this.openRepair();
            return;
        } else if (GameScreen.isKeyDown(keySoftRight)) {
            npcMenuOpen = false;
            return;
        }
    }

    /**
     * Plays the bubble animation to its last frame and holds it there; the name is drawn only once
     * that frame is reached.
     */
    private void drawNpcLabel() {
        int stateId = 17;
        int frames = iconSprites.frameIndices[stateId].length;
        int x = npcLabelX - board.cameraX;
        int y = npcLabelY - board.cameraY;
        int w = 100;
        int h = 60;
        iconSprites.paintFrame(x, y, stateId, npcLabelFrame, 0, graphics);
        if (++npcLabelFrame >= frames - 1) {
            npcLabelFrame = (byte)(frames - 1);
        }
        if (npcLabelFrame == frames - 1) {
            graphics.setClip(x - (w >> 1), y - (h >> 1), w, h);
            graphics.setColor(0);
            graphics.drawString(npcLabels[nearbyNpc], x, y - h / 2, 17);
        }
    }

    private void drawHud() {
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
        this.drawLifeBarEmpty(x0 - 16, y0 - 5, this.statBarWidth);
        this.drawManaBarEmpty(x0 - 11, y0 + 8, this.statBarWidth);
        this.drawLevelNumber(x0 - 23, y0 + 12);
    }

    // Fills the unfilled part of a bar column by column; the first and last columns are shorter for rounded ends.
    private void drawLifeBarEmpty(int x, int y, int stat) {
        // Example: stat 70 with a filled width of 68 draws columns 68 and 69, each shortened
        // because they are the bar's last two columns.
        graphics.setColor(6044716);
        int i = 0;
        while (i < stat - player.lifeBarWidth(stat)) {
            if (player.lifeBarWidth(stat) + i == stat - 1) {
                graphics.drawLine(x + player.lifeBarWidth(stat) + i, y + 2, x + player.lifeBarWidth(stat) + i, y + 2 + 1);
            } else if (player.lifeBarWidth(stat) + i == stat - 2) {
                graphics.drawLine(x + player.lifeBarWidth(stat) + i, y + 1, x + player.lifeBarWidth(stat) + i, y + 1 + 2);
            } else if (player.lifeBarWidth(stat) + i == 0) {
                graphics.drawLine(x + player.lifeBarWidth(stat) + i, y, x + player.lifeBarWidth(stat) + i, y + 1);
            } else if (player.lifeBarWidth(stat) + i == 1) {
                graphics.drawLine(x + player.lifeBarWidth(stat) + i, y, x + player.lifeBarWidth(stat) + i, y + 2);
            } else {
                graphics.drawLine(x + player.lifeBarWidth(stat) + i, y, x + player.lifeBarWidth(stat) + i, y + 3);
            }
            ++i;
        }
    }

    private void drawManaBarEmpty(int x, int y, int stat) {
        graphics.setColor(6044716);
        int i = 0;
        while (i < stat - player.manaBarWidth(stat)) {
            if (player.manaBarWidth(stat) + i == stat - 1) {
                graphics.drawLine(x + player.manaBarWidth(stat) + i, y + 2, x + player.manaBarWidth(stat) + i, y + 2 + 1);
            } else if (player.manaBarWidth(stat) + i == stat - 2) {
                graphics.drawLine(x + player.manaBarWidth(stat) + i, y + 1, x + player.manaBarWidth(stat) + i, y + 1 + 2);
            } else if (player.manaBarWidth(stat) + i == 0) {
                graphics.drawLine(x + player.manaBarWidth(stat) + i, y, x + player.manaBarWidth(stat) + i, y + 1);
            } else if (player.manaBarWidth(stat) + i == 1) {
                graphics.drawLine(x + player.manaBarWidth(stat) + i, y, x + player.manaBarWidth(stat) + i, y + 2);
            } else {
                graphics.drawLine(x + player.manaBarWidth(stat) + i, y, x + player.manaBarWidth(stat) + i, y + 3);
            }
            ++i;
        }
    }

    /**
     * Single-digit levels are shifted 3 pixels left.
     */
    private void drawLevelNumber(int x, int y) {
        if (player.playerLevel > 9) {
            TextRenderer.drawNumber(x, y, 5, player.playerLevel, hudSprites, 14, true, graphics);
        } else {
            TextRenderer.drawNumber(x - 3, y, 5, player.playerLevel, hudSprites, 14, true, graphics);
        }
    }

    // Scripted sequence; sceneStep holds the current step.
    private void runOpeningScene() {
        // Runs only while openingSceneActive on map 0; steps start once the transition frame
        // passes 14. Most steps wait while a story dialog is open, then check a condition and
        // advance.
        if (this.openingSceneActive && board.mapId == 0) {
            if (board.mapId == 0 && TextRenderer.sceneFrame > 14) {
                switch (this.sceneStep) {
                    case 0: {
                        if (storyDialogOpen) break;
                        if (!this.cameraOnEnemy) {
                            this.cameraOnEnemy = true;
                        }
                        if (board.getTimer() < this.sceneWaitTime) break;
                        startStoryDialog((byte)1, (byte)3);
                        ((Actor)enemies.elementAt(0)).scriptDriven = true;
                        ((Actor)enemies.elementAt(2)).scriptDriven = true;
                        ((Actor)enemies.elementAt(2)).walkSpeed = 8;
                        this.sceneStep += 10;
                        break;
                    }
                    // Keeps the scripted enemies walking until enemy 0 is within 80 pixels right
                    // of the player, then releases it to normal control.
                    case 10: {
                        if (storyDialogOpen) break;
                        if (((Actor)enemies.elementAt(0)).scriptDriven || ((Actor)enemies.elementAt(2)).scriptDriven) {
                            ((Actor)enemies.elementAt(0)).scriptWalk = 7;
                            if (enemies.size() == 3) {
                                ((Actor)enemies.elementAt(2)).scriptWalk = 8;
                            }
                        }
                        if (((Actor)enemies.elementAt(0)).posX > player.posX + 80) break;
                        ((Actor)enemies.elementAt(0)).scriptDriven = false;
                        this.sceneStep += 10;
                        break;
                    }
                    case 20: {
                        if (player.hp >= player.maxLife) break;
                        if (storyDialogOpen) break;
                        startStoryDialog((byte)4, (byte)6);
                        this.cameraOnEnemy = false;
                        showTip((byte)1, (byte)0, null);
                        ++this.sceneStep;
                        break;
                    }
                    // Forces enemy 0 to level 1 and, once the hint is closed, makes the player
                    // attack in the direction last saved.
                    case 21: {
                        if (storyDialogOpen) break;
                        if (((Actor)enemies.elementAt(0)).level != 1) {
                            ((Actor)enemies.elementAt(0)).level = 1;
                        }
                        if (modalTipOpen) {
                            if (GameScreen.isKeyDown(ACTION_FIRE)) {
                                GameScreen.modalTipOpen = false;
                            }
                        } else {
                            if (!player.safeFacingRight) {
                                player.setAction((byte)76);
                            } else {
                                player.setAction((byte)77);
                            }
                            ++this.sceneStep;
                        }
                        if (((Actor)enemies.elementAt(0)).getAction() == 1) break;
                        ((Actor)enemies.elementAt(0)).setVisible(true);
                        ((Actor)enemies.elementAt(0)).setAction((byte)1);
                        break;
                    }
                    case 22: {
                        if (storyDialogOpen) break;
                        if (modalTipOpen) break;
                        if (enemies.size() != 1) {
                            if (player.getAction() == 77 || ((Actor)enemies.elementAt(0)).getAction() != 1) break;
                            player.setAction((byte)77);
                            break;
                        }
                        if (!this.cameraOnEnemy) {
                            this.cameraOnEnemy = true;
                        }
                        if (board.getTimer() >= this.sceneWaitTime) {
                            ((Actor)enemies.elementAt(0)).scriptDriven = true;
                            ((Actor)enemies.elementAt(0)).scriptWalk = 7;
                            ((Actor)enemies.elementAt(0)).walkSpeed = 4;
                            ((Actor)enemies.elementAt(0)).hidden = true;
                        }
                        if (((Actor)enemies.elementAt(0)).posX > player.posX + 96) break;
                        ((Actor)enemies.elementAt(0)).hidden = false;
                        ((Actor)enemies.elementAt(0)).scriptDriven = false;
                        this.cameraOnEnemy = false;
                        startStoryDialog((byte)7, (byte)8);
                        ++this.sceneStep;
                        break;
                    }
                    case 23: {
                        if (storyDialogOpen) break;
                        if (enemies.size() < 4) {
                            board.addEnemy(2, 11, 10, 8, (byte)11);
                            board.addEnemy(4, 11, 10, 8, (byte)11);
                            board.addEnemy(9, 11, 10, 8, (byte)2);
                            break;
                        }
                        Board.scrollLocked = true;
                        startStoryDialog((byte)9, (byte)9);
                        ++this.sceneStep;
                        break;
                    }
                    case 24: {
                        if (storyDialogOpen) break;
                        if (player.maxLife - player.hp <= 400) break;
                        startStoryDialog((byte)10, (byte)11);
                        showTip((byte)1, (byte)1, null);
                        ++this.sceneStep;
                        break;
                    }
                    // Clears enemy markers and waits for all enemies to die; until then the combo
                    // can trigger the special, and the hint keeps returning unless the special is
                    // running.
                    case 25: {
                        if (storyDialogOpen) break;
                        byte j = 0;
                        while (j < enemies.size()) {
                            if (((Actor)enemies.elementAt(j)).marker != -1) {
                                ((Actor)enemies.elementAt(j)).marker = -1;
                            }
                            ++j;
                        }
                        if (enemies.size() == 0) {
                            startStoryDialog((byte)12, (byte)13);
                            showTip((byte)1, (byte)2, null);
                            this.sceneMarkX = player.posX;
                            ++this.sceneStep;
                            break;
                        }
                        if (this.checkCombo()) {
                            this.useSpecialSkill();
                        }
                        if (player.getAction() == 74) {
                            if (!modalTipOpen) break;
                            modalTipOpen = false;
                            break;
                        }
                        showTip((byte)1, (byte)1, null);
                        break;
                    }
                    // Teaches walking left: the hint closes on left, and the step ends once the
                    // player is more than 32 pixels left of the mark.
                    case 26: {
                        if (storyDialogOpen) break;
                        if (modalTipOpen) {
                            if (!GameScreen.isKeyDown(ACTION_LEFT)) break;
                            modalTipOpen = false;
                            player.setFrozen(false);
                            player.setAction((byte)2);
                            break;
                        }
                        if (player.posX - this.sceneMarkX < -32) {
                            player.setAction((byte)1);
                            showTip((byte)1, (byte)3, null);
                            this.sceneMarkX = player.posX;
                            ++this.sceneStep;
                            break;
                        }
                        player.updateStep();
                        break;
                    }
                    // Teaches walking right: the step ends once the player is more than 64 pixels
                    // right of the mark, and scrolling is freed.
                    case 27: {
                        if (storyDialogOpen) break;
                        if (modalTipOpen) {
                            if (!GameScreen.isKeyDown(ACTION_RIGHT)) break;
                            modalTipOpen = false;
                            player.setFrozen(true);
                            player.setAction((byte)3);
                            break;
                        }
                        if (player.posX - this.sceneMarkX > 64) {
                            player.setAction((byte)0);
                            Board.scrollLocked = false;
                            GameScreen.showArrow((byte)2);
                            showTip((byte)1, (byte)4, null);
                            ++this.sceneStep;
                            break;
                        }
                        player.updateStep();
                        break;
                    }
                    // Walks the player right to x 528, hiding the arrow from x 448, then shows the
                    // next hint.
                    case 28: {
                        if (storyDialogOpen) break;
                        if (modalTipOpen) {
                            if (GameScreen.isKeyDown(ACTION_FIRE) || GameScreen.isKeyDown(ACTION_RIGHT)) {
                                modalTipOpen = false;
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
                            ++this.sceneStep;
                            break;
                        }
                        if (player.posX < 448) break;
                        this.hideArrow();
                        break;
                    }
                    // Waits for digit 3 to start the forward jump, then points right again.
                    case 29: {
                        if (storyDialogOpen) break;
                        if (modalTipOpen) {
                            if (!GameScreen.isKeyDown(KEY_3)) break;
                            modalTipOpen = false;
                            player.setFrozen(true);
                            player.setAction((byte)7);
                            player.moveSpeed = 15;
                            break;
                        }
                        GameScreen.showArrow((byte)2);
                        ++this.sceneStep;
                        break;
                    }
                    case 30: {
                        if (storyDialogOpen) break;
                        if (!GameScreen.isKeyDown(ACTION_RIGHT)) break;
                        player.setFrozen(true);
                        player.setAction((byte)3);
                        ++this.sceneStep;
                        break;
                    }
                    // Walks to x 640, then frees input and locks scrolling.
                    case 31: {
                        if (storyDialogOpen) break;
                        if (player.posX >= 640) {
                            this.sceneInputLock = false;
                            Board.scrollLocked = true;
                            ++this.sceneStep;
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
                            this.sceneInputLock = true;
                            Board.scrollLocked = false;
                            startStoryDialog((byte)14, (byte)14);
                            board.addEnemy(19, 11, 10, 4, (byte)2);
                            board.addEnemy(16, 11, 10, 4, (byte)11);
                            board.addEnemy(14, 11, 10, 4, (byte)11);
                            byte j = 0;
                            while (j < enemies.size()) {
                                ((Actor)enemies.elementAt(j)).scriptDriven = true;
                                ((Actor)enemies.elementAt(j)).scriptWalk = 8;
                                ++j;
                            }
                            ++this.sceneStep;
                            break;
                        }
                        if (player.posX < 384) break;
                        this.hideArrow();
                        break;
                    }
                    case 33: {
                        if (storyDialogOpen) break;
                        if (!this.cameraOnEnemy) {
                            this.cameraOnEnemy = true;
                            player.setFrozen(false);
                            player.setAction((byte)1);
                            player.setPosX((short)720);
                            break;
                        }
                        if (board.cameraX > 224) break;
                        startStoryDialog((byte)15, (byte)17);
                        ++this.sceneStep;
                        break;
                    }
                    case 34: {
                        if (storyDialogOpen) break;
                        if (this.cameraOnEnemy) {
                            this.cameraOnEnemy = false;
                            player.frozen = false;
                        }
                        if (board.cameraX < 576) break;
                        startStoryDialog((byte)18, (byte)20);
                        Board.scrollLocked = true;
                        ++this.sceneStep;
                        break;
                    }
                    case 35: {
                        if (storyDialogOpen) break;
                        GameScreen.showArrow((byte)1);
                        if (player.posX > 736) break;
                        showTip((byte)1, (byte)6, null);
                        if (player.getAction() != 1) {
                            player.setAction((byte)1);
                        }
                        ++this.sceneStep;
                        break;
                    }
                    // Waits for digit 1 for the back jump; reaching x 368 or less and y 160 or
                    // more holds the enemies and shows the attack hint.
                    case 36: {
                        if (storyDialogOpen) break;
                        if (modalTipOpen) {
                            if (!GameScreen.isKeyDown((byte)49)) break;
                            modalTipOpen = false;
                            player.setFrozen(false);
                            player.resetAttackTimer();
                            player.setAction((byte)52);
                            break;
                        }
                        if (this.sceneInputLock) {
                            this.sceneInputLock = false;
                        }
                        if (player.posX <= 368 && player.posY >= 160) {
                            if (this.sceneInputLock) {
                                this.sceneInputLock = false;
                            }
                            player.setFrozen(false);
                            player.setAction((byte)1);
                            this.hideArrow();
                            byte j = 0;
                            while (j < enemies.size()) {
                                ((Actor)enemies.elementAt(j)).heldForTip = true;
                                ++j;
                            }
                            startStoryDialog((byte)21, (byte)21);
                            showTip((byte)1, (byte)7, null);
                            ++this.sceneStep;
                        } else if (player.posX <= 448) {
                            if (!this.sceneInputLock) {
                                this.sceneInputLock = true;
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
                        if (storyDialogOpen) break;
                        if (modalTipOpen) {
                            if (!GameScreen.isKeyDown(ACTION_FIRE)) break;
                            modalTipOpen = false;
                            player.setFrozen(false);
                            player.setAction((byte)76);
                            byte j = 0;
                            while (j < enemies.size()) {
                                ((Actor)enemies.elementAt(j)).heldForTip = false;
                                ++j;
                            }
                            break;
                        }
                        startStoryDialog((byte)22, (byte)23);
                        Board.scrollLocked = true;
                        this.sceneInputLock = true;
                        byte j = 0;
                        while (j < enemies.size()) {
                            ((Actor)enemies.elementAt(j)).scriptDriven = true;
                            ((Actor)enemies.elementAt(j)).scriptWalk = 9;
                            ((Actor)enemies.elementAt(j)).walkSpeed = 8;
                            ++j;
                        }
                        ++this.sceneStep;
                        break;
                    }
                    // Waits for all enemies to be gone, then frees input.
                    case 38: {
                        if (storyDialogOpen) break;
                        if (enemies.size() != 0) break;
                        startStoryDialog((byte)24, (byte)24);
                        this.sceneInputLock = false;
                        ++this.sceneStep;
                        break;
                    }
                    case 39: {
                        if (storyDialogOpen) break;
                        if (player.posX <= 416 && frameCounter % 200 != 0 && player.posY > 128) break;
                        if (player.getAction() != 1) {
                            player.setAction((byte)1);
                        }
                        startStoryDialog((byte)25, (byte)25);
                        player.focused = true;
                        GameScreen.showArrow((byte)2);
                        ++this.sceneStep;
                        break;
                    }
                    case 40: {
                        if (storyDialogOpen) break;
                        if (player.focused) {
                            player.focused = false;
                        }
                        if (player.posX >= 896) {
                            if (player.getAction() != 0) {
                                player.setFrozen(true);
                                player.setAction((byte)0);
                            }
                            this.hideArrow();
                            startStoryDialog((byte)26, (byte)28);
                            ++this.sceneStep;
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
                    // When the enemies are gone the scene ends; before that scrolling stays free
                    // only between x 896 and 1216.
                    case 41: {
                        if (storyDialogOpen) break;
                        if (enemies.size() == 0) {
                            GameScreen.showArrow((byte)2);
                            if (Board.scrollLocked) {
                                Board.scrollLocked = false;
                            }
                            if (!this.openingSceneActive) break;
                            this.openingSceneActive = false;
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
                // Death during the opening scene returns to the main menu.
                if (player.isDead()) {
                    GameScreen.startLoading((byte)0, LOAD_MAIN_MENU);
                }
            } else {
                this.openingSceneActive = false;
            }
            return;
        }
    }

    /**
     * 检查三段组合键，依次按下三组键后返回 true。
     */
    private boolean checkCombo() {
        // 按下各键时标记
        if (isKeyDown(KEY_RAW_FIRE) || isKeyDown(ACTION_FIRE) || isKeyDown((byte) KEY_NUM5)) {
            // Keys must come in order 5, 8, 2, or fire, down, up; each accepted key restarts a
            // window of 6 calls for the next.
            if (!combo[0]) { combo[0] = true; comboTimer = 6; }
        } else if (isKeyDown(KEY_RAW_DOWN) || isKeyDown(ACTION_DOWN) || isKeyDown((byte) KEY_NUM8)) {
            if (!combo[1] && combo[0]) { combo[1] = true; comboTimer = 6; }
        } else if (isKeyDown(KEY_RAW_UP) || isKeyDown(ACTION_UP) || isKeyDown((byte) KEY_NUM2)) {
            if (!combo[2] && combo[0] && combo[1]) { combo[2] = true; comboTimer = 6; }
        }

        // 三个都按下 → 成功
        if (combo[0] && combo[1] && combo[2]) {
            // All three flags set: the combo is cleared and reported.
            for (byte i = 0; i < combo.length; i++) if (combo[i]) combo[i] = false;
            comboTimer = 0;
            return true;
        }
        // 超时重置
        if (--comboTimer < 0) {
            // The timer falls by one each call; when it runs out, any partial combo is dropped.
            comboTimer = 0;
            for (byte i = 0; i < combo.length; i++) if (combo[i]) combo[i] = false;
        }
        return false;
    }

    /**
     * 关卡 0 且就绪时开始过场，否则执行脚本。
     */
    private void updateOpeningScene() {
        // On map 0 the transition's frame 14 starts the scene: the first dialog line plays, input
        // is locked and the step resets; every other frame runs the script.
        if (board.mapId == 0 && isSceneStartFrame()) {
            waveCount = 0;
            startStoryDialog((byte) 0, (byte) 0);
            openingSceneActive = true;
            sceneInputLock = true;
            sceneStep = 0;
        } else {
            runOpeningScene();
        }
    }

    /**
     * 检查就绪状态。
     */
    private boolean isSceneStartFrame() {
        if (TextRenderer.inTransition && TextRenderer.sceneFrame == 14) return true;
        return false;
    }

    /** 按当前关卡与阶段推进场景脚本 */
    private void updateScene() {
        // Runs the scripted scene for maps 1 to 6 and 10 while storySceneActive; ids 7 to 9 and 11
        // to 14 have no script, and other ids end the scene. A dead player afterwards goes to the
        // hub for maps 7 and up, else to the menu.
        if (!storySceneActive) return;

        switch (board.mapId) {
            // Map 1: spawns four enemies, pans to them, hands control back with a dialog once the
            // camera passes 336, then limits scrolling until the enemies are beaten.
            case 1:
                switch (sceneStep) {
                    case 0:
                        if (enemies.size() < 4) {
                            board.addEnemy(22, 6, 10, 4, (byte) 2);
                            board.addEnemy(25, 6, 10, 4, (byte) 2);
                            board.addEnemy(27, 6, 10, 4, (byte) 2);
                            board.addEnemy(30, 6, 10, 4, (byte) 2);
                        }
                        if (!cameraOnEnemy) cameraOnEnemy = true;
                        if (!sceneInputLock) sceneInputLock = true;
                        // The enemies start walking once the camera is within 288 pixels of the
                        // first one.
                        if (board.cameraX >= ((Actor) enemies.elementAt(0)).posX - 288) {
                            for (byte j = 0; j < enemies.size(); j++) {
                                ((Actor) enemies.elementAt(j)).scriptDriven = true;
                                ((Actor) enemies.elementAt(j)).scriptWalk = 8;
                            }
                            ((Actor) enemies.elementAt(0)).walkSpeed = 8;
                            sceneStep += 10;
                        }
                        break;

                    case 10:
                        if (board.cameraX >= 336) {
                            cameraOnEnemy = false;
                            sceneStep += 10;
                        }
                        break;

                    case 20:
                        if (board.cameraX <= player.posX) {
                            if (sceneInputLock) sceneInputLock = false;
                            if (enemies.size() <= 5) {
                                for (byte j = 0; j < enemies.size(); j++) {
                                    ((Actor) enemies.elementAt(j)).scriptDriven = false;
                                }
                            }
                            startStoryDialog((byte) 0, (byte) 1);
                            sceneStep += 10;
                        }
                        break;

                    case 30:
                        if (!storyDialogOpen) {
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

            // Map 2: a dialog at x 160, then the water crossing, where falls respawn the player
            // and two ledges snap to fixed spots, and two more enemies at x 896.
            case 2:
                switch (sceneStep) {
                    case 0:
                        if (player.posX > 160) {
                            if (player.getAction() != 0) {
                                player.setFrozen(true);
                                player.setAction((byte) 0);
                            }
                            hideArrow();
                            startStoryDialog((byte) 0, (byte) 0);
                            showTip((byte) 1, (byte) 0, "系统:踩水过去");
                            sceneStep += 10;
                        } else {
                            showArrow((byte) 2);
                        }
                        break;

                    case 10:
                        updateDrop();
                        if (!storyDialogOpen) {
                            if (modalTipOpen) {
                                if (isKeyDown(ACTION_FIRE)) modalTipOpen = false;
                            } else {
                                // The position is copied through clampPosition and back so the
                                // snap applies to the player.
                                short[] result = {player.posX, player.posY};
                                System.arraycopy(clampPosition(result), 0, result, 0, result.length);
                                player.posX = result[0];
                                player.posY = result[1];
                                // The shadow is hidden over two ledge ranges while the player is
                                // high, at y 160 or above.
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
                                    sceneStep += 10;
                                }
                            }
                        }
                        break;

                    case 20:
                        if (!storyDialogOpen) {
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

            // Map 3: an ambush at x 736, then the shaking step and repeated pairs of enemies, and
            // finally a free run to x 1344.
            case 3:
                switch (sceneStep) {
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
                            startStoryDialog((byte) 0, (byte) 0);
                            hideArrow();
                            sceneStep++;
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
                        if (!storyDialogOpen) {
                            if (enemies.size() == 0) {
                                // Scroll limits are 643 to 790 while clear and 643 to 655 while
                                // enemies remain.
                                board.setScrollRange(64 * 10 + 3, 64 * 12 + 22);
                                if (player.posX >= 832) {
                                    hideArrow();
                                    Board.shakeTimer = 20;
                                    if (player.getAction() != 0) {
                                        player.setAction((byte) 0);
                                    }
                                    player.dialogOpen = true;
                                    Board.scrollLocked = true;
                                    sceneInputLock = true;
                                    sceneStep++;
                                } else {
                                    showArrow((byte) 2);
                                }
                            } else {
                                board.setScrollRange(64 * 10 + 3, 64 * 10 + 15);
                            }
                        }
                        break;

                    case 2:
                        if (!storyDialogOpen) {
                            if (Board.shakeTimer != 0) Board.shakeTimer = 0;
                            if (enemies.size() == 0) {
                                board.addEnemy((player.posX >> 4) - 10, (player.posY >> 4) - 2, 10, 4, (byte) 11);
                                board.addEnemy((player.posX >> 4) - 7, (player.posY >> 4) - 2, 10, 4, (byte) 11);
                                board.addEnemy((player.posX >> 4) - 4, (player.posY >> 4) - 2, 10, 4, (byte) 11);
                                board.addEnemy((player.posX >> 4) + 4, (player.posY >> 4) - 2, 10, 4, (byte) 2);
                                board.addEnemy((player.posX >> 4) + 6, (player.posY >> 4) - 2, 10, 4, (byte) 2);
                            } else if (enemies.size() == 5) {
                                startStoryDialog((byte) 1, (byte) 2);
                                sceneInputLock = false;
                                sceneInputLock = false;
                                sceneStep++;
                            }
                        }
                        break;

                    case 3:
                        if (!storyDialogOpen) {
                            if (player.dialogOpen) player.dialogOpen = false;
                            board.setScrollRange(64 * 10 + 3, 64 * 12 + 22);
                            if (sceneSpawnCount >= 5) {
                                if (enemies.size() == 0) {
                                    startStoryDialog((byte) 3, (byte) 4);
                                    sceneSpawnCount = 0;
                                    sceneStep++;
                                }
                            } else {
                                if (enemies.size() <= 2) {
                                    int leftBound = (player.posX >> 4) - 4;
                                    int rightBound = (player.posX >> 4) + 4;
                                    // Example: at tile 40, the left spawn would be tile 36, at or
                                    // below 41, so it moves to tile 48 on the right instead.
                                    int leftEnemyX = leftBound <= 5 + 36 ? (player.posX >> 4) + 8 : (player.posX >> 4) - 4;
                                    int rightEnemyX = rightBound >= 126 - 63 ? (player.posX >> 4) - 8 : (player.posX >> 4) + 4;
                                    board.addEnemy(leftEnemyX, (player.posY >> 4) - 2, 10, 4, (byte) 11);
                                    board.addEnemy(rightEnemyX, (player.posY >> 4) - 2, 10, 4, (byte) 2);
                                    sceneSpawnCount++;
                                }
                            }
                        } else {
                            for (byte j = 0; j < enemies.size(); j++) {
                                if (((Actor) enemies.elementAt(j)).posY < player.posY) {
                                    ((Actor) enemies.elementAt(j)).posY += 8;
                                }
                            }
                            if (sceneSpawnCount != 0) sceneSpawnCount = 0;
                        }
                        break;

                    case 4:
                        if (!storyDialogOpen) {
                            board.setScrollRange(64 * 10 + 3, 1255);
                            if (player.posX >= 1344) {
                                if (enemies.size() == 0) {
                                    showArrow((byte) 2);
                                    sceneStep++;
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
                        if (!storyDialogOpen) {
                            if (Board.scrollLocked) Board.scrollLocked = false;
                        }
                        break;
                }
                break;

            // Map 4: a walk-in to the boss, a dialog fight until half hp, then the boss leaves and
            // the story moves on.
            case 4:
                switch (sceneStep) {
                    case 0:
                        if (!storyDialogOpen) {
                            if (player.posX >= ((Actor) enemies.elementAt(0)).posX - 128) {
                                hideArrow();
                                if (player.getAction() != 0) {
                                    player.setFrozen(true);
                                    player.setAction((byte) 0);
                                }
                                player.hp = player.maxLife;
                                sceneInputLock = true;
                                startStoryDialog((byte) 0, (byte) 4);
                                sceneStep++;
                            } else {
                                showArrow((byte) 2);
                            }
                        }
                        break;

                    case 1:
                        if (!storyDialogOpen) {
                            if (player.getAction() != 3) {
                                player.setFrozen(true);
                                player.setAction((byte) 3);
                            } else {
                                if (player.posX >= ((Actor) enemies.elementAt(0)).posX - 96) {
                                    if (player.getAction() != 0) {
                                        player.setAction((byte) 0);
                                    }
                                    sceneInputLock = false;
                                    startStoryDialog((byte) 5, (byte) 8);
                                    sceneStep += 9;
                                } else {
                                    player.posX += player.walkSpeed;
                                }
                            }
                        }
                        break;

                    case 10:
                        if (!storyDialogOpen) {
                            if (!Board.scrollLocked) Board.scrollLocked = true;
                            // At half health the boss is sent walking off and the other enemies
                            // are removed.
                            if (((Actor) enemies.elementAt(0)).hp <= ((Actor) enemies.elementAt(0)).maxLife >> 1) {
                                if (player.getAction() != 0) {
                                    player.setAction((byte) 0);
                                }
                                ((Actor) enemies.elementAt(0)).scriptDriven = true;
                                ((Actor) enemies.elementAt(0)).scriptWalk = 8;
                                ((Actor) enemies.elementAt(0)).walkSpeed = 8;
                                if (enemies.size() > 1) {
                                    for (byte m = 1; m < enemies.size(); m++) enemies.removeElementAt(m);
                                } else {
                                    Board.scrollLocked = true;
                                    sceneInputLock = true;
                                    startStoryDialog((byte) 9, (byte) 9);
                                    sceneStep++;
                                }
                            }
                        }
                        break;

                    case 11:
                        if (!storyDialogOpen) {
                            if (enemies.size() == 0) {
                                startStoryDialog((byte) 10, (byte) 11);
                                sceneStep += 9;
                            }
                        }
                        break;

                    case 20:
                        if (!storyDialogOpen) {
                            if (sceneInputLock) sceneInputLock = false;
                            if (Board.scrollLocked) Board.scrollLocked = false;
                            showArrow((byte) 2);
                            sceneStep += 10;
                        }
                        break;

                    case 30:
                        if (player.posX >= 672) {
                            player.setAction((byte) 1);
                            startStoryDialog((byte) 12, (byte) 14);
                            sceneStep += 10;
                        } else if (board.cameraX >= 400 && enemies.size() <= 1) {
                            board.addEnemy(38, 0, 2, 5, (byte) 2);
                        }
                        break;

                    // The scene ends by clearing temporary items, resetting the level and loading
                    // with story phase 1, which leads to the hub.
                    case 40:
                        if (!storyDialogOpen) {
                            storySceneActive = false;
                            removeTempItems();
                            player.playerLevel = 1;
                            storyPhase = 1;
                            startLoading((byte) 0, LOAD_NEXT_MAP);
                        }
                        break;
                }
                break;

            // Map 5: three spawn gates tied to camera positions 100 and 600, each waiting until
            // three or fewer enemies remain.
            case 5:
                switch (sceneStep) {
                    case 0:
                        if (!Board.scrollLocked) {
                            Board.scrollLocked = true;
                            hideArrow();
                            startStoryDialog((byte) 0, (byte) 0);
                        } else {
                            if (enemies.size() <= 3) {
                                board.addEnemy(24, 9, 10, 5, (byte) 2);
                                board.addEnemy(32, 9, 10, 5, (byte) 2);
                                board.addEnemy(35, 9, 11, 5, (byte) 2);
                                Board.scrollLocked = false;
                                showArrow((byte) 2);
                                sceneStep++;
                            }
                        }
                        break;

                    case 1:
                        if (board.cameraX >= 100) {
                            hideArrow();
                            sceneStep++;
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
                            sceneStep++;
                        } else {
                            board.setScrollRange(100, 400);
                        }
                        break;

                    case 3:
                        if (board.cameraX >= 600) {
                            hideArrow();
                            sceneStep++;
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
                if (modalTipOpen) {
                    if (isKeyDown(ACTION_FIRE)) modalTipOpen = false;
                }
                break;

            // Map 6, in story phase 2 only: a boss spawns, input is held until the player lands
            // near it, and killing it leads to the ending.
            case 6:
                if (modalTipOpen) {
                    if (isKeyDown(ACTION_FIRE)) modalTipOpen = false;
                }
                if (storyPhase == 2) {
                    switch (sceneStep) {
                        case 0:
                            if (enemies.size() <= 0) {
                                board.addEnemy(32, 17, 12, 1, (byte) 2);
                                Board.scrollLocked = false;
                                showArrow((byte) 2);
                                sceneStep++;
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
                                    startStoryDialog((byte) 0, (byte) 4);
                                    sceneStep++;
                                }
                            } else {
                                if (((Actor) enemies.elementAt(0)).getAction() != 1) {
                                    ((Actor) enemies.elementAt(0)).setAction((byte) 1);
                                }
                            }
                            break;

                        case 2:
                            if (!storyDialogOpen) {
                                if (enemies.size() == 0) {
                                    setState(STATE_ENDING);
                                }
                            }
                            break;
                    }
                }
                break;

            case 7:
                break;

            case 8:
                switch (sceneStep) {
                    case 0:
                        break;
                }
                break;

            case 9:
                switch (sceneStep) {
                    case 0:

                        break;
                    case 1:

                        break;
                    case 2:

                        break;
                }
                break;

            // Map 10: the pirate chief fight for task 14.
            case 10:
                switch (sceneStep) {
                    case 0:
                        if (modalTipOpen) {
                            if (isKeyDown(ACTION_FIRE)) modalTipOpen = false;
                        }
                        // Until task 14 is accepted the boss is parked at y -50 and the method
                        // returns, skipping the death check.
                        if (taskStates[14] != 2) {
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
                            startStoryDialog((byte) 0, (byte) 1);
                            sceneStep += 10;
                        } else {
                            if (((Actor) enemies.elementAt(0)).getAction() != 1) {
                                ((Actor) enemies.elementAt(0)).setAction((byte) 1);
                            }
                        }
                        break;

                    case 10:
                        if (!storyDialogOpen) {
                            if (((Actor) enemies.elementAt(0)).hp <= 0) {
                                advanceTaskProgress(14);
                                Board.scrollLocked = false;
                                showArrow((byte) 2);
                                sceneStep += 10;
                            }
                        }
                        break;

                    case 20:
                        if (!storyDialogOpen) {
                            if (modalTipOpen) {
                                if (isKeyDown(ACTION_FIRE)) {
                                    modalTipOpen = false;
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
                storySceneActive = false;
                break;
        }

        // After death, maps 7 and up consume item 9, reset stats and load the hub; earlier maps
        // return to the main menu.
        if (player.isDead()) {
            if (board.mapId >= 7) {
                inventory.consumeItem((byte) 9);
                player.initStats();
                player.setAction((byte) 0);
                if (player.hp < 1) player.hp = 1;
                if (board.mapId == 7) {
                    startLoading((byte) 8, LOAD_NEXT_MAP);
                } else {
                    startLoading((byte) 1, LOAD_NEXT_MAP);
                }
            } else {
                startLoading((byte) 0, LOAD_MAIN_MENU);
            }
        }
    }

    /** 落在两处区域内的坐标被移到固定落点，否则原样返回 */
    private short[] clampPosition(short[] p) {
        // Example: (750, 128) becomes (743, 160) and (270, 128) becomes (281, 160); other points
        // return the same array.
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

  /**
   * Maps 0 to 6 and 10 run their scene scripts; the other maps spawn enemies by timer or wave and
   * handle death with the revive item, unless the map is cleared.
   */
  private void updateStage() {
    if ((this.board.mapId <= 4) || (this.board.mapId == 10) || (this.board.mapId == 5) || (this.board.mapId == 6))
    {
      if (isSceneStartFrame()) {
        this.storySceneActive = true;
      }
      updateScene();
      // map 10 past x 1360: a monster every 200 frames, with or without its scene
      if ((this.board.mapId == 10) && (this.player.posX > 1360) && (frameCounter % 200 == 0)) {
        int i = TextRenderer.randomRange(80, 100);
        this.board.addEnemy(i, 15, 15, 5, (byte)1);
      }
    } else {
      if (this.storySceneActive)
        this.storySceneActive = false;
      // A cleared map returns before spawning and before the death check.
      if (this.cleared[this.board.mapId]) {
        return;
      }
      int pending = 1;
      switch (this.board.mapId)
      {
      // Map 8: every 30 frames, with fewer than 6 enemies, spawnEnemy adds one.
      case 8:
        if ((frameCounter % 30 == 0) && (enemies.size() < 6)) {
          byte byte1 = (byte)TextRenderer.rollChance(50);
          spawnEnemy(screenWidth / 2, (byte)(15 + byte1));
        }
        break;
      case 9:
        advanceTaskProgress(6);
        break;
      // Map 11 runs waves while deathMode is set: once the map is empty it waits a few frames,
      // then adds two groups of enemies.
      case 11:
      {
        int maxEnemies = 0;
        int waitTicks = 12;
        if (isSceneStartFrame()) {
          this.player.spawnDamage((short)5, 0, 0, 0, (byte)0, (byte)9);
        }
        if ((deathMode) && (enemies.size() <= maxEnemies)) {
          // wait a few frames before the next wave
          if (this.delayTicks <= waitTicks) {
            this.delayTicks = (byte)(this.delayTicks + 1);
            return;
          }
          // The next wave picks enemy levels from ranges that widen with waveCount and a group
          // size of 2 up to 5.
          this.delayTicks = 0;
          int waveStep = 1;
          int line = 10;
          int byte2 = 12;
          int j = 10;
          int k = 12;
          if (waveCount > 15) {
            line = 15;
            byte2 = 18;
          } else if (waveCount > 10) {
            line = 15;
            byte2 = 17;
          } else if (waveCount > 5) {
            line = 16;
            byte2 = 17;
          } else if (waveCount <= 2)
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
          // Example: wave 6 gets groups of 3 and wave 13 groups of 5.
          if (waveCount < 4) {
            byte5 = 2;
          }
          else
          {
            if (waveCount < 8) {
              byte5 = 3;
            }
            else
            {
              if (waveCount < 12) {
                byte5 = 4;
              }
              else
              {
                if (waveCount < 15)
                  byte5 = 5;
                else
                  byte5 = 5;
              }
            } }
          waveCount = (byte)(waveCount + 1);
          if (byte3 > 0)
            this.board.addEnemy(17, 14, byte3, byte5, (byte)1);
          if (byte4 > 0)
            this.board.addEnemy(4, 14, byte4, byte5, (byte)3);
        }
        // Waves above 1, 3, 8 and 15 mark tasks 9 to 12, and above 15 the map is left.
        if (waveCount > 1) {
          advanceTaskProgress(9);
        }
        if (waveCount > 3) {
          advanceTaskProgress(10);
        }
        if (waveCount > 8) {
          advanceTaskProgress(11);
        }
        if (waveCount > 15) {
          advanceTaskProgress(12);
          startLoading((byte)0, LOAD_NEXT_MAP);
        }
        break;
      }
      // Map 12 spawns only while tasks 20 and 21 are not accepted and fewer than three enemies
      // exist.
      case 12:
        if ((this.taskStates[21] == 2) || (this.taskStates[20] == 2))
          return;
        if (enemies.size() < 3) {
          // frameCounter % 400 is 0 or 200 for one frame each, so at most two spawns per 400
          // frames.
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
      // Map 14: each boss stage waits for its own camera position, adds the boss once and limits
      // scrolling.
      case 14:
        if (map14BossStage == 0) {
          if ((this.board.cameraX > 240) && (!bossSpawned)) {
            this.board.addEnemy(27, 15, 19, 4, (byte)2);
            hideArrow();
            bossSpawned = true;
          }
          if (bossSpawned)
            this.board.setScrollRange(240, 350);
          break;
        }
        if (map14BossStage == 1) {
          if ((this.board.cameraX >= 860) && (!bossSpawned)) {
            this.board.addEnemy(65, 15, 19, 3, (byte)2);
            this.board.cameraX = 864;
            Board.scrollLocked = true;
            hideArrow();
            bossSpawned = true;
          }
          break;
        }
        if (map14BossStage == 2) {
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
      // The revive item heals in place and arms the blast; without it, maps 7 and up consume item
      // 9 and return to the hub.
      if (((this.board.mapId != 6) || (waveCount < 7)) && (this.player.isDead()))
      {
        if (this.inventory.consumeItem((byte)15)) {
          reviveBlastPending = true;
          this.player.startInvincibility();
          this.player.setAction((byte)39);
          this.player.hp = this.player.maxLife;
          this.player.mana = this.player.maxMana;
          showTip((byte)0, (byte)20, new StringBuffer("使用").append(this.inventory.itemNames[15]).toString());
        }
        else if (this.board.mapId >= 7) {
          this.inventory.consumeItem((byte)9);
          this.player.startInvincibility();
          this.player.setAction((byte)0);
          if (this.player.hp < 1)
            this.player.hp = 1;
          if (this.board.mapId == 7)
            startLoading((byte)8, LOAD_NEXT_MAP);
          else
            startLoading((byte)1, LOAD_NEXT_MAP);
        }
        else { startLoading((byte)0, LOAD_MAIN_MENU); }
      }
      return;
    }
  }

  /**
   * Splits the map into slots of slotSize / 16 tiles and spawns in the next slot, cycling back to
   * slot 0. Example: slotSize 120 gives 7-tile slots, so slot 0 spawns at tiles 4 to 6 and slot 1
   * at 11 to 13.
   */
  private void spawnEnemy(int slotSize, byte posY) {
    byte slot = (byte)(this.board.getMapWidth() / slotSize);
    if (enemies.size() <= slot) {
      int minX = 4 + slotSize / 16 * this.spawnSlot;
      int maxX = slotSize / 16 * (this.spawnSlot + 1) - 1;
      int spawnX = TextRenderer.randomRange(minX, maxX);
      this.board.addEnemy(spawnX, 15, posY, 1, (byte)1);
      if (slotSize / 16 * (this.spawnSlot + 2) > this.board.getMapWidth() / 16)
        this.spawnSlot = 0;
      else
        this.spawnSlot = (byte)(this.spawnSlot + 1);
    }
  }

  /**
   * For an id in Config.chainedTasks, returns 2 and resets the task to 0 while the previous id is
   * not rewarded, otherwise 1; other ids return the given state. Example: with task 4 at state 3,
   * chained task 5 gives 2.
   */
  private static byte resolveChainedTaskState(byte state, int stage)
  {
    for (int i = 0; i < Config.chainedTasks.length; i++) {
      if (stage == Config.chainedTasks[i]) {
        if ((stage > 0) && (taskStates[(stage - 1)] < 5)) {
          taskStates[stage] = 0;
          state = 2;
        } else {
          state = 1;
        }
        break;
      }
    }
    return state;
  }

  /**
   * true rebuilds openTaskIds from taskStates and offers tasks the player's level now allows;
   * false marks each enemy with hasTask or taskReady from the first matching task.
   */
  public static void refreshTasks(boolean rebuild) {
    if (rebuild) {
      openTaskIds.removeAllElements();
      int i;
      for (int j = 0; j < Config.taskCount; j++) {
        if ((taskStates[j] >= 1) && (taskStates[j] < 5)) {
          i = resolveChainedTaskState((byte)0, j);
          // A chained task ends the pass early, so later ids wait for a later refresh.
          if ((taskStates[j] == 1) && (i == 2))
            return;
          openTaskIds.addElement(Integer.toString(j));
          if ((taskStates[j] == 1) && (i == 1))
            return;
        }
        else if ((taskStates[j] == 0) && (Config.taskTable[j][0] <= player.playerLevel)) {
          taskStates[j] = 1;
          i = resolveChainedTaskState((byte)0, j);
          if (taskStates[j] == 1) {
            if (i == 2) {
              return;
            }
            offerTask(j);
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
          // The scan stops at the first task in state 0, so tasks after it do not mark NPCs.
          if (taskStates[k] == 0) {
            break;
          }
          if (taskStates[k] == 3) {
            if (activeSprite.kind == Config.taskTable[k][3]) {
              activeSprite.taskReady = true;
              break;
            }
          }
          else if (taskStates[k] == 1) {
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

  /**
   * Adds the id once for each matching NPC on the map, so it can be added more than once, or not
   * at all when the NPC is absent.
   */
  private static void offerTask(int taskId) {
    Enumeration enumeration = enemies.elements();
    while (enumeration.hasMoreElements()) {
      activeSprite = (Enemy)enumeration.nextElement();
      if (activeSprite.kind == Config.taskTable[taskId][1]) {
        openTaskIds.addElement(Integer.toString(taskId));
        activeSprite.hasTask = true;
      }
    }
    Object released = null;
  }

  /**
   * A flash already running is not restarted.
   */
  public static void startFlash(int duration)
  {
    if (flashing) {
      return;
    }

    flashing = true;
    flashStep = 0;
    flashDuration = duration;
  }

  /**
   * Cycles a white, a black and an unfilled frame, running flashDuration + 1 frames;
   * startFlash(20) gives 21.
   */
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

  /**
   * Lines first to last inclusive, from the current map's row of sceneDialogLines; the key is
   * dropped so the triggering press does not skip the first line.
   */
  private static void startStoryDialog(byte first, byte last) {
    storyDialogOpen = true;
    storyLineIndex = first;
    sceneDialogLastLine = last;
    currentKey = KEY_NONE;
  }

  // puts the player back some frames after falling off the bottom of the screen
  private void updateDrop() {
    // Used by map 2's scene: falling below the screen hides the player and locks scrolling, and
    // after 9 frames the player returns to the map start with 50 hp less.
    if (Board.scrollLocked) {
      this.delayTicks = (byte)(this.delayTicks + 1);
      if (this.delayTicks > 8) {
        // The respawn point is group 0 of row mapId - 1; on map 2 that is tile (3, 12).
        this.player.setPosX((short)(this.mapExits[(this.board.mapId - 1)][1] * this.board.getTileWidth()));
        this.player.setPosY((short)(this.mapExits[(this.board.mapId - 1)][2] * this.board.getTileHeight()));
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
      this.delayTicks = 0;
    }
  }

  /**
   * Fills a box and frames it with 14-pixel border tiles along each side plus four corners;
   * buttons 1 draws a centred label and 2 a right-aligned one.
   */
  public static void drawDialog(int x, int y, int width, int height, byte buttons)
  {
    graphics.setClip(x, y, width, height);
    graphics.setColor(15187846);
    graphics.fillRect(x, y, width, height);

    int i = 14;
    int j = 14;
    // Example: a 240-pixel-high box gets 240 / 14 = 17 side tiles per edge.
    for (int k = 0; k < height / j; k++) {
      dialogFrameSprites.paint(x, y + j * k, 4, 0, graphics);
      dialogFrameSprites.paint(x + width, y + j * k, 5, 0, graphics);
    }
    for (int k = 0; k < width / i; k++) {
      dialogFrameSprites.paint(x + i * k, y, 6, 0, graphics);
      dialogFrameSprites.paint(x + i * k, y + height, 7, 0, graphics);
    }
    dialogFrameSprites.paint(x, y, 0, 0, graphics);

    dialogFrameSprites.paint(x + width, y, 1, 0, graphics);

    dialogFrameSprites.paint(x, y + height, 2, 0, graphics);

    dialogFrameSprites.paint(x + width, y + height, 3, 0, graphics);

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

  /**
   * Frames the box like drawDialog, then lays the text out one of three ways: one centred line,
   * wrapped lines, or lines scrolling upward.
   */
  public static void drawTextDialog(int x, int y, int width, int height, String text, byte isLeft)
  {
    graphics.setClip(x, y, width, height);
    graphics.setColor(15187846);
    graphics.fillRect(x, y, width, height);
    int i = 14;
    int j = 14;
    for (int k = 0; k < height / j; k++) {
      dialogFrameSprites.paint(x, y + j * k, 4, 0, graphics);
      dialogFrameSprites.paint(x + width, y + j * k, 5, 0, graphics);
    }
    for (int k = 0; k < width / i; k++) {
      dialogFrameSprites.paint(x + i * k, y, 6, 0, graphics);
      dialogFrameSprites.paint(x + i * k, y + height, 7, 0, graphics);
    }
    dialogFrameSprites.paint(x, y, 0, 0, graphics);

    dialogFrameSprites.paint(x + width, y, 1, 0, graphics);

    dialogFrameSprites.paint(x, y + height, 2, 0, graphics);

    dialogFrameSprites.paint(x + width, y + height, 3, 0, graphics);

    int m = font.stringWidth(text);
    // Example: 300 pixels of text in a 150-pixel box needs 300 / 142 + 1 = 3 lines; with height
    // 100 and a 16-pixel line, 5 rows fit, so it wraps without scrolling.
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
      TextRenderer.drawWrappedText(0, text, (short)(width - 10), (short)(x + 6), (short)(y + height - textBoxScroll - 4), (short)0, graphics, font);

      // The scroll wraps to 0 after twice the estimated text height plus 10, then starts again.
      if (textBoxScroll < 2 * (m / (width - 8) + 1) * lineHeight + 10)
        textBoxScroll += 2;
      else {
        textBoxScroll = 0;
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
