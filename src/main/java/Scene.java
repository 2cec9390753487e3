import java.io.DataInputStream;
import java.io.IOException;

/**
 * A script: each frame it runs from its cursor until an instruction makes it wait. Object scripts
 * act on a sprite, camera scripts on the camera. Operands are signed bytes unless told otherwise.
 */
class Scene {

    /** Stays here. */
    static final int END = 0;
    /** n (unsigned): waits n frames. */
    static final int WAIT = 1;
    /** address (unsigned): goes on there. */
    static final int JUMP = 2;
    /** d: turns direction and angle by d. */
    static final int TURN = 3;
    /** n: starts animation n. */
    static final int FRAME = 4;
    /** Plays the animation back, and waits until its first frame. */
    static final int WAITEND = 5;
    /** n: changes to state script n, from the next frame on. */
    static final int STATE = 6;
    /** n: sets the speed. */
    static final int SPEED = 7;
    /** x, y (shorts, pixels): puts the camera there. */
    static final int POS = 8;
    /** dx, dy (1/16 pixel), n (unsigned): moves the camera that much a frame for n frames. */
    static final int SCROLL = 9;

    byte[] code = new byte[0];

    /**
     * A 2-byte length, then the code.
     */
    void read(DataInputStream input) throws IOException {
        code = new byte[input.readUnsignedShort()];
        input.readFully(code);
    }

    public void apply(Sprite sprite) {
        run(sprite, null, sprite.animator);
    }

    /**
     * One frame of a camera script; scrollPos becomes how far the map moved on screen.
     */
    public void runCamera(Camera camera, Animator cursor) {
        GameConstants.mapLoader.scrollPos[0] = 0;
        GameConstants.mapLoader.scrollPos[1] = 0;
        run(null, camera, cursor);
    }

    void run(Sprite sprite, Camera camera, Animator animator) {
        while (animator.cursor < code.length) {
            int at = animator.cursor;
            int op = code[at];
            if (op == WAIT || op == SCROLL) {
                int length = op == WAIT ? 2 : 4;
                if (animator.waitCount == 0) {
                    animator.waitCount = code[at + length - 1] & 0xff;
                }
                if (op == SCROLL) {
                    for (int i = 0; i < 2; i++) {
                        camera.position[i] += code[at + 1 + i];
                        GameConstants.mapLoader.scrollPos[i] = -code[at + 1 + i];
                    }
                }
                animator.waitCount--;
                if (animator.waitCount <= 0) {
                    animator.waitCount = 0;
                    animator.cursor += length;
                }
                return;
            } else if (op == JUMP) {
                animator.cursor = code[at + 1] & 0xff;
            } else if (op == TURN) {
                sprite.direction += code[at + 1];
                sprite.angle += code[at + 1];
                animator.cursor += 2;
            } else if (op == FRAME) {
                sprite.setFrame(code[at + 1]);
                animator.cursor += 2;
            } else if (op == WAITEND) {
                if (!sprite.isFrameEnd()) {
                    return;
                }
                animator.cursor++;
            } else if (op == STATE) {
                sprite.setState(code[at + 1]);
                return;
            } else if (op == SPEED) {
                sprite.speed = code[at + 1];
                animator.cursor += 2;
            } else if (op == POS) {
                camera.position[0] = ((code[at + 1] << 8) | (code[at + 2] & 0xff)) * 16;
                camera.position[1] = ((code[at + 3] << 8) | (code[at + 4] & 0xff)) * 16;
                animator.cursor += 5;
            } else {
                return;
            }
        }
    }
}
