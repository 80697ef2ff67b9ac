package android.supprot.design.widget;

import com.lantelor.snaptube.R;

/**
 * Aliases R.style ids the same way StringResources aliases R.string ids.
 */
public class StyleResources {
    public static final int AlertDialogLight = R.style.AlertDialogLight;
}
