package javax.wireless.messaging;

/**
 * Stand-in for the JSR-120 (Wireless Messaging API) type, which no registry serves: a message that
 * a MessageConnection sends. Only what the parts call.
 */
public interface Message {
}
