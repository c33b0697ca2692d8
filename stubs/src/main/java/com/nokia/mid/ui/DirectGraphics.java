package com.nokia.mid.ui;

/**
 * Stand-in for Nokia's UI API type (com.nokia.mid.ui, not served by any registry): drawing with
 * an alpha channel. Only what the parts call.
 */
public interface DirectGraphics {
   /** Fills the polygon of points (xs[xOffset + i], ys[yOffset + i]) with a colour 0xAARRGGBB. */
   void fillPolygon(int[] xs, int xOffset, int[] ys, int yOffset, int count, int argb);
}
