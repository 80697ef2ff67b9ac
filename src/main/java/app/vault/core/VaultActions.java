package app.vault.core;

import android.app.Activity;
import android.supprot.design.widgit.vo.Record;
import android.widget.LinearLayout;

import ads.NativeAdLoader;
import app.download.manager2.FileDeleter;
import app.model.UrlHolder;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

// What the private list does outside the list: open a record, delete it, open its page, show the ad.
public class VaultActions implements FileActionHolder.Listener {
    private final WeakReference<Activity> host;

    private VaultActions(Activity host) {
        this.host = new WeakReference<>(host);
    }

    public static void register(Activity host) {
        FileActionHolder.listener = new VaultActions(host);
    }

    @Override
    public void onFragmentCreated() {
    }

    @Override
    public void onFragmentResumed() {
    }

    @Override
    public void onLighthouseClicked() {
    }

    @Override
    public void onRecordDelete(Record record) {
        Activity activity = host.get();
        if (activity != null) {
            FileDeleter.deleteRecord(activity.getApplicationContext(), record);
        }
    }

    @Override
    public void showAd(Activity activity, LinearLayout adLayout) {
        // The same native ad the downloads list shows; it posts CountHolder(2) when one is loaded.
        NativeAdLoader.getInstance().showAdInto(activity, adLayout);
    }

    @Override
    public void onRecordOpen(Record record, ArrayList<Record> records) {
        Activity activity = host.get();
        if (activity != null) {
            FileDeleter.open(activity, record);
        }
    }

    @Override
    public void onRecordMissing(Record record) {
    }

    @Override
    public void onUrlOpen(String url) {
        // The browser opens the page; the private folder closes over it.
        EventBus.getDefault().post(new UrlHolder(url));
        Activity activity = host.get();
        if (activity != null) {
            activity.finish();
        }
    }
}
