import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drives the title, options, score and name-entry screens from one state value: 0 intro, 1 main
 * menu, 2 options, 3 score submenu, 4 help, 5 score table, 6 name entry, 99 transition into a new
 * game.
 */
class TitleScreen {
    HighScores helper = new HighScores();
    StringBuffer charBuffer = new StringBuffer(3);
    int charIndex = 0;
    int alphabetIndex = 0;
    /* A-Z, '-', ' ', 0-9 */
    char[] alphabet = {'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z','-',' ','0','1','2','3','4','5','6','7','8','9'};
    boolean hasSavedName = false;
    Image tigerImage = null;
    Image titleImage = null;
    int titleWidth = 0;
    int titleHeight = 0;
    int titleX = 0;
    int titleY = 0;
    int index;
    int lineY;
    int state = 0;
    int frameCounter = 0;
    int selected = 0; // hauptmenu
    String[] menuItems = new String[5]; // texteintraegen
    int optionCursor = 0; // optionauswahl
    String[] optionLabels = new String[4]; // menueelemente
    int sessionCount = 0;
    String[] subOptionLabels = new String[3];
    /**
     * Indexed by Game.lockState; each label matches the lives that state 99 grants for that index
     * (0 gives 3, 1 gives 5, 2 gives 1).
     */
    String[] speedValues = {"3","5","1"};
    String[] choiceLabels = new String[3];
    String[] onOffLabels = new String[2];
    String introText;
    String hintText;
    String promptText;
    String nameText;
    String helpText;
    String inputPrompt; // name eingeben
    String[] helpLines = new String[20]; // helptext lines
    int helpLineCount = 0;
    int helpScroll = 0;
    int maxScroll = 0;
    String[] levelLabels = {"1","2","3","4","5"};
    String[] levelSettings = {"0","0","0","0","0"};
    public TitleScreen() {
        Game.titleScreen = this;
        try {
            // Strings come from lang.ame in file order, which is not array order, so these reads
            // must keep this exact sequence.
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
            // The last submenu row reuses the fourth options label rather than reading its own
            // string.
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
            // Reads at most 20 lines; if the file ends earlier, readUTF throws and the catch
            // leaves helpLineCount at the number actually read.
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

    public void paint(Graphics graphics) {
        if (state == 0) {
            Game.mapLoader.drawStripes(graphics);
            // Without the image, a text label is drawn in its place.
            if (tigerImage != null) {
                graphics.drawImage(tigerImage, Game.screenWidth / 2, Game.screenHeight / 2, 0x1 | 0x2);
            }
            else {
                graphics.setColor(Game.whiteColor);
                graphics.drawString("akatora", Game.screenWidth / 2, Game.screenHeight / 2 - 8, 0x1 | 0x10);
            }
            // Once the transition reports done, the intro image is dropped so it can be collected
            // before the title screen starts.
            if (Game.resources.drawTransition(graphics, frameCounter, 40)) {
                tigerImage = null;
                System.gc();
                state = 1;
                // Set to -1 so the increment at the end of paint makes it 0.
                frameCounter = -1;
                Game.gameScreen.start(Game.gameScreen.titleId);
                Game.scoreSaved = false;
            }
        }
        else if (state == 1) {
            if (titleImage != null) {
                titleX = Game.screenWidth / 2;
                titleY = 0;
                // Stripes are painted behind the title image only when the image does not cover
                // the whole screen.
                if (titleWidth != Game.screenWidth || titleHeight != Game.screenHeight) Game.mapLoader.drawStripes(graphics);
                graphics.drawImage(titleImage, titleX, titleY, 0x1 | 0x10);
            }
            else {
                Game.mapLoader.drawStripes(graphics);
            }
            graphics.setColor(Game.whiteColor);
            // With a saved name, the first entry shows nameText instead of menuItems[0].
            if (hasSavedName && selected == 0) graphics.drawString(nameText, Game.screenWidth / 2, Game.screenHeight - 16, 0x10 | 0x1);
            else graphics.drawString(menuItems[selected], Game.screenWidth / 2, Game.screenHeight - 16, 0x10 | 0x1);
            graphics.setColor(Game.dimColor);
            graphics.drawString("<<", Game.screenWidth / 2 - 35, Game.screenHeight - 16, 0x10 | 0x1);
            graphics.drawString(">>", Game.screenWidth / 2 + 35, Game.screenHeight - 16, 0x10 | 0x1);
            Game.resources.drawOverlay(graphics, frameCounter, 0);
        }
        else if (state == 2) {
            Game.mapLoader.drawStripes(graphics);
            index = 0;
            while (index < 4) {
                graphics.setColor(Game.whiteColor);
                if (optionCursor == index) graphics.setColor(Game.dimColor);
                // Row 2 is never drawn; update also keeps the cursor off it.
                if (index != 2) graphics.drawString(optionLabels[index], 2, 2 + index * 14, 0x10 | 0x4);
                // Row 0 shows the current Game.saveSlot choice and row 1 the lives label for
                // Game.lockState.
                if (index == 0) graphics.drawString(choiceLabels[Game.saveSlot], Game.screenWidth / 2 + 14, 2 + index * 14, 0x10 | 0x4);
                if (index == 1) graphics.drawString(speedValues[Game.lockState], Game.screenWidth / 2 + 14, 2 + index * 14, 0x10 | 0x4);
                index++;
            }
        }
        else if (state == 3) {
            Game.mapLoader.drawStripes(graphics);
            index = 0;
            while (index < 3) {
                graphics.setColor(Game.whiteColor);
                if (optionCursor == index) graphics.setColor(Game.dimColor);
                graphics.drawString(subOptionLabels[index], 2, 2 + index * 14, 0x10 | 0x4);
                index++;
            }
        }
        else if (state == 4) {
            graphics.setFont(Game.smallFont);
            Game.mapLoader.drawStripes(graphics);
            graphics.setColor(Game.whiteColor);
            lineY = 0;
            index = helpScroll;
            // Each line takes 12 pixels, so screenHeight / 12 lines fit. For example, 128 pixels
            // shows 10 lines starting at helpScroll.
            while (index < helpScroll + Game.screenHeight / 12) {
                if (index < helpLineCount) {
                    graphics.drawString(helpLines[index], 2, 2 + lineY, 0x10 | 0x4);
                    lineY += 12;
                }
                index++;
            }
        }
        else if (state == 5) {
            Game.mapLoader.drawStripes(graphics);
            graphics.setColor(Game.whiteColor);
            index = 0;
            while (index < 5) {
                graphics.drawString(levelLabels[index], 2, 2 + index * 12, 0x10 | 0x4);
                // 0x8 right-aligns each value so its right edge sits at x = 70.
                graphics.drawString(levelSettings[index], 70, 2 + index * 12, 0x10 | 0x8);
                graphics.drawString(helper.names[index], Game.screenWidth - 30, 2 + index * 12, 0x10 | 0x4);
                index++;
            }
        }
        else if (state == 6) {
            Game.mapLoader.drawStripes(graphics);
            graphics.setColor(Game.whiteColor);
            graphics.drawString(inputPrompt, Game.screenWidth / 2, Game.screenHeight - 30, 0x10 | 0x1);
            graphics.drawString(charBuffer.toString(), Game.screenWidth / 2, Game.screenHeight - 14, 0x10 | 0x1);
            graphics.setColor(Game.dimColor);
            graphics.drawString("<<", Game.screenWidth / 2 - 25, Game.screenHeight - 14, 0x10 | 0x1);
            graphics.drawString(">>", Game.screenWidth / 2 + 25, Game.screenHeight - 14, 0x10 | 0x1);
            Game.resources.drawOverlay(graphics, frameCounter, 0);
        } else if (state == 99 && Game.resources.drawTransition(graphics, frameCounter, 0)) {
            // start a new game once the transition has finished
            Game.inLevel = true;
            Game.menuIndex = 0;
            Game.gameFlow.step = 0;
            state = 1;
            frameCounter = -1;
            Game.levelIndex = 0;
            // Lives come from the option chosen on the options screen: 3, 5 or 1.
            if (Game.lockState == 0) Game.livesLeft = 3;
            if (Game.lockState == 1) Game.livesLeft = 5;
            if (Game.lockState == 2) Game.livesLeft = 1;
            Game.powerMode = 0;
            Game.cheatFlag = 0;
            Game.chargeTime = 0;
            Game.muteSfx = false;
            Game.soundReady = false;
            Game.vibrate = false;
            Game.running = true;
            Game.gameScreen.stop(Game.gameScreen.titleId);
            Game.gameScreen.start(Game.gameScreen.gameId);
            Game.gameScreen.start(Game.gameScreen.hudId);
            Game.levelCounter = 0;
            titleImage = null;
            System.gc();
        }
        frameCounter++;
    }

    public void update() {
        if (state == 1) {
            // In the main menu hintShown moves the selection back, resumeFlag moves it forward and
            // scoreSaved confirms it. Each flag is cleared once handled.
            if (Game.hintShown) {
                selected--;
                if (selected < 0) selected = 4;
                Game.hintShown = false;
            }
            else if (Game.resumeFlag) {
                selected++;
                if (selected > 4) selected = 0;
                Game.resumeFlag = false;
            }
            else if (Game.scoreSaved) {
                Game.scoreSaved = false;
                if (selected == 0) {
                    // With a saved name, the game screens are started directly without the state
                    // 99 transition.
                    if (hasSavedName) {
                        titleImage = null;
                        System.gc();
                        hasSavedName = false;
                        Game.gameScreen.stop(Game.gameScreen.titleId);
                        Game.gameScreen.start(Game.gameScreen.gameId);
                        Game.gameScreen.start(Game.gameScreen.hudId);
                        Game.worldState = 1;
                    }
                    else {
                        state = 99;
                        frameCounter = 0;
                    }
                }
                else if (selected == 1) {
                    state = 2;
                    optionCursor = 0;
                    frameCounter = 0;
                    Game.gameScreen.start(Game.gameScreen.menuId);
                }
                else if (selected == 2) {
                    state = 3;
                    optionCursor = 0;
                    frameCounter = 0;
                    Game.gameScreen.start(Game.gameScreen.menuId);
                }
                else if (selected == 3) {
                    state = 4;
                    frameCounter = 0;
                    Game.gameScreen.start(Game.gameScreen.menuId);
                    helpScroll = 0;
                }
                else if (selected == 4) {
                    // High scores are saved before exit is requested.
                    helper.save();
                    Game.gameScreen.exitRequested = true;
                }
            }
        }
        else if (state == 2) {
            if (Game.pauseRequested) {
                optionCursor--;
                if (optionCursor < 0) optionCursor = 3;
                Game.pauseRequested = false;
                // Moving up from row 3 lands on the hidden row 2 and is pushed on to row 1.
                if (optionCursor == 2) optionCursor = 1;
            }
            else if (Game.loadingFlag) {
                optionCursor++;
                if (optionCursor > 3) optionCursor = 0;
                Game.loadingFlag = false;
                // Moving down from row 1 skips the hidden row 2 to reach row 3.
                if (optionCursor == 2) optionCursor = 3;
            }
            else if (Game.scoreSaved || Game.resumeFlag) {
                Game.resumeFlag = false;
                // Only a scoreSaved press leaves from row 3; resumeFlag there only cycles values
                // on rows 0 and 1.
                if (optionCursor == 3 && Game.scoreSaved) {
                    state = 1;
                    Game.gameScreen.stop(Game.gameScreen.menuId);
                }
                else if (optionCursor == 0) {
                    Game.saveSlot++;
                    // saveSlot cycles 0, 1, 2 in both directions.
                    if (Game.saveSlot == 3) Game.saveSlot = 0;
                }
                else if (optionCursor == 1) {
                    Game.lockState++;
                    if (Game.lockState == 3) Game.lockState = 0;
                }
                Game.scoreSaved = false;
            }
            else if (Game.hintShown) {
                Game.hintShown = false;
                if (optionCursor == 0) {
                    Game.saveSlot--;
                    if (Game.saveSlot == -1) Game.saveSlot = 2;
                }
                else if (optionCursor == 1) {
                    Game.lockState--;
                    if (Game.lockState == -1) Game.lockState = 2;
                }
            }
        }
        else if (state == 3) {
            if (Game.pauseRequested) {
                optionCursor--;
                if (optionCursor < 0) optionCursor = 2;
                Game.pauseRequested = false;
            }
            else if (Game.loadingFlag) {
                optionCursor++;
                if (optionCursor > 2) optionCursor = 0;
                Game.loadingFlag = false;
            }
            else if (Game.scoreSaved) {
                Game.scoreSaved = false;
                if (optionCursor == 2) {
                    state = 1;
                    Game.gameScreen.stop(Game.gameScreen.menuId);
                }
                else if (optionCursor == 0) {
                    state = 5;
                    // Scores are copied into levelSettings before state 5 draws them; row 1 resets
                    // them first.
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
            // If more lines exist than fit, scrolling stops when the last line reaches the bottom.
            // For example, 20 lines with 10 visible gives maxScroll 10. Otherwise maxScroll keeps
            // its previous value.
            if (helpLineCount >= Game.screenHeight / 12) maxScroll = helpLineCount - Game.screenHeight / 12;
            if (Game.pauseRequested) {
                helpScroll--;
                if (helpScroll < 0) helpScroll = 0;
                Game.pauseRequested = false;
            }
            else if (Game.loadingFlag) {
                helpScroll++;
                if (helpScroll > maxScroll) helpScroll = maxScroll;
                Game.loadingFlag = false;
            }
            if (Game.scoreSaved) {
                Game.scoreSaved = false;
                state = 1;
                Game.gameScreen.stop(Game.gameScreen.menuId);
            }
        }
        else if (state == 5) {
            if (Game.scoreSaved) {
                Game.scoreSaved = false;
                state = 3;
            }
        }
        else if (state == 6) {
            if (Game.exitFlag) {
                alphabetIndex--;
                // exitFlag steps back through the alphabet and cheatsUnlocked steps forward,
                // wrapping at both ends.
                if (alphabetIndex < 0) alphabetIndex = 37;
            }
            else if (Game.cheatsUnlocked) {
                alphabetIndex++;
                if (alphabetIndex > 37) alphabetIndex = 0;
            }
            if (Game.scoreSaved) {
                Game.scoreSaved = false;
                // Each confirm fixes the current character. After the third, the name is stored
                // and the main menu returns.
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
