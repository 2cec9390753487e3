import javax.microedition.lcdui.Graphics;

/**
 * The change between two screens: drawTransition closes two black bars over the old screen,
 * drawOverlay opens them on the new one.
 */
class ResourceLoader {

    static final int frames = 8;

    public ResourceLoader() {
        GameConstants.resources = this;
    }

    /**
     * Waits delay frames, then closes the bars; returns true once they are closed.
     */
    public boolean drawTransition(Graphics graphics, int frame, int delay) {
        if (frame < delay) {
            return false;
        }
        drawBars(graphics, frame - delay);
        return frame - delay >= frames;
    }

    public void drawOverlay(Graphics graphics, int frame, int delay) {
        if (frame - delay < frames) {
            drawBars(graphics, frames - (frame < delay ? 0 : frame - delay));
        }
    }

    void drawBars(Graphics graphics, int step) {
        int height = (GameConstants.screenHeight / 2 + 1) * step / frames;
        graphics.setColor(GameConstants.blackColor);
        graphics.fillRect(0, 0, GameConstants.screenWidth, height);
        graphics.fillRect(0, GameConstants.screenHeight - height, GameConstants.screenWidth, height);
    }
}
