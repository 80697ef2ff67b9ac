/*
 * Shows a bottom sheet with an image and download and close buttons, at most once per process. It
 * is shown only when every check passes: not yet shown, SettingsManager.isTipsShown is true, the
 * pending flag is zero, AppUtils.isInstalledSafely is false for promptKey, and the screen is tall
 * enough. The download button opens a URI through an IntentRouter whose base URL is the url passed
 * to show. Clicks and the showing itself each send a StatsReporter event.
 */
package app.share.dialog;

import app.res.AdLayoutIds;
import app.res.AdResourceIds;
import app.res.DrawableIds;
import app.download.task.AppSettings;
import app.download.task.AppUtils;
import app.download.task.IntentRouter;
import app.download.task.SettingsManager;
import app.download.task.StatsReporter;

import text.codec.core.StringDecoder;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class FileTransferDialog {
    /**
     * Static latch, set only after dialog.show() runs and never cleared here, so every later call
     * returns false at once.
     */
    private static boolean shown = false;
    public static final String promptKey = StringDecoder.decode("");

    /**
     * Returns true only when the sheet was actually shown. Each failed check returns false without
     * building any view, so the checks cost nothing visible.
     */
    public static boolean show(final Context context, final String url) {
        if (shown) {
            return false;
        }

        boolean showed = SettingsManager.isTipsShown(context);
        if (!showed) {
            return false;
        }

        // Any nonzero pending flag blocks the sheet, whatever its value.
        int pending = AppSettings.getInstance(context).getPendingFlag();
        if (pending != 0) {
            return false;
        }

        if (AppUtils.isInstalledSafely(context, promptKey)) {
            return false;
        }

        // only on screens at least 1.46 times as tall as they are wide
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Integer percent, truncated: 1920x1080 gives 192000/1080 = 177 and passes; 1024x768 gives
        // 133 and fails; a ratio that works out to 145.9 truncates to 145 and fails.
        int per = metrics.heightPixels * 100 / metrics.widthPixels;
        if (per < 146) {
            return false;
        }

        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(AdLayoutIds.common_dialog_inshare, null);

        String imageUrl = SettingsManager.getInshareImageUrl(context);

        ImageView imgView = view.findViewById(AdResourceIds.file_transfer_image);
        com.bumptech.glide.DrawableRequestBuilder<?> builder;
        // Without a configured image URL the bundled drawable loads without animation. Otherwise
        // the remote image is disk-cached at source, and the bundled drawable is its placeholder
        // and error image, so a failed download still shows it.
        if (TextUtils.isEmpty(imageUrl)) {
            builder = com.bumptech.glide.Glide.with(context).load(Integer.valueOf(DrawableIds.common_inshare));
            builder.dontAnimate();
        } else {
            builder = com.bumptech.glide.Glide.with(context).load(imageUrl);
            builder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE);
            builder.placeholder(DrawableIds.common_inshare);
            builder.error(DrawableIds.common_inshare);
        }
        builder.into(imgView);

        View downloadBtn = view.findViewById(AdResourceIds.file_transfer_download);
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.sendEvent(context, StringDecoder.decode(""), StringDecoder.decode(""));

                // The anonymous router returns the caller's url from getBaseUrl, so openUri works
                // from that base.
                IntentRouter cmd = new IntentRouter() {
                    @Override
                    public String getBaseUrl(Context context) {
                        return url;
                    }
                };
                cmd.openUri(context, StringDecoder.decode(""));

                dialog.cancel();
            }
        });

        View closeBtn = view.findViewById(AdResourceIds.file_transfer_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.sendEvent(context, StringDecoder.decode(""), StringDecoder.decode(""));

                dialog.cancel();
            }
        });

        dialog.setContentView(view);
        // This must follow setContentView, because the inflated view has no parent before then;
        // the parent is the sheet container that BottomSheetBehavior wraps.
        View parent = ((View) view.getParent());
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the content's natural
        // height. The peek height is set to that height and the state to expanded, so the whole
        // content shows without dragging. The container's gravity is then set to top and centre.
        view.measure(0, 0);
        behavior.setPeekHeight(view.getMeasuredHeight());
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        parent.setLayoutParams(params);

        dialog.show();

        StatsReporter.sendEvent(context, StringDecoder.decode(""), StringDecoder.decode(""));

        // Set after show(), so a crash before this point leaves the latch clear.
        shown = true;
        return true;
    }
}
