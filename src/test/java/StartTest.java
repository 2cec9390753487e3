/*
 * Checks Phone's one-time start: the shared engine objects exist, the screen is 176 wide, the loop
 * has run frames, and 60 more frames bring the intro to menu state 1.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void startBuildsTheEngineAndTheIntroRunsIntoTheMainMenu() {
        assertNotNull(GameConstants.mapLoader);
        assertEquals(176, GameConstants.screenWidth);
        assertTrue("the loop ran frames", GameConstants.titleScreen.frameCounter >= 5);
        Phone.frames(60);
        assertEquals(1, GameConstants.titleScreen.state);
    }
}
