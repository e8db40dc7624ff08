// Actor2: the base class of every actor on the map (the player, monsters, NPCs): position, animation,
// hit boxes, stats and the ground/physics hooks that Player's state machine calls.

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
    public boolean jumpPrepDone;
    public boolean atEnd;
    public byte animId;
    public int frameIndex;
    public byte frameTotal;
    public int transform;
    public byte edgeState;
    public int animDelay;
    public int idleTime;
    public int hitDelay;
    public int idleTicks;
    public SpriteSet roleSprite;
    public SpriteSet levinSprite;

    // body box (quad point 1) and attack box (quad point 2), relative to screenX/screenY
    public int boxX1, boxY1, boxX2, boxY2;
    public int boxWidth, boxHeight;
    public int attackX1, attackY1, attackX2, attackY2;
    public int attackWidth, attackHeight;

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
    public short armor;
    public short hitRate;
    public short blockRate;
    public short dodgeRate;
    public int exp;
    public int expNeeded;
    public int gold;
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
        // Every call restarts the animation at frame 0, even for the same action.
        this.frameIndex = 0;
        this.action = action;
    }

    public void setFacing(boolean right) {
        this.facingRight = right;
        this.transform = right ? SpriteSet.TRANS_NONE : SpriteSet.TRANS_MIRROR;
    }

    public void setPosX(int x) {
        this.posX = (short) x;
    }

    public void setPosY(int y) {
        this.posY = (short) y;
    }

    // the scripts call it before they set an action: nothing reads such a lock, and the
    // frozen field they set directly is another thing (holding frozen here stopped the player for good on map 2)
    public void setFrozen(boolean frozen) {
    }

    public void stopMovement() {
        this.walking = false;
        this.velocityX = 0;
    }

    // filled width of the life bar of the given full width
    public int lifeBarWidth(int width) {
        // Integer division: width 24, hp 30, maxLife 80 gives 9. The result is not clamped, so an
        // hp below 0 or above maxLife gives a width outside 0..width.
        return this.maxLife > 0 ? width * this.hp / this.maxLife : 0;
    }

    // filled width of the mana bar of the given full width
    public int manaBarWidth(int width) {
        return this.maxMana > 0 ? width * this.mana / this.maxMana : 0;
    }

    // true once the current animation has reached its last frame
    public boolean isAnimDone() {
        // With frameTotal 0 this is always true.
        return this.frameIndex >= this.frameTotal - 1;
    }

    // advances the animation one frame and reloads the body and attack boxes of the new frame
    public void tickAnim() {
        // Without a sprite or with an animId out of range, the boxes and the frame stay as they
        // were.
        if (this.roleSprite == null || this.animId < 0 || this.animId >= this.roleSprite.frameIndices.length) {
            return;
        }
        int total = this.roleSprite.frameIndices[this.animId].length;
        if (total == 0) {
            return;
        }
        // This wraps an index left over from a longer animation.
        if (this.frameIndex >= total) {
            this.frameIndex = 0;
        }
        int[] coords = new int[4];
        int index = this.roleSprite.getCommandIndex(this.animId, this.frameIndex);
        this.roleSprite.readQuadTransformed(coords, index, 1, this.transform);
        this.boxX1 = coords[0];
        this.boxY1 = coords[1];
        this.boxX2 = coords[2];
        this.boxY2 = coords[3];
        this.boxWidth = this.boxX2 - this.boxX1;
        this.boxHeight = this.boxY2 - this.boxY1;
        // Cleared first, so only what the second read writes ends up in the attack box. An
        // all-zero attack box counts as no attack in canHitPlayer.
        coords[0] = coords[1] = coords[2] = coords[3] = 0;
        this.roleSprite.readQuadTransformed(coords, index, 2, this.transform);
        this.attackX1 = coords[0];
        this.attackY1 = coords[1];
        this.attackX2 = coords[2];
        this.attackY2 = coords[3];
        this.attackWidth = this.attackX2 - this.attackX1;
        this.attackHeight = this.attackY2 - this.attackY1;
        // While the pause menu shows, the boxes still reload but the frame does not advance.
        if (GameScreen.currentState != GameScreen.STATE_PAUSE_MENU && ++this.frameIndex >= total) {
            this.frameIndex = 0;
        }
    }

    // before each drawing: the screen y of the ground below (the shadow); standing still with the middle over
    // an edge: 6 facing right, 5 facing left, else -1
    public void updateFooting() {
        int y = this.posY;
        while (y < this.posY + 320 && GameScreen.board.groundAt(this.posX, y) == 0) {
            // This jumps to the top of the next tile: y 37 gives 48. The scan stops at 320 px
            // below the feet even if no ground is found.
            y = (y | 15) + 1;
        }
        this.groundY = y - GameScreen.board.cameraY;
        // In other actions edgeState keeps whatever it held before.
        if (this.action != 0 && this.action != 1 && this.action != 70 && this.action != 71) {
            return;
        }
        this.edgeState = -1;
        // The middle foot is over air while a side foot still stands.
        if (!this.standsOn(this.posX) && this.onGround()) {
            if (this.facingRight && !this.standsOn(this.posX + 6)) {
                this.edgeState = 6;
            } else if (!this.facingRight && !this.standsOn(this.posX - 6)) {
                this.edgeState = 5;
            }
        }
    }

    public void tickTimers() {
        if (this.animDelay > 0) {
            --this.animDelay;
        }
    }

    // one step of a scripted walk (actions 2 left, 3 right)
    public void updateStep() {
        if (this.action == 2 || this.action == 3) {
            this.moveX(this.action == 3 ? this.walkSpeed : -this.walkSpeed);
        }
    }

    // corners: (ax1, ay1)-(ax2, ay2) against (bx1, by1)-(bx2, by2)
    public boolean intersects(int ax1, int ay1, int ax2, int ay2, int bx1, int by1, int bx2, int by2) {
        // The comparisons are strict, so boxes that only share an edge do not intersect.
        return ax1 < bx2 && bx1 < ax2 && ay1 < by2 && by1 < ay2;
    }

    // does this actor's body overlap the player's body (NPC and pickup trigger)
    public boolean touchesPlayer(Player player) {
        return this.intersects(this.screenX + this.boxX1, this.screenY + this.boxY1,
                this.screenX + this.boxX2, this.screenY + this.boxY2,
                player.screenX + player.boxX1, player.screenY + player.boxY1,
                player.screenX + player.boxX2, player.screenY + player.boxY2);
    }

    // can this actor's attack box hit the player's body now
    public boolean canHitPlayer(Player player) {
        if (this.attackX1 == 0 && this.attackY1 == 0 && this.attackX2 == 0 && this.attackY2 == 0) {
            return false;
        }
        return this.intersects(this.screenX + this.attackX1, this.screenY + this.attackY1,
                this.screenX + this.attackX2, this.screenY + this.attackY2,
                player.screenX + player.boxX1, player.screenY + player.boxY1,
                player.screenX + player.boxX2, player.screenY + player.boxY2);
    }

    protected boolean isDead() {
        return this.hp <= 0;
    }

    protected void respawn() {
    }

    // the attacker's power less half the target's defense (its armor), at least 1
    public short calcDamage(int attack, int defense, int bonus) {
        // Integer division: attack 28 against defense 6 gives 25. Attack 20 against defense 60
        // gives -10, raised to 1.
        int damage = attack - defense / 2 + bonus;
        return (short) (damage < 1 ? 1 : damage);
    }

    // the experience needed to leave the given level
    public int calcNextLevelExp(int level) {
        // Level 1 needs 30, level 3 needs 110.
        return 20 + 10 * level * level;
    }

    // stagger: the points of the hits taken since the last knock-down (a hurt adds 10 with addStagger)
    public int stagger;

    // true (and the meter starts again) once the meter holds the given number of hits: this hit knocks down
    public boolean staggerReached(int hits) {
        // For 3 hits the meter needs 30 points, which is three hurts of 10. Any points above that
        // are dropped with the reset.
        if (this.stagger < hits * 10) {
            return false;
        }
        this.stagger = 0;
        return true;
    }

    public void addStagger(int amount) {
        this.stagger += amount;
    }

    // still alive: can be targeted and hurt
    public boolean isAlive() {
        return !this.isDead();
    }

    // a hit spark / splash effect at (x, y)
    public void spawnEffect(int x, int y, int transform, int type) {
        GameScreen.floatingEffects.addElement(new ImageBank(type, 0, x, y, transform));
    }

    // a floating number (damage, combo count) at (x, y, z)
    public void spawnDamage(int value, int x, int y, int z, int transform, int type) {
        GameScreen.floatingEffects.addElement(new ImageBank(type, value, x, y, transform));
    }

    // ground and movement hooks used by Player's state machine (the names mislead: see each comment)
    // vertical speed of a jump or fall (up is positive) and whether a jump is rising
    public int jumpSpeed;
    public boolean rising;

    // does the ground hold a foot at x: solid, or the top edge of a one-way platform
    private boolean standsOn(int x) {
        int g = GameScreen.board.groundAt(x, this.posY);
        // A one-way platform holds only at the exact top of its tile, when posY is a multiple of
        // 16.
        return g == 1 || g == 2 && (this.posY & 15) == 0;
    }

    // a foot (left, middle or right) still on the ground
    public boolean onGround() {
        return this.standsOn(this.posX - 6) || this.standsOn(this.posX) || this.standsOn(this.posX + 6);
    }

    // a wall in the way of a step of dx pixels
    private boolean wallAhead(int dx) {
        // This tests the leading foot 1 px and 24 px above the feet, so both a low block and one
        // at body height stop the step.
        int x = this.posX + dx + (dx > 0 ? 6 : -6);
        return GameScreen.board.groundAt(x, this.posY - 1) == 1 || GameScreen.board.groundAt(x, this.posY - 24) == 1;
    }

    // a sideways step of dx pixels unless a wall is in the way
    private void moveX(int dx) {
        if (!this.wallAhead(dx)) {
            this.posX = (short) (this.posX + dx);
        }
    }

    private void land() {
        this.rising = false;
        this.jumpSpeed = 0;
        this.jumpPrepDone = false;
    }

    // falls with growing speed, stopping on the ground; true when landed
    public boolean fall() {
        this.rising = false;
        // The speed grows by 3 each call up to 15 px a frame. The drop goes 1 px at a time, so it
        // cannot pass through a floor.
        if (this.jumpSpeed > -15) {
            this.jumpSpeed -= 3;
        }
        for (int i = -this.jumpSpeed; i > 0; i--) {
            if (this.onGround()) {
                break;
            }
            this.posY++;
        }
        if (this.onGround()) {
            this.land();
            return true;
        }
        return false;
    }

    // probes the ground under the feet: 0 = nothing below, 3/2 = a one-tile step ahead on the left/right, else 1;
    // keeps the type of the tile stood on
    public byte probeGround() {
        if (!this.standsOn(this.posX)) {
            return 0;
        }
        this.tileType = GameScreen.board.typeAt(this.posX, this.posY);
        int dx = this.facingRight ? this.walkSpeed : -this.walkSpeed;
        // The tile one step above (17 px up) is free, so the wall is only a one-tile step that can
        // be climbed.
        if (this.wallAhead(dx) && GameScreen.board.groundAt(this.posX + dx + (dx > 0 ? 6 : -6), this.posY - 17) != 1) {
            return (byte) (this.facingRight ? 2 : 3);
        }
        return 1;
    }

    // rising part of a jump (the first call starts it); true at the top
    public boolean riseJump() {
        if (!this.rising) {
            this.rising = true;
            // Rising 18, 15, 12, 9, 6 and 3 px, a full jump takes six calls and lifts 63 px. A
            // solid tile 41 px above the feet ends it early.
            this.jumpSpeed = 18;
        }
        for (int i = this.jumpSpeed; i > 0; i--) {
            if (GameScreen.board.groundAt(this.posX, this.posY - 41) == 1) {
                this.jumpSpeed = 0;
                break;
            }
            this.posY--;
        }
        this.jumpSpeed -= 3;
        if (this.jumpSpeed <= 0) {
            this.rising = false;
            this.jumpSpeed = 0;
            return true;
        }
        return false;
    }

    // 1 = the feet have just passed into the ground (a fall moved by stepSize)
    public byte checkLanding() {
        for (int x = this.posX - 6; x <= this.posX + 6; x += 6) {
            int g = GameScreen.board.groundAt(x, this.posY - 1);
            // A one-way platform catches only within the top stepSize pixels of its tile.
            if (g == 1 || g == 2 && ((this.posY - 1) & 15) < this.stepSize) {
                this.land();
                return 1;
            }
        }
        return 0;
    }

    // a ceiling above the head stops the rise
    public boolean hitsCeiling() {
        // The ceiling is tested where the head will be after the next rise of stepSize.
        return GameScreen.board.groundAt(this.posX, this.posY - this.stepSize - 40) == 1;
    }

    // standing on a one-way platform (DOWN drops through it)
    public boolean canDescend() {
        return GameScreen.board.groundAt(this.posX, this.posY) == 2 && (this.posY & 15) == 0;
    }

    // each frame: the walking speed of actions 2 (left) and 3 (right), stopped by walls; falls when forced or
    // when the ground goes from under a hurt or attacking actor
    public void applyGravity(boolean force) {
        // Only velocityX is set here; posX is not moved. A wall ahead leaves velocityX at 0.
        this.walking = (this.action == 2 || this.action == 3) && !this.frozen;
        this.velocityX = 0;
        if (this.walking) {
            int dx = this.action == 3 ? this.walkSpeed : -this.walkSpeed;
            if (!this.wallAhead(dx)) {
                this.velocityX = dx;
            }
        }
        // Hurt actions (20, 21) and actions 72..77 fall when no foot stands.
        if ((force || this.action == 20 || this.action == 21 || this.action >= 72 && this.action <= 77) && !this.onGround()) {
            this.fall();
        }
    }

    // drift left during a jump or a knockback
    public void driftLeft() {
        this.moveX(-this.walkSpeed);
    }

    // drift right during a jump or a knockback
    public void driftRight() {
        this.moveX(this.walkSpeed);
    }

    // climbs a one-tile step on the left
    public void climbStepLeft() {
        // The rise of 16 px happens even if the side step is then blocked by a wall.
        this.posY = (short) (this.posY - 16);
        this.moveX(-this.walkSpeed);
    }

    // climbs a one-tile step on the right
    public void climbStepRight() {
        this.posY = (short) (this.posY - 16);
        this.moveX(this.walkSpeed);
    }

    // the cast's projectile, like action 74's, once per cast: on its third frame (the caller asks from then on)
    public void fireSkill() {
        if (this.frameIndex == 2) {
            GameScreen.effects.spawn(this.posX, this.posY, 10, 1, this.transform == SpriteSet.TRANS_MIRROR ? 27 : 9,
                    55 + (GameScreen.busy2 ? -35 : 0), -18, this.damage, this.transform, 36);
        }
    }

    // a status flag; no code sets any, so none holds
    public boolean hasFlag(int flag) {
        return false;
    }

    // a cast (actions 72..75): 1 on its last frame (it is ending), else 0
    public byte getCastState() {
        return (byte) (this.action >= 72 && this.action <= 75 && this.isAnimDone() ? 1 : 0);
    }

    // a cast's phase: 0 on its first frame (the wind-up), 1 after it
    public byte getCastPhase() {
        // This reads only frameIndex, not the action.
        return (byte) (this.frameIndex > 0 ? 1 : 0);
    }

}
