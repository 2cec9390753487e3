import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Starts the MIDlet once in MicroEmulator's headless device, then lets the tests run its frames.
 */
class Phone {

    static Image screen;

    static Graphics graphics;

    static synchronized void start() throws Exception {
        if (GameConstants.gameScreen == null) {
            org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "ampe"});
            long end = System.currentTimeMillis() + 20000;
            while ((GameConstants.gameScreen == null || GameConstants.gameFlow == null
                || GameConstants.gameTime == 0 && GameConstants.titleScreen.frameCounter < 5)
                && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            // The tests run the frames from here on: the loop pauses, and the canvas leaves the
            // display, so that the device paints it no more.
            GameConstants.gameScreen.pause();
            GameConstants.gameScreen.display.setCurrent(new Form(""));
            Thread.sleep(200);
            screen = Image.createImage(176, 176);
            graphics = screen.getGraphics();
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
        hold(action, 1);
        frames(1);
    }

    /**
     * Holds a game key down for that many frames, then lets it go.
     */
    static void hold(int action, int count) {
        GameConstants.gameScreen.setKey(action, true);
        frames(count);
        GameConstants.gameScreen.setKey(action, false);
    }

    /**
     * Starts a new game from the main menu and loads its first level. The spawn script is
     * stopped, so that only what a test spawns flies.
     */
    static void play() {
        GameConstants.worldState = 0;
        GameConstants.paused = false;
        GameConstants.gameMode = 1;
        GameConstants.titleScreen.state = 1;
        GameConstants.titleScreen.selected = 0;
        GameConstants.titleScreen.hasSavedName = false;
        press(FIRE);
        for (int i = 0; i < 30 && GameConstants.worldState != 1; i++) {
            frames(1);
        }
        GameConstants.itemLoader.currentStep = -1;
    }

    static Sprite player() {
        return GameConstants.gameWorld.sprites[0][0];
    }

    /**
     * The live sprites of a type.
     */
    static int count(int type) {
        int count = 0;
        for (int kind = 0; kind < GameConstants.gameWorld.sprites.length; kind++) {
            for (int slot = 0; slot < GameConstants.gameWorld.sprites[kind].length; slot++) {
                Sprite sprite = GameConstants.gameWorld.sprites[kind][slot];
                if (sprite.active != 0 && sprite.typeIndex == type) {
                    count++;
                }
            }
        }
        return count;
    }

    static Sprite first(int type) {
        for (int kind = 0; kind < GameConstants.gameWorld.sprites.length; kind++) {
            for (int slot = 0; slot < GameConstants.gameWorld.sprites[kind].length; slot++) {
                Sprite sprite = GameConstants.gameWorld.sprites[kind][slot];
                if (sprite.active != 0 && sprite.typeIndex == type) {
                    return sprite;
                }
            }
        }
        return null;
    }

    static final int LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT, UP = Canvas.UP, DOWN = Canvas.DOWN, FIRE = Canvas.FIRE;
}
