package unnamed;

import config.ServerConfig;

/**
 * Sends the SMS of an action that waits for the server's answer (one with an exUrl): once sent,
 * the action's url is remembered, so the server's next offer of it opens the wait screen.
 */
public final class SmsCallbackTask extends ShareTask {
   private Action action;

   public SmsCallbackTask(Action action, String text, String number, Page page) {
      super(text, number, "Gửi tin nhắn thành công", page);
      this.action = action;
   }

   protected final void onSent() {
      // The url is recorded only after a successful send. A later send for the same url overwrites
      // its type.
      ServerConfig.actionTypes.put(this.action.url, this.action.type);
      super.onSent();
   }
}
