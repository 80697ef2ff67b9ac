/*
 * Activity base that forces AppEnvironment's locale onto its resources, both when the base context
 * is attached and on every getResources call. Below API 23 it reports that no permission rationale
 * is needed.
 */
package android.supprot.design.widget.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

public abstract class LocaleActivity extends AppCompatActivity {

    @Override
    public void attachBaseContext(Context newBase) {
        // init comes first because getLocale may call refreshLocale, which reads the application
        // that init stores.
        AppEnvironment.getInstance().init(getApplication());
        AppEnvironment.applyLocale(newBase.getResources(), AppEnvironment.getInstance().getLocale());
        super.attachBaseContext(newBase);
    }

    @Override
    public Resources getResources() {
        AppEnvironment.getInstance().init(getApplication());
        Resources resources = super.getResources();
        // Applied on every lookup so that a locale changed later by refreshLocale also reaches
        // this activity's resources.
        AppEnvironment.applyLocale(resources, AppEnvironment.getInstance().getLocale());
        return resources;
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return super.shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }
}
