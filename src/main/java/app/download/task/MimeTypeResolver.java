/*
 * Picks a mime type for a file: the platform's extension table first, then a wildcard type chosen
 * by the record's sort order.
 */
package app.download.task;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

/** The mime type to share a downloaded file under: from its extension, else from the record's file type. */
public class MimeTypeResolver {

    private static final MimeTypeResolver instance = new MimeTypeResolver();

    public static MimeTypeResolver getInstance() {
        return instance;
    }

    public String getMimeType(Context context, String path, int sortOrder) {
        // For example, "/sdcard/a.MP4" gives "MP4", which is lower-cased to "mp4" for the lookup
        // and yields "video/mp4".
        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
        String type = TextUtils.isEmpty(extension) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        if (!TextUtils.isEmpty(type)) {
            return type;
        }
        switch (sortOrder) {
            case 2:
                return "video/*";
            case 3:
                return "image/*";
            case 4:
                return "audio/*";
            case 5:
                return "application/vnd.android.package-archive";
            default:
                return "*/*";
        }
    }
}
