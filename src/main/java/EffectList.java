// EffectList: the skill projectiles and their effects around the player.
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.sprite.SpriteSet;

public class EffectList {
    // the live projectiles: {x, y, speed x, frames left, damage}
    public static Vector projectiles = new Vector();
    // positions the effects follow: {x, y, width, height} of the player first
    private int[][] positions;

    public void setPositions(int[][] positions) {
        this.positions = positions;
    }

    // count projectiles of type frames' life, from (x, y) raised by offsetY and moved offsetX the way it faces
    public void spawn(int x, int y, int type, int count, int offsetX, int offsetY, int speed, int damage, int transform, int sprite) {
        for (int i = 0; i < count; i++) {
            // The array layout is {x, y, speed x, frames left, damage}. type becomes the number of
            // frames left.
            projectiles.addElement(new int[] {x + (transform == SpriteSet.TRANS_MIRROR ? -offsetX : offsetX), y - offsetY,
                    transform == SpriteSet.TRANS_MIRROR ? speed : -speed, type, damage});
        }
    }

    // moves and draws the projectiles; each one hurts the first monster it meets and ends there or with its life
    public void draw(Graphics g) {
        Player player = GameScreen.player;
        // Walked backwards, so removeElementAt(i) skips no projectile.
        for (int i = projectiles.size() - 1; i >= 0; i--) {
            int[] p = (int[]) projectiles.elementAt(i);
            p[0] += p[2];
            // A type of 10 is drawn for 10 frames and removed on the 11th.
            boolean spent = --p[3] < 0;
            Enumeration e = GameScreen.enemies.elements();
            while (!spent && e.hasMoreElements()) {
                Enemy enemy = (Enemy) e.nextElement();
                // Only kind 7 and kinds 10..20 can be hit. Living actors of other kinds let the
                // projectile pass.
                if (enemy.kind < 10 && enemy.kind != 7 || enemy.kind > 20 || enemy.isDead()
                        || !enemy.intersects(enemy.posX + enemy.boxX1, enemy.posY + enemy.boxY1, enemy.posX + enemy.boxX2,
                                enemy.posY + enemy.boxY2, p[0] - 8, p[1] - 8, p[0] + 8, p[1] + 8)) {
                    continue;
                }
                short damage = player.calcDamage(p[4], enemy.armor, 0);
                enemy.hp -= damage < 1 ? 1 : damage;
                player.spawnDamage(damage < 1 ? 1 : damage, enemy.posX, enemy.posY - 10, enemy.boxY1, 0, (byte) 4);
                if (enemy.hp <= 0) {
                    // Rewards and the level check come before respawn, which may take the enemy
                    // off the list.
                    player.exp += enemy.getExpReward();
                    player.gold += enemy.gold;
                    player.checkLevelUp();
                    enemy.respawn();
                }
                // One projectile hurts at most one enemy.
                spent = true;
            }
            if (spent) {
                projectiles.removeElementAt(i);
            } else if (ImageBank.sparks != null) {
                ImageBank.sparks.paintFrame(p[0] - GameScreen.board.cameraX, p[1] - GameScreen.board.cameraY, 2, p[3],
                        p[2] < 0 ? SpriteSet.TRANS_MIRROR : SpriteSet.TRANS_NONE, g);
            }
        }
    }
}
