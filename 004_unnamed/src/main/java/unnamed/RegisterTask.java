package unnamed;

/**
 * Sends a registration SMS, then waits for the account update on an UpdateScreen, whose resend
 * key sends it again. Sent again from that screen, it only reports success.
 */
public class RegisterTask extends ShareTask {
   private Action action;

   public RegisterTask(Action action, String text, String number) {
      // The SMS results are reported on the action's navigator page.
      super(text, number, "Gửi tin nhắn thành công", action.navigator);
      this.action = action;
   }

   protected final void onSent() {
      // Sent from the wait screen itself, it only reports success. From anywhere else a new wait
      // screen opens, holding the action.
      if (this.page instanceof UpdateScreen) {
         super.onSent();
         return;
      }

      UpdateScreen wait = new UpdateScreen();
      wait.setDialog(this.action);
      DisplayThread.instance.getScreenManager().show(wait);
   }
}
