package unnamed;

/**
 * Where the slices of /rexo.clasz start: 0 logo, 1 left arrow, 2 right arrow, 3 (unused), 4 labels;
 * the last entry is where the labels end.
 */
public final class ResourceOffsets {
   /**
    * Slice i runs from offsets[i] to offsets[i+1]. The left arrow spans 145 to 221, which is 76
    * bytes. Entry 3 is empty (297 to 297).
    */
   public static int[] offsets = {0, 145, 221, 297, 297, 492};
}
