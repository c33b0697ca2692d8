package unnamed;

/**
 * The files of a theme update: the background, the title bar and, when not empty, the soft-key
 * bar. After the download each holds the file name the image is stored under.
 */
public final class Theme {
   /**
    * All three start as "", never null.
    */
   public String urlA = "";
   public String urlB = "";
   public String urlC = "";
}
