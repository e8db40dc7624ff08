/*
 * Walks the main menu's exit item to its last page and checks that the confirm key there requests
 * a page from the platform and ends the MIDlet; toLastPage is shared with ExitWithoutRequestTest.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import harness.Emulator;

/** Exit asks to confirm ("否" goes back), then shows the last page; "确认" requests the page and quits. */
public class ExitTest {

    /**
     * Opens exit, backs out with soft-right to check it returns to the menu, opens it again and
     * goes on with soft-left to page 1, the game still running.
     */
    static void toLastPage() {
        MenuHelper.toMenu(false);
        MenuHelper.select(6);
        MenuHelper.waitState(32);
        Emulator.key(-7);
        MenuHelper.waitState(20);
        MenuHelper.select(6);
        MenuHelper.waitState(32);
        Emulator.key(-6);
        Emulator.waitFor("the last page", 2000, () -> ((Number) MenuHelper.get("exitPromptPage")).intValue() == 1
                && MenuHelper.pixel(5, 5) == 0x202020);
        assertFalse(MenuHelper.ended());
    }

    @Test
    public void confirmRequestsThePageAndQuits() {
        toLastPage();
        Emulator.key(-6);
        assertEquals("http://games.example/gamecms/go/jpgd", Emulator.requestedUrl);
        Emulator.waitFor("the MIDlet ended", 3000, () -> MenuHelper.ended());
    }
}
