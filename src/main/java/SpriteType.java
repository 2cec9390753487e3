import java.io.DataInputStream;
import java.io.IOException;

/**
 * One entry of the type table: how a kind of object looks, moves, takes hits and what its five
 * gotos spawn.
 */
class SpriteType {

    /**
     * The pool in GameWorld.sprites: 0 player, 1 player shots, 2 enemies, 3 enemy shots,
     * 4 pickups, 5 effects.
     */
    byte kind;

    /**
     * Bit 4: collides with the map; bit 2: moves with the map.
     */
    byte typeFlags;

    /**
     * 1 or 2: removed once that far outside the view; 0 never.
     */
    byte hitSize;

    /**
     * Hits the object takes before it is destroyed.
     */
    byte phaseCount;

    byte followsParent;

    /**
     * The character set that the sprite draws.
     */
    byte animGroup;

    /**
     * Bit n set: the type's images are loaded for level n.
     */
    byte levelMask;

    /**
     * Per animation: first and last frame, frames between steps, frame type, and the angle offset
     * and step of frame type 5.
     */
    byte[] frameMin = new byte[4];
    byte[] frameMax = new byte[4];
    byte[] frameDelay = new byte[4];
    byte[] frameTypes = new byte[4];
    byte[] frameOffset = new byte[4];
    byte[] frameStep = new byte[4];

    SpriteGoto[] gotos = new SpriteGoto[5];

    /**
     * Reads the fields in declaration order, the animations one after another, then the gotos.
     */
    public SpriteType(DataInputStream input) throws IOException {
        kind = input.readByte();
        typeFlags = input.readByte();
        hitSize = input.readByte();
        phaseCount = input.readByte();
        followsParent = input.readByte();
        animGroup = input.readByte();
        levelMask = input.readByte();
        for (int i = 0; i < 4; i++) {
            frameMin[i] = input.readByte();
            frameMax[i] = input.readByte();
            frameDelay[i] = input.readByte();
            frameTypes[i] = input.readByte();
            frameOffset[i] = input.readByte();
            frameStep[i] = input.readByte();
        }
        for (int i = 0; i < 5; i++) {
            gotos[i] = new SpriteGoto(input);
        }
    }
}
