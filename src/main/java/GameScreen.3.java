import app.sprite.ResourceReader;
import app.sprite.SpriteSet;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameScreen extends Canvas implements Runnable {
    public static final byte KEY_NUM_1;
    public static final byte keySoftLeft;
    public static final byte keySoftRight;
    public static final byte KEY_NUM_9;
    public static final byte KEY_2;
    public static final byte KEY_4;
    public static final byte KEY_6;
    public static final byte KEY_8;
    public static final byte KEY_9;
    public static final byte keyLeft;
    public static final byte keyLeft2;
    public static final byte keyRight2;
    public static final byte keyFire;
    private static int frameDelay;
    private static boolean running;
    static byte mode;
    public static byte currentValue;
    protected static SpriteSet loadingScreen;
    private static int fireSeq2;
    private static boolean autoFire2;
    private static boolean inputEnabled;
    private static boolean initialized;
    static final int MENU_COLS;
    public static byte lastKey;
    public static byte gameState;
    public static final byte stateIntro = 0;
    public static final byte STATE_MENU = 30;
    public static final byte STATE_DIALOG = 31;
    public static int frameCounter;
    public static byte activePanel;
    private static int animTick;
    public static Player player;
    public static boolean busy2;
    public static byte fireballKills;
    private static boolean debugDraw;
    public static byte cheatLevel;
    public static byte difficulty2;
    public static boolean exitRequested2;
    public static Board board;
    private static boolean fadeDone;
    public static boolean finished;
    public static boolean dialogShown;
    public static boolean animating;
    public static boolean paintedFlag;
    protected Image buttonIcon;
    WMIDlet midlet;
    static Graphics graphics;
    Thread gameThread;
    public static Font font;
    public static int screenWidth;
    public static int screenHeight;
    public static int charWidth;
    public static int lineHeight;
    private boolean keyHeld;
    private boolean canExit;
    private static byte fadeLevel;
    ResourceReader reader;
    boolean exitRequested;
    byte cityId;
    private byte comboTimer;
    private byte difficulty;
    private byte hudRow;
    private byte animFrame2;
    private Image[] frames;
    private byte helpPage;
    private boolean arrowUpActive;
    private boolean arrowDownActive;
    private byte arrowUpTicks;
    private byte arrowDownTicks;
    private Image backImage;
    String[] helpTexts;
    int choiceCount;
    private byte inventoryCursor;
    protected SpriteSet sprites;
    static byte lastMapId;
    private byte cursorY;
    private boolean dirty;
    private String[] mainHints;

    static {
        KEY_NUM_1 = KEY_CODES[7];
        keySoftLeft = KEY_CODES[8];
        keySoftRight = KEY_CODES[9];
        KEY_NUM_9 = KEY_CODES[10];
        KEY_2 = 50;
        KEY_4 = 52;
        KEY_6 = 54;
        KEY_8 = 56;
        KEY_9 = 57;
        keyLeft = KEY_CODES[11];
        keyLeft2 = KEY_CODES[13];
        keyRight2 = KEY_CODES[14];
        keyFire = KEY_CODES[15];
        GameScreen.frameDelay = 80;
        GameScreen.running = true;
        GameScreen.currentValue =  GameScreen.KEY_NUM_9;
        GameScreen.inputEnabled = true;
        GameScreen.initialized = false;
        MENU_COLS = 20;
        GameScreen.lastKey = -1;
        GameScreen.gameState = 0;
        GameScreen.frameCounter = 0;
        GameScreen.activePanel = 0;
        GameScreen.animTick = 0;
        GameScreen.busy2 = false;
        GameScreen.fireballKills = 0;
        GameScreen.debugDraw = false;
        GameScreen.cheatLevel = 0;
        GameScreen.difficulty2 = 0;
        GameScreen.exitRequested2 = false;
        GameScreen.fadeDone = false;
        GameScreen.finished = false;
        GameScreen.dialogShown = false;
        GameScreen.animating = false;
        GameScreen.paintedFlag = false;
        GameScreen.fadeLevel = 0;
        GameScreen.lastMapId = 0;
    }

    public static void handleKeyAction(final byte action) {
        switch (action) {
            case 0:
                TextRenderer.showScreen((byte)9, false);
                break;
            case 80:
                break;
            default:
                if (TextRenderer.pendingIndex != -1) {
                    TextRenderer.showOption((int)TextRenderer.pendingIndex);
                }
                break;
            case 20:
                TextRenderer.showScreen((byte)0, true);
                break;
            case 100:
                TextRenderer.showScreen((byte)8, true);
                break;
            case 30:
                if (GameScreen.board.stage <= 3) {
                    TextRenderer.showScreen((byte)1, true);
                    break;
                }
                if (GameScreen.board.stage == 4) {
                    TextRenderer.showScreen((byte)2, true);
                    break;
                }
                if (GameScreen.board.stage == 5 || GameScreen.board.stage == 6) {
                    TextRenderer.showScreen((byte)3, true);
                    break;
                }
                if (GameScreen.board.stage == 7) {
                    TextRenderer.showScreen((byte)4, true);
                    break;
                }
                if (GameScreen.board.stage == 8 || GameScreen.board.stage == 9 || GameScreen.board.stage == 10) {
                    TextRenderer.showScreen((byte)5, true);
                    break;
                }
                if (GameScreen.board.stage == 11) {
                    TextRenderer.showScreen((byte)6, true);
                    break;
                }
                if (GameScreen.board.stage == 12 || GameScreen.board.stage == 13 || GameScreen.board.stage == 14) {
                    TextRenderer.showScreen((byte)7, true);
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
        this.loadSystemSprites(this.reader);
        this.reader.openResource("/Menu");
        (this.loadingScreen = new SpriteSet(this.reader, 16)).setImage(this.reader.readImage(22));
        this.reader.close();
        this.loadEffectSprites(this.reader);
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
            this.reader.openResource("/Menu");
            this.frames[10] = Image.createImage("/gameName.png");
            this.frames[11] = this.reader.readImage(8);
            this.reader.close();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
    public void paint(final Graphics g) {
        if (this.exitRequested) {
            if (isKeyPressed(GameScreen.keyFire)) {
                this.exitRequested = false;
                handleKeyAction(GameScreen.gameState);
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
        switch (GameScreen.gameState) {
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
                if (this.keyHeld) {
                    this.drawRewardPanel(this.canExit);
                }
                if (GameScreen.paintedFlag || GameScreen.exitRequested2) {
                    this.paintTip();
                }
                if (GameScreen.exitRequested2) {
                    this.handleTipInput();
                    break;
                }
                if (this.keyHeld) {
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
                this.drawStatusBar();
                break;
            case 31:
                this.handleSplashInput();
                this.drawDialog2();
                break;
            case 32:
                this.handleDialogInput();
                this.updateDialog();
                break;
            case 50:
                this.drawStoryText();
                this.handleBackInput();
                break;
            case 70:
                if (!TextRenderer.ready) {
                    this.drawProgressBar();
                    this.drawLoadingText();
                    break;
                }
                break;
            case 80:
                this.drawConfirmBox();
                this.handleMainMenuInput();
                break;
            case 90:
                this.drawScreen();
                if (GameScreen.paintedFlag || GameScreen.exitRequested2) {
                    this.paintTip();
                }
                if (GameScreen.exitRequested2) {
                    this.handleTipInput();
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
        this.midlet.quit();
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
        if (isKeyPressed(GameScreen.keySoftLeft)) {
            TextRenderer.soundOn = true;
            setState((byte)0);
        }
        else if (isKeyPressed(GameScreen.keySoftRight)) {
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
        final byte frameCount = (byte)this.sprites.frameIndices[0].length;
        this.sprites.paintFrame(GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 0, GameScreen.animTick % frameCount, 0, GameScreen.graphics);
        GameScreen.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.graphics.drawImage(this.buttonIcon, GameScreen.screenWidth >> 1, GameScreen.screenHeight - 60, 33);
        this.sprites.paintFrame(GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 1, 0, 0, GameScreen.graphics);
        this.sprites.paintFrame(GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 2, 0, 0, GameScreen.graphics);
        if (this.hudRow == 3 && TextRenderer.soundOn) {
            this.sprites.paintFrame(GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 12, 0, 0, GameScreen.graphics);
        }
        else if (this.hudRow == 2) {
            GameScreen.graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            GameScreen.graphics.drawImage(this.backImage, GameScreen.screenWidth >> 1, GameScreen.screenHeight - 21, 33);
        }
        else {
            this.sprites.paintFrame(GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, 5 + this.hudRow, 0, 0, GameScreen.graphics);
        }
    }
        
    public void drawMenuArrows() {
        this.drawMoreIcon();
        if (this.arrowUpActive) {
            final byte anim = 3;
            this.sprites.paintFrame(GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, anim, this.arrowUpTicks, 0, GameScreen.graphics);
            if (++this.arrowUpTicks >= this.sprites.frameIndices[anim].length) {
                this.arrowUpTicks = 0;
                this.arrowUpActive = false;
            }
        }
        if (this.arrowDownActive) {
            final byte anim = 4;
            this.sprites.paintFrame(GameScreen.screenWidth >> 1, GameScreen.screenHeight >> 1, anim, this.arrowDownTicks, 0, GameScreen.graphics);
            if (++this.arrowDownTicks >= this.sprites.frameIndices[anim].length) {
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
        ++GameScreen.animTick;
        if (isKeyPressed(GameScreen.keyLeft2)) {
            if (this.hudRow <= 0) {
                this.hudRow = lastItem;
            }
            else {
                --this.hudRow;
            }
            this.arrowUpActive = true;
            this.arrowUpTicks = 0;
        }
        else if (isKeyPressed(GameScreen.keyRight2)) {
            if (this.hudRow >= lastItem) {
                this.hudRow = 0;
            }
            else {
                ++this.hudRow;
            }
            this.arrowDownActive = true;
            this.arrowDownTicks = 0;
        }
        else if (isKeyPressed(GameScreen.keyFire)) {
            switch (this.hudRow) {
                default:
                    break;
                case 0:
                    showTip((byte)1, (byte)53, "是否确定开始新的游戏？");
                    break;
                case 1:
                    this.openPanel(false);
                    break;
                case 2:
                    GameScreen.lastKey = 20;
                    setState((byte)23);
                    break;
                case 3:
                    TextRenderer.soundOn = !TextRenderer.soundOn;
                    TextRenderer.showScreen(TextRenderer.pendingIndex, true);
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
        if (!isKeyPressed(GameScreen.keySoftLeft)) {}
        TextRenderer.showOption((int)TextRenderer.pendingIndex);
        GameScreen.running = false;
        try {
            this.midlet.platformRequest("http://portal.example/more");
        }
        catch (ConnectionNotFoundException ex) {
            ex.printStackTrace();
            System.out.println("连接网络失败");
        }
        this.midlet.quit();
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
        TextRenderer.drawText(0, this.helpTexts[this.helpPage], (short)(2 * halfWidth), (short)(GameScreen.screenWidth / 2 - halfWidth), (short)(GameScreen.screenHeight / 2 - halfHeight), (short)(halfWidth / 2 - GameScreen.charWidth), GameScreen.graphics, GameScreen.font);
    }
    
    public void handleHelpInput() {
        if (isKeyPressed(GameScreen.keyLeft2)) {
            if (this.helpPage > 0) {
                --this.helpPage;
            }
        }
        else if (isKeyPressed(GameScreen.keyRight2)) {
            if (this.helpPage < this.helpTexts.length - 1) {
                ++this.helpPage;
            }
        }
        else if (isKeyPressed(GameScreen.keySoftRight)) {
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
            TextRenderer.drawText(0, lines[i], (short)textWidth, (short)(GameScreen.screenWidth / 2 - textWidth / 2), (short)(GameScreen.screenHeight / 2 - boxHeight / 2 + i * GameScreen.lineHeight - this.choiceCount + viewHeight), (short)0, GameScreen.graphics, GameScreen.font);
        }
    }
    
    public void handleAboutInput() {
        if (isKeyPressed(GameScreen.keyLeft2)) {}
        else if (isKeyPressed(GameScreen.keyRight2)) {}
        else if (isKeyPressed(GameScreen.keySoftRight)) {
            this.choiceCount = 0;
            setState(GameScreen.lastKey);
        }
    }
    
    public void loadMenuIcons() {
        this.reader.openResource("/Menu");
        this.aboutIcon = this.reader.readImage(7);
        this.bgImage = this.reader.readImage(8);
        this.reader.close();
    }
    
    public void resetGame() {
        TextRenderer.ready = true;
        TextRenderer.frameIndex = 0;
        this.aboutIcon = null;
        this.bgImage = null;
        this.bgX = 0;
        this.bgType = 0;
    }
    
    Image aboutIcon;
    Image bgImage;
    int bgX;
    byte bgType;
}
