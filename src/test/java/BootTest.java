import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

import harness.Emulator;

/**
 * The boot: sound prompt (soft-left: sound on), logo, loading with its progress bar, main menu with its music; a call
 * during the menu's fade-in pauses the game until FIRE.
 */
public class BootTest {

    @Test
    public void bootsThroughPromptLogoAndLoadingToTheMainMenu() {
        // The game's own MIDlet is booted; waitState(10) is the sound prompt, and its bar must be
        // drawn before soft-left counts as the answer.
        Emulator.start("WMIDlet");
        MenuHelper.waitState(10);
        Emulator.waitFor("the sound prompt's bar", 2000, () -> MenuHelper.pixel(120, 310) == 0x202020);
        Emulator.key(-6);
        assertTrue(TextRenderer.soundOn);
        assertEquals(0, GameScreen.currentState);
        assertEquals(9, TextRenderer.currentTrack);
        Emulator.waitFor("the logo", 2000, () -> MenuHelper.pixel(5, 5) == 0x101040);
        Emulator.waitFor("loading", 10000, () -> GameScreen.currentState == 70);
        Emulator.waitFor("the progress bar", 5000, () -> MenuHelper.pixel(2, 300) == 0x00FF00);
        // The call must come while the menu is still fading in (sceneFrame below 10), so the pause
        // interrupts the transition itself.
        Emulator.waitFor("main menu, fading in", 10000, () -> GameScreen.currentState == 20 && TextRenderer.inTransition
                && TextRenderer.sceneFrame < 10);
        // a call comes in during the fade-in; FIRE resumes the game
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        // The canvas is taken while it is still shown: once the Form is current, screen() would
        // find a Form and its cast would fail.
        GameScreen game = MenuHelper.screen();
        display.setCurrent(new Form("call"));
        Emulator.waitFor("hidden", 2000, () -> Boolean.TRUE.equals(MenuHelper.get("pausedByHide")));
        display.setCurrent(game);
        // The pause screen is black at (5, 5).
        Emulator.waitFor("the pause screen", 2000, () -> MenuHelper.pixel(5, 5) == 0);
        Emulator.key(-5);
        assertFalse((Boolean) MenuHelper.get("pausedByHide"));
        // Resuming finishes the fade-in and starts the menu's own track 0 with a player.
        Emulator.waitFor("main menu and its music", 10000, () -> GameScreen.currentState == 20
                && TextRenderer.currentTrack == 0 && MenuHelper.get("TextRenderer.musicPlayer") != null);
        Emulator.waitFor("the menu's background", 3000, () -> MenuHelper.pixel(5, 5) == 0x806020);
    }
}
