package unnamed;

import java.util.Vector;

/**
 * Text wrapped to the screen width, drawn at the anchor center() sets (left by default). While
 * selected it is drawn over the highlight colour, unless clearHighlight(-1) turned that off.
 */
public final class TextItem extends MenuItem {
   private String text = "";
   private Vector lines = new Vector();
   private TextLayout renderer = Ui.getTextFont();
   /**
    * Anchor 20 is TOP|LEFT.
    */
   private int anchor = 20;
   /**
    * This is an RGB colour; -1 means no highlight.
    */
   private int highlight = 3355443;

   public TextItem() {
   }

   public TextItem(String text) {
      this.updateText(text, false);
   }

   public final void setRenderer(TextLayout renderer) {
      this.renderer = renderer;
      // The text is wrapped again because line breaks depend on the renderer's widths.
      this.updateText(this.text, false);
   }

   public final void center(int anchor) {
      this.anchor = anchor;
   }

   /**
    * With relayout the height is measured again at once.
    */
   public final void updateText(String text, boolean relayout) {
      this.text = text;
      // Lines are wrapped to the width inside the insets: 240 with insets 5 and 5 gives 230.
      this.lines = this.renderer.wrapText(text, Ui.screenWidth - (Assets.insets.left + Assets.insets.right));
      // Without relayout, the height stays as before until measure() runs.
      if (relayout) {
         this.measure();
      }
   }

   public final void clearHighlight(int color) {
      this.highlight = color;
   }

   public final void measure() {
      // Two pixels of padding go above and below the lines: 3 lines of 14 px give 46. paint draws
      // from top + 2 to match.
      this.height = this.lines.size() * this.renderer.lineHeight() + 4;
   }

   public final void paint(GfxContext gfx, boolean selected) {
      if (selected && this.highlight != -1) {
         gfx.setColor(this.highlight);
         gfx.fillRect(0, this.top, Ui.screenWidth, this.height);
      }

      // With the HCENTER bit (1) set, x is the screen middle; otherwise it is the left inset.
      int x = (this.anchor & 1) != 0 ? Ui.screenWidth / 2 : Assets.insets.left;
      this.renderer.drawLinesAligned(gfx, this.lines, x, this.top + 2, this.renderer.lineHeight(), this.anchor);
   }
}
