package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for Nokia's UI API (com.nokia.mid.ui, not served by any registry): gives a
 * DirectGraphics that draws on a MIDP Graphics, blending translucent fills row by row.
 */
public class DirectUtils {
   public static DirectGraphics getDirectGraphics(final Graphics g) {
      return new DirectGraphics() {
         public void fillPolygon(int[] xs, int xOffset, int[] ys, int yOffset, int count, int argb) {
            int top = Integer.MAX_VALUE;
            int bottom = Integer.MIN_VALUE;
            for (int i = 0; i < count; ++i) {
               top = Math.min(top, ys[yOffset + i]);
               bottom = Math.max(bottom, ys[yOffset + i]);
            }
            top = Math.max(top, g.getClipY());
            bottom = Math.min(bottom, g.getClipY() + g.getClipHeight());
            int clipLeft = g.getClipX();
            int clipRight = clipLeft + g.getClipWidth();
            int[] row = new int[0];
            // Each row is filled between the edges it crosses, taken in pairs (even-odd rule).
            for (int y = top; y < bottom; ++y) {
               int[] cuts = new int[count];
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
                  int left = Math.max(cuts[i], clipLeft);
                  int width = Math.min(cuts[i + 1], clipRight) - left;
                  if (width <= 0) {
                     continue;
                  }
                  if (row.length < width) {
                     row = new int[width];
                     java.util.Arrays.fill(row, argb);
                  }
                  g.drawRGB(row, 0, width, left, y, width, 1, true);
               }
            }
         }
      };
   }
}
