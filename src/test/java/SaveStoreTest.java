/*
 * Runs a SaveStore through empty, saved, overwritten and deleted states, then checks that a read
 * with nothing saved closes the record store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.junit.Test;

public class SaveStoreTest {

    @Test
    public void nothingSavedThenASaveAnOverwriteAndADelete() throws Exception {
        // Brings up the emulated MIDlet before a SaveStore opens its record store.
        GameHarness.start();
        SaveStore store = new SaveStore();
        store.deleteStore();
        assertEquals(-1, store.getLevel());
        store.saveData(3, 40);
        // The second save replaces the first rather than adding to it.
        store.saveData(5, 77);
        assertEquals(5, store.getLevel());
        assertEquals(77, store.getStep());
        store.deleteStore();
        assertEquals(-1, store.getLevel());
        // A getStep with nothing saved closes the store again.
        assertEquals(0, store.getStep());
        Field opened = SaveStore.class.getDeclaredField("recordStore");
        opened.setAccessible(true);
        try {
            ((RecordStore) opened.get(store)).getNumRecords();
            fail("the store was left open");
        } catch (RecordStoreNotOpenException expected) {
        }
    }
}
