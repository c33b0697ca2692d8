package unnamed;

/** The raw byte of the last tile that Tilemap.tileAt read; bit 7 gives a slope's direction. */
public final class TileState {
   /**
    * Every in-map tileAt call overwrites it, so read it right after the call it belongs to. Reads
    * outside the map leave it as it was.
    */
   public static byte flags;
}
