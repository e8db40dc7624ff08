import java.lang.reflect.Field;

import harness.Emulator;

/** Starts a new game straight in the town (map 7) and walks the player up to its NPCs. */
final class TownHelper {

    static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SOFT_RIGHT = -7;

    private TownHelper() {
    }

    /** Main menu, a new game, then the town as after the prologue (map 6's right edge). */
    static void toTown() {
        MenuHelper.toMenu(false);
        // Starts a new game from the main menu, then waits for state 100.
        GameScreen.loadMode = 1;
        GameScreen.setState((byte) 70);
        MenuHelper.waitState(100);
        // Cleared so that no task hint waits for a key when the player arrives in town.
        GameScreen.taskHintPending = false;
        travel(6, 0);
        waitMap(7);
    }

    /** Leaves map "from" by its exit slot, as walking off an edge or the teleporter does. */
    static void travel(int from, int slot) {
        // A story phase of 0 is raised to 1; any later phase is left as it is.
        GameScreen.storyPhase = (byte) (GameScreen.storyPhase == 0 ? 1 : GameScreen.storyPhase);
        // The exit slot is resolved against this map, so the source map is set before loading
        // starts.
        GameScreen.board.mapId = (byte) from;
        GameScreen.startLoading((byte) slot, (byte) 3);
    }

    /** Waits until map is loaded and takes keys. */
    static void waitMap(int map) {
        MenuHelper.waitShown("map " + map, () -> GameScreen.currentState == 30 && GameScreen.board.mapId == map);
        // A short pause after the map shows, so that the next key is taken.
        Emulator.sleep(200);
    }

    /** Walks off the map's right edge, back to the town. */
    static void walkBack() {
        // Placed 24 px inside the right edge, so a short walk to the right leaves the map.
        GameScreen.player.setPosX(GameScreen.board.getMapWidth() - 24);
        Emulator.press(RIGHT);
        Emulator.waitFor("walked off", 3000, () -> GameScreen.currentState == 70);
        Emulator.release(RIGHT);
        waitMap(7);
    }

    /** The town NPC of this kind (31..37). */
    static Enemy npc(int kind) {
        for (int i = 0; i < GameScreen.enemies.size(); i++) {
            Enemy e = (Enemy) GameScreen.enemies.elementAt(i);
            if (e.kind == kind) {
                return e;
            }
        }
        throw new AssertionError("no NPC of kind " + kind);
    }

    /** Puts the player on the NPC and opens its menu with FIRE. */
    static void openMenu(int kind) {
        Enemy e = npc(kind);
        GameScreen.player.setPosX(e.posX);
        GameScreen.player.setPosY(e.posY);
        // nearbyNpc is the kind less 31, so kinds 31..37 become 0..6; for example the teleporter,
        // 37, becomes 6.
        Emulator.waitFor("beside " + kind, 3000, () -> GameScreen.nearbyNpc == kind - 31);
        Emulator.key(FIRE);
        Emulator.waitFor("menu of " + kind, 3000, () -> is("npcMenuOpen"));
    }

    /** The options of the open NPC menu. */
    static String[] options() {
        String[][] rows = (String[][]) get("npcMenuOptions");
        // Menus are stored per NPC, starting at npcMenuOffset.
        return rows[((Number) get("npcMenuOffset")).intValue() + GameScreen.nearbyNpc];
    }

    /** Moves the menu cursor to the option and selects it. */
    static void choose(String option) {
        String[] o = options();
        for (int i = 0; i < o.length; i++) {
            if (o[i].equals(option)) {
                // Only moves down, so the cursor must start at or above the option, as it does in
                // a freshly opened menu.
                while (((Number) get("npcMenuCursor")).intValue() < i) {
                    Emulator.key(DOWN);
                }
                Emulator.key(FIRE);
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    /** Presses FIRE (at most 8 times) until the condition holds. */
    static void fireUntil(String what, java.util.concurrent.Callable condition) {
        for (int i = 0; i < 8; i++) {
            try {
                // The condition is checked before each press, so nothing is pressed if it already
                // holds. Checked exceptions from it are rethrown unchecked.
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            Emulator.key(FIRE);
            Emulator.sleep(200);
        }
        // After 8 presses the condition gets one last 1 s wait.
        Emulator.waitFor(what, 1000, condition);
    }

    static boolean is(String field) {
        return ((Boolean) get(field)).booleanValue();
    }

    static Object get(String name) {
        return MenuHelper.get(name);
    }

    static void set(String name, Object value) {
        try {
            // Field.set unboxes the value and may widen it; for example a Byte can go into a byte
            // field, but an Integer put into a byte field throws.
            Field f = GameScreen.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(MenuHelper.screen(), value);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
