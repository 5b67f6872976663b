/*
 * Robolectric tests of IndexedRecordStore, which keeps its data in the file named by
 * GameConfig.cachePath. Writing returns a row number, and rewriting a key keeps that row. Values
 * survive closing and reopening, and removals do too. Removing an unknown key throws
 * IllegalArgumentException. Stores named sg_item and sg_head keep equal keys apart.
 */
package com.dranoto.sg.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndexedRecordStoreTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void pointTheCacheIntoAFolderThatDoesNotExistYet() {
        // The cache folder is new for each test and does not exist yet, so the store has to create
        // it, and no test sees another test's records.
        GameConfig.cachePath = new File(folder.getRoot(), "cache/sg.db").getPath();
    }

    @Test
    public void recordsAreWrittenUpdatedRemovedAndSurviveReopening() throws Exception {
        IndexedRecordStore store = new IndexedRecordStore("sg_item", false);
        int row = store.write("a", new byte[] {1, 2, 3});
        store.write("b", new byte[] {4});
        assertArrayEquals(new byte[] {1, 2, 3}, store.read("a"));

        // Rewriting key a must return the row of its first write, which shows an update in place
        // rather than a second record.
        assertEquals(row, store.write("a", new byte[] {9, 8}));
        assertArrayEquals(new byte[] {9, 8}, store.read("a"));
        store.close();

        // Reading through a new instance after close shows that the values outlived the first
        // object.
        store = new IndexedRecordStore("sg_item", false);
        assertArrayEquals(new byte[] {9, 8}, store.read("a"));
        assertArrayEquals(new byte[] {4}, store.read("b"));
        store.remove("b");
        assertNull(store.read("b"));
        store.close();

        // A third opening checks that the removal itself was kept.
        store = new IndexedRecordStore("sg_item", false);
        assertNull(store.read("b"));
        assertArrayEquals(new byte[] {9, 8}, store.read("a"));
        store.close();
    }

    @Test(expected = IllegalArgumentException.class)
    public void removingAnUnknownKeyThrows() throws Exception {
        // The store holds no records in this test, so any key is unknown.
        new IndexedRecordStore("sg_head", false).remove("missing");
    }

    @Test
    public void storesAreKeptApart() throws Exception {
        IndexedRecordStore items = new IndexedRecordStore("sg_item", false);
        IndexedRecordStore heads = new IndexedRecordStore("sg_head", false);
        items.write("x", new byte[] {1});
        heads.write("x", new byte[] {2});
        assertArrayEquals(new byte[] {1}, items.read("x"));
        assertArrayEquals(new byte[] {2}, heads.read("x"));
    }
}
