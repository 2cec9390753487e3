/*
 * Keeps the five best names and scores, sorted from highest to lowest, as one record in the record
 * store "scores". A new score goes in by two calls in order: reached stores it in pending and says
 * whether it beats the last entry, then addEntry inserts it and drops the old last entry. save
 * writes the table back in the layout that the constructor reads.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * The five best scores with their names, kept across runs in the record store "scores".
 */
class HighScores {

    String[] names = new String[5];

    int[] scores = new int[5];

    /**
     * The score that the last reached call was asked about, which addEntry enters.
     */
    int pending;

    public HighScores() {
        // Defaults come first, so an empty store or a failed read still leaves a full table of
        // 750, 600, 450, 300 and 150.
        reset();
        try {
            RecordStore store = RecordStore.openRecordStore("scores", true);
            if (store.getNumRecords() > 0) {
                DataInputStream input = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                for (int i = 0; i < 5; i++) {
                    names[i] = input.readUTF();
                    scores[i] = input.readInt();
                }
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }

    public boolean reached(int score) {
        pending = score;
        // Strictly greater: a score equal to the last entry does not enter.
        return score > scores[4];
    }

    public void addEntry(String name) {
        // Moves lower entries down from the bottom while the one above is smaller; with the
        // defaults and 500, the 300 and 450 move down, the new entry lands at rank 2, and 150
        // drops out. An equal score stays above the new one.
        int rank = 4;
        while (rank > 0 && scores[rank - 1] < pending) {
            names[rank] = names[rank - 1];
            scores[rank] = scores[rank - 1];
            rank--;
        }
        names[rank] = name;
        scores[rank] = pending;
    }

    public void copyScores(String[] target) {
        for (int i = 0; i < 5; i++) {
            target[i] = "" + scores[i];
        }
    }

    public void reset() {
        for (int i = 0; i < 5; i++) {
            names[i] = "---";
            scores[i] = 750 - i * 150;
        }
    }

    public void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(bytes);
            for (int i = 0; i < 5; i++) {
                output.writeUTF(names[i]);
                output.writeInt(scores[i]);
            }
            byte[] data = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("scores", true);
            if (store.getNumRecords() > 0) {
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }
}
