package app.download;

import com.lantelor.snaptube.R;

/** color ids of the download toasts */
public final class AppColor {
    public static final int toast_finish = R.color.toast_finish;
    public static final int toast_error = R.color.toast_error;
}
