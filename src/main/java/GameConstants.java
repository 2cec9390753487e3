/*
 * Holds the program's shared state as static fields: screen size, settings read at startup,
 * per-game counters, input flags, colors and references to the single instances of the other
 * components. Constructors store those references here (DirectionCoder, GameFlow and ToastQueue
 * do), and other code reaches each component through them.
 */
import javax.microedition.lcdui.Font;

class GameConstants {

	static final byte zeroFlag = 0;

	static final byte minusOneFlag = -1;

	/**
	 * ToastQueue divides this by 10 for its slide step and by 2 for centring; the HUD places its
	 * right-hand items relative to it.
	 */
	static int screenWidth = 128;

	static int screenHeight = 128;

	static int cameraX = 0;

	static int cameraY = 0;

	static byte maxTime = 99;

	static byte startLives = 5;

	/**
	 * Number of gameWorld type entries that updateTileVisibility scans.
	 */
	static byte spriteCount = 40;
	/**
	 * Sizes the TileImageCache arrays when that object is constructed, so changing it later does
	 * not resize them.
	 */
	static byte cellCount = 40;
	static byte rowCount = 40;

	static byte hudY = 12;
	static byte hudX = 10;

	static byte musicOn = 0;
	static byte soundOn = 0;

	/**
	 * levelCount, speed, soundOn, tutorialFlag, gameMode, playerCount, startLevel, maxPlayers and
	 * keyMask are overwritten from "/sets/game.ame"; these defaults remain if that read fails.
	 */
	static byte levelCount = 0;

	static byte speed = 20;

	static byte difficulty = 0;

	static byte livesChoice = 0;

	static byte saveSlot = 0;

	static boolean paused = false;

	static int fadeCounter = 0;

	static int mapIndex = 0;

	static int[] scoreHistory = new int[2];

	static boolean showScore = false;

	static byte hitFlag = 0;

	static byte jumpFlag = 0;

	static byte ducking = 0;

	static byte dead = 0;

	static byte keyMask = 0x30;
	static byte keysHeld = 0;

	static byte gameMode = 1;
	static byte playerCount = 2;
	static byte startLevel = 1;
	static byte maxPlayers = 2;

	static byte tutorialFlag = 0;

	static byte nightFlag = 0;

	/**
	 * The HUD draws score * 128, and resetGame tests score * 150 to decide on name entry.
	 */
	static int score = 0;

	/**
	 * The HUD shows one less than this value, so 3 is drawn as "2".
	 */
	static byte lives = 3;

	static byte powerMode = 0;

	static byte cheatFlag = 0;

	static byte chargeTime = 0;

	static byte phase = 0;

	static byte lastAction = 0;

	static final byte stateMenu = 0;
	static final byte stateGame = 1;
	static final byte stateOver = 2;

	/**
	 * stateMenu on the title screens, stateGame in the game.
	 */
	static byte worldState = 0;

	/**
	 * Incremented by startLevel and reset to 0 by resetGame once it equals levelCount.
	 */
	static byte currentLevel = 0;

	static boolean levelDone = false;
	/**
	 * Set by markLevelDone to gameTime + 1.
	 */
	static int nextLevel = 0;

	/**
	 * Zeroed by the last load step of GameFlow.advanceStep.
	 */
	static int gameTime = 0;

	static int comboCount = 0;

	static int pointsEarned = 0;

	static boolean muteSfx = false;

	static boolean soundReady = false;
	static boolean vibrate = false;

	static boolean running = true;

	static int timeLeft = 0;

	static Font bigFont;

	static Font smallFont;

	static int frameCount = 0;

	static int tickCounter = 0;

	static int scrollOffset = 0;

	/**
	 * The five key flags are all cleared by GameFlow.resetGame.
	 */
	static boolean keyUp = false;

	static boolean keyDown = false;

	static boolean keyLeft = false;

	static boolean keyRight = false;

	static boolean keyFire = false;

	static boolean leftHeld = false;

	static boolean rightHeld = false;

	static GameFlow gameFlow;

	static MapLoader mapLoader;

	static GameWorld gameWorld;
	static SceneLoader sceneLoader;
	static DirectionCoder directionCoder;

	static SoundManager playerControl;
	static ItemLoader itemLoader;
	static ToastQueue toastQueue;

	static GameScreen gameScreen;
	static ResourceLoader resources;

	static TitleScreen titleScreen;

	static int redColor = 0xff0000;
	static int greenColor = 0x00ff00;
	static int yellowColor = 0xffff00;
	static int blueColor = 0x0000ff;
	static int whiteColor = 0xffffff;
	static int grayColor = 0x646464;
	static int blackColor = 0x000000;

	/**
	 * Color of the power bar once power reaches 5.
	 */
	static int flashColor = 0;

	static final byte sideLeft = 0;

	static final byte sideRight = 1;

	static final byte sideUp = 2;

	static final byte sideDown = 3;

	/**
	 * Set by GameFlow.startLevel and cleared by the last load step or by resetGame.
	 */
	static boolean loading = false;

	static int loadProgress = 0;

}
