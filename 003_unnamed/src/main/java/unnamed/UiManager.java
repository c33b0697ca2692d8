/*
 * Loads form layouts from /bin/uiform.bin and draws their elements as icon animations, a selection
 * animation and text. The constructor reads a name table with tag lists, then for each form a list
 * of 18-short element records. On first construction it also loads the shared resource into
 * controls and frames and creates two animation players, so it must run before any draw call. Draw
 * methods take a form and element index, read the element's bounds from fields 9..12 and subtract
 * offsetX and offsetY. Text-scrolling state lives in static fields shared by every caller and
 * advances once per draw call.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class UiManager {
   public static int offsetX;
   public static int offsetY;
   public static short[][][] elements;
   private static String[] names;
   private static short[][] tags;
   /**
    * controls[0] doubles as the loaded-once marker that the constructor checks.
    */
   private static Display2[] controls = new Display2[20];
   private static Layer[] frames = new Layer[20];
   private static AnimationPlayer primaryWidget;
   private static Display2 resources;
   private static short currentFrame;
   private static AnimationPlayer secondaryWidget;
   public static int scrollPos;
   public static int scrollOwner;
   private static int scrollDelay;
   private static long scrollStartTime;
   private static int activeIndex;
   private static int scrollPixels;
   private static long scrollTimestamp;
   private static long scrollInterval;

   public UiManager() {
      String path = "/bin/uiform.bin";
      DataInputStream stream = null;

      try {
         // Names are read before elements, matching the file order; any read error is printed and
         // skips the rest of the loading.
         readNames(stream = new DataInputStream(UiManager.class.getResourceAsStream(path)));
         readElements(stream);
         stream.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

      if (controls[0] == null) {
         resources = new Display2();
         Display2.load("/bin/uires.bin", new int[]{0}, controls, frames);
         primaryWidget = new AnimationPlayer(controls[0], 0, 0, 0);
         secondaryWidget = new AnimationPlayer(controls[0], 0, 0, 0);
      }

      // Drawing subtracts these offsets, which moves every element 72 pixels right and 16 pixels
      // down.
      offsetX = -72;
      offsetY = -16;
   }

   /**
    * Each entry is a short tag count, that many shorts, then a modified UTF-8 string.
    */
   private static void readNames(DataInputStream stream) throws IOException {
      short count = stream.readShort();
      names = new String[count];
      tags = new short[count][];

      for(int i = 0; i < count; ++i) {
         short tagCount = stream.readShort();
         tags[i] = new short[tagCount];

         for(int j = 0; j < tagCount; ++j) {
            tags[i][j] = stream.readShort();
         }

         String name = stream.readUTF();
         names[i] = name;
      }

   }

   /**
    * Each form is a short element count followed by 18 shorts per element.
    */
   private static void readElements(DataInputStream stream) throws IOException {
      short formCount = stream.readShort();
      elements = new short[formCount][][];

      for(int form = 0; form < formCount; ++form) {
         short elementCount = stream.readShort();
         elements[form] = new short[elementCount][];

         for(int index = 0; index < elementCount; ++index) {
            elements[form][index] = new short[18];

            for(int field = 0; field < 18; ++field) {
               elements[form][index][field] = stream.readShort();
            }
         }
      }

   }

   public static void setElementState(int form, int index, short value) {
      elements[form][index][2] = value;
   }

   public static void setElementFrame(int form, int index, short value) {
      elements[form][index][3] = value;
   }

   public static short[] getBounds(int form, int index) {
      short[] bounds = new short[4];
      // Fields 9..12 are copied into a new array, so callers can change the result without
      // affecting the element.
      System.arraycopy(elements[form][index], 9, bounds, 0, 4);
      return bounds;
   }

   public static short getColor(int form, int index) {
      return (short)game.GameScreen.getLevelColor(elements[6][8][13]);
   }

   public static short getParam(int form, int index) {
      return (short)elements[form][index][15];
   }

   public static short getIconId(int form, int index) {
      return elements[form][index][13];
   }

   public static short getMargin(int form, int index) {
      return (short)elements[form][index][16];
   }

   public static void drawIcon(Graphics g, int form, int index) {
      // Index -1 draws nothing and only prints a message.
      if (index == -1) {
         System.out.println("ui số liệu đã bị suy luận thủ tiêu");
      } else {
         // A negative field 2 hides the icon, and field 3 picks the animation. The widget is
         // centred on the element, so x 10 and width 20 give 10 + 10 + 72 = 92.
         if (elements[form][index][2] >= 0) {
            currentFrame = (short)elements[form][index][3];
            short[] bounds = getBounds(form, index);
            int x = bounds[0] + bounds[2] / 2 - offsetX;
            int y = bounds[1] + bounds[3] / 2 - offsetY;
            primaryWidget.setX(x);
            primaryWidget.setY(y);
            primaryWidget.play(currentFrame);
            // Layers must point at the frames loaded here before update and draw run.
            Display2.layers = frames;
            primaryWidget.update();
            primaryWidget.draw(g);
         }
      }
   }

   public static void drawSelection(Graphics g, int form, int index) {
      // Field 16 picks the selection animation, and a negative value draws nothing; currentFrame
      // is overwritten here as well.
      if ((currentFrame = getMargin(form, index)) < 0) {
         System.out.println("cái nút chọn trúng đích biểu hiện hiệu quả vì vô ích!!!!!!");
      } else {
         short[] bounds = getBounds(form, index);
         int x = bounds[0] + bounds[2] / 2 - offsetX;
         int y = bounds[1] + bounds[3] / 2 - offsetY;
         secondaryWidget.setX(x);
         secondaryWidget.setY(y);
         // The animation restarts only when it changes, so an unchanged selection keeps playing
         // across calls.
         if (secondaryWidget.animation != currentFrame) {
            secondaryWidget.play(currentFrame);
         }

         Display2.layers = frames;
         secondaryWidget.update();
         secondaryWidget.draw(g);
      }
   }

   public static final void drawText(Graphics g, String text, int form, int index, int anchor, int color, int outline, int owner) {
      text = text.trim();
      short[] bounds = getBounds(form, index);
      // Field 14 selects the mode: 0 draws scrolling text in a Rect, 1 draws wrapped text that
      // scrolls upward, and any other value draws a single label.
      switch(elements[form][index][14]) {
      case 0:
         TextLayout.drawScrollingText(g, text, new Rect(bounds[0] - offsetX, bounds[1] - offsetY, bounds[2], bounds[3]), color, outline);
         break;
      case 1:
         // A new owner restarts scrolling from the top and restarts the delay.
         if (scrollOwner != owner) {
            scrollPos = 0;
            scrollOwner = owner;
            scrollStartTime = System.currentTimeMillis();
         }

         int textHeight = TextLayout.drawWrappedText(g, text, scrollPos, bounds[0] - offsetX, bounds[1] - offsetY, bounds[2], bounds[3], anchor, color, outline);
         // After scrollDelay ms, text taller than the box moves up one pixel per call, and once it
         // has fully passed it restarts at the box height. With a height of 40 and text of 100,
         // scrollPos runs from 0 to -101 and then becomes 40.
         if (System.currentTimeMillis() - scrollStartTime >= (long)scrollDelay && textHeight > bounds[3]) {
            --scrollPos;
         }

         if (-scrollPos > textHeight) {
            scrollPos = bounds[3];
         }
         break;
      default:
         drawLabel(g, text, getBounds(form, index), anchor, color, outline);
      }

   }

   public static void drawMarquee(Graphics g, String text, Rect rect, int anchor, int color, int index) {
      if (text != null && text != "") {
         text = text.trim();
         int textWidth = g.getFont().stringWidth(text);
         // Text scrolls only for the active index, only after scrollInterval ms since that index
         // became active, and only when it is wider than the rect.
         boolean scrolling = index == activeIndex && System.currentTimeMillis() - scrollTimestamp >= scrollInterval && textWidth > rect.width;
         int shift = scrolling ? scrollPixels : 0;
         TextLayout.saveClip(g);
         g.setClip(rect.left, rect.top, rect.width - 3, rect.height);
         game.TextRenderer.drawString(g, text, rect.left - shift, rect.top, 20, 14089984);
         TextLayout.restoreClip(g);
         if (scrolling) {
            // The shift advances 3 pixels per call and, past the text width minus 8, jumps to
            // minus the rect width so the text re-enters from the right. With a width of 100 and
            // text of 150, the drawn shifts run 0, 3, ..., 141, and the next call draws at -100.
            scrollPixels += 3;
            if (scrollPixels > textWidth - 8) {
               scrollPixels = (short)(-rect.width);
            }
         }

      }
   }

   /**
    * Changing the index resets the marquee shift and restarts its delay, while passing the same
    * index lets the scroll continue.
    */
   public static void setActiveIndex(int index) {
      if (activeIndex != index) {
         activeIndex = index;
         scrollPixels = 0;
         scrollTimestamp = System.currentTimeMillis();
      }
   }

   public static void drawLabel(Graphics g, String text, short[] bounds, int anchor, int color, int outline) {
      int x;
      int y;
      // 17 is the MIDP HCENTER|TOP anchor, placing x at the box centre and y one pixel below the
      // top; other anchors start 2 pixels in from the top-left.
      if (anchor == 17) {
         x = bounds[0] + bounds[2] / 2 - offsetX;
         y = bounds[1] - offsetY + 1;
      } else {
         x = bounds[0] + 2 - offsetX;
         y = bounds[1] + 2 - offsetY;
      }

      int clipX = g.getClipX();
      int clipY = g.getClipY();
      int clipWidth = g.getClipWidth();
      int clipHeight = g.getClipHeight();
      int textWidth = g.getFont().stringWidth(text);
      // Text more than 3 pixels wider than the box swings back and forth under a temporary clip.
      // swing is a triangle wave in 30 ms steps between 0 and range, so text of 120 in a box of 80
      // gives a range of 70, and a centred label moves from -35 to +35.
      if (textWidth > bounds[2] + 3) {
         int range = textWidth - bounds[2] + 30;
         // back-and-forth scroll offset driven by the clock
         int swing = (int)Math.abs(System.currentTimeMillis() / 30L % (long)(2 * range) - (long)range);
         if ((anchor & 1) != 0) {
            x += swing - range / 2;
         } else if ((anchor & 8) != 0) {
            x += swing - 15;
         } else {
            x -= swing - 15;
         }

         g.setClip(bounds[0] - offsetX, bounds[1] - offsetY, bounds[2], bounds[3] + 4);
      }

      // A non-negative outline colour first draws four copies offset by one pixel around the text.
      if (outline >= 0) {
         game.TextRenderer.drawString(g, text, x + 1, y, anchor, outline);
         game.TextRenderer.drawString(g, text, x - 1, y, anchor, outline);
         game.TextRenderer.drawString(g, text, x, y + 1, anchor, outline);
         game.TextRenderer.drawString(g, text, x, y - 1, anchor, outline);
      }

      game.TextRenderer.drawString(g, text, x, y, anchor, color);
      // The saved clip is restored only when the swing branch replaced it.
      if (textWidth > bounds[2] + 3) {
         g.setClip(clipX, clipY, clipWidth, clipHeight);
      }

   }

   static {
      short[] pair = new short[]{0, 0};
      scrollPos = 0;
      scrollOwner = 0;
      // Both scroll delays are 1500 ms.
      scrollDelay = 1500;
      scrollInterval = 1500L;
   }
}
