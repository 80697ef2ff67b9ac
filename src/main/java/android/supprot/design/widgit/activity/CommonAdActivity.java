package android.supprot.design.widgit.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import text.codec.core.StringDecoder;

public class CommonAdActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        instance = this;
        finish();
    }

    private static CommonAdActivity instance;

    // Returns the last created instance; until one exists, launches it and falls back to the given activity.
    public static Activity getActivityOrLaunch(Activity activity) {
        if (instance == null) {
            launchCommonAd(activity);
            return activity;

        } else {
            return instance;
        }
    }

    /** The activity ads are shown over (the browser screen's name for getActivityOrLaunch). */
    public static Activity getAdHost(Activity activity) {
        return getActivityOrLaunch(activity);
    }

    private static void launchCommonAd(Context context) {

        Intent close = new Intent();
        close.putExtra(StringDecoder.decode(""), true);
        close.setComponent(new ComponentName(context.getApplicationContext(), CommonAdActivity.class));
        context.startActivity(close);

    }
}
