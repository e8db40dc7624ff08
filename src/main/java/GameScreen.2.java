import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import app.sprite.ResourceReader;
import app.sprite.SpriteSet;

public class GameScreen extends Canvas implements Runnable {

	WMIDlet midlet;
	public static int screenWidth;
	public static int screenHeight; 
	private final byte mapWidthCode;
	private final byte mapHeightCode;
	private final byte maxLevel;
	private byte animFrame4;
	private boolean animActive;
	private byte buyOption;
	
	private boolean flipX;
	private byte dialogIndex2;
	private boolean isDialogOpen;
	private byte attackPower;
	private byte defenseValue;
	ResourceReader gameState;
	public static boolean finished = false;

	public static boolean dialogShown = false;
	public static byte currentLevel = 0;

	private static byte startLevel = 0;

	boolean exitRequested;

	private byte animFrame2;
	
	private Image[] frames;

	Image backgroundImage;

	private byte hudRow;

	private byte helpPage;

	private boolean arrowUpActive;
	private boolean arrowDownActive;
	private byte arrowUpTicks;
	private byte arrowDownTicks;

	String[] helpTexts;
	String[] choiceLines;
	int choiceCount;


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
	private byte attackStep;

	private byte fadeDir;

	private boolean fadeDone2;

	private boolean detailOpen2;
	private byte detailChoice;
	private byte dirKey;

	byte menuIndex;

	String[] menuItems;

	String[] menuItemsSound;

	private Image pageIcon;

	private byte dialogState;

	boolean connected;

	private boolean canRetreat;
	private byte hpBarFill;
	private byte health;

	byte selectedItem;
	int margin;
	int playerY;

	private boolean isAttacking;
	private int textOffset2;
	private String[] itemNames;
	private byte animFrame;
	private byte cursorX;
	private byte cursorY;
	private boolean detailOpen;

	private boolean dirty;

	private byte detailCursor;

	Vector messageQueue;

	byte battleResult;

	String[][] dialogOptions;

	private boolean charging;
	private byte chargeLevel;
	
	byte cityId;

	private int cameraY;
	private boolean gameEnded;
	private int longPressTime;

	private short coinCount;
	private boolean hasPending;

	private boolean[] keyFlags;
	private byte comboTimer;

	private boolean[] cleared;
	private boolean canSave;

	private byte difficulty;
	private byte lastDifficulty;
	private byte[] palette;
	private String[] skillNames;

	private String[] itemDescs;

	private String[] mainHints;
	
	private String[][] choiceTable;

	private short[][] tileMap;

	private int[][] hitBoxes;

	public GameScreen(WMIDlet midlet) {
		mapWidthCode = 3;
		mapHeightCode = 3;
		maxLevel = 39;
		animFrame4 = 0;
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
		selectedItem = -1;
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
				{ "对话", "任务", "强化", "取消" }, { "" }, { "" },
				{ "对话", "进入死亡森林", "取消" },
				{ "对话", "恢复", "保存", "取消" }, { "" },
				{ "对话", "强化", "取消" } };

		charging = false;
		chargeLevel = 0;
		cityId = 70;

		cameraY = 0;
		gameEnded = false;
		longPressTime = 340;
		coinCount = 0;
		hasPending = false;
		keyFlags = new boolean[3];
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
						6, 0, 0, 5, 3, 17, 0, 20, 3, 7, 29, 5, 400, 20 },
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

		currentLevel = startLevel;
		enterState((byte) 10);
	}
}
