package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The actor tables. Per class: animation set, move speed, behaviour (1 hero, 3 effect, 4 shot,
 * 5 item, 6 money, 8 door, 12 bouncer, 16 platform, 21 hovering shooter, 22 fighter, 30 breakable)
 * and flags (1 can be hurt, 8 moves with the map's collision, 32 can be stood on, 128 leaves
 * loot). Per actor: a row of 55 properties (Actor.getStat), loaded with the map lists from
 * /bin/actors.bin.
 */
public final class ActionTable {
   /**
    * These four tables are parallel and indexed by class, so all must keep the same length (11).
    */
   public static final short[] animTypes = {0, 1, 2, 3, 4, 6, 7, 9, 10, 12, 13};
   public static final short[] speeds = {100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100};
   public static final short[] aiTypes = {1, 22, 21, 12, 4, 5, 6, 3, 8, 16, 30};
   public static final short[] actionFlags = {8, 137, 129, 8, 0, 8, 8, 0, 0, 32, 0};
   public static short[] props;
   public static int[] propOffsets;
   /** Per map, the ids of the actors that it starts. */
   public static short[][] mapActors;
   /** Animation sets by animation type, the icon (6) and portrait (14) sets among them. */
   public static final Display2[] animations = new Display2[16];
   public static final Layer[] layerTable = new Layer[16];
   /** Per map, the scripts of 9-byte steps; this part ships none. */
   public static byte[][][] scripts = new byte[4][0][];
   public static short publicAnim = 9;
   public static short cursorIconId = 6;
   public static short spriteId = 14;

   /**
    * Reads /bin/actors.bin (an actor count, 55 shorts each, a map count, and for each map a count
    * and its actor ids) and the animation sets in /bin/anim.bin.
    */
   public static void load() throws IOException {
      DataInputStream in = new DataInputStream(ActionTable.class.getResourceAsStream("/bin/actors.bin"));
      int count = in.readShort();
      // The properties are flattened: property p of actor i sits at props[i * 55 + p]. For
      // example, actor 3 starts at 165.
      props = new short[count * 55];
      propOffsets = new int[count];
      // The property block is read before the map lists; the file must follow this order.
      for (int i = 0; i < props.length; ++i) {
         props[i] = in.readShort();
      }
      for (int i = 0; i < count; ++i) {
         propOffsets[i] = i * 55;
      }
      // Each map entry is a count followed by that many actor ids.
      mapActors = new short[in.readShort()][];
      for (int m = 0; m < mapActors.length; ++m) {
         mapActors[m] = new short[in.readShort()];
         for (int i = 0; i < mapActors[m].length; ++i) {
            mapActors[m][i] = in.readShort();
         }
      }
      in.close();
      // Every set index from 0 to 15 is requested. Sets beyond that are read from the file but not
      // kept.
      int[] ids = new int[animations.length];
      for (int i = 0; i < ids.length; ++i) {
         ids[i] = i;
      }
      // The sheets the sets name are stored in layerTable.
      Display2.load("/bin/anim.bin", ids, animations, layerTable);
   }
}
