package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * An animation set: frames (an image cell with its body, attack and extra boxes) and animations
 * (steps of a frame and a duration, with the hit values of that step). A set draws from the sheets
 * it was loaded with.
 */
public final class Display2 {
   /** The sheets last put in use (the game's or the interface's). */
   public static Layer[] layers;
   /** The sheets this set's frames name. */
   Layer[] sheets;
   /** Per frame: sheet, cell, x and y of the cell's top left relative to the anchor point. */
   short[][] frames;
   /** Per frame: body box (4), attack box (4) and two extra x values. */
   short[][] boxes;
   /** Per animation: x speed, y speed, x and y acceleration, in pixels, that it starts with. */
   byte[][] hitData;
   /** Per animation, 7 values a step: frame, duration, hit value, hit speed, push, hit animation, is hit. */
   short[][] steps;

   /** A fresh draw offset (x, y, 8.8 fixed point) for one player of this set. */
   public short[] getBoundsData() {
      return new short[2];
   }

   /**
    * Reads a set file: a sheet count, each sheet as a UTF name and its cell width and height,
    * then a set count and each set's frames (14 shorts) and animations (4 bytes, a step count and
    * 7 shorts a step). The sets listed in ids go to out[id], the sheets to sheets[i].
    */
   public static void load(String path, int[] ids, Display2[] out, Layer[] sheets) {
      try {
         DataInputStream in = new DataInputStream(Display2.class.getResourceAsStream(path));
         int sheetCount = in.readShort();
         for (int i = 0; i < sheetCount; ++i) {
            String name = in.readUTF();
            int w = in.readShort();
            int h = in.readShort();
            // Sheets past the array's length are skipped, but their name and size are still read
            // to keep the stream aligned.
            if (i < sheets.length) {
               sheets[i] = Layer.load(name, w, h);
            }
         }

         int setCount = in.readShort();
         for (int s = 0; s < setCount; ++s) {
            Display2 set = new Display2();
            // All sets share the array passed in, so loading other sheets into it later changes
            // what these sets draw.
            set.sheets = sheets;
            int frameCount = in.readShort();
            // A frame's 14 shorts are split into 4 frame values and 10 box values.
            set.frames = new short[frameCount][4];
            set.boxes = new short[frameCount][10];
            for (int f = 0; f < frameCount; ++f) {
               readShorts(in, set.frames[f]);
               readShorts(in, set.boxes[f]);
            }
            int animCount = in.readShort();
            set.hitData = new byte[animCount][4];
            set.steps = new short[animCount][];
            for (int a = 0; a < animCount; ++a) {
               in.readFully(set.hitData[a]);
               // The count is in steps, and each step is 7 shorts.
               set.steps[a] = new short[in.readShort() * 7];
               readShorts(in, set.steps[a]);
            }
            // Every set is read to keep the stream aligned, but it is kept only when its index is
            // listed. It is stored at out[s], so out must be longer than any listed id.
            for (int i = 0; i < ids.length; ++i) {
               if (ids[i] == s) {
                  out[s] = set;
               }
            }
         }
         in.close();
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   private static void readShorts(DataInputStream in, short[] into) throws IOException {
      for (int i = 0; i < into.length; ++i) {
         into[i] = in.readShort();
      }
   }
}
