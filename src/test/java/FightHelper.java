import harness.Emulator;

/** A quiet arena (map 8 with its spawning stopped) and monsters put beside the player. */
final class FightHelper {

    private FightHelper() {
    }

    /** A new game, the town, then map 8 emptied and without new monsters. */
    static void toArena() {
        TownHelper.toTown();
        TownHelper.travel(7, 0);
        TownHelper.waitMap(8);
        ((boolean[]) TownHelper.get("cleared"))[8] = true;
        GameScreen.enemies.removeAllElements();
    }

    /** A monster of kind and level dx pixels beside the player, on its floor. */
    static Actor add(int dx, int kind, int level) {
        Player p = GameScreen.player;
        // Pixels to tiles by / 16: posX 100 with dx 24 gives tile 7. The last argument is 11 for a
        // monster on the left and 2 for one on the right.
        Actor a = new Actor((p.posX + dx) / 16, p.posY / 16, kind, level, dx < 0 ? 11 : 2);
        GameScreen.enemies.addElement(a);
        return a;
    }

    /** Presses the keys one after another. */
    static void keys(int... codes) {
        for (int i = 0; i < codes.length; i++) {
            Emulator.key(codes[i]);
            // 100 ms lets the game take each key before the next.
            Emulator.sleep(100);
        }
    }
}
