package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class MenuItem2 {
  public String iconUrl;
  
  public String title;
  
  public String url;
  
  public int id = 0;
  
  private String type;
  
  public int version = 1;
  
  private boolean active = true;
  
  public String icon;
  
  public MenuItem2(String title, String url, int itemId, String type, String icon, String iconUrl, int itemVersion, boolean enabled, String extra) {
    this.id = itemId;
    this.version = itemVersion;
    this.active = enabled;
    this.title = title;
    this.url = url;
    this.type = type;
    this.icon = icon;
    this.iconUrl = iconUrl;
  }
  
  /**
   * Looks in the application JAR first; when createImage fails, the image comes from RecordStorage
   * instead.
   */
  public static Image loadIcon(String name, boolean useCache) {
    Image image = null;
    try {
      image = Image.createImage("/" + name);
    } catch (IOException iOException) {
      iOException.printStackTrace();
    } 
    if (image == null)
      image = RecordStorage.getInstance().loadImage(name); 
    return image;
  }
  
  public final JsonObject toJson() {
    JsonObject json = new JsonObject();
    try {
      json.put("id", this.id);
      json.put("version", this.version);
      json.put("title", this.title);
      json.put("url", this.url);
      json.put("icon", this.icon);
      json.put("iconUrl", this.iconUrl);
      json.put("type", this.type);
      // active is written as 1 or 0, not as a boolean.
      json.put("active", this.active ? 1 : 0);
    } catch (JsonException e) {
      e.printStackTrace();
    } 
    return json;
  }
}
