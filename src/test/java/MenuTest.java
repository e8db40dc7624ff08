/*
 * Checks the main menu's entries in one game booted once by boot(); the tests run in name order,
 * each returns to the menu (state 20) for the next, and d_ and e_ depend on the sound state the
 * earlier steps leave.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import harness.Emulator;

/** The main menu's entries on one run of the game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    @BeforeClass
    public static void boot() {
        MenuHelper.toMenu(true);
    }

    private static int row() {
        // Main menu cursor, read by field name through MenuHelper.get.
        return ((Number) MenuHelper.get("mainMenuCursor")).intValue();
    }

    @Test
    public void a_leftAndRightRotateTheSevenItems() {
        assertEquals(0, row());
        Emulator.key(-3);
        // The cursor wraps: LEFT from 0 gives 6, then three RIGHTs go 6, 0, 1, 2.
        assertEquals(6, row());
        Emulator.key(-4);
        Emulator.key(-4);
        Emulator.key(-4);
        assertEquals(2, row());
        // item 2 (more games) shows its picture at the bottom
        Emulator.waitFor("more games picture", 1000, () -> MenuHelper.pixel(120, 290) == 0x204060);
        Emulator.key(-3);
        Emulator.key(-3);
        assertEquals(0, row());
        assertEquals(20, GameScreen.currentState);
    }

    @Test
    public void b_helpTurnsItsSevenPagesAndGoesBack() {
        MenuHelper.select(4);
        MenuHelper.waitState(21);
        // Eight RIGHTs on seven pages stop at page 6 rather than wrapping; leaving resets the page
        // to 0.
        for (int i = 0; i < 8; i++) {
            Emulator.key(-4);
        }
        assertEquals(6, ((Number) MenuHelper.get("helpPage")).intValue());
        Emulator.key(-3);
        assertEquals(5, ((Number) MenuHelper.get("helpPage")).intValue());
        Emulator.key(-7);
        MenuHelper.waitState(20);
        assertEquals(0, ((Number) MenuHelper.get("helpPage")).intValue());
    }

    @Test
    public void c_aboutScrollsItsCreditsAndGoesBack() {
        MenuHelper.select(5);
        MenuHelper.waitState(22);
        Emulator.waitFor("the credits scroll", 3000, () -> ((Number) MenuHelper.get("aboutScroll")).intValue() > 10);
        Emulator.key(-7);
        MenuHelper.waitState(20);
        // Leaving also resets the credits' scroll to 0.
        assertEquals(0, ((Number) MenuHelper.get("aboutScroll")).intValue());
    }

    @Test
    public void d_soundItemStopsAndRestartsTheMenuMusic() {
        // Selecting item 3 turns the sound off and drops the music player; FIRE turns it back on
        // with track 0.
        MenuHelper.select(3);
        assertFalse(TextRenderer.soundOn);
        assertNull(MenuHelper.get("TextRenderer.musicPlayer"));
        Emulator.key(-5);
        assertTrue(TextRenderer.soundOn);
        assertEquals(0, TextRenderer.currentTrack);
        Emulator.waitFor("the menu music", 3000, () -> MenuHelper.get("TextRenderer.musicPlayer") != null);
    }

    @Test
    public void e_hiddenGameWaitsForFireAndResumesWithItsMusic() {
        GameScreen game = MenuHelper.screen();
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        // Showing another screen hides the game, which sets pausedByHide; on return the game shows
        // a pause screen, black at (5, 5), with no music until FIRE resumes the menu.
        display.setCurrent(new Form("call"));
        Emulator.waitFor("hidden", 2000, () -> Boolean.TRUE.equals(MenuHelper.get("pausedByHide")));
        display.setCurrent(game);
        Emulator.waitFor("the pause screen", 2000, () -> MenuHelper.pixel(5, 5) == 0);
        assertTrue((Boolean) MenuHelper.get("pausedByHide"));
        assertNull(MenuHelper.get("TextRenderer.musicPlayer"));
        Emulator.key(-5);
        assertFalse((Boolean) MenuHelper.get("pausedByHide"));
        assertEquals(20, GameScreen.currentState);
        Emulator.waitFor("the menu music again", 3000, () -> MenuHelper.get("TextRenderer.musicPlayer") != null);
        Emulator.waitFor("the main menu again", 1000, () -> MenuHelper.pixel(5, 5) == 0x806020);
    }
}
