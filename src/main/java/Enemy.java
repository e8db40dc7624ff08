// Enemy: an actor of the map that lives in GameScreen.enemies (monsters, scripted characters, town NPCs):
// the per-frame update and drawing, and the flags the player's attacks and the task marks use.
import javax.microedition.lcdui.Graphics;

public class Enemy extends Actor2 {
    // may be hit by the current swing of the player (cleared by the hit, restored after a short time)
    public boolean hittable = true;
    public long lastHitTime;
    public boolean hurt;
    // town NPC marks: a task to give ("!") or to hand in ("?")
    public boolean hasTask;
    public boolean taskReady;

    public void update() {
        // Measured in wall-clock milliseconds, not frames, so time in the pause menu counts too.
        if (!this.hittable && System.currentTimeMillis() - this.lastHitTime > 300) {
            this.hittable = true;
        }
        // Without a board, the screen position keeps its last value.
        if (GameScreen.board != null) {
            this.screenX = (short) (this.posX - GameScreen.board.cameraX);
            this.screenY = (short) (this.posY - GameScreen.board.cameraY);
        }
    }

    public void draw(Graphics g) {
        if (this.roleSprite == null) {
            return;
        }
        int x = this.screenX + Board.shakeX;
        int y = this.screenY + Board.shakeY;
        this.roleSprite.paintFrame(x, y, this.animId, this.frameIndex, this.transform, g);
        // The clip is reset after the sprite is painted, before the mark or bar is drawn.
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        if (this.kind >= 30) {
            if (this.hasTask || this.taskReady) {
                g.setColor(0xFFFF00);
                g.drawString(this.taskReady ? "?" : "!", x, y - 44, Graphics.BOTTOM | Graphics.HCENTER);
            }
        } else if (this.hp > 0 && this.hp < this.maxLife) {
            g.setColor(0x400000);
            g.fillRect(x - 12, y - 46, 24, 3);
            g.setColor(0xFF2020);
            g.fillRect(x - 12, y - 46, this.lifeBarWidth(24), 3);
        }
    }

    // experience for killing it: grows with its level
    public int getExpReward() {
        return 0;
    }

    // dead: leaves the map
    protected void respawn() {
        if (GameScreen.enemies != null) {
            GameScreen.enemies.removeElement(this);
        }
    }
}
