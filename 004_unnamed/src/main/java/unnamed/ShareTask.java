package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends one SMS, text to number, on its own thread, then tells the page how it went.
 */
public class ShareTask extends Thread {
   protected String text;
   protected String number;
   protected String doneMessage;
   protected Page page;

   public ShareTask(String text, String number, String doneMessage, Page page) {
      this.text = text;
      this.number = number;
      this.doneMessage = doneMessage;
      this.page = page;
   }

   public final void run() {
      try {
         MessageConnection connection = (MessageConnection) Connector.open("sms://" + this.number);
         try {
            TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(this.text);
            connection.send(message);
         } finally {
            connection.close();
         }
      } catch (Exception e) {
         e.printStackTrace();
         // On the splash "close" passes the account handshake: a failed send quits there instead.
         boolean quit = this.page instanceof SplashScreen;
         this.page.setDialog(Ui.createDialog("Gửi tin nhắn thất bại, vui lòng thử lại sau!", this.page, "", null, Labels.get(quit ? "COMMON_QUIT" : "COMMON_CLOSE"), quit ? "exit" : "close"));
         return;
      }
      // Reached only after send returned. It runs on this task's thread, not the display thread.
      this.onSent();
   }

   protected void onSent() {
      this.page.setDialog(Ui.createDialog(this.doneMessage, this.page, "", null, Labels.get("COMMON_CLOSE"), "close"));
   }
}
