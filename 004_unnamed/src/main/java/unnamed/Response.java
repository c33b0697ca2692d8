package unnamed;

/**
 * Parsed server reply: status, optional message or ads, optional promotion, and data for
 * successful replies.
 */
public final class Response {
  private JsonObject action;
  
  public JsonArray items;
  
  public JsonObject data;
  
  public JsonObject json;
  
  public ServerMessage message;
  
  public ServerMessage ads;
  
  public ActionItem promotion;
  
  public String code = "";
  
  public int statusCode = -1;
  
  public String type;
  
  public Response(JsonObject json) {
    this.json = json;
    try {
      if (json.has("status")) {
        JsonObject status = json.getObject("status");
        this.code = status.getString("code").trim();
        // A non-numeric code throws NumberFormatException, which the JsonException handler does
        // not catch, so it leaves the constructor.
        this.statusCode = Integer.parseInt(this.code);
        if (status.has("message") && !"".equals(status.getString("message").trim()))
          this.message = new ServerMessage(status); 
      } 
      JsonObject adsObject;
      // Ads are read only when the status carried no non-blank message, so a message takes
      // precedence.
      if (this.message == null && !json.isNull("ads") && (adsObject = json.getObject("ads")) != null)
        this.ads = new ServerMessage(adsObject); 
      if (json.has("promotion")) {
        JsonObject promotionObject = json.getObject("promotion");
        this.promotion = new ActionItem(promotionObject);
      } 
      // Data, items and type are read only for status code 0. A reply without status keeps -1 and
      // leaves them null.
      if (this.statusCode != 0 || !json.has("data"))
        return; 
      JsonObject dataObject = json.getObject("data");
      this.data = dataObject;
      if (dataObject.has("total"))
        Integer.parseInt(dataObject.getString("total")); 
      if (dataObject.has("action")) {
        this.action = dataObject.getObject("action");
        if (this.action.has("url"))
          this.action.getString("url"); 
      } 
      if (this.data.has("item"))
        this.items = dataObject.getArray("item"); 
      if (this.data.has("link"))
        this.data.getString("link"); 
      if (this.data.has("type"))
        this.type = this.data.getString("type"); 
    } catch (JsonException jsonException) {
      jsonException.printStackTrace();
    } 
  }
}
