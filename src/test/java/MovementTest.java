/*
 * Tests walking, jumping, the platform and attacks on map 1 in one game shared by five tests run
 * in name order. toMapOne gets there through map 0's right edge and then switches off the stage
 * script, input lock and camera hold by reflection, so the keys alone move the player. Each test
 * holds or taps keys and waits until the player stands again, reading its action code and
 * position; y grows downward, so a smaller posY is higher.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import harness.Emulator;

/**
 * Walking and jumping on map 1 (floor y 160, a one-way platform at y 112 over x 160..271), with its stage
 * script, its monsters and the camera's hold on them left out, and the ground rules they rest on.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MovementTest {

    static Player p;

    @BeforeClass
    public static void toMapOne() throws Exception {
        Emulator.start("WMIDlet");
        Emulator.waitFor("sound prompt", 10000, () -> GameScreen.currentState == 10);
        GameScreen.loadMode = 1;
        // Load mode 1 with state 70 leads to the story, which the two FIREs below pass.
        GameScreen.setState((byte) 70);
        MenuHelper.waitShown("story", () -> GameScreen.currentState == 100);
        Emulator.key(-5);
        Emulator.key(-5);
        Emulator.waitFor("map 0", 3000, () -> GameScreen.player.posY == 176);
        Emulator.waitFor("the opening dialog", 3000, () -> GameScreen.storyDialogOpen);
        p = GameScreen.player;
        // Placed high and 24 px from the right edge with RIGHT held, the player walks off map 0
        // into map 1.
        p.posY = 128;
        p.posX = (short) (GameScreen.board.getMapWidth() - 24);
        p.setAction((byte) 3);
        Emulator.press(-4);
        MenuHelper.waitShown("map 1", () -> GameScreen.board.mapId == 1 && GameScreen.currentState == 30);
        Emulator.release(-4);
        GameScreen game = MenuHelper.screen();
        // These fields are private, so reflection sets them false on the screen instance.
        for (String name : new String[] {"storySceneActive", "sceneInputLock", "cameraOnEnemy"}) {
            Field f = GameScreen.class.getDeclaredField(name);
            f.setAccessible(true);
            f.setBoolean(game, false);
        }
        GameScreen.storyDialogOpen = false;
        Board.scrollLocked = false;
        GameScreen.enemies.removeAllElements();
        Emulator.waitFor("standing on the floor", 3000, () -> p.action <= 1 && p.posY == 160);
    }

    private static void hold(int key, int ms) {
        Emulator.press(key);
        Emulator.sleep(ms);
        Emulator.release(key);
    }

    private static void waitStanding(int y) {
        try {
            Emulator.waitFor("standing at y " + y, 3000, () -> p.action <= 1 && p.posY == y);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ": action " + p.action + " at " + p.posX + ", " + p.posY);
        }
    }

    // the highest point of the player while it jumps, until it stands again
    private static int top(int y) {
        // Samples posY every 10 ms and keeps the smallest until the player stands at y or 3 s
        // pass; a timeout then fails in waitStanding.
        int min = p.posY;
        long end = System.currentTimeMillis() + 3000;
        while (!(p.action <= 1 && p.posY == y) && System.currentTimeMillis() < end) {
            min = Math.min(min, p.posY);
            Emulator.sleep(10);
        }
        waitStanding(y);
        return min;
    }

    @Test
    public void test1WalkAndCamera() {
        int x = p.posX;
        hold(-4, 2000);
        waitStanding(160);
        assertTrue("walked right", p.posX > x + 60 && p.facingRight);
        // The camera keeps the player 120 px right of its left edge.
        assertEquals("the camera follows", p.posX - 120, GameScreen.board.cameraX);
        x = p.posX;
        hold(-3, 600);
        waitStanding(160);
        assertTrue("walked left", p.posX < x - 12 && !p.facingRight);
    }

    @Test
    public void test2JumpAndJumpAgain() {
        Emulator.key(-1);
        int single = top(160);
        assertTrue("jumped", single < 120);
        Emulator.key(-1);
        // Waiting for a falling action (10 or 11) before UP makes the second jump start in the
        // air, giving actions 50 to 53 and a higher peak.
        Emulator.waitFor("falling", 3000, () -> p.action == 10 || p.action == 11);
        Emulator.key(-1);
        assertTrue("jumps again in the air", p.action >= 50 && p.action <= 53);
        assertTrue("higher", top(160) < single);
    }

    @Test
    public void test3JumpBackAndForward() {
        p.posX = 64;
        int x = p.posX;
        Emulator.key(51);
        top(160);
        assertTrue("forward", p.posX > x + 8);
        x = p.posX;
        Emulator.key(49);
        top(160);
        assertTrue("back", p.posX < x - 8);
    }

    @Test
    public void test4PlatformCrouchAndDrop() {
        // x 200 lies over the platform (160 to 271), so the jump passes up through it and lands at
        // 112.
        p.posX = 200;
        Emulator.key(-1);
        assertTrue("up through the platform onto it", top(112) < 112);
        Emulator.sleep(300);
        assertEquals("stays on it", 112, p.posY);
        // The first DOWN crouches; the second drops through the platform to the floor at 160.
        Emulator.key(-2);
        Emulator.waitFor("crouching", 1000, () -> p.action == 62 || p.action == 63);
        Emulator.key(-2);
        waitStanding(160);
        p.posY = 112;
        // From x 260, walking right passes the platform's edge at 271, so the player falls to the
        // floor.
        p.posX = 260;
        hold(-4, 800);
        waitStanding(160);
        assertTrue("walked off its edge and fell to the floor", p.posX > 272);
    }

    @Test
    public void test5AttackComboAndInTheAir() {
        Emulator.press(-5);
        Emulator.waitFor("attacking", 1000, () -> p.action == 76 || p.action == 77);
        Emulator.sleep(1500);
        // After 1.5 s of held FIRE the combo must still be running, past frame 4.
        assertTrue("holding FIRE goes on with the combo", (p.action == 76 || p.action == 77) && p.frameIndex > 4);
        Emulator.release(-5);
        waitStanding(160);
        Emulator.key(-1);
        Emulator.waitFor("rising", 1000, () -> p.action == 8 || p.action == 9);
        Emulator.key(-5);
        assertTrue("attacks in the air", p.action >= 22 && p.action <= 25);
        waitStanding(160);
    }
}
