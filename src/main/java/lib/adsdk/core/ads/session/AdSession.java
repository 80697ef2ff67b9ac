/*
 * Drives one ad list through mediation adapters. load posts loadNext, which builds each entry's
 * adapter by reflection and starts it with a Relay. The Relay's failure report moves on to the
 * next entry, and its fill report marks the session ready. show and awaitReady present a ready
 * full-screen ad, preload repeats the last request, and destroy stops everything. load must run
 * before the other calls, and load steps and Relay events run on the main thread.
 */
package lib.adsdk.core.ads.session;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;

import app.ad.core.mediation.adapter.InterstitialAdapter;
import app.ad.core.mediation.adapter.MediationAdapter;
import lib.adsdk.core.ads.AdConfig;
import lib.adsdk.core.ads.AdError;
import lib.adsdk.core.ads.callback.TimedCallbackHost;
import lib.adsdk.core.ads.listener.AdEventListener;
import lib.request.core.AdRequest;

/**
 * One load of an ad list. The entries are tried in list order: each entry's adapter (named by the
 * entry's type) is asked to load, a failure goes on to the next entry, and the first fill ends the
 * load. When no entry fills, the listener hears onAdError. All outcomes reach the listener on the
 * main thread.
 */
public class AdSession implements TimedCallbackHost {
    /**
     * One main-thread handler is shared by every session and carries load steps and wait timeouts.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AdRequest request;
    private boolean fallThrough;
    private int next;
    private Activity host;
    private MediationAdapter adapter;
    private boolean loading;
    private boolean ready;
    private boolean destroyed;
    private AdError lastError;
    private Activity waitingActivity;
    private ResultCallback waitingCallback;
    private Runnable waitTimeout;
    private boolean waitAfterError;

    /** Starts loading; with fallThrough false only the first entry is tried. */
    public void load(Activity activity, AdRequest request, boolean fallThrough) {
        this.request = request;
        this.fallThrough = fallThrough;
        host = activity;
        next = 0;
        lastError = null;
        ready = false;
        loading = true;
        MAIN.post(this::loadNext);
    }

    private AdEventListener listener() {
        AdEventListener listener = request == null ? null : request.getListener();
        // With no request or no listener, an empty listener with all defaults is used, so callers
        // need no null checks.
        return listener != null ? listener : new AdEventListener() {
        };
    }

    private void loadNext() {
        ArrayList<AdConfig> configs = request.getConfigs();
        while (!destroyed) {
            // With fallThrough false, the first entry raises next to 1, so its failure ends the
            // load here. With three entries and fallThrough true, the load ends once next reaches
            // 3.
            if (next >= configs.size() || (!fallThrough && next > 0)) {
                loading = false;
                AdError error = lastError != null ? lastError : new AdError("no ad to load");
                listener().onAdError(host, error);
                // A waiter hears false now, unless it asked to wait out the whole timeout.
                if (waitingCallback != null && !waitAfterError) {
                    finishWait(false);
                }
                return;
            }
            AdConfig config = configs.get(next++);
            MediationAdapter candidate;
            try {
                // The entry type is a class name. A missing class, no usable no-arg constructor,
                // or a class that is not a MediationAdapter each record an error and skip the
                // entry.
                candidate = (MediationAdapter) Class.forName(config.getUnitId()).newInstance();
            } catch (Throwable t) {
                lastError = new AdError("no adapter for " + config.getUnitId());
                continue;
            }
            // The previous adapter is destroyed only after a replacement has been built.
            if (adapter != null) {
                adapter.destroy(host);
            }
            adapter = candidate;
            try {
                // A Relay bound to this candidate lets events from replaced adapters be told apart
                // and dropped.
                candidate.load(host, config, new Relay(candidate));
            } catch (Throwable t) {
                adapter = null;
                lastError = new AdError(candidate.getName() + ": " + t);
                continue;
            }
            return;
        }
    }

    public boolean isReady() {
        if (!ready || destroyed || adapter == null) {
            return false;
        }
        // View ads count as ready once loaded; a full-screen adapter must also report itself
        // ready.
        return !(adapter instanceof InterstitialAdapter) || ((InterstitialAdapter) adapter).isReady();
    }

    /** Shows a loaded full-screen ad; the callback hears whether it was shown. */
    public void show(Activity activity, ResultCallback callback) {
        if (!isReady() || !(adapter instanceof InterstitialAdapter)) {
            callback.onResult(false);
            return;
        }
        ((InterstitialAdapter) adapter).show(activity, callback::onResult);
    }

    /** Shows a loaded full-screen ad and tells whether it was shown. */
    public boolean show(Activity activity) {
        final boolean[] result = new boolean[1];
        show(activity, shown -> result[0] = shown);
        // Returns only what the callback set before show returned; a result that the adapter
        // reports later does not change it.
        return result[0];
    }

    /**
     * Shows the ad now if it is ready, else once it is, waiting at most timeoutMillis. A list that
     * fails meanwhile ends the wait at once, unless waitAfterError asks to wait the whole time.
     */
    @Override
    public void awaitReady(Activity activity, ResultCallback callback, boolean waitAfterError, int timeoutMillis) {
        if (isReady()) {
            show(activity, callback);
            return;
        }
        // Not ready and not loading means the list already failed or was never loaded, so the
        // answer is false at once.
        if (!loading && !waitAfterError) {
            callback.onResult(false);
            return;
        }
        waitingActivity = activity;
        waitingCallback = callback;
        this.waitAfterError = waitAfterError;
        waitTimeout = () -> finishWait(false);
        MAIN.postDelayed(waitTimeout, timeoutMillis);
    }

    private void finishWait(boolean showNow) {
        // The fields are cleared and the timeout is removed before the callback runs. This way a
        // wait ends only once, and the callback may start a new one.
        ResultCallback callback = waitingCallback;
        Activity activity = waitingActivity;
        waitingCallback = null;
        waitingActivity = null;
        if (waitTimeout != null) {
            MAIN.removeCallbacks(waitTimeout);
            waitTimeout = null;
        }
        if (callback == null) {
            return;
        }
        if (showNow) {
            show(activity, callback);
        } else {
            callback.onResult(false);
        }
    }

    /** Loads the list again when nothing is loaded or loading. */
    public void preload(Activity activity) {
        // A null request means load never ran; otherwise the stored request and fallThrough are
        // reused.
        if (request != null && !destroyed && !loading && !isReady()) {
            load(activity, request, fallThrough);
        }
    }

    /** Moves the session to the given activity. */
    public void resume(Activity activity) {
        // A null activity keeps the current host, which later entries load into and listener calls
        // receive.
        if (activity != null) {
            host = activity;
        }
    }

    public void destroy(Activity activity) {
        // destroyed stops the loadNext loop and makes every Relay drop its events; a pending
        // waiter is dropped without getting a result.
        destroyed = true;
        ready = false;
        loading = false;
        waitingCallback = null;
        waitingActivity = null;
        if (waitTimeout != null) {
            MAIN.removeCallbacks(waitTimeout);
            waitTimeout = null;
        }
        if (adapter != null) {
            try {
                adapter.destroy(activity);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            adapter = null;
        }
    }

    private static void onMain(Runnable task) {
        // Adapters may report from other threads, so every Relay step is moved onto the main
        // thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    /** Hands one adapter's events to the session; events of an adapter no longer current are dropped. */
    private class Relay implements MediationAdapter.MediationListener {
        private final MediationAdapter source;

        Relay(MediationAdapter source) {
            this.source = source;
        }

        private boolean current() {
            // True only for the adapter this Relay was made for, and only while the session is not
            // destroyed.
            return !destroyed && adapter == source;
        }

        @Override
        public void onAdLoadFailed(Activity activity, AdError error) {
            onMain(() -> {
                // A failure after a fill is ignored; otherwise the failed adapter is destroyed and
                // the next entry is tried.
                if (current() && !ready) {
                    lastError = error;
                    source.destroy(host);
                    adapter = null;
                    loadNext();
                }
            });
        }

        @Override
        public void onAdLoaded(Context context, View adView) {
            onMain(() -> {
                // A second fill report, or one from a replaced adapter, is ignored.
                if (!current() || ready) {
                    return;
                }
                ready = true;
                loading = false;
                AdEventListener listener = listener();
                listener.onAdLoaded(context);
                // A view means a native ad, reported as onAdViewReady; no view means a full-screen
                // ad, reported as onAdImpressed.
                if (adView != null) {
                    listener.onAdViewReady(context, adView);
                } else {
                    listener.onAdImpressed(context);
                }
                // A caller waiting in awaitReady gets the ad shown now.
                if (waitingCallback != null) {
                    finishWait(true);
                }
            });
        }

        @Override
        public void onAdClicked(Activity activity) {
            onMain(() -> {
                if (current()) {
                    listener().onAdClicked(activity);
                }
            });
        }

        @Override
        public void onAdClosed(Activity activity) {
            onMain(() -> {
                if (current()) {
                    listener().onAdClosed(activity);
                }
            });
        }

        @Override
        public void onAdImpression(Activity activity) {
            onMain(() -> {
                if (current()) {
                    listener().onAdShown(activity);
                }
            });
        }
    }
}
