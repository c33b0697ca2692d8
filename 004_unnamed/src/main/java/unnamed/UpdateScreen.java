/*
 * Waiting screen that shows a message and the animated star row while the account is updated, and
 * polls the server for the app list. The timer starts at the first paint, and update sends a
 * request once more than 6000 ms pass while retrying is allowed. The events that come back decide
 * what follows: another request, a give-up dialog, a return to the parent, or opening the item.
 */
package unnamed;

public final class UpdateScreen extends Page implements CommandListener2 {
   private StarRating starRating;
   private TextItem form;
   /**
    * Stays -1 until the first paintWidgets call, so no request is made before the screen is drawn.
    */
   private long elapsedMillis = -1L;
   private boolean loading = false;
   /**
    * Counts the requests started; once it reaches 4, the next "tryreg" event shows the give-up
    * dialog.
    */
   private int retries = 0;
   private boolean canRetry = true;
   private DownloadPopup connection;
   private Action dialog2;

   public UpdateScreen() {
      this.form = new TextItem();
      this.form.setRenderer(Ui.labelFont());
      this.form.center(17);
      this.form.updateText("T\u00e0i kho\u1ea3n \u0111ang trong qu\u00e1 tr\u00ecnh c\u1eadp nh\u1eadt, xin vui l\u00f2ng \u0111\u1ee3i", false);
      this.form.setTop(Assets.headerHeight);
      this.form.measure();
      int y0 = this.form.getY() + this.form.getHeight();
      this.starRating = new StarRating(y0, "");
      this.removeListener(new CommandItem(0, "Tho\u00e1t"));
      this.addListener(new CommandItem(1, "G\u1eedi l\u1ea1i tin"));
      // The request path is built once here, so it keeps the atv value from construction time.
      this.text = (new StringBuffer()).append("home.xm?a=getapplist").append(AppState.instance.getQueryUrl()).append("&v=").append(AppConfig.version).append("&atv=").append(AppConfig.atv).toString();
      super.addMenuItem(this);
   }

   public final void update(int dt) {
      if (this.elapsedMillis != -1L) {
         this.elapsedMillis += (long)dt;
         // Clearing canRetry allows one request at a time until an event sets it again. With dt of
         // 50 per frame, the request goes out 121 frames after the first paint, at 6050.
         if (this.elapsedMillis > 6000L && !this.loading && this.canRetry) {
            ++this.retries;
            this.connection = new DownloadPopup("portal.example...", this);
            this.connection.enableRetry(true);
            this.connection.load(this.text, "GET", "", true, true, null, false);
            this.elapsedMillis = 0L;
            this.canRetry = false;
         }
      }

      this.starRating.advance(dt);
   }

   public final void paintWidgets(GfxContext g) {
      if (this.elapsedMillis == -1L) {
         this.elapsedMillis = 0L;
      }

      g.setColor(1118481);
      g.fillRect(0, 0, Ui.screenWidth, Ui.screenHeight);
      this.form.paint(g, false);
      this.starRating.paint(g);
   }

   public final boolean onKey(int key) {
      if (super.onKey(key)) {
         return true;
      } else {
         return false;
      }
   }

   public final void onCommand(ValueHolder event) {
      if (event.getValue() instanceof CommandItem) {
         switch(((CommandItem)event.getValue()).getId()) {
         case 0:
            this.onEvent("exit", (Object[])null);
            break;
         case 1:
            this.canRetry = false;
            // Relies on dialog2 being set, either through setDialog or by a "tryreg" event
            // carrying a ServerMessage.
            this.dialog2.execute();
            break;
         case 2:
            if (this.parent != null) {
               DisplayThread.instance.getScreenManager().show(this.parent);
            }
         }
      }

   }

   public final void onEvent(String eventType, Object[] msg) {

      // The popup is taken and the field cleared first, so a repeated completion does nothing;
      // without a parent, loading becomes true and stops further polling.
      if (eventType.equals("download_completed")) {
         if (this.connection == null) {
            return;
         }

         DownloadPopup c = this.connection;
         this.connection = null;
         if (this.parent != null) {
            c.setTitle("load_download");
            this.parent.setDialog(c);
            this.parent.onEvent(eventType, (Object[])null);
         } else {
            this.loading = true;
            AppConfig.atv = 2;
            AppConfig.saveConfig();
            AppState.instance.openItem();
         }
      } else if (!"download_error".equals(eventType)) {
         // Download errors fall through without any action; the other event names are handled
         // here.
         String leftText;
         if (eventType.equals("exit")) {
            DisplayThread.instance.shutdownApp();
         } else if ("tryreg".equals(eventType)) {
            if (this.dialog2 == null && msg[0] != null) {
               ServerMessage m = (ServerMessage)msg[0];
               this.setDialog(new Action(m.actionType, m.actionUrl, this));
            }

            // With fewer than four requests so far, polling resumes after another 6000 ms instead
            // of showing the dialog.
            if (this.retries < 4) {
               this.canRetry = true;
               return;
            }

            leftText = "Tho\u00e1t";
            String rightText = "exit";
            if (this.parent != null) {
               leftText = "Tr\u1edf l\u1ea1i";
               rightText = "back";
            }

            this.dialog = Ui.createDialog("Qu\u00e1 tr\u00ecnh c\u1eadp nh\u1eadt l\u00e2u h\u01a1n d\u1ef1 ki\u1ebfn, vui l\u00f2ng th\u1eed l\u1ea1i sau", this, "Th\u1eed l\u1ea1i", "closeretry", leftText, rightText, 1);
         } else if (eventType.equals("close")) {
            this.canRetry = true;
            this.clearDialog();
         } else if (eventType.equals("closeretry")) {
            this.retries = 0;
            this.canRetry = true;
            this.clearDialog();
         } else if (eventType.equals("back") && this.parent != null) {
            DisplayThread.instance.getScreenManager().show(this.parent);
         }
      }

   }

   public final void setDialog(Action c) {
      this.dialog2 = c;
      this.dialog2.navigator = this;
   }
}
