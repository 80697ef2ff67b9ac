/*
 * Exposes three style resource ids from R.style as constants. Each holds the same int as its R
 * field.
 */
package app.res;

import com.lantelor.snaptube.R;

/** style ids */
public final class LicenseChecker {
    public static final int BottomDialogUiTheme = R.style.BottomDialogUiTheme;
    public static final int CommonFeedbackTheme = R.style.CommonFeedbackTheme;
    public static final int CommonFeedbackThemeDark = R.style.CommonFeedbackThemeDark;
}
