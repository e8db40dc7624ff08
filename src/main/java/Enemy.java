// Enemy: an actor of the map that lives in GameScreen.enemies (monsters, scripted characters, town NPCs):
// the per-frame update and drawing, and the flags the player's attacks and the task marks use.
import javax.microedition.lcdui.Graphics;

public class Enemy extends Actor2 {
    // may be hit by the current swing of the player (cleared by the hit, restored after a short time)
    public boolean hitPending = true;
    public long lastHitTime;
    public boolean hurt;
    // town NPC marks: a task to give ("!") or to hand in ("?")
    public boolean hasTask;
    public boolean taskReady;

    public void update() {
        if (!this.hitPending && System.currentTimeMillis() - this.lastHitTime > 300) {
            this.hitPending = true;
        }
        if (GameScreen.board != null) {
            this.screenX = (short) (this.posX - GameScreen.board.cameraX);
            this.screenY = (short) (this.posY - GameScreen.board.cameraY);
        }
        // TODO(issue 5): AI, movement and animation
    }

    public void draw(Graphics g) {
        // TODO(issue 5): draw the monster sprite
    }

    public boolean isAlive() {
        return !this.isDead();
    }

    public boolean canTakeHit() {
        return !this.isDead();
    }

    public int getExpReward() {
        // TODO(issue 5): experience by kind and level
        return 0;
    }

    // dead: leaves the map
    protected void respawn() {
        if (GameScreen.enemies != null) {
            GameScreen.enemies.removeElement(this);
        }
    }
}
