/*
 * Entry point of the MIDP application. startApp reads nine settings bytes from /sets/game.ame into
 * GameConstants on every start. On the first start it creates the GameScreen, makes it current and
 * runs it on a maximum-priority thread. After pauseApp it resumes that same screen instead.
 * destroyApp only sets the screen's exitRequested flag.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class ampe extends MIDlet {

    GameScreen game;

    Display display;

    Thread gameThread;

    boolean paused = false;

    public void startApp() {
        try {
            InputStream inputStream;
            inputStream = getClass().getResourceAsStream("/sets/game.ame");
            byte[] bs = new byte[1];
            // The bytes are read in a fixed order, and an exception part way through leaves the
            // later fields at their defaults.
            inputStream.read(bs, 0, 1);
            GameConstants.levelCount = bs[0];
            inputStream.read(bs, 0, 1);
            GameConstants.speed = bs[0];
            inputStream.read(bs, 0, 1);
            GameConstants.soundOn = bs[0];
            inputStream.read(bs, 0, 1);
            GameConstants.tutorialFlag = bs[0];
            inputStream.read(bs, 0, 1);
            GameConstants.gameMode = bs[0];
            inputStream.read(bs, 0, 1);
            GameConstants.playerCount = bs[0];
            inputStream.read(bs, 0, 1);
            GameConstants.startLevel = bs[0];
            inputStream.read(bs, 0, 1);
            GameConstants.maxPlayers = bs[0];
            inputStream.read(bs, 0, 1);
            GameConstants.keyMask = bs[0];
            inputStream.close();
        } catch (Exception e) {
        }

        // paused tells a first start apart from a return after pauseApp, which sets it.
        if (!paused) {
            display = Display.getDisplay(this);
            game = new GameScreen(display);
            display.setCurrent(game);
            game.setMidlet(this);
            gameThread = new Thread(game);
            game.setThread(gameThread);
            gameThread.setPriority(Thread.MAX_PRIORITY);
            gameThread.start();
        } else {
            game.resume();
            paused = false;
        }
    }

    public void pauseApp() {
        game.pause();
        paused = true;
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        // Only sets the flag and returns.
        game.exitRequested = true;
    }
}
