// Actor: a character placed on the map by the map data or by a script (monsters, scripted characters,
// town NPCs of kind 31..37), with the fields the stage scripts drive.
import javax.microedition.lcdui.Graphics;

import app.sprite.ResourceReader;
import app.sprite.SpriteSet;

public class Actor extends Enemy {
    // the sprites of the three looks: monsters, scripted characters (kinds 0..9), town people (30..)
    private static SpriteSet[] looks;

    public int level;
    // driven by a stage script instead of its own AI
    public boolean scriptDriven;
    // scripted walk while scriptDriven: 7 toward the player, 8 to the right, 9 away from the player
    public byte scriptWalk;
    public boolean hidden;
    public boolean alerted;
    // held still while a tutorial tip shows
    public boolean heldForTip;
    public byte marker = -1;
    // frames until the next attack, and the life seen last frame (a loss means a hit)
    private int cooldown;
    private int lastHp;

    // an actor of the given kind and level standing on tile (tileX, tileY); variant 3, 11 face right
    public Actor(int tileX, int tileY, int kind, int level, int variant) {
        this.kind = (byte) kind;
        this.level = level;
        // Feet at the middle of the tile's bottom edge: tile (3, 5) gives posX 56, posY 80.
        this.posX = (short) (tileX * 16 + 8);
        this.posY = (short) (tileY * 16);
        this.setFacing(variant == 3 || variant == 11);
        // The three sprite sets are static, so only the first actor built reads /monster, and
        // every later actor shares them.
        if (looks == null) {
            ResourceReader reader = new ResourceReader();
            reader.openResource("/monster");
            looks = new SpriteSet[3];
            for (int i = 0; i < 3; i++) {
                looks[i] = new SpriteSet(reader, 0);
                looks[i].setImage(reader.readImage(6 + i));
            }
            reader.close();
        }
        // Kinds 10..29 use the monster look at images index 0.
        this.roleSprite = looks[kind >= 30 ? 2 : kind < 10 ? 1 : 0];
        // Level 3 gives 160 life, 28 damage, 6 armor and 15 gold plus randomRange(0, 5).
        this.maxLife = 40 + 40 * level;
        this.hp = this.maxLife;
        // Starts equal to hp, so the first update does not read as a hit.
        this.lastHp = this.hp;
        this.damage = (short) (10 + 6 * level);
        this.armor = (short) (2 * level);
        this.gold = 5 * level + TextRenderer.randomRange(0, 5);
        this.setAction((byte) 0);
    }

    public void setVisible(boolean visible) {
        this.hidden = !visible;
    }

    public int getExpReward() {
        return 5 + 5 * this.level;
    }

    // the action's animation: 0, 1 stand; 2, 3 walk; 20, 21 hurt; 42 dying; 70 attack; 72 strong attack
    public void setAction(byte action) {
        super.setAction(action);
        this.animId = (byte) (action == 2 || action == 3 ? 1 : action == 70 ? 2 : action == 20 || action == 21 ? 3
                : action == 42 ? 4 : action == 72 ? 5 : 0);
        // frameTotal follows the chosen animation, so isAnimDone and the done test in update match
        // its length.
        this.frameTotal = (byte) this.roleSprite.frameIndices[this.animId].length;
    }

    // killed: plays the dying animation (then leaves the map), counts for task 4 (on map 8) and, a 火球怪
    // (kind 16), for task 5, and may drop a potion
    protected void respawn() {
        this.setAction((byte) 42);
        this.hurt = false;
        GameScreen.advanceTaskProgress(4);
        if (this.kind == 16) {
            GameScreen.advanceTaskProgress(5);
        }
        // The drop chance and the potion's kind both come from randomRange.
        if (GameScreen.itemList != null && TextRenderer.randomRange(0, 100) < 30) {
            GameScreen.itemList.addElement(new Npc(this.posX, this.posY, TextRenderer.randomRange(0, 2)));
        }
    }

    public void update() {
        // the player's swings only mark scripted characters (kinds 0..9); once a script has set their level to 1
        // such a mark beats them
        if (!this.hittable && this.kind < 10 && this.level == 1 && this.action != 42) {
            this.hp = 0;
            this.respawn();
        }
        super.update();
        // Read before tickAnim advances the index, so it is true on the tick that shows the last
        // frame.
        boolean done = this.frameIndex >= this.frameTotal - 1;
        this.tickAnim();
        if (this.action == 42) {
            if (done) {
                // The base respawn only takes the actor off the list. this.respawn would count the
                // tasks and roll a drop again.
                super.respawn();
            }
            return;
        }
        if (GameScreen.board.groundAt(this.posX, this.posY) == 0) {
            // There is no fall speed here: an actor whose feet are over air drops 8 px a frame.
            this.posY += 8;
        }
        // A hit is noticed only as a fall in hp. Further losses during the hurt animation do not
        // restart it.
        if (this.hp < this.lastHp && this.action != 20 && this.action != 21) {
            this.setAction((byte) (this.facingRight ? 21 : 20));
            this.hurt = true;
        }
        this.lastHp = this.hp;
        if (this.hurt) {
            if (!done) {
                return;
            }
            this.hurt = false;
            // After being hurt, it waits 8 frames before it can attack.
            this.cooldown = 8;
            this.setAction((byte) 0);
        }
        // town people, the objects the player's swings pass through (kinds 3, 4: they stay on maps 2 and 5 for good),
        // actors held by a tip, and everyone while a dialog shows stand still
        if (this.kind >= 30 || this.kind == 3 || this.kind == 4 || this.heldForTip || GameScreen.storyDialogOpen) {
            return;
        }
        Player player = GameScreen.player;
        int dx = player.posX - this.posX;
        if (this.scriptDriven) {
            int step = this.scriptWalk == 7 ? (dx < 0 ? -1 : 1) : this.scriptWalk == 8 ? 1 : this.scriptWalk == 9 ? (dx < 0 ? 1 : -1) : 0;
            this.walk(step * this.walkSpeed);
            if (this.posX < 0 || this.posX > GameScreen.board.getMapWidth()) {
                // A scripted walk that leaves the map removes the actor without task counts or a
                // drop.
                super.respawn();
            }
            return;
        }
        if (this.action == 70 || this.action == 72) {
            if (done) {
                // After an attack, it waits 12 frames before the next one.
                this.cooldown = 12;
                this.setAction((byte) 0);
            }
            return;
        }
        if (this.cooldown > 0) {
            --this.cooldown;
        }
        // Beyond 240 px it stands. Between 24 and 240 px it closes in at half speed (walkSpeed 4
        // gives 2 px a frame). Within 24 px it attacks when the cooldown is 0.
        if (dx < -240 || dx > 240 || player.hp <= 0) {
            this.walk(0);
        } else if (dx < -24 || dx > 24) {
            this.walk(dx < 0 ? -this.walkSpeed / 2 : this.walkSpeed / 2);
        } else if (this.cooldown == 0) {
            this.setFacing(dx > 0);
            boolean strong = (this.kind == 13 || this.kind == 14 || this.kind == 18 || this.kind == 19)
                    && TextRenderer.randomRange(0, 100) < 30;
            this.setAction((byte) (strong ? 72 : 70));
        } else {
            this.walk(0);
        }
    }

    // a step of dx pixels (0: stand), facing and animating the way it goes
    private void walk(int dx) {
        if (dx == 0) {
            // setAction is called only on a change. It resets frameIndex, so calling it every
            // frame would hold the first frame.
            if (this.action != 0 && this.action != 1) {
                this.setAction((byte) 0);
            }
            return;
        }
        this.setFacing(dx > 0);
        this.posX += dx;
        if (this.action != (dx > 0 ? 3 : 2)) {
            this.setAction((byte) (dx > 0 ? 3 : 2));
        }
    }

    public void draw(Graphics g) {
        if (!this.hidden) {
            super.draw(g);
        }
    }
}
