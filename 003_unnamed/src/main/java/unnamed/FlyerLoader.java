/*
 * Reads the resource /bin/flyer.bin through one DataInputStream as five count-prefixed sections,
 * in the order loadFlyer calls the readers: groups of 3-short records, groups of 14-short records,
 * groups of 5-short records, a list of byte-pair masks, then groups of 3-short records again. Each
 * reader consumes exactly its own section and leaves the stream at the start of the next, so the
 * call order must match the file layout. Every value is a big-endian short except the mask bytes.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FlyerLoader {
   public static void loadFlyer() {
      String path = "/bin/flyer.bin";
      InputStream input = null;
      DataInputStream stream = null;

      try {
         // If the resource is missing, getResourceAsStream returns null and the first read throws
         // a NullPointerException, which the catch below prints like any read error or truncated
         // file.
         input = FlyerLoader.class.getResourceAsStream(path);
         stream = new DataInputStream(input);
         readTriples(stream);
         readSpriteData(stream);
         readPaths(stream);
         readMasks(stream);
         readHitboxes(stream);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * The section is a short group count, then for each group a short entry count followed by three
    * shorts per entry; a negative count throws NegativeArraySizeException.
    */
   private static short[][][] readTriples(DataInputStream stream) throws IOException {
      short groupCount = stream.readShort();
      short[][][] groups = new short[groupCount][][];

      for(int i = 0; i < groupCount; ++i) {
         short entryCount = stream.readShort();
         short[][] entries = new short[entryCount][];

         for(int j = 0; j < entryCount; ++j) {
            short[] entry = new short[3];
            entry[0] = stream.readShort();
            entry[1] = stream.readShort();
            entry[2] = stream.readShort();
            entries[j] = entry;
         }

         groups[i] = entries;
      }

      return groups;
   }

   /**
    * Uses the same group layout as readTriples, but each entry holds 14 shorts and field 4 is
    * rewritten as an angle while it is read.
    */
   private static short[][][] readSpriteData(DataInputStream stream) throws IOException {
      short groupCount = stream.readShort();
      short[][][] groups = new short[groupCount][][];

      for(int i = 0; i < groupCount; ++i) {
         short entryCount = stream.readShort();
         short[][] entries = new short[entryCount][];

         for(int j = 0; j < entryCount; ++j) {
            short[] entry = new short[14];
            entry[0] = stream.readShort();
            entry[1] = stream.readShort();
            entry[2] = stream.readShort();
            entry[3] = stream.readShort();
            entry[4] = stream.readShort();
            // Negative degrees are first moved into 0..359, e.g. -90 becomes 270.
            if (entry[4] < 0) {
               entry[4] += 360;
            }

            // degrees converted to a 256-step angle
            entry[4] = (short)(256 - (entry[4] << 8) / 360);
            entry[5] = stream.readShort();
            entry[6] = stream.readShort();
            entry[7] = stream.readShort();
            entry[8] = stream.readShort();
            entry[9] = stream.readShort();
            entry[10] = stream.readShort();
            entry[11] = stream.readShort();
            entry[12] = stream.readShort();
            entry[13] = stream.readShort();
            entries[j] = entry;
         }

         groups[i] = entries;
      }

      return groups;
   }

   /**
    * Uses the same group layout with five shorts per entry.
    */
   private static short[][][] readPaths(DataInputStream stream) throws IOException {
      short groupCount = stream.readShort();
      short[][][] groups = new short[groupCount][][];

      for(int i = 0; i < groupCount; ++i) {
         short entryCount = stream.readShort();
         short[][] entries = new short[entryCount][];

         for(int j = 0; j < entryCount; ++j) {
            short[] entry = new short[5];
            entry[0] = stream.readShort();
            entry[1] = stream.readShort();
            entry[2] = stream.readShort();
            entry[3] = stream.readShort();
            entry[4] = stream.readShort();
            entries[j] = entry;
         }

         groups[i] = entries;
      }

      return groups;
   }

   /**
    * Each mask is a short point count followed by two signed bytes per point, widened to short, so
    * values span -128..127; a count of 3 reads 6 bytes.
    */
   private static short[][] readMasks(DataInputStream stream) throws IOException {
      short maskCount = stream.readShort();
      short[][] masks = new short[maskCount][];

      for(int i = 0; i < maskCount; ++i) {
         short pointCount = stream.readShort();
         short[] mask = new short[pointCount << 1];

         for(int j = 0; j < mask.length; ++j) {
            mask[j] = (short)stream.readByte();
            // The slot is filled inside the byte loop, so a mask whose point count is zero leaves
            // its entry null.
            masks[i] = mask;
         }
      }

      return masks;
   }

   /**
    * Uses the same layout as readTriples, with three shorts per entry.
    */
   private static short[][][] readHitboxes(DataInputStream stream) throws IOException {
      short groupCount = stream.readShort();
      short[][][] groups = new short[groupCount][][];

      for(int i = 0; i < groupCount; ++i) {
         short entryCount = stream.readShort();
         short[][] entries = new short[entryCount][];

         for(int j = 0; j < entryCount; ++j) {
            System.out.println("");
            short[] entry = new short[3];
            entry[0] = stream.readShort();
            entry[1] = stream.readShort();
            entry[2] = stream.readShort();
            entries[j] = entry;
         }

         groups[i] = entries;
      }

      return groups;
   }
}
