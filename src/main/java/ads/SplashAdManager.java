package ads;

import app.callbacks.StateListener;
import app.download.task.AdEventTracker;
import app.download.task.AppSettings;
import app.download.task.SettingsManager;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

public class SplashAdManager extends TimedAdHolder {
    private StateListener callback;
    private static SplashAdManager instance;
    private AdListener listener;

    public static synchronized SplashAdManager getInstance() {
        if (instance == null) {
            instance = new SplashAdManager();
        }
        return instance;
    }

    private void loadAd(final Activity activity, ArrayList<c.k.c.i.c_2> configList) {
        c.f.a.a_2 group = new c.f.a.a_2(new c.k.c.i.e.b_2() {
            @Override
            public void a(Context context) {
                ((AdEventTracker) null).track();
            }

            @Override
            public void a(Context context, c.k.c.i.b_2 error) {
                destroyAd(activity);
                callback = null;
                if (listener != null) {
                    listener.onAdDismissed();
                }
                
            }

            @Override
            public void b(Context context) {
                if (listener != null) {
                    listener.onAdShown();
                }
                setLoadTime(System.currentTimeMillis());
            }

            @Override
            public void c(Context context) {
                if (callback != null) {
                    callback.onDone();                }
                destroyAd(activity);
                callback = null;
                resetState();
            }

        });
        group.addAll(configList);
        activeAd = new c.k.c.i.d.c_2();
        activeAd.a(activity, group, true);
        setLastShowTime(System.currentTimeMillis());
    }

    public interface AdListener {
        void onAdShown();

        void onAdDismissed();
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    public void showAd(final Activity activity, final StateListener callback) {
        this.callback = callback;
        if (activity == null || !isAdExpired(activity) || AppSettings.getInstance(activity).getAdDisplayState() != 0) {
            if(callback != null ) {
                callback.onStateChanged(false);
                
            }
            return;
        }
        try {
            if (isAdValid(activity)) {
                setClosePending(true);
                activeAd.a(activity, new c.k.c.i.f.c_2.a_2() {
                    @Override
                    public void a(boolean success) {
                        if (success) {
                            saveAdState(activity);
                            c.i.a.e_2.a(q.a.a.a_2.a(""), new Object[0]);

                            if (callback != null) {
                                callback.onStateChanged(true);
                            }
                        }else {
                            if( callback != null ) {
                                callback.onStateChanged(false);
                            }
                        }
                        setLoadTime(0);
                    }
                }, false, 3000);

                saveShowTime(activity, System.currentTimeMillis());
            } else {
                if (callback != null) {
                    callback.onStateChanged(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onStateChanged(false);
            }
        }
    }


    public void preloadAd(final Activity activity, ArrayList<c.k.c.i.c_2> cpcCListMap) {
        if (SettingsManager.isFirstRun(activity) && isAdExpired(activity) && AppSettings.getInstance(activity).getAdDisplayState() == 0) {
            if (isAdCached(activity)) {
                return;
            }
            saveAdState(activity);
            loadAd(activity, cpcCListMap);
        }
    }

    public boolean isAdExpired(Context context) {
        int timeout = SettingsManager.getSessionTimeout(context);
        if (AppSettings.getInstance(context).isFastAdEnabled()) {
            timeout = 5000;
        }
        return System.currentTimeMillis() - AppSettings.getInstance(context).getLastAdShowTime() > timeout;
    }
}
