import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import app.sprite.SpriteSet;

public class GameScreen extends Canvas implements Runnable {
  static Graphics graphics;
  public static Font font;
  public static int screenWidth, screenHeight, charWidth, lineHeight;

  static final int STATE_ELSE = 17;

  static final int MENU_COLS = 20;

  public static final byte stateIntro = 0;

  public static final byte STATE_STATUS = 0x3c;
 
  public static final byte STATE_SAVE = 0x46;

  public static int tickCount = 0;

  public static byte activePanel = 0;


  public static Player player;
  public static Inventory inventory;
  static SpriteSet hudSprites;
  public static boolean busy2 = false;

  public static boolean busy = false;
  public static byte difficulty2 = 0;
  
  public static boolean exitRequested = false;
 
  private static boolean fadeDone;
  private static byte phase = 1;
 
  public static Board board;

  static byte mode;

  private Image[] frames;
  private byte charDelay;
  private boolean isAttacking;
  private byte dirKey;
  private boolean fadeDone2;
  private boolean hintShown;
  private boolean detailOpen;
  private boolean dirty;

  static byte dirtyFlags = 0;
  private byte attackStep;
  private boolean canExit = false; 
  private boolean helpOpen = false; 
  byte bgType;

  public static boolean[] flagTable = new boolean[10];
  public static byte chapter = 0;
  public static boolean dialogShown = false;
  private static boolean loaded = false;
  private boolean fogOn;
  private boolean keyHeld;
  private boolean bagOpen = false;
  private byte inventoryCursor; 
  private byte itemSubMax;
  private byte equipCursor;
  private boolean isInventoryOpen;
  private boolean isDialogOpen = false; 
  Image aboutIcon;
  Image bgImage;

  int bgX, bgY;

  private static boolean dialogDone = false;

  private byte detailChoice;
  private boolean flipX;

  Vector eventQueue;

  Vector effectList;

  public static int frameIndex = 0;
  static byte selection = 0;
  private byte attackFrame;
  private byte attackDelay;
  private static boolean stageCleared = false;
  private static boolean gameOver = false;
  public static boolean pauseRequested = false;
  byte cityId;
  private short idleTimer;
  private byte blinkFrame;

  public static Vector candidateIds = new Vector();

  public static boolean paintedFlag = false;
  private String[][] choiceTable;
  public static byte flagBits[] = new byte[Config.taskCount];
  private short[][] offsets;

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
        enterState((byte)30);
        return;
      } 
    } 
    graphics.setClip(textX, textY, textW, textH);
    
    // the story text scrolls up until it reaches its resting offset
    int scrollOffset = (bgX >= bgY) ? bgY : bgX;
    TextRenderer.drawWrapped(0xffffff, storyText[bgType], 
        (short)(textW - 4), (short)(textX + 2), 
        (short)(screenHeight - infoY - scrollOffset), (short)(charWidth * 2), 
        graphics, font);
    
    graphics.setClip(0, screenHeight - lineHeight - 1, screenWidth, lineHeight);
    graphics.setColor(0xffffff);
    graphics.drawString("\u63095\u952e\u8df3\u8fc7", screenWidth / 2, screenHeight - 1, 33);
  }

  public void handleKeyRepeat() {
    bgX += 2;
    if (isKeyHeld(keyLeft)) {
      bgX--;
    } else if (isKeyHeld(keyRight)) {
      bgX += 2;
    } else if ((isKeyPressed(keyFire)) | isKeyPressed(keySoftRight) | isKeyPressed(keySoftLeft)) {
      if (bgType == 0) {
        bgType = 1;
        bgX = 0;
      } else if (bgType == 1) {
        resetGame();
        enterState((byte)30);
      } 
    } 
  }

  public void paintGame() {
    board.paintBottom(graphics);
    drawBackground(graphics);

    if (chapter > -1 && 
      flagTable[chapter]) {
      drawMapIntro();
    }

    player.paint(graphics, 0);

    board.paintTop(graphics);

    drawMapLayers();
    drawSprites(graphics);
    drawPanel();
    drawLayer(graphics, (byte)0);

    if (flipX)
      showRepairPrompt(); 
    if (isDialogOpen) 
      drawShop(); 
    if (helpOpen) 
      drawRewardPanel(canExit); 
    if (bagOpen) 
      drawTaskMenu(); 
    if (dialogDone) 
      drawDialog(); 
    if (isAttacking) 
      paintTaskState(); 
    if (paintedFlag || exitRequested)
      paintTip(); 
    if (busy) {
      drawTextBox(choiceTable[board.stage][difficulty2]);
    }
    drawTipAnim(phase);
    drawFlash();
  }

  public void updateState() {
    if (busy) {
      updateText();
    } else if (exitRequested) {
      handleTipInput();
    } else if (isAttacking) {
      handleTaskKeys();
    } else if (dialogDone) {
      handleInput();
    } else if (bagOpen) {
      handleTaskMenuKeys();
    } else if (helpOpen) {
      handleRewardKeys(canExit);
    } else if (isDialogOpen) {
      handleShopInput();
    } else if (flipX) {
      repairItem();
    } else {
      updateGame();
    } 
    drawWorld();
    updateTimers();
    updateCursor();
    tryStart();
    updateStage();
    
    if (board.stage >= 7)
      for (int i = 0; i < candidateIds.size(); i++) {
        completeTask(Integer.parseInt((String)candidateIds.elementAt(i)));
      }  
  }

  private void drawBadge(int i, int j) {
    hudSprites.drawFrame(i + screenWidth + 12, j + screenHeight, 10, 0, 0, graphics);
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
    TextRenderer.fillGradient(5976617, 16777145, 728893, 0, 0, screenWidth, screenHeight, graphics);
    switch (charDelay) {
      
      // task list
      case 2: {
        TextRenderer.fillPanel(9854277, 16711352, 2, 50, screenWidth - 4, 120, graphics);
        
        TextRenderer.fillPanel(9854277, 16711352, 2, 180, screenWidth - 4, 140, graphics);
        hudSprites.drawFrame(screenWidth >> 1, screenHeight >> 1, 18, 0, 0, graphics);
        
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
          TextRenderer.drawWrapped(0, Config.taskTexts[i1][0].substring(3), word0, w1, (short)(w2 + i * j), 
              (short)0, graphics, font);
          
          if (flagBits[i1] == 2) {
            hudSprites.drawFrame(screenWidth >> 1, (screenHeight >> 1) + j * i, 21, 0, 0, 
                graphics);
          } else if (flagBits[i1] == 3) {
            hudSprites.drawFrame(screenWidth >> 1, (screenHeight >> 1) + j * i, 20, 0, 0, 
                graphics);
          } 
        } 
        
        for (int i = 0; i < effectList.size(); i++) {
          graphics.setClip(w1, w2, word0, 6 * j);
          int i1 = Integer.parseInt((String)effectList.elementAt(i));
          TextRenderer.drawWrapped(0, Config.taskTexts[i1][0].substring(3), word0, w1, (short)(w2 + 
                3 * j + i * j), (short)0, graphics, font);
          
          if (flagBits[i1] == 2) {
            hudSprites.drawFrame(screenWidth >> 1, (screenHeight >> 1) + 3 * j + j * i, 21, 
                0, 0, graphics);
          } else if (flagBits[i1] == 3) {
            hudSprites.drawFrame(screenWidth >> 1, 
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
              if ((Config.taskPrefix + Config.taskTexts[i1][1]).length() * charWidth <= (word5 / 2))
                word = screenWidth >> 2; 
              TextRenderer.drawWrapped(0, 
                  Config.taskPrefix + Config.taskTexts[i1][1], 
                  word5, word3, (short)(word4 + 25), (short)word, graphics, 
                  font);
              
              if (i1 == 5 || i1 == 25) {
                drawFireballCount(i1, word3, word4, word5, word);
              }
            } 
          } else if (dirKey - 3 < effectList.size()) {
            int i1 = Integer.parseInt((String)effectList.elementAt(dirKey - 3));
            
            int word = 0;
            if ((Config.taskPrefix + Config.taskTexts[i1][1]).length() * charWidth <= (word5 / 2))
              word = screenWidth >> 2; 
            TextRenderer.drawWrapped(0, Config.taskPrefix + Config.taskTexts[i1][1], 
                word5, word3, (short)(word4 + 25), (short)word, graphics, font);
            
            if (i1 == 6 || i1 == 7 || i1 == 8) {
              drawFireballCount(i1, word3, word4, word5, word);
            }
          } 
          hudSprites.drawFrame(screenWidth >> 1, (screenHeight >> 1) + j * dirKey, 19, 0, 0, 
              graphics);
          
          if (detailOpen) {
            hudSprites.drawFrame(screenWidth >> 1, (screenHeight >> 1) + j * dirKey, 22 + detailChoice, 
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
        hudSprites.drawFrame(screenWidth >> 1, screenHeight >> 1, 6, 0, 0, graphics);
        
        int i = 70;
        int j = 50;
        TextRenderer.drawNumber(i - 6, j - 1, 5, player.hp, 
            hudSprites, 14, true, graphics);
        TextRenderer.drawNumber(i + 10, j - 1, 5, player.maxHp, 
            hudSprites, 14, false, graphics);
        TextRenderer.drawNumber(i + 130, j + 7, 5, ((Hero)player).hpLimit, hudSprites, 
            14, true, graphics);
        TextRenderer.drawNumber(i + 130 + 15, j + 7, 5, player.maxMp, hudSprites, 
            14, false, graphics);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        drawBarLeft(i - 30, j + 8, cityId);
        drawLevelNumber(i + 77, j + 7);
        
        int l = 190;
        int j1 = 90;
        int l2 = 26;
        TextRenderer.drawNumber(l, j1, 5, player.attack, hudSprites, 14, 
            true, graphics);
        TextRenderer.drawNumber(l, j1 + l2, 5, player.defense, hudSprites, 14, 
            true, graphics);
        TextRenderer.drawNumber(l, j1 + 2 * l2, 5, player.agility, hudSprites, 
            14, true, graphics);
        
        l = 186;
        j1 = 168;
        l2 = 22;
        TextRenderer.drawNumber(l, j1, 5, ((Hero)player).power * 4 / 5, hudSprites, 
            25, true, graphics);
        TextRenderer.drawNumber(l + 15, j1, 5, ((Hero)player).power * 6 / 5, hudSprites, 
            25, false, graphics);
        TextRenderer.drawNumber(l, j1 + l2 - 1, 5, player.hitRate, hudSprites, 
            25, true, graphics);
        
        TextRenderer.drawNumber(l, j1 + 2 * l2, 5, player.dodgeRate, hudSprites, 25, 
            true, graphics);
        
        TextRenderer.drawNumber(l, j1 + 3 * l2 + 2, 5, player.critRate, 
            hudSprites, 25, true, graphics);
        drawHealthBar(52, 208);
        break;
      }
      
      // bag
      case 1: {
        hudSprites.drawFrame(screenWidth >> 1, screenHeight >> 1, 11, 0, 0, graphics);
        
        int k = 15;
        int k1 = 62;
        int i2 = 45;
        
        if (dirty) {
          hudSprites.drawFrame(k + dirtyFlags % attackStep * i2 - 1, k1 + 
              dirtyFlags / attackStep * i2 - 1 - equipCursor * 
              i2, 12, 0, 0, graphics);
          
          if (dirtyFlags < inventory.items.size()) {
        	  
        
            short word7 = 10;
            short word8 = (short)(screenHeight - 115);
            short word9 = (short)(screenWidth - 20);
            short word10 = 90;
            
            short word = 10;
            if ((inventory.descriptions[((Inventory.ItemSlot)inventory.items.elementAt(dirtyFlags)).type]).length() * charWidth <= (word9 / 2)) {
              word = (short)(screenWidth >> 2);
            }

            
            graphics.setClip(word7, word8, word9, word10);
            
            TextRenderer.drawWrapped(0, inventory.descriptions[
                    ((Inventory.ItemSlot)inventory.items.
                      elementAt(dirtyFlags)).
                    type], word9, word7, 
                (short)(word8 + 25), word, graphics, font);
            
            graphics.drawString(inventory.names[((Inventory.ItemSlot)inventory.items.
                        elementAt(dirtyFlags)).
                      type], screenWidth >> 1, word8, 17 | 0x10);
          } 
          
          if (isInventoryOpen) {
            byte byte0 = ((Inventory.ItemSlot)inventory.items.
                elementAt(dirtyFlags)).
              type;
            Inventory inventory = this.inventory; if (byte0 < 6) {
              
              hudSprites.drawFrame(screenWidth >> 1, screenHeight >> 1, 26, 0, 0, 
                  graphics);
              
              for (int l3 = 0; l3 < 3; l3++) {
                hudSprites.drawFrame(screenWidth >> 1, screenHeight >> 1, 71 + l3, 0, 0, 
                    graphics);
              }
              
              hudSprites.drawFrame(screenWidth >> 1, screenHeight >> 1, 74 + inventoryCursor, 
                  0, 0, graphics);
            } else {
              
              if ((byte0 == 9 || byte0 == 12 || byte0 == 13 || byte0 == 14 || byte0 == 16)) {
                
                hudSprites.drawFrame(screenWidth >> 1, screenHeight >> 1, 27, 0, 0, 
                    graphics);
                
                for (int l3 = 0; l3 < 2; l3++) {
                  hudSprites.drawFrame(screenWidth >> 1, (screenHeight >> 1) - 16, 
                      72 + l3, 0, 0, graphics);
                }
                
                hudSprites.drawFrame(screenWidth >> 1, (screenHeight >> 1) - 16, 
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
            hudSprites.drawFrame(k + i2 * (k2 % attackStep), k1 + i2 * (k2 / attackStep) - 
                equipCursor * i2, 15, 0, 0, graphics);
          }
        } 
        
        hudSprites.drawFrame(screenWidth - 14, 66 + equipCursor * 33, 14, 0, 0, graphics);
        break;
      }
    } 
    drawBadge(0, -6); TextRenderer.drawButton(screenWidth - 2 * charWidth - 4, screenHeight - lineHeight - 4, 
        2 * charWidth + 4, lineHeight + 4, 0, "\u8fd4\u56de", 
        graphics, font);
  }

  private void handleInput2() {
    if (dirty)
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
    if (isKeyPressed(keyLeft)) {
        if (inventoryCursor > 0)
          inventoryCursor--; 
      } else if (isKeyPressed(keyRight)) {
        if (inventoryCursor < itemSubMax)
          inventoryCursor++; 
      } else if (isKeyPressed(keyFire) || isKeyPressed(keySoftLeft)) {
        byte byte0 = ((Inventory.ItemSlot)inventory.items.
            elementAt(dirtyFlags)).
          type;
        Inventory inventory = this.inventory; if (byte0 < 6) {
          switch (inventoryCursor) {
            
            case 0:
              TextRenderer.markEquipped(dirtyFlags, ((Inventory.ItemSlot)inventory.items.
                    elementAt(dirtyFlags)).
                  type, ((Inventory.ItemSlot)inventory.items.
                    elementAt(dirtyFlags)).
                  count);
              if (player.lastDirection == -1) {
                player.lastDirection = ((Inventory.ItemSlot)inventory.items.
                  elementAt(dirtyFlags)).
                  type;
                player.nextDirection = ((Inventory.ItemSlot)inventory.items.
                  elementAt(dirtyFlags)).
                  count;
                inventory.removeAt(dirtyFlags);
              } else {
                // swap the equipped item back into the bag, or stack it if of the same type
                byte byte1 = player.lastDirection, byte2 = player.nextDirection;
                player.lastDirection = ((Inventory.ItemSlot)inventory.items.
                  elementAt(dirtyFlags)).
                  type;
                player.nextDirection = ((Inventory.ItemSlot)inventory.items.
                  elementAt(dirtyFlags)).
                  count;
                if (player.lastDirection == byte1) {
                  inventory.removeAt(dirtyFlags);
                  player.nextDirection = (byte)(player.nextDirection + byte2);
                } else {
                  inventory.removeAt(dirtyFlags);
                  inventory.addItem(byte1, byte2);
                } 
              } 
              if (dirtyFlags > 0) {
                dirtyFlags--;
              }
              if (!busy2)
                if (dialogShown) {
                  showTip((byte)1, (byte)16, null);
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
      } else if (isKeyPressed(keySoftRight)) {
        isInventoryOpen = false;
        inventoryCursor = 0;
      } 
  }

  public static final byte KEY_DOWN = KEY_CODES[1];
  public static final byte KEY_FIRE = KEY_CODES[4];
  public static final byte keySoftLeft = KEY_CODES[8];
  public static final byte keySoftRight = KEY_CODES[9];
  public static final byte KEY_NUM_9 = KEY_CODES[10];
  public static final byte KEY_3 = 51;
  public static final byte KEY_7 = 55;
  public static final byte KEY_8 = 56;
  public static final byte KEY_9 = 57;
  public static final byte keyLeft = KEY_CODES[11];
  public static final byte keyRight = KEY_CODES[12];
  public static final byte keyFire = KEY_CODES[15];
}
