package unnamed;

/**
 * The game's variables: values[0] is the task group whose tasks the hero holds, values[10] bars
 * the town scroll, values[23] is the chosen hero; plus the script and purchase switches.
 */
public final class GameFlags {
   public static short[] values = new short[32];
   /** True once the full game is active; while false, trial-only features stay locked. */
   public static boolean trialMode;
   public static boolean storyUnlocked;
   /** Stops grouped actors from joining their group. */
   public static boolean blocked;
   /** Counts the script animations still running. */
   public static int scriptLock;
   /** Counts the actors still moving under a script. */
   public static int autoMoveCount;

   /** A (re)started actor has not joined its group yet. */
   public static void register(Actor actor) {
      actor.spawned = false;
   }

   /** The actor joins its group; it waits one tick before it acts. */
   public static void enqueue(Actor actor) {
      actor.spawned = true;
   }

   /** The ids of the tasks in the hero's current task group. */
   public static int[] getOwnedIds() {
      // With no tables loaded, or a null group, the result is empty. values[0] must be a valid
      // index into TaskGroup.tasks.
      TaskGroup group = TaskGroup.tasks == null ? null : TaskGroup.tasks[values[0]];
      int[] ids = new int[group == null ? 0 : group.itemCount];
      for (int i = 0; i < ids.length; ++i) {
         // The ids are copied, so changing the result leaves the group unchanged.
         ids[i] = group.items[i];
      }
      return ids;
   }
}
