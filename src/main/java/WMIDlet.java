// WMIDlet: the MIDlet of the game: shows one GameScreen and ends the game.
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class WMIDlet extends MIDlet {
    private GameScreen screen;
    private boolean destroyed;

    protected void startApp() {
        // The screen is made only once, so a startApp after a pause shows the same game.
        if (this.screen == null) {
            this.screen = new GameScreen(this);
        }
        Display.getDisplay(this).setCurrent(this.screen);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        // currentTrack always matches, so the player is closed.
        TextRenderer.stopMusic(TextRenderer.currentTrack);
    }

    // stops the game and ends the MIDlet (safe to call more than once)
    public void exitGame() {
        if (this.destroyed) {
            return;
        }
        // Set before destroyApp and notifyDestroyed, so a call made during them returns at once.
        this.destroyed = true;
        GameScreen.running = false;
        this.destroyApp(true);
        this.notifyDestroyed();
    }
}
