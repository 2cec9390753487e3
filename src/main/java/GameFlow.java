/*
 * Runs level loading and the in-level rules. startLevel raises currentLevel, sets loading and
 * restarts step; each later advanceStep call then runs one of six load stages in order and returns
 * an amount, and these add up to 100 over the six calls. The last stage switches worldState to
 * stateGame. Game events change killCount, power and cooldown: fire uses cooldown to add side
 * spawns, and paintHud draws score, lives and the power bar. Reaching levelCount calls resetGame,
 * which returns to the menu and may open name entry on the title screen.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameFlow {

    String[] texts = new String[50];

    int[] slots = {0, 0, 0, 0, 0, 0};

    int tick = 0;

    int[] values = new int[6];

    boolean dirty = false;

    int index;

    int stage;

    int step = 0;

    String prefix = "1p";

    String label = "L:";

    /**
     * Counts destroyed type-18 objects and restarts at 0 after every third one.
     */
    int killCount = 0;

    /**
     * Has no upper bound here: addPower raises it, spendPower removes 5, and the HUD bar treats 5
     * or more as full.
     */
    int power = 0;

    /**
     * Number of remaining fire calls that add the two side spawns.
     */
    int cooldown = 0;

    /**
     * GameConstants.sceneLoader and gameWorld must already be set, because this constructor calls
     * both before reading the texts.
     */
    public GameFlow() {
        GameConstants.gameFlow = this;

        GameConstants.sceneLoader.reset();

        GameConstants.gameWorld.init();

        GameConstants.loadProgress = 0;

        step = 0;

        try {
            int n = 0;

            DataInputStream stream = new DataInputStream(
                getClass().getResourceAsStream("/sets/text.ame")
            );

            // texts are stored at even indices only
            for (int textIndex = 0; textIndex < 50; textIndex++, textIndex++) {
                texts[textIndex] = stream.readUTF();
            }

            stream.close();
        } catch (Exception ex) {
        }
    }

    /**
     * value is the level number used in every stage, so value 2 loads "level2.ame", "level2.map"
     * and "adder2.ame". It is also the bit index for updateTileVisibility, which only has masks
     * for 0 to 6.
     */
    public int advanceStep(int value) {
        step++;

        if (step == 1) {
            GameConstants.gameWorld.clear();

            return 5;
        }

        if (step == 2) {
            GameConstants.gameWorld.tileCache.updateTileVisibility(value);

            return 40;
        }

        if (step == 3) {
            GameConstants.sceneLoader.load("level" + value + ".ame");

            return 10;
        }

        if (step == 4) {
            GameConstants.mapLoader.loadMap("level" + value + ".map");

            return 15;
        }

        if (step == 5) {
            GameConstants.itemLoader.loadScript("adder" + value + ".ame");

            return 25;
        }

        if (step == 6) {
            System.gc();

            // Runs after the scene, map and item scripts are loaded in stages 3 to 5, and only
            // then resets tileInfo.
            GameConstants.sceneLoader.cameraScript.runCamera(GameConstants.mapLoader.camera, GameConstants.mapLoader.tileInfo);

            GameConstants.mapLoader.tileInfo.reset();

            showLevelName(value);

            GameConstants.loading = false;

            GameConstants.worldState = GameConstants.stateGame;

            GameConstants.gameTime = 0;

            GameConstants.playerControl.setAbsent(false);

            // power and killCount are cleared only when currentLevel is 0.
            resetCounters(GameConstants.currentLevel);

            return 5;
        }

        // Calls after the sixth increment step past 6 and return 0 until startLevel sets step back
        // to 0.
        return 0;
    }

    public void markLevelDone() {
        GameConstants.levelDone = true;

        GameConstants.nextLevel = GameConstants.gameTime + 1;
    }

    public void startLevel() {
        GameConstants.loading = true;

        GameConstants.loadProgress = 0;

        step = 0;

        // The increment comes before the check, so with levelCount 4 the call that raises
        // currentLevel from 3 to 4 calls resetGame, which sets it back to 0.
        GameConstants.currentLevel++;

        GameConstants.levelDone = false;

        // currentLevel is a byte and the test is equality, so only the exact count levelCount
        // triggers the reset.
        if (GameConstants.currentLevel == GameConstants.levelCount) {
            resetGame();
        }
    }

    public void resetGame() {
        GameConstants.gameScreen.hideCommand(GameConstants.gameScreen.menuCommand);

        GameConstants.gameScreen.hideCommand(GameConstants.gameScreen.pauseCommand);

        GameConstants.gameScreen.hideCommand(GameConstants.gameScreen.continueCommand);

        GameConstants.gameScreen.showCommand(GameConstants.gameScreen.selectCommand);

        // The threshold is score * 150, so score 2 checks against 300.
        if (GameConstants.titleScreen.helper.reached(GameConstants.score * 150)) {
            GameConstants.titleScreen.state = 6;

            GameConstants.titleScreen.charBuffer = new StringBuffer(3);

            // The buffer is still empty, and delete clamps its end to the length, so nothing is
            // removed and charBuffer becomes "A--".
            GameConstants.titleScreen.charBuffer.delete(0, 2);

            GameConstants.titleScreen.charBuffer.append("A--");

            GameConstants.titleScreen.charIndex = 0;

            GameConstants.titleScreen.alphabetIndex = 0;
        }

        GameConstants.currentLevel = 0;

        GameConstants.loading = false;

        GameConstants.worldState = GameConstants.stateMenu;

        GameConstants.keyRight = false;

        GameConstants.keyLeft = false;

        GameConstants.keyUp = false;

        GameConstants.keyDown = false;

        GameConstants.keyFire = false;

        // The title image is loaded only while it is null; if createImage throws, it stays null
        // and the next reset tries again.
        if (GameConstants.titleScreen.titleImage == null) {
            try {
                GameConstants.titleScreen.titleImage = Image.createImage("/title/title.png");
            } catch (IOException ex) {
            }
        }
    }

    public void paintHud(Graphics graphics) {
        graphics.setColor(GameConstants.whiteColor);

        // Shows score * 128, so 3 is drawn as "384".
        graphics.drawString(
            "" + (GameConstants.score << 7),
            62, 2, Graphics.RIGHT | Graphics.TOP
        );

        graphics.drawString(
            "L",
            GameConstants.screenWidth - 14, 2, Graphics.RIGHT | Graphics.TOP
        );

        // Drawn just right of the "L", which is right-aligned 14 pixels from the screen edge.
        graphics.drawString(
            "" + (GameConstants.lives - 1),
            GameConstants.screenWidth - 12, 2, Graphics.LEFT | Graphics.TOP
        );

        graphics.setColor(GameConstants.blackColor);

        graphics.fillRect(GameConstants.screenWidth - 28, 16, 22, 5);

        graphics.setColor(GameConstants.yellowColor);

        if (power >= 5) {
            graphics.setColor(GameConstants.flashColor);

            graphics.fillRect(GameConstants.screenWidth - 27, 17, 20, 3);
        } else {
            // The 20-pixel track holds power * 4, so power 0 to 4 fills 0 to 16 pixels; the branch
            // above draws it full at 5.
            graphics.fillRect(GameConstants.screenWidth - 27, 17, power * 4, 3);
        }

        System.gc();
    }

    /**
     * Every third destroyed object of type 18 fires its goto 2, then the count restarts. Objects
     * of other types do not clear it.
     */
    public void onObjectDestroyed(int type, int kind, int slot) {
        if (type == 18) {
            killCount++;
            if (killCount == 3) {
                GameConstants.gameWorld.sprites[kind][slot].triggerGoto(2);

                killCount = 0;
            }
        }
    }

    /**
     * Only value 0 has an effect: it ends the level through markLevelDone.
     */
    public void onObjectCreated(int value) {
        if (value == 0) {
            markLevelDone();
            return;
        }
    }

    /**
     * Levels 0 to 3 map to texts 0, 2, 4 and 6; other values show nothing. The toast waits 8
     * frames and then stays on screen for 37.
     */
    public void showLevelName(int value) {
        if (value == 0) {
            GameConstants.toastQueue.show(8, 37, texts[0], 50, 0, GameConstants.redColor, 3);
        }

        if (value == 1) {
            GameConstants.toastQueue.show(8, 37, texts[2], 50, 0, GameConstants.redColor, 3);
        }

        if (value == 2) {
            GameConstants.toastQueue.show(8, 37, texts[4], 50, 0, GameConstants.redColor, 3);
        }

        if (value == 3) {
            GameConstants.toastQueue.show(8, 37, texts[6], 50, 0, GameConstants.redColor, 3);
        }
    }

    public void onPlayerEnter(int value, boolean flag) {
    }

    public void onPlayerDeath(int value) {
        // Deactivates the sprite at kind 0, slot 0; value is not used.
        GameConstants.gameWorld.sprites[0][0].active = 0;
    }

    public void addPower(int value, int value2) {
        // Only value 4 adds a point; value2 is not used.
        if (value == 4) {
            power++;
        }
    }

    public void spendPower() {

        // Costs 5 points and starts a cooldown lasting 15 fire calls.
        if (power >= 5 && cooldown == 0) {

            power -= 5;

            cooldown = 15;
        }
    }

    public void onFireReleased(int value) {
    }

    public void resetCounters(int value) {
        GameConstants.phase = 4;

        if (value == 0) {
            killCount = 0;

            power = 0;
        }
    }

    public void fire(int value, int value2) {

        GameConstants.gameWorld.spawnSprite(
            1,
            2,
            0, -3,
            64, 120
        );

        // Each call with cooldown running uses up one of the 15 calls granted by spendPower and
        // adds two spawns that differ only in their third and fifth arguments.
        if (cooldown > 0) {
            cooldown--;

            GameConstants.gameWorld.spawnSprite(
                2,
                3,
                -8,
                0,
                66,
                120
            );
            GameConstants.gameWorld.spawnSprite(
                2,
                3,
                8,
                0,
                62,
                120
            );
        }
    }
}
