/*
 * Decides when to show a rating dialog and records its progress in AppSettings, where the rate
 * stage works as a counter. maybeShowRate requires the compact-layout switch, stops once the stage
 * reaches SettingsManager.getThreadCount, then shows when one of four stage-specific conditions
 * holds. showRateDialog builds and shows the dialog, then advances the stage, stamps the prompt
 * time and saves. Rating or feedback sets the stage to that ceiling, so maybeShowRate returns
 * false afterwards while the ceiling is unchanged.
 */
package app.download.task;

import android.content.Context;
import android.text.TextUtils;

import app.res.AppInfo;
import app.callbacks.ResultCallback;
import ext.rate.dialog.RateDialog;
import ext.rate.dialog.listener.DownloadListener;
import text.codec.core.StringDecoder;

public class RatePromptManager {

    /**
     * First prompt: stage 0, at least one download, and no prompt time recorded yet.
     */
    private boolean isFirstPromptDue(Context context) {
        return AppSettings.getInstance(context).getRateStage() == 0
                && AppSettings.getInstance(context).getDownloadCount() >=  1
                && AppSettings.getInstance(context).getLastRatePromptTime() == 0;
    }

    /**
     * 43200000 ms is 12 hours since the last prompt; stage 1 also needs two downloads.
     */
    private boolean isSecondPromptDue(Context context) {
        return AppSettings.getInstance(context).getRateStage() == 1
                && AppSettings.getInstance(context).getDownloadCount() >= 2
                && System.currentTimeMillis() - AppSettings.getInstance(context).getLastRatePromptTime() > 43200000;
    }

    /**
     * Stage 3 counts app usage (at least 10) instead of downloads.
     */
    private boolean isThirdPromptDue(Context context) {
        return AppSettings.getInstance(context).getRateStage() == 3
                && AppSettings.getInstance(context).getUsageCount() >=  10
                && System.currentTimeMillis() - AppSettings.getInstance(context).getLastRatePromptTime() > 43200000;
    }

    private boolean isFourthPromptDue(Context context) {
        return AppSettings.getInstance(context).getRateStage() == 2
                && AppSettings.getInstance(context).getDownloadCount() >=  5
                && System.currentTimeMillis() - AppSettings.getInstance(context).getLastRatePromptTime() > 43200000;
    }

    public boolean maybeShowRate(final Context context, final ResultCallback callback) {
        if (!SettingsManager.isCompactLayout(context)) {
            return false;
        }
        int next = AppSettings.getInstance(context).getRateStage();
        // E.g. a ceiling of 3 lets stages 0, 1 and 2 prompt and stops at 3.
        if (next >= SettingsManager.getThreadCount(context)) {
            return false;
        }
        // Each condition requires a different stage value, so at most one can hold and their order
        // does not matter.
        if (isFirstPromptDue(context)
                || isSecondPromptDue(context)
                || isFourthPromptDue(context)
                || isThirdPromptDue(context)) {
            return showRateDialog(context, callback, next, "");
        }

        return false;
    }
    /**
     * Bypasses the ceiling and all conditions, showing at the current stage and passing source on
     * to the callbacks.
     */
    public boolean maybeShowRateWithSource(final Context context, final ResultCallback callback, final String source) {

        return showRateDialog(context, callback, AppSettings.getInstance(context).getRateStage(), source);
    }

    private boolean showRateDialog(final Context context, final ResultCallback callback, final int next, final String source) {
        RateDialog circleDialog;
        // With the flag enabled the dialog is built with false and no link; otherwise with true
        // and a link made of a decoded prefix plus the package name.
        if (IntentRouter.isFlagEnabled(context)) {
            circleDialog = new RateDialog(context, false, AppUtils.isSyncEnabled(context));
        } else {
            circleDialog = new RateDialog(context, true, AppUtils.isSyncEnabled(context));
            circleDialog.setLink(StringDecoder.decode("") + context.getPackageName(), RateDialog.DEFAULT_LINK_MODE, 0, 0);
        }

        // Stage 0 shows the congratulations text; if the tip resource has a blank-line separator
        // its second part is appended, e.g. "A\n\nB" gives the congratulations text plus "\n\nB".
        if (next == 0) {
            String sponsorTip = context.getString(AppInfo.lib_rate_dialog_tip);
            if (sponsorTip.contains("\n\n")) {
                String[] tokens = sponsorTip.split("\n\n");
                String first = context.getString(AppInfo.congratulations_successfully_downloaded);
                first += "\n\n" + tokens[1];
                circleDialog.setMessage(first);
            } else {
                circleDialog.setMessage(context.getString(AppInfo.congratulations_successfully_downloaded));
            }
        }
        circleDialog.show(context, new DownloadListener() {
            @Override
            public void onEvent(String origin, String lib, String res) {

            }

            @Override
            public void onShown() {
            }

            @Override
            public void onError(Throwable err) {

            }

            // Marks rated state 2, jumps the stage to the ceiling and clears stats history; the
            // event is sent only when a source was given, and maybeShowRate passes "".
            @Override
            public void onRated(int process) {
                AppSettings.getInstance(context).setRatedState(2);
                AppSettings.getInstance(context).setRateStage(SettingsManager.getThreadCount(context));
                AppSettings.getInstance(context).save(context);
                StatsReporter.clearHistory(context);

                //stats
                if (!TextUtils.isEmpty(source)) {
                    StatsReporter.sendEvent(context, source, StringDecoder.decode(""));
                }
            }

            @Override
            public void onFeedback(int next) {
                // The parameter next shadows the outer next and is not used; the callback receives
                // code 3 with the source.
                AppSettings.getInstance(context).setRateStage(SettingsManager.getThreadCount(context));
                AppSettings.getInstance(context).save(context);
                if (callback != null)
                    callback.onResult(context, 3, source);
            }

            @Override
            public void onDismissed() {
            }
        });
        // These run as soon as show returns, before the user responds, so the stage advances even
        // if the dialog is just dismissed.
        AppSettings.getInstance(context).setRateStage(next + 1);
        AppSettings.getInstance(context).setRatePromptShown(true);
        AppSettings.getInstance(context).setLastRatePromptTime(System.currentTimeMillis());
        AppSettings.getInstance(context).save(context);
        StatsReporter.clearLogs(context);

        return true;
    }
}
