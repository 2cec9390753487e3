/*
 * Replays a length-prefixed binary script of spawn events, grouped by step number, from a resource
 * under /sets/. loadScript must run first to fill data and set currentStep and readPos. Each
 * processEvents call then passes every record of the matching group to gameWorld.spawn. It stops
 * at the marker that names the next group's step.
 */
import java.io.InputStream;

class ItemLoader {
    byte[] data;
    int dataLength;
    int readPos = 0;
    int currentStep = 0;
    int eventType = 0;
    int eventX;
    int eventY;
    int eventArg;
    int eventDelay;
    int eventFlag;
    IntReader intReader = new IntReader();
    public ItemLoader() {
        GameConstants.itemLoader = this;
    }

    public void processEvents(int step) {
        // Each record is 12 bytes: type, x and y as single signed bytes, two 4-byte ints, then a
        // flag byte. A call whose step differs from currentStep reads nothing, and reading also
        // stops once fewer than two bytes remain.
        while (step == currentStep && readPos < dataLength - 1) {
            eventType = data[readPos];
            readPos++;
            eventX = data[readPos];
            readPos++;
            eventY = data[readPos];
            readPos++;
            eventArg = intReader.readInt(data, readPos);
            readPos += 4;
            eventDelay = intReader.readInt(data, readPos);
            readPos += 4;
            eventFlag = data[readPos];
            readPos++;
            GameConstants.gameWorld.spawn(eventType, eventX, eventY, eventArg, eventDelay, eventFlag);
            if (readPos >= dataLength) return;
            // a -1 marker is followed by the step of the next event group
            if (data[readPos] == -1) {
                readPos++;
                currentStep = intReader.readInt(data, readPos);
                readPos += 4;
            }
        }
    }

    public void loadScript(String scriptName) {
        data = null;
        System.gc();
        try {
            InputStream inputStream = getClass().getResourceAsStream("/sets/" + scriptName);
            dataLength = intReader.combine(inputStream.read(), inputStream.read(), inputStream.read(), inputStream.read());
            data = new byte[dataLength];
            inputStream.read(data, 0, dataLength);
            inputStream.close();
            // Byte 0 is not read. Bytes 1 to 4 give the first group's step, and records begin at
            // offset 5.
            currentStep = intReader.readInt(data, 1);
            readPos = 5;
        }
        catch (Exception exception) {
            System.out.println("Adder Load-Error!");
        }
    }
}
