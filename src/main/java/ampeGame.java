/*
 * Game-specific layer over the shared Globals state. The constructor registers itself as
 * Globals.game, loads object scripts and inits, reads the in-game text and loads the digit images.
 * Each initLevel call runs one loading stage and returns that stage's share of the load bar
 * (5+40+10+15+25+5 = 100). changeLevelInit flags a level change, and changeLevel then resets
 * loading and moves on, or ends the game after the last level. The HUD draws numbers by calling
 * convertNumber and then drawLastNumber, which share lastNumber and lastLength. The remaining
 * hooks react to game events through the coin, coins and dustOn counters.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ampeGame { 
	int index, outPos;
	String ingameText[] = new String[50];
	Image [] numbers = new Image [10];
	int [] lastNumber = {0,0,0,0,0,0};
	int lastLength = 0;
	int [] digits = new int[6];
	int loadCount = 0;
	int spc = 0;
	String HUD1p = "1p";
	String HUDlives = "L:";
	int coin, coins, dustOn;
	
	public ampeGame(){
		coin = 0;
		coins = 0;
		dustOn = 0;
		Globals.game = this;
		Globals.scripts.loadObjectScripts();
		Globals.objects.loadObjectInits();
		Globals.LOAD_PERCENTAGE = 0;
		loadCount = 0;
		try {
			index = 0;
			// Reads 25 strings into slots 0, 2, ..., 48. Any read failure, including the stream
			// ending early, silently stops loading and leaves the later slots null.
			// newLevelLoadedException reads slots 0, 2, 4 and 6.
			DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream("/sets/text.ame"));
			// only every second entry is filled
			for(index = 0; index < 50; index++){
				ingameText[index] = dis.readUTF();
				index++;
			}
			dis.close();
		}
		catch (Exception e){
			//catch all errors
		}
		for(index = 0; index < 10; index++){
			try {
				// A failed load leaves that digit slot null.
				numbers[index] = Image.createImage("/title/"+index+".png");
			}
			catch (IOException e){
				//any error opening the image is ignored
			}
		}
	}
	
	
	public int initLevel(int level) {
		// loadCount picks the stage: calls 1 to 6 each run one stage, and any later call returns 0
		// until changeLevel or the constructor sets loadCount back to 0.
		loadCount++;
		if (loadCount == 1) {
			// clear objects
			Globals.objects.clearAllObjects();
			return 5;
		}
		if (loadCount == 2) {
			// load object images
			Globals.objects.images.load(level);
			return 40;
		}
		if (loadCount == 3) {
			// load level spawn information
			Globals.scripts.loadCameraScript("level" + level + ".ame");
			return 10;
		}
		if (loadCount == 4) {
			//load the background tilemap
			Globals.bkg.loadTileMap("level"+level+".map");
			return 15;
		}
		if (loadCount == 5) {
			//load the adder level data
			Globals.adder.loadAdderData("adder"+level+".ame");
			if (Globals.AUDIO != 0){
				//load the music
				Globals.music.load(level);
			}
			return 25;
		}
		if (loadCount == 6) {
			//do final stages
			System.gc();//Run the gc
			Globals.scripts.cameraScript.runCameraScript(Globals.bkg.ash, Globals.bkg.acp);
			Globals.bkg.acp.update();
			// Runs before LOADING is cleared, so the level intro text is queued as soon as loading
			// finishes.
			newLevelLoadedException(level);
			Globals.LOADING = false;
			Globals.APP_MODE = 1;
			Globals.CURRENT_GAME_TIME = 0;
			// Create the player object
			Globals.player.createPlayer(false);
			// Receives CURRENT_LEVEL rather than level, and resets the coin counters only on level
			// 0, so coins carry over into later levels.
			playerFireSetupException(Globals.CURRENT_LEVEL);
			if (Globals.AUDIO != 0){
				Globals.music.play(60);
			}
			return 5;
		}
		return 0;
	}
	
	public void changeLevelInit(){
		Globals.CHANGING_LEVEL = true;
		// Records a time one step after the current game time, alongside the CHANGING_LEVEL flag.
		Globals.CHANGING_LEVEL_TIME = Globals.CURRENT_GAME_TIME + 1;
	}
	
	public void changeLevel(){
		Globals.LOADING = true;
		Globals.LOAD_PERCENTAGE = 0;
		loadCount = 0;
		Globals.CURRENT_LEVEL++;
		Globals.CHANGING_LEVEL = false;
		// Once the incremented level reaches NUMBER_OF_LEVELS, gameOverInit sets CURRENT_LEVEL
		// back to 0 and LOADING to false, overriding the values set above.
		if (Globals.CURRENT_LEVEL == Globals.NUMBER_OF_LEVELS){
			gameOverInit();
		}
	}
	
	public void gameOverInit(){
		Globals.canvas.removeCommand(Globals.canvas.backToMenuCommand);
		Globals.canvas.removeCommand(Globals.canvas.pauseCommand);
		Globals.canvas.removeCommand(Globals.canvas.continueCommand);
		Globals.canvas.addCommand(Globals.canvas.selectCommand);
		// The score is scaled by 150, the same as on the HUD, so the hiscore check and the display
		// agree.
		if (Globals.title.hiscores.checkHiscore(Globals.PLAYER_SCORE * 150) == true){
			//pick initials
			Globals.title.titleMode = 6;
			// The buffer ends up holding "A--", with position and character both starting at 0.
			Globals.title.hsName = new StringBuffer(3);
			Globals.title.hsName.delete(0,2);
			Globals.title.hsName.append("A--");
			Globals.title.hsPos = 0;
			Globals.title.hsChar = 0;
		}
		Globals.CURRENT_LEVEL = 0;
		Globals.LOADING = false;
		Globals.APP_MODE = 0;
		//************update key status
		Globals.GKEY_RIGHT = false;
		Globals.GKEY_LEFT = false;
		Globals.GKEY_UP = false;
		Globals.GKEY_DOWN = false;
		Globals.GKEY_FIRE = false;
		if (Globals.AUDIO != 0){
			Globals.music.stop();
		}
		if (Globals.title.title == null){
			try{
				Globals.title.title = Image.createImage("/title/title.png");
			}
			catch(IOException e){
				//Catch any file errors
			}
		} 
	}
	
	/**
	 * Values above 999999 are shown as 999999, so each digit stays 0 to 9. For example, 1050 gives
	 * digits 0,0,1,0,5,0, then lastNumber 1,0,5,0 with lastLength 4; zero gives the single digit 0.
	 */
	public void convertNumber(int number) {
		if (number < 0)
			number = 0;
		if (number > 999999)
			number = 999999;
		boolean started = false;
		digits[0] = (number / 100000);
		int temp = number - (digits[0] * 100000);
		digits[1] = (temp / 10000);
		temp = temp - (digits[1] * 10000);
		digits[2] = (temp / 1000);
		temp = temp - (digits[2] * 1000);
		digits[3] = (temp / 100);
		temp = temp - (digits[3] * 100);
		digits[4] = (temp / 10);
		temp = temp - (digits[4] * 10);
		digits[5] = temp;
		index = 0;
		lastLength = 0;
		outPos = 0;
		// copy digits without leading zeros, always keeping the last one
		for (index = 0; index < 6; index++) {
			if (started == true) {
				lastNumber[outPos] = digits[index];
				lastLength++;
				outPos++;
			} else {
				if (digits[index] != 0 || index == 5) {
					started = true;
					lastNumber[outPos] = digits[index];
					lastLength++;
					outPos++;
				}
			}
		}
	}

	public void drawLastNumber(Graphics g, int xpos, int ypos, int direction) {
		// Shifts the 8-pixel digit images down by FONT_SIZE minus 8 pixels.
		int sub = Globals.FONT_SIZE - 8;
		if (direction == 0) {
			for (index = 0; index < lastLength; index++) {
				g.drawImage(numbers[(lastNumber[index])], xpos, ypos + sub,
						Graphics.TOP | Graphics.LEFT);
				xpos += 8;
			}
		} else {
			// Draws from the last digit leftwards, so xpos is the left edge of the final digit:
			// with three digits and xpos 62, they land at 46, 54 and 62.
			for (index = lastLength -1 ; index >= 0; index--) {
				g.drawImage(numbers[(lastNumber[index])], xpos, ypos + sub,
						Graphics.TOP | Graphics.LEFT);
				xpos -= 8;
			}
		}
	}

	public void hudPainter(Graphics g) {
		g.setColor(Globals.WHITE);
		g.drawString(HUD1p, 2, 2, Graphics.TOP | Graphics.LEFT);
		convertNumber(Globals.PLAYER_SCORE * 150);
		drawLastNumber(g, 62, 2, 1);
		g.drawString(HUDlives, Globals.SCREEN_WIDTH -14, 2, Graphics.TOP | Graphics.RIGHT);
		// Lives are shown one lower than PLAYER_LIVES.
		convertNumber(Globals.PLAYER_LIVES - 1);
		drawLastNumber(g, Globals.SCREEN_WIDTH -12, 2, 0);
		g.setColor(0);
		// A black 22x5 frame; the yellow fill grows by 4 pixels per coin, and at 5 or more coins
		// it is drawn as a full 20-pixel flashing bar.
		g.fillRect(Globals.SCREEN_WIDTH -28, 16, 22, 5);
		g.setColor(Globals.YELLOW);
		if (coins >= 5){
			g.setColor(Globals.FLASH);
			g.fillRect(Globals.SCREEN_WIDTH -27, 17, 20, 3);
		}
		else {
			g.fillRect(Globals.SCREEN_WIDTH -27, 17, coins * 4, 3);
		}
	}

	public void objectDeadException(int type, int x, int y){
		if (type == 18){
			coin++;
			if (coin == 3){
				// Every third type-18 death forces creation of 2 at object[x][y], with x and y
				// used as indices into the objects table.
				Globals.objects.object[x][y].forceCreation(2);
				coin = 0;
			}
		}
	}
	
	public void objectCreationException(int id){
		// An id 0 creation starts a level change.
		if (id == 0){
			changeLevelInit();
			return;
		}
	}
	
	public void newLevelLoadedException(int level){
		// Level n shows text slot 2n, for levels 0 to 3 only.
		if (level == 0){
			Globals.gameText.addText(8, 37, ingameText[0], 50, 0, Globals.RED, 3);
		}
		if (level == 1){
			Globals.gameText.addText(8, 37, ingameText[2], 50, 0, Globals.RED, 3);
		}
		if (level == 2){
			Globals.gameText.addText(8, 37, ingameText[4], 50, 0, Globals.RED, 3);
		}
		if (level == 3){
			Globals.gameText.addText(8, 37, ingameText[6], 50, 0, Globals.RED, 3);
		}
	}
	
	public void playerEnterException(int sub, boolean upForward){
	}
	
	public void playerDeadException(int sub){
		// Clears the status of object[0][0].
		Globals.objects.object[0][0].status = 0;
	}

	public void pickupException(int id, int sub) {
		if (id == 4){
			coins++;
		}
	}
	
	public void playerPressedFireException(){
		// Spending 5 coins sets dustOn to 15. The dustOn == 0 check blocks another purchase while
		// the effect is running.
		if (coins >= 5 && dustOn == 0){
			coins -= 5;
			dustOn = 15;
		}
	}
	
	public void playerReleasedFireException(int heldTime){
	}
	
	public void playerFireSetupException(int level){
		//Set initial time till shoot
		Globals.PLAYER_FIRE_TIME = 4;
		if (level == 0){
			coin = 0;
			coins = 0;
		}
	}
	
	public void timeToFireException(int xPos, int yPos){
		// One main bullet is fired every time. While dustOn is above zero, two side bullets are
		// added and dustOn drops by one, giving 15 extra pairs per purchase.
		Globals.objects.addMainBullet(1, 2, 0, -3, 64, 120);
		if (dustOn > 0){
			dustOn--;
			Globals.objects.addMainBullet(2, 3, -8, 0, 66, 120);
			Globals.objects.addMainBullet(2, 3, 8, 0, 62, 120);
		}
	}
	
}
