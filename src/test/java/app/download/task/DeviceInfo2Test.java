package app.download.task;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfo2Test {

    @Test
    public void sanitizingReplacesReservedCharactersAndCutsTheMiddleOfLongNames() {
        assertEquals("a_b_c_d_.mp4", DeviceInfo2.sanitizeFileName("a:b/c?d*.mp4"));
        StringBuilder longName = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            longName.append('\u00e9'); // two UTF-8 bytes each
        }
        String cut = DeviceInfo2.sanitizeFileName(longName + ".mp4");
        assertEquals(true, cut.getBytes(StandardCharsets.UTF_8).length <= 252);
        assertEquals(true, cut.endsWith(".mp4") && cut.startsWith("\u00e9"));
    }
}
