package unnamed;

/**
 * A message the server sends with its status or as "ads": the text, the action it offers
 * ({"action":{"type","url"}}, optional) and the object itself as data, where a menu reply keeps
 * its "menu" list.
 */
public final class ServerMessage {
   /**
    * message is "" when absent, never null. actionType and actionUrl are set together and are both
    * null without "action".
    */
   public String message = "";
   public String actionType;
   public String actionUrl;
   public JsonObject data;

   public ServerMessage(JsonObject json) throws JsonException {
      // The whole object is kept, so callers can read keys beyond those parsed here.
      this.data = json;
      if (json.has("message")) {
         this.message = json.getString("message");
      }

      if (json.has("action")) {
         JsonObject action = json.getObject("action");
         this.actionType = action.getString("type");
         this.actionUrl = action.getString("url");
      }
   }
}
