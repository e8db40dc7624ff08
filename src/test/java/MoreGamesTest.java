import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import harness.Emulator;

/** "More games" asks first, then on "是" asks the platform for its page and quits; sound off at the start. */
public class MoreGamesTest {

    @Test
    public void moreGamesRequestsThePageAndQuits() {
        MenuHelper.toMenu(false);
        assertFalse(TextRenderer.soundOn);
        assertNull(MenuHelper.get("TextRenderer.musicPlayer"));
        MenuHelper.select(2);
        MenuHelper.waitState(23);
        // Half a second with no request: the question alone must not ask for the page.
        Emulator.sleep(500);
        assertNull(Emulator.requestedUrl);
        // Soft-right declines: back to the menu, and the MIDlet still runs.
        Emulator.key(-7);
        MenuHelper.waitState(20);
        assertFalse(MenuHelper.ended());
        MenuHelper.select(2);
        MenuHelper.waitState(23);
        // Soft-left, "是", requests the page and then quits.
        Emulator.key(-6);
        Emulator.waitFor("the page request", 3000, () -> Emulator.requestedUrl != null);
        assertEquals("http://portal.example/more", Emulator.requestedUrl);
        Emulator.waitFor("the MIDlet ended", 3000, () -> MenuHelper.ended());
    }
}
