/*
 * Runs the splash screen and front-end menus as a state machine in state: 0 splash, 1 main menu, 2
 * options, 3 a three-row submenu, 4 help text, 5 a five-row table, 6 three-letter name entry, 99
 * transition into a new game. paint draws the current state and advances frameCounter once per
 * call. update reads and clears the key flags in GameConstants to move between states. The two
 * share state, selected, optionCursor and frameCounter. Menu text comes from /sets/lang.ame and
 * help lines from /sets/help.ame, as readUTF strings in a fixed order. Leaving the menus swaps the
 * gameScreen commands, and state 99 also resets the GameConstants game values.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class TitleScreen {
    HighScores helper = new HighScores();
    /**
     * Holds the characters entered in state 6; charIndex selects the position being edited.
     */
    StringBuffer charBuffer = new StringBuffer(3);
    int charIndex = 0;
    /**
     * Index into alphabet; it wraps within 0..37 for its 38 characters.
     */
    int alphabetIndex = 0;
    /* A-Z, '-', ' ', 0-9 */
    char[] alphabet = {'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z','-',' ','0','1','2','3','4','5','6','7','8','9'};
    /**
     * When true, state 1 shows nameText for row 0, and fire on row 0 switches straight to
     * stateGame without resetting any game values.
     */
    boolean hasSavedName = false;
    Image tigerImage = null;
    Image titleImage = null;
    /**
     * Title image size, compared with the screen size to decide whether stripes are needed behind
     * the image.
     */
    int titleWidth = 0;
    int titleHeight = 0;
    int titleX = 0;
    int titleY = 0;
    int index;
    int lineY;
    int state = 0;
    /**
     * Counts paint calls since the current state began. Transitions that set it to -1 make the
     * next painted frame 0.
     */
    int frameCounter = 0;
    /**
     * Ranges 0..4 and wraps at both ends. It picks which menuItems entry is shown and which branch
     * fire takes in state 1.
     */
    int selected = 0; // hauptmenu
    String[] menuItems = new String[5]; // texteintraegen
    /**
     * Current row in states 2 and 3. State 2 never rests on row 2, whose label is not drawn.
     */
    int optionCursor = 0; // optionauswahl
    String[] optionLabels = new String[4]; // menueelemente
    int sessionCount = 0;
    String[] subOptionLabels = new String[3];
    /**
     * Indexed by GameConstants.livesChoice; each label matches the lives that state 99 grants for that index
     * (0 gives 3, 1 gives 5, 2 gives 1).
     */
    String[] speedValues = {"3","5","1"};
    /**
     * Indexed by GameConstants.saveSlot 0..2; lang.ame stores them in the order 2, 0, 1.
     */
    String[] choiceLabels = new String[3];
    String[] onOffLabels = new String[2];
    String introText;
    String hintText;
    String promptText;
    String nameText;
    String helpText;
    String inputPrompt; // name eingeben
    String[] helpLines = new String[20]; // helptext lines
    /**
     * Counts the help lines actually read, which is fewer than 20 when help.ame ends early.
     */
    int helpLineCount = 0;
    /**
     * First help line shown; update keeps it within 0..maxScroll.
     */
    int helpScroll = 0;
    int maxScroll = 0;
    /**
     * Left column of the state 5 table. levelSettings is the right-aligned column beside it,
     * refilled by helper.copyScores before state 5 opens.
     */
    String[] levelLabels = {"1","2","3","4","5"};
    String[] levelSettings = {"0","0","0","0","0"};
    /**
     * Each resource loads in its own try, so one missing file leaves the others loaded. Missing
     * images stay null, and paint draws stripes or text instead.
     */
    public TitleScreen() {
        GameConstants.titleScreen = this;
        try {
            // The strings must appear in exactly this order, since several go to slots out of
            // sequence.
            DataInputStream inputStream = new DataInputStream(getClass().getResourceAsStream("/sets/lang.ame"));
            menuItems[0] = inputStream.readUTF();
            menuItems[1] = inputStream.readUTF();
            menuItems[2] = inputStream.readUTF();
            menuItems[3] = inputStream.readUTF();
            menuItems[4] = inputStream.readUTF();
            optionLabels[0] = inputStream.readUTF();
            choiceLabels[2] = inputStream.readUTF();
            choiceLabels[0] = inputStream.readUTF();
            choiceLabels[1] = inputStream.readUTF();
            optionLabels[2] = inputStream.readUTF();
            onOffLabels[1] = inputStream.readUTF();
            onOffLabels[0] = inputStream.readUTF();
            optionLabels[1] = inputStream.readUTF();
            subOptionLabels[0] = inputStream.readUTF();
            subOptionLabels[1] = inputStream.readUTF();
            introText = inputStream.readUTF();
            optionLabels[3] = inputStream.readUTF();
            // The third submenu row reuses the text of the options screen's last row, the one that
            // returns to the main menu.
            subOptionLabels[2] = optionLabels[3];
            hintText = inputStream.readUTF();
            promptText = inputStream.readUTF();
            nameText = inputStream.readUTF();
            helpText = inputStream.readUTF();
            inputPrompt = inputStream.readUTF();
            inputStream.close();
        }
        catch (Exception exception) {}
        try {
            index = 0;
            DataInputStream inputStream = new DataInputStream(getClass().getResourceAsStream("/sets/help.ame"));
            index = 0;
            // readUTF throws once the file ends, which stops the loop early and is swallowed, so
            // fewer than 20 lines is allowed.
            while (index < 20) {
                helpLines[index] = inputStream.readUTF();
                helpLineCount++;
                index++;
            }
            inputStream.close();
        }
        catch (Exception exception) {}
        try {
            tigerImage = Image.createImage("/title/tiger.png");
        }
        catch (IOException ioException) {
            tigerImage = null;
        }
        try {
            titleImage = Image.createImage("/title/title.png");
            titleWidth = titleImage.getWidth();
            titleHeight = titleImage.getHeight();
        }
        catch (IOException ioException) {}
    }

    /**
     * Draws one frame of the current state and then increments frameCounter, so a state set to -1
     * during this call starts at 0.
     */
    public void paint(Graphics graphics) {
        if (state == 0) {
            GameConstants.mapLoader.drawStripes(graphics);
            if (tigerImage != null) {
                graphics.drawImage(tigerImage, GameConstants.screenWidth / 2, GameConstants.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
            else {
                graphics.setColor(GameConstants.whiteColor);
                graphics.drawString("akatora", GameConstants.screenWidth / 2, GameConstants.screenHeight / 2 - 8, Graphics.HCENTER | Graphics.TOP);
            }
            // Once drawTransition reports done for this frame count, the splash image is released
            // and the main menu starts. The select command is shown, and a pending fire press is
            // cleared so it cannot pick a menu item at once.
            if (GameConstants.resources.drawTransition(graphics, frameCounter, 40)) {
                tigerImage = null;
                System.gc();
                state = 1;
                frameCounter = -1;
                GameConstants.gameScreen.showCommand(GameConstants.gameScreen.selectCommand);
                GameConstants.keyFire = false;
            }
        }
        else if (state == 1) {
            if (titleImage != null) {
                titleX = GameConstants.screenWidth / 2;
                titleY = 0;
                // The title image sits centred at the top; stripes fill the screen behind it only
                // when its size differs from the screen's.
                if (titleWidth != GameConstants.screenWidth || titleHeight != GameConstants.screenHeight) GameConstants.mapLoader.drawStripes(graphics);
                graphics.drawImage(titleImage, titleX, titleY, Graphics.HCENTER | Graphics.TOP);
            }
            else {
                GameConstants.mapLoader.drawStripes(graphics);
            }
            graphics.setColor(GameConstants.whiteColor);
            // Only the selected main-menu item is drawn, between << and >> markers at the bottom.
            // Row 0 shows nameText instead when hasSavedName is set.
            if (hasSavedName && selected == 0) graphics.drawString(nameText, GameConstants.screenWidth / 2, GameConstants.screenHeight - 16, Graphics.TOP | Graphics.HCENTER);
            else graphics.drawString(menuItems[selected], GameConstants.screenWidth / 2, GameConstants.screenHeight - 16, Graphics.TOP | Graphics.HCENTER);
            graphics.setColor(GameConstants.flashColor);
            graphics.drawString("<<", GameConstants.screenWidth / 2 - 35, GameConstants.screenHeight - 16, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString(">>", GameConstants.screenWidth / 2 + 35, GameConstants.screenHeight - 16, Graphics.TOP | Graphics.HCENTER);
            GameConstants.resources.drawOverlay(graphics, frameCounter, 0);
        }
        else if (state == 2) {
            GameConstants.mapLoader.drawStripes(graphics);
            index = 0;
            while (index < 4) {
                graphics.setColor(GameConstants.whiteColor);
                if (optionCursor == index) graphics.setColor(GameConstants.flashColor);
                // Row 2 gets no label and the cursor skips it, so rows 0, 1 and 3 are the ones
                // that can be chosen.
                if (index != 2) graphics.drawString(optionLabels[index], 2, 2 + index * 14, Graphics.TOP | Graphics.LEFT);
                // Row 0 shows the current GameConstants.saveSlot choice and row 1 the lives label for
                // GameConstants.livesChoice.
                if (index == 0) graphics.drawString(choiceLabels[GameConstants.saveSlot], GameConstants.screenWidth / 2 + 14, 2 + index * 14, Graphics.TOP | Graphics.LEFT);
                if (index == 1) graphics.drawString(speedValues[GameConstants.livesChoice], GameConstants.screenWidth / 2 + 14, 2 + index * 14, Graphics.TOP | Graphics.LEFT);
                index++;
            }
        }
        else if (state == 3) {
            GameConstants.mapLoader.drawStripes(graphics);
            index = 0;
            while (index < 3) {
                graphics.setColor(GameConstants.whiteColor);
                if (optionCursor == index) graphics.setColor(GameConstants.flashColor);
                graphics.drawString(subOptionLabels[index], 2, 2 + index * 14, Graphics.TOP | Graphics.LEFT);
                index++;
            }
        }
        else if (state == 4) {
            graphics.setFont(GameConstants.smallFont);
            GameConstants.mapLoader.drawStripes(graphics);
            graphics.setColor(GameConstants.whiteColor);
            lineY = 0;
            index = helpScroll;
            // Shows screenHeight/12 lines of 12 pixels, starting at helpScroll; e.g. height 208
            // shows 17 lines. Indexes past helpLineCount draw nothing.
            while (index < helpScroll + GameConstants.screenHeight / 12) {
                if (index < helpLineCount) {
                    graphics.drawString(helpLines[index], 2, 2 + lineY, Graphics.TOP | Graphics.LEFT);
                    lineY += 12;
                }
                index++;
            }
        }
        else if (state == 5) {
            GameConstants.mapLoader.drawStripes(graphics);
            graphics.setColor(GameConstants.whiteColor);
            index = 0;
            while (index < 5) {
                graphics.drawString(levelLabels[index], 2, 2 + index * 12, Graphics.TOP | Graphics.LEFT);
                // Values are right-aligned to x = 70, and helper.names entries start 30 pixels
                // from the right edge.
                graphics.drawString(levelSettings[index], 70, 2 + index * 12, Graphics.TOP | Graphics.RIGHT);
                graphics.drawString(helper.names[index], GameConstants.screenWidth - 30, 2 + index * 12, Graphics.TOP | Graphics.LEFT);
                index++;
            }
        }
        else if (state == 6) {
            GameConstants.mapLoader.drawStripes(graphics);
            graphics.setColor(GameConstants.whiteColor);
            graphics.drawString(inputPrompt, GameConstants.screenWidth / 2, GameConstants.screenHeight - 30, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString(charBuffer.toString(), GameConstants.screenWidth / 2, GameConstants.screenHeight - 14, Graphics.TOP | Graphics.HCENTER);
            graphics.setColor(GameConstants.flashColor);
            graphics.drawString("<<", GameConstants.screenWidth / 2 - 25, GameConstants.screenHeight - 14, Graphics.TOP | Graphics.HCENTER);
            graphics.drawString(">>", GameConstants.screenWidth / 2 + 25, GameConstants.screenHeight - 14, Graphics.TOP | Graphics.HCENTER);
            GameConstants.resources.drawOverlay(graphics, frameCounter, 0);
        } else if (state == 99 && GameConstants.resources.drawTransition(graphics, frameCounter, 0)) {
            // start a new game once the transition has finished
            GameConstants.loading = true;
            // Loading restarts from gameFlow step 0, with score, modes, sound and vibration flags
            // and gameTime cleared. state returns to 1 with frameCounter -1, so the main menu is
            // ready if this screen is painted again.
            GameConstants.loadProgress = 0;
            GameConstants.gameFlow.step = 0;
            state = 1;
            frameCounter = -1;
            GameConstants.score = 0;
            if (GameConstants.livesChoice == 0) GameConstants.lives = 3;
            if (GameConstants.livesChoice == 1) GameConstants.lives = 5;
            if (GameConstants.livesChoice == 2) GameConstants.lives = 1;
            GameConstants.powerMode = 0;
            GameConstants.cheatFlag = 0;
            GameConstants.chargeTime = 0;
            GameConstants.muteSfx = false;
            GameConstants.soundReady = false;
            GameConstants.vibrate = false;
            GameConstants.running = true;
            // Swaps the select command for the in-game menu and pause commands.
            GameConstants.gameScreen.hideCommand(GameConstants.gameScreen.selectCommand);
            GameConstants.gameScreen.showCommand(GameConstants.gameScreen.menuCommand);
            GameConstants.gameScreen.showCommand(GameConstants.gameScreen.pauseCommand);
            GameConstants.gameTime = 0;
            // The title image is released; a later visit to state 1 finds it null and draws
            // stripes instead.
            titleImage = null;
            System.gc();
        }
        frameCounter++;
    }

    /**
     * Handles one input step for the current state. Each handled key flag is cleared so one press
     * acts once. leftHeld and rightHeld in state 6 are not cleared, so they repeat on every call
     * while set.
     */
    public void update() {
        if (state == 1) {
            // In the main menu keyLeft moves the selection back, keyRight moves it forward and
            // keyFire confirms it. Each flag is cleared once handled.
            if (GameConstants.keyLeft) {
                selected--;
                if (selected < 0) selected = 4;
                GameConstants.keyLeft = false;
            }
            else if (GameConstants.keyRight) {
                selected++;
                if (selected > 4) selected = 0;
                GameConstants.keyRight = false;
            }
            else if (GameConstants.keyFire) {
                GameConstants.keyFire = false;
                // On row 0, hasSavedName switches straight to stateGame and clears the flag.
                // Otherwise state 99 starts a new game once its transition ends.
                if (selected == 0) {
                    if (hasSavedName) {
                        titleImage = null;
                        System.gc();
                        hasSavedName = false;
                        GameConstants.gameScreen.hideCommand(GameConstants.gameScreen.selectCommand);
                        GameConstants.gameScreen.showCommand(GameConstants.gameScreen.menuCommand);
                        GameConstants.gameScreen.showCommand(GameConstants.gameScreen.pauseCommand);
                        GameConstants.worldState = GameConstants.stateGame;
                    }
                    else {
                        state = 99;
                        frameCounter = 0;
                    }
                }
                else if (selected == 1) {
                    // Rows 1 to 3 open the options, submenu and help screens with the back command
                    // shown. The options and submenu screens restart their cursor at row 0, and
                    // help restarts at its first line.
                    state = 2;
                    optionCursor = 0;
                    frameCounter = 0;
                    GameConstants.gameScreen.showCommand(GameConstants.gameScreen.backCommand);
                }
                else if (selected == 2) {
                    state = 3;
                    optionCursor = 0;
                    frameCounter = 0;
                    GameConstants.gameScreen.showCommand(GameConstants.gameScreen.backCommand);
                }
                else if (selected == 3) {
                    state = 4;
                    frameCounter = 0;
                    GameConstants.gameScreen.showCommand(GameConstants.gameScreen.backCommand);
                    helpScroll = 0;
                }
                else if (selected == 4) {
                    // The last row calls helper.save() and then asks gameScreen to exit.
                    helper.save();
                    GameConstants.gameScreen.exitRequested = true;
                }
            }
        }
        else if (state == 2) {
            // The cursor moves over rows 0, 1 and 3 only. Landing on row 2 carries on one more row
            // in the same direction, e.g. up from 3 gives 1 and down from 1 gives 3.
            if (GameConstants.keyUp) {
                optionCursor--;
                if (optionCursor < 0) optionCursor = 3;
                GameConstants.keyUp = false;
                if (optionCursor == 2) optionCursor = 1;
            }
            else if (GameConstants.keyDown) {
                optionCursor++;
                if (optionCursor > 3) optionCursor = 0;
                GameConstants.keyDown = false;
                if (optionCursor == 2) optionCursor = 3;
            }
            else if (GameConstants.keyFire || GameConstants.keyRight) {
                GameConstants.keyRight = false;
                // Only a keyFire press leaves from row 3; keyRight there only cycles values
                // on rows 0 and 1.
                if (optionCursor == 3 && GameConstants.keyFire) {
                    state = 1;
                    GameConstants.gameScreen.hideCommand(GameConstants.gameScreen.backCommand);
                }
                else if (optionCursor == 0) {
                    // saveSlot cycles 0, 1, 2, 0 on right or fire, and backwards on left;
                    // livesChoice cycles over 0..2 the same way on row 1.
                    GameConstants.saveSlot++;
                    if (GameConstants.saveSlot == 3) GameConstants.saveSlot = 0;
                }
                else if (optionCursor == 1) {
                    GameConstants.livesChoice++;
                    if (GameConstants.livesChoice == 3) GameConstants.livesChoice = 0;
                }
                // Cleared only after the branches, because the row-3 test above still needs to
                // read it.
                GameConstants.keyFire = false;
            }
            else if (GameConstants.keyLeft) {
                GameConstants.keyLeft = false;
                if (optionCursor == 0) {
                    GameConstants.saveSlot--;
                    if (GameConstants.saveSlot == -1) GameConstants.saveSlot = 2;
                }
                else if (optionCursor == 1) {
                    GameConstants.livesChoice--;
                    if (GameConstants.livesChoice == -1) GameConstants.livesChoice = 2;
                }
            }
        }
        else if (state == 3) {
            if (GameConstants.keyUp) {
                optionCursor--;
                if (optionCursor < 0) optionCursor = 2;
                GameConstants.keyUp = false;
            }
            else if (GameConstants.keyDown) {
                optionCursor++;
                if (optionCursor > 2) optionCursor = 0;
                GameConstants.keyDown = false;
            }
            else if (GameConstants.keyFire) {
                GameConstants.keyFire = false;
                // Row 2 returns to the main menu and hides the back command. Row 0 opens the
                // table, and row 1 first calls helper.reset() and then opens it; both refill
                // levelSettings.
                if (optionCursor == 2) {
                    state = 1;
                    GameConstants.gameScreen.hideCommand(GameConstants.gameScreen.backCommand);
                }
                else if (optionCursor == 0) {
                    state = 5;
                    helper.copyScores(levelSettings);
                }
                else if (optionCursor == 1) {
                    helper.reset();
                    state = 5;
                    helper.copyScores(levelSettings);
                }
            }
        }
        else if (state == 4) {
            // maxScroll becomes the number of lines that do not fit, e.g. 25 lines with 17 visible
            // give 8. With fewer lines than fit it keeps its previous value, 0 at first.
            if (helpLineCount >= GameConstants.screenHeight / 12) maxScroll = helpLineCount - GameConstants.screenHeight / 12;
            if (GameConstants.keyUp) {
                helpScroll--;
                if (helpScroll < 0) helpScroll = 0;
                GameConstants.keyUp = false;
            }
            else if (GameConstants.keyDown) {
                helpScroll++;
                if (helpScroll > maxScroll) helpScroll = maxScroll;
                GameConstants.keyDown = false;
            }
            // Fire is checked even in a call that also scrolled, and it returns to the main menu.
            if (GameConstants.keyFire) {
                GameConstants.keyFire = false;
                state = 1;
                GameConstants.gameScreen.hideCommand(GameConstants.gameScreen.backCommand);
            }
        }
        else if (state == 5) {
            // Fire returns to the submenu rather than the main menu, so the back command stays
            // shown.
            if (GameConstants.keyFire) {
                GameConstants.keyFire = false;
                state = 3;
            }
        }
        else if (state == 6) {
            if (GameConstants.leftHeld) {
                alphabetIndex--;
                // leftHeld steps back through the alphabet and rightHeld steps forward,
                // wrapping at both ends.
                if (alphabetIndex < 0) alphabetIndex = 37;
            }
            else if (GameConstants.rightHeld) {
                alphabetIndex++;
                if (alphabetIndex > 37) alphabetIndex = 0;
            }
            // Fire moves to the next of three positions without writing to it. On every other call
            // the character at alphabetIndex is written at charIndex, so the position keeps the
            // last one shown. After the third position the text goes to helper.addEntry, and the
            // main menu reopens at row 0.
            if (GameConstants.keyFire) {
                GameConstants.keyFire = false;
                charIndex++;
                if (charIndex == 3) {
                    helper.addEntry(charBuffer.toString());
                    state = 1;
                    frameCounter = 0;
                    selected = 0;
                }
            }
            else charBuffer.setCharAt(charIndex, alphabet[alphabetIndex]);
        }
    }
}
