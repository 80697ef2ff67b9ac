/*
 * Republishes the dialog maximum size and padding dimension resource ids here.
 */
package app.video.download.core;

import com.lantelor.snaptube.R;

/** dimen ids */
public final class DimenIds {
    public static final int dialog_max_size = R.dimen.dialog_max_size;
    public static final int dialog_padding = R.dimen.dialog_padding;
}
