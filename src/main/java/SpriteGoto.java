import java.io.DataInputStream;
import java.io.IOException;

/**
 * What a type spawns, and when: trigger 1 and 2 every period frames, 3 at death, 5 at spawn,
 * 6 once; any other trigger only through Sprite.triggerGoto.
 */
class SpriteGoto {

    byte trigger;

    byte period;

    /**
     * 2 period by difficulty, 8 direction from angle, 16 aimed at the player, 32 starts disabled,
     * 64 mirrored.
     */
    byte gotoFlags;

    byte spawnType;

    byte spawnSpeed;

    byte spawnState;

    byte angleOffset;

    /**
     * Pixels from the spawning sprite.
     */
    int[] offset = new int[2];

    public SpriteGoto(DataInputStream input) throws IOException {
        trigger = input.readByte();
        period = input.readByte();
        gotoFlags = input.readByte();
        spawnType = input.readByte();
        spawnSpeed = input.readByte();
        spawnState = input.readByte();
        angleOffset = input.readByte();
        offset[0] = input.readByte();
        offset[1] = input.readByte();
    }
}
