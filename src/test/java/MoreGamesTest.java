import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import harness.Emulator;

/** Job 6: "more games" asks the platform for its page and quits; the game was started with the sound off. */
public class MoreGamesTest {

    @Test
    public void moreGamesRequestsThePageAndQuits() {
        MenuHelper.toMenu(false);
        assertFalse(TextRenderer.soundOn);
        assertNull(MenuHelper.get("TextRenderer.musicPlayer"));
        MenuHelper.select(2);
        Emulator.waitFor("the page request", 3000, () -> Emulator.requestedUrl != null);
        assertEquals("http://portal.example/more", Emulator.requestedUrl);
        Emulator.waitFor("the MIDlet ended", 3000, () -> MenuHelper.ended());
    }
}
