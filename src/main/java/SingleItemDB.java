import javax.microedition.rms.RecordStore;

/**
 * Keeps one item, a byte array, in a record store of its own under the item's name.
 */
public class SingleItemDB {

    /**
     * The item is the first record of its store.
     */
    private static final int RECORD_ID = 1;

    /**
     * Loads an item.
     * @param name the item's name
     * @return the stored bytes, or <code>null</code> if nothing is stored or reading fails
     */
    public static byte[] load(String name) {
        RecordStore store = null;
        try {
            // With false a missing store throws instead of being created, so load gives null and
            // leaves no empty store behind.
            store = RecordStore.openRecordStore(name, false);
            return store.getRecord(RECORD_ID);
        } catch (Exception e) {
            return null;
        } finally {
            close(store);
        }
    }

    /**
     * Stores an item, replacing what was stored under its name.
     * @param name the item's name
     * @param data the bytes to store
     * @return <code>false</code> if unsuccessful
     */
    public static boolean save(String name, byte[] data) {
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(name, true);
            // A new store is empty, and its first addRecord gets ID 1, the record that setRecord
            // overwrites on later saves.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(RECORD_ID, data, 0, data.length);
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            close(store);
        }
    }

    /**
     * Deletes an item; nothing happens if none is stored.
     * @param name the item's name
     */
    public static void delete(String name) {
        // Deleting a store that doesn't exist throws, which is dropped here.
        try {
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {

        }
    }

    /**
     * A failure to close is dropped, so it never replaces what load or save returns.
     */
    private static void close(RecordStore store) {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {

        }
    }
}
