// Npc: a drawable object of the map kept in GameScreen.itemList (drops and decorations).
import javax.microedition.lcdui.Graphics;

public class Npc {
    public short posX;
    public short posY;
    public byte kind;

    public void draw(Graphics g) {
        // TODO(issue 5): draw the object
    }
}
