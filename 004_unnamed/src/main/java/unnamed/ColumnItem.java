package unnamed;

/**
 * A table row: the section's cells side by side over the background colour its "bg" index picks,
 * in the bold font when the row names a font. A row marked "focus" can't be selected.
 */
public final class ColumnItem extends MenuItem {
   private Section section;
   private TextLayout font;

   public ColumnItem(Section section) {
      this.section = section;
      this.font = section.title != null ? Ui.getTitleFont() : Ui.getSmallFont();
      this.setFocusable(section.enabled);
   }

   public final void measure() {
      this.height = this.font.lineHeight() + 4;
   }

   public final void paint(GfxContext gfx, boolean selected) {
      int bg = this.section.selectedIndex;
      // A bg index outside the colour table draws no fill.
      if (bg >= 0 && bg < Assets.colors.length) {
         gfx.setColor(Assets.colors[bg]);
         gfx.fillRect(0, this.top, Ui.screenWidth, this.height);
      }

      if (selected) {
         // One less than the height, because drawRect spans one pixel more.
         this.paintBorder(gfx, this.height - 1);
      }

      int x = 0;
      for (int i = 0; i < this.section.items.length; ++i) {
         ColumnSpec column = this.section.items[i];
         this.font.drawText(gfx, column.title, x + 3, this.top + 2);
         // Widths are percents: 40 on a 176 wide screen moves the next cell 70 pixels on, dropping
         // the fraction.
         x += column.width * Ui.screenWidth / 100;
         gfx.setColor(12632256);
         // A divider follows every cell, the last one too.
         gfx.drawLine(x, this.top, x, this.top + this.height);
      }
   }
}
