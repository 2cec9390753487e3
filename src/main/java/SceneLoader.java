import java.io.DataInputStream;

/**
 * The object state scripts, which Sprite.update runs by its state, and the level's camera script.
 */
class SceneLoader {

    Scene[] scenes = new Scene[0];

    Scene cameraScript = new Scene();

    public SceneLoader() {
        GameConstants.sceneLoader = this;
    }

    /**
     * Reads "/sets/scenes.ame": a count byte, then that many scripts.
     */
    public void reset() {
        try {
            DataInputStream input = new DataInputStream(getClass().getResourceAsStream("/sets/scenes.ame"));
            scenes = new Scene[input.readUnsignedByte()];
            for (int i = 0; i < scenes.length; i++) {
                scenes[i] = new Scene();
                scenes[i].read(input);
            }
            input.close();
        } catch (Exception e) {
        }
    }

    public void load(String name) {
        try {
            DataInputStream input = new DataInputStream(getClass().getResourceAsStream("/sets/" + name));
            cameraScript.read(input);
            input.close();
        } catch (Exception e) {
        }
    }
}
