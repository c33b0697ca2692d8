package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A map of 16-pixel tiles: two drawn layers (tile numbers into a tile table of frame index and
 * transform pairs, which index a frame table of sheet and cell pairs) and a collision layer whose
 * bytes hold a code in bits 0-5 (10 solid, 11 slope edge, 13 hazard, 17 one-way, 4-9 and 12
 * slopes) and the slope direction in bit 7.
 */
public final class Tilemap {
   /**
    * Static: loading a map replaces the sheets for every map.
    */
   public static Layer[] tileSheets;
   public static final int tileWidth = 16;
   public static final int tileHeight = 16;
   /** 0 plain; 2 and 4 draw the map's backdrop image (see TileMapRenderer). */
   public byte mode;
   public int columns;
   public int rows;
   public int pixelWidth;
   public int pixelHeight;
   public int layerCount;
   public byte[] baseLayer;
   public byte[] topLayer;
   public byte[] objectLayer;
   public byte[] tiles;
   private byte[] loadedTiles;
   public byte[] baseTiles;
   public byte[] topTiles;
   public byte[] baseFrames;
   public byte[] topFrames;

   /**
    * Reads /bin/mapN.bin: mode, columns, rows and layer count, the sheets (count, then a UTF name
    * and cell width and height each), the tile and frame tables of both layers (a short length
    * and bytes each), then the base, top, optional object and collision layers.
    */
   public static Tilemap load(int mapId) throws IOException {
      DataInputStream in = new DataInputStream(Tilemap.class.getResourceAsStream("/bin/map" + mapId + ".bin"));
      Tilemap map = new Tilemap();
      map.mode = in.readByte();
      map.columns = in.readShort();
      map.rows = in.readShort();
      map.layerCount = in.readByte();
      // 80 columns make 1280 pixels.
      map.pixelWidth = map.columns * tileWidth;
      map.pixelHeight = map.rows * tileHeight;
      tileSheets = new Layer[in.readShort()];
      for (int i = 0; i < tileSheets.length; ++i) {
         // Java evaluates arguments left to right, so the name is read before the width and
         // height, as the file stores them.
         tileSheets[i] = Layer.load(in.readUTF(), in.readShort(), in.readShort());
      }
      // The reads must stay in the file's order; any change shifts everything after it.
      map.baseTiles = readBytes(in, in.readShort());
      map.baseFrames = readBytes(in, in.readShort());
      map.topTiles = readBytes(in, in.readShort());
      map.topFrames = readBytes(in, in.readShort());
      int size = map.columns * map.rows;
      map.baseLayer = readBytes(in, size);
      map.topLayer = readBytes(in, size);
      // With two layers or fewer, objectLayer stays null, and getObjectTile gives -1.
      if (map.layerCount > 2) {
         map.objectLayer = readBytes(in, size);
      }
      map.tiles = readBytes(in, size);
      // A copy of the collision layer as loaded, so that setCollision can put back the map's own
      // codes.
      map.loadedTiles = new byte[size];
      System.arraycopy(map.tiles, 0, map.loadedTiles, 0, size);
      in.close();
      return map;
   }

   private static byte[] readBytes(DataInputStream in, int length) throws IOException {
      byte[] bytes = new byte[length];
      // Fails if the file ends before length bytes.
      in.readFully(bytes);
      return bytes;
   }

   /** The collision code at a tile; outside the map everything is solid (10). */
   public int tileAt(int column, int row) {
      if (column < 0 || row < 0 || column >= this.columns || row >= this.rows) {
         return 10;
      }
      TileState.flags = this.tiles[row * this.columns + column];
      // Keeps the code in bits 0-5. flags keeps the whole byte, and it is negative when bit 7 is
      // set.
      return TileState.flags & 63;
   }

   public int getObjectTile(int column, int row) {
      return this.objectLayer == null ? -1 : this.objectLayer[row * this.columns + column];
   }

   /** Sets the collision code under a box (pixels: left, top, right, bottom), or puts back the map's own. */
   public void setCollision(short[] box, int value, boolean set) {
      // The box's right and bottom edges are inclusive, and the box is clipped to the map. The box
      // {20, 40, 50, 47} covers columns 1-3 of row 2.
      for (int row = Math.max(0, box[1] / tileHeight); row <= box[3] / tileHeight && row < this.rows; ++row) {
         for (int column = Math.max(0, box[0] / tileWidth); column <= box[2] / tileWidth && column < this.columns; ++column) {
            int i = row * this.columns + column;
            // When set is false, the loaded code returns whatever value is passed.
            this.tiles[i] = set ? (byte) value : this.loadedTiles[i];
         }
      }
   }
}
