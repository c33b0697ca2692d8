package unnamed;

import java.io.IOException;

/**
 * A button row, centred. Fire runs its action; a form's submit button first appends the form's
 * fields to the action url.
 */
public final class ButtonItem extends MenuItem {
   public boolean replacesScreen = true;
   QueryParams form;
   private String title;
   private TextLayout font = Ui.getFont();
   private int color = 5592405;
   private int textColor = 16777215;

   public ButtonItem(String title) {
      this.title = title;
      this.width = 100;
      this.setFocusable(true);
   }

   public final void setFont(TextLayout font) {
      this.font = font;
   }

   public final void setWidth(int width) {
      this.width = width;
   }

   public final void setColor(int color) {
      this.color = color;
   }

   public final void setTextColor(int textColor) {
      this.textColor = textColor;
   }

   public final void measure() {
      // Four pixels above and below the text.
      this.height = this.font.lineHeight() + 8;
   }

   public final void paint(GfxContext gfx, boolean selected) {
      // A 100 wide button on a 176 wide screen starts at 38.
      int x = (Ui.screenWidth - this.width) / 2;
      gfx.setColor(this.color);
      gfx.fillRoundRect(x, this.top + 1, this.width, this.height - 2, 5, 5);
      // Unselected, the border takes the fill colour and does not show.
      gfx.setColor(selected ? this.textColor : this.color);
      gfx.drawRoundRect(x, this.top + 1, this.width - 1, this.height - 3, 5, 5);
      // Anchor 17 is HCENTER | TOP, centring the title on the screen's middle.
      this.font.drawTextAligned(gfx, this.title, Ui.screenWidth / 2, this.top + 4, 17);
   }

   public final boolean onKey(int key) {
      // Any other key, or a button with no action, is left to the list.
      if (key != -16 || this.action == null) {
         return false;
      }

      Action run = this.action;
      if (this.form != null) {
         try {
            // A new Action leaves the stored one unchanged, so each press appends the form's
            // current fields once.
            run = new Action(run.type, run.url + this.form.getQuery(), run.navigator, run.exUrl);
         } catch (IOException e) {
            // If the query can't be built, the action runs with its plain url.
            e.printStackTrace();
         }
      }

      run.execute();
      return true;
   }
}
