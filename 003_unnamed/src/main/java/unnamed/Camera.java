/*
 * Turns a desired view center into the top-left camera position of a 320x240 screen, clamps it to
 * optional lock bounds and to the pixel size of TileMapRenderer.map, then either jumps there or
 * eases toward it. All state is static and shared: setViewCenter sets the target before
 * updateCamera runs, and the renderer reads cameraX, cameraY and the overlay offset this class
 * scrolls in modes 2 and 4.
 */
package unnamed;

import game.GameScreen;

/**
 * 摄像机视图类
 */
public final class Camera {

    public static int viewCenterX = 160;
    public static int viewCenterY = 120;

    public static int cameraX = 0;
    public static int cameraY = 0;

    public static short[] viewBounds = new short[4];  // ltrb
    public static short[] lockBounds = new short[4];  // l, t, r, b
    public static boolean locked = false;

    public static Actor followTarget;

    /**
     * 更新屏幕中心点, 屏幕偏移量, 屏幕四角坐标
     *
     * @param smooth 是否平滑移动
     */
    public static void updateCamera(boolean smooth) {
        // The camera is the screen's top-left corner, so half the screen (160, 120) is subtracted
        // from the center.
        int newX = viewCenterX - 160;
        int newY = viewCenterY - 120;
        int oldCamX = cameraX;
        if (locked){
            // Lock bounds are applied first and the map limits after, so the map edge wins when
            // they clash; each upper limit stops one pixel short, e.g. a right bound of 640 allows
            // at most 319.
            if (newX < lockBounds[0]){
                newX = lockBounds[0];
            }

            if (newX >= (lockBounds[2] - 320)){
                newX = (lockBounds[2] - 320 - 1);
            }

            if (newY < lockBounds[1]) {
                newY = lockBounds[1];
            }

            if (newY >= (lockBounds[3] - 240)) {
                newY = (lockBounds[3] - 240 - 1);
            }

            if (newX < 0) {
                newX = 0;
            }

            if (newX >= (TileMapRenderer.map.pixelWidth - 320)) {
                newX = (TileMapRenderer.map.pixelWidth - 320 - 1);
            }

            if (newY < 0) {
                newY = 0;
            }

            if (newY >= (TileMapRenderer.map.pixelHeight - 240)) {
                newY = (TileMapRenderer.map.pixelHeight - 240 - 1);
            }
            
        } else {
            if (newX < 0){
                newX = 0;
            }

            if (newX >= (TileMapRenderer.map.pixelWidth - 320)) {
                newX = (TileMapRenderer.map.pixelWidth - 320 - 1);
            }

            if (newY < 0) {
                newY = 0;
            }

            if (newY >= (TileMapRenderer.map.pixelHeight - 240)) {
                newY = (TileMapRenderer.map.pixelHeight - 240 - 1);
            }
        }

        if (smooth) {
            // The larger axis step is capped at 30 pixels and the other is scaled by an 8-bit
            // fixed-point ratio so the direction holds: a delta of (100, 50) gives ratio 128, then
            // (30, 15).
            int tmpX = newX - cameraX;
            int tmpY = newY - cameraY;

            int dx = tmpX >= 0 ? tmpX : -tmpX;  //用来确保X, Y以相同比率移动
            int dy = tmpY >= 0 ? tmpY : -tmpY;

            int ratio = 0;
            if (dx > dy) {
                if (dx > 30) {
                    ratio = (tmpY << 8) / tmpX;
                    tmpX = tmpX > 0 ? 30 : -30;  //确保移动方向不会跑偏
                    tmpY = tmpX * ratio >> 8;
                }
            } else if (dx < dy) {
                if (dy > 30) {
                    ratio = (tmpX << 8) / tmpY;
                    tmpY = tmpY > 0 ? 30 : -30;  //确保移动方向不会跑偏
                    tmpX = tmpY * ratio >> 8;
                }
            }

            // Half the step is applied per call, but x steps of 5 or less are taken whole so x
            // lands exactly; y is always halved, so a remaining y step of 1 moves nothing.
            // viewCenter is not rewritten here.
            if (Math.abs(tmpX) > 5) {
                cameraX += tmpX / 2;
            } else {
                cameraX += tmpX;
            }

            cameraY += tmpY / 2;
        } else {
            cameraX = newX;
            cameraY = newY;
            viewCenterX = newX + 160; //屏幕中心
            viewCenterY = newY + 120;
        }

        viewBounds[0] = (short) cameraX;  //缓存边界
        viewBounds[1] = (short) cameraY;
        viewBounds[2] = (short) (cameraX + 320);
        viewBounds[3] = (short) (cameraY + 240);

        // A map narrower than the screen gets a negative cameraX so it sits centered, e.g. width
        // 240 gives -40; viewBounds above keeps the uncentered value.
        if (TileMapRenderer.map.pixelWidth < 320){
            cameraX = (TileMapRenderer.map.pixelWidth - 320) / 2;  //place the map in the centre of the screen;
        }else if (TileMapRenderer.map.pixelHeight < 240){
            cameraY = (TileMapRenderer.map.pixelHeight - 240) / 2;
        }

        if (TileMapRenderer.overlayImage != null)
        {
            if ((GameScreen.isMode((byte) 2)) || (GameScreen.isMode((byte) 4))) {
                int offset = Math.abs(oldCamX - cameraX);
                // The overlay moves opposite to the camera at half speed, with moves under 2
                // pixels passed unhalved; a 10-pixel move right shifts it by -5. Java's % keeps
                // the sign, so the offset stays within one image width of zero.
                offset = offset < 2 ? (oldCamX - cameraX) : ((oldCamX - cameraX) / 2);

                TileMapRenderer.overlayOffsetX += offset; //摄像机移动时滚动地图图片
                TileMapRenderer.overlayOffsetX %= TileMapRenderer.overlayImage.getWidth();  //保持为循环值
            }
        }
    }

    public static void setViewCenter(int x, int y) {
        viewCenterX = x;
        viewCenterY = y;
    }
}
