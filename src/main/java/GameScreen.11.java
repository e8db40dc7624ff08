import app.sprite.SpriteSet;
import java.util.Enumeration;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameScreen extends Canvas
  implements Runnable
{
  public static final byte KEY_NUM_9 = CONST_TABLE[10];

  static Graphics graphics;

  public static Font font;

  public static int screenWidth;

  public static int screenHeight;

  public static int lineHeight;

  public static byte currentValue = KEY_NUM_9;

  public static final byte MAX_SPEED = 21;

  public static int frameCounter = 0;

  public static Player player;

  public static Inventory inventory;

  public static Vector enemies;

  int animTick;

  public static byte endingFlag;

  public static byte actionTimer;

  public static boolean busy = false;

  public static byte difficulty2 = 0;

  private byte dialogStep = 0;

  private byte attackPower;

  public static Board board;

  public static int frameCounter4 = 0;

  public static boolean dialogShown = false;

  public static byte BASE_DEFENSE = 3;

  private static byte BASE_LUCK = 4;

  protected static SpriteSet loadingScreen;

  private byte damageTaken;

  public static Enemy activeSprite;

  private static boolean autoFire;

  static byte cursorX2 = 0;

  private byte cursorX;

  public static boolean bossSpawned = false;

  public static byte cheatLevel = 0;

  String[][] dialogOptions;

  private int cameraY;

  private boolean[] cleared;

  private boolean canSave;

  public static boolean frozen = false;

  private byte lastDifficulty;

  public static boolean deathMode = false;

  public static Vector candidateIds = new Vector();

  static int flashStep = 0;

  static int flashDuration = 0;

  static boolean flashing = false;

  public static byte[] flagBits = new byte[Config.taskCount];

  static int doCount;

  private short[][] tileMap;

  private void updateStage() {
    if ((this.board.stage <= 4) || (this.board.stage == 10) || (this.board.stage == 5) || (this.board.stage == 6))
    {
      if (isReady()) {
        this.canSave = true;
      }
      updateScene();
    } else {
      if (this.canSave)
        this.canSave = false;
      if (this.cleared[this.board.stage]) {
        return;
      }
      int pending = 1;
      switch (this.board.stage)
      {
      case 8:
        if ((frameCounter % 30 == 0) && (enemies.size() < 6)) {
          byte byte1 = (byte)TextRenderer.random(50);
          spawnEnemy(screenWidth / 2, (byte)(15 + byte1));
        }
        break;
      case 10:
        if ((this.player.posX > 1360) && (frameCounter % 200 == 0)) {
          int i = TextRenderer.randomRange(80, 100);
          this.board.addEnemy(i, 15, 15, 5, (byte)1);
        }
        break;
      case 11:
      {
        int maxEnemies = 0;
        int waitTicks = 12;
        if (isReady()) {
          this.player.addEffect((short)5, 0, 0, 0, (byte)0, (byte)9);
        }
        if ((!deathMode) && (enemies.size() <= maxEnemies)) {
          // wait a few frames before the next wave
          if (this.actionTimer <= waitTicks) {
            this.actionTimer = (byte)(this.actionTimer + 1);
            return;
          }
          this.actionTimer = 0;
          int waveStep = 1;
          int line = 10;
          int byte2 = 12;
          int j = 10;
          int k = 12;
          if (endingFlag > 15) {
            line = 15;
            byte2 = 18;
          } else if (endingFlag > 10) {
            line = 15;
            byte2 = 17;
          } else if (endingFlag > 5) {
            line = 16;
            byte2 = 17;
          } else if (endingFlag <= 2)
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
          if (endingFlag < 4) {
            byte5 = 2;
          }
          else
          {
            if (endingFlag < 8) {
              byte5 = 3;
            }
            else
            {
              if (endingFlag < 12) {
                byte5 = 4;
              }
              else
              {
                if (endingFlag < 15)
                  byte5 = 5;
                else
                  byte5 = 5;
              }
            } }
          endingFlag = (byte)(endingFlag + 1);
          if (byte3 > 0)
            this.board.addEnemy(17, 14, byte3, byte5, (byte)1);
          if (byte4 > 0)
            this.board.addEnemy(4, 14, byte4, byte5, (byte)3);
        }
        if (endingFlag > 1) {
          advanceTaskProgress(9);
        }
        if (endingFlag > 3) {
          advanceTaskProgress(10);
        }
        if (endingFlag > 8) {
          advanceTaskProgress(11);
        }
        if (endingFlag > 15) {
          advanceTaskProgress(12);
          changeState((byte)0, BASE_DEFENSE);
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
          if ((this.board.scrollX > 240) && (!bossSpawned)) {
            this.board.addEnemy(27, 15, 19, 4, (byte)2);
            clearTipPending();
            bossSpawned = true;
          }
          if (bossSpawned)
            this.board.setScrollRange(240, 350);
          break;
        }
        if (cheatLevel == 1) {
          if ((this.board.scrollX >= 860) && (!bossSpawned)) {
            this.board.addEnemy(65, 15, 19, 3, (byte)2);
            this.board.scrollX = 864;
            Board.respawnPending = true;
            clearTipPending();
            bossSpawned = true;
          }
          break;
        }
        if (cheatLevel == 2) {
          if ((this.board.scrollX > 1428) && (!bossSpawned)) {
            this.board.addEnemy(100, 15, 19, 5, (byte)2);
            this.board.setScrollRange(1356, 1600);
            clearTipPending();
            bossSpawned = true;
          }
          if (bossSpawned)
            this.board.setScrollRange(1356, 1500);
        }
        break;
      default:
        break;
      }
      if (((this.board.stage != 6) || (endingFlag < 7)) && (this.player.isDead()))
      {
        if (this.inventory.useItem((byte)15)) {
          frozen = true;
          this.player.stopAction();
          this.player.setAction((byte)39);
          this.player.hp = this.player.maxHp;
          this.player.mp = this.player.maxMp;
          showTip((byte)0, (byte)20, new StringBuffer("使用").append(this.inventory.itemNames[15]).toString());
        }
        else if (this.board.stage >= 7) {
          this.inventory.useItem((byte)9);
          this.player.stopAction();
          this.player.setAction((byte)0);
          if (this.player.hp < 1)
            this.player.hp = 1;
          if (this.board.stage == 7)
            changeState((byte)8, BASE_DEFENSE);
          else
            changeState((byte)1, BASE_DEFENSE);
        }
        else { changeState((byte)0, BASE_LUCK); }
      }
      return;
    }
  }

  private void spawnEnemy(int slotSize, byte posY) {
    byte slot = (byte)(this.board.mapWidth() / slotSize);
    if (enemies.size() <= slot) {
      int minX = 4 + slotSize / 16 * this.lastDifficulty;
      int maxX = slotSize / 16 * (this.lastDifficulty + 1) - 1;
      int spawnX = TextRenderer.randomRange(minX, maxX);
      this.board.addEnemy(spawnX, 15, posY, 1, (byte)1);
      if (slotSize / 16 * (this.lastDifficulty + 2) > this.board.mapWidth() / 16)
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
        else if ((flagBits[j] == 0) && (Config.tasks[j][0] <= player.level)) {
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
            if (activeSprite.typeId == Config.tasks[k][3]) {
              activeSprite.taskReady = true;
              break;
            }
          }
          else if (flagBits[k] == 1) {
            if (activeSprite.typeId == Config.tasks[k][1]) {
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
      if (activeSprite.typeId == Config.tasks[taskId][1]) {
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
    busy = true;
    difficulty2 = difficulty;
    cursorX2 = cursor;
    currentValue = KEY_NUM_9;
  }

  // puts the player back some frames after falling off the bottom of the screen
  private void updateDrop() {
    if (Board.respawnPending) {
      this.actionTimer = (byte)(this.actionTimer + 1);
      if (this.actionTimer > 8) {
        this.player.setPosX((short)(this.tileMap[(this.board.stage - 1)][1] * this.board.tileWidth()));
        this.player.setPosY((short)(this.tileMap[(this.board.stage - 1)][2] * this.board.tileHeight()));
        Board.respawnPending = false;
        this.player.hp -= 50;
        if (this.player.hp <= 0) {
        }
        this.player.respawn();
      }
    }
    else if ((this.player.posY >= screenHeight - 35) && (this.player.posX >= 0)) {
      this.player.playEffect(this.player.posX, this.player.posY, (byte)0, (byte)7);
      this.player.setPosX((short)-50);
      Board.respawnPending = true;
      this.actionTimer = 0;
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
      TextRenderer.drawWrapped(0, text, (short)(width - 10), (short)(x + 6), (short)(y + 6), (short)0, graphics, font);
    }
    else {
      // text too long for the box: scroll it upwards
      graphics.setClip(x + 4, y + 4, width - 8, height - 8);
      TextRenderer.drawWrapped(0, text, (short)(width - 10), (short)(x + 6), (short)(y + height - doCount - 4), (short)0, graphics, font);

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
