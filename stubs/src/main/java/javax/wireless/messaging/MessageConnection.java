package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Stand-in for the JSR-120 (Wireless Messaging API) type, which no registry serves: what
 * Connector.open("sms://number") gives. Only what the parts call.
 */
public interface MessageConnection extends Connection {
   /**
    * JSR-120 also defines BINARY_MESSAGE, receive and more. This stub declares only these three.
    */
   String TEXT_MESSAGE = "text";

   Message newMessage(String type);

   void send(Message message) throws IOException;
}
