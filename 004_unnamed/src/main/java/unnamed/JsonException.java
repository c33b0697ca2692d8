package unnamed;

/**
 * A JSON reply that cannot be read: bad text, a missing key or a value of the wrong kind.
 */
public class JsonException extends Exception {
   public JsonException(String message) {
      // Only org.json's message is carried; the original exception is not kept.
      super(message);
   }
}
