import java.lang.reflect.Field;

import org.microemu.MIDletBridge;

import harness.Emulator;

/** Boots the real game to its main menu and reads or moves the GameScreen's private members. */
final class MenuHelper {

    private MenuHelper() {
    }

    /**
     * Kept once seen, since the game's canvas may not be the current screen later.
     */
    private static GameScreen game;

    private static WMIDlet midlet;

    /** The game's canvas (kept once seen, for when another screen is shown). */
    static GameScreen screen() {
        // It must first be called while the canvas is shown; if a Form were current, the cast
        // would fail.
        if (game == null) {
            game = (GameScreen) MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
        }
        return game;
    }

    /** Answers the sound prompt (soft-left on, soft-right off) and waits until the main menu takes keys. */
    static void toMenu(boolean sound) {
        Emulator.start("WMIDlet");
        midlet = (WMIDlet) MIDletBridge.getCurrentMIDlet();
        // State 10 is the sound prompt.
        Emulator.waitFor("sound prompt", 10000, () -> GameScreen.currentState == 10);
        Emulator.key(sound ? -6 : -7);
        waitShown("main menu", () -> GameScreen.currentState == 20);
        Emulator.sleep(200);
    }

    /** Waits until the condition holds while the screen fades in (TextRenderer.inTransition), then until keys count again. */
    static void waitShown(String what, java.util.concurrent.Callable condition) {
        // The condition must hold during the fade-in, so a state seen before the transition starts
        // is not taken as shown. Boolean.TRUE.equals counts a null result as false.
        Emulator.waitFor(what, 30000, () -> TextRenderer.inTransition && Boolean.TRUE.equals(condition.call()));
        Emulator.waitFor(what + " shown", 3000, () -> !TextRenderer.inTransition);
    }

    /** Rotates the main menu to item and selects it. */
    static void select(int item) {
        // Only rotates right; the menu wraps, so items 0 to 6 are all reached. Any other item
        // never matches and the loop never ends.
        while (((Number) get("mainMenuCursor")).intValue() != item) {
            Emulator.key(-4);
        }
        Emulator.key(-5);
    }

    static void waitState(int state) {
        Emulator.waitFor("state " + state, 5000, () -> GameScreen.currentState == state);
    }

    /** A field of the shown GameScreen, or of the class when static; TextRenderer's with "TextRenderer.". */
    static Object get(String name) {
        try {
            Class c = name.startsWith("TextRenderer.") ? TextRenderer.class : GameScreen.class;
            // The name after the first '.'; with no dot, indexOf gives -1 and the whole name is
            // used.
            Field f = c.getDeclaredField(name.substring(name.indexOf('.') + 1));
            f.setAccessible(true);
            // GameScreen's fields are read from the shown screen; TextRenderer's must be static,
            // read with a null receiver.
            return f.get(c == GameScreen.class ? screen() : null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Has the game's MIDlet ended (exitGame ran)? */
    static boolean ended() {
        try {
            Field f = WMIDlet.class.getDeclaredField("destroyed");
            f.setAccessible(true);
            // midlet is set only by toMenu, so this holds only after toMenu has run.
            return f.getBoolean(midlet);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** The pixel (0xRRGGBB) at x, y of the last frame. */
    static int pixel(int x, int y) {
        // Before the first frame, Emulator.screen() may throw NullPointerException; that counts as
        // no frame yet.
        Emulator.waitFor("a first frame", 5000, () -> {
            try {
                return Emulator.screen() != null;
            } catch (NullPointerException e) {
                return false;
            }
        });
        // Row-major, 240 pixels a row: (5, 5) is entry 5 * 240 + 5 = 1205.
        return Emulator.screen()[y * 240 + x];
    }
}
