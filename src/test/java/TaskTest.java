/*
 * Exercises the task system in one game in the town and the maps it leads to. The tests run in
 * name order and share GameScreen.taskStates through flags. Many set flag values directly and call
 * refreshTasks(true) to jump into a scenario, instead of playing the tasks leading to it. handle
 * reaches an NPC's task list and presses FIRE until a task reaches a target state; tests use it
 * both to accept and to hand in tasks. As these tests use them, state 1 marks an offered task, 2
 * an accepted one, 3 one ready to hand in, and 5 one handed in.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import harness.Emulator;

/** Tasks in one game: accept, progress, hand in, rewards, the marks, chains and levels. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TaskTest {

    /**
     * Read once when the class loads, so it is the array GameScreen held then; writes here change
     * the game's task states directly.
     */
    private static final byte[] flags = GameScreen.taskStates;

    @BeforeClass
    public static void town() {
        TownHelper.toTown();
    }

    /** Opens the NPC's task list and takes the task there with FIRE until its state is reached. */
    static void handle(int kind, int task, int state) {
        TownHelper.openMenu(kind);
        TownHelper.choose("任务");
        Emulator.waitFor("task list", 2000, () -> TownHelper.is("taskScreenOpen"));
        // npcTaskIds holds ids as strings, so the task number is compared through Integer.toString
        // while DOWN moves the cursor.
        while (!((java.util.Vector) TownHelper.get("npcTaskIds")).elementAt(((Number) TownHelper.get("npcTaskCursor"))
                .intValue()).equals(Integer.toString(task))) {
            Emulator.key(TownHelper.DOWN);
        }
        // fireUntil presses FIRE up to eight times, which passes any dialog between selection and
        // the state change, then waits one more second.
        TownHelper.fireUntil("task " + task + " state " + state, () -> flags[task] >= state);
        // An acceptance or reward tip can still be open after the state changes, and it would
        // swallow the next key.
        TownHelper.fireUntil("tip closed", () -> !GameScreen.modalTipOpen);
    }

    @Test
    public void a_acceptReadyRewardChain() {
        // A fresh game offers task 0 (state 1), marked on NPC 33, and has not offered task 1 yet.
        assertEquals(1, flags[0]);
        assertTrue(TownHelper.npc(33).hasTask);
        assertEquals(0, flags[1]);
        handle(33, 0, 2);
        assertEquals("接受任务", GameScreen.lastMessage);
        // Task 0 needs no action: once accepted it turns ready (3) by itself, and NPC 34 shows the
        // hand-in mark.
        Emulator.waitFor("ready by itself", 2000, () -> flags[0] == 3);
        assertTrue(TownHelper.npc(34).taskReady);
        int exp = GameScreen.player.exp;
        handle(34, 0, 5);
        assertTrue(GameScreen.lastMessage.startsWith("获得经验"));
        // Either exp grew or the level is above 30; the second case keeps the check from failing
        // at high levels.
        assertTrue(GameScreen.player.exp > exp || GameScreen.player.playerLevel > 30);
        // Handing in task 0 makes NPC 34 offer task 1, which is not yet ready.
        assertEquals(1, flags[1]);
        assertTrue(TownHelper.npc(34).hasTask);
        assertFalse(TownHelper.npc(34).taskReady);
    }

    @Test
    public void b_goldReward() {
        // Task 1 accepted and task 6 ready; refreshTasks(true) brings the game in line with the
        // edited flags, and handing task 6 in at NPC 33 pays 1000 gold.
        flags[1] = 2;
        flags[6] = 3;
        GameScreen.refreshTasks(true);
        int gold = GameScreen.player.gold;
        handle(33, 6, 5);
        assertEquals(gold + 1000, GameScreen.player.gold);
        assertTrue(GameScreen.lastMessage.endsWith("获得金币：1000"));
    }

    @Test
    public void c_killsOnMap8() {
        // Tasks 3 handed in and 4 accepted, then town exit 0 leads to map 8. Each respawn of the
        // first enemy counts as one kill: four leave task 4 at 2, and the fifth makes it ready.
        flags[3] = 5;
        flags[4] = 2;
        GameScreen.refreshTasks(true);
        TownHelper.travel(7, 0);
        TownHelper.waitMap(8);
        Emulator.waitFor("monsters", 5000, () -> GameScreen.enemies.size() > 0);
        for (int i = 0; i < 5; i++) {
            assertEquals(2, flags[4]);
            ((Actor) GameScreen.enemies.elementAt(0)).respawn();
        }
        Emulator.waitFor("task 4 done", 2000, () -> flags[4] == 3);
        assertEquals("任务完成", GameScreen.lastMessage);
        TownHelper.fireUntil("tip closed", () -> !GameScreen.modalTipOpen);
    }

    @Test
    public void d_timerOnMap9() {
        // Task 6 accepted makes map 9, town exit 1, a timed fight. Shrinking the timer to 0 min 1
        // s and waiting until the seconds drop below 0 lets it run out.
        flags[6] = 2;
        GameScreen.refreshTasks(true);
        TownHelper.travel(7, 1);
        TownHelper.waitMap(9);
        Emulator.waitFor("countdown", 5000, () -> ((Number) TownHelper.get("taskTimerSeconds")).intValue() < 59);
        TownHelper.set("taskTimerMinutes", (byte) 0);
        TownHelper.set("taskTimerSeconds", (byte) 1);
        Emulator.waitFor("time out", 5000, () -> ((Number) TownHelper.get("taskTimerSeconds")).intValue() < 0);
        // Clearing the enemies after the timeout gives the failure message and puts task 6 back to
        // offered (1), so it must be accepted again in town.
        GameScreen.enemies.removeAllElements();
        Emulator.waitFor("task failed", 2000, () -> "任务失败！需要回到城堡后重新挑战。".equals(GameScreen.lastMessage));
        assertEquals(1, flags[6]);
        TownHelper.walkBack();
        handle(33, 6, 2);
        TownHelper.travel(7, 1);
        TownHelper.waitMap(9);
        // Second try: once the countdown runs, clearing the enemies in time completes task 6.
        Emulator.waitFor("countdown", 5000, () -> ((Number) TownHelper.get("taskTimerSeconds")).intValue() < 59);
        assertEquals(2, flags[6]);
        GameScreen.enemies.removeAllElements();
        Emulator.waitFor("task 6 done", 2000, () -> flags[6] == 3);
    }

    @Test
    public void e_deathForestWaves() {
        // With task 8 handed in, task 9 accepted and deathMode on, town exit 6 leads to map 11.
        // Clearing the enemies on every 20 ms poll brings new waves until task 9 turns ready, and
        // waveCount shows more than one came.
        flags[8] = 5;
        flags[9] = 2;
        GameScreen.refreshTasks(true);
        GameScreen.deathMode = true;
        TownHelper.travel(7, 6);
        TownHelper.waitMap(11);
        Emulator.waitFor("second wave", 20000, () -> {
            GameScreen.enemies.removeAllElements();
            return flags[9] == 3;
        });
        assertTrue(((Number) TownHelper.get("waveCount")).intValue() > 1);
    }

    @Test
    public void f_levelsAndChains() {
        // With every state zeroed and level 1, refreshTasks offers task 0 only. Task 5 appears at
        // level 2, task 1 once task 0 is handed in (5), and task 2 stays locked behind task 1.
        for (int i = 0; i < flags.length; i++) {
            flags[i] = 0;
        }
        GameScreen.player.playerLevel = 1;
        GameScreen.refreshTasks(true);
        assertEquals(1, flags[0]);
        assertEquals(0, flags[1]);
        assertEquals(0, flags[5]);
        GameScreen.player.playerLevel = 2;
        GameScreen.refreshTasks(true);
        assertEquals(1, flags[5]);
        flags[0] = 5;
        GameScreen.refreshTasks(true);
        assertEquals(1, flags[1]);
        assertEquals(0, flags[2]);
    }

    @Test
    public void g_fireballMonstersOnMap8() {
        // From map 11 by exit 0 back to the town with tasks 1 to 3 handed in and 4 accepted; a tip
        // shows on arrival, then task 5 is accepted at NPC 36.
        flags[1] = flags[2] = flags[3] = 5;
        flags[4] = 2;
        GameScreen.refreshTasks(true);
        TownHelper.travel(11, 0);
        TownHelper.waitMap(7);
        TownHelper.fireUntil("tip closed", () -> !GameScreen.modalTipOpen);
        handle(36, 5, 2);
        TownHelper.travel(7, 0);
        TownHelper.waitMap(8);
        Player p = GameScreen.player;
        // the game at four times its speed: a monster every 30 frames, about half of them 火球怪
        TownHelper.set("frameDelay", 20);
        // FIRE stays held for the whole wait, so the player attacks without pause.
        Emulator.press(TownHelper.FIRE);
        // On each poll every enemy must be kind 15 or 16. Among live kind-16 ones it keeps the
        // last within 40 px of the player, or failing that the first found. If the kept one is
        // farther than 40 px the player jumps to 24 px left of it, and hp is refilled so the
        // player cannot die.
        Emulator.waitFor("20 火球怪 killed", 60000, () -> {
            Actor next = null;
            for (Object o : GameScreen.enemies.toArray()) {
                Actor a = (Actor) o;
                assertTrue("a kind the player fights: " + a.kind, a.kind == 15 || a.kind == 16);
                if (a.kind == 16 && a.hp > 0 && (next == null || Math.abs(a.posX - p.posX) <= 40)) {
                    next = a;
                }
            }
            if (next != null && Math.abs(next.posX - p.posX) > 40) {
                p.setPosX((short) (next.posX - 24));
            }
            p.hp = p.maxLife;
            return flags[5] == 3;
        });
        Emulator.release(TownHelper.FIRE);
        TownHelper.set("frameDelay", 80);
        // Task 5 turns ready at exactly 20 fireball kills, counted at the moment flags[5] became
        // 3.
        assertEquals(20, GameScreen.fireballKills);
        TownHelper.fireUntil("tip closed", () -> !GameScreen.modalTipOpen);
        // Back to the town from map 8 by exit 1, to hand in task 5 at NPC 36 for 1000 gold.
        TownHelper.travel(8, 1);
        TownHelper.waitMap(7);
        int gold = p.gold;
        handle(36, 5, 5);
        assertEquals(gold + 1000, p.gold);
    }

    @Test
    public void h_monstersPastX1360OnMap10() {
        TownHelper.travel(7, 2);
        TownHelper.waitMap(10);
        // Starting at x 1300 and walking right past 1360 starts the spawns. A kind-15 monster must
        // then appear between tiles 80 and 99; at 16 px a tile that is x 1280 to 1599.
        GameScreen.player.setPosX((short) 1300);
        Emulator.press(TownHelper.RIGHT);
        Emulator.waitFor("past x 1360", 5000, () -> GameScreen.player.posX > 1360);
        Emulator.release(TownHelper.RIGHT);
        TownHelper.set("frameDelay", 20);
        Emulator.waitFor("a monster at tile 80..99, one every 200 frames", 8000, () -> {
            for (int i = 0; i < GameScreen.enemies.size(); i++) {
                Actor a = (Actor) GameScreen.enemies.elementAt(i);
                if (a.kind == 15 && a.posX >= 80 * 16 && a.posX < 100 * 16) {
                    return true;
                }
            }
            return false;
        });
        TownHelper.set("frameDelay", 80);
        assertEquals(10, GameScreen.board.mapId);
    }
}
