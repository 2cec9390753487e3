/**
 * A script's cursor and its wait counter.
 */
class Animator {

    int cursor;

    int waitCount;

    public void reset() {
        cursor = 0;
        waitCount = 0;
    }
}
