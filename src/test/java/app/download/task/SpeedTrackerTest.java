/*
 * Samples a path's byte count over time and checks the speed SpeedTracker derives from it,
 * including the zero answer before any sample and after removal.
 */
package app.download.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeedTrackerTest {

    @Test
    public void speedIsBytesSinceTheSampleOverTheTimeInKilobyteUnits() throws Exception {
        String path = "/downloads/a.mp4";
        // The path has no sample yet, so the speed is 0 whatever byte count is passed.
        assertEquals(0, SpeedTracker.computeSpeed(path, 1000));
        long start = System.currentTimeMillis();
        SpeedTracker.update(path, 0);
        Thread.sleep(100);
        SpeedTracker.update(path, 900_000); // within six seconds: the first sample stays
        long speed = SpeedTracker.computeSpeed(path, 1_000_000);
        long elapsed = System.currentTimeMillis() - start;
        assertEquals(0, speed % 1024);
        // The speed is bytes since the kept sample per elapsed millisecond, times 1024, so it is a
        // multiple of 1024. At exactly 100 ms it would be 1_000_000 / 100 × 1024 = 10_240_000. The
        // measured elapsed time gives the lower bound, and 1024 of slack is added to the upper
        // one.
        assertTrue(speed >= 1_000_000L / elapsed * 1024 && speed <= 1_000_000L / 100 * 1024 + 1024);
        // Removing the path drops its sample and brings back the zero case.
        SpeedTracker.remove(path);
        assertEquals(0, SpeedTracker.computeSpeed(path, 1_000_000));
    }
}
