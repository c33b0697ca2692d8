package javax.wireless.messaging;

/**
 * Stand-in for the JSR-120 (Wireless Messaging API) type, which no registry serves: a text SMS.
 * Only what the parts call.
 */
public interface TextMessage extends Message {
   /**
    * JSR-120's TextMessage also has getPayloadText. This stub declares only the setter.
    */
   void setPayloadText(String text);
}
