/*
 * Maps the direction of the vector from one point to another onto a code from 0 to 127, made of an
 * octant index 0 to 7 times 16 plus a step of 0 to 15 within that octant. The constructor loads a
 * 256-byte table from /sets/rot.set and registers the instance in GameConstants. directionCode is
 * static and does not depend on that table. Every intermediate value lives in a static field and
 * still holds the last call's result after it returns.
 */
import java.io.InputStream;

class DirectionCoder {

    /**
     * Filled from /sets/rot.set by the constructor; any exception is swallowed, and the array
     * keeps whatever was read before it.
     */
    static byte[] rotTable = new byte[256];

    static int dx;
    static int dy;

    static int absDx;
    static int absDy;
    /**
     * Step within the octant, 0 to 15; for exact diagonals and axes it holds the finished code
     * instead, and direction stays 0.
     */
    static int sector;
    /**
     * Octant index 0 to 7 while branching, then turned into the returned code by the steps after
     * the branches.
     */
    static int direction;

    public DirectionCoder() {
        GameConstants.directionCoder = this;
        try {
            InputStream inputStream;
            inputStream = getClass().getResourceAsStream("/sets/rot.set");
            // the first two bytes are a header and get overwritten
            inputStream.read(rotTable, 0, 2);
            inputStream.read(rotTable, 0, 256);
            inputStream.close();
        } catch (Exception e) {
        }
    }

    // quantizes the vector (fromX, fromY) -> (toX, toY) into a direction index
    public static int directionCode(int fromX, int fromY, int toX, int toY) {
        dx = toX - fromX;
        dy = toY - fromY;
        absDx = dx;
        absDy = dy;
        if (absDx < 0) {
            absDx = -absDx;
        }
        if (absDy < 0) {
            absDy = -absDy;
        }
        if (dx < 0) {
            if (dy < 0) {
                if (absDy > absDx) {
                    // absDx*1024/absDy is the slope as a fixed-point fraction below 1024, scaled
                    // down to 0..14; from (0,0) to (-1,-2) it is 512, then 512*15/1024 = 7, and
                    // the call returns 7.
                    sector = ((absDx * 1024 / absDy) * 15) / 1024;
                    direction = 0;
                } else if (absDy < absDx) {
                    // Counting down from 15 makes these codes rise from just above the diagonal
                    // value 15 up to 31, the value the exact horizontal case uses.
                    sector = 15 - ((absDy * 1024 / absDx) * 15) / 1024;
                    direction = 1;
                } else {
                    sector = 15;
                    direction = 0;
                }
            } else if (dy > 0) {
                if (absDy > absDx) {
                    sector = 15 - ((absDx * 1024 / absDy) * 15) / 1024;
                    direction = 3;
                } else if (absDy < absDx) {
                    sector = (absDy * 1024 / absDx * 15) / 1024;
                    direction = 2;
                } else {
                    sector = 47;
                    direction = 0;
                }
            } else {
                direction = 0;
                sector = (2 * 16) - 1;
            }
        } else if (dx > 0) {
            if (dy < 0) {
                if (absDy > absDx) {
                    sector = 15 - ((absDx * 1024 / absDy) * 15) / 1024;
                    direction = 7;
                } else if (absDy < absDx) {
                    // Example: (0,0) to (4,-1) gives 1024/4 = 256, 256*15/1024 = 3, octant 6, so
                    // the result is 6*16+3 = 99.
                    sector = (absDy * 1024 / absDx * 15) / 1024;
                    direction = 6;
                } else {
                    sector = 111;
                    direction = 0;
                }
            } else if (dy > 0) {
                if (absDy > absDx) {
                    sector = (absDx * 1024 / absDy * 15) / 1024;
                    direction = 4;
                } else if (absDy < absDx) {
                    sector = 15 - ((absDy * 1024 / absDx) * 15) / 1024;
                    direction = 5;
                } else {
                    sector = 79;
                    direction = 0;
                }
            } else {
                direction = 0;
                sector = (6 * 16) - 1;
            }
        } else {
            // With dx zero, a negative dy returns 0, and any other dy returns 63, including the
            // zero-length vector.
            direction = 0;
            if (dy < 0) {
                sector = (0 * 16);
            } else {
                sector = (4 * 16) - 1;
            }
        }
        direction *= 16;
        direction += sector;
        // Both checks wrap by 128, which is eight octants times 16 steps.
        if (direction < 0) {
            direction += ((1 * 4) * 16) * 2;
        }
        if (direction > ((1 * 4) * 16) * 2) {
            direction -= ((1 * 4) * 16) * 2;
        }
        return direction;
    }
}
