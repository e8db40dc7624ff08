// Actor: a character placed on the map by the map data or by a script (monsters, scripted characters,
// town NPCs of kind 31..37), with the fields the stage scripts drive.
public class Actor extends Enemy {
    public int level;
    // driven by a stage script instead of its own AI
    public boolean stopped;
    // scripted behaviour code (7, 8, 9) while stopped
    public byte stance;
    public boolean hidden;
    public boolean alerted;
    public boolean selected;
    public byte marker = -1;

    // an actor of the given kind and level standing on tile (tileX, tileY)
    public Actor(int tileX, int tileY, int kind, int level, int variant) {
        this.kind = (byte) kind;
        this.level = level;
        this.posX = (short) (tileX * 16 + 8);
        this.posY = (short) (tileY * 16);
        this.setFacing(variant != 2);
        // TODO(issue 5): stats and sprite of this kind and variant
        this.maxLife = 10 * (level + 1);
        this.hp = this.maxLife;
    }

    public void setVisible(boolean visible) {
        this.hidden = !visible;
    }
}
