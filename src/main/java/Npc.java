// Npc: a drawable object of the map kept in GameScreen.itemList (drops and decorations).
import javax.microedition.lcdui.Graphics;

public class Npc {
    public short posX;
    public short posY;
    // the item type it gives
    public byte kind;

    public Npc(int x, int y, int kind) {
        this.posX = (short) x;
        this.posY = (short) y;
        this.kind = (byte) kind;
    }

    // draws the drop; the player crouching on it (8) picks it up
    public void draw(Graphics g) {
        int x = this.posX - GameScreen.board.cameraX;
        int y = this.posY - GameScreen.board.cameraY;
        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        g.setColor(0xFFC000);
        g.fillRect(x - 5, y - 10, 10, 10);
        Player player = GameScreen.player;
        if ((player.action == 62 || player.action == 63) && Math.abs(player.posX - this.posX) < 16
                && Math.abs(player.posY - this.posY) < 24) {
            if (GameScreen.inventory.addItem(this.kind, 1)) {
                GameScreen.showTip((byte) 0, (byte) 0, null);
                GameScreen.itemList.removeElement(this);
            } else {
                GameScreen.showTip((byte) 0, (byte) 1, null);
            }
        }
    }
}
