package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** An image sheet cut into equal cells, drawn one cell at a time. */
public final class Layer {
   private final Image image;
   final int cellWidth;
   final int cellHeight;
   private final int columns;

   private Layer(Image image, int cellWidth, int cellHeight) {
      this.image = image;
      this.cellWidth = cellWidth;
      this.cellHeight = cellHeight;
      // At least 1, so drawFrame never divides by zero, even with no image or a sheet narrower
      // than a cell.
      this.columns = image == null ? 1 : Math.max(1, image.getWidth() / cellWidth);
   }

   /** Loads /bin/name.png; a missing image leaves the sheet empty. */
   public static Layer load(String name, int cellWidth, int cellHeight) {
      return new Layer(game.GameUtils.loadImage(name), cellWidth, cellHeight);
   }

   /** transform is one of the Sprite transforms (0 none, 2 mirror). */
   public void drawFrame(Graphics g, int frame, int x, int y, int anchor, int transform) {
      // A missing sheet or a negative frame draws nothing.
      if (this.image == null || frame < 0) {
         return;
      }
      // Frames run row by row: on a sheet of 4 columns, frame 6 is column 2 of row 1.
      g.drawRegion(this.image, frame % this.columns * this.cellWidth, frame / this.columns * this.cellHeight,
            this.cellWidth, this.cellHeight, transform, x, y, anchor);
   }
}
