// Actor2: the base class of every actor on the map (the player, monsters, NPCs): position, animation,
// hit boxes, stats and the ground/physics hooks that Player's state machine calls. (Also called Hero.)

import app.sprite.SpriteSet;

public class Actor2 {
    // position, in world pixels
    public short posX;
    public short posY;
    public int posZ;
    // position on the screen (= position - anchor/camera)
    public short screenX;
    public short screenY;
    public int anchorX;
    public int anchorY;
    public int width;
    public int height;
    public int groundY;

    // animation
    public byte kind;
    public byte action;
    public byte savedAction;
    public boolean finished;
    public boolean atEnd;
    public byte animId;
    public int frameIndex;
    public byte frameTotal;
    public int transform;
    public byte animState;
    public int animDelay;
    public int idleTime;
    public int hitDelay;
    public int idleTicks;
    public SpriteSet roleSprite;
    public SpriteSet levinSprite;

    // body box (quad point 1) and attack box (quad point 2), relative to screenX/screenY
    public int boxX1, boxY1, boxX2, boxY2;
    public int boxWidth, boxHeight;
    public int frameX1, frameY1, frameX2, frameY2;
    public int frameWidth, frameHeight;

    // stats
    public int hp;
    public int maxLife;
    public int maxHpBase;
    public int mana;
    public int maxMana;
    public int maxManaBase;
    public short damage;
    public short attackStat;
    public short defenseStat;
    public short accuracy;
    public short critRate;
    public short blockRate;
    public short triggerRate;
    public int exp;
    public int expNeeded;
    public int gold;
    public int pendingLevels;
    public int taskCounter;
    public boolean[] unlockFlags = new boolean[3];

    // movement
    public boolean facingRight = true;
    public boolean walking;
    public int velocityX;
    public int moveScale = 1;
    public int walkSpeed = 4;
    public int stepSize;
    public int gravity;
    public byte tileType;
    public boolean frozen;
    public boolean focused;
    public boolean fireA;
    public boolean fireB;

    public byte getAction() {
        return this.action;
    }

    public void setAction(byte action) {
        this.frameIndex = 0;
        this.action = action;
    }

    public void setFacing(boolean right) {
        this.facingRight = right;
        this.transform = right ? 0 : 2;
    }

    public void setPosX(int x) {
        this.posX = (short) x;
    }

    public void setPosY(int y) {
        this.posY = (short) y;
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    public void stopMovement() {
        this.walking = false;
        this.velocityX = 0;
    }

    // filled width of the life bar of the given full width
    public int barLeft(int width) {
        return this.maxLife > 0 ? width * this.hp / this.maxLife : 0;
    }

    // filled width of the mana bar of the given full width
    public int barRight(int width) {
        return this.maxMana > 0 ? width * this.mana / this.maxMana : 0;
    }

    // true once the current animation has reached its last frame
    public boolean isActionPressed() {
        return this.frameIndex >= this.frameTotal - 1;
    }

    // advances the animation one frame and reloads the body and attack boxes of the new frame
    public void tickAnim() {
        if (this.roleSprite == null || this.animId < 0 || this.animId >= this.roleSprite.frameIndices.length) {
            return;
        }
        int total = this.roleSprite.frameIndices[this.animId].length;
        if (total == 0) {
            return;
        }
        if (this.frameIndex >= total) {
            this.frameIndex = 0;
        }
        int[] coords = new int[4];
        int index = this.roleSprite.getIndex(this.animId, this.frameIndex);
        this.roleSprite.readQuadTransformed(coords, index, 1, this.transform);
        this.boxX1 = coords[0];
        this.boxY1 = coords[1];
        this.boxX2 = coords[2];
        this.boxY2 = coords[3];
        this.boxWidth = this.boxX2 - this.boxX1;
        this.boxHeight = this.boxY2 - this.boxY1;
        coords[0] = coords[1] = coords[2] = coords[3] = 0;
        this.roleSprite.readQuadTransformed(coords, index, 2, this.transform);
        this.frameX1 = coords[0];
        this.frameY1 = coords[1];
        this.frameX2 = coords[2];
        this.frameY2 = coords[3];
        this.frameWidth = this.frameX2 - this.frameX1;
        this.frameHeight = this.frameY2 - this.frameY1;
        if (++this.frameIndex >= total) {
            this.frameIndex = 0;
        }
    }

    public void updateAnimState() {
        // TODO(issue 4): idle/blink animation states (animState -1, 5, 6)
    }

    public void tickTimers() {
        // TODO(issue 4): count down animDelay, hitDelay and idleTicks
    }

    public void updateStep() {
        // TODO(issue 4): one step of a scripted walk
    }

    // corners: (ax1, ay1)-(ax2, ay2) against (bx1, by1)-(bx2, by2)
    public boolean intersects(int ax1, int ay1, int ax2, int ay2, int bx1, int by1, int bx2, int by2) {
        return ax1 < bx2 && bx1 < ax2 && ay1 < by2 && by1 < ay2;
    }

    // does this actor's body overlap the player's body (NPC and pickup trigger)
    public boolean canTarget(Player player) {
        return this.intersects(this.screenX + this.boxX1, this.screenY + this.boxY1,
                this.screenX + this.boxX2, this.screenY + this.boxY2,
                player.screenX + player.boxX1, player.screenY + player.boxY1,
                player.screenX + player.boxX2, player.screenY + player.boxY2);
    }

    // can this actor's attack box hit the player's body now
    public boolean isHittableBy(Player player) {
        if (this.frameX1 == 0 && this.frameY1 == 0 && this.frameX2 == 0 && this.frameY2 == 0) {
            return false;
        }
        return this.intersects(this.screenX + this.frameX1, this.screenY + this.frameY1,
                this.screenX + this.frameX2, this.screenY + this.frameY2,
                player.screenX + player.boxX1, player.screenY + player.boxY1,
                player.screenX + player.boxX2, player.screenY + player.boxY2);
    }

    protected boolean isDead() {
        return this.hp <= 0;
    }

    protected void respawn() {
    }

    public short calcDamage(int attack, int defense, int bonus) {
        // TODO(issue 4): the real damage formula
        return (short) (attack - defense / 2 + bonus);
    }

    public int calcNextLevelExp(int level) {
        // TODO(issue 4): the real experience table
        return 20 + 10 * level * level;
    }

    public boolean hasAttackCharge(int amount) {
        // TODO(issue 4): stagger charge
        return false;
    }

    public void useCharge(int amount) {
        // TODO(issue 4): stagger charge
    }

    public boolean canAttackAction() {
        // TODO(issue 4): can this actor be hurt by a direct attack now
        return false;
    }

    // a hit spark / splash effect at (x, y)
    public void spawnEffect(int x, int y, int transform, int type) {
        // TODO(issue 5): add the effect to GameScreen.monsterList
    }

    // a floating number (damage, combo count) at (x, y, z)
    public void spawnDamage(int value, int x, int y, int z, int transform, int type) {
        // TODO(issue 5): add an ImageBank of this type to GameScreen.monsterList
    }

    // ground and movement hooks used by Player's state machine; the neutral values keep the actor on flat ground
    public byte getDirInput() {
        // TODO(issue 4): probe the ground (0 = nothing below, 2/3 = dash/jump triggers)
        return 1;
    }

    public boolean isBlocked() {
        // TODO(issue 4): wall on the left
        return false;
    }

    public boolean isBlockedRight() {
        // TODO(issue 4): wall on the right
        return false;
    }

    public boolean isAttackReady() {
        // TODO(issue 4): jump apex reached
        return true;
    }

    public boolean isMoveDone() {
        // TODO(issue 4): landed after a jump
        return true;
    }

    public boolean isKeyRight() {
        // TODO(issue 4): landed after an air attack
        return true;
    }

    public byte getFallState() {
        // TODO(issue 4): 1 = landed
        return 1;
    }

    public boolean checkHitSlot() {
        // TODO(issue 4): ceiling above blocks the rise
        return true;
    }

    public boolean canDescend() {
        // TODO(issue 4): one-way platform under the feet
        return false;
    }

    public void applyGravity(boolean force) {
        // TODO(issue 4): fall while nothing is below
    }

    public void prepareAttackUp() {
        // TODO(issue 4): drift right during a jump
    }

    public void prepareAttack() {
        // TODO(issue 4): drift left during a jump
    }

    public void prepareThrust() {
        // TODO(issue 4): knockback drift right
    }

    public void prepareDash() {
        // TODO(issue 4): knockback drift left
    }

    public void jumpAction() {
        // TODO(issue 4): climb up a step
    }

    public void dashAction() {
        // TODO(issue 4): climb up a step
    }

    public void fireSkill() {
        // TODO(issue 4): fire the skill projectile
    }

    public boolean hasFlag(int flag) {
        // TODO(issue 4): cast flags
        return false;
    }

    public byte getCastState() {
        // TODO(issue 4): cast state
        return 0;
    }

    public byte getCastPhase() {
        // TODO(issue 4): cast phase
        return 0;
    }

}
