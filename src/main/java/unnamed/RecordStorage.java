package unnamed;

import javax.microedition.rms.RecordStore;

public final class RecordStorage {

    /**
     * Opens an existing record store, or returns null when no store of that name exists yet.
     */
    public static RecordStore open(String name) {
        try {
            return RecordStore.openRecordStore(name, false);
        } catch (Exception ex) {
            return null;
        }
    }
}
