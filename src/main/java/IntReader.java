/**
 * Reads the 4-byte integers of the script files, high byte first.
 */
class IntReader {

    public int readInt(byte[] data, int pos) {
        return combine(data[pos] & 0xff, data[pos + 1] & 0xff, data[pos + 2] & 0xff, data[pos + 3] & 0xff);
    }

    /**
     * Takes four unsigned byte values, as InputStream.read returns them.
     */
    public int combine(int b0, int b1, int b2, int b3) {
        return (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
    }
}
