import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The screen and its frame loop. The constructor creates every engine object once; the thread
 * runs one frame every GameConstants.speed milliseconds until exitRequested is set.
 */
class GameScreen extends Canvas implements Runnable, CommandListener {

    Display display;

    MIDlet midlet;

    Thread thread;

    boolean exitRequested = false;

    /**
     * Set while the MIDlet is paused; the loop then runs no frames.
     */
    boolean suspended = false;

    /**
     * The soft-key Commands: select on the title, back to menu and pause in the game, continue
     * while paused, back to the main menu on the option, score and help screens.
     */
    Command selectCommand = new Command("Select", Command.OK, 1);
    Command menuCommand = new Command("Menu", Command.BACK, 1);
    Command pauseCommand = new Command("Pause", Command.SCREEN, 2);
    Command continueCommand = new Command("Continue", Command.SCREEN, 2);
    Command backCommand = new Command("Back", Command.BACK, 1);

    public GameScreen(Display display) {
        GameConstants.gameScreen = this;
        this.display = display;
        GameConstants.bigFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        GameConstants.smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // MapLoader sets the screen size that ToastQueue reads; GameFlow reads the world and
        // the scripts, so it comes last.
        new DirectionCoder();
        new MapLoader();
        new ToastQueue();
        new ResourceLoader();
        new GameWorld();
        new SceneLoader();
        new SoundManager();
        new ItemLoader();
        new TitleScreen();
        new GameFlow();
        setCommandListener(this);
    }

    public void setMidlet(MIDlet midlet) {
        this.midlet = midlet;
    }

    public void setThread(Thread thread) {
        this.thread = thread;
    }

    public void pause() {
        suspended = true;
    }

    public void resume() {
        suspended = false;
    }

    public void showCommand(Command command) {
        addCommand(command);
    }

    public void hideCommand(Command command) {
        removeCommand(command);
    }

    public void run() {
        while (!exitRequested) {
            long started = System.currentTimeMillis();
            if (!suspended) {
                tick();
                repaint();
                serviceRepaints();
            }
            long wait = GameConstants.speed - (System.currentTimeMillis() - started);
            try {
                Thread.sleep(wait > 0 ? wait : 1);
            } catch (InterruptedException e) {
            }
        }
        midlet.notifyDestroyed();
    }

    /**
     * One frame: a loading step, the title screens, or one tick of the game.
     */
    void tick() {
        // flashColor alternates yellow and white: the chosen item and the full power bar are drawn in it.
        GameConstants.frameCount++;
        GameConstants.flashColor = (GameConstants.frameCount & 4) == 0 ? GameConstants.yellowColor : GameConstants.whiteColor;
        if (GameConstants.loading) {
            GameConstants.loadProgress += GameConstants.gameFlow.advanceStep(GameConstants.currentLevel);
        } else if (GameConstants.worldState == GameConstants.stateMenu) {
            GameConstants.titleScreen.update();
        } else if (!GameConstants.paused) {
            if (GameConstants.levelDone && GameConstants.gameTime >= GameConstants.nextLevel) {
                GameConstants.gameFlow.startLevel();
                return;
            }
            GameConstants.sceneLoader.cameraScript.runCamera(GameConstants.mapLoader.camera, GameConstants.mapLoader.tileInfo);
            GameConstants.itemLoader.processEvents(GameConstants.gameTime);
            GameConstants.playerControl.update();
            GameConstants.gameWorld.update();
            GameConstants.gameTime++;
        }
    }

    public void paint(Graphics graphics) {
        graphics.setFont(GameConstants.bigFont);
        if (GameConstants.loading) {
            graphics.setColor(GameConstants.blackColor);
            graphics.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
            graphics.setColor(GameConstants.whiteColor);
            graphics.drawRect(10, GameConstants.screenHeight / 2, GameConstants.screenWidth - 21, 8);
            graphics.fillRect(10, GameConstants.screenHeight / 2, (GameConstants.screenWidth - 20) * GameConstants.loadProgress / 100, 8);
            graphics.drawString(GameConstants.loadProgress + "%", GameConstants.screenWidth / 2, GameConstants.screenHeight / 2 - 4, Graphics.BOTTOM | Graphics.HCENTER);
        } else if (GameConstants.worldState == GameConstants.stateMenu) {
            GameConstants.titleScreen.paint(graphics);
        } else {
            GameConstants.mapLoader.drawMap(graphics);
            GameConstants.gameWorld.paint(graphics);
            GameConstants.toastQueue.paint(graphics);
            GameConstants.gameFlow.paintHud(graphics);
        }
    }

    protected void keyPressed(int keyCode) {
        setKey(getGameAction(keyCode), true);
    }

    protected void keyReleased(int keyCode) {
        setKey(getGameAction(keyCode), false);
    }

    /**
     * RIGHT, LEFT, UP, DOWN and FIRE set keyRight, keyLeft, keyUp, keyDown and
     * keyFire, which the title screens clear once handled; LEFT and RIGHT also set leftHeld and
     * rightHeld, which only a release clears.
     */
    void setKey(int action, boolean down) {
        if (action == RIGHT) {
            GameConstants.keyRight = down;
            GameConstants.rightHeld = down;
        } else if (action == LEFT) {
            GameConstants.keyLeft = down;
            GameConstants.leftHeld = down;
        } else if (action == UP) {
            GameConstants.keyUp = down;
        } else if (action == DOWN) {
            GameConstants.keyDown = down;
        } else if (action == FIRE) {
            GameConstants.keyFire = down;
        }
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == selectCommand) {
            GameConstants.keyFire = true;
        } else if (command == backCommand) {
            GameConstants.titleScreen.state = 1;
            hideCommand(backCommand);
        } else if (command == menuCommand) {
            // Back to the main menu; its first item then resumes this game.
            GameConstants.paused = false;
            GameConstants.worldState = GameConstants.stateMenu;
            GameConstants.titleScreen.state = 1;
            GameConstants.titleScreen.hasSavedName = true;
            hideCommand(menuCommand);
            hideCommand(pauseCommand);
            hideCommand(continueCommand);
            showCommand(selectCommand);
        } else if (command == pauseCommand) {
            GameConstants.paused = true;
            hideCommand(pauseCommand);
            showCommand(continueCommand);
        } else if (command == continueCommand) {
            GameConstants.paused = false;
            hideCommand(continueCommand);
            showCommand(pauseCommand);
        }
    }
}
