// Config: the task tables (also called TaskData): titles and texts, givers and receivers, the dialogs
// spoken when a task is accepted or handed in.
public class Config {
    // number of tasks (ids used in the code go up to 25)
    public static final int taskCount = 26;
    // number of NPC chapters (town NPC kind - 31)
    private static final int CHAPTERS = 7;

    // [task] = {title "(主)..." main / "(支)..." side, description, reward line}
    public static String[][] taskTexts = new String[taskCount][];
    // [task] = {minimum level, giver kind (31 + chapter), accept-dialog row, receiver kind, submit-dialog row}
    public static int[][] taskTable = new int[taskCount][5];
    // put before a task description
    public static String descriptionPrefix = "";
    // [chapter][row] = lines spoken when the task is accepted / handed in
    public static String[][][] acceptDialogs = new String[CHAPTERS][1][0];
    public static String[][][] submitDialogs = new String[CHAPTERS][1][0];
    // tasks offered only after the one before is done
    public static int[] chainedTasks = new int[0];

    static {
        // TODO(issue 7): the real task titles, texts, givers, receivers, dialogs and chains
        for (int i = 0; i < taskCount; i++) {
            taskTexts[i] = new String[] {"(支)", "", ""};
        }
    }
}
