/*
 * Permission-style dialog entry that promotes a help guide. Granting opens HelpActivity and
 * records in AppSettings that the guide should not be offered again. Dismissing hands off to an
 * ad, either NativeSplashActivity or the splash ad manager. The remaining getters provide the type
 * key, the icon and the texts as plain resource lookups.
 */
package q.a.a.h.dialogs;

import ads.AdHelper;
import ads.SplashAdManager;

import app.callbacks.StateListener;
import app.download.task.AppSettings;
import app.download.task.AppUtils;
import app.share.dialog.BasePermissionDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lantelor.snaptube.R;
import com.lantelor.snaptube.activity.BrowserActivity;
import com.lantelor.snaptube.five.activity.HelpActivity;
import com.lantelor.snaptube.five.activity.NativeSplashActivity;

public class HelpGuideDialog extends BasePermissionDialog {
    @Override
    public String getType() {
        return "HelpGuideDialog";
    }

    @Override
    public void grant(Context context) {
        Intent intent = new Intent(context, HelpActivity.class);
        context.startActivity(intent);
        // Clearing the flag and then calling save records that the guide was viewed, so accepting
        // once stops this prompt.
        AppSettings.getInstance(context).setShowHelpGuide(false);
        AppSettings.getInstance(context).save(context);
        
        // Only a BrowserActivity context has its tabs paused while the help screen opens. Other
        // contexts skip this step.
        if (context instanceof BrowserActivity) {
            ((BrowserActivity) context).pauseAllTabs();
        }
    }

    @Override
    public int getIconRes() {
        return R.drawable.common_ic_howto;
    }

    @Override
    public String getAllowText(Context context) {
        return context.getString(R.string.view);
    }

    @Override
    public String getSubtitle(Context context) {
        return context.getString(R.string.two_steps_to_download);
    }

    @Override
    public String getTitle(Context context) {
        // RTL layouts get the title without the trailing question mark.
        if (AppUtils.isRtlLayout()) {
            return context.getString(R.string.how_to_download);
        }
        return context.getString(R.string.how_to_download) + "?";
    }

    @Override
    public void onDismissed(Context context) {
        // Non-Activity contexts do nothing on dismissal. For an Activity, a valid ad from AdHelper
        // leads to NativeSplashActivity. Otherwise SplashAdManager is asked to show one with no
        // listener.
        if ((context instanceof Activity)) {
            AdHelper adHelper = AdHelper.getInstance();
            Activity activity = (Activity) context;
            if (adHelper.isAdValid(activity)) {
                AdHelper.getInstance().launchActivity(activity, NativeSplashActivity.class);
            } else {
                SplashAdManager.getInstance().showAd(activity, (StateListener) null);
            }
        }
    }
}
