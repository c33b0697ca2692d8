package unnamed;

/**
 * A dialog that asks the user to agree or register. Its left key runs the action the server's
 * message offers (an SMS, a page, a link); without one the left command goes to the page.
 */
public final class PromptScreen extends Dialog {
   private ServerMessage info;

   public PromptScreen(String text, Page page, String leftLabel, String leftCommand, String rightLabel, String rightCommand, int style) {
      super(text, page, leftLabel, leftCommand, null, rightLabel, rightCommand, null, style);
   }

   public final void applyInfo(ServerMessage info) {
      this.info = info;
   }

   public final void handleKey(int key) {
      // -32 is the left soft key. The dialog is cleared before the action runs, so any dialog the
      // action sets on the page stays.
      if (key == -32 && this.controller != null && this.info != null && this.info.actionType != null) {
         this.controller.clearDialog();
         new Action(this.info.actionType, this.info.actionUrl, this.controller).execute();
      } else {
         super.handleKey(key);
      }
   }
}
