/*
 * Checks under Robolectric that StorageAccess.isLegacyStorage() returns true on the emulated
 * system.
 */
package app.storage;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageAccessTest {

    @Test
    public void scopedStorageOnNewSystemsReportsTrue() {
        assertTrue(StorageAccess.isLegacyStorage());
    }
}
