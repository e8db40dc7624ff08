/*
 * Plays fights in one game shared by six tests run in name order: test1 builds the arena on map 8
 * with spawning stopped, and the later tests reuse its player, clearing enemies or drops as they
 * need. Monsters are placed beside the player with FightHelper.add, and results are read from
 * static game fields. test4 checks Actor's hit box and experience directly, and test6 turns map
 * 8's spawning back on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import harness.Emulator;

/** Fighting, the skills and the weapon change, picking up a drop; and the combat rules. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CombatTest {

    @Test
    public void test1MonsterHurtsThePlayerAndDiesForGoldAndExperience() {
        FightHelper.toArena();
        final Player p = GameScreen.player;
        final int hp = p.hp;
        // Kind 10 at level 20, 24 px to the player's right, so it attacks without the player
        // moving.
        final Actor a = FightHelper.add(24, 10, 20);
        Emulator.waitFor("the monster hurts the player", 10000, () -> p.hp < hp);
        int level = p.playerLevel;
        int gold = p.gold;
        // One point short of the next level, so this kill must level up exactly once.
        p.exp = p.expNeeded - 1;
        Emulator.press(-5);
        // An array so the lambda can record it; effects are scanned on every poll because a kind 4
        // effect may be gone by the time the monster dies.
        boolean[] number = new boolean[1];
        Emulator.waitFor("the monster killed", 15000, () -> {
            for (int i = 0; i < GameScreen.floatingEffects.size(); i++) {
                number[0] |= ((ImageBank) GameScreen.floatingEffects.elementAt(i)).kind == 4;
            }
            return a.hp <= 0;
        });
        Emulator.release(-5);
        assertTrue("a damage number shown", number[0]);
        assertEquals("its gold", gold + a.gold, p.gold);
        assertEquals("a level up", level + 1, p.playerLevel);
        assertTrue(p.levelUpShowing);
        Emulator.waitFor("the dead monster leaves the map", 3000, () -> !GameScreen.enemies.contains(a));
        p.levelUpShowing = false;
    }

    @Test
    public void test2SkillsSpecialMoveAndWeaponChange() {
        Player p = GameScreen.player;
        p.mana = p.maxMana;
        p.skillUnlocked[0] = false;
        // Key 48 ('0') with skill 0 locked must show quick tip 2 instead of acting.
        FightHelper.keys(48);
        assertTrue("未习得技能", GameScreen.quickTipShown && GameScreen.quickTipIndex == 2);
        p.skillUnlocked[0] = true;
        Actor a = FightHelper.add(24, 10, 1);
        int hp = a.hp;
        FightHelper.keys(48);
        assertEquals("skill one", 72, p.action);
        Emulator.waitFor("back to standing", 5000, () -> p.action <= 1);
        assertTrue("the first weapon's skill one hurts the monster beside", a.hp < hp);
        GameScreen.enemies.removeAllElements();
        FightHelper.keys(53, 56, 50);
        assertEquals("5-8-2", 74, p.action);
        Emulator.waitFor("back to standing", 5000, () -> p.action <= 1);
        // Key 42 ('*') changes weapon; the test waits until the player is kind 1 and input is
        // back.
        FightHelper.keys(42);
        Emulator.waitFor("the second weapon, keys back", 3000, () -> p.kind == 1 && TownHelper.is("inputEnabled"));
    }

    @Test
    public void test3PickUpADropWith8() {
        Player p = GameScreen.player;
        Npc drop = new Npc(p.posX, p.posY, 0);
        GameScreen.itemList.addElement(drop);
        int items = GameScreen.inventory.items.size();
        FightHelper.keys(-2);
        Emulator.waitFor("拾取宝物", 3000, () -> GameScreen.quickTipShown && GameScreen.quickTipIndex == 0);
        assertFalse(GameScreen.itemList.contains(drop));
        assertEquals(items + 1, GameScreen.inventory.items.size());
        Emulator.sleep(500);
        // The loop adds item 10 until addItem returns false, after which the next pick-up must
        // fail with tip 1 and leave the drop lying.
        while (GameScreen.inventory.addItem(10, 1)) {
        }
        // Reset so the wait below sees a new tip, not the one left from the first pick-up.
        GameScreen.quickTipShown = false;
        drop = new Npc(p.posX, p.posY, 1);
        GameScreen.itemList.addElement(drop);
        FightHelper.keys(-2);
        Emulator.waitFor("背包已满", 3000, () -> GameScreen.quickTipShown && GameScreen.quickTipIndex == 1);
        assertTrue("left lying", GameScreen.itemList.contains(drop));
    }

    @Test
    public void test4AttackBoxOnlyOnTheAttackFramesAndExperienceByLevel() {
        Player p = GameScreen.player;
        GameScreen.itemList.removeAllElements();
        // Same tile as the player (pixels divided by 16) and the same screen position, so the hit
        // test depends only on the action's frame.
        Actor a = new Actor(p.posX / 16, p.posY / 16, 10, 1, 11);
        a.screenX = p.screenX;
        a.screenY = p.screenY;
        a.tickAnim();
        assertFalse("standing: no attack box", a.canHitPlayer(p));
        // Action 70 needs three animation ticks to reach a frame whose attack box reaches the
        // player; the standing frame has none.
        a.setAction((byte) 70);
        a.tickAnim();
        a.tickAnim();
        a.tickAnim();
        assertTrue("the attack frame reaches the player", a.canHitPlayer(p));
        // Same kind at level 5 against level 1: the higher level must give more experience.
        assertTrue(new Actor(0, 0, 10, 5, 2).getExpReward() > a.getExpReward());
        a.hp = 0;
        assertFalse("the dead are not hit", a.isAlive());
    }

    @Test
    public void test5HurtThreeTimesTheNextHitKnocksDown() {
        Player p = GameScreen.player;
        GameScreen.enemies.removeAllElements();
        p.hp = p.maxLife;
        // The meter starts at 20 so one more hurt brings it to 30 without a fall; the next hit
        // knocks down and resets it to 0.
        p.stagger = 20;
        FightHelper.add(24, 10, 1);
        Emulator.waitFor("the third hurt, still standing", 10000, () -> p.stagger == 30);
        Emulator.waitFor("the fourth knocks down", 10000, () -> p.action == 44 || p.action == 45);
        assertEquals("the meter starts again", 0, p.stagger);
        GameScreen.enemies.removeAllElements();
    }

    @Test
    public void test6Map8SpawnsMonstersThatFightBackAndDie() {
        Player p = GameScreen.player;
        p.hp = p.maxLife;
        ((boolean[]) TownHelper.get("cleared"))[8] = false;
        Emulator.waitFor("map 8 spawns", 5000, () -> GameScreen.enemies.size() > 0);
        Actor a = (Actor) GameScreen.enemies.elementAt(0);
        assertTrue("a kind the player fights: " + a.kind, a.kind == 15 || a.kind == 16);
        p.setPosX((short) (a.posX - 24));
        int hp = p.hp;
        Emulator.waitFor("it hurts the player", 10000, () -> p.hp < hp);
        Emulator.press(-5);
        Emulator.waitFor("it dies", 15000, () -> a.hp <= 0);
        Emulator.release(-5);
    }
}
