/*
 * Keeps a tab's title and favicon, falling back to a themed default page icon when no favicon is
 * set. The default icons are built lazily and cached in static fields shared by all headers.
 */
package app.browser.tab;

import browser.app.main.utils.ThemeUtils;
import app.download.task.AppUtils;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantelor.snaptube.R;

class TabHeader {

    // shared bitmaps
    private static Bitmap iconLarge;
    private static Bitmap iconSmall;

    private final Context context;
    private String title;
    private Bitmap favicon = null;

    public TabHeader(Context context) {
        this.context = context;
        // A new header starts with the new-tab label as its title.
        title = context.getString(R.string.action_new_tab);
    }

    /**
     * Builds each size once, from the context that asks first; later contexts reuse that bitmap.
     */
    private static Bitmap loadDefaultIcon(Context context, boolean large) {
        if (large) {
            if (iconLarge == null) {
                iconLarge = ThemeUtils.getThemedBitmap(context, R.drawable.ic_webpage, true);
            }
            return iconLarge;
        }
        if (iconSmall == null) {
            iconSmall = ThemeUtils.getThemedBitmap(context, R.drawable.ic_webpage, false);
        }
        return iconSmall;
    }

    @NonNull
    public Bitmap getIcon(boolean large) {
        if (favicon == null) {
            return loadDefaultIcon(context, large);
        }
        return favicon;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    public void setFavicon(@Nullable Bitmap favicon) {
        // Favicons are stored padded by AppUtils.padBitmap; null brings back the default icon.
        this.favicon = favicon == null ? null : AppUtils.padBitmap(favicon);
    }

    public void setTitle(@Nullable String title) {
        // Null becomes an empty string, so getTitle never returns null.
        this.title = title == null ? "" : title;
    }

}
