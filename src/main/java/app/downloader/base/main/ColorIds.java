package app.downloader.base.main;

import com.lantelor.snaptube.R;

/** Colour ids of the snackbars and toasts of the base screen. */
public final class ColorIds {
    public static final int snackbar_text_color = R.color.snackbar_text_color;
    public static final int snackbar_background_color = R.color.snackbar_background_color;
    public static final int snackbar_image_color = R.color.snackbar_image_color;
    public static final int toast_finish = R.color.toast_finish;

    private ColorIds() {
    }
}
