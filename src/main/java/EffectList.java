// EffectList: the skill projectiles and their effects around the player.
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class EffectList {
    // the live effects
    public static Vector queue = new Vector();
    // positions the effects follow: {x, y, width, height} of the player first
    private int[][] positions;

    public void setPositions(int[][] positions) {
        this.positions = positions;
    }

    public void spawn(int x, int y, int type, int count, int offsetX, int offsetY, int speed, int damage, int transform, int sprite) {
        // TODO(issue 5): add a projectile to queue
    }

    public void draw(Graphics g) {
        // TODO(issue 5): move, draw and expire the effects in queue
    }
}
