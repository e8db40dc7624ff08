/*
 * Drives the player character of a 2D action game. It covers stats derived from level and skill
 * bonuses, a numeric action state machine stepped once per frame, hit checks in both directions
 * against the shared GameScreen.enemies list, and sprite, shadow, level-up and lightning drawing.
 * update runs updateState, then the shake, dialog and fall checks, while paint advances animation
 * frames and draws. setAction resets frameIndex, picks animId through updateAnimType and reads
 * frameTotal from roleSprite, so loadResources must run before any action change. Hits on enemies
 * feed exp and gold into checkLevelUp, and hits taken start a 1000 ms invincibility window
 * measured with System.currentTimeMillis.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.sprite.ResourceReader;
import app.sprite.SpriteSet;

public class Player extends Actor2 {
    boolean attacking;
    int targetX;
    int targetY;
    int targetWidth;
    int targetHeight;
    /**
     * Static, so this target flag is shared by every Player instance; findTarget sets it,
     * clearTarget clears it, and checkHitBox reads it for kind 2 in actions 72 and 73.
     */
    static boolean hasTarget = false;
    boolean levelUpShowing;
    SpriteSet levelUpEffect;
    int levelUpFrame;
    boolean shadowHidden;
    /**
     * Grows by 2 per painted frame while the action is 70 or 71. On reaching 80 drawTeeterBar
     * pushes the player off the edge, and any other action resets it to 0.
     */
    int teeterBarWidth = 0;
    final int gravityLimit = 80;
    boolean inSpecialMode = false;
    byte contactNpcIndex = 0;
    boolean jumping = false;
    public byte comboStage = 0;
    short safeX;
    short safeY;
    boolean safeFacingRight;
    boolean blinkVisible;
    /**
     * Length in milliseconds of the no-damage window opened by startInvincibility; checkHurt and
     * tryDamage compare time elapsed since invincibleSince against it before setting vulnerable
     * again.
     */
    int invincibleMillis = 1000;
    short comboCount = 0;
    /**
     * Frames left before updateCombo clears comboCount; countComboHit sets it back to 10 on every
     * landed hit.
     */
    int comboTimer = 0;
    int[][] skillRanges = { { 2, 6, 11, 16 }, { 6, 15, 24 }, { 5, 11, 16, 23 }, { 5, 11, 15 } };
    int pendingAction = 0;
    private byte skillPoints;
    private String playerName;
    private int skillSlot;
    public short attackPower;
    public short speedStat;
    public short critStat;
    public byte playerLevel = 1;
    private String roleName;
    public int moveSpeed = 500;
    private byte shieldLevel, weaponLevel;
    /**
     * False during invincibility; drawSprite blinks the sprite while it is false, and checkHurt
     * ignores enemy attacks.
     */
    boolean vulnerable = true;
    public long invincibleSince;
    static final short respawnDelay = 3000;
    private long lastHitTime;
    private boolean invulnerable;
    private byte hitEffectType;
    static Vector allSkills;
    private boolean screenShaking;
    public byte shakeFrames;
    private final byte minAttackCost = 5;
    private final byte minSkillCost = 5;
    public int energy;
    boolean dialogOpen;
    protected byte animCount, animIndex, animBase;
    private byte knockHeight, knockSpeed, knockTargetHeight;
    /**
     * Upward speed that resetKnockback hands to knockbackRise; with gravity -6 the player rises on
     * two calls (speed 12, then 6) before the rise turns.
     */
    private byte knockLaunchSpeed = 12;
    public boolean[] skillUnlocked = new boolean[10];
    public boolean allSkillsUnlocked = false;
    public boolean debugMode = false;
    /**
     * Instance field initializers, including the durability fields declared below, run before this
     * body, so maxDurability is already 300 here. In LOAD_NEW_GAME mode the level is raised to 30
     * before initStats, so every derived stat is computed at level 30. For tile (3, 5) with
     * 16-pixel tiles, posX is 56 (the tile's horizontal centre) and posY is 80 (the top of the
     * tile row).
     */
    public Player(short tileX, short tileY, byte tileWidth, byte tileHeight) {
        if (GameScreen.loadMode == GameScreen.LOAD_NEW_GAME) {
            playerLevel = 30;
            for (int i = 0; i < skillUnlocked.length; i++) {
                skillUnlocked[i] = true; 
            }
            allSkillsUnlocked = true;  
            debugMode = true;  

            gold = 3000;  
        }
        this.posX = (short) (tileX * tileWidth  + tileWidth / 2);
        this.posY = (short) (tileY * tileHeight );
        // Screen coordinates are world position minus the anchor; respawn later replaces the
        // anchor with the camera offset.
        this.screenX = (short) (this.posX - anchorX);
        this.screenY = (short) (this.posY - anchorY);
        this.width = 12;
        this.height = 12;
        this.kind = 0;
        this.initStats();
        weapon0Durability = maxDurability;
        weapon1Durability = maxDurability;
        weapon2Durability = maxDurability;
        levelUpShowing = false;
    }

    public short weapon0Durability = 300;

    public short weapon1Durability = 300;

    public short weapon2Durability = 300;

    public short maxDurability = 300;

    public short minDurability = 10;

    /**
     * Bonus type and percent per skill slot, indexed 3*kind+i; the calc methods read i from 1 to 3
     * and apply type 17 to attack, 18 to defense and 19 to armor.
     */
    public byte[] skillTypes = new byte[10];

    public byte[] skillValues = new byte[10];

    /**
     * One row per kind and slot (row 3*kind+slot for kinds 0 to 2). Column 0 multiplies damage in
     * attackEnemiesSkill, column 1 is the trailing-frame count used by pollSkillEnd (0 ends at
     * once, a negative value never sets the flag), and column 2 is the mana cost checked by
     * useSkill.
     */
    public short[][] skillTable = new short[][] { { 2, 4, 200, 80 }, { 2, 4, 200, 80 }, { 2, 4, 300, 80 },
            { 2, 3, 200, 80 }, { 2, 7, 100, 80 }, { 2, 4, 500, 80 }, { 2, 4, 200, 80 }, { 2, 4, 200, 80 },
            { 2, -1, 100, 80 } };

    public boolean canMove = true;

    public boolean canAct = true;

    /**
     * Counted down by updateHeldCombo; while it is above zero the held combo does not return to
     * idle at its checkpoint frames.
     */
    public int fireHoldTimer = 0;
    public byte quickItemType = -1;
    public byte quickItemCount = -1;    

    /**
     * Starts at five times the attribute, then each type 17 slot adds its percent of the running
     * total, so bonuses compound: level 10 gives 50, and two 20 percent slots give 60 and then 72.
     * Integer division truncates each step.
     */
    protected short calcAttackPower(int attributeValue) {
        short power = (short) (attributeValue * 5);
        for (int i = 1; i < 4; i++) {
            if (skillTypes[3 * kind + i] == 17) {
                power += (short) (power * skillValues[3 * kind + i] / 100);
            }
        }
        return power;
    }

    /**
     * Uses the same compounding as calcAttackPower but without the factor of five and with type 18
     * slots: at level 10, one 10 percent slot turns 10 into 11.
     */
    protected short calcDefensePower(int attributeValue) {
        short defense = (short) attributeValue;
        for (int i = 1; i < 4; i++) {
            if (skillTypes[3 * kind + i] == 18) {
                defense += (short) (defense * skillValues[3 * kind + i] / 100);
            }
        }
        return defense;
    }

    /**
     * Callers pass attackStat rather than the level, so a level 1 player with attack 5 gets damage
     * 20.
     */
    protected short calcBaseDamage(int level) {
        return (short) (level * 2 +10);

    }

    /**
     * Starts at 2*level+1 and compounds the percents of type 19 slots: level 1 gives 3, level 10
     * gives 21, and a 50 percent slot lifts 21 to 31.
     */
    protected short calcArmor(int level) {
        short speed = (short) (level * 2 + 1);
        for (int i = 1; i < 4; i++) {
            if (skillTypes[3 * kind + i] == 19) {
                speed += (short) (speed * skillValues[3 * kind + i] / 100);
            }
        }
        return speed;
    }

    /**
     * Callers pass defense first and attack second, so level 1 with defense 1 and attack 5 yields
     * 10 + 75 = 85 before maxHpBase or maxManaBase is added.
     */
    protected short calcPoolBase(int level, int level2) {
        return (short) (level * 10 + level2 * 15);
    }

    /**
     * Starts at 70 at level 1, gains one point per level, and is capped at 100 from level 31 on.
     */
    protected short calcHitRate(int level) {
        short cost = (short) (70 + level - 1);
        if (cost >= 100) {
            return 100;
        }
        return cost;
    }

    /**
     * 10 at level 1 plus 2 per level, capped at 100 once the level reaches 46.
     */
    protected short calcGuardLevel(int level) {
        short guard = (short) (10 + 2 * (level - 1));
        if (guard >= 100) {
            return 100;
        }
        return guard;
    }

    /**
     * Integer division makes it rise one point every two levels: levels 1 and 2 give 2, level 3
     * gives 3 and level 10 gives 6.
     */
    protected short calcDodgeRate(int level) {
        short result = (short) (2 + (level - 1) / 2);
        if (result >= 100) {
            return 100;
        }
        return result;
    }

    /**
     * Uses the same derivation as initStats and checkLevelUp but leaves hp, mana, exp and the rate
     * stats as they are. Attack must be computed before damage and the pools, because they read
     * it.
     */
    public void recalcStats() {
        this.attackStat = this.calcAttackPower(this.playerLevel);
        this.defenseStat = this.calcDefensePower(this.playerLevel);
        this.damage = this.calcBaseDamage(attackStat);
        this.armor = this.calcArmor(this.playerLevel);
        this.maxLife = (short) (this.calcPoolBase(this.defenseStat, this.attackStat) + maxHpBase);
        this.maxMana = (short) (this.calcPoolBase(defenseStat, attackStat) + maxManaBase);
    }

    /**
     * Sets the derived stats as recalcStats does, then refills hp and mana and clears exp. It also
     * sets the rates from the level, step size 4 and gravity -6 for falls and knockback, and
     * facing right. It does not call setAction, so frameTotal is not touched here.
     */
    public void initStats() {
        this.attackStat = this.calcAttackPower(this.playerLevel);
        this.defenseStat = this.calcDefensePower(this.playerLevel);
        this.damage = this.calcBaseDamage(attackStat);
        this.armor = this.calcArmor(this.playerLevel);
        this.maxLife = (short) (this.calcPoolBase(this.defenseStat, this.attackStat) + maxHpBase);
        this.maxMana = (short) (this.calcPoolBase(defenseStat, attackStat) + maxManaBase);
        this.hp = this.maxLife;
        this.mana = this.maxMana;
        this.exp = 0;
        this.expNeeded = this.calcNextLevelExp(this.playerLevel);
        this.stepSize = 4;
        this.hitRate = this.calcHitRate(this.playerLevel);
        this.blockRate = this.calcGuardLevel(this.playerLevel);
        this.dodgeRate = this.calcDodgeRate(this.playerLevel);
        this.hitDelay = 8;
        this.gravity = -6;
        this.idleTime = 22;
        this.knockSpeed = this.knockLaunchSpeed;
        this.resetAttackTimer();
        this.setFacing(true);
        this.edgeState = -1;
    }

    /**
     * Zeros stats, position and durabilities, and drops the role and lightning sprites. hp and
     * mana are assigned after maxLife and maxMana are zeroed, so both end at 0. loadResources
     * rebuilds a sprite only when it is null, so it must run again before paint or setAction;
     * levelUpEffect is kept.
     */
    public void reset() {
        this.playerLevel = 0;
        this.posX     = 0;
        this.posY     = 0;
        this.screenX  = 0;
        this.screenY  = 0;
        this.width    = 0;
        this.height   = 0;
        this.attackStat   = 0;
        this.defenseStat  = 0;
        this.damage       = 0;
        this.armor     = 0;
        this.maxLife      = 0;
        this.maxMana      = 0;
        this.hp           = this.maxLife;
        this.mana         = this.maxMana;
        this.kind         = 0;
        this.exp          = 0;
        this.expNeeded    = 0;
        this.gold         = 0;
        this.hitRate     = 0;
        this.blockRate    = 0;
        this.dodgeRate  = 0;
        this.weapon0Durability  = 0;
        this.weapon1Durability = 0;
        this.weapon2Durability   = 0;
        this.levelUpShowing = false;
        this.roleSprite     = null;
        this.levinSprite    = null;
        this.edgeState      = 0;      
    }

    /**
     * Each sprite is built only while its field is null, so repeated calls keep loaded sprites.
     * levelUpEffect is read at offset 7, image 13, from the resource opened for /role; /levin is
     * opened afterwards, and the reader is closed once at the end.
     */
    public void loadResources(ResourceReader resLoader) {
        if (roleSprite == null) {
            resLoader.openResource("/role");
            roleSprite = new SpriteSet(resLoader, 0);
            roleSprite.setImage(resLoader.readImage(6));
        }
        if (levelUpEffect == null) {
            levelUpEffect = new SpriteSet(resLoader, 7);
            levelUpEffect.setImage(resLoader.readImage(13));
        }
        if (levinSprite == null) {
            resLoader.openResource("/levin");
            levinSprite = new SpriteSet(resLoader, 0);
            levinSprite.setImage(resLoader.readImage(6));
        }
        resLoader.close();
    }

    public void onPause() {
    }

    /**
     * Reads two rectangles from the current sprite frame, already transformed for facing. Quad 1
     * becomes the body box that enemies test against, and quad 2 becomes the attack box used by
     * checkHitBox. frameIndex then advances and wraps to 0, except in STATE_PAUSE_MENU, where it
     * only wraps when out of range, so the boxes stay on one frame while paused.
     */
    private void updateFrame(int animId) {
        int frameIdx = roleSprite.getCommandIndex(this.animId, frameIndex);
        int[] coords = new int[4];
        roleSprite.readQuadTransformed(coords, frameIdx, 1, transform);
        boxX1 = coords[0];
        boxY1 = coords[1];
        boxX2 = coords[2];
        boxY2 = coords[3];

        boxWidth = boxX2 - boxX1;
        boxHeight = boxY2 - boxY1;

        // The attack quad is looked up with the animId parameter while the body quad uses the
        // field; paint passes this.animId, so both come from the same frame.
        roleSprite.readQuadTransformed(coords, roleSprite.getCommandIndex(animId, frameIndex), 2, transform);
        attackX1 = coords[0];
        attackY1 = coords[1];
        attackX2 = coords[2];
        attackY2 = coords[3];

        attackWidth = attackX2 - attackX1;
        attackHeight = attackY2 - attackY1;

        if (GameScreen.currentState == GameScreen.STATE_PAUSE_MENU) {
            if (frameIndex >= roleSprite.frameIndices[this.animId].length) {
                frameIndex = 0;
            }
        } else {
            if (++frameIndex >= roleSprite.frameIndices[this.animId].length) {
                frameIndex = 0;

            }
        }
        coords = null;
    }

    /**
     * Raises at most one level per call: with expNeeded 100 and exp 250 the level rises once, exp
     * drops to 150 and the new expNeeded applies, so any further level waits for a later call.
     * Defense and attack are recomputed first because damage and both pools depend on them, and hp
     * and mana are refilled.
     */
    public void checkLevelUp() {
        if (exp >= expNeeded) {
            playerLevel++;
            this.defenseStat = this.calcDefensePower(this.playerLevel);
            this.attackStat = this.calcAttackPower(this.playerLevel);
            exp = exp - expNeeded;
            expNeeded = calcNextLevelExp(playerLevel);
            this.damage = this.calcBaseDamage(attackStat);
            this.armor = this.calcArmor(this.playerLevel);
            this.maxLife = (short) (this.calcPoolBase(this.defenseStat, this.attackStat) + maxHpBase);
            this.maxMana = (short) (this.calcPoolBase(defenseStat, attackStat) + maxManaBase);
            this.hp = this.maxLife;
            this.mana = this.maxMana;
            this.hitRate = this.calcHitRate(this.playerLevel);
            this.blockRate = this.calcGuardLevel(this.playerLevel);
            this.dodgeRate = this.calcDodgeRate(this.playerLevel);
            // Starts the overlay drawn by paint, which clears this flag after the last frame of
            // levelUpEffect.
            this.levelUpShowing = true;
        }
    }

    /**
     * Subtracts from mana and clamps at 0, so a cost larger than the remaining mana just empties
     * it.
     */
    public void reduceCooldown(int cooldownAmount) {
        mana -= cooldownAmount;
        if (mana < 0) {
            mana = 0;
        }
    }

    public void resetAttackTimer() {
        this.animDelay = idleTime;
    }

    /**
     * Chooses how the animation advances. Actions 72 to 75 always use updateFrame, so the body and
     * attack boxes follow the sprite. Actions 22 to 37, 76 and 77 use updateFrame only for kinds
     * other than 0, and every other action uses tickAnim. Drawing then goes through drawSprite,
     * followed by the level-up overlay and the fire markers.
     */
    public void paint(Graphics g, int param) {
        switch (this.action) {
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 76:
            case 77:
                if (this.kind == 0) {
                    this.tickAnim();
                } else {
                    this.updateFrame(this.animId);
                }
                this.drawSprite(g);
                break;
            case 0:
            case 1:
            case 6:
            case 7:
            case 62:
            case 63:
                this.tickAnim();
                this.drawSprite(g);
                break;
            case 72:
            case 73:
            case 74:
            case 75:
                this.updateFrame(this.animId);
                this.drawSprite(g);
                break;
            default:
                this.tickAnim();
                this.drawSprite(g);
                break;
        }
        // The clip limits the level-up label and effect to a 50 by 50 area starting 30 pixels
        // above the body box. levelUpFrame advances once per paint, and it and the flag reset
        // after the effect's last frame.
        if (this.levelUpShowing) {
            g.setClip(this.screenX - this.boxWidth / 2, this.screenY - this.boxHeight - 30, 50, 50);
            TextRenderer.drawWrappedText(16251781, "升级", (short) 100, (short) (this.screenX - this.boxWidth / 2), (short) (this.screenY - this.boxHeight - 30), (short) 0, g, GameScreen.font);
            this.levelUpEffect.paintFrame(this.screenX, this.screenY + 12, 0, this.levelUpFrame, 0, g);
            if (++this.levelUpFrame >= this.levelUpEffect.frameIndices[0].length) {
                this.levelUpFrame = 0;
                this.levelUpShowing = false;
            }
        }

        // The fire markers are drawn at the top of the body box whenever their flags are set.
        if (this.fireA) {
            GameScreen.drawFireA(this.screenX, this.screenY - this.boxHeight);
        }

        if (this.fireB) {
            GameScreen.drawFireB(this.screenX, this.screenY - this.boxHeight);
        }

    }

    /**
     * Picks a target for kind 2 skills, stores its position and scaled size, and returns true as
     * soon as one enemy qualifies. The divisors come from the caller: findTarget(60, 2, 1, 2) on a
     * 30 by 40 box gives targetWidth 15 and targetHeight 20, while boxRatio 500 gives width 0 for
     * any box narrower than 500.
     */
    private boolean findTarget(int range, int boxRatio, int targetRatio, int extraRatio) {
        Enumeration enemyEnum = GameScreen.enemies.elements();
        while (enemyEnum.hasMoreElements()) {
            // An enemy qualifies when its kind is 0, 2 or 10 to 29, it is alive, its action is not
            // 42, and its screen X lies strictly ahead in the facing direction and less than range
            // pixels away; for range 40 facing right, the gap must be 1 to 39.
            Enemy enemy = (Enemy) enemyEnum.nextElement();
            // skip enemies that cannot be targeted or are not within range in the facing direction
            if (enemy.kind < 10 && enemy.kind != 0 && enemy.kind != 2 || enemy.kind >= 30 || !enemy.isAlive()
                    || (enemy.action == 42) || (!this.facingRight || enemy.screenX - this.screenX >= range || enemy.screenX - this.screenX <= 0) && (this.facingRight || this.screenX - enemy.screenX >= range || this.screenX - enemy.screenX <= 0)) {
                continue;
            }
            // The first pass stores the qualifying enemy's screen position. The rest of the loop
            // walks the whole list, comparing each entry's world X with the previous entry's.
            // Where an entry lies ahead and no farther than the previous one, its world position
            // minus the camera overwrites the target.
            for (int j = 0; j < GameScreen.enemies.size(); ++j) {
                if (j == 0) {
                    this.targetX = enemy.screenX;
                    this.targetY = enemy.screenY;
                    if (enemy.boxWidth != 0) {
                        this.targetWidth = enemy.boxWidth / boxRatio;
                    }
                    if (enemy.boxHeight != 0) {
                        this.targetHeight = enemy.boxHeight * targetRatio / extraRatio;
                    }
                    continue;
                }
                if ((this.posX <= ((Enemy) GameScreen.enemies.elementAt(j)).posX && ((Enemy) GameScreen.enemies.elementAt(j)).posX - this.posX <= ((Enemy) GameScreen.enemies.elementAt(j - 1)).posX - this.posX && this.facingRight) || (this.posX >= ((Enemy) GameScreen.enemies.elementAt(j)).posX && ((Enemy) GameScreen.enemies.elementAt(j)).posX - this.posX >= ((Enemy) GameScreen.enemies.elementAt(j - 1)).posX - this.posX && !this.facingRight)) {
                    this.targetX = ((Enemy) GameScreen.enemies.elementAt(j)).posX - GameScreen.board.cameraX;
                    this.targetY = ((Enemy) GameScreen.enemies.elementAt(j)).posY - GameScreen.board.cameraY;
                    if (((Enemy) GameScreen.enemies.elementAt(j)).boxWidth != 0) {
                        this.targetWidth = ((Enemy) GameScreen.enemies.elementAt(j)).boxWidth / boxRatio;
                    }
                    if (((Enemy) GameScreen.enemies.elementAt(j)).boxHeight != 0) {
                        this.targetHeight = ((Enemy) GameScreen.enemies.elementAt(j)).boxHeight * targetRatio / extraRatio;
                    }
                }
            }
            // Writes the static flag, so the target stays visible to every Player instance until
            // clearTarget runs.
            this.hasTarget = true;
            return true;
        }
        enemyEnum = null;
        return false;
    }

    /**
     * Runs when a skill action ends, so checkHitBox stops aiming kind 2 attacks at the old target.
     */
    private void clearTarget() {

        this.hasTarget = false;
        this.targetX = 0;
        this.targetY = 0;
        this.targetWidth = 0;
        this.targetHeight = 0;
    }

    /**
     * While invulnerable, the visibility toggles on each call, which makes the sprite blink; a
     * dead player (hp 0) is always drawn. Drawing order is the shadow ellipse at groundY, the
     * sprite, the lightning, then the edge bar for actions 70 and 71, with the board shake offset
     * added to every position.
     */
    private void drawSprite(Graphics graphics) {
        if (!this.vulnerable) {
            this.blinkVisible = !this.blinkVisible;
        } else {
            this.blinkVisible = true;
        }

        if (this.blinkVisible || this.hp <= 0) {
            this.updateFooting();
            if (!this.shadowHidden) {
                graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
                graphics.setColor(0);
                graphics.fillArc(this.screenX + Board.shakeX - 20, this.groundY + Board.shakeY - 5, 40, 10, 0, 360);
            }
            this.roleSprite.paintFrame(this.screenX + Board.shakeX, this.screenY + Board.shakeY, this.animId, this.frameIndex, this.transform, graphics);
            this.drawLightning(graphics);
            if (this.action == 71 || this.action == 70) {
                this.drawTeeterBar(graphics);
            } else {
                this.resetTeeterBar();
            }
        }
    }

    private void resetTeeterBar() {
        this.teeterBarWidth = 0;
    }

    /**
     * Outside the pause menu the bar grows 2 pixels per frame and fills its 80-pixel width after
     * 40 frames. The player is then pushed 16 pixels forward and 8 down and switched to action 11
     * or 10 by facing. edgeState is set to -1 so the edge check starts over, and the icon above
     * the bar cycles through four frames.
     */
    private void drawTeeterBar(Graphics graphics) {
        if (GameScreen.currentState != GameScreen.STATE_PAUSE_MENU) {
            if (this.teeterBarWidth < 80) {
                this.teeterBarWidth += 2;
            } else {
                if (this.facingRight) {
                    this.posX += 16;
                    this.posY += 8;
                    this.setAction((byte) 11);
                } else {
                    this.posX -= 16;
                    this.posY += 8;
                    this.setAction((byte) 10);
                }
                this.edgeState = -1;
                this.teeterBarWidth = 0;
            }
        }
        int barOffset = 38;
        int barWidth = 80;
        int barHeight = 10;
        // Two gradient rectangles share one position: the full 80-pixel background first, then the
        // filled part teeterBarWidth wide.
        GameScreen.iconSprites.paintFrame(this.screenX + Board.shakeX, this.screenY + Board.shakeY - this.boxHeight - barOffset - 5, 8, GameScreen.frameCounter % 4, 0, graphics);
        TextRenderer.fillGradientRect(4718720, 4718720, 16711680, this.screenX + Board.shakeX - barWidth / 2, this.screenY + Board.shakeY - this.boxHeight - barOffset, barWidth, barHeight, graphics);
        TextRenderer.fillGradientRect(4718720, 4718720, 255, this.screenX + Board.shakeX - barWidth / 2, this.screenY + Board.shakeY - this.boxHeight - barOffset, this.teeterBarWidth, barHeight, graphics);
    }

    public void paintRole(Graphics graphics) {
        this.roleSprite.paintFrame(this.screenX + Board.shakeX, this.screenY + Board.shakeY, this.animId, this.frameIndex, this.transform, graphics);
    }

    /**
     * Runs only in special mode. pollSkillEnd reports the end of the current action one call late,
     * and this frame is still drawn before the mode stops. The lightning frame follows the global
     * frame counter: with 8 frames, frames 2, 4 and 6 also fill the whole screen with a solid
     * colour.
     */
    public void drawLightning(Graphics graphics) {
        if (!this.inSpecialMode) {
            return;
        }
        if (this.pollSkillEnd()) {
            this.inSpecialMode = false;
        }
        int frameCount = this.levinSprite.frameIndices[0].length;
        int currentFrame = GameScreen.frameCounter % frameCount;
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        if (currentFrame > 1 && currentFrame < frameCount - 1 && currentFrame % 2 == 0) {
            graphics.setColor(14279660);
            graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        } else if (currentFrame % 2 == 1) {
        }
        this.levinSprite.paintFrame(this.screenX + Board.shakeX, this.screenY + Board.shakeY, 0, currentFrame, this.transform, graphics);
    }

    /**
     * shakeFrames must climb past 5, so six updates after setScreenShaking(true) the shake stops
     * and the counter resets.
     */
    private void updateShake() {
        if (this.screenShaking && ++this.shakeFrames > 5) {
            this.screenShaking = false;
            this.shakeFrames = 0;
        }
    }

    /**
     * checkHurt may already have set a hurt action when it applies the enemy hit; this overrides
     * it with 12, which updateState turns into the knockback rise 44 or 45 on the next frame.
     */
    private void checkAirHitLeft() {
        if (this.checkHurt()) {
            this.setAction((byte) 12);
        }
    }

    private void checkAirHitRight() {
        if (this.checkHurt()) {
            this.setAction((byte) 13);
        }
    }

    /**
     * Runs only on map 7. Enemies of kinds 31 to 37 map to nearbyNpc 0 to 6. The first one
     * touching the player is remembered by list index and, if not yet flagged, gets its in-range
     * flag and a label position: 60 below it for kind 31, above its box for the others. An
     * nearbyNpc other than 0 also sets elapsed to 35, and the loop then stops.
     */
    private void updateNpcContact() {
        if (GameScreen.board.mapId != 7) {
            return;
        }
        Enumeration enemyEnum = GameScreen.enemies.elements();
        while (enemyEnum.hasMoreElements()) {
            Enemy enemy = (Enemy) enemyEnum.nextElement();
            if (!(enemy instanceof Actor)) {
                continue;
            }
            Actor2 actor2 = enemy;
            int pickupIndex = -1;
            if (actor2.touchesPlayer(this) && (actor2.kind == 31 || actor2.kind == 32 || actor2.kind == 33 || actor2.kind == 34 || actor2.kind == 35 || actor2.kind == 36 || actor2.kind == 37)) {
                this.contactNpcIndex = (byte) GameScreen.enemies.indexOf(actor2);
                GameScreen.nearbyNpc = (byte) (actor2.kind - 31);
                if (!GameScreen.npcInRange[GameScreen.nearbyNpc]) {
                    if (GameScreen.nearbyNpc != 0) {
                        GameScreen.elapsed = 35;
                    }
                    GameScreen.npcInRange[GameScreen.nearbyNpc] = true;
                    GameScreen.npcLabelX = actor2.posX;
                    if (actor2.kind == 31) {
                        GameScreen.npcLabelY = actor2.posY + 60;
                    } else {
                        GameScreen.npcLabelY = actor2.posY - actor2.boxHeight;
                    }
                }
                break;
            }
            // For entries not touching the player, the remembered NPC is released only when this
            // entry is that same NPC (same kind offset and same list index) and its flag is set;
            // the flag, elapsed, nearbyNpc and the label frame are then reset.
            byte enemyIndex = (byte) GameScreen.enemies.indexOf(actor2);
            if (GameScreen.nearbyNpc != (byte) (actor2.kind - 31) || pickupIndex != -1 || this.contactNpcIndex != enemyIndex || GameScreen.nearbyNpc == -1 || !GameScreen.npcInRange[GameScreen.nearbyNpc]) {
                continue;
            }
            GameScreen.npcInRange[GameScreen.nearbyNpc] = false;
            GameScreen.elapsed = 0;
            GameScreen.nearbyNpc = -1;
            GameScreen.npcLabelFrame = 0;
        }
    }

    /**
     * Moves by velocityX times moveScale only when walking and the action is in the isAttackAction
     * set, then recomputes screenX from the camera.
     */
    private void applyWalkStep() {
        if (this.walking && this.isAttackAction()) {
            this.posX = (short) (this.posX + this.velocityX * this.moveScale);
            this.screenX = (short) (this.posX - GameScreen.board.cameraX);
        }
    }

    /**
     * Called once per frame by update, it runs NPC contact, gravity, safe-spot recording, the walk
     * step and the combo timer before the action switch. The first time a jump action 8, 9, 14 or
     * 15 appears before jumpPrepDone, it is saved, replaced by the lead-in 6 or 7, and the frame
     * ends. Cases 6 and 7 restore it after the last lead-in frame.
     */
    public void updateState(Graphics graphics) {
        this.updateNpcContact();
        this.applyGravity(false);
        this.saveSafeSpot();
        this.applyWalkStep();
        this.updateCombo();
        if (!this.jumpPrepDone && (this.action == 14 || this.action == 15 || this.action == 8 || this.action == 9)) {
            this.savedAction = this.action;
            if (this.action == 14 || this.action == 8) {
                this.setAction((byte) 6);
            } else if (this.action == 15 || this.action == 9) {
                this.setAction((byte) 7);
            }
            return;
        }
        switch (this.action) {
            // Once the animation finishes, the player dies (78, or 69 in case 5) when hp is 0;
            // otherwise it moves on to 40 or 41, which later grants invincibility and idles.
            case 4: {
                if (!this.isAnimDone()) break;
                if (this.hp <= 0) {
                    this.setAction((byte) 78);
                    break;
                }
                this.setAction((byte) 40);
                break;
            }
            case 5: {
                if (!this.isAnimDone()) break;
                if (this.hp <= 0) {
                    this.setAction((byte) 69);
                    break;
                }
                this.setAction((byte) 41);
                break;
            }
            case 20:
            case 21: {
                // Zeroes the pending action, the board shake offsets and the dialog flag; the same
                // block repeats in the other cases that can start while an action is pending.
                if (this.pendingAction != 0) {
                    Board.shakeX = 0;
                    Board.shakeY = 0;
                    this.dialogOpen = false;
                    this.pendingAction = 0;
                }
                if (!this.isAnimDone()) break;
                this.standIdle();
                this.startInvincibility();
                break;
            }
            case 62: 
            case 63: {
                if (this.pendingAction != 0) {
                    Board.shakeX = 0;
                    Board.shakeY = 0;
                    this.dialogOpen = false;
                    this.pendingAction = 0;
                }
                this.checkHurt();
                // Drops 8 pixels and switches to the falling action only when probeGround returns
                // 0 and onGround is false.
                if (this.probeGround() != 0 || this.onGround()) break;
                this.posY += 8;
                if (this.facingRight) {
                    this.setAction((byte) 11);
                } else {
                    this.setAction((byte) 10);
                }
                break;
            }
            // Knockback runs in three stages: 44 or 45 rises with knockbackRise, 38 or 39 falls
            // with knockbackFall, and 4 or 5 plays out before death or 40/41. Horizontal drift
            // runs in the first two stages.
            case 44: {
                if (this.pendingAction != 0) {
                    Board.shakeX = 0;
                    Board.shakeY = 0;
                    this.dialogOpen = false;
                    this.pendingAction = 0;
                }
                this.driftRight();
                if (!this.knockbackRise()) break;
                this.setAction((byte) 38);
                break;
            }
            case 45: {
                if (this.pendingAction != 0) {
                    Board.shakeX = 0;
                    Board.shakeY = 0;
                    this.dialogOpen = false;
                    this.pendingAction = 0;
                }
                this.driftLeft();
                if (!this.knockbackRise()) break;
                this.setAction((byte) 39);
                break;
            }
            case 38: {
                this.driftRight();
                if (!this.knockbackFall()) break;
                this.setAction((byte) 4);
                break;
            }
            case 39: {
                this.driftLeft();
                if (!this.knockbackFall()) break;
                this.setAction((byte) 5);
                break;
            }
            case 40: {
                if (!this.isAnimDone()) break;
                this.startInvincibility();
                this.setAction((byte) 1);
                break;
            }
            case 41: {
                if (!this.isAnimDone()) break;
                this.startInvincibility();
                this.setAction((byte) 0);
                break;
            }
            // Rising jumps switch to their falling action when riseJump returns true, and every
            // air action checks for hits through checkAirHitLeft or checkAirHitRight.
            case 8: {
                if (this.pendingAction != 0) {
                    Board.shakeX = 0;
                    Board.shakeY = 0;
                    this.dialogOpen = false;
                    this.pendingAction = 0;
                }
                if (this.riseJump()) {
                    this.setAction((byte) 10);
                }
                this.checkAirHitLeft();
                break;
            }
            case 9: {
                if (this.pendingAction != 0) {
                    Board.shakeX = 0;
                    Board.shakeY = 0;
                    this.dialogOpen = false;
                    this.pendingAction = 0;
                }
                if (this.riseJump()) {
                    this.setAction((byte) 11);
                }
                this.checkAirHitRight();
                break;
            }
            case 10: {
                if (this.fall()) {
                    this.setAction((byte) 1);
                }
                this.checkAirHitLeft();
                break;
            }
            case 11: {
                if (this.fall()) {
                    this.setAction((byte) 0);
                }
                this.checkAirHitRight();
                break;
            }
            case 14: {
                if (this.pendingAction != 0) {
                    Board.shakeX = 0;
                    Board.shakeY = 0;
                    this.dialogOpen = false;
                    this.pendingAction = 0;
                }
                this.driftLeft();
                if (this.riseJump()) {
                    this.setAction((byte) 16);
                }
                this.checkAirHitLeft();
                break;
            }
            case 15: {
                if (this.pendingAction != 0) {
                    Board.shakeX = 0;
                    Board.shakeY = 0;
                    this.dialogOpen = false;
                    this.pendingAction = 0;
                }
                this.driftRight();
                if (this.riseJump()) {
                    this.setAction((byte) 17);
                }
                this.checkAirHitRight();
                break;
            }
            case 16:
            case 54: {
                this.driftLeft();
                if (this.fall()) {
                    this.setAction((byte) 1);
                }
                this.checkAirHitLeft();
                break;
            }
            case 17:
            case 55: {
                this.driftRight();
                if (this.fall()) {
                    this.setAction((byte) 0);
                }
                this.checkAirHitRight();
                break;
            }
            case 50: {
                if (this.riseJump()) {
                    this.setAction((byte) 56);
                }
                this.checkAirHitLeft();
                break;
            }
            case 51: {
                if (this.riseJump()) {
                    this.setAction((byte) 57);
                }
                this.checkAirHitRight();
                break;
            }
            case 52: {
                this.driftLeft();
                if (this.riseJump()) {
                    this.setAction((byte) 54);
                }
                this.checkAirHitLeft();
                break;
            }
            case 53: {
                this.driftRight();
                if (this.riseJump()) {
                    this.setAction((byte) 55);
                }
                this.checkAirHitRight();
                break;
            }
            case 56: {
                if (this.fall()) {
                    this.setAction((byte) 1);
                }
                this.checkAirHitLeft();
                break;
            }
            case 57: {
                if (this.fall()) {
                    this.setAction((byte) 0);
                }
                this.checkAirHitRight();
                break;
            }
            // Actions 12 and 13 reset the knockback height and speed and then start the rise: 45
            // when facing right, 44 otherwise.
            case 12: 
            case 13: {
                this.resetKnockback();
                if (this.facingRight) {
                    this.setAction((byte) 45);
                    break;
                }
                this.setAction((byte) 44);
                break;
            }
            // With edgeState 6, every fifth idle tick while facing right starts action 71;
            // otherwise missing ground turns idle into a fall.
            case 0: {
                if (this.edgeState == 6) {
                    if (++this.idleTicks % 5 == 0 && this.facingRight) {
                        this.setAction((byte) 71);
                    }
                } else if (this.probeGround() == 0 && !this.onGround()) {
                    this.setAction((byte) 11);
                }
                this.checkHurt();
                break;
            }
            case 1: {
                if (this.edgeState == 5) {
                    if (++this.idleTicks % 5 == 0 && !this.facingRight) {
                        this.setAction((byte) 70);
                    }
                } else if (this.probeGround() == 0 && !this.onGround()) {
                    this.setAction((byte) 10);
                }
                this.checkHurt();
                break;
            }
            // probeGround can run twice in one frame here; a return of 3 in case 2, or 2 in case
            // 3, triggers a step climb instead of a fall.
            case 2: {
                if (this.pendingAction != 0) {
                    Board.shakeX = 0;
                    Board.shakeY = 0;
                    this.dialogOpen = false;
                    this.pendingAction = 0;
                }
                if (this.probeGround() == 3) {
                    this.climbStepLeft();
                } else if (this.probeGround() == 0 && !this.onGround()) {
                    this.posY += 8;
                    this.setAction((byte) 10);
                }
                this.checkHurt();
                break;
            }
            case 3: {
                if (this.pendingAction != 0) {
                    Board.shakeX = 0;
                    Board.shakeY = 0;
                    this.dialogOpen = false;
                    this.pendingAction = 0;
                }
                if (this.probeGround() == 2) {
                    this.climbStepRight();
                } else if (this.probeGround() == 0 && !this.onGround()) {
                    this.posY = (short) (this.posY + 8);
                    this.setAction((byte) 11);
                }
                this.checkHurt();
                break;
            }
            // The lead-in plays to its last frame, then jumpPrepDone lets the saved jump action
            // run without another lead-in.
            case 6:
            case 7: {
                if (this.frameIndex < this.frameTotal - 1) break;
                this.jumpPrepDone = true;
                this.setAction(this.savedAction);
                break;
            }
            // Air attacks hit enemies every frame. If riseJump reports the rise over, the action
            // becomes 24, and if the animation has also finished it goes straight to 56. If the
            // animation ends while still rising, it becomes 50. setAction keeps frameIndex between
            // actions 22 and 37, so the swing continues across the change.
            case 22: {
                this.attackEnemiesBasic(graphics);
                if (this.riseJump()) {
                    this.setAction((byte) 24);
                    if (!this.isAnimDone()) break;
                    this.setAction((byte) 56);
                    break;
                }
                if (!this.isAnimDone()) break;
                this.setAction((byte) 50);
                break;
            }
            case 23: {
                this.attackEnemiesBasic(graphics);
                if (this.riseJump()) {
                    this.setAction((byte) 25);
                    if (!this.isAnimDone()) break;
                    this.setAction((byte) 57);
                    break;
                }
                if (!this.isAnimDone()) break;
                this.setAction((byte) 51);
                break;
            }
            case 24: {
                this.attackEnemiesBasic(graphics);
                if (this.fall()) {
                    this.setAction((byte) 1);
                    break;
                }
                if (!this.isAnimDone()) break;
                this.setAction((byte) 10);
                break;
            }
            case 25: {
                this.attackEnemiesBasic(graphics);
                if (this.fall()) {
                    this.setAction((byte) 0);
                    break;
                }
                if (!this.isAnimDone()) break;
                this.setAction((byte) 57);
                break;
            }
            case 26: {
                this.attackEnemiesBasic(graphics);
                if (this.riseJump()) {
                    this.setAction((byte) 28);
                    if (!this.isAnimDone()) break;
                    this.setAction((byte) 56);
                    break;
                }
                if (!this.isAnimDone()) break;
                this.setAction((byte) 50);
                break;
            }
            case 27: {
                this.attackEnemiesBasic(graphics);
                if (this.riseJump()) {
                    this.setAction((byte) 29);
                    if (!this.isAnimDone()) break;
                    this.setAction((byte) 57);
                    break;
                }
                if (!this.isAnimDone()) break;
                this.setAction((byte) 50);
                break;
            }
            case 28: {
                this.attackEnemiesBasic(graphics);
                if (this.fall()) {
                    this.setAction((byte) 1);
                    break;
                }
                if (!this.isAnimDone()) break;
                this.setAction((byte) 56);
                break;
            }
            case 29: {
                this.attackEnemiesBasic(graphics);
                if (this.fall()) {
                    this.setAction((byte) 0);
                    break;
                }
                if (!this.isAnimDone()) break;
                this.setAction((byte) 57);
                break;
            }
            case 32: {
                this.attackEnemiesBasic(graphics);
                this.driftLeft();
                if (this.fall()) {
                    this.setAction((byte) 1);
                    break;
                }
                if (!this.isAnimDone()) break;
                this.setAction((byte) 54);
                break;
            }
            case 33: {
                this.attackEnemiesBasic(graphics);
                this.driftRight();
                if (this.fall()) {
                    this.setAction((byte) 0);
                    break;
                }
                if (!this.isAnimDone()) break;
                this.setAction((byte) 55);
                break;
            }
            case 30: {
                this.attackEnemiesBasic(graphics);
                this.driftLeft();
                if (this.riseJump()) {
                    this.setAction((byte) 32);
                    if (!this.isAnimDone()) break;
                    this.setAction((byte) 54);
                    break;
                }
                if (!this.isAnimDone()) break;
                this.setAction((byte) 52);
                break;
            }
            case 31: {
                this.attackEnemiesBasic(graphics);
                this.driftRight();
                if (this.riseJump()) {
                    this.setAction((byte) 33);
                    if (!this.isAnimDone()) break;
                    this.setAction((byte) 55);
                    break;
                }
                if (!this.isAnimDone()) break;
                this.setAction((byte) 53);
                break;
            }
            case 34: {
                this.attackEnemiesBasic(graphics);
                this.driftLeft();
                if (this.riseJump()) {
                    this.setAction((byte) 36);
                    if (!this.isAnimDone()) break;
                    this.setAction((byte) 54);
                    break;
                }
                if (!this.isAnimDone()) break;
                this.setAction((byte) 52);
                break;
            }
            case 35: {
                this.attackEnemiesBasic(graphics);
                this.driftRight();
                if (this.riseJump()) {
                    this.setAction((byte) 37);
                    if (!this.isAnimDone()) break;
                    this.setAction((byte) 55);
                    break;
                }
                if (!this.isAnimDone()) break;
                this.setAction((byte) 52);
                break;
            }
            case 36: {
                this.attackEnemiesBasic(graphics);
                this.driftLeft();
                if (this.fall()) {
                    this.setAction((byte) 1);
                    break;
                }
                if (!this.isAnimDone()) break;
                this.setAction((byte) 54);
                break;
            }
            case 37: {
                this.attackEnemiesBasic(graphics);
                this.driftRight();
                if (this.fall()) {
                    this.setAction((byte) 0);
                    break;
                }
                if (!this.isAnimDone()) break;
                this.setAction((byte) 55);
                break;
            }
            case 70:
            case 71: {
                this.probeGround();
                this.checkHurt();
                if (this.edgeState == -1) {
                    this.standIdle();
                }
                break;
            }
            // For kind 2, an effect is spawned three frames before the end with a damage argument
            // of 6 times level plus 15 (195 at level 30); the offset 55 shrinks by 35 while
            // GameScreen.busy2 is set.
            case 74: {
                this.attackEnemiesSkill(graphics);
                if (this.kind == 2 && this.frameIndex == this.frameTotal - 3) {
                    GameScreen.effects.spawn(this.posX, this.posY, 10, 1, this.transform == SpriteSet.TRANS_MIRROR ? 27 : 9, 55 + (GameScreen.busy2 ? -35 : 0), -18, (short) (6 * this.playerLevel + 15), this.transform, 36);
                }
                if (!this.isAnimDone()) break;
                this.clearTarget();
                this.standIdle();
                break;
            }
            case 72: {
                this.attackEnemiesSkill(graphics);
                if (!this.isAnimDone()) break;
                this.clearTarget();
                this.standIdle();
                break;
            }
            case 73: {
                this.attackEnemiesSkill(graphics);
                if (!this.isAnimDone()) break;
                this.clearTarget();
                this.standIdle();
                break;
            }
            // For kind 2, fireSkill runs from frame 2 on, and comboStage 1 or 2 chains into 72 or
            // 73 when findTarget finds an enemy; the return skips this frame's hit pass. Other
            // kinds hit and return to idle when the animation ends.
            case 75: {
                if (this.kind == 2) {
                    if (this.frameIndex > 1) {
                        this.fireSkill();
                    }
                    if (this.comboStage == 1) {
                        if (this.findTarget(40, 500, 1, 2)) {
                            this.setAction((byte) 72);
                            return;
                        }
                    } else if (this.comboStage == 2 && this.findTarget(60, 2, 1, 2)) {
                        this.setAction((byte) 73);
                        return;
                    }
                }
                this.attackEnemiesSkill(graphics);
                if (!this.isAnimDone()) break;
                this.clearTarget();
                this.standIdle();
                break;
            }
            // busy2 picks updateBoss or updateHeldCombo to end the combo at checkpoint frames and
            // choose the hit effect; the player can still be hit during these actions.
            case 76: 
            case 77: {
                if (!GameScreen.busy2) {
                    this.updateHeldCombo();
                } else {
                    this.updateBoss();
                }
                this.attackEnemiesBasic(graphics);
                this.checkHurt();
            }
        }
    }

    /**
     * Facing right picks action 0 and facing left picks 1; updateState uses it to end flinches,
     * skills and held combos.
     */
    private void standIdle() {
        if (this.facingRight) {
            this.setAction((byte) 0);
        } else {
            this.setAction((byte) 1);
        }
    }

    /**
     * Per-frame logic entry; animation frames advance in paint, not here.
     */
    public void update(Graphics graphics) {
        this.updateState(graphics);
        this.updateShake();
        this.updateDialog();
        this.updateFall();
    }

    /**
     * Records a fallback position only while not airborne, 32 pixels behind the player: facing
     * right at X 200 stores 168, facing left stores 232. updateFall returns the player there after
     * falling out of maps above 7.
     */
    void saveSafeSpot() {
        if (!this.isAirborne()) {
            this.safeFacingRight = this.facingRight;
            int offset = 32;
            if (this.safeFacingRight) {
                this.safeX = (short) (this.posX - offset);
            } else {
                this.safeX = (short) (this.posX + offset);
            }
            this.safeY = this.posY;
        }
    }

    /**
     * Inside the vertical band from -200 to three map heights, a dead player switches once to slow
     * falling (gravity -2, step 1) and respawn's knockback; stepSize 1 marks this as done. Outside
     * the band, map 7 uses a fixed spot and halves hp, and maps above 7 use the safe spot and cost
     * 100 hp. Maps below 7 get no handling here.
     */
    private void updateFall() {
        if (this.posY <= 3 * GameScreen.board.getMapHeight() && this.posY >= -200) {
            if (this.hp <= 0 && this.stepSize != 1) {
                this.gravity = -2;
                this.stepSize = 1;
                this.respawn();
            }
        } else if (GameScreen.board.mapId == 7) {
            this.setPosX((short) 454);
            this.setPosY((short) 112);
            if (!this.safeFacingRight) {
                this.setAction((byte) 1);
            } else {
                this.setAction((byte) 0);
            }
            // Halving floors at 1, so hp 7 becomes 3 and hp 1 stays 1; this branch never kills.
            this.hp >>= 1;
            if (this.hp < 1) {
                this.hp = 1;
            }
            this.startInvincibility();
            this.edgeState = -1;
        } else if (GameScreen.board.mapId > 7) {
            this.setPosX(this.safeX);
            this.setPosY(this.safeY);
            this.setFacing(this.safeFacingRight);
            if (!this.safeFacingRight) {
                this.setAction((byte) 1);
            } else {
                this.setAction((byte) 0);
            }
            // Unlike map 7, this loss can kill: hp at or below 0 is clamped to 0 and the death
            // action 69 starts.
            this.hp -= 100;
            this.startInvincibility();
            this.edgeState = -1;
            if (this.hp <= 0) {
                this.hp = 0;
                this.setAction((byte) 69);
            }
        }
    }

    /**
     * Each call adds knockSpeed to the target height and then lets gravity slow it. With speed 12,
     * gravity -6 and step 4, the first call moves up 12 pixels and leaves speed 6. The next call
     * finds speed 0, counts height without moving, backs it off by 4 and reports the top. Hitting
     * a ceiling ends the rise at once.
     */
    private boolean knockbackRise() {
        this.knockTargetHeight = (byte) (this.knockHeight + this.knockSpeed);
        this.knockSpeed += this.gravity;
        if (this.knockSpeed <= 0) {
            for (byte pos = this.knockHeight; pos < this.knockTargetHeight; pos = (byte) (pos + this.stepSize)) {
                if (this.hitsCeiling()) {
                    return true;
                }
                this.knockHeight = (byte) (this.knockHeight + this.stepSize);
            }
            this.knockHeight = (byte) (this.knockHeight - 4);
            return true;
        }
        for (byte pos = this.knockHeight; pos < this.knockTargetHeight; pos = (byte) (pos + this.stepSize)) {
            if (this.hitsCeiling()) {
                return true;
            }
            this.knockHeight = (byte) (this.knockHeight + this.stepSize);
            this.posY = (short) (this.posY - this.stepSize);
            this.screenY = (short) (this.posY - GameScreen.board.cameraY);
        }
        return false;
    }

    private void resetKnockback() {
        this.knockHeight = 0;
        this.knockSpeed = this.knockLaunchSpeed;
        this.knockTargetHeight = 0;
    }

    /**
     * Speed starts at 0 or below and grows downward by gravity on each call. The player moves that
     * many pixels in steps of stepSize, rounded up to a whole step: with gravity -6 and step 4,
     * the first call moves 8 pixels and the next 12. Landing lifts the player 4 pixels, resets the
     * knockback and returns true.
     */
    private boolean knockbackFall() {
        if (this.knockSpeed > 0) {
            this.knockSpeed = 0;
        }
        this.knockTargetHeight = (byte) (this.knockHeight + this.knockSpeed - 10);
        this.knockSpeed += this.gravity;
        int absCharge = Math.abs(this.knockSpeed);
        byte step = 0;
        while (step < absCharge) {
            if (this.checkLanding() == 1) {
                this.posY = (short) (this.posY - 4);
                this.screenY = (short) (this.posY - GameScreen.board.cameraY);
                this.resetKnockback();
                return true;
            }
            this.knockHeight = (byte) (this.knockHeight - this.stepSize);
            this.posY = (short) (this.posY + this.stepSize);
            this.screenY = (short) (this.posY - GameScreen.board.cameraY);
            step = (byte) (step + this.stepSize);
        }
        return false;
    }

    /**
     * Nothing here ends the window; checkHurt and tryDamage set vulnerable again once
     * invincibleMillis has passed since this timestamp.
     */
    public void startInvincibility() {
        this.stopMovement();
        this.invincibleSince = System.currentTimeMillis();
        this.vulnerable = false;
    }

    /**
     * Also ticks the actor timers on each call. At most one enemy hits per call: the first that
     * passes the checks deals damage, turns the player to face it and makes the method return
     * true.
     */
    private boolean checkHurt() {
        this.tickTimers();
        if (System.currentTimeMillis() - this.invincibleSince >= this.invincibleMillis) {
            this.vulnerable = true;
        }
        Enumeration enemyEnum = GameScreen.enemies.elements();
        while (enemyEnum.hasMoreElements()) {
            Actor2 enemy = (Enemy) enemyEnum.nextElement();
            // An enemy is skipped while the player is invulnerable, on a dodge roll below
            // dodgeRate, when canHitPlayer is false, or when all four of its attack box
            // coordinates are 0.
            if (!this.vulnerable || TextRenderer.randomRange(0, 100) < this.dodgeRate || !enemy.canHitPlayer(this) || enemy.attackX2 == 0 & enemy.attackY2 == 0 & enemy.attackX1 == 0 & enemy.attackY1 == 0) continue;
            short damage = 0;
            if (enemy instanceof Actor) {
                Actor2 actor = enemy;
                short damageAmount = actor.damage;
                if (enemy.screenX <= this.screenX) {
                    this.setFacing(false);
                } else {
                    this.setFacing(true);
                }
                // Kind 2 enemies set 13 or 12. Kinds 10 to 20 set the flinch 21 or 20, except 13,
                // 14, 18 and 19 in action 72, which double the damage and set 45 or 44. After
                // either, staggerReached(3) forces 45 or 44, and otherwise 10 stagger is added.
                // Other kinds set no action.
                switch (actor.kind) {
                    case 2: {
                        if (this.facingRight) {
                            this.setAction((byte) 13);
                        } else {
                            this.setAction((byte) 12);
                        }
                        break;
                    }
                    case 10: 
                    case 11: 
                    case 12: 
                    case 13: 
                    case 14: 
                    case 15: 
                    case 16: 
                    case 17: 
                    case 18: 
                    case 19: 
                    case 20: {
                        if ((actor.kind == 18 || actor.kind == 19 || actor.kind == 13 || actor.kind == 14) && actor.action == 72) {
                            damageAmount = (short) (2 * actor.damage);
                            if (this.facingRight) {
                                this.setAction((byte) 45);
                            } else {
                                this.setAction((byte) 44);
                            }
                        } else if (this.facingRight) {
                            this.setAction((byte) 21);
                        } else {
                            this.setAction((byte) 20);
                        }
                        if (this.staggerReached(3)) {
                            if (this.facingRight) {
                                this.setAction((byte) 45);
                            } else {
                                this.setAction((byte) 44);
                            }
                        } else {
                            this.addStagger(10);
                        }
                    }
                }
                // Damage is computed only for Actor enemies; other entries still count as a hit
                // with 0 damage, and hp is floored at 0.
                this.spawnEffect(this.posX, this.posY - this.boxHeight / 2, this.transform, (byte) 0);
                damage = this.calcDamage(damageAmount, this.armor, 0);
            }
            this.hp -= damage;
            if (this.hp <= 0) {
                this.hp = 0;
            }
            return true;
        }
        return false;
    }

    /**
     * Applies an outside amount through calcDamage and armor when the invincibility window has
     * passed and the player is alive. An empty enemy list makes it return false; otherwise the
     * result depends only on damageAmount and armor. It does not start a new invincibility window.
     */
    public boolean tryDamage(short damageAmount) {
        if (System.currentTimeMillis() - this.invincibleSince >= this.invincibleMillis) {
            this.vulnerable = true;
        }
        if (this.vulnerable && this.isAlive()) {
            Enumeration enemyEnum = GameScreen.enemies.elements();
            if (enemyEnum.hasMoreElements()) {
                Enemy enemy = (Enemy) enemyEnum.nextElement();
                short damage = this.calcDamage(damageAmount, this.armor, 0);
                this.hp -= damage;
                if (this.hp <= 0) {
                    this.hp = 0;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * A current-kind weapon durability below minDurability (10) blocks the whole pass and shows a
     * tip instead. Actions 72 to 74 multiply damage by column 0 of their skillTable row, which
     * doubles it with the table shown. hittable is cleared on contact and not restored here, so
     * each enemy takes one hit per pass.
     */
    private void attackEnemiesSkill(Graphics graphics) {
        if (this.kind == 0 && this.weapon0Durability < this.minDurability) {
            this.showLowDurability();
            return;
        }
        if (this.kind == 1 && this.weapon1Durability < this.minDurability) {
            this.showLowDurability();
            return;
        }
        if (this.kind == 2 && this.weapon2Durability < this.minDurability) {
            this.showLowDurability();
            return;
        }
        short power = this.damage;
        switch (this.action) {
            case 72: {
                power = (short) (power * this.skillTable[3 * this.kind][0]);
                break;
            }
            case 73: {
                power = (short) (power * this.skillTable[3 * this.kind + 1][0]);
                break;
            }
            case 74: {
                power = (short) (power * this.skillTable[3 * this.kind + 2][0]);
            }
        }
        Enumeration enemyEnum = GameScreen.enemies.elements();
        while (enemyEnum.hasMoreElements()) {
            Enemy monster = (Enemy) enemyEnum.nextElement();
            if (!monster.hittable || !this.canHit(monster)) continue;
            monster.hittable = false;
            // Kinds 0 and 2 only get the effect and a combo count; kinds 7 and 10 to 20 take at
            // least 1 damage. A kill pays exp and gold, checks for a level-up and calls respawn on
            // the enemy.
            if (monster instanceof Actor) {
                Actor actor = (Actor) monster;
                switch (actor.kind) {
                    case 0:
                    case 2: {
                        this.spawnEffect(actor.posX, actor.posY - actor.boxHeight / 2, this.transform, (byte) 0);
                        this.countComboHit();
                        continue;
                    }
                    case 7:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20: {
                        this.spawnEffect(actor.posX, actor.posY - actor.boxHeight / 2, this.transform, (byte) 0);
                        short damage = this.calcDamage(power, actor.armor, 0);
                        if (damage < 1) {
                            damage = 1;
                        }
                        this.spawnDamage(damage, actor.posX, actor.posY - 10, actor.boxY1, this.transform, (byte) 4);
                        this.countComboHit();
                        actor.hp -= damage;
                        // Each damaging hit wears one point off the current kind's weapon, but
                        // kind 0 wears only on maps 5 and above. Wear stops one below
                        // minDurability: 10 is worn to 9, after which the entry check blocks
                        // attacks.
                        if (this.kind == 0 && this.weapon0Durability >= this.minDurability) {
                            if (GameScreen.board.mapId >= 5) {
                                --this.weapon0Durability;
                            }
                        } else if (this.kind == 1 && this.weapon1Durability >= this.minDurability) {
                            --this.weapon1Durability;
                        } else if (this.kind == 2 && this.weapon2Durability >= this.minDurability) {
                            --this.weapon2Durability;
                        }
                        if (actor.hp <= 0) {
                            this.exp += actor.getExpReward();
                            this.gold += actor.gold;
                            this.checkLevelUp();
                            actor.respawn();
                        }
                        continue;
                    }
                    default:
                        continue;
                }
            }
        }
    }

    private void showLowDurability() {
        GameScreen.showTip((byte) 0, (byte) 4, null);
    }

    /**
     * Follows the same durability gate, target filter, wear and reward steps as
     * attackEnemiesSkill, but adds random rolls for doubling, spread and accuracy, and takes hit
     * effects from hitEffectType.
     */
    private void attackEnemiesBasic(Graphics graphics) {
        if (this.kind == 0 && this.weapon0Durability < this.minDurability) {
            this.showLowDurability();
            return;
        }
        if (this.kind == 1 && this.weapon1Durability < this.minDurability) {
            this.showLowDurability();
            return;
        }
        if (this.kind == 2 && this.weapon2Durability < this.minDurability) {
            this.showLowDurability();
            return;
        }
        short baseDamage = this.damage;
        short critDamage = baseDamage;
        Enumeration enemyEnum = GameScreen.enemies.elements();
        while (enemyEnum.hasMoreElements()) {
            Enemy enemy = (Enemy) enemyEnum.nextElement();
            if (!enemy.hittable || !this.canHit(enemy)) continue;
            critDamage = baseDamage;
            // A roll at or above blockRate doubles the damage, so doubling gets rarer as blockRate
            // grows with level.
            if (TextRenderer.randomRange(0, 100) >= this.blockRate) {
                critDamage = (short) (2 * baseDamage);
            }
            // The spread multiplies by a roll from randomRange(4, 7) over 5: a doubled 40 with
            // roll 6 becomes 48, and with roll 4 becomes 32.
            critDamage = (short) (TextRenderer.randomRange(4, 7) * critDamage / 5);
            enemy.hittable = false;
            // hittable and lastHitTime are set before the accuracy roll, so a missed enemy counts
            // like a hit one in the hittable check.
            enemy.lastHitTime = System.currentTimeMillis();
            if (enemy instanceof Actor) {
                Actor actor = (Actor) enemy;
                // At or below hitRate the hit lands. Otherwise the switch is skipped and the miss
                // effect type 8 is drawn lower on the enemy's body.
                if (TextRenderer.randomRange(0, 100) <= this.hitRate) {
                    switch (actor.kind) {
                        case 0: 
                        case 2: 
                        case 3:
                        case 4: {
                            this.spawnEffect(actor.posX, actor.posY - actor.boxHeight / 2, this.transform, this.hitEffectType);
                            this.countComboHit();
                            continue;
                        }
                        case 7:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                        case 17:
                        case 18:
                        case 19:
                        case 20: {
                            this.spawnEffect(actor.posX, actor.posY - actor.boxHeight / 2, this.transform, this.hitEffectType);
                            short finalDamage = this.calcDamage(critDamage, actor.armor, 0);
                            if (finalDamage < 1) {
                                finalDamage = 1;
                            }
                            this.spawnDamage(finalDamage, actor.posX, actor.posY - 10, actor.boxY1, this.transform, (byte) 4);
                            this.countComboHit();
                            actor.hp -= finalDamage;
                            if (this.kind == 0 && this.weapon0Durability >= this.minDurability) {
                                if (GameScreen.board.mapId >= 5) {
                                    --this.weapon0Durability;
                                }
                            } else if (this.kind == 1 && this.weapon1Durability >= this.minDurability) {
                                --this.weapon1Durability;
                            } else if (this.kind == 2 && this.weapon2Durability >= this.minDurability) {
                                --this.weapon2Durability;
                            }
                            if (actor.hp <= 0) {
                                this.exp += actor.getExpReward();
                                this.gold += actor.gold;
                                this.checkLevelUp();
                                actor.respawn();
                            }
                            continue;
                        }
                        default:
                            continue;
                    }
                }
                // missed hit
                this.spawnEffect(actor.posX, actor.posY - actor.boxHeight / 6 + actor.boxY1, this.transform, (byte) 8);
            }
        }
    }

    /**
     * Each hit adds one to the combo and restarts its 10-frame timer. Kind-6 floating entries met
     * in the list are removed before a new kind-6 entry shows the count.
     */
    protected void countComboHit() {
        ++this.comboCount;
        this.comboTimer = 10;
        for (int i = 0; i < GameScreen.floatingEffects.size(); ++i) {
            if (((ImageBank) GameScreen.floatingEffects.elementAt(i)).kind != 6) continue;
            GameScreen.floatingEffects.removeElementAt(i);
        }
        this.spawnDamage(this.comboCount, 0, 0, 0, this.transform, (byte) 6);
    }

    /**
     * Counts the timer down once per update and resets the combo when it reaches 0. While the
     * count sits at 5, 11, 17 and so on, the board shake starts again on every update until the
     * count changes.
     */
    protected void updateCombo() {
        if (this.comboTimer > 0) {
            --this.comboTimer;
        } else {
            this.comboTimer = 0;
            this.comboCount = 0;
        }
        if (this.comboCount % 6 == 5) {
            GameScreen.board.startShake();
        }
    }

    // reports the end flag set on the previous call, then updates it for the current frame
    protected boolean pollSkillEnd() {
        if (this.atEnd) {
            this.atEnd = false;
            return true;
        }
        // For actions 72 to 74, column 1 of the skill row sets how many trailing frames count as
        // the end: with 4 and frameTotal 20, the flag sets from frame 17. A value of 0 sets it at
        // once, and the -1 in the last row never sets it. Actions 22 to 29 leave the flag as is;
        // any other action flags its final frame.
        switch (this.action) {
            case 72: {
                if (this.skillTable[3 * this.kind][1] > 0) {
                    this.atEnd = this.frameIndex > this.frameTotal - this.skillTable[3 * this.kind][1];
                    break;
                }
                if (this.skillTable[3 * this.kind][1] != 0) break;
                this.atEnd = true;
                break;
            }
            case 73: {
                if (this.skillTable[3 * this.kind + 1][1] > 0) {
                    this.atEnd = this.frameIndex > this.frameTotal - this.skillTable[3 * this.kind + 1][1];
                    break;
                }
                if (this.skillTable[3 * this.kind + 1][1] != 0) break;
                this.atEnd = true;
                break;
            }
            case 74: {
                if (this.skillTable[3 * this.kind + 2][1] > 0) {
                    this.atEnd = this.frameIndex > this.frameTotal - this.skillTable[3 * this.kind + 2][1];
                    break;
                }
                if (this.skillTable[3 * this.kind + 2][1] != 0) break;
                this.atEnd = true;
                break;
            }
            case 22: 
            case 23: 
            case 24: 
            case 25: 
            case 26: 
            case 27: 
            case 28: 
            case 29: {
                return false;
            }
            default: {
                this.atEnd = this.frameIndex == this.frameTotal - 1;
                return false;
            }
        }
        return false;
    }

    /**
     * Only actions 22 to 37 and 72 to 77 test the hit box; this is the same set isSkillCastAction
     * reports.
     */
    private boolean canHit(Enemy enemy) {
        switch (this.action) {
            case 22: 
            case 23: 
            case 24: 
            case 25: 
            case 26: 
            case 27: 
            case 28: 
            case 29: 
            case 30: 
            case 31: 
            case 32: 
            case 33: 
            case 34: 
            case 35: 
            case 36: 
            case 37: 
            case 72: 
            case 73: 
            case 74: 
            case 75: 
            case 76: 
            case 77: {
                return this.checkHitBox(enemy);
            }
        }
        return false;
    }

    /**
     * The attack box normally sits at the player's screen position. For kind 2 in actions 72 and
     * 73 it sits on the stored target instead, shifted by the scaled target size, and no hit is
     * possible without a target. A hit also needs the enemy to be alive and not dead.
     */
    private boolean checkHitBox(Enemy enemy) {
        int myLeft = this.screenX + this.attackX1;
        int myTop = this.screenY + this.attackY1;
        int myRight = this.screenX + this.attackX2;
        int myBottom = this.screenY + this.attackY2;
        switch (this.kind) {
            case 2: {
                switch (this.action) {
                    case 72: 
                    case 73: {
                        if (!hasTarget) return false;
                        myLeft = this.targetX - this.targetWidth + this.attackX1;
                        myTop = this.targetY - this.targetHeight + this.attackY1;
                        myRight = this.targetX - this.targetWidth + this.attackX2;
                        myBottom = this.targetY - this.targetHeight + this.attackY2;
                    }
                }
            }
        }
        if (this.intersects(enemy.screenX + enemy.boxX1, enemy.screenY + enemy.boxY1, enemy.screenX + enemy.boxX2, enemy.screenY + enemy.boxY2, myLeft, myTop, myRight, myBottom)) {
            if (enemy.isDead()) return false;
            return enemy.isAlive();
        }
        return false;
    }

    public void setScreenShaking(boolean shaking) {
        this.screenShaking = shaking;
        this.shakeFrames = 0;
    }

    public void setDialogOpen(boolean open) {
        this.dialogOpen = open;
    }

    public boolean isScreenShaking() {
        return this.screenShaking;
    }

    public boolean isDialogOpen() {
        return this.dialogOpen;
    }

    private void updateDialog() {
        if (this.dialogOpen) {
        }
    }

    private boolean isDialogOpenPrivate() {
        return this.dialogOpen;
    }

    /**
     * For kind 0, once fireHoldTimer is 0, returns to idle at frames frameTotal minus 25, 17 and
     * 10, but does not count the timer down. Kinds 1 and 2 only pick the hit effect from the frame
     * position.
     */
    public void updateBoss() {
        switch (this.kind) {
            case 0: {
                if (this.fireHoldTimer != 0) break;
                if (this.frameIndex == this.frameTotal - 25) {
                    this.standIdle();
                    break;
                }
                if (this.frameIndex == this.frameTotal - 17) {
                    this.standIdle();
                    break;
                }
                if (this.frameIndex != this.frameTotal - 10) break;
                this.standIdle();
                break;
            }
            case 1: {
                // With frameTotal 30, frames up to 19 use effect 1 and frames from 20 use effect
                // 3.
                if (this.frameIndex <= this.frameTotal - 11) {
                    this.setHitEffectType((byte) 1);
                    break;
                }
                if (this.frameIndex <= this.frameTotal - 1) {
                    this.setHitEffectType((byte) 3);
                }
                break;
            }
            case 2: {
                if (this.frameIndex <= this.frameTotal - 13) {
                    this.setHitEffectType((byte) 1);
                } else if (this.frameIndex <= this.frameTotal - 10) {
                    this.setHitEffectType((byte) 2);
                } else if (this.frameIndex <= this.frameTotal - 7) {
                    this.setHitEffectType((byte) 3);
                    break;
                } else if (this.frameIndex <= this.frameTotal - 1) {
                    this.setHitEffectType((byte) 1);
                }
                break;
            }
        }
    }

    public void setHitEffectType(byte animIndex) {
        this.hitEffectType = animIndex;
    }

    /**
     * Starts the knockback rise that matches the facing unless that action is already set, which
     * avoids resetting frameIndex again. It then aligns the anchor with the camera and recomputes
     * the screen coordinates.
     */
    protected void respawn() {
        if (this.facingRight) {
            if (this.action != 45) {
                this.setAction((byte) 45);
            }
        } else if (this.action != 44) {
            this.setAction((byte) 44);
        }
        this.anchorX = GameScreen.board.cameraX;
        this.anchorY = GameScreen.board.cameraY;
        this.screenX = (short) (this.posX - this.anchorX);
        this.screenY = (short) (this.posY - this.anchorY);
    }

    /**
     * Actions 78 and 69 are the two death actions set by updateState and updateFall.
     */
    protected boolean isDead() {
        if (this.action == 78) return true;
        if (this.action == 69) return true;
        return false;
    }

    /**
     * Chooses the animation in two steps: action and kind pick a raw id, then mapAnimType folds it
     * to a sprite animation index. Action 20 gives 13 and then 11, and action 72 for kind 1 gives
     * 29 and then 0. For actions without a case, the current, already folded animId is folded
     * again.
     */
    private void updateAnimType() {
        switch (this.action) {
            case 0: 
            case 1: {
                switch (this.kind) {
                    case 0: {
                        this.animId = 0;
                        break;
                    }
                    case 1: {
                        this.animId = 1;
                        break;
                    }
                    case 2: {
                        this.animId = 2;
                    }
                }
                break;
            }
            case 18: 
            case 19: {
                this.animId = 7;
                break;
            }
            case 20: 
            case 21: {
                this.animId = 13;
                break;
            }
            case 62: 
            case 63: {
                switch (this.kind) {
                    case 0: {
                        this.animId = 10;
                        break;
                    }
                    case 1: {
                        this.animId = 11;
                        break;
                    }
                    case 2: {
                        this.animId = 12;
                    }
                }
                break;
            }
            case 12: 
            case 13: 
            case 44: 
            case 45: {
                this.animId = 14;
                break;
            }
            case 2: 
            case 3: {
                this.animId = 3;
                break;
            }
            case 6: 
            case 7: {
                switch (this.kind) {
                    case 0: {
                        this.animId = 4;
                        break;
                    }
                    case 1: {
                        this.animId = 5;
                        break;
                    }
                    case 2: {
                        this.animId = 6;
                    }
                }
                break;
            }
            case 8: 
            case 9: 
            case 14: 
            case 15: 
            case 50: 
            case 51: 
            case 52: 
            case 53: {
                this.animId = 8;
                break;
            }
            case 10: 
            case 11: 
            case 16: 
            case 17: 
            case 54: 
            case 55: 
            case 56: 
            case 57: {
                this.animId = 9;
                break;
            }
            case 4: 
            case 5: {
                this.animId = 16;
                break;
            }
            case 38: 
            case 39: {
                this.animId = 15;
                break;
            }
            case 40: 
            case 41: {
                this.animId = 17;
                break;
            }
            case 22: 
            case 23: 
            case 24: 
            case 25: 
            case 26: 
            case 27: 
            case 28: 
            case 29: 
            case 30: 
            case 31: 
            case 32: 
            case 33: 
            case 34: 
            case 35: 
            case 36: 
            case 37: {
                switch (this.kind) {
                    case 0: {
                        this.animId = 23;
                        break;
                    }
                    case 1: {
                        this.animId = 24;
                        break;
                    }
                    case 2: {
                        this.animId = 25;
                    }
                }
                break;
            }
            case 70: 
            case 71: {
                this.animId = 18;
                break;
            }
            case 69: 
            case 78: {
                this.animId = 19;
                break;
            }
            case 72: {
                switch (this.kind) {
                    case 0: {
                        this.animId = 26;
                        break;
                    }
                    case 1: {
                        this.animId = 29;
                        break;
                    }
                    case 2: {
                        this.animId = 35;
                    }
                }
                break;
            }
            case 73: {
                switch (this.kind) {
                    case 0: {
                        this.animId = 27;
                        break;
                    }
                    case 1: {
                        this.animId = 30;
                        break;
                    }
                    case 2: {
                        this.animId = 33;
                    }
                }
                break;
            }
            case 74: {
                switch (this.kind) {
                    case 0: {
                        this.animId = 28;
                        break;
                    }
                    case 1: {
                        this.animId = 31;
                        break;
                    }
                    case 2: {
                        this.animId = 34;
                    }
                }
                break;
            }
            case 75: {
                this.animId = 32;
                break;
            }
            case 76: 
            case 77: {
                switch (this.kind) {
                    case 0: {
                        this.animId = 20;
                        break;
                    }
                    case 1: {
                        this.animId = 21;
                        break;
                    }
                    case 2: {
                        this.animId = 22;
                    }
                }
            }
        }
        this.animId = this.mapAnimType(this.animId);
    }

    /**
     * Several raw ids share one index: 0 to 2, 18, 29 to 34 and any id without a case give 0, and
     * 20 to 25 give 6. Actions chosen separately per kind can therefore draw the same animation.
     */
    private byte mapAnimType(byte rawType) {
        switch (rawType) {
            case 0: 
            case 1: 
            case 2: {
                return 0;
            }
            case 3: {
                return 1;
            }
            case 4: 
            case 5: 
            case 6: {
                return 2;
            }
            case 7: {
                return 3;
            }
            case 8: {
                return 4;
            }
            case 9: {
                return 5;
            }
            case 10: 
            case 11: 
            case 12: {
                return 16;
            }
            case 13: {
                return 11;
            }
            case 14: {
                return 12;
            }
            case 15: {
                return 13;
            }
            case 16: {
                return 14;
            }
            case 17: {
                return 15;
            }
            case 18: {
                return 0;
            }
            case 19: {
                return 14;
            }
            case 20: 
            case 21: 
            case 22: {
                return 6;
            }
            case 23: 
            case 24: 
            case 25: {
                return 6;
            }
            case 26: 
            case 27: 
            case 28: {
                return 10;
            }
            case 29: 
            case 30: 
            case 31: {
                return 0;
            }
            case 32: 
            case 33: 
            case 34: {
                return 0;
            }
        }
        return 0;
    }

    public void attackAction() {
        if (this.facingRight) {
            this.setAction((byte) 45);
        } else {
            this.setAction((byte) 44);
        }
    }

    /**
     * Actions 22 to 37 keep frameIndex, so the swing carries on when one replaces another; every
     * other action restarts at frame 0. frameTotal is read from roleSprite, so this must not run
     * before loadResources or after reset.
     */
    public void setAction(byte action) {
        switch (action) {
            case 22: 
            case 23: 
            case 24: 
            case 25: 
            case 26: 
            case 27: 
            case 28: 
            case 29: 
            case 30: 
            case 31: 
            case 32: 
            case 33: 
            case 34: 
            case 35: 
            case 36: 
            case 37: {
                break;
            }
            default: {
                this.frameIndex = 0;
            }
        }
        this.action = action;
        this.updateAnimType();
        // Skill actions also clear animCount and record the animation base and its frame count.
        if (this.action == 72 || this.action == 73 || this.action == 74 || this.action == 75) {
            this.animCount = 0;
            this.animBase = this.animId;
            this.animIndex = (byte) this.roleSprite.frameIndices[this.animBase].length;
        }
        this.frameTotal = (byte) this.roleSprite.frameIndices[this.animId].length;
    }

    public void setSkillSlot(int slot) {
        this.skillSlot = slot;
    }

    public void onStart() {
    }

    public boolean canSwitch() {
        return false;
    }

    public void onStop() {
    }

    /**
     * The hold timer counts down first. At zero, the combo returns to idle at fixed checkpoints
     * counted back from the last frame; for kind 0 with 40 frames these are frames 15, 23 and 30.
     * Kind 1 also starts the board shake three frames before each of its checkpoints, and kinds 1
     * and 2 choose the hit effect by frame range.
     */
    public void updateHeldCombo() {
        if (this.fireHoldTimer > 0) {
            --this.fireHoldTimer;
        }
        switch (this.kind) {
            case 0: {
                if (this.fireHoldTimer != 0) break;
                if (this.frameIndex == this.frameTotal - 25) {
                    this.standIdle();
                    break;
                }
                if (this.frameIndex == this.frameTotal - 17) {
                    this.standIdle();
                    break;
                }
                if (this.frameIndex != this.frameTotal - 10) break;
                this.standIdle();
                break;
            }
            case 1: {
                if (this.fireHoldTimer == 0) {
                    if (this.frameIndex == this.frameTotal - 9) {
                        this.standIdle();
                    } else if (this.frameIndex == this.frameTotal - 1) {
                        this.standIdle();
                    }
                }
                if (this.frameIndex == this.frameTotal - 9 - 3) {
                    GameScreen.board.startShake();
                } else if (this.frameIndex == this.frameTotal - 1 - 3) {
                    GameScreen.board.startShake();
                }
                if (this.frameIndex <= this.frameTotal - 9) {
                    this.setHitEffectType((byte) 1);
                    break;
                }
                if (this.frameIndex <= this.frameTotal - 1) {
                    this.setHitEffectType((byte) 3);
                }
                break;
            }
            case 2: {
                if (this.fireHoldTimer == 0) {
                    if (this.frameIndex == this.frameTotal - 13) {
                        this.standIdle();
                    } else if (this.frameIndex == this.frameTotal - 10) {
                        this.standIdle();
                    } else if (this.frameIndex == this.frameTotal - 7) {
                        this.standIdle();
                    } else if (this.frameIndex == this.frameTotal - 1) {
                        this.standIdle();
                    }
                }
                // With frameTotal 20, frames up to 7 use effect 1, 8 to 10 effect 2, 11 to 13
                // effect 3, and 14 to 19 effect 1 again.
                if (this.frameIndex <= this.frameTotal - 13) {
                    this.setHitEffectType((byte) 1);
                    break;
                }
                if (this.frameIndex <= this.frameTotal - 10) {
                    this.setHitEffectType((byte) 2);
                    break;
                }
                if (this.frameIndex <= this.frameTotal - 7) {
                    this.setHitEffectType((byte) 3);
                    break;
                }
                if (this.frameIndex <= this.frameTotal - 1) {
                    this.setHitEffectType((byte) 1);
                }
                break;
            }
        }
    }

    /**
     * applyWalkStep moves the player only while the action is in this set.
     */
    public boolean isAttackAction() {
        switch (this.action) {
            case 62: 
            case 63: 
            case 76: 
            case 77: 
            case 0: 
            case 1: 
            case 2: 
            case 3: 
            case 4: 
            case 5: 
            case 6: 
            case 7: 
            case 38: 
            case 39: 
            case 40: 
            case 41: 
            case 70: 
            case 71: 
            case 72: 
            case 73: 
            case 74: 
            case 75: {
                return true;
            }
        }
        return false;
    }

    public boolean canMoveAction() {
        switch (this.action) {
            case 0: 
            case 1: 
            case 2: 
            case 3: 
            case 6: 
            case 7: 
            case 8: 
            case 9: 
            case 10: 
            case 11: 
            case 14: 
            case 15: 
            case 16: 
            case 17: 
            case 22: 
            case 23: 
            case 24: 
            case 25: 
            case 26: 
            case 27: 
            case 28: 
            case 29: 
            case 30: 
            case 31: 
            case 32: 
            case 33: 
            case 34: 
            case 35: 
            case 36: 
            case 37: 
            case 50: 
            case 51: 
            case 52: 
            case 53: 
            case 54: 
            case 55: 
            case 56: 
            case 57: 
            case 62: 
            case 63: 
            case 76: 
            case 77: {
                return true;
            }
        }
        return false;
    }

    /**
     * While the action is in this set, saveSafeSpot records no fallback position.
     */
    public boolean isAirborne() {
        switch (this.action) {
            case 8: 
            case 9: 
            case 10: 
            case 11: 
            case 12: 
            case 13: 
            case 14: 
            case 15: 
            case 16: 
            case 17: 
            case 22: 
            case 23: 
            case 24: 
            case 25: 
            case 26: 
            case 27: 
            case 28: 
            case 29: 
            case 30: 
            case 31: 
            case 32: 
            case 33: 
            case 34: 
            case 35: 
            case 36: 
            case 37: 
            case 38: 
            case 39: 
            case 44: 
            case 45: 
            case 50: 
            case 51: 
            case 52: 
            case 53: 
            case 54: 
            case 55: 
            case 56: 
            case 57: {
                return true;
            }
        }
        return false;
    }

    private boolean isSkillCastAction() {
        switch (this.action) {
            case 22: 
            case 23: 
            case 24: 
            case 25: 
            case 26: 
            case 27: 
            case 28: 
            case 29: 
            case 30: 
            case 31: 
            case 32: 
            case 33: 
            case 34: 
            case 35: 
            case 36: 
            case 37: 
            case 72: 
            case 73: 
            case 74: 
            case 75: 
            case 76: 
            case 77: {
                return true;
            }
        }
        return false;
    }

    /**
     * Row 3*kind+idx must stay below 9 or the lookup throws. Mana must cover column 2 of the row;
     * kind 1 slot 2 reads row 5, which costs 500. On success the cost is deducted; otherwise mana
     * is untouched and the method returns false.
     */
    public boolean useSkill(int idx) {
        if (this.mana >= this.skillTable[3 * this.kind + idx][2]) {
            this.mana = (short) (this.mana - this.skillTable[3 * this.kind + idx][2]);
            if (this.mana <= 0) {
                this.mana = 0;
            }
            return true;
        }
        return false;
    }

    /**
     * Kinds other than 0 to 2 get 0.
     */
    public short currentDurability() {
        short result = 0;
        if (this.kind == 0) {
            result = this.weapon0Durability;
        } else if (this.kind == 1) {
            result = this.weapon1Durability;
        } else if (this.kind == 2) {
            result = this.weapon2Durability;
        }
        return result;
    }
}
