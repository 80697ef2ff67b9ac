package androidx.core.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import ads.AdHelper;

/**
 * Base of the native splash between screens: it shows the native ad that AdHelper loaded, and on
 * close goes on to E() when it was started with the extra p set, else just finishes.
 */
public abstract class f_2 extends Activity {
    /** Intent extra (boolean): go on to E() when the splash closes. */
    public static final String p = "finish";

    private Button closeButton;

    /** The screen that follows the splash. */
    public abstract Class E();

    /** Puts the loaded native ad into the holder. */
    public void a(LinearLayout adHolder) {
        AdHelper.getInstance().showAdInto(this, adHolder);
    }

    /** The button that closes the splash. */
    public void a(Button close) {
        closeButton = close;
    }

    /** Closes the splash, once, going on to E() if asked to. */
    public void D() {
        if (closeButton != null) {
            closeButton.setEnabled(false);
        }
        if (getIntent().getBooleanExtra(p, false)) {
            startActivity(new Intent(this, E()));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        D();
    }

    @Override
    protected void onDestroy() {
        AdHelper.getInstance().removeAdView();
        super.onDestroy();
    }
}
