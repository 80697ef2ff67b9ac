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
 * the screen getNextScreen() names and finishes.
 */
public abstract class BaseSplashActivity extends AppCompatActivity {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean movedOn;

    /** The screen that follows the splash. */
    public abstract Class getNextScreen();

    public abstract int E();

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            moveOn();
        }
    };

    private final Runnable adCheck = new Runnable() {
        @Override
        public void run() {
            if (hasMovedOn() || isFinishing()) {
                return;
            }
            if (SplashAdManager.getInstance().isAdValid(BaseSplashActivity.this)) {
                stopWaiting();
                showSplashAd();
            } else {
                handler.postDelayed(this, 500);
            }
        }
    };

    /** Goes on to getNextScreen() after the delay. */
    public void moveOnAfter(long delay) {
        stopWaiting();
        handler.postDelayed(timeout, delay);
    }

    /** Loads the splash ad and shows it once loaded; goes on when it is closed or after the delay. */
    public void waitForSplashAd(int delay, ArrayList ads) {
        waitForSplashAd(delay, ads, false);
    }

    /** As waitForSplashAd(int, ArrayList); preloaded: the list was already loaded while the welcome screen waited. */
    public void waitForSplashAd(int delay, ArrayList ads, boolean preloaded) {
        if (!preloaded) {
            SplashAdManager.getInstance().preloadAd(this, ads);
        }
        moveOnAfter(delay);
        handler.post(adCheck);
    }

    private void showSplashAd() {
        SplashAdManager.getInstance().showAd(this, new StateListener() {
            @Override
            public void onDone() {
                moveOn();
            }

            @Override
            public void onStateChanged(boolean shown) {
                if (!shown) {
                    moveOn();
                }
            }
        });
    }

    /** Whether the splash has already gone on. */
    public boolean hasMovedOn() {
        return movedOn;
    }

    /** Stops waiting. */
    public void stopWaiting() {
        handler.removeCallbacks(timeout);
        handler.removeCallbacks(adCheck);
    }

    /** Goes on to getNextScreen() now. */
    public void moveOn() {
        if (movedOn) {
            return;
        }
        movedOn = true;
        stopWaiting();
        startActivity(new Intent(this, getNextScreen()));
        finish();
    }

    /** Goes on after the app-open ad. */
    public void moveOnAfterOpenAd(boolean shown) {
        moveOn();
    }

    @Override
    protected void onDestroy() {
        stopWaiting();
        super.onDestroy();
    }
}
