/*
 * Drives the whole game through Phone by frames, key presses and soft-key commands, then checks
 * the shared state in GameConstants. Each test starts a fresh game with score 0. The tests cover
 * the level change and the game's end, lives and deaths, name entry and saving of a high score,
 * the table's order, and pause, continue and the return to the menu.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

public class FlowTest {

    TitleScreen title;

    @Before
    public void play() throws Exception {
        Phone.start();
        title = GameConstants.titleScreen;
        GameConstants.livesChoice = 0;
        GameConstants.score = 0;
        Phone.play();
    }

    @Test
    public void theLevelEndLoadsTheNextLevelAndTheLastEndsTheGame() {
        // With gameMode 0, killPlayer does nothing, so the player survives while the level runs to
        // its end.
        GameConstants.gameMode = 0;
        // Type 0 creates no sprite and only reports to onObjectCreated; the test expects that
        // report to end the level.
        GameConstants.gameWorld.spawn(0, 0, 0, 0, 0, 0);
        assertTrue(GameConstants.levelDone);
        Phone.frames(2);
        assertTrue(GameConstants.loading);
        Phone.frames(6);
        assertEquals(1, GameConstants.currentLevel);
        assertEquals(1, GameConstants.worldState);
        assertEquals(30, GameConstants.mapLoader.mapRows);
        assertEquals(1, Phone.player().active);
        GameConstants.itemLoader.loadScript("adder1.ame");
        for (int i = 0; i < 600 && GameConstants.worldState == 1; i++) {
            Phone.frames(1);
        }
        assertEquals("the game ended", 0, GameConstants.worldState);
        // A score of 0 is under the lowest default of 150, so no name is asked for.
        assertEquals("a score under the table returns to the main menu", 1, title.state);
        assertEquals(0, GameConstants.currentLevel);
    }

    @Test
    public void eachDeathCostsALifeAndTheLastEndsTheGame() {
        // Type 15 placed on the player's row is expected to kill the player within one frame. The
        // first pass expects 2 lives after the death, so the game starts with three.
        for (int lives = 2; lives > 0; lives--) {
            GameConstants.gameWorld.spawn(15, 0, Phone.player().position[1] / 16, 0, 0, 1);
            Phone.frames(1);
            assertEquals(0, Phone.player().active);
            Phone.frames(SoundManager.deathFrames);
            assertEquals(lives, GameConstants.lives);
            assertEquals("back", 1, Phone.player().active);
        }
        GameConstants.gameWorld.spawn(15, 0, Phone.player().position[1] / 16, 0, 0, 1);
        // One frame for the hit and deathFrames for the explosion; the last life then ends the
        // game and returns to the menu.
        Phone.frames(1 + SoundManager.deathFrames);
        assertEquals(0, GameConstants.lives);
        assertEquals(0, GameConstants.worldState);
    }

    @Test
    public void aScoreThatEntersTheTableAsksForANameAndIsKept() throws Exception {
        title.helper.reset();
        GameConstants.score = 6;
        GameConstants.lives = 1;
        GameConstants.gameWorld.spawn(15, 0, Phone.player().position[1] / 16, 0, 0, 1);
        Phone.frames(1 + SoundManager.deathFrames);
        assertEquals(6, title.state);
        Phone.hold(Phone.RIGHT, 2);
        Phone.press(Phone.FIRE);
        Phone.hold(Phone.LEFT, 3);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertEquals(1, title.state);
        assertEquals("C99", title.helper.names[0]);
        assertEquals(900, title.helper.scores[0]);
        // A new HighScores reads the saved record back; deleting the store lets later runs start
        // from the defaults.
        title.helper.save();
        HighScores next = new HighScores();
        assertEquals("C99", next.names[0]);
        assertEquals(900, next.scores[0]);
        RecordStore.deleteRecordStore("scores");
    }

    @Test
    public void theTableKeepsItsOrderAndDropsTheLast() {
        HighScores table = title.helper;
        table.reset();
        // The last default is 150, which is not strictly greater than itself.
        assertFalse("equal to the last does not enter", table.reached(table.scores[4]));
        assertTrue(table.reached(500));
        table.addEntry("NEW");
        assertEquals("NEW", table.names[2]);
        assertEquals(450, table.scores[3]);
        assertEquals(300, table.scores[4]);
        assertTrue(table.reached(2000));
        table.addEntry("TOP");
        assertEquals("TOP", table.names[0]);
        assertEquals(750, table.scores[1]);
        // The table is shared through title.helper, so it goes back to the defaults for the other
        // tests.
        table.reset();
    }

    @Test
    public void pauseContinueAndBackToTheMenuWhichResumesTheGame() {
        GameScreen screen = GameConstants.gameScreen;
        Phone.frames(5);
        int time = GameConstants.gameTime;
        screen.commandAction(screen.pauseCommand, screen);
        Phone.frames(5);
        // While paused, tick skips the game step, so gameTime stands still although frames run.
        assertEquals(time, GameConstants.gameTime);
        screen.commandAction(screen.continueCommand, screen);
        Phone.frames(5);
        assertEquals(time + 5, GameConstants.gameTime);
        screen.commandAction(screen.menuCommand, screen);
        Phone.frames(5);
        assertEquals(0, GameConstants.worldState);
        assertEquals(1, title.state);
        assertEquals(time + 5, GameConstants.gameTime);
        Phone.press(Phone.FIRE);
        assertEquals(1, GameConstants.worldState);
        assertFalse(GameConstants.loading);
        // FIRE on the menu's first item resumes the running game without loading, and one game
        // frame follows.
        assertEquals(time + 6, GameConstants.gameTime);
    }
}
