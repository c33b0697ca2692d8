package unnamed;

import java.util.Hashtable;

import config.ServerConfig;

/**
 * The service list and theme the server last sent, kept in the record stores gim_service_config
 * ({"version","item":[...]}) and gim_theme ({"urlA","urlB","urlC"}) and read back at each start. It
 * opens the root page, the server page "home.xm?a=home".
 */
public final class AppState {
   public static final String HOME = "home.xm?a=home";
   public static AppState instance;
   public MenuItem2[] items = new MenuItem2[0];
   /** Icon names the application already holds, which need no download. */
   public Hashtable params = new Hashtable();
   public String version = "";
   public Theme theme;

   public AppState() {
      try {
         // A missing record leaves the empty item list and version.
         byte[] saved = RecordStorage.readRecord("gim_service_config", "");
         if (saved != null) {
            JsonObject json = new JsonObject(new String(saved, "UTF-8"));
            this.version = json.getString("version");
            this.items = parseItems(json);
         }

         saved = RecordStorage.readRecord("gim_theme", "");
         if (saved != null) {
            // The theme is stored as a bare object; wrapping it under "theme" lets parseTheme read
            // it.
            this.theme = parseTheme(new JsonObject("{\"theme\":" + new String(saved, "UTF-8") + "}"));
         }
      } catch (Exception e) {
         // A failure leaves whatever was read so far: the items may load while the theme stays
         // null.
         e.printStackTrace();
      }
   }

   /**
    * Shows the root page; its left key menu holds the exit with the data-usage confirm.
    */
   public final void openItem() {
      Page.enabled = true;
      FormScreen root = new FormScreen();
      root.text = HOME;
      ItemList2 menu = new ItemList2();
      menu.addItem(new MenuEntry(-99, "Thoát"));
      root.setHelp(menu);
      DisplayThread.instance.getScreenManager().show(root);
   }

   public final String getQueryUrl() {
      return ServerConfig.getParams();
   }

   public final void saveState() {
      RecordStorage.getInstance().saveTheme("{\"urlA\":\"" + this.theme.urlA + "\",\"urlB\":\"" + this.theme.urlB + "\",\"urlC\":\"" + this.theme.urlC + "\"}");
   }

   public final void saveItems(MenuItem2[] items) {
      // Saved under the current version, whatever versions the items carry.
      StringBuffer json = new StringBuffer("{\"version\":\"").append(this.version).append("\",\"item\":[");
      for (int i = 0; i < items.length; ++i) {
         // A comma before every entry but the first keeps the array valid.
         json.append(i > 0 ? "," : "").append(items[i].toJson().toString());
      }

      RecordStorage.getInstance().saveServiceConfig(json.append("]}").toString());
   }

   /**
    * The "item" list of a service update: id, version, title, url, icon, iconUrl, type, active.
    */
   public static MenuItem2[] parseItems(JsonObject data) {
      try {
         JsonArray list = data.getArray("item");
         MenuItem2[] parsed = new MenuItem2[list.length()];
         for (int i = 0; i < parsed.length; ++i) {
            JsonObject item = list.getObject(i);
            // id and version must be numeric text; a NumberFormatException is not caught here. A
            // missing active, or any value but "0", makes the item active.
            parsed[i] = new MenuItem2(item.getString("title"), item.getString("url"), Integer.parseInt(item.getString("id")), item.getString("type"),
                  item.getString("icon"), item.getString("iconUrl"), Integer.parseInt(item.getString("version")),
                  !item.has("active") || !"0".equals(item.getString("active")), null);
         }
         return parsed;
      } catch (JsonException e) {
         e.printStackTrace();
         // Any JSON error discards the whole list.
         return new MenuItem2[0];
      }
   }

   public static MenuItem2 findItemById(int id, MenuItem2[] items) {
      for (int i = 0; i < items.length; ++i) {
         // The first item with the id wins; null when none matches.
         if (items[i].id == id) {
            return items[i];
         }
      }
      return null;
   }

   /**
    * The "theme" of a theme update: urlA, urlB and the optional urlC.
    */
   public static Theme parseTheme(JsonObject data) {
      Theme parsed = new Theme();
      try {
         JsonObject theme = data.getObject("theme");
         parsed.urlA = theme.getString("urlA");
         parsed.urlB = theme.getString("urlB");
         // Without urlC the Theme keeps its own default.
         if (theme.has("urlC")) {
            parsed.urlC = theme.getString("urlC");
         }
      } catch (JsonException e) {
         // On error the fields read before it stay set.
         e.printStackTrace();
      }
      return parsed;
   }

   /**
    * Draws the theme's stored images from now on: background, title bar, soft-key bar.
    */
   public static void applyState() {
      Theme theme = instance.theme;
      // Without a saved theme the built-in images stay.
      if (theme == null) {
         return;
      }

      RecordStorage storage = RecordStorage.getInstance();
      Assets.background = storage.loadImage(theme.urlA);
      Assets.menuTop = storage.loadImage(theme.urlB);
      // An empty urlC keeps the current soft-key background.
      if (!"".equals(theme.urlC)) {
         Assets.softkeyBg = storage.loadImage(theme.urlC);
      }
   }
}
