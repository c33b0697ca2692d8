package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * Stand-in for a phone's SMS sender, which MicroEmulator lacks: MicroEmulator opens "sms://..."
 * through this class. It sends nothing; it only prints the number and text it was given.
 */
public class Connection implements ClosedConnection, MessageConnection {
   /** A test may set this to make each send fail, as a phone without signal does. */
   public static boolean failing;

   private String address;

   public javax.microedition.io.Connection open(String name) throws IOException {
      this.address = name;
      return this;
   }

   public Message newMessage(String type) {
      return new TextMessage() {
         private String text;

         public void setPayloadText(String text) {
            this.text = text;
         }

         public String toString() {
            return this.text;
         }
      };
   }

   /**
    * Unlike a real MessageConnection, this transmits nothing. It prints the number and text, or
    * throws while failing is set.
    */
   public void send(Message message) throws IOException {
      if (failing) {
         throw new IOException("SMS not sent (stand-in set to fail)");
      }
      System.out.println("SMS not sent (stand-in): " + this.address + " " + message);
   }

   public void close() {
   }
}
