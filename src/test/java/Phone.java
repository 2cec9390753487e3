import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Starts the MIDlet once in MicroEmulator's headless device, then lets the tests run its frames.
 */
class Phone {

    static Graphics graphics;

    static synchronized void start() throws Exception {
        if (GameConstants.gameScreen == null) {
            org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "ampe"});
            long end = System.currentTimeMillis() + 20000;
            while ((GameConstants.gameScreen == null || GameConstants.gameFlow == null
                || GameConstants.levelCounter == 0 && GameConstants.titleScreen.frameCounter < 5)
                && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            // The tests run the frames from here on: the loop pauses, and the canvas leaves the
            // display, so that the device paints it no more.
            GameConstants.gameScreen.pause();
            GameConstants.gameScreen.display.setCurrent(new Form(""));
            Thread.sleep(200);
            graphics = Image.createImage(176, 176).getGraphics();
        }
    }

    /**
     * Runs frames as the loop does: a tick, then a paint.
     */
    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            GameConstants.gameScreen.tick();
            GameConstants.gameScreen.paint(graphics);
        }
    }

    /**
     * Presses a game key for one frame, as a tap on the phone does.
     */
    static void press(int action) {
        GameConstants.gameScreen.setKey(action, true);
        frames(1);
        GameConstants.gameScreen.setKey(action, false);
        frames(1);
    }

    static final int LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT, UP = Canvas.UP, DOWN = Canvas.DOWN, FIRE = Canvas.FIRE;
}
