/*
 * Asks the user for satisfaction feedback in a bottom sheet, throttled by state kept in
 * AppSettings. The checks are a one-time satisfaction state, a cap on prompt count from
 * SettingsManager.getMaxRows, and at least 24 hours since the last prompt. maybeShow is the entry
 * point and needs a launch count above zero. "Good" hands off to RatePromptManager, and "not
 * really" reports result 5 to the callback. The prompt time and count are recorded and saved only
 * after the sheet shows.
 */
package app.share.dialog;

import app.res.AdLayoutIds;
import app.res.AdResourceIds;
import app.callbacks.ResultCallback;
import app.download.task.AppSettings;
import app.download.task.AppUtils;
import app.download.task.RatePromptManager;
import app.download.task.SettingsManager;
import app.download.task.StatsReporter;

import text.codec.core.StringDecoder;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class SatisfactionDialog {
    /**
     * The value tag is added to every source string and event name. The manual flag changes only
     * how a missing prompt time is treated.
     */
    private boolean showSatisfiedTip(final Context context, final ResultCallback callback, final String value, boolean manual) {
        if (context == null || callback == null) {
            return false;
        }

        // State 0 is decided only once: it becomes 2 if the check count has reached
        // SettingsManager.getThreadCount, otherwise 1. For example, check count 3 with a threshold
        // of 3 gives 2, and every later call then stops at the next check.
        if (AppSettings.getInstance(context).getSatisfactionState() == 0) {
            AppSettings.getInstance(context).setSatisfactionState(AppSettings.getInstance(context).getCheckCount() >= SettingsManager.getThreadCount(context) ? 2 : 1);
        }

        if (AppSettings.getInstance(context).getSatisfactionState() == 2) {
            return false;
        }

        // With max 3, once three prompts have been recorded, the count of 3 blocks any further
        // prompt.
        int max = SettingsManager.getMaxRows(context);
        if (AppSettings.getInstance(context).getPromptCount() >= max) {
            return false;
        }

        long lastTime = AppSettings.getInstance(context).getLastPromptTime();
        // When the call is not manual and no prompt has been recorded, lastTime 0 passes the next
        // check, because the current time is far more than a day after 0.
        if (lastTime == 0L && manual) {
            // no prompt has been shown yet
            return false;
        }

        // 1000*60*60 is 3,600,000 as an int; the 24L promotes the product to long, 86,400,000 ms.
        if ((System.currentTimeMillis() - lastTime) < 1000 * 60 * 60 * 24L) {
            return false;
        }

        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(AdLayoutIds.dialog_satisfied_tip, null);

        final TextView textView = view.findViewById(AdResourceIds.bottom_ui_title);
        if (AppUtils.isSyncEnabled(context)) {
            textView.setTextColor(Color.parseColor(StringDecoder.decode("")));
        }

        View goodBtn = view.findViewById(AdResourceIds.btn_good);
        goodBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss first, so the rating flow starts with this sheet already closed.
                dialog.dismiss();

                RatePromptManager ratePromptManager = new RatePromptManager();
                ratePromptManager.maybeShowRateWithSource(context, callback, StringDecoder.decode("") + value);

                StatsReporter.sendEvent(context, StringDecoder.decode("") + value, StringDecoder.decode(""));
            }
        });

        View notReallyBtn = view.findViewById(AdResourceIds.btn_not_really);
        notReallyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Only the "not really" path calls the callback directly; on the "good" path the
                // callback goes to RatePromptManager instead.
                callback.onResult(context, 5, StringDecoder.decode("") + value);

                StatsReporter.sendEvent(context, StringDecoder.decode("") + value, StringDecoder.decode(""));
            }
        });

        dialog.setContentView(view);

        View parent = ((View) view.getParent());
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        view.measure(0, 0);
        behavior.setPeekHeight(view.getMeasuredHeight());
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        parent.setLayoutParams(params);
        // Errors are caught as well as exceptions. A failed show returns false before the
        // bookkeeping, so it does not count toward the cap or reset the 24-hour wait.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } catch (Error e) {
            e.printStackTrace();
            return false;
        }

        // A failure here is only logged and true is still returned, because the sheet is already
        // on screen.
        try {
            AppSettings.getInstance(context).setLastPromptTime(System.currentTimeMillis());

            AppSettings.getInstance(context).setPromptCount(AppSettings.getInstance(context).getPromptCount() + 1);
            AppSettings.getInstance(context).save(context);

            StatsReporter.sendEvent(context, StringDecoder.decode("") + value, StringDecoder.decode(""));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * A launch count of zero or less returns false without reaching any other check.
     */
    public boolean maybeShow(Context context, ResultCallback callback, boolean manual) {
        long launches = AppSettings.getInstance(context).getLaunchCount();
        if (launches > 0L) {
            return showSatisfiedTip(context, callback, StringDecoder.decode(""), manual);
        }

        return false;
    }
}
