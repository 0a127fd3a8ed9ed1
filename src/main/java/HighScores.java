import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Implements the high scores functionality.
 */
public class HighScores {
    
    /**
     * Fixed table size; the stored record, the parse loops and the display loop all assume exactly
     * this many entries.
     */
    public static final int NUM_SCORES = 10;
    /**
     * Reference to the menu screen.
     */
    public static MenuScreen menuScreen;
    
    /**
     * High scores.
     */
    private int scores[] = new int[NUM_SCORES];
    
    /**
     * Names of the high scorers.
     */
    private String names[] = new String[NUM_SCORES];
    
    /**
     * Initializes a new high scores instance. Entries missing from the
     * given arrays are filled with a zero score and the name "-".
     */ 
    private HighScores(int[] initScores, String[] initNames) {
        // Null or short input arrays are padded entry by entry, so the table always holds
        // NUM_SCORES scores and non-null names.
        for (int i = 0; i < NUM_SCORES; i++) {
            if (initScores != null
                    && initNames != null
                    && i < initScores.length
                    && i < initNames.length) {
                scores[i] = initScores[i];
                names[i] = initNames[i];
            } else {
                scores[i] = 0;
                names[i] = "-";
            }
        }
    }
    
    /**
     * Parses a high scores object from a byte array.
     * @param bArray a byte array
     * @return a new high scores object, or <code>null</code> if parsing fails
     */
    private static HighScores parse(byte[] bArray) {
        try {
            ByteArrayInputStream byteInp = new
                    ByteArrayInputStream(bArray);
            DataInputStream dataInp = new DataInputStream(byteInp);
            int[] newScores = new int[NUM_SCORES];
            String[] newNames = new String[NUM_SCORES];
            StringBuffer strBuf = new StringBuffer();
            char ch;
            // Record layout: NUM_SCORES big-endian ints first, then NUM_SCORES names, each as
            // 16-bit chars ending in ';'. Order must match toBytes.
            for (int i = 0; i < NUM_SCORES; i++) {
                newScores[i] = dataInp.readInt();
            }
            for (int i = 0; i < NUM_SCORES; i++) {
                strBuf.delete(0, strBuf.length());
                // Running past the end throws and the whole parse yields null.
                while ((ch = dataInp.readChar()) != ';') {
                    strBuf.append(ch);
                }
                newNames[i] = strBuf.toString();
                // Names longer than 10 chars are cut to 10, matching the name field's maximum
                // size.
                if (newNames[i].length() > 10) {
                    newNames[i] = newNames[i].substring(0, 10);
                }
            }
            dataInp.close();
            byteInp.close();
            return new HighScores(newScores, newNames);
        } catch (Exception e) {

        }
        return null;
    }
    
    /**
     * Converts the high scores object into an array of bytes.
     * @return a byte array
     */
    private byte[] toBytes() {
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(byteOut);
            for (int i = 0; i < NUM_SCORES; i++) {
                dataOut.writeInt(scores[i]);
            }
            for (int i = 0; i < NUM_SCORES; i++) {
                // Each name is written as 2 bytes per char plus a ';' terminator; e.g. "Bob" takes
                // 8 bytes. A ';' inside a name is written as ',' so it can't end the name early.
                dataOut.writeChars(names[i].replace(';', ',') + ';');
            }
            dataOut.close();
            byte[] result = byteOut.toByteArray();
            byteOut.close();
            return result;
        } catch (IOException ioe) {
            return null;
        }
    }

    /**
     * Returns the specified score.
     * @param index a score index
     * @return the score current
     */
    public int getScore(int index) {
        // Out-of-range indexes give -1 instead of throwing.
        if (index < 0 || index >= NUM_SCORES) {
            return -1;
        }
        return scores[index];
    }
    
    /**
     * Returns the name of the scorer.
     * @param index a score index
     * @return a scorer name
     */
    public String getName(int index) {
        // Out-of-range indexes give an empty name instead of throwing.
        if (index < 0 || index >= NUM_SCORES) {
            return "";
        }
        return names[index];
    }

    /**
     * Determines if a score is a high score.
     * @param score a new score
     * @return <code>true</code> if is a high score
     */
    public boolean isHighScore(int score) {
        System.out.println("New score:" + Integer.toString(score));
        System.out.println("Previous score:" + Integer.toString(scores[9]));
        // Only the last entry is compared because the table is kept sorted highest first; a tie
        // with the lowest score does not qualify.
        if (score > scores[9]) {
            return true;
        }
        return false;
    }
    
    /**
     * Stores a new high score.
     * @param score a new high score
     * @param name a scorer name
     */
    public boolean setHighScore(int score, String name) {
        if (!isHighScore(score)) {
            return false;
        }
        // Walk up while the entry above is less than or equal, so a new score goes above equal
        // scores; e.g. scores 50,40,40 with 40 inserts at index 1.
        int position = NUM_SCORES - 1;
        while ((position > 0) && (scores[position - 1] <= score)) {
            position--;
        }        
        // Shift lower entries down one slot from the bottom up; the old last entry is dropped.
        for (int i = NUM_SCORES - 1; i > position; i--) {
            scores[i] = scores[i-1];
            names[i] = names[i-1];
        }
        
        scores[position] = score;
        names[position] = name;
               
        // A failed save is ignored; the in-memory table still holds the new score.
        saveHighScores(this);
        return true;
    }
    
    /**
     * Deletes previously saved high scores.
     */
    public static void resetHighScores() {
        SingleItemDB.delete("HighScores");
    }
    
    /**
     * Loads a previously saved high scores instance.
     * @return the saved high scores, or an empty high scores instance if
     * none could be loaded
     */
    public static HighScores loadHighScores() {
        // A missing or unreadable record yields a table of zero scores named "-".
        HighScores result = HighScores.parse(SingleItemDB.load("HighScores"));
        if (result == null) {
            result = new HighScores(null, null);
        }
        return result;
    }
    
    /**
     * Saves a high scores instance to the DB.
     * @return <code>false</code> if unsuccessful
     */
    public static boolean saveHighScores(HighScores scores) {
        byte[] byteItem = scores.toBytes();
        if (byteItem == null) {
            return false;
        }
        return SingleItemDB.save("HighScores", byteItem);
    }
}
