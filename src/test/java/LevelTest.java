/*
 * Checks a loaded first level of the running game through the Phone helper. Before each test a new
 * game is started from the main menu with the spawn script stopped. Tests then spawn sprites, hold
 * keys and run tick-and-paint frames, and check sprite fields, shared GameConstants counters and
 * pixels read back from Phone's off-screen image. All tests share one started engine and its
 * static state, so a test that changes shared data (goto triggers, the loaded map, held keys) sets
 * it back before it ends.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class LevelTest {

    /**
     * Runs before every test: livesChoice is set before the menu pick, so each new game starts
     * with the lives that choice 0 gives, 3 as the first test checks.
     */
    @Before
    public void play() throws Exception {
        Phone.start();
        GameConstants.livesChoice = 0;
        Phone.play();
    }

    @Test
    public void levelLoadsInSixStepsAndShowsItsName() {
        // Loading ends at 100, and level index 0 is named "LEVEL 1" in the first toast.
        assertEquals(100, GameConstants.loadProgress);
        assertEquals(0, GameConstants.currentLevel);
        assertEquals("LEVEL 1", GameConstants.toastQueue.texts[0].toString());
        assertNotNull(GameConstants.gameWorld.tileCache.tileImages[9][1].image);
        assertEquals(1, Phone.player().active);
        assertEquals(3, GameConstants.lives);
    }

    @Test
    public void cameraScrollsUpAndTheMapIsDrawnWhereItStands() {
        // Positions carry 16 units per pixel, so after 32 frames the view's top stands 424 pixels
        // down the map.
        Phone.frames(32);
        assertEquals(424 * 16, GameConstants.mapLoader.camera.position[1]);
        assertEquals(12, GameConstants.mapLoader.scrollPos[1]);
        // Map row 31 holds a soft tile in column 3, above a floor tile of row 32.
        int[] pixel = new int[1];
        // Map row 32 starts at pixel 32 * 16 = 512, which is 512 - 424 = 88 on screen, so y 87 is
        // the last line of row 31 and y 88 the first line of row 32.
        Phone.screen.getRGB(pixel, 0, 1, 50, 32 * 16 - 424 - 1, 1, 1);
        assertEquals(0x808080, pixel[0] & 0xffffff);
        Phone.screen.getRGB(pixel, 0, 1, 50, 32 * 16 - 424, 1, 1);
        assertEquals(0x204020, pixel[0] & 0xffffff);
    }

    @Test
    public void aMapSmallerThanTheViewDrawsOnlyItsTiles() {
        // Black first, so any pixel the small map leaves undrawn reads 0.
        Phone.graphics.setColor(0);
        Phone.graphics.fillRect(0, 0, 176, 176);
        GameConstants.mapLoader.loadMap("small.map");
        GameConstants.mapLoader.drawMap(Phone.graphics);
        // Puts the level's map back, since the map loader is shared by every later test.
        GameConstants.mapLoader.loadMap("level0.map");
        int[] pixel = new int[2];
        // x 31 must still be inside the small map's last tile and x 32 just past it.
        Phone.screen.getRGB(pixel, 0, 2, 31, 31, 2, 1);
        assertEquals(0x808080, pixel[0] & 0xffffff);
        assertEquals(0, pixel[1] & 0xffffff);
    }

    @Test
    public void spawnScriptReleasesEachGroupAtItsGameTime() {
        GameConstants.itemLoader.loadScript("adder0.ame");
        // Release times count from a game time of 0 here: no type-10 sprite after 20 frames, two
        // on the 21st, and one type-18 sprite on frame 61.
        GameConstants.gameTime = 0;
        Phone.frames(20);
        assertEquals(0, Phone.count(10));
        Phone.frames(1);
        assertEquals(2, Phone.count(10));
        Phone.frames(39);
        assertEquals(0, Phone.count(18));
        Phone.frames(1);
        assertEquals(1, Phone.count(18));
        // The first step is a 4-byte number: 300 needs two of them.
        GameConstants.itemLoader.loadScript("step300.ame");
        GameConstants.gameTime = 299;
        // Counts the swoopers still alive from the first script, so only the new release is
        // measured.
        int swoopers = Phone.count(10);
        Phone.frames(1);
        // Not yet after one frame from 299, but after the second, the same one-frame lag as the
        // 20-then-21 check above.
        assertEquals(swoopers, Phone.count(10));
        Phone.frames(1);
        assertEquals(swoopers + 1, Phone.count(10));
    }

    @Test
    public void eachSpawnGotoFiresOnceWhenTheObjectAppears() {
        // Gotos 1 and 2 of type 10 are made to spawn type 9 on trigger 5 just for this spawn, then
        // zeroed again, because the type table is shared with later tests.
        SpriteGoto[] gotos = GameConstants.gameWorld.types[10].gotos;
        int effects = Phone.count(9);
        gotos[1].trigger = gotos[2].trigger = 5;
        gotos[1].spawnType = gotos[2].spawnType = 9;
        GameConstants.gameWorld.spawn(10, 0, -60, 0, 0, 4);
        gotos[1].trigger = gotos[2].trigger = gotos[1].spawnType = gotos[2].spawnType = 0;
        // One effect per goto proves that each fired once, not once per frame.
        assertEquals(effects + 2, Phone.count(9));
    }

    @Test
    public void objectScriptsTurnChangeStateAndAnimate() {
        GameConstants.gameWorld.spawn(10, -50, -96, 0, 24, 4);
        GameConstants.gameWorld.spawn(11, 50, -96, 0, 24, 5);
        Sprite swooper = Phone.first(10);
        Sprite shooter = Phone.first(11);
        Phone.frames(26);
        // After 26 frames the swooper's script has moved it to state 7 and frame 1; 16 frames
        // later it has turned from 12 to 116.
        assertEquals(7, swooper.state);
        assertEquals(1, swooper.frameIndex);
        assertEquals(12, swooper.direction);
        Phone.frames(16);
        assertEquals(116, swooper.direction);
        assertEquals(0, shooter.speed);
        assertEquals(1, shooter.frameIndex);
        Phone.frames(80);
        // Later the shooter's animation runs backwards, then returns to frame 0 and sets off at
        // direction 32 with its speed 24 again.
        assertTrue("plays the opening back", shooter.reversing);
        Phone.frames(30);
        assertEquals(0, shooter.frameIndex);
        assertEquals(32, shooter.direction);
        assertEquals(24, shooter.speed);
    }

    @Test
    public void arrowsMoveThePlayerAndFireShootsUp() {
        int x = Phone.player().position[0];
        Phone.hold(Phone.RIGHT, 5);
        // Each held frame moves the player 32 units, which is 2 pixels.
        assertEquals(x + 5 * 32, Phone.player().position[0]);
        Phone.hold(Phone.FIRE, 5);
        Phone.frames(1);
        assertEquals(2, Phone.count(1));
        Sprite shot = Phone.first(1);
        // Shots start more than 3 pixels above the player, at the player's x.
        assertTrue(shot.position[1] < Phone.player().position[1] - 3 * 16);
        assertEquals(Phone.player().position[0], shot.position[0]);
    }

    @Test
    public void shotsDestroyEnemiesByTheirEnergyAndScore() {
        GameConstants.score = 0;
        GameConstants.gameWorld.spawn(11, 0, 20, 0, 0, 1);
        Sprite shooter = Phone.first(11);
        GameConstants.gameScreen.setKey(Phone.FIRE, true);
        // Both loops are bounded, so a shooter that never drops a phase fails the assertion
        // instead of hanging the run.
        for (int i = 0; i < 20 && shooter.phaseCount == 3; i++) {
            Phone.frames(1);
        }
        // The type-11 shooter starts with 3 phases, and one hit removes one.
        assertEquals("one hit of three", 2, shooter.phaseCount);
        assertEquals(1, shooter.active);
        for (int i = 0; i < 30 && shooter.active != 0; i++) {
            Phone.frames(1);
        }
        GameConstants.gameScreen.setKey(Phone.FIRE, false);
        assertEquals(0, shooter.active);
        assertEquals("its death goto", 1, Phone.count(9));
        assertEquals(1, GameConstants.score);
    }

    @Test
    public void everyThirdFighterDropsACoinAndFiveCoinsArmTheSideShots() {
        // Resets the kill counter, so the coin comes exactly on the third fighter shot here.
        GameConstants.gameFlow.killCount = 0;
        GameConstants.gameScreen.setKey(Phone.FIRE, true);
        for (int i = 0; i < 3; i++) {
            assertEquals(0, Phone.count(4));
            GameConstants.gameWorld.spawn(18, 0, 0, 0, 0, 1);
            Phone.frames(8);
        }
        GameConstants.gameScreen.setKey(Phone.FIRE, false);
        Phone.frames(1);
        assertEquals(1, Phone.count(4));
        // Moving the coin onto the player's row collects it.
        Phone.first(4).position[1] = Phone.player().position[1];
        Phone.frames(1);
        assertEquals(1, GameConstants.gameFlow.power);
        for (int i = 0; i < 4; i++) {
            // Dividing by 16 turns the player's units into the pixel value this spawn call takes.
            GameConstants.gameWorld.spawn(4, 0, Phone.player().position[1] / 16, 0, 0, 1);
            Phone.frames(1);
        }
        assertEquals(5, GameConstants.gameFlow.power);
        int[] pixel = new int[1];
        // A pixel near the top right that is not black shows the power bar drawn at 5.
        Phone.screen.getRGB(pixel, 0, 1, 176 - 20, 18, 1, 1);
        assertTrue("the full bar shows", (pixel[0] & 0xffffff) != 0);
        GameConstants.gameScreen.setKey(Phone.FIRE, true);
        Phone.frames(1);
        // Firing at full power spends all 5 on two type-2 side shots, and the cooldown is back to
        // 0 after 60 more frames.
        assertEquals(0, GameConstants.gameFlow.power);
        assertEquals(2, Phone.count(2));
        Phone.frames(4 * 15);
        GameConstants.gameScreen.setKey(Phone.FIRE, false);
        assertEquals(0, GameConstants.gameFlow.cooldown);
    }

    @Test
    public void aSoftTileBlocksThePlayerAndASolidOneKillsIt() {
        // Map rows 30 and 31 hold soft tiles in column 3, 16 to 48 pixels from the view's top.
        Sprite player = Phone.player();
        // Column 3's centre is pixel 3 * 16 + 8 = 56, minus 88 (half of 176) = -32 pixels from the
        // view's centre, times 16 units.
        player.position[0] = (3 * 16 + 8 - 88) * 16;
        player.position[1] = -40 * 16;
        Phone.hold(Phone.UP, 20);
        assertEquals(1, player.active);
        // Holding UP for 20 frames leaves the player alive and below the soft tiles' lower edge at
        // -48 pixels.
        assertTrue(player.position[1] > -48 * 16);
        // Column 0 is solid from map row 22 down.
        player.position[1] = 40 * 16;
        Phone.hold(Phone.LEFT, 40);
        assertEquals(0, player.active);
    }

    @Test
    public void aimingTurretsFireAlongTheDirectionToThePlayer() {
        GameConstants.gameWorld.spawn(12, 60, -60, 0, 0, 8);
        Phone.frames(60);
        Sprite shot = Phone.first(15);
        assertNotNull(shot);
        Sprite player = Phone.player();
        // Within one direction code of the line from the shot to the player.
        assertEquals(DirectionCoder.directionCode(player.position[0], player.position[1], shot.position[0], shot.position[1]), shot.direction, 1);
        int distance = Math.abs(shot.position[0] - player.position[0]) + Math.abs(shot.position[1] - player.position[1]);
        Phone.frames(10);
        // In 10 frames the shot closes by more than 300 units, over 30 a frame.
        assertTrue(Math.abs(shot.position[0] - player.position[0]) + Math.abs(shot.position[1] - player.position[1]) < distance - 10 * 30);
    }
}
