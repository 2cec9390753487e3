/**
 * The player: created at each level start, moved by the held keys, firing through GameFlow, and
 * keeping count of the lives.
 */
class SoundManager {

    /**
     * 1/16 pixel a frame.
     */
    static final int moveStep = 32;

    /**
     * Frames from a death to the player's return, or to the end of the game.
     */
    static final int deathFrames = 40;

    int fireFrames = 0;

    int deathTimer = 0;

    public SoundManager() {
        GameConstants.playerControl = this;
    }

    /**
     * With false, creates the player near the bottom of the view.
     */
    public void setAbsent(boolean absent) {
        if (!absent) {
            deathTimer = 0;
            fireFrames = 0;
            GameConstants.gameWorld.sprites[0][0].spawn(0, GameConstants.screenHeight / 2 - 24, (byte) 0, (byte) 0,
                (byte) 0, (byte) 0, 0, 0, (byte) -1, (byte) 0, (byte) 0);
            GameConstants.gameFlow.onPlayerEnter(GameConstants.currentLevel, true);
        }
    }

    /**
     * With true, the player has died: one life is lost once the explosion has run.
     */
    public void setDying(boolean dying) {
        if (dying) {
            deathTimer = deathFrames;
        }
    }

    /**
     * Each game frame: the move that Sprite.move adds to the player, and the shots.
     */
    public void update() {
        GameConstants.scoreHistory[0] = 0;
        GameConstants.scoreHistory[1] = 0;
        if (deathTimer > 0) {
            deathTimer--;
            if (deathTimer == 0) {
                GameConstants.lives--;
                if (GameConstants.lives > 0) {
                    setAbsent(false);
                } else {
                    GameConstants.gameFlow.resetGame();
                }
            }
            return;
        }
        Sprite player = GameConstants.gameWorld.sprites[0][0];
        if (player.active == 0) {
            return;
        }
        if (GameConstants.keyLeft) {
            GameConstants.scoreHistory[0] = -moveStep;
        } else if (GameConstants.keyRight) {
            GameConstants.scoreHistory[0] = moveStep;
        }
        if (GameConstants.keyUp) {
            GameConstants.scoreHistory[1] = -moveStep;
        } else if (GameConstants.keyDown) {
            GameConstants.scoreHistory[1] = moveStep;
        }
        // The player stays inside the view.
        if (Math.abs(player.position[0] + GameConstants.scoreHistory[0]) > (GameConstants.screenWidth / 2 - 8) * 16) {
            GameConstants.scoreHistory[0] = 0;
        }
        if (Math.abs(player.position[1] + GameConstants.scoreHistory[1]) > (GameConstants.screenHeight / 2 - 8) * 16) {
            GameConstants.scoreHistory[1] = 0;
        }
        if (GameConstants.keyFire) {
            if (fireFrames == 0) {
                GameConstants.gameFlow.spendPower();
            }
            if (fireFrames % GameConstants.phase == 0) {
                GameConstants.gameFlow.fire(player.position[0] / 16, player.position[1] / 16);
            }
            fireFrames++;
        } else if (fireFrames > 0) {
            GameConstants.gameFlow.onFireReleased(fireFrames);
            fireFrames = 0;
        }
    }
}
