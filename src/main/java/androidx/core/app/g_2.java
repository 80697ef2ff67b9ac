package androidx.core.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import ads.SplashAdManager;
import app.callbacks.StateListener;

/**
 * The app's splash base activity: it waits, may show the splash ad from the list it is given, and then opens
 * the screen D() names and finishes.
 */
public abstract class g_2 extends AppCompatActivity {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean movedOn;

    /** The screen that follows the splash. */
    public abstract Class D();

    public abstract int E();

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            H();
        }
    };

    private final Runnable adCheck = new Runnable() {
        @Override
        public void run() {
            if (F() || isFinishing()) {
                return;
            }
            if (SplashAdManager.getInstance().isAdValid(g_2.this)) {
                G();
                showSplashAd();
            } else {
                handler.postDelayed(this, 500);
            }
        }
    };

    /** Goes on to D() after the delay. */
    public void a(long delay) {
        G();
        handler.postDelayed(timeout, delay);
    }

    /** Loads the splash ad and shows it once loaded; goes on when it is closed or after the delay. */
    public void a(int delay, ArrayList ads) {
        a(delay, ads, false);
    }

    /** As a(int, ArrayList); preloaded: the list was already loaded while the welcome screen waited. */
    public void a(int delay, ArrayList ads, boolean preloaded) {
        if (!preloaded) {
            SplashAdManager.getInstance().preloadAd(this, ads);
        }
        a((long) delay);
        handler.post(adCheck);
    }

    private void showSplashAd() {
        SplashAdManager.getInstance().showAd(this, new StateListener() {
            @Override
            public void onDone() {
                H();
            }

            @Override
            public void onStateChanged(boolean shown) {
                if (!shown) {
                    H();
                }
            }
        });
    }

    /** Whether the splash has already gone on. */
    public boolean F() {
        return movedOn;
    }

    /** Stops waiting. */
    public void G() {
        handler.removeCallbacks(timeout);
        handler.removeCallbacks(adCheck);
    }

    /** Goes on to D() now. */
    public void H() {
        if (movedOn) {
            return;
        }
        movedOn = true;
        G();
        startActivity(new Intent(this, D()));
        finish();
    }

    /** Goes on after the app-open ad. */
    public void e(boolean shown) {
        H();
    }

    @Override
    protected void onDestroy() {
        G();
        super.onDestroy();
    }
}
