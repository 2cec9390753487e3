import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * The type table, the sprite pools, and each game frame's update, hits and drawing.
 */
class GameWorld {

    /**
     * Slots of each kind's pool; kind 0 holds only the player.
     */
    static final int[] poolSizes = {1, 24, 16, 24, 8, 16};

    /**
     * Pickups first, effects last, so explosions stand over everything.
     */
    static final int[] paintOrder = {4, 2, 3, 1, 0, 5};

    SpriteType[] types = new SpriteType[GameConstants.spriteCount];

    Sprite[][] sprites = new Sprite[poolSizes.length][];

    TileImageCache tileCache;

    int lastSlot;

    public GameWorld() {
        GameConstants.gameWorld = this;
        tileCache = new TileImageCache();
        for (int kind = 0; kind < poolSizes.length; kind++) {
            sprites[kind] = new Sprite[poolSizes[kind]];
            for (int slot = 0; slot < poolSizes[kind]; slot++) {
                sprites[kind][slot] = new Sprite();
            }
        }
    }

    /**
     * Reads "/sets/types.ame": records of a type index followed by that type.
     */
    public void init() {
        try {
            DataInputStream input = new DataInputStream(getClass().getResourceAsStream("/sets/types.ame"));
            int index = input.read();
            while (index >= 0) {
                types[index] = new SpriteType(input);
                index = input.read();
            }
            input.close();
        } catch (Exception e) {
        }
    }

    public void clear() {
        for (int kind = 0; kind < sprites.length; kind++) {
            for (int slot = 0; slot < sprites[kind].length; slot++) {
                sprites[kind][slot].active = 0;
            }
        }
    }

    /**
     * A free sprite of the kind's pool, or null; nextLayer then gives its slot.
     */
    public Sprite poolFor(int kind) {
        for (lastSlot = 0; lastSlot < sprites[kind].length; lastSlot++) {
            if (sprites[kind][lastSlot].active == 0) {
                return sprites[kind][lastSlot];
            }
        }
        return null;
    }

    public byte nextLayer() {
        return (byte) lastSlot;
    }

    /**
     * A shot from the player's position, dx and dy pixels away.
     */
    public void spawnSprite(int type, int state, int dx, int dy, int direction, int speed) {
        create(type, sprites[0][0].position[0] / 16 + dx, sprites[0][0].position[1] / 16 + dy, direction, speed, state);
    }

    /**
     * A spawn script record: x and y in pixels from the view's centre, the direction, the speed
     * and the state script. Type 0 creates nothing.
     */
    public void spawn(int type, int x, int y, int direction, int speed, int state) {
        GameConstants.gameFlow.onObjectCreated(type);
        if (type == 0) {
            return;
        }
        create(type, x, y, direction, speed, state);
    }

    /**
     * A sprite of the type from its kind's pool, at x and y pixels from the view's centre, with
     * no parent; nothing when the pool is full.
     */
    void create(int type, int x, int y, int direction, int speed, int state) {
        Sprite sprite = poolFor(types[type].kind);
        if (sprite != null) {
            sprite.spawn(x, y, (byte) direction, (byte) direction, (byte) speed, (byte) type, state, 0, (byte) -1, (byte) 0, nextLayer());
        }
    }

    public void update() {
        for (int kind = 0; kind < sprites.length; kind++) {
            for (int slot = 0; slot < sprites[kind].length; slot++) {
                if (sprites[kind][slot].active != 0) {
                    sprites[kind][slot].update();
                }
            }
        }
        checkHits();
    }

    /**
     * Player shots take energy from enemies; enemies and their shots kill the player; the player
     * takes pickups.
     */
    void checkHits() {
        Sprite player = sprites[0][0];
        for (int slot = 0; slot < sprites[2].length; slot++) {
            Sprite enemy = sprites[2][slot];
            for (int shot = 0; shot < sprites[1].length && enemy.active != 0; shot++) {
                if (sprites[1][shot].active != 0 && touches(sprites[1][shot], enemy)) {
                    sprites[1][shot].active = 0;
                    enemy.phaseCount--;
                    if (enemy.phaseCount <= 0) {
                        enemy.tickGotos(3);
                        enemy.active = 0;
                        GameConstants.score++;
                        GameConstants.gameFlow.onObjectDestroyed(enemy.typeIndex, 2, slot);
                    }
                }
            }
            if (enemy.active != 0 && touches(player, enemy)) {
                killPlayer(player);
            }
        }
        for (int slot = 0; slot < sprites[3].length; slot++) {
            if (sprites[3][slot].active != 0 && touches(player, sprites[3][slot])) {
                sprites[3][slot].active = 0;
                killPlayer(player);
            }
        }
        for (int slot = 0; slot < sprites[4].length; slot++) {
            if (sprites[4][slot].active != 0 && touches(player, sprites[4][slot])) {
                sprites[4][slot].active = 0;
                GameConstants.gameFlow.addPower(sprites[4][slot].typeIndex, slot);
            }
        }
    }

    /**
     * As Sprite.move does on a solid tile.
     */
    void killPlayer(Sprite player) {
        if ((GameConstants.gameMode != 0) && (GameConstants.showScore != true)) {
            player.tickGotos(3);
            player.active = 0;
            GameConstants.gameFlow.onPlayerDeath(-1);
            GameConstants.playerControl.setDying(true);
        }
    }

    /**
     * Whether the frames of two live sprites overlap.
     */
    boolean touches(Sprite a, Sprite b) {
        return a.active != 0
            && Math.abs(a.position[0] - b.position[0]) * 2 < (a.width + b.width) * 16
            && Math.abs(a.position[1] - b.position[1]) * 2 < (a.height + b.height) * 16;
    }

    public void paint(Graphics graphics) {
        for (int i = 0; i < paintOrder.length; i++) {
            for (int slot = 0; slot < sprites[paintOrder[i]].length; slot++) {
                if (sprites[paintOrder[i]][slot].active != 0) {
                    sprites[paintOrder[i]][slot].paint(graphics);
                }
            }
        }
    }
}
