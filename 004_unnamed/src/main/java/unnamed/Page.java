package unnamed;

import java.util.Hashtable;

/**
 * A screen of the app. It owns a soft-key bar, at most one dialog and the widgets keys go to.
 * Keys reach the dialog first, then the soft keys, then the focused widget; left and right left
 * over page through a "horizon" page. text is the page's url, relative to the base url.
 */
public abstract class Page {
   /** Set before the root page is built: the next FormScreen gets the exit command. */
   public static boolean enabled;
   public Dialog dialog;
   public Page parent;
   public String text;
   /** The promotion of the last reply, shown as the first row of a page. */
   public ActionItem message;
   public String lastAction = "load_catalog";
   public Action leftCommand;
   public Action rightCommand;
   public boolean hasLeft;
   public boolean hasRight;
   public boolean scrollable;
   public int index;
   public JsonArray items;
   private SoftMenu softMenu = new SoftMenu();
   private String title = "";
   private CanvasProxy[] widgets;
   private int focus;

   public abstract void onEvent(String event, Object[] args);

   public void onShow() {
   }

   public void onHide() {
   }

   public void paintWidgets(GfxContext gfx) {
   }

   /**
    * Order matters: the fill covers the screen when there is no background image, the soft-key bar
    * goes over the widgets, and the dialog goes last so it sits on top of everything. Anchor 20 is
    * TOP|LEFT.
    */
   public final void paint(GfxContext gfx) {
      gfx.setColor(1118481);
      gfx.fillRect(0, 0, Ui.screenWidth, Ui.screenHeight);
      if (Assets.background != null) {
         gfx.drawImage(Assets.background, 0, 0, 20);
      }

      this.paintWidgets(gfx);
      this.softMenu.paint(gfx);
      this.paintOverlay(gfx);
   }

   protected void paintOverlay(GfxContext gfx) {
      if (this.dialog != null) {
         this.dialog.paint(gfx);
      }
   }

   /**
    * The title bar, with arrows while the page can be paged left or right.
    */
   public final void paintTitle(GfxContext gfx) {
      gfx.setColor(2236962);
      gfx.fillRect(0, 0, Ui.screenWidth, Assets.headerHeight);
      if (Assets.menuTop != null) {
         gfx.drawImage(Assets.menuTop, 0, 0, 20);
      }

      // Anchor 3 is HCENTER|VCENTER, so the title is centred in the header both ways.
      Ui.getTitleFont().drawTextAligned(gfx, this.title, Ui.screenWidth / 2, Assets.headerHeight / 2, 3);
      if (this.hasLeft) {
         // Each icon is centred vertically: a 30 px header and a 10 px icon give y = 10.
         gfx.drawImage(Assets.leftIcon, Assets.leftIconX, (Assets.headerHeight - Assets.leftIcon.getHeight()) / 2, 20);
      }

      if (this.hasRight) {
         gfx.drawImage(Assets.rightIcon, Assets.iconX, (Assets.headerHeight - Assets.rightIcon.getHeight()) / 2, 20);
      }
   }

   public void update(int delta) {
      if (this.dialog != null) {
         this.dialog.tick(delta);
      }
   }

   /**
    * While a dialog is open it takes every key and reports it handled, so nothing behind it moves.
    * widgets[focus] must be a valid index once widgets are set.
    */
   public boolean onKey(int key) {
      if (this.dialog != null) {
         this.dialog.handleKey(key);
         return true;
      }

      if (this.softMenu.onKey(key)) {
         return true;
      }

      if (this.widgets != null && this.widgets[this.focus].hasKeyPressed(key)) {
         return true;
      }

      // -4 and -8 are Ui's left and right codes. They reach here only when neither the soft keys
      // nor the focused widget used them. leftCommand must be set whenever hasLeft is true, and
      // rightCommand whenever hasRight is.
      if (key == -4 && this.hasLeft) {
         this.leftCommand.execute();
         return true;
      }

      if (key == -8 && this.hasRight) {
         this.rightCommand.execute();
         return true;
      }

      return false;
   }

   public final void setWidgets(CanvasProxy[] widgets) {
      this.widgets = widgets;
   }

   /**
    * Focuses widget i. CanvasProxy.pauseGame is the call that activates its widget.
    */
   public final void reset(int i) {
      // Every widget is resumed first, so that afterwards only widget i is the active one. widgets
      // must be set and i must be in range.
      for (int w = 0; w < this.widgets.length; ++w) {
         this.widgets[w].resumeGame();
      }

      this.focus = i;
      this.widgets[i].pauseGame();
   }

   /**
    * Paging left and right is offered only on a "horizon" page.
    */
   public final void checkScroll() {
      // This can only clear the flags, never set them.
      this.hasLeft = this.hasLeft && this.scrollable;
      this.hasRight = this.hasRight && this.scrollable;
   }

   /**
    * Requests url (relative to the base url) behind a progress popup; the reply comes back as
    * "download_completed" while the popup, titled tag, is the dialog.
    */
   public final void openPage(String url, String method, Hashtable headers, boolean sound, String tag) {
      // The popup is built with the page title and then retitled to tag.
      DownloadPopup popup = new DownloadPopup(this.title, this);
      popup.setTitle(tag);
      this.setDialog(popup);
      popup.load(url, method, "", true, true, headers, sound);
   }

   public final void openUrl(String url, String method) {
      // The popup tag is lastAction, which is "load_catalog" until changed.
      this.openPage(url, method, null, false, this.lastAction);
   }

   /**
    * Keeps the reply's promotion and shows its status message.
    */
   public final void handleMessage(Response response) {
      // Each reply replaces the kept promotion, including one that has no promotion.
      this.message = response.promotion;
      if (response.message != null) {
         this.setDialog(Ui.createDialog(response.message.message, this, "", null, Labels.get("COMMON_CLOSE"), "close"));
      }
   }

   public final void setDialog(Dialog dialog) {
      this.dialog = dialog;
   }

   public final void clearDialog() {
      this.dialog = null;
   }

   public final void setTitle(String title) {
      this.title = title;
   }

   public final String getTitle() {
      return this.title;
   }

   public final void setParent(Page parent) {
      this.parent = parent;
   }

   public final void setText(String text) {
      this.text = text;
   }

   /** The left soft key. */
   public final void addListener(CommandItem item) {
      this.softMenu.setLeftItem(item);
   }

   /** The right soft key. */
   public final void removeListener(CommandItem item) {
      this.softMenu.setRightItem(item);
   }

   public final void addMenuItem(CommandListener2 listener) {
      this.softMenu.addListener(listener);
   }

   /** The popup menu of the left soft key. */
   public final void setHelp(ItemList2 menu) {
      this.softMenu.setMenu(menu);
   }
}
