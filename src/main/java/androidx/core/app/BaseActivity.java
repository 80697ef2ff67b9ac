/*
 * Abstract activity base that binds a connectivity broadcast receiver and EventBus registration to
 * the activity lifecycle, applies the saved locale, and offers two UI helpers: a download-complete
 * snackbar and a bottom sheet shown before use off Wi-Fi. onResume registers the receiver and
 * onPause unregisters it. The resumed and paused flags and skipNextNetworkEvent are shared between
 * those callbacks and the receiver. Subclasses implement handleRecord, which the snackbar action
 * calls. They may also override onConnectivityChanged, which runs through TaskExecutor after every
 * connectivity broadcast.
 */
package androidx.core.app;

import app.res.AdLayoutIds;
import app.res.AdResourceIds;
import app.res.AppInfo;
import app.downloader.base.main.ColorIds;
import app.res.DrawableIds;
import app.model.BlankModel;
import app.model.RecordHolder;
import app.download.task.AppSettings;
import app.download.task.AppUtils;
import app.download.task.LocaleHelper;
import app.download.task.NetworkUtils;
import app.download.task.SettingsManager;
import app.download.task.StatsReporter;
import app.download.config.Analytics;
import app.download.manager.TaskExecutor;
import es.dmoral.toasty.Toasty;
import app.report.ErrorReporter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.supprot.design.widgit.vo.Record;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Static, so one value is shared by every BaseActivity instance, and the latest onResume or
     * onPause among them decides it; showDownloadCompleteSnackbar shows nothing while it is false.
     */
    public static boolean resumed = false;
    public boolean paused = false;

    int currentOrientation = 0;
    NetworkStateReceiver networkStateReceiver;
    /**
     * Set in onResume so that the first broadcast after each registration is not forwarded as a
     * BlankModel event or to analytics; the receiver clears it on every delivery.
     */
    private boolean skipNextNetworkEvent;

    /**
     * One receiver instance is reused across resume cycles; each call here must be matched by the
     * unregisterReceiver in onPause.
     */
    public void registerNetworkReceiver() {
        if (networkStateReceiver == null) networkStateReceiver = new NetworkStateReceiver();
        final IntentFilter filters = new IntentFilter();
        filters.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkStateReceiver, filters);

    }

    /**
     * Invoked when the user taps the download snackbar's action, after the tip counter has been
     * updated.
     */
    public abstract void handleRecord(Record record);

    /**
     * Returns silently when the holder or its record is null or no activity is resumed; any
     * exception while building the snackbar is reported and replaced by a toast naming the file.
     */
    public void showDownloadCompleteSnackbar(RecordHolder mClickedHolder) {
        if (mClickedHolder == null || mClickedHolder.record == null) {
            return;
        }
        if (!resumed) return;
        try {
            final View findViewById = findViewById(android.R.id.content);
            if (findViewById == null) return;
            final int action;
            String downloaded;
            String message;

            downloaded = getString(AppInfo.download_complete);
            // File type 2 gets the play action; the same type gets the movie icon further down,
            // and every other type gets the open action.
            if (mClickedHolder.record.getFileType() == 2) {
                action = AppInfo.play_now;
            } else {
                action = AppInfo.action_open;
            }
            // For a file "a.mp4" and status text "Done", the message is "a.mp4\nDone": the color
            // span covers 6 to 10 and the enlarged span covers 0 to 5; indexOf takes the first
            // match, so a file name containing the status text moves the color span into the name.
            message = mClickedHolder.record.getFileName() + "\n" + downloaded;

            final SpannableString sb = new SpannableString(message);
            // Separate try so a span failure still shows the snackbar, with unstyled text.
            try {
                int i = message.indexOf(downloaded);
                int j = i + downloaded.length();
                sb.setSpan(new ForegroundColorSpan(getResources().getColor(ColorIds.snackbar_text_color)), i, j, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.setSpan(new RelativeSizeSpan(1.2f), 0, mClickedHolder.record.getFileName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (
                    Exception e) {
                e.printStackTrace();

            }
            // Created with empty text because the spanned text and icon are set directly on the
            // snackbar's own TextView below.
            final Snackbar snackbar = Snackbar.make(findViewById, "", Snackbar.LENGTH_LONG);
            snackbar.setAction(action, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap lowers the stored tip count by one, never below zero, and persists
                    // it before the record is handled.
                    int tipCount = AppSettings.getInstance(BaseActivity.this).getTipCount();
                    if (tipCount > 0) {
                        tipCount--;
                        AppSettings.getInstance(BaseActivity.this).setTipCount(tipCount);
                        AppSettings.getInstance(BaseActivity.this).save(BaseActivity.this);
                    }
                    handleRecord(mClickedHolder.record);
                }
            });
            snackbar.getView().setBackgroundColor(getResources().getColor(ColorIds.snackbar_background_color));
            // If this id lookup finds no view, the resulting exception falls through to the outer
            // catch and the toast fallback.
            final TextView textView = snackbar.getView().findViewById(AdResourceIds.snackbar_text);
            int pad = AppUtils.dpToPx(12.0F);
            textView.setPadding(pad, pad, 0, pad);
            textView.setText(sb);
            textView.setMaxLines(10);


            final Button button = snackbar.getView().findViewById(AdResourceIds.snackbar_action);
            button.setMinimumWidth(0);
            button.setPadding(pad, pad, pad, pad);
            int icon;
            // Unknown or unlisted file types, including 0 and 1, fall to the help icon.
            switch (mClickedHolder.record.getFileType()) {
                case 2:
                    icon = DrawableIds.common_movie_24dp;
                    break;
                case 3:
                    icon = DrawableIds.common_image_24dp;
                    break;
                case 4:
                    icon = DrawableIds.common_audiotrack_24dp;
                    break;
                case 5:
                    icon = DrawableIds.common_android_24dp;
                    break;
                case 6:
                    icon = DrawableIds.common_archive_24dp;
                    break;
                case 7:
                    icon = DrawableIds.common_description_24dp;
                    break;
                default:
                    icon = DrawableIds.common_help_24dp;
                    break;
            }
            final Drawable bc = ContextCompat.getDrawable(this, icon);
            // Mutated so the color filter does not spread to other drawables loaded from the same
            // resource, which share state by default.
            bc.mutate();
            bc.setColorFilter(getResources().getColor(ColorIds.snackbar_image_color), PorterDuff.Mode.SRC_ATOP);
            // Bounds must be set by hand because setCompoundDrawablesRelative draws with the
            // drawable's existing bounds.
            bc.setBounds(0, 0, bc.getIntrinsicWidth(), bc.getIntrinsicHeight());
            textView.setCompoundDrawablePadding(AppUtils.dpToPx(10.0F));
            textView.setCompoundDrawablesRelative(bc, null, null, null);
            snackbar.show();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(this, e);
            // The file name fills the downloaded format string; the record is non-null here
            // because of the early return.
            Toasty.custom(this, getString(AppInfo.downloaded, mClickedHolder.record.getFileName()), null, getResources().getColor(ColorIds.toast_finish), 1, false, true).show();
        }
    }


    /**
     * The sheet appears only when all three checks pass; otherwise onContinue runs at once. The
     * callback may be null.
     */
    public void showConnectionTips(final ConnectionTipsCallback callback) {
        if (SettingsManager.isLoggedOut(this)
                && !AppSettings.getInstance(this).isTipsDismissed()
                && !NetworkUtils.isWifiConnected(this)) {
            final BottomSheetDialog dialog = new BottomSheetDialog(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            final View view = inflater.inflate(AdLayoutIds.wifi_tips_drawer, null);
            //dark
            if (AppUtils.isSyncEnabled(this)) {
                ((ImageView) view.findViewById(AdResourceIds.wifi_tips_icon)).setImageResource(DrawableIds.ic_no_wifi_dark);
                ((TextView) view.findViewById(AdResourceIds.wifi_tips_title)).setTextColor(Color.parseColor("#FFFFFF"));
                ((TextView) view.findViewById(AdResourceIds.wifi_tips_subtitle)).setTextColor(Color.parseColor("#FFFFFF"));
            }
            view.findViewById(AdResourceIds.wifi_tips_continue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Continuing saves the dismissed flag, so the sheet is not shown again once
                    // this is persisted.
                    AppSettings.getInstance(BaseActivity.this).setTipsDismissed(true);
                    AppSettings.getInstance(BaseActivity.this).save(BaseActivity.this);
                    if (callback != null) {
                        callback.onContinue();
                    }

                    dialog.dismiss();
                }
            });
            // Cancel does not save the flag, so the sheet appears again on the next call.
            view.findViewById(AdResourceIds.wifi_tips_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                    dialog.dismiss();
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface d) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                }
            });
            dialog.setContentView(view);
            // The parent is the sheet container that setContentView creates, so this must follow
            // setContentView.
            final View parent = (View) view.getParent();
            final BottomSheetBehavior behaviour = BottomSheetBehavior.from(parent);
            // Measuring with zero (unspecified) specs gives the content's natural height; using it
            // as the peek height makes the sheet open at full size.
            view.measure(0, 0);
            behaviour.setPeekHeight(view.getMeasuredHeight());
            behaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
            final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            parent.setLayoutParams(params);
            dialog.show();
        } else {
            if (callback != null) {
                callback.onContinue();
            }
        }
    }

    /**
     * No-op by default. It is called from a task on TaskExecutor, not from onReceive, after every
     * broadcast, including the skipped first one.
     */
    public void onConnectivityChanged(boolean connected) {
    }

    /**
     * Callback for showConnectionTips. Exactly one method runs per call: onContinue right away
     * when the sheet is not shown, whichever sheet button the user taps, or onCancel when the
     * sheet is dismissed otherwise.
     */
    public interface ConnectionTipsCallback {
        void onContinue();

        void onCancel();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        // currentOrientation starts at 0, so the first change that reports a real orientation
        // always reapplies the locale; changes that keep the orientation skip it.
        if (orientation != currentOrientation) {
            currentOrientation = orientation;
            LocaleHelper.setLocale(this, AppSettings.getInstance(this).getLocale());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Guarded so a second onCreate path cannot register the same instance twice, which
        // EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        LocaleHelper.setLocale(this, AppSettings.getInstance(this).getLocale());
        StatsReporter.recordAndUpload(this, this.getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        // Wrapped separately so a failure in the superclass still clears the flags and unregisters
        // the receiver below.
        try {
            super.onPause();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(this, e);
        }
        try {
            resumed = false;
            paused = true;
            // Throws if the receiver is not registered, for example when registration failed in
            // onResume; the catch reports it.
            unregisterReceiver(networkStateReceiver);

        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(this, e);
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(this, e);
        }
        try {
            resumed = true;
            // Must be set before registering, because CONNECTIVITY_ACTION is sticky and the
            // current state is delivered as soon as the receiver is registered.
            skipNextNetworkEvent = true;
            paused = false;
            registerNetworkReceiver();

        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(this, e);
        }
    }

    public class NetworkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Only later broadcasts reach here: a BlankModel goes to EventBus subscribers, and
            // analytics is told only when isFontLarge is set and some network is connected.
            if (!skipNextNetworkEvent) {
                EventBus.getDefault().post(new BlankModel());
                if (SettingsManager.isFontLarge(context)) {
                    if (NetworkUtils.isAnyNetworkConnected(context)) {
                        Analytics.getInstance().onNetworkAvailable(context);
                    }
                }
            }
            // Cleared on every delivery, so at most one broadcast is skipped per registration.
            skipNextNetworkEvent = false;
            // The connection state is queried on the executor and passed on even for the skipped
            // broadcast, so subclasses learn the current state after each resume.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    final boolean connected = NetworkUtils.isAnyNetworkConnected(BaseActivity.this);
                    onConnectivityChanged(connected);
                }
            });
        }
    }
}
