import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * One frame of a character set.
 */
class ImageTile {

    Image image;

    int frameWidth;

    int frameHeight;

    /**
     * A frame that does not exist leaves the image null.
     */
    public void load(String path) {
        try {
            image = Image.createImage(path);
            frameWidth = image.getWidth();
            frameHeight = image.getHeight();
        } catch (IOException e) {
            image = null;
        }
    }
}
