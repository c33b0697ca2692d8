/*
 * Draws a tile map by caching tiles in a 336x272 off-screen image addressed with wraparound, so
 * scrolling repaints only tile columns and rows that newly enter view. updateViewport finds the
 * new tiles and repaintRegion draws base and top layers into the buffer at positions taken modulo
 * its size; render copies the buffer to the 320x240 screen in up to four pieces and, in modes 2
 * and 4, adds a looping overlay and top tiles drawn straight to screen. The constructor sets map
 * and createBuffer must run before drawing. A minimap built from tile codes is drawn as a
 * scrolling window, a centered frame, and with queued actor markers.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import game.GameScreen;
import game.GameUtils;

// 图块地图渲染
public final class TileMapRenderer {

    public static Tilemap map;             // 图块地图
    public static int bufferWidth;              // 缓冲区宽度
    public static int bufferHeight;             // 缓存区高度

    private static Image buffer;                // 地图缓存图像
    private static Graphics bufferGraphics;     // 地图缓存图像图形上下文

    private static int lastLeft;                // 原缓冲区范围信息
    private static int lastRight;

    private static int lastTop;
    private static int lastBottom;

    public static boolean drawEnabled;            // 地图渲染使能标志

    private static boolean customSize;             // 使用自定义尺寸标志
    private static int mapWidth;                   // 地图宽度
    private static int mapHeight;                  // 地图高度
    /**
     * Width and height pairs per map index, read at mapIndex*2 and mapIndex*2+1, defining the
     * scaled area used when customSize is set.
     */
    private static short[] mapSizes = new short[]   // 地图宽高设置列表
            {
                    464, 240, 464, 240, 464, 240, 464, 240, 464, 240, 464, 240, 464, 240, 464, 240, 464, 240, 464, 240, 464, 240,
                    464, 240, 464, 240, 464, 240, 464, 240, 464, 240, 464, 240, 464, 240, 464, 240, 464, 240, 464, 240
            };

    /**
     * Per-map y of the overlay image's bottom edge, used as its anchor.
     */
    private static short[] overlayYs = new short[] { 320, 320, 320, 224, 320, 320, 320, 320, 320, 320, 320, 320, 320, 320, 320, 320, 320, 320, 320, 320, 320, 320 };   // 地图图片Y设置列表

    /**
     * Per-map image names handed to GameUtils.loadImage.
     */
    private static String[] mapNames = new String[]   // 地图位图名称列表
            {
                    "mocheng", "mocheng", "mocheng", "chengzheng", "zhaoze", "zhaoze", "tushuguan", "tushuguan", "mocheng"
                    ,"mocheng", "mocheng", "mocheng", "tushuguan", "tushuguan", "tushuguan", "tushuguan", "zhaoze", "zhaoze",
                    "zhaoze", "zhaoze", "zhaoze", "mocheng"
            };


    public static Image overlayImage;     // 地图图片
    private static short overlayY;                // Y坐标
    /**
     * Kept by Camera within one image width either side of zero.
     */
    public static int overlayOffsetX;             // X方向偏移, 用来循环滚动显示地图图片
    
    private static byte layerBase = 0;                   // 地图层定义
    private static byte layerTop = 1;
    private static byte layerObject = 2;

    private static Image minimap = null;   // 小地图图片

    // 构造函数
    // map = 地图
    public TileMapRenderer(Tilemap input) {
        map = input;
    }

    // 读入地图图片
    // mapIndex = 地图编号
    public static void loadMap(int mapIndex) {
        // Only modes 2 and 4 use the per-index sizes and overlay; other modes clear the overlay
        // and draw at true map size.
        if ((GameScreen.isMode((byte) 2)) || (GameScreen.isMode((byte) 4))) {
            customSize = true;
            mapWidth = mapSizes[mapIndex * 2];
            mapHeight = mapSizes[mapIndex * 2 + 1];
            overlayImage = GameUtils.loadImage(mapNames[mapIndex]);
            overlayY = overlayYs[mapIndex];
        } else {
            customSize = false;
            overlayImage = null;
        }
    }

    // 创建缓冲区
    public static void createBuffer() {
        // 336x272 holds 21x17 tiles of 16 pixels, exactly the inclusive range updateViewport
        // keeps, so partly visible edge tiles fit without the wrap overwriting visible ones.
        bufferWidth = 336;        // 缓冲区宽
        bufferHeight = 272;       // 缓冲区高

        buffer = Image.createImage(bufferWidth, bufferHeight);
        bufferGraphics = buffer.getGraphics();
    }

    // 调整缓冲区,(增加新移动到此区域的图块)
    public final void updateViewport(int viewportX, int viewportY, boolean redrawAll) {
        if (customSize) {
            // The camera is mapped proportionally onto the custom size, e.g. x 240 on an 800-pixel
            // map with width 464 becomes 240*144/480 = 72.
            viewportX = viewportX * (mapWidth - 320) / (map.pixelWidth - 320);
            viewportY = viewportY * (mapHeight - 240) / (map.pixelHeight + 1 - 240);
        }

        // The range spans 21 columns and 17 rows inclusive, matching the buffer.
        int newLeft = viewportX / 16;                 // 新区域左边
        int newRight = newLeft + 20;                  // 新区域右边
        int newTop = viewportY / 16;                  // 新区域顶部
        int newBottom = newTop + 15 + 1;              // 新区域底部

        // A full redraw repaints the whole range and records it, so the checks below then find
        // nothing changed.
        if (redrawAll) {            // 全部重画(后备缓冲)
            repaintRegion(newLeft, newTop, newRight, newBottom);
            lastLeft = newLeft;
            lastTop = newTop;
            lastRight = newRight;
            lastBottom = newBottom;
        }

        if ((lastLeft != newLeft) || (lastRight != newRight))   // 重绘左右
        {
            int colStart;
            int colEnd;
            // Scrolling right repaints only columns past the old right edge, e.g. old 3..23 to new
            // 5..25 repaints 24..25; scrolling left repaints from the new left edge up to the old
            // one. Either way over the full new row range.
            if (lastLeft < newLeft) {
                colStart = lastRight + 1;
                colEnd = newRight;
            } else {
                colStart = newLeft;
                colEnd = lastLeft - 1;
            }

            repaintRegion(colStart, newTop, colEnd, newBottom);

            lastLeft = newLeft;
            lastRight = newRight;
        }

        if ((lastTop != newTop) || (lastBottom != newBottom))   // 重画上下
        {
            int rowStart;
            int rowEnd;
            // Rows work the same way over the new column range, so a block entered diagonally is
            // drawn by both passes.
            if (lastTop < newTop) {
                rowStart = lastBottom + 1;
                rowEnd = newBottom;
            } else {
                rowStart = newTop;
                rowEnd = lastTop - 1;
            }

            repaintRegion(newLeft, rowStart, newRight, rowEnd);

            lastTop = newTop;
            lastBottom = newBottom;
        }
    }

    // 重绘地图区域
    private void repaintRegion(int minX, int minY, int maxX, int maxY) {
        int tile = 0;                   // 当前图块值

        // 起点
        if (minX < 0) {
            // Clamping to the map keeps tile reads inside the layer arrays.
            minX = 0;
        }
        if (minY < 0) {
            minY = 0;
        }

        // 终点
        if (maxX >= map.columns) {
            maxX = map.columns - 1;
        }
        if (maxY >= map.rows) {
            maxY = map.rows - 1;
        }

        // Buffer positions wrap: tile row 20 lands at 320 % 272 = 48, tile column 25 at 400 % 336
        // = 64.
        int drawY = (minY * 16) % bufferHeight;   // 绘制的Y起点

        int tiles_y;                    // tiles_y	图块行
        int tiles_x;                    // tiles_x	图块列
        int c;                          // c		地图层索引
        int i;                          // i		图块帧表索引
        byte offsetX;                   // offsetX	图块绘制参数
        byte sheet;                     // 图块所在的页号
        int frame;                      // 图块所在的帧号

        for (tiles_y = minY; tiles_y <= maxY; tiles_y++) {
            int drawX = (minX * 16) % bufferWidth; // 缓冲区中绘制的X起点

            for (tiles_x = minX; tiles_x <= maxX; tiles_x++) {
                // Layer 0 is the base, layerTop the top, and layerObject comes from
                // map.getObjectTile; drawing in this order lets later layers cover earlier ones.
                for (c = 0; c < map.layerCount; ++c) {
                    // 获取该坐标下的图块编号
                    int index = (tiles_y * map.columns) + tiles_x;

                    if (c == 0) {
                        tile = map.baseLayer[index];
                        // Values below -1 are masked back to 0..255 (e.g. -2 becomes 254), leaving
                        // -1 as the empty marker.
                        if (tile < -1) {
                            tile &= 0xFF;
                        }
                    } else if (c == layerTop) {
                        tile = map.topLayer[index];
                        if (tile < -1) {
                            tile &= 0xFF;
                        }
                    } else if (c == layerObject) {
                        tile = map.getObjectTile(tiles_x, tiles_y);
                    }

                    if (tile >= 0) {
                        if (c == 0) {
                            // A tile number picks a pair in baseTiles (frame-table entry, drawing
                            // parameter), and that entry picks a pair in baseFrames (sheet, frame)
                            // that Tilemap.tileSheets draws.
                            i = map.baseTiles[tile << 1] & 0xFF;
                            offsetX = map.baseTiles[(tile << 1) + 1];

                            tile = i << 1;
                            sheet = map.baseFrames[tile++]; //图象在第几页
                            frame = map.baseFrames[tile] & 0xFF; //图象在第几帧
                            Tilemap.tileSheets[sheet].drawFrame(bufferGraphics, frame, drawX, drawY,
                                    Graphics.TOP | Graphics.LEFT,
                                    offsetX);
                        } else if ((c == 1) && (!customSize)) {
                            // The top layer stays out of the buffer in custom mode because render
                            // draws it directly on the screen there.
                            i = map.topTiles[tile << 1] & 0xFF;
                            offsetX = map.topTiles[(tile << 1) + 1];

                            tile = i << 1;
                            sheet = map.topFrames[tile++];
                            frame = map.topFrames[tile] & 0xFF;
                            Tilemap.tileSheets[sheet].drawFrame(bufferGraphics, frame, drawX, drawY,
                                    Graphics.TOP | Graphics.LEFT,
                                    offsetX);
                        }
                    } else if (c == 0) {
                        // An empty base cell is filled black so a tile left from an earlier wrap
                        // does not show through.
                        bufferGraphics.setColor(0x0);  // 清缓冲区与清屏一样
                        bufferGraphics.setClip(drawX, drawY, 16, 16);

                        bufferGraphics.fillRect(drawX, drawY, 16, 16);
                    }
                }

                drawX += 16;
                // Drawing positions wrap at the buffer edge just like the starting offsets.
                if (drawX >= bufferWidth) {
                    drawX -= bufferWidth;
                }
            }

            drawY += 16;
            if (drawY >= bufferHeight) {
                drawY -= bufferHeight;
            }
        }
    }

    // 绘制地图
    // g = 图形对象
    public final void render(Graphics g, int cameraX, int cameraY) {
        int bottom = 0;
        int left;
        int right;
        if (customSize) {
            // left/right and top/bottom are where the screen edges fall in the wrapped buffer. For
            // cameraX 100, left is 100 and right 420 % 336 = 84; since right is not greater than
            // left, the view is copied as a 236-wide piece from x 100 plus an 84-wide piece from x
            // 0 placed at screen x 236.
            int tmpcx = cameraX * (mapWidth - 320) / (map.pixelWidth - 320);
            left = tmpcx % bufferWidth;
            right = (tmpcx + 320) % bufferWidth;
        } else {
            left = cameraX % bufferWidth;
            right = (cameraX + 320) % bufferWidth;
        }

        int top;
        if (customSize) {
            // Once cameraY reaches mapHeight - 240 the top is pinned and bottom stays 0, so the
            // wrapping branch runs with a zero-height second piece; with the listed heights of 240
            // this holds for every cameraY of 0 or more.
            if (cameraY >= mapHeight - 240) {
                top = mapHeight - 240;
            } else {
                top = cameraY;
                bottom = (cameraY + 240) % bufferHeight;
            }
        } else {
            top = cameraY % bufferHeight;
            bottom = (cameraY + 240) % bufferHeight;
        }

        if (drawEnabled) {
            // 绘制地图
            // left:  屏幕左边在缓冲区中的x坐标
            // top:   屏幕顶部在缓冲区中的y坐标
            // right: 屏幕右边在缓冲区中的x坐标
            // bottom: 屏幕底边在缓冲区中的y坐标
            if (right > left) {
                if (bottom > top) {
                    drawBufferRegion(g, left, top, 320, 240, 0, 0);
                } else {
                    drawBufferRegion(g, left, top, 320, 240 - bottom, 0, 0);
                    drawBufferRegion(g, left, 0, 320, bottom, 0, 240 - bottom);
                }
            } else {
                if (bottom > top) {
                    drawBufferRegion(g, left, top, 320 - right, 240, 0, 0);
                    drawBufferRegion(g, 0, top, right, 240, 320 - right, 0);
                } else {
                    // 左上 ---> 右下
                    drawBufferRegion(g, left, top, 320 - right, 240 - bottom, 0, 0);
                    // 左下 ---> 右上
                    drawBufferRegion(g, left, 0, 320 - right, bottom, 0, 240 - bottom);
                    // 右上 ---> 左下
                    drawBufferRegion(g, 0, top, right, 240 - bottom, 320 - right, 0);
                    // 右下 ---> 左上
                    drawBufferRegion(g, 0, 0, right, bottom, 320 - right, 240 - bottom);
                }
            }
        }

        // The overlay hangs from overlayY by its bottom edge, fixed vertically in mode 4 and moved
        // by the camera's y in mode 2.
        if (((GameScreen.isMode((byte) 2)) || (GameScreen.isMode((byte) 4))) && (overlayImage != null) && (drawEnabled)) {
            // 绘制地图图片
            g.setClip(0, 0, 320, 240);

            int ry;
            if (GameScreen.isMode((byte) 4)) {
                ry = 0;
            } else {
                ry = Camera.cameraY;
            }

            g.drawImage(overlayImage,
                    overlayOffsetX + (0),
                    overlayY - ry,
                    Graphics.BOTTOM | Graphics.LEFT);

            // A second copy one image width away fills the gap the scroll opens: for width 400 and
            // offset 150 the copies start at x 150 and -250.
            byte mc = 1;
            if (overlayOffsetX < 0) {
                mc = -1;
            }

            g.drawImage(overlayImage,
                    overlayOffsetX + (0) - mc * (overlayImage.getWidth()),
                    overlayY - ry,
                    Graphics.BOTTOM | Graphics.LEFT);
        }

        // 绘制自定义地图块图像
        if (!customSize || !drawEnabled) {
            return;
        }

        // Custom mode only from here: top-layer tiles go straight onto the screen from the
        // unscaled camera position, starting at the tile under the top-left corner and shifted
        // back by the sub-tile remainder.
        short tileRow = (short) (cameraY / 16);  // 左上角的图块行
        short tileCol = (short) (cameraX / 16);  // 左上角的图块列

        byte offsetY = (byte) (cameraY % 16);  // 裁剪区图像Y位移
        byte offsetX = (byte) (cameraX % 16);  // 裁剪区图像X位移
        Graphics gr = g;
        int tmpi = 0;

        // Inclusive bounds give 16 rows and 21 columns, enough to cover partly visible tiles.
        int tmpmax_i = tileRow + 15;
        int tmpmax_j = tileCol + 20;
        int drawX;
        int drawY;
        int cindx;   // 当前图块位于的索引
        int tmpval;  // 当前图块值
        byte sfindx;   // 图块所在的页号
        int sfid;      // 图块所在的帧号
        byte transform; // 图块绘制参数
        int id;


        for (int i = tileRow; i <= tmpmax_i; ++i) {
            if (i < 0) {
                continue;
            }

            // A row past the map end ends the whole draw; a column past it ends only the current
            // row.
            if (i >= map.rows) {
                return;
            }

            for (tmpi = tileCol; tmpi <= tmpmax_j; ++tmpi) {
                if (tmpi < 0) {
                    continue;
                }

                if (tmpi >= map.columns) {
                    break;
                }
                // 图块在屏幕上的显示位置
                drawX = (tmpi - tileCol) * Tilemap.tileWidth - offsetX;
                drawY = (i - tileRow) * Tilemap.tileHeight - offsetY;
                cindx = (i * map.columns) + tmpi;

                tmpval = map.baseLayer[cindx];
                if (tmpval != -1) {
                    tmpval &= 0xFF;
                }

                if (!customSize && (tmpval >= 0)) {
                    sfindx = map.baseTiles[tmpval << 1];
                    transform = map.baseTiles[(tmpval << 1) + 1];

                    id = sfindx << 1;
                    sfindx = map.baseFrames[id++];
                    sfid   = map.baseFrames[id];

                    Tilemap.tileSheets[sfindx].drawFrame(gr, sfid, drawX, drawY, Graphics.TOP | Graphics.LEFT, transform);
                }

                cindx = (i * map.columns) + tmpi;
                tmpval = map.topLayer[cindx];
                // Masking whenever the value is not -1 gives the same numbers as the < -1 test in
                // repaintRegion for signed byte values.
                if (tmpval != -1) {
                    tmpval &= 0xFF;
                }

                if (tmpval >= 0) {
                    // Same two-step lookup as repaintRegion: topTiles gives the frame-table entry
                    // and parameter, topFrames the sheet and frame.
                    id = (map.topTiles[tmpval << 1] & 0xFF) << 1;
                    transform = map.topTiles[(tmpval << 1) + 1];

                    sfindx = map.topFrames[id++];
                    sfid = map.topFrames[id] & 0xFF;

                    Tilemap.tileSheets[sfindx].drawFrame(gr, sfid, drawX, drawY, Graphics.TOP | Graphics.LEFT, transform);
                }
            }
        }
    }


    /**
     * 把缓冲区的指定区域绘制到屏幕的指定位置
     *
     * @param g   图形对象
     * @param left   缓冲区中的x坐标
     * @param top    缓冲区中的y坐标
     * @param width  区域宽度
     * @param height 区域高度
     * @param x      屏幕上的x坐标
     * @param y      屏幕上的y坐标
     */
    private static void drawBufferRegion(Graphics g, int left, int top, int width, int height, int x, int y) {
        // Clipping to the destination and drawing the whole buffer shifted by (x - left, y - top)
        // puts buffer point (left, top) at screen point (x, y); left 100 with x 0 draws the buffer
        // at -100.
        g.setClip(x, y, width, height);  // 屏幕的显示范围
        g.drawImage(buffer, x - left, y - top, Graphics.TOP | Graphics.LEFT);
    }

    // 清除缓冲区
    public static void clearBuffer() {
        // Needs createBuffer first; dropping the minimap means buildMinimap must run again before
        // minimap drawing.
        minimap = null;        // 清除用于缓冲的小地图

        bufferGraphics.setColor(0x00000000);
        bufferGraphics.setClip(0, 0, bufferWidth, bufferHeight);

        bufferGraphics.fillRect(0, 0, bufferWidth, bufferHeight);
    }

    // 小地图显示的最大图块行数
    private static final byte MINI_MAP_MAX_TILE = 30;

    private short miniHeight = 0;         // 该值不会大于MINI_MAP_MAX_TILE
    private short miniWidth = 0;          // 该值不会大于45
    private short miniHalfHeight = 0;     // 小地图高 >> 1
    private short miniHalfWidth = 0;      // 小地图宽 >> 1
    private int miniX = 0;              // 小地图显示X位置
    private int miniY = 0;              // 小地图显示Y位置
    private int miniScrollX = 0;            // 小地图卷屏X, Y
    private int miniScrollY = 0;

    // 地图标记 临时变量
    private int[] markerIds = new int[MINI_MAP_MAX_TILE];    // 地图标记的角色编号

    // 生成小地图
    public final void buildMinimap() {
        // One pixel per tile from map.tiles: code 17 and the listed codes get two different opaque
        // colors, every other code a half-transparent default.
        int[] tmp = new int[map.columns * map.rows];

        for (int i = tmp.length - 1; i >= 0; --i) {
            switch (map.tiles[i]) {
                case 17: {
                    tmp[i] = 0xffffff00;
                    break;
                }
                case 4:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case -120:
                case -119:
                case -122:
                case -123:
                case -124:
                case -116:
                    tmp[i] = 0xffffffff;
                    break;
                default:
                    tmp[i] = 0x80133A97;  //默认值
                    break;
            }
        }

        minimap = Image.createRGBImage(tmp, map.columns, map.rows, true);
        // The window shows at most 30 rows and 45 columns, or the whole map if smaller, centered
        // near (147, 15); a 100-column map gives width 45 at x 147 - 22 = 125.
        miniHeight = (short) ((MINI_MAP_MAX_TILE > map.rows) ? map.rows : MINI_MAP_MAX_TILE);
        miniWidth = (short) ((45 > map.columns) ? map.columns : 45);

        miniHalfWidth = (short) (miniWidth >> 1); //缩小一半单位
        miniHalfHeight = (short) (miniHeight >> 1);

        miniX = 147 - (miniWidth >> 1);                   // 小地图显示在 X 方向的位置
        miniY = 15 - (miniHeight >> 1);                   // 小地图显示在 Y 方向的位置
    }

    // 绘制小地图
    public final void drawMinimap(int srcX, int srcY, Graphics gr) {

        // 计算起始坐标
        miniScrollX = (srcX >> 4) - miniHalfWidth;
        // Dividing by 16 gives the tile, the window is centered on it and clamped to the map; the
        // window is never larger than the map, so the start stays at least 0. For srcX 800 the
        // tile is 50 and the window starts at column 28.
        miniScrollY = (srcY >> 4) - miniHalfHeight;


        if (miniScrollX < 0) {
            miniScrollX = 0;
        } else if (miniScrollX > (map.columns - miniWidth)) {
            miniScrollX = map.columns - miniWidth;
        }

        if (miniScrollY < 0) {
            miniScrollY = 0;
        } else if (miniScrollY > map.rows - miniHeight) {
            miniScrollY = map.rows - miniHeight;
        }

        gr.drawRegion(minimap,    //src图源
                miniScrollX,  //int x_src左上角X坐标
                miniScrollY,  //int y_src左上角y坐标
                miniWidth,    //int width_src绘制区域的宽度
                miniHeight,   //int height_src绘制区域的高度
                0,            //int transform_src翻转
                miniX,        //int x_dest左上角x坐标
                miniY,        //int y_dest左上角y坐标
                Graphics.TOP | Graphics.LEFT);   //锚点

        // Restores a full-screen clip for later drawing.
        gr.setClip(0, 0, 320, 240);
    }

    // 绘制完整小地图
    // g 图形对象
    public static void drawMinimapFrame(Graphics g) {

        // The whole minimap is centered on the 320x240 screen.
        int mx_1 = 160 - (map.columns >> 1);
        int my_1 = 120 - (map.rows >> 1);

        g.drawImage(minimap, mx_1, my_1, Graphics.TOP | Graphics.LEFT);

        // 画出英雄位置
        if (GameScreen.hero.drawState != -1) {
            // Positions carry 8 fractional bits, so shifting by 8 then 4 gives the tile; drawState
            // serves as the color, and -1 hides the hero.
            int tx = (GameScreen.hero.xPos >> 8) >> 4;
            int ty = (GameScreen.hero.yPos >> 8) >> 4;

            g.setColor(GameScreen.hero.drawState);
            g.fillRect(tx + mx_1, ty + my_1 - 3, 2, 4);
        }

        // 绘制地图外边框
        g.setColor(0x003e465e);  //绘制线的颜色
        g.drawRect(mx_1, my_1, map.columns, map.rows);
    }

    // 增加地图标记
    public final void addMarker(Actor sp) {
        // Only visible actors (drawState >= 0) with an id are queued, at most 29; the
        // pre-increment fills slots 1..29 and slot 0 stays unused.
        if ((sp.drawState >= 0) && (markerCount < (markerIds.length - 1)) && (sp.actorId >= 0)) {
            ++markerCount;
            markerIds[markerCount] = sp.actorId;
        }
    }

    private int markerCount = 0;

    // 绘制地图标记
    public final void drawMinimapMark(Graphics g) {
        Actor obj = null;
        // Markers are popped top down, leaving markerCount at 0, so they must be queued again for
        // every frame.
        while (markerCount > 0) {
            // actorActivatedFlags maps an actor id to its actorPool slot, -1 meaning inactive;
            // such a marker is dropped.
            if (GameScreen.actorActivatedFlags[markerIds[markerCount]] == -1) //是否激活
            {
                --markerCount;
                continue;
            }

            //显示角色位置, 如果在小地图显示范围内，则显示
            obj = GameScreen.actorPool[GameScreen.actorActivatedFlags[markerIds[markerCount]]];
            int x_0 = ((obj.xPos >> 8) >> 4) - miniScrollX;
            int y_0 = ((obj.yPos >> 8) >> 4) - miniScrollY;

            // Markers on column or row 0 of the window, or outside it, are dropped, not drawn.
            if (x_0 >= miniWidth || x_0 <= 0 || y_0 >= miniHeight || y_0 <= 0) {
                --markerCount;
                continue;
            }

            g.setColor(obj.drawState);
            // Each marker is a 1x3 bar raised 2 pixels, in the actor's drawState color.
            g.fillRect(miniX + x_0, miniY + y_0 - 2, 1, 3);

            --markerCount;
            continue;
        }
    }
}
