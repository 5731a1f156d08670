import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SaveStoreTest {

    @Test
    public void nothingSavedThenASaveAnOverwriteAndADelete() throws Exception {
        GameHarness.start();
        SaveStore store = new SaveStore();
        store.deleteStore();
        assertEquals(-1, store.getLevel());
        store.saveData(3, 40);
        store.saveData(5, 77);
        assertEquals(5, store.getLevel());
        assertEquals(77, store.getStep());
        store.deleteStore();
        assertEquals(-1, store.getLevel());
    }
}
