/*
 * One-line list item that shows a text and scrolls it back and forth while the item is drawn
 * highlighted, but only if the text is too wide. measure decides whether scrolling is needed and
 * onTick moves the offset. paint draws the text shifted by that offset inside a clipped band, and
 * focus or unfocus return it to the start.
 */
package unnamed;

public final class ScrollingText extends BaseItem {
   private TextLayout titleFont = Ui.itemFont();
   private TextLayout valueFont = Ui.itemFont();
   private int scrollOffset = 0;
   private boolean overflow = false;
   private int scrollX = 0;
   private int scrollSpeed = -1;
   private int textWidth;
   private String text;
   private String label;
   private boolean paused = false;
   private boolean ticking = false;
   private boolean resetFlag = false;
   private int idleTime;

   public ScrollingText(String text, String extra) {
      this.label = extra;
      this.text = text;
      this.selected = true;
   }

   public final void measure() {
      this.height = this.valueFont.lineHeight() + (Assets.itemPadding.top << 1);
      this.textWidth = this.valueFont.measureText(this.text);
      // The last 15 pixels are kept for the arrow image drawn at the right edge.
      if (this.textWidth > Ui.screenWidth - (Assets.textPadding.left << 1) - 15) {
         this.overflow = true;
      }

   }

   public final void paint(GfxContext g, boolean prev) {
      for(int i = 0; i < Ui.screenWidth; ++i) {
         g.drawImage(Assets.bgrTile, i, this.top + 2, 0);
      }

      g.drawImage(Assets.rightBtn, Ui.screenWidth - 13, this.top + 5, 0);
      // The current clip is saved here and restored after drawing, because the text is clipped to
      // a 21-pixel band that ends before the arrow.
      int cx = g.getClipX();
      int cy = g.getClipY();
      int cw = g.getClipWidth();
      int ch = g.getClipHeight();
      if (prev) {
         g.setColor(16752641);
         g.drawRect(0, this.top, Ui.screenWidth - 1, this.height - 1);
         g.setColor(0);
         g.clipRect(0, this.top + 1, Ui.screenWidth - 15, 21);
         this.titleFont.drawTextAligned(g, this.text, this.scrollX + Assets.textPadding.left, this.top + Assets.textPadding.top, 0);
      } else {
         g.clipRect(0, this.top + 1, Ui.screenWidth - 15, 21);
         this.titleFont.drawTextAligned(g, this.text, Assets.textPadding.left, this.top + Assets.textPadding.top, 0);
      }

      g.setClip(cx, cy, cw, ch);
      g.setColor(12632256);
      g.drawLine(0, this.top + this.height, Ui.screenWidth, this.top + this.height);
   }

   /**
    * Returns the second constructor argument, not the displayed text.
    */
   public final String getText() {
      return this.label;
   }

   /**
    * While paused is true the text moves 3 pixels per tick in the direction of scrollSpeed,
    * leftwards at first. When its right end plus padding and arrow space fits on screen, or it
    * moves right past the left padding, the direction flips. It then holds still until more than
    * 500 units of dt accumulate.
    */
   public final void onTick(int dt) {
      if (this.overflow) {
         if (this.paused) {
            this.scrollX += this.scrollSpeed * 3;
            int width = this.scrollX + this.textWidth + (Assets.textPadding.left << 1) + 15;
            if (width < Ui.screenWidth || this.scrollX > Assets.textPadding.left) {
               this.paused = false;
               this.scrollSpeed = -this.scrollSpeed;
               this.idleTime = 0;
            }
         } else {
            this.idleTime += dt;
            if (this.idleTime > 500) {
               this.paused = true;
            }
         }
      }

   }

   private void reset() {
      this.paused = false;
      this.idleTime = 0;
      this.resetFlag = false;
      this.scrollX = 0;
      this.scrollSpeed = -1;
   }

   public final void focus() {
      this.reset();
   }

   public final void unfocus() {
      System.out.println("lost focus promotion");
      this.reset();
   }

   /**
    * Key -16 runs the Action stored as this item's tag, so the tag must be an Action.
    */
   public final boolean onKey(int key) {
      if (key == -16) {
         Action a = (Action)this.getTag();
         a.execute();
         return true;
      } else {
         return false;
      }
   }
}
