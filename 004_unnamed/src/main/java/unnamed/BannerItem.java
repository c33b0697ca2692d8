package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Banner row showing a placeholder line until an image arrives, then the image.
 */
public final class BannerItem extends BaseItem {
  private String title;
  
  private String description;
  
  private Image image;
  
  private int imageHeight;
  
  private int centerX;
  
  public int offsetY = 0;
  
  public BannerItem(String title, String description) {
    this.description = description;
    this.title = title;
    this.centerX = Ui.width / 2;
    // Placeholder height is one text line plus titleRect.x above and below; the shift doubles it.
    this.height = Ui.getLayout().lineHeight() + (Assets.titleRect.top << 1);
  }
  
  public BannerItem() {
    this("", "");
  }
  
  /**
   * Null or empty data keeps the placeholder; data that fails to decode leaves image and height
   * unchanged.
   */
  public final void setIcon(byte[] data) {
    if (data == null)
      return; 
    if (data != null && data.length > 0)
      try {
        this.image = Image.createImage(data, 0, data.length);
        this.imageHeight = this.image.getHeight();
        this.height = this.imageHeight;
      } catch (Exception exception) {
        exception.printStackTrace();
      }  
  }
  
  public final void measure() {}
  
  public final void paint(GfxContext gfx, boolean focused) {
    if (this.image == null) {
      String str = "Đang tải ảnh...";
      Ui.getLayout().drawTextAligned(gfx, str, this.centerX, this.top + Assets.titleRect.top, 17);
      return;
    } 
    // Anchor 17 is HCENTER|TOP, so the image is centred on centerX with its top at y + offsetY.
    gfx.drawImage(this.image, this.centerX, this.top + this.offsetY, 17);
  }
  
  public final String getText() {
    return this.title;
  }
  
  public final String getDescription() {
    return this.description;
  }
}
