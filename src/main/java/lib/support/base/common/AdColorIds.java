/*
 * Exposes the feedback background colour resource id as a constant.
 */
package lib.support.base.common;

import com.lantelor.snaptube.R;

/** color ids */
public final class AdColorIds {
    public static final int feedback_backg_color = R.color.feedback_backg_color;
}
