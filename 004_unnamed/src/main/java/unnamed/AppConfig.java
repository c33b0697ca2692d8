/*
 * Holds app-wide settings in static fields. The static initializer seeds them, and startup then
 * overwrites them. loadAppProperties takes the host, base URL and version from the MIDlet's
 * application properties and resets the media settings to fixed defaults. It then lets loadConfig
 * override those defaults from a JSON string kept in RecordStorage, and finally reads two more
 * stored records. saveConfig writes the same keys back as JSON, so a setting changed in memory
 * survives a restart only after saveConfig has run.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public final class AppConfig {

   public static String baseUrl = "http://app.example/altpnew/";
   public static String host = "ts.app.example";
   public static String extraParam = "";
   /**
    * Persisted under the JSON key "atv"; public, so other classes read and write it directly.
    */
   public static int atv;
   private static int mediaType;

   /**
    * Persisted under "number"; both the static block and loadAppProperties set it to 5 before any
    * stored value is applied.
    */
   private static int numberLimit;

   /**
    * Persisted under "number_media"; it starts at 5 in the static block, but loadAppProperties
    * resets it to 10 before the stored config is read.
    */
   public static int mediaNumber;

   private static int showMode;

   private static int thumbMode;

   public static String version;
   private static int viewMode;
   private static String defaultFilePath;
   public static Vector items;
   public static String lastCommand;
   public static String lastUrl;
   /**
    * Persisted under "activate" and read back with getBoolean, unlike the other settings, which
    * are parsed as integers from strings.
    */
   public static boolean activate;
   /**
    * Set by FormScreen from a "time" item; FormScreen copies it back into its countdown when the
    * add-time help is used.
    */
   public static int timeSeconds;
   public static String lastLabel;
   /**
    * One-use flags for FormScreen's two quiz helps: each is cleared when its help is used and set
    * true again when a "message" item arrives.
    */
   public static boolean hasPlayback;
   public static boolean hasRightIcon;

    static {
        new StringBuffer(String.valueOf(baseUrl)).append("/message").toString();
        atv = 0;
        mediaType = 0;
        numberLimit = 5;
        mediaNumber = 5;
        showMode = 0;
        thumbMode = 1;
        viewMode = 0;
        defaultFilePath = "";
        items = new Vector();
        lastCommand = "";
        lastUrl = null;
        activate = false;
        lastLabel = "";
        hasPlayback = true;
        hasRightIcon = true;
    }
  
    /**
     * Order matters: the fixed defaults are assigned just before loadConfig, so a stored config
     * wins, while a missing or unreadable one leaves the defaults. Any exception in the outer
     * block is printed, and the rest of the loading is skipped.
     */
    public static void loadAppProperties(MIDlet midlet) {
        try {
            String property;
            if ((property = midlet.getAppProperty("host")) != null) {
                host = property;
            }

            if ((property = midlet.getAppProperty("baseurl")) != null) {
                baseUrl = property;
            }

            // An absent or empty MIDlet-Version falls back to "1.1.0".
            if ((version = midlet.getAppProperty("MIDlet-Version")) == null || version.equals("")) {
                version = "1.1.0";
            }

            mediaType = 0;
            numberLimit = 5;
            mediaNumber = 10;
            showMode = 0;
            thumbMode = 1;
            loadConfig();
            RecordStorage.getInstance();
            byte[] times = RecordStorage.readRecord("gim_times", "");
            // A stored "gim_times" record becomes lastLabel; without it lastLabel keeps its
            // initial "".
            if (times != null) {
                lastLabel = new String(times);
            }

            try {
                byte[] data;
                // A missing "gim_stock" record ends loading here, and errors in this inner block
                // are swallowed, so they never reach the outer handler.
                if ((data = RecordStorage.readRecord("gim_stock", "")) == null) {
                    return;
                }

                String stock = new String(data);
                UrlUtils.splitIntoList(stock);
            } catch (Exception ignored) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false when nothing is stored, when the string is empty, or when parsing throws. Keys
     * absent from the JSON leave the current values. A failure partway through keeps the fields
     * assigned before the failing key: a non-numeric "show" after a valid "type" leaves mediaType
     * updated but showMode unchanged.
     */
    private static boolean loadConfig() {
        String stored;
        if ((stored = RecordStorage.getInstance().loadConfig()) != null && !stored.equals("")) {
            try {
                JsonObject json = new JsonObject(stored);
                if (json.has("type")) {
                    mediaType = Integer.parseInt(json.getString("type"));
                }

                if (json.has("number")) {
                    numberLimit = Integer.parseInt(json.getString("number"));
                }

                if (json.has("number_media")) {
                    mediaNumber = Integer.parseInt(json.getString("number_media"));
                }

                if (json.has("show")) {
                    showMode = Integer.parseInt(json.getString("show"));
                }

                if (json.has("atv")) {
                    atv = Integer.parseInt(json.getString("atv"));
                }

                if (json.has("viewMode")) {
                    viewMode = Integer.parseInt(json.getString("viewMode"));
                }

                if (json.has("defaultFilePath")) {
                    defaultFilePath = json.getString("defaultFilePath");
                }

                if (json.has("thumbMedia")) {
                    thumbMode = Integer.parseInt(json.getString("thumbMedia"));
                }

                if (json.has("activate")) {
                    activate = json.getBoolean("activate");
                }

                return true;
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Builds the JSON by concatenation and quotes every value, numbers and boolean included. With
     * the defaults it starts {"type":"0","number":"5", and ends ,"show":"0"}. Every key written
     * here is one loadConfig reads back. The method returns the storage's result, or false if
     * anything throws.
     */
    public static boolean saveConfig() {
        String prefix = "";
        String withType = new StringBuffer(String.valueOf(prefix)).append("{\"type\":\"").append(mediaType).append("\"").toString();
        String withNumber = new StringBuffer(String.valueOf(withType)).append(",\"number\":\"").append(numberLimit).append("\"").toString();
        String withMedia = new StringBuffer(String.valueOf(withNumber)).append(",\"number_media\":\"").append(mediaNumber).append("\"").toString();
        String withAtv = new StringBuffer(String.valueOf(withMedia)).append(",\"atv\":\"").append(atv).append("\"").toString();
        String withViewMode = new StringBuffer(String.valueOf(withAtv)).append(",\"viewMode\":\"").append(viewMode).append("\"").toString();
        String withPath = new StringBuffer(String.valueOf(withViewMode)).append(",\"defaultFilePath\":\"").append(defaultFilePath).append("\"").toString();
        String withThumb = new StringBuffer(String.valueOf(withPath)).append(",\"thumbMedia\":\"").append(thumbMode).append("\"").toString();
        String withActivate = new StringBuffer(String.valueOf(withThumb)).append(",\"activate\":\"").append(activate).append("\"").toString();
        String json;
        json = new StringBuffer(String.valueOf(withActivate)).append(",\"show\":\"").append(showMode).append("\"}").toString();

        try {
            RecordStorage storage = RecordStorage.getInstance();
            return storage.saveConfig(json);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
