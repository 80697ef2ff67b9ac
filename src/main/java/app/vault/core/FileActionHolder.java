package app.vault.core;

import android.app.Activity;
import android.supprot.design.widgit.vo.Record;
import android.widget.LinearLayout;

import java.util.ArrayList;

// Holds what the vault's list does with a record outside the list itself.
public class FileActionHolder {
    public static Listener listener;

    public interface Listener {
        void onFragmentCreated();

        void onFragmentResumed();

        void onLighthouseClicked();

        void onRecordDelete(Record record);

        void showAd(Activity activity, LinearLayout adLayout);

        void onRecordOpen(Record record, ArrayList<Record> records);

        void onRecordMissing(Record record);

        void onUrlOpen(String url);
    }
}
