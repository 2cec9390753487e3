/*
 * Loads a tile map and its tile images and draws the visible part at a camera position. It also
 * draws an animated stripe background that the title screens use. A map file starts with five
 * single bytes (tile size, columns, rows, view width, view height), followed by rows × columns
 * tile ids. Loading marks each id that appears, so loadTileImages creates only those images. The
 * view size from the file is copied into GameConstants.screenWidth and screenHeight. The methods
 * share the index and column fields as loop counters, so no method may call another in the middle
 * of its loop.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MapLoader {
    Camera camera = new Camera();
    Animator tileInfo = new Animator();
    int[] scrollPos = new int[2];
    private int index;
    private int column;
    private int tileId;
    private int pixelOffsetX;
    private int pixelOffsetY;
    private int tileStartX;
    private int tileStartY;
    private int cameraX;
    private int cameraY;
    private int pendingTile;
    private int pendingCount;
    private int tempValue;
    private int tempFlag;
    byte[] byteBuffer = new byte[1];
    int mapCols;
    int mapRows;
    int tileSize = 32;
    int mapPixelWidth;
    int mapPixelHeight;
    int scrollableX = 0;
    int scrollableY = 0;
    /**
     * Indexed by tile id; tileImages, tileUsed and tileFlags each hold 96 entries, so ids must lie
     * in 0..95.
     */
    Image[] tileImages = new Image[96];
    byte[] tileUsed = new byte[96];
    byte[] tileFlags = new byte[96];
    byte[][] tileData;
    static int lastLoadedIndex;
    static int lastLoadedCount;
    /**
     * The first 8 entries are y positions of horizontal lines and the last 8 are x positions of
     * vertical lines, each in eighths of a pixel.
     */
    int[] stripeOffsets = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Parses level0.map the same way loadMap does but creates no tile images. Any exception ends
     * parsing silently at that point.
     */
    public MapLoader() {
        GameConstants.mapLoader = this;
        loadTileInfo();
        tileInfo.reset();
        index = 0;
        while (index < 96) {
            tileUsed[index] = 0;
            index++;
        }
        try {
            InputStream inputStream = getClass().getResourceAsStream("/maps/level0.map");
            inputStream.read(byteBuffer, 0, 1);
            tileSize = byteBuffer[0];
            inputStream.read(byteBuffer, 0, 1);
            mapCols = byteBuffer[0];
            inputStream.read(byteBuffer, 0, 1);
            mapRows = byteBuffer[0];
            inputStream.read(byteBuffer, 0, 1);
            mapPixelWidth = byteBuffer[0];
            inputStream.read(byteBuffer, 0, 1);
            mapPixelHeight = byteBuffer[0];
            GameConstants.screenWidth = mapPixelWidth;
            GameConstants.screenHeight = mapPixelHeight;
            // The size bytes are signed, so values above 127 come back negative; adding 256
            // restores them, e.g. -80 becomes 176.
            if (GameConstants.screenWidth < 0) GameConstants.screenWidth += 256;
            if (GameConstants.screenHeight < 0) GameConstants.screenHeight += 256;
            tileData = new byte[mapRows][mapCols];
            index = 0;
            while (index < mapRows) {
                inputStream.read(tileData[index], 0, mapCols);
                index++;
            }
            inputStream.close();
            scrollableX = 0;
            scrollableY = 0;
            // An axis scrolls only when the map has more tiles than fit whole in the view. For
            // example, tile size 32 and width 176 fit 5 tiles, so 6 or more columns scroll.
            if (mapCols > mapPixelWidth / tileSize) scrollableX = 1;
            if (mapRows > mapPixelHeight / tileSize) scrollableY = 1;
            index = 0;
            while (index < mapRows) {
                column = 0;
                while (column < mapCols) {
                    // A tile id outside 0..95 throws here, and the catch ends the load with later
                    // tiles unmarked.
                    tileUsed[tileData[index][column]] = 1;
                    column++;
                }
                index++;
            }
        }
        catch (Exception exception) {}
    }

    /**
     * Fills the screen dark red, then draws 8 horizontal and 8 vertical 1-pixel lines. Line i
     * moves i+1 eighths of a pixel per call, and its red level is 25*(i+1). Each call advances
     * stripeOffsets, so every call is one animation frame.
     */
    public void drawStripes(Graphics graphics) {
        graphics.setColor(60 * 256 * 256);
        graphics.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
        index = 0;
        while (index < 8) {
            column = index + 1;
            graphics.setColor(column * 25 * 256 * 256);
            graphics.fillRect(0, stripeOffsets[index] / 8, GameConstants.screenWidth, 1);
            stripeOffsets[index] += index + 1;
            // A line past the far edge restarts at -8, which divides to -1, just outside the
            // screen.
            if (stripeOffsets[index] >= GameConstants.screenHeight * 8) stripeOffsets[index] = -8;
            index++;
        }
        index = 0;
        while (index < 8) {
            column = index + 1;
            graphics.setColor(column * 25 * 256 * 256);
            graphics.fillRect(stripeOffsets[index + 8] / 8, 0, 1, GameConstants.screenHeight);
            stripeOffsets[index + 8] += index + 1;
            if (stripeOffsets[index + 8] >= GameConstants.screenWidth * 8) stripeOffsets[index + 8] = -8;
            index++;
        }
    }

    /**
     * Clears tileUsed first so images for tiles only in the previous map are released by
     * loadTileImages. Unlike the constructor, it also corrects mapPixelWidth and mapPixelHeight to
     * unsigned values before the scroll test uses them.
     */
    public void loadMap(String mapName) {
        index = 0;
        while (index < 96) {
            tileUsed[index] = 0;
            index++;
        }
        try {
            InputStream inputStream = getClass().getResourceAsStream("/maps/" + mapName);
            inputStream.read(byteBuffer, 0, 1);
            tileSize = byteBuffer[0];
            inputStream.read(byteBuffer, 0, 1);
            mapCols = byteBuffer[0];
            inputStream.read(byteBuffer, 0, 1);
            mapRows = byteBuffer[0];
            inputStream.read(byteBuffer, 0, 1);
            mapPixelWidth = byteBuffer[0];
            inputStream.read(byteBuffer, 0, 1);
            mapPixelHeight = byteBuffer[0];
            GameConstants.screenWidth = mapPixelWidth;
            GameConstants.screenHeight = mapPixelHeight;
            if (GameConstants.screenWidth < 0) {
                mapPixelWidth += 256;
                GameConstants.screenWidth += 256;
            }
            if (GameConstants.screenHeight < 0) {
                mapPixelHeight += 256;
                GameConstants.screenHeight += 256;
            }
            tileData = new byte[mapRows][mapCols];
            index = 0;
            while (index < mapRows) {
                inputStream.read(tileData[index], 0, mapCols);
                index++;
            }
            inputStream.close();
            scrollableX = 0;
            scrollableY = 0;
            if (mapCols > mapPixelWidth / tileSize) scrollableX = 1;
            if (mapRows > mapPixelHeight / tileSize) scrollableY = 1;
            index = 0;
            while (index < mapRows) {
                column = 0;
                while (column < mapCols) {
                    tileUsed[tileData[index][column]] = 1;
                    column++;
                }
                index++;
            }
        }
        catch (Exception exception) {}
        // Runs even when parsing failed, using whatever tileUsed holds then.
        loadTileImages();
        tileInfo.reset();
    }

    public void loadTileImages() {
        try {
            index = 0;
            while (index < 96) {
                // Unused slots become null so their images can be collected. A missing PNG throws
                // IOException, which ends the loop and leaves later slots as they were.
                if (tileUsed[index] == 1) tileImages[index] = Image.createImage("/tiles/til" + index + ".png");
                else tileImages[index] = null;
                index++;
            }
            System.gc();
        }
        catch (IOException ioException) {}
    }

    public void loadTileInfo() {
        try {
            InputStream inputStream = getClass().getResourceAsStream("/tiles/info.tci");
            inputStream.read(tileFlags, 0, 96);
            inputStream.close();
        }
        catch (Exception exception) {}
    }

    public void drawMap(Graphics graphics) {
        // Camera coordinates are in sixteenths of a pixel, e.g. position 3200 gives pixel 200.
        cameraX = camera.position[0] / 16;
        cameraY = camera.position[1] / 16;
        // Clamps so the view stays one tile short of the map's last column or row, then to zero
        // for maps no larger than the view. For example, 20 columns of 32 pixels with a 176-pixel
        // view cap cameraX at 19*32-176 = 432. That gives start tile 13 and offset 16.
        if (cameraX > (mapCols - 1) * tileSize - mapPixelWidth) cameraX = (mapCols - 1) * tileSize - mapPixelWidth;
        if (cameraY > (mapRows - 1) * tileSize - mapPixelHeight) cameraY = (mapRows - 1) * tileSize - mapPixelHeight;
        if (cameraX < 0) cameraX = 0;
        if (cameraY < 0) cameraY = 0;
        pixelOffsetX = cameraX % tileSize;
        pixelOffsetY = cameraY % tileSize;
        tileStartX = cameraX / tileSize;
        tileStartY = cameraY / tileSize;
        // A map smaller than the view draws only the tiles it has.
        index = Math.min(mapPixelHeight / tileSize + scrollableY, mapRows) - 1;
        // Draws from bottom-right to top-left. On a scrolling axis one extra row or column is
        // drawn to cover the partial tile exposed by the pixel offset.
        while (index >= 0) {
            column = Math.min(mapPixelWidth / tileSize + scrollableX, mapCols) - 1;
            while (column >= 0) {
                tileId = tileData[tileStartY + index][tileStartX + column];
                graphics.drawImage(tileImages[tileId], column * tileSize - pixelOffsetX, index * tileSize - pixelOffsetY, Graphics.TOP | Graphics.LEFT);
                column--;
            }
            index--;
        }
    }
}
