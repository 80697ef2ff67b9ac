package core.promo.family;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.util.List;

import dev.in.moreapp.MoreAppsActivity;

/**
 * Opens the page of the maker's other apps (MoreAppsActivity) with its address, title and package
 * list; that screen takes no contact line and always shows its toolbar, so those two are kept only.
 */
public class FamilyAppsPage {
    private String url;
    private String title;
    private String contact;
    private String apps = "";
    private boolean showToolbar = true;
    private boolean cancelable = true;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setApps(List<String> packages) {
        this.apps = packages == null ? "" : TextUtils.join(",", packages);
    }

    public void setShowToolbar(boolean showToolbar) {
        this.showToolbar = showToolbar;
    }

    /** MoreAppsActivity always closes on back, so this is kept only. */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void open(Activity activity) {
        Intent intent = new Intent(activity, MoreAppsActivity.class);
        intent.putExtra("more_app_url", url);
        intent.putExtra("more_app_default_url", url);
        intent.putExtra("more_app_title", title);
        intent.putExtra("more_app_package_list", apps);
        activity.startActivity(intent);
    }
}
