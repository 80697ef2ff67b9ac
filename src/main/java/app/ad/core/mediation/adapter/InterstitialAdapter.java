package app.ad.core.mediation.adapter;

import android.app.Activity;

/** An adapter of a full-screen ad, which is shown on demand once loaded. */
public abstract class InterstitialAdapter extends MediationAdapter {
    public abstract boolean isReady();

    public abstract void show(Activity activity, ShowListener listener);

    public interface ShowListener {
        void onShowResult(boolean shown);
    }
}
