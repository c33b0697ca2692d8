package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON object read through org.json. getString gives any value as text, so numbers sent with or
 * without quotes read alike; a missing key throws.
 */
public final class JsonObject {
   private final JSONObject json;

   /**
    * Starts empty; put fills it.
    */
   public JsonObject() {
      this.json = new JSONObject();
   }

   public JsonObject(String text) throws JsonException {
      try {
         // Text that is not a JSON object throws JsonException rather than JSONException.
         this.json = new JSONObject(text);
      } catch (JSONException e) {
         throw new JsonException(e.getMessage());
      }
   }

   JsonObject(JSONObject json) {
      this.json = json;
   }

   public final boolean has(String key) {
      // True also for a key holding JSON null, unlike isNull's false for a missing key.
      return this.json.has(key);
   }

   /**
    * True for a missing key as well as for null.
    */
   public final boolean isNull(String key) {
      return this.json.isNull(key);
   }

   public final String getString(String key) throws JsonException {
      try {
         // A JSON null reads as the text "null", never as a Java null.
         return this.json.get(key).toString();
      } catch (JSONException e) {
         throw new JsonException(e.getMessage());
      }
   }

   public final int getInt(String key) throws JsonException {
      try {
         // org.json also reads a number sent as a string.
         return this.json.getInt(key);
      } catch (JSONException e) {
         throw new JsonException(e.getMessage());
      }
   }

   public final boolean getBoolean(String key) throws JsonException {
      try {
         // Accepts true and false, also as strings in either case.
         return this.json.getBoolean(key);
      } catch (JSONException e) {
         throw new JsonException(e.getMessage());
      }
   }

   public final JsonObject getObject(String key) throws JsonException {
      try {
         return new JsonObject(this.json.getJSONObject(key));
      } catch (JSONException e) {
         throw new JsonException(e.getMessage());
      }
   }

   public final JsonArray getArray(String key) throws JsonException {
      try {
         return new JsonArray(this.json.getJSONArray(key));
      } catch (JSONException e) {
         throw new JsonException(e.getMessage());
      }
   }

   /**
    * A null value removes the key, as org.json does.
    */
   public final void put(String key, String value) throws JsonException {
      this.json.put(key, value);
   }

   public final void put(String key, int value) throws JsonException {
      this.json.put(key, value);
   }

   public final String toString() {
      return this.json.toString();
   }
}
