import javax.microedition.lcdui.Graphics;

/**
 * Pooled game object. Positions are in 1/16 pixel units relative to the screen centre, and
 * direction and angle are 0..127 once normalised. The static fields are scratch space shared by
 * every sprite and overwritten by nested spawns, so a value only holds within the call that set
 * it.
 */
class Sprite {
    // State variables.
    byte  active;
    byte  typeIndex;
    int serial;
    byte  layer;
    int [] position;
    byte  direction;
    byte  angle;
    int speed;

    // Animation state.
    byte  frameIndex;
    byte  frame;
    byte  frameTimer;
    boolean reversing;
    byte [] gotoEnabled;
    byte [] gotoCounter;

    // Special state.
    byte  phaseCount;
    byte  followsParent;
    byte  parentIndex;
    byte  parentSlot;
    int parentSerial;
    int [] parentOffset;
    byte  reserved;
    byte  collidesWithMap;
    byte  usesAnchor;
    int [] anchor;

    // Additional fields.
    int state;
    Animator animator;
    int moveMode;

    short width;
    short height;

	// Shared scratch values.
	static int quadrant = 0;
	static int collisionResult;
	static int verticalCollision;
	static int [] savedPos = new int[2];
	static int scratch;
	static int scratchValue;
	static int eventIndex;
	static int targetIndex;
	static int tileIndex;
	static int tileValue;
	static int tileMask;
	static int flags;
	static int mask;
	static int spriteType;
	static int angleValue;
	static Sprite effectSprite;
	static byte effectLayer;
	static byte effectFrame;
	static int mirror;
	static int frameType;
	static int tileColumn; 
	static int tileX;
	static int quadrantX;
	static int tileRow;
	static int tileY;
	static int quadrantY;
	static int frameLength;

    /**
     * The goto arrays are sized by startLives but indexed 0..4, so startLives must be at least 5.
     */
    public Sprite() {
        // Allocate the per-sprite arrays.
        position = new int[2];
        gotoEnabled = new byte[ GameConstants.startLives ];
        gotoCounter = new byte[ GameConstants.startLives ];
        parentOffset = new int[2];
        anchor = new int[2];
        animator = new Animator();

        // Clear active flag.
        active = 0;
    }

    /**
     * Also sets the static quadrant to a one-bit mask (1, 2, 4 or 8) for the quarter of the map
     * tile under the sprite. checkCollision reads it right after this call.
     */
    public int currentTile() {
        tileColumn = GameConstants.mapLoader.camera.position[0] / 16;
        tileRow = GameConstants.mapLoader.camera.position[1] / 16;
        quadrant = 0;

        // Clamp negative scroll values to zero.
        if (tileColumn < 0) { tileColumn = 0; }
        if (tileRow < 0) { tileRow = 0; }

        // Calculate tile coordinates for the current position.
        tileY = (this.position[1] + (GameConstants.mapLoader.mapPixelHeight * 8) + (tileRow * 16)) / 16;
        tileX = (this.position[0] + (GameConstants.mapLoader.mapPixelWidth * 8) + (tileColumn * 16)) / 16;

        // Choose the collision quadrant inside the map tile.
        quadrantX = (tileX & (GameConstants.mapLoader.tileSize - 1)) / (GameConstants.mapLoader.tileSize / 2);
        quadrantY = (tileY & (GameConstants.mapLoader.tileSize - 1)) / (GameConstants.mapLoader.tileSize / 2);
        quadrant = quadrantX + (quadrantY * 2);

        // Convert the 0-based quadrant index to a bit mask.
        if (quadrant == 0) { quadrant = 1; }
        else if (quadrant == 1) { quadrant = 2; }
        else if (quadrant == 2) { quadrant = 4; }
        else if (quadrant == 3) { quadrant = 8; }

        // Return the tile id under this position.
        return GameConstants.mapLoader.tileData[tileY / GameConstants.mapLoader.tileSize][tileX / GameConstants.mapLoader.tileSize];
    }

    /**
     * Returns 0 when free, 1 for solid and 2 for soft.
     */
    public int checkCollision() {
        // Ignore objects outside the current map area.
        if ((this.position[0] < (-GameConstants.mapLoader.mapPixelWidth * 8)) || (this.position[0] >= (GameConstants.mapLoader.mapPixelWidth * 8))) { return 0; }
        if ((this.position[1] < (-GameConstants.mapLoader.mapPixelHeight * 8)) || (this.position[1] >= (GameConstants.mapLoader.mapPixelHeight * 8))) { return 0; }

        // Read the flags of the tile under the sprite.
        tileIndex = currentTile();
        tileValue = GameConstants.mapLoader.tileFlags[tileIndex];
        tileMask = tileValue & quadrant;

        // The quadrant is not blocked.
        if (tileMask == 0) {
            return 0;
        }

        // The quadrant is solid.
        else if ((tileMask != 0) && (tileValue < 16)) {
            return 1;
        }

        // Otherwise the quadrant is a soft tile.
        return 2;
    }

    /**
     * Map-colliding sprites (typeFlags bit 4) test X alone, then Y alone, then apply both. A soft
     * tile therefore blocks only the axis that entered it, and the sprite slides along the tile on
     * the other axis.
     */
    public void move() {
        // Save the current position so we can check later if the current movement is allowed.
        savedPos[0] = this.position[0];
        // savedPos is shared by all sprites and holds this sprite's start only until move returns.
        savedPos[1] = this.position[1];

        // Only these sprites test the map tiles.
        if (collidesWithMap == 1) {
            // Check the tile under the sprite.
            collisionResult = checkCollision();

            // The sprite is on a solid tile.
            if (collisionResult == 1) {
                // Sprites of kind 0 only react while the game is running.
                if (GameConstants.gameWorld.types[typeIndex].kind == 0) {
                    // When gameMode is 0 or showScore is set, a kind-0 sprite on a solid tile is
                    // neither moved nor removed this frame.
                    if ((GameConstants.gameMode != 0) && (GameConstants.showScore != true)) {
                        // Trigger death event.
                        tickGotos(3);

                        // Tell the game flow that the player died.
                        GameConstants.gameFlow.onPlayerDeath( -1 );

                        // Count the lost life once the explosion has run.
                        GameConstants.playerControl.setDying( true );
                    }
                } else { // sprite kills itself on impact
                    // Handle the death event (e.g. spawn an explosion).
                    tickGotos(3);

                    // Remove the moving enemy.
                    this.active = 0;
                }

                // Done.
                return;
            } else if (collisionResult == 2) {
                // Soft tile: shift the saved position with the map scroll.
                savedPos[0] += GameConstants.mapLoader.scrollPos[0];
                // When the sprite starts on a soft tile, the restore points shift by scrollPos,
                // so a blocked axis is carried along with the scroll.
                savedPos[1] += GameConstants.mapLoader.scrollPos[1];
            }

            // Move sprite horizontally.
            step( 1 );

            // Apply map movement when this sprite belongs to an enemy.
            if (GameConstants.gameWorld.types[this.typeIndex].kind == 0) {
                // The axis tests add the same scoreHistory shift as the final move so that the
                // tested spot matches where the sprite lands. If step deactivates the sprite
                // during a test, active stays 0 even though the axis is restored.
                this.position[0] += GameConstants.scoreHistory[0];
            }

            // Get the new collision code for this position.
            collisionResult = checkCollision();

            // Restore X after the horizontal test.
            this.position[0] = savedPos[0];

            // Move sprite vertically.
            step( 2 );

            // Apply map movement when this sprite belongs to an enemy.
            if (GameConstants.gameWorld.types[this.typeIndex].kind == 0) {
                this.position[1] += GameConstants.scoreHistory[1];
            }

            // Get the new collision code for the Y-only position.
            verticalCollision = checkCollision();

            // Restore Y after the vertical test.
            this.position[1] = savedPos[1];

            // Move sprite on both axes.
            step( 0 );

		  // Apply map movement when this sprite belongs to an enemy.
            if (GameConstants.gameWorld.types[this.typeIndex].kind == 0) {
                this.position[0] += GameConstants.scoreHistory[0];
            }

            // Apply map movement when this sprite belongs to an enemy.
            if (GameConstants.gameWorld.types[this.typeIndex].kind == 0) {
                this.position[1] += GameConstants.scoreHistory[1];
            }

            // One of the axis tests hit a solid tile.
            if ((collisionResult == 1) || (verticalCollision == 1)) {
                // Sprites of kind 0 only react while the game is running.
                if (GameConstants.gameWorld.types[this.typeIndex].kind == 0) {
                    if ((GameConstants.gameMode != 0) && (GameConstants.showScore != true)) {
                        // Trigger death event.
                        tickGotos(3);

                        // Remove the moving enemy.
                        this.active = 0;

                        // Tell the game flow that the player died.
                        GameConstants.gameFlow.onPlayerDeath( -1 );

                        // Count the lost life once the explosion has run.
                        GameConstants.playerControl.setDying( true );
                    }
                } else { // sprite kills itself on impact
                    // Handle the death event (e.g. spawn an explosion).
                    tickGotos(3);

                    // Remove the moving enemy.
                    this.active = 0;
                }

                // Done.
                return;
            }

            // The horizontal test hit a soft tile.
            else if (collisionResult == 2) {
                // Restore X.
                this.position[0] = savedPos[0];
            }

            // The vertical test hit a soft tile.
            if (verticalCollision == 2) {
                // Restore Y.
                this.position[1] = savedPos[1];
            }
        } else {
            // Move sprite on both axes.
            step( 0 );

            // Apply map movement when this sprite belongs to an enemy.
            if (GameConstants.gameWorld.types[this.typeIndex].kind == 0) {
                this.position[0] += GameConstants.scoreHistory[0];
            }

            // Apply map movement when this sprite belongs to an enemy.
            if (GameConstants.gameWorld.types[this.typeIndex].kind == 0) {
                this.position[1] += GameConstants.scoreHistory[1];
            }
        }
    }

    /**
     * axis 0 moves both axes, 1 moves only X and 2 moves only Y. Each axis moves
     * rotTable*speed/16, truncated toward zero; for example, an entry of 20 at speed 3 gives 3
     * units.
     */
    public void step(int axis) {
        // Fix negative direction values.

        if (this.direction < 0) {
            // Adding 128 maps -128..-1 onto 0..127, so rotTable needs 256 entries: an X and Y pair
            // for each of 128 directions.
            this.direction += 128;
        }

        if (this.angle < 0) {
            this.angle += 128;
        }

        // Move sprite on both X and Y axes.
        if (axis == 0) {
            // Move sprite on X axis.
            if ((this.moveMode == 1) || (this.moveMode == 3)) {
                // moveMode 1 negates X, 2 negates Y and 3 negates both. The goto mirror flag
                // spawns with mode 1.
                this.position[0] -= GameConstants.directionCoder.rotTable[this.direction * 2] * this.speed / 16;
            } else { // positive X
                this.position[0] += GameConstants.directionCoder.rotTable[this.direction * 2] * this.speed / 16;
            }

            // Move sprite on Y axis.
            if ((this.moveMode == 2) || (this.moveMode == 3)) {
                this.position[1] -= GameConstants.directionCoder.rotTable[this.direction * 2 + 1] * this.speed / 16;
            } else { // positive Y
                this.position[1] += GameConstants.directionCoder.rotTable[this.direction * 2 + 1] * this.speed / 16;
            }

            // Kill enemies when outside the playing field.
            if (GameConstants.gameWorld.types[this.typeIndex].hitSize == 1) {
                // position/16 is the pixel offset from the centre. hitSize 1 allows the frame size
                // plus 8 pixels beyond half the view, and hitSize 2 allows plus 12. Any other
                // value never removes the sprite here.
                if (((this.position[0] / 16) + (this.width + 8)) < (-GameConstants.mapLoader.mapPixelWidth / 2)) {
                    this.active = 0;
                } else if (((this.position[0] / 16) - (this.width + 8)) > (GameConstants.mapLoader.mapPixelWidth / 2)) {
                    this.active = 0;
                } else if (((this.position[1] / 16) + (this.height + 8)) < (-GameConstants.mapLoader.mapPixelHeight / 2)) {
                    this.active = 0;
                } else if (((this.position[1] / 16) - (this.height + 8)) > (GameConstants.mapLoader.mapPixelHeight / 2)) {
                    this.active = 0;
                }
            } else if (GameConstants.gameWorld.types[this.typeIndex].hitSize == 2) {
                if (((this.position[0] / 16) + (this.width + 12)) < (-GameConstants.mapLoader.mapPixelWidth / 2)) {
                    this.active = 0;
                } else if (((this.position[0] / 16) - (this.width + 12)) > (GameConstants.mapLoader.mapPixelWidth / 2)) {
                    this.active = 0;
                } else if (((this.position[1] / 16) + (this.height + 12)) < (-GameConstants.mapLoader.mapPixelHeight / 2)) {
                    this.active = 0;
                } else if (((this.position[1] / 16) - (this.height + 12)) > (GameConstants.mapLoader.mapPixelHeight / 2)) {
                    this.active = 0;
                }
            }

			return;
        }

        // Move sprite on X or Y axis.
        if ((this.moveMode == axis) || (this.moveMode == 3)) {
            // Move in negative X/Y direction.
            this.position[axis - 1] -= GameConstants.directionCoder.rotTable[this.direction * 2 + (axis - 1)] * this.speed / 16;
        } else {
            // Move in positive X/Y direction.
            this.position[axis - 1] += GameConstants.directionCoder.rotTable[this.direction * 2 + (axis - 1)] * this.speed / 16;
        }

        // Kill enemies when outside the playing field.
        int size = (axis == 1) ? this.width : this.height;
        // Only the moved axis is tested.
        int view = (axis == 1) ? GameConstants.mapLoader.mapPixelWidth : GameConstants.mapLoader.mapPixelHeight;
        if (GameConstants.gameWorld.types[this.typeIndex].hitSize == 1) {
            if (((this.position[axis - 1] / 16) + (size + 8)) < (-view / 2)) {
                this.active = 0;
            } else if (((this.position[axis - 1] / 16) - (size + 8)) > (view / 2)) {
                this.active = 0;
            }
        } else if (GameConstants.gameWorld.types[this.typeIndex].hitSize == 2) {
            if (((this.position[axis - 1] / 16) + (size + 12)) < (-view / 2)) {
                this.active = 0;
            } else if (((this.position[axis - 1] / 16) - (size + 12)) > (view / 2)) {
                this.active = 0;
            }
        }
    }

    /**
     * Fires goto gotoIdx once, with no trigger, period or enabled check. Unlike tickGotos, flag 8
     * always adds angle.
     */
    public void triggerGoto(int gotoIdx) {
        eventIndex = gotoIdx;
        targetIndex = GameConstants.gameWorld.types[this.typeIndex].gotos[eventIndex].spawnType;
        spriteType = GameConstants.gameWorld.types[targetIndex].kind;

        // Nothing spawns when poolFor returns null for this kind.
        effectSprite = GameConstants.gameWorld.poolFor( spriteType );

        if (effectSprite != null) {
            effectLayer = GameConstants.gameWorld.nextLayer();
            // effectFrame is a byte, so the sum wraps. Offset 100 plus direction 50 gives -106,
            // which step later turns into 22 by adding 128, the same as 150 modulo 128.
            effectFrame = GameConstants.gameWorld.types[this.typeIndex].gotos[eventIndex].angleOffset;
            flags = GameConstants.gameWorld.types[this.typeIndex].gotos[eventIndex].gotoFlags;

            // Add sprite angle to frame.
            mask = flags & 8;
            if (mask == 8) {
                effectFrame += angle;
            } else { 
				    effectFrame += direction; 
			}

            // Calculate angle to the first sprite.
            mask = flags & 16;
            if (mask == 16) {
                // Flag 16 replaces the summed frame with the direction code from sprites[0][0] to
                // this sprite, plus angleOffset.
                angleValue = GameConstants.directionCoder.directionCode(GameConstants.gameWorld.sprites[0][0].position[0],GameConstants.gameWorld.sprites[0][0].position[1],this.position[0],this.position[1]);
                effectFrame = (byte) angleValue;
                effectFrame += GameConstants.gameWorld.types[this.typeIndex].gotos[eventIndex].angleOffset;
            }

            // Mirror horizontally.
            mirror = 0;
            mask = flags & 64;
            if (mask == 64) { 
				    mirror = 1; 
			}

            effectSprite.spawn(this.position[0] / 16 + GameConstants.gameWorld.types[this.typeIndex].gotos[eventIndex].offset[0], this.position[1] / 16 + GameConstants.gameWorld.types[this.typeIndex].gotos[eventIndex].offset[1], effectFrame, effectFrame, GameConstants.gameWorld.types[this.typeIndex].gotos[eventIndex].spawnSpeed, GameConstants.gameWorld.types[this.typeIndex].gotos[eventIndex].spawnType, GameConstants.gameWorld.types[this.typeIndex].gotos[eventIndex].spawnState, mirror, GameConstants.gameWorld.types[this.typeIndex].kind, this.layer, effectLayer);
        }
    }

    public void tickGotos(int phase) {
        // Every type has exactly five gotos. Phases are 1 and 2 (timed), 3 (death), 5 (spawn) and
        // 6 (once). The statics are reloaded on each iteration because a spawn inside can run
        // tickGotos again and overwrite them.
        for (int i = 0; i < 5; ++i) {
            tileMask = GameConstants.gameWorld.types[ this.typeIndex ].gotos[i].trigger;
            if ((tileMask == phase) && (this.gotoEnabled[i] == 1)) {
                frameLength = GameConstants.gameWorld.types[this.typeIndex].gotos[i].period;

                // Flag 2 scales the period by a game setting.
                flags = GameConstants.gameWorld.types[this.typeIndex].gotos[i].gotoFlags & 2;
                if (flags == 2) {
                    // Flag 2 halves the period when saveSlot is 1 and doubles it otherwise, so
                    // period 10 becomes 5 or 20.
                    if (GameConstants.saveSlot == 1) {
                        frameLength = GameConstants.gameWorld.types[this.typeIndex].gotos[i].period / 2;
					} else {
                        frameLength = GameConstants.gameWorld.types[this.typeIndex].gotos[i].period * 2;
					}
                }

                // Increment goto timer.
                ++this.gotoCounter[i];

                // Timed triggers wait until their period has passed.
                if ((this.gotoCounter[i] < frameLength) && ((phase == 1) || (phase == 2))) {
                    // Only phases 1 and 2 wait; other phases fire on every matching call.
                    // gotoCounter is a byte and wraps to -128 after 127, so a timed period must
                    // stay at or below 127 to ever be reached.
                    continue;
                }

                // Reset counter.
                this.gotoCounter[i] = 0;

                // Trigger 6 fires only once.
                if (tileMask == 6) {
                    // tickGotos(6) runs on every update without waiting, so a trigger-6 goto fires
                    // on the first update and then stays off until the next spawn re-enables it.
                    this.gotoEnabled[i] = 0;
                }

                targetIndex = GameConstants.gameWorld.types[ this.typeIndex ].gotos[i].spawnType;
                spriteType = GameConstants.gameWorld.types[ targetIndex ].kind;

                effectSprite = GameConstants.gameWorld.poolFor( spriteType );

                if (effectSprite != null) {
                    effectLayer = GameConstants.gameWorld.nextLayer();
                    effectFrame = GameConstants.gameWorld.types[this.typeIndex].gotos[i].angleOffset;
                    flags = GameConstants.gameWorld.types[ this.typeIndex ].gotos[i].gotoFlags;

                    // Add sprite angle to frame.
                    mask = flags & 8;
                    if (mask == 8) {
                        // Angle-driven frames give the angle from the current frame.
                        if (GameConstants.gameWorld.types[this.typeIndex].frameTypes[ this.frameIndex ] == 5) {
                            // Recovers an angle from the shown frame. frameMin 4, frame 7 and step
                            // 8 give 24.
                            effectFrame += (this.frame - GameConstants.gameWorld.types[this.typeIndex].frameMin[ this.frameIndex ]) * GameConstants.gameWorld.types[this.typeIndex].frameStep[ this.frameIndex ];
                        } else {
                            effectFrame += this.angle;
                        }
                    } else { // use direction
                        // Add direction.
                        effectFrame += this.direction;
                    }

                    // Calculate angle to the first sprite.
                    mask = flags & 16;
                    if (mask == 16) {
                        angleValue = GameConstants.directionCoder.directionCode(GameConstants.gameWorld.sprites[0][0].position[0], GameConstants.gameWorld.sprites[0][0].position[1], this.position[0], this.position[1]);
                        effectFrame = (byte) angleValue;
                        effectFrame += GameConstants.gameWorld.types[this.typeIndex].gotos[i].angleOffset;
                    }

                    // Mirror horizontally.
                    mirror = 0;
                    mask = flags & 64;
                    if (mask == 64) { 
					    mirror = 1; 
					}

                    // This sprite's kind and layer become the new sprite's parentId and
                    // parentSlot, so layer doubles as this sprite's column in gameWorld.sprites.
                    // Offsets are added in pixels, and spawn scales the result back by 16.
                    effectSprite.spawn(this.position[0] / 16 + GameConstants.gameWorld.types[this.typeIndex].gotos[i].offset[0], this.position[1] / 16 + GameConstants.gameWorld.types[this.typeIndex].gotos[i].offset[1], effectFrame, effectFrame, GameConstants.gameWorld.types[this.typeIndex].gotos[i].spawnSpeed, GameConstants.gameWorld.types[this.typeIndex].gotos[i].spawnType, GameConstants.gameWorld.types[this.typeIndex].gotos[i].spawnState, mirror, GameConstants.gameWorld.types[this.typeIndex].kind, this.layer, effectLayer);
                }
            }
        }
    }

    /**
     * frameType 1 loops, 2 holds the last frame, 3 removes the sprite after the last frame, and 5
     * picks the frame from angle. Other types keep their frame while playing forward, while
     * reverse playback steps down for every type.
     */
    public void animate() {
        frameType = GameConstants.gameWorld.types[this.typeIndex].frameTypes[this.frameIndex];

        // Animate the sprite when forward direction.
        if (this.reversing == false) {
            if (frameType == 1 || frameType == 2 || frameType == 3) {
                // Wait for the next frame.
                ++this.frameTimer;

                // Show next frame if we're ready.
                if (this.frameTimer >= GameConstants.gameWorld.types[this.typeIndex].frameDelay[this.frameIndex]) {
                    // Reset timer.
                    this.frameTimer = 0;

                    // Show next frame.
                    ++this.frame;

                    // Check for end of animation.
                    if (this.frame > GameConstants.gameWorld.types[this.typeIndex].frameMax[this.frameIndex]) {
                        // Set frame to the first frame of the animation.
                        this.frame = GameConstants.gameWorld.types[this.typeIndex].frameMin[this.frameIndex];

                        // Remove sprite when the frame type is 'once'.
                        if (frameType == 3) {
                            this.active = 0;
                        } else if (frameType == 2) {
                            // Hold the last frame when the type is 2.
                            this.frame = GameConstants.gameWorld.types[this.typeIndex].frameMax[this.frameIndex];
                        }
                    }
                }
            } else {
                // Frame follows the sprite angle.
                if (frameType == 5) {
                    // Read the angle offset and step.
                    byte offset = GameConstants.gameWorld.types[this.typeIndex].frameOffset[this.frameIndex];
                    byte divisor = GameConstants.gameWorld.types[this.typeIndex].frameStep[this.frameIndex];

                    // Calculate effect frame.
                    this.frame = GameConstants.gameWorld.types[this.typeIndex].frameMin[this.frameIndex];
                    // delta is angle minus offset wrapped into 0..127. Angle 10 with offset 20
                    // gives 118, which at step 16 is frameMin+7 before clipping to frameMax.
                    // frameStep must be non-zero.
                    int delta = this.angle - offset;

                    if (delta < 0) {
                        delta += 128;
                    }

                    if (delta >= 128) {
                        delta -= 128;
                    }

                    this.frame += delta / divisor;

                    // Clip frame to min-max range.
                    if (this.frame > GameConstants.gameWorld.types[this.typeIndex].frameMax[this.frameIndex]) { this.frame = GameConstants.gameWorld.types[this.typeIndex].frameMax[this.frameIndex]; }
                    if (this.frame < GameConstants.gameWorld.types[this.typeIndex].frameMin[this.frameIndex]) { this.frame = GameConstants.gameWorld.types[this.typeIndex].frameMin[this.frameIndex]; }
                }
            }
        } else {
            // Wait for the next frame.
            ++this.frameTimer;

            // Show next frame if we're ready.
            if (this.frameTimer >= GameConstants.gameWorld.types[this.typeIndex].frameDelay[this.frameIndex]) {
                // Reset timer.
                this.frameTimer = 0;

                // Show previous frame.
                --this.frame;

                // Reverse playback stops at frameMin and stays there.
                if (this.frame <= GameConstants.gameWorld.types[this.typeIndex].frameMin[this.frameIndex]) {
                    // Set frame to the first frame of the animation.
                    this.frame = GameConstants.gameWorld.types[this.typeIndex].frameMin[this.frameIndex];
                }
            }
        }
    }

    /**
     * Switches to reverse playback on every call as a side effect. Returns true once frameMin is
     * reached, and immediately for looping type 1.
     */
    public boolean isFrameEnd() {
        // Start playing the animation backwards.
        this.reversing = true;
        frameType = GameConstants.gameWorld.types[this.typeIndex].frameTypes[this.frameIndex];

        // Check if we're at the end.
        return this.frame == GameConstants.gameWorld.types[this.typeIndex].frameMin[this.frameIndex] || frameType == 1;
    }

    /**
     * Clears reverse playback and restarts animation frameNo from its first frame.
     */
    public void setFrame(byte frameNo) {
        // Set the frame.
        this.reversing = false;
        this.frameIndex = frameNo;
        this.frameTimer = 0;
        this.frame = GameConstants.gameWorld.types[this.typeIndex].frameMin[frameNo];
    }

    /**
     * Together with captureParentOffset, this keeps the sprite parent-relative across move. It
     * subtracts the parent position stored last frame, move runs, then the parent's current
     * position is added back, so the sprite rides along with the parent.
     */
    public void followParent() {
        if (this.followsParent == 1) {
            // Slots are reused, but serial is unique per spawn, so a mismatch means the slot now
            // holds a different sprite.
            if ((GameConstants.gameWorld.sprites[ this.parentIndex ][ this.parentSlot ].serial == this.parentSerial) && (GameConstants.gameWorld.sprites[ this.parentIndex ][ this.parentSlot ].active != 0)) {
                this.position[0] -= this.parentOffset[0];
                this.position[1] -= this.parentOffset[1];
            } else { // parent does not exist (anymore)
                // trigger death event
                tickGotos(3);

                this.followsParent = 0;
                this.active = 0;
            }
        }
    }

    public void captureParentOffset() {
        if (this.followsParent == 1) {
            // Store offset to parent.
            this.parentOffset[0] = GameConstants.gameWorld.sprites[ this.parentIndex ][ this.parentSlot ].position[ 0 ];
            this.parentOffset[1] = GameConstants.gameWorld.sprites[ this.parentIndex ][ this.parentSlot ].position[ 1 ];

            this.position[0] += this.parentOffset[0];
            this.position[1] += this.parentOffset[1];
        }
    }

    /**
     * Shifts the sprite by how far the map centre moved since the last update. With anchor 100 and
     * the centre now at 96, position moves by +4 and anchor becomes 96.
     */
    public void resetAnchor() {
        if (this.usesAnchor == 1) {
            // Store deltas.
            int dx = this.anchor[0] - GameConstants.mapLoader.camera.position[0];
            this.anchor[0] = GameConstants.mapLoader.camera.position[0];
            int dy = this.anchor[1] - GameConstants.mapLoader.camera.position[1];
            this.anchor[1] = GameConstants.mapLoader.camera.position[1];

            this.position[0] += dx;
            this.position[1] += dy;
        }
    }

    /**
     * followParent must run before move and captureParentOffset after it, or the parent-relative
     * move breaks.
     */
    public void update() {
        // Apply the current state's per-frame script.
        GameConstants.sceneLoader.scenes[ this.state ].apply( this );

        // Normalize look direction indices.
        if (this.direction < 0) { 
			this.direction += 128; 
		}
        if (this.angle < 0) { 
			this.angle += 128; 
		}

        animate();

        // Advance normal tick timers.
        tickGotos(1);

        // Trigger 2 only runs while the phase count is below 10.
        if (this.phaseCount < 10) {
            tickGotos(2);
        }

        tickGotos(6);
        followParent();
        resetAnchor();
        move();
        captureParentOffset();
    }

    /**
     * posX and posY are pixels and are stored times 16. typeIndex, position, layer, direction,
     * angle and frame must be set before the goto loop, because trigger-5 gotos fire from it and
     * read them.
     */
    public void spawn(int posX, int posY, byte startDir, byte angle, byte startSpeed, byte typeIndex, int state, int mode, byte parentId, byte parentSlot, byte layer) {
        this.layer = layer;
        this.state = state;
        this.moveMode = mode;

        // Reset the animation state.
        this.animator.reset();

        // Set the sprite type.
        this.typeIndex = typeIndex;

        // Place the object.
        this.position[0] = posX * 16;
        this.position[1] = posY * 16;

        // Set the look angles.
        this.direction = startDir;
        this.angle = angle;

        // Set speed and animation.
        this.speed = startSpeed;
        this.frameIndex = 0;
        this.frame = GameConstants.gameWorld.types[ typeIndex ].frameMin[ this.frameIndex ];
        this.frameTimer = 0;
        this.reversing = false;

        // Precompute gating fields.
        this.phaseCount = GameConstants.gameWorld.types[ typeIndex ].phaseCount;
        this.followsParent = GameConstants.gameWorld.types[ typeIndex ].followsParent;
        this.usesAnchor = 0;
        this.collidesWithMap = 0;
        // typeFlags bit 4 enables map collision in move. Bit 2 anchors the sprite to the map
        // centre, in which case no parent is recorded.
        if ((GameConstants.gameWorld.types[ typeIndex ].typeFlags & 4) == 4) { 
		    this.collidesWithMap = 1; 
		}

        // Anchor to the current map center when requested.
        if ((GameConstants.gameWorld.types[ typeIndex ].typeFlags & 2) == 2) {
            this.anchor[0] = GameConstants.mapLoader.camera.position[0];
            this.anchor[1] = GameConstants.mapLoader.camera.position[1];
            this.usesAnchor = 1;
        } else {
            // Store parent object.
            if ((this.followsParent == 1) && (parentId != -1)) {
                // A parentId of -1 means no parent. parentOffset starts as the parent's position,
                // so the first followParent makes position relative.
                this.parentIndex = parentId;
                this.parentSlot = parentSlot;

                this.parentOffset[0] = GameConstants.gameWorld.sprites[ parentId ][ parentSlot ].position[ 0 ];
                this.parentOffset[1] = GameConstants.gameWorld.sprites[ parentId ][ parentSlot ].position[ 1 ];

                this.parentSerial = GameConstants.gameWorld.sprites[ parentId ][ parentSlot ].serial;
            }
        }

        // Mark object as alive.
        this.active = 1;
        // timeLeft serves as a running spawn counter, which followParent compares to detect slot
        // reuse.
        this.serial = GameConstants.timeLeft;
        ++GameConstants.timeLeft;

        // Cache the size of the first frame.
        this.width = (short) GameConstants.gameWorld.tileCache.tileImages[ GameConstants.gameWorld.types[ typeIndex ].animGroup ][ 0 ].frameWidth;
        // Width and height come from frame 0 of the group only and are used by the off-field check
        // in step.
        this.height = (short) GameConstants.gameWorld.tileCache.tileImages[ GameConstants.gameWorld.types[ typeIndex ].animGroup ][ 0 ].frameHeight;

        // Initialize goto timers.
        for (int i = 0; i < 5; ++i) {
            this.gotoCounter[i] = 0;

            // Flag 32 starts the goto disabled.
            if ((GameConstants.gameWorld.types[this.typeIndex].gotos[i].gotoFlags & 32) == 32) { 
			    this.gotoEnabled[i] = 0; 
			} else {
                this.gotoEnabled[i] = 1;
            }
        }

        // Fire init gotos immediately: every trigger-5 goto once, during spawn, before the first
        // update.
        tickGotos(5);
    }

    public void setState(int state) {
        this.state = state;

        // Reset the animation state.
        this.animator.reset();
    }

    /**
     * Converts to pixels and adds half the view, so position 0 is the screen centre. Anchor 3 is
     * HCENTER|VCENTER, which centres the frame on that point.
     */
    public void paint(Graphics graphics) {
        // Draw the sprite frame.
        graphics.drawImage(GameConstants.gameWorld.tileCache.tileImages[ GameConstants.gameWorld.types[ typeIndex ].animGroup ][ this.frame ].image, this.position[0]/16 + GameConstants.mapLoader.mapPixelWidth/2, this.position[1]/16 + GameConstants.mapLoader.mapPixelHeight/2, Graphics.HCENTER | Graphics.VCENTER);
    }

}
