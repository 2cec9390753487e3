/*
 * Drives the title screen's menus by key presses through Phone. Before each test the shared title
 * screen is put back on the main menu (state 1, first item, no saved name, not loading), whatever
 * the last test left. Tests check state numbers, cursor fields and the GameConstants values the
 * menus change.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class TitleTest {

    TitleScreen title;

    @Before
    public void mainMenu() throws Exception {
        Phone.start();
        title = GameConstants.titleScreen;
        GameConstants.loading = false;
        GameConstants.worldState = 0;
        title.state = 1;
        title.selected = 0;
        title.hasSavedName = false;
    }

    @Test
    public void mainMenuCyclesFiveItemsAndFirePicks() {
        assertEquals("New game", title.menuItems[0]);
        // LEFT from item 0 wraps to 4, then two RIGHTs go 4 to 0 to 1; FIRE on item 1 opens state
        // 2.
        Phone.press(Phone.LEFT);
        assertEquals(4, title.selected);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        assertEquals(1, title.selected);
        Phone.press(Phone.FIRE);
        assertEquals(2, title.state);
    }

    @Test
    public void optionsCycleDifficultyAndLivesBothWaysAndBackReturns() {
        title.selected = 1;
        Phone.press(Phone.FIRE);
        byte difficulty = GameConstants.saveSlot;
        Phone.press(Phone.LEFT);
        // Difficulty cycles through 3 values: (d + 2) % 3 is one step back, so 0 goes to 2.
        assertEquals((difficulty + 2) % 3, GameConstants.saveSlot);
        Phone.press(Phone.RIGHT);
        assertEquals(difficulty, GameConstants.saveSlot);
        Phone.press(Phone.DOWN);
        byte lives = GameConstants.livesChoice;
        Phone.press(Phone.RIGHT);
        assertEquals((lives + 1) % 3, GameConstants.livesChoice);
        Phone.press(Phone.LEFT);
        assertEquals(lives, GameConstants.livesChoice);
        Phone.press(Phone.DOWN);
        // DOWN from the lives row jumps from row 1 to cursor 3, and FIRE there returns to the main
        // menu.
        assertEquals("the hidden row is skipped", 3, title.optionCursor);
        Phone.press(Phone.FIRE);
        assertEquals(1, title.state);
    }

    @Test
    public void scoresSubmenuShowsResetsAndGoesBack() {
        // A known name, so the reset shows as "---".
        title.helper.names[0] = "XYZ";
        title.selected = 2;
        Phone.press(Phone.FIRE);
        // The first FIRE opens the scores submenu and the second shows the table in state 5, the
        // top score written as text.
        Phone.press(Phone.FIRE);
        assertEquals(5, title.state);
        assertEquals("" + title.helper.scores[0], title.levelSettings[0]);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals("---", title.helper.names[0]);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(1, title.state);
    }

    @Test
    public void helpScrollsWithinItsLines() {
        title.selected = 3;
        Phone.press(Phone.FIRE);
        assertEquals(4, title.state);
        // Each help line takes 12 pixels, so screenHeight / 12 lines fit and there must be more
        // than that to scroll.
        assertTrue(title.helpLineCount > GameConstants.screenHeight / 12);
        for (int i = 0; i < 30; i++) {
            Phone.press(Phone.DOWN);
        }
        // Scrolling stops where the last line reaches the bottom, and at 0 going up.
        assertEquals(title.helpLineCount - GameConstants.screenHeight / 12, title.helpScroll);
        for (int i = 0; i < 30; i++) {
            Phone.press(Phone.UP);
        }
        assertEquals(0, title.helpScroll);
        Phone.press(Phone.FIRE);
        assertEquals(1, title.state);
    }

    @Test
    public void newGameRunsTheTransitionAndLoadsWithTheChosenLives() {
        // Choice 1 gives 5 lives where choice 0 gave 3.
        GameConstants.livesChoice = 1;
        Phone.press(Phone.FIRE);
        for (int i = 0; i < 20 && !GameConstants.loading; i++) {
            Phone.frames(1);
        }
        assertTrue(GameConstants.loading);
        assertEquals(5, GameConstants.lives);
        Phone.frames(2);
        // Two frames bring loading to 45, and four more finish it at 100 with the world running.
        assertEquals(45, GameConstants.loadProgress);
        Phone.frames(4);
        assertFalse(GameConstants.loading);
        assertEquals(100, GameConstants.loadProgress);
        assertEquals(1, GameConstants.worldState);
    }

    @Test
    public void exitSavesTheTableAndRequestsTheEnd() throws Exception {
        title.helper.names[0] = "EXT";
        title.selected = 4;
        GameConstants.gameScreen.setKey(Phone.FIRE, true);
        // One tick with FIRE held, no paint, is enough for the exit item to act.
        GameConstants.gameScreen.tick();
        assertTrue(GameConstants.gameScreen.exitRequested);
        // Cleared, so the shared screen is not left asking to end.
        GameConstants.gameScreen.exitRequested = false;
        GameConstants.gameScreen.setKey(Phone.FIRE, false);
        // A fresh HighScores reads the name back from storage, proving the exit saved it; deleting
        // the store keeps later runs from loading it.
        assertEquals("EXT", new HighScores().names[0]);
        RecordStore.deleteRecordStore("scores");
    }
}
