package unnamed;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * JSON array read through org.json; getString gives any value as text.
 */
public final class JsonArray {
   private final JSONArray json;

   /**
    * Only code in this package wraps an org.json array.
    */
   JsonArray(JSONArray json) {
      this.json = json;
   }

   public final int length() {
      return this.json.length();
   }

   /**
    * A value that is not an object throws JsonException with org.json's message.
    */
   public final JsonObject getObject(int index) throws JsonException {
      try {
         return new JsonObject(this.json.getJSONObject(index));
      } catch (JSONException e) {
         throw new JsonException(e.getMessage());
      }
   }

   public final JsonArray getArray(int index) throws JsonException {
      try {
         return new JsonArray(this.json.getJSONArray(index));
      } catch (JSONException e) {
         throw new JsonException(e.getMessage());
      }
   }

   /**
    * Numbers and booleans come back as their text, a JSON null as "null"; an index out of range
    * throws.
    */
   public final String getString(int index) throws JsonException {
      try {
         return this.json.get(index).toString();
      } catch (JSONException e) {
         throw new JsonException(e.getMessage());
      }
   }
}
