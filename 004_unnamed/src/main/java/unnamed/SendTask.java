package unnamed;

/**
 * Sends an activation SMS; like a registration, it then waits for the account update.
 */
public final class SendTask extends RegisterTask {
   /**
    * It adds no behaviour of its own; everything is RegisterTask's.
    */
   public SendTask(Action action, String text, String number) {
      super(action, text, number);
   }
}
