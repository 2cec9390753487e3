/**
 * Keeps 16 ImageTile slots for each of cellCount character sets and loads or drops a set's images
 * as levels change. updateTileVisibility rebuilds visibleFlags from the gameWorld type entries on
 * every call, while loadedFlags carries over between calls. Sets already loaded are therefore
 * never read again, and sets that are no longer needed lose their image references. The row and
 * column fields serve as the loop counters of both methods.
 */
public class TileImageCache {

    int row;

    int column;

    int index;

    int mask;

    int bits;

    int[] bitMasks = {1, 2, 4, 8, 16, 32, 64};

    boolean[] visibleFlags = new boolean[GameConstants.cellCount];

    boolean[] loadedFlags = new boolean[GameConstants.cellCount];

    ImageTile[][] tileImages = new ImageTile[GameConstants.cellCount][16];

    public TileImageCache() {
        row = 0;
        while (row < GameConstants.cellCount) {
            loadedFlags[row] = false;
            column = 0;
            while (column < 16) {
                tileImages[row][column] = new ImageTile();
                column++;
            }
            row++;
        }
    }

    // loads the 16 images of every character set used by a sprite carrying the given bit, frees the others
    public void updateTileVisibility(int bit) {

        // bit must be 0 to 6, because bitMasks has seven entries; bit 2 gives mask 4.
        mask = bitMasks[bit];

        column = 0;
        while (column < GameConstants.cellCount) {
            visibleFlags[column] = false;
            column++;
        }

        column = 0;
        while (column < GameConstants.spriteCount) {
            if (GameConstants.gameWorld.types[column] != null) {
                bits = GameConstants.gameWorld.types[column].levelMask & mask;
                // Every bit of mask must be set, so a levelMask of 5 matches bit 0 and bit 2 but
                // not bit 1.
                if (bits == mask) {
                    // animGroup is used as a set index and must be below cellCount.
                    visibleFlags[GameConstants.gameWorld.types[column].animGroup] = true;
                }
            }
            column++;
        }

        column = 0;
        while (column < GameConstants.cellCount) {
            if (visibleFlags[column]) {
                if (!loadedFlags[column]) {
                    row = 0;
                    while (row < 16) {
                        tileImages[column][row].load(
                            "/chars/img" + column + "a" + row + ".png"
                        );
                        row++;
                    }
                    loadedFlags[column] = true;
                }
            } else if (loadedFlags[column]) {
                row = 0;
                while (row < 16) {

                    // Only the image references are dropped; the ImageTile objects stay, so the
                    // set can be loaded into them again later.
                    tileImages[column][row].image = null;
                    row++;
                }
                loadedFlags[column] = false;
                System.gc();
            }
            column++;
        }
        System.gc();
    }
}
