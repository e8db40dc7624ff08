import static org.junit.Assert.assertNull;

import org.junit.Test;

import harness.Emulator;

/** The other way out of the game: "退出" on the last page quits without asking the platform for a page. */
public class ExitWithoutRequestTest {

    @Test
    public void quitLeavesWithoutRequest() {
        ExitTest.toLastPage();
        // Soft-right is "退出": it quits, and requestedUrl stays null.
        Emulator.key(-7);
        Emulator.waitFor("the MIDlet ended", 3000, () -> MenuHelper.ended());
        assertNull(Emulator.requestedUrl);
    }
}
