package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stand-in for Nokia's UI API (com.nokia.mid.ui, not served by any registry): gives a
 * DirectGraphics that draws on a MIDP Graphics, blending translucent fills through an image with alpha.
 */
public class DirectUtils {
   /**
    * Nokia's DirectUtils also has createImage methods. This stub has only getDirectGraphics, and
    * its DirectGraphics has only fillPolygon.
    */
   public static DirectGraphics getDirectGraphics(final Graphics g) {
      return new DirectGraphics() {
         public void fillPolygon(int[] xs, int xOffset, int[] ys, int yOffset, int count, int argb) {
            int left = Integer.MAX_VALUE;
            int top = Integer.MAX_VALUE;
            int right = Integer.MIN_VALUE;
            int bottom = Integer.MIN_VALUE;
            for (int i = 0; i < count; ++i) {
               left = Math.min(left, xs[xOffset + i]);
               right = Math.max(right, xs[xOffset + i]);
               top = Math.min(top, ys[yOffset + i]);
               bottom = Math.max(bottom, ys[yOffset + i]);
            }
            left = Math.max(left, g.getClipX());
            top = Math.max(top, g.getClipY());
            right = Math.min(right, g.getClipX() + g.getClipWidth());
            bottom = Math.min(bottom, g.getClipY() + g.getClipHeight());
            int width = right - left;
            int height = bottom - top;
            if (width <= 0 || height <= 0) {
               return;
            }
            int[] pixels = new int[width * height];
            // Each row is filled between the edges it crosses, taken in pairs (even-odd rule).
            int[] cuts = new int[count];
            for (int y = top; y < bottom; ++y) {
               int n = 0;
               for (int i = 0; i < count; ++i) {
                  int x0 = xs[xOffset + i];
                  int y0 = ys[yOffset + i];
                  int x1 = xs[xOffset + (i + 1) % count];
                  int y1 = ys[yOffset + (i + 1) % count];
                  if (y0 <= y && y < y1 || y1 <= y && y < y0) {
                     cuts[n++] = x0 + (y - y0) * (x1 - x0) / (y1 - y0);
                  }
               }
               java.util.Arrays.sort(cuts, 0, n);
               for (int i = 0; i + 1 < n; i += 2) {
                  for (int x = Math.max(cuts[i], left); x < Math.min(cuts[i + 1], right); ++x) {
                     pixels[(y - top) * width + x - left] = argb;
                  }
               }
            }
            // An image with an alpha channel is blended when drawn.
            g.drawImage(Image.createRGBImage(pixels, width, height, true), left, top, Graphics.TOP | Graphics.LEFT);
         }
      };
   }
}
