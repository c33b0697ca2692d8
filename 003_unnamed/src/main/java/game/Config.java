package game;

/** Build switches. */
public final class Config {
   /** Prints checks of the actor data while loading. */
   public static boolean debug = false;
}
