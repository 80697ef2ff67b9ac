package app.base.browser.core.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/** Both authorities the app hands files under (camera upload and feedback; sharing and opening) resolve. */
@RunWith(RobolectricTestRunner.class)
public class FileProviderAuthoritiesTest {

    @Test
    public void bothAuthoritiesGiveAUriForAFileOfTheApp() throws Exception {
        // FileProvider keeps each authority's roots from an earlier test, whose data folder is gone.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "photo.jpg");
        Uri camera = DeviceUtils.getFileUri(context, file, "com.lantelor.snaptube");
        assertEquals("content://com.lantelor.snaptube/files/photo.jpg", camera.toString());
        Uri shared = DeviceUtils.getFileUri(context, file, context.getPackageName() + ".fileprovider");
        assertEquals("content://com.lantelor.snaptube.fileprovider/files/photo.jpg", shared.toString());
    }
}
