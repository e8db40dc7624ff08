import static org.junit.Assert.assertEquals;

import org.junit.Test;

import harness.Emulator;

/** Issue 5, job 6: after the town, the last boss of map 6; its defeat shows the ending, soft-right the main menu. */
public class EndingTest {

    @Test
    public void bossDefeatShowsTheEnding() {
        TownHelper.toTown();
        TownHelper.travel(5, 0);
        TownHelper.waitMap(6);
        GameScreen.enemies.removeAllElements();
        Emulator.waitFor("the last boss", 5000, () -> GameScreen.enemies.size() == 1);
        Actor boss = (Actor) GameScreen.enemies.elementAt(0);
        assertEquals(12, boss.kind);
        Player p = GameScreen.player;
        TownHelper.set("cameraY", Integer.valueOf(2));
        boss.hp = 1;
        p.setPosY(boss.posY);
        p.setPosX(boss.posX - 20);
        p.setFacing(true);
        Emulator.press(-5);
        Emulator.waitFor("the ending", 15000, () -> GameScreen.frameCounter2 == 50);
        Emulator.release(-5);
        Emulator.sleep(500);
        Emulator.key(-7);
        Emulator.waitFor("main menu", 15000, () -> GameScreen.frameCounter2 == 20);
    }
}
