/*
 * Checks FileTypeMatcher's answers with its extension lists empty: urls and file names get type
 * code 100, mp4 is not a video, and extensionForType returns the MimeTypeMap extension for type 3
 * but "" for type 7.
 */
package app.download.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.MimeTypeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMimeTypeMap;

@RunWith(RobolectricTestRunner.class)
public class FileTypeMatcherTest {

    /** The extension lists are hidden strings: no file is classified and each type's own extension is "". */
    @Test
    public void filesAreOtherAndDocumentsTakeTheirMimeExtension() {
        FileTypeMatcher matcher = FileTypeMatcher.getInstance();
        assertEquals(100, matcher.typeCodeOfUrl("https://cdn.example/v/clip.mp4"));
        assertEquals(100, matcher.typeCodeOf("song.mp3"));
        assertFalse(matcher.isVideo("mp4"));

        ShadowMimeTypeMap mimes = shadowOf(MimeTypeMap.getSingleton());
        // Registered with Robolectric's MimeTypeMap so the lookup for application/pdf can find
        // "pdf".
        mimes.addExtensionMimeTypeMapping("pdf", "application/pdf");
        assertEquals("pdf", matcher.extensionForType(3, "application/pdf"));
        // A mime type with no registered mapping gives "".
        assertEquals("", matcher.extensionForType(3, "application/x-unknown"));
        assertEquals("", matcher.extensionForType(7, "video/mp4"));
    }
}
