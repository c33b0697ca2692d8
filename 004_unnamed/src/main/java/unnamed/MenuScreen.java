package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import config.ServerConfig;

/**
 * Modal menu: a centred message followed by one button per server menu entry, drawn over a tiled
 * shadow.
 */
public final class MenuScreen extends Dialog {
  private ScrollableList menuBox;
  private Image shadowImage;
  
  public MenuScreen(String title, Page page, String message, String leftLabel, Object[] leftArgs, String rightLabel, String rightAction, Object[] rightArgs) {
    super(title, page, message, leftLabel, null, rightLabel, rightAction, null);
    try {
      this.shadowImage = Image.createImage("/shadow.png");
    } catch (IOException e) {
      e.printStackTrace();
    } 
  }
  
  // Tiles the 320px wide shadow image over the whole screen in rows of 6px.
  public final void drawShadow(GfxContext gfx) {
    int height;
    int rows = (height = Ui.height) / 6;
    int rest = height % 6;
    int y = 0;
    // Extra columns are drawn only when the screen is wider than one 320px tile. The tile loop
    // leaves tile equal to tiles, so the remainder tile lands right after the last full one: width
    // 800 gives tiles 2 and remainder 160, drawn at x 0, 320 and 640.
    int wide = (Ui.width > 320) ? 1 : 0;
    int tiles = Ui.width / 320;
    int remainder = Ui.width - tiles * 320;
    for (int row = 0; row < rows; row++) {
      gfx.drawImage(this.shadowImage, 0, y, 20);
      int tile;
      if (wide != 0) {
        for (tile = 1; tile < tiles; tile++)
          gfx.drawImage(this.shadowImage, 320 * tile, y, 20); 
        if (remainder > 0)
          gfx.drawImage(this.shadowImage, 320 * tile, y, 20); 
      } 
      y += 6;
    } 
    // A final partial row covers heights that are not multiples of 6: height 320 gives 53 rows
    // plus one more at y 318.
    if (rest > 0) {
      gfx.drawImage(this.shadowImage, 0, y, 20);
      if (wide != 0) {
        int tile;
        for (tile = 1; tile < tiles; tile++)
          gfx.drawImage(this.shadowImage, 320 * tile, y, 20); 
        if (remainder > 0)
          gfx.drawImage(this.shadowImage, 320 * tile, y, 20); 
      } 
    } 
  }
  
  // Returns the action of the last menu entry whose url is a known action type.
  public static Action findMenuAction(ServerMessage message, Page page) {
    JsonObject data = message.data;
    Action action = null;
    // Later matching entries replace earlier ones. Null is returned when there is no menu or no
    // url matches, and a JSON error keeps whatever was matched before it.
    if (data.has("menu"))
      try {
        JsonArray menu = data.getArray("menu");
        int count = menu.length();
        for (int index = 0; index < count; index++) {
          JsonObject entry = menu.getObject(index);
          JsonObject entryAction = entry.getObject("action");
          String url = entryAction.getString("url");
          if (ServerConfig.actionTypes.containsKey(url)) {
            String type = entryAction.getString("type");
            String exUrl = null;
            if (entryAction.has("exUrl"))
              exUrl = entryAction.getString("exUrl"); 
            action = new Action(type, url, page, exUrl);
          } 
        } 
      } catch (JsonException e) {
        e.printStackTrace();
      }  
    return action;
  }
  
  public final void initMenu(ServerMessage message) {
    JsonObject data = message.data;
    // This is the space below the header and bar; with the defaults contentTop is 46.
    int available = Ui.height - Assets.contentTop;
    this.menuBox = new ScrollableList(Assets.headerHeight, available, this.controller);
    this.menuBox.setWrapAround(true);
    try {
      TextItem textItem;
      (textItem = new TextItem(data.getString("message"))).setRenderer(Ui.getTextLayout());
      textItem.clearHighlight(-1);
      textItem.center(17);
      this.menuBox.addItem(textItem);
      if (data.has("menu")) {
        JsonArray menu = data.getArray("menu");
        int count = menu.length();
        for (int index = 0; index < count; index++) {
          JsonObject entry = menu.getObject(index);
          String title = entry.getString("title");
          JsonObject entryAction = entry.getObject("action");
          String url = entryAction.getString("url");
          String type = entryAction.getString("type");
          String exUrl = null;
          if (entryAction.has("exUrl"))
            exUrl = entryAction.getString("exUrl"); 
          ButtonItem button;
          (button = new ButtonItem(title)).setFont(Ui.getFont());
          button.setWidth(100);
          button.setColor(16160547);
          button.setTextColor(16777215);
          button.setAction(new Action(type, url, this.controller, exUrl));
          this.menuBox.addItem(button);
        } 
      } 
    } catch (JsonException e) {
      e.printStackTrace();
    } 
    this.menuBox.selectFirst();
    this.menuBox.layout();
    int contentHeight;
    // Short content is centred vertically: available 274 and content 100 give a view top of 87.
    if ((contentHeight = this.menuBox.getContentHeight()) < available)
      this.menuBox.setViewTop((available - contentHeight) / 2); 
  }
  
  public final void paint(GfxContext gfx) {
    if (!this.shown) {
      this.shown = true;
    } 
    drawShadow(gfx);
    this.menuBox.paint(gfx);
    paintTimer(gfx);
  }
  
  public final void tick(int value) {
    this.menuBox.onTick(value);
  }
  
  /**
   * Keys -32 and -16 fire the focused button only while a left command exists. Key -64 closes the
   * menu only while a right command exists. Anything else goes to the list.
   */
  public final void handleKey(int key) {
    if ((key != -32 && key != -16) || this.leftCommand == null) {
      if (key == -64 && this.rightCommand != null) {
        this.controller.clearDialog();
        this.controller.onEvent("clMenuPop", (Object[]) null);
        return;
      } 
      if (this.menuBox.onKey(key))
        return; 
    } else {
      // The dialog is cleared before the action runs, so a dialog the action opens is not removed
      // afterwards.
      this.controller.clearDialog();
      MenuItem focused;
      // Focus on the message item closes the menu without running anything.
      if ((focused = this.menuBox.selected) instanceof ButtonItem) {
        Action action = (Action) focused.getTag();
        action.execute();
      } 
    } 
  }
}
