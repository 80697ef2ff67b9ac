package androidx.core.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import ads.AdHelper;

/**
 * Base of the native splash between screens: it shows the native ad that AdHelper loaded, and on
 * close goes on to getNextScreen() when it was started with the extra EXTRA_FINISH set, else just finishes.
 */
public abstract class BaseNativeSplashActivity extends Activity {
    /** Intent extra (boolean): go on to getNextScreen() when the splash closes. */
    public static final String EXTRA_FINISH = "finish";

    private Button closeButton;

    /** The screen that follows the splash. */
    public abstract Class getNextScreen();

    /** Puts the loaded native ad into the holder. */
    public void showAdInto(LinearLayout adHolder) {
        AdHelper.getInstance().showAdInto(this, adHolder);
    }

    /** The button that closes the splash. */
    public void setCloseButton(Button close) {
        closeButton = close;
    }

    /** Closes the splash, once, going on to getNextScreen() if asked to. */
    public void closeSplash() {
        if (closeButton != null) {
            closeButton.setEnabled(false);
        }
        if (getIntent().getBooleanExtra(EXTRA_FINISH, false)) {
            startActivity(new Intent(this, getNextScreen()));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        closeSplash();
    }

    @Override
    protected void onDestroy() {
        AdHelper.getInstance().removeAdView();
        super.onDestroy();
    }
}
