/*
 * Shows downloaded records that pass a filter in a selectable list. Each record's hidden flag
 * serves as its pick mark: updatePickedCount counts it and the lock button acts on it. Tapping
 * lock hands every marked record to RecordLocker and then closes the screen.
 */
package com.twitter.sdk.android.core.identity;

import android.os.Bundle;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.records.db.RecordStore;
import app.vault.adapter.SelectableFileAdapter;
import app.video.downloader.lock.RecordLocker;

import com.lantelor.snaptube.R;

import java.util.ArrayList;

/** Picks downloaded videos that are not private yet and locks the picked ones into the private folder. */
public class TwitterVideoActivity extends AppCompatActivity {
    private final ArrayList<Record> records = new ArrayList<>();
    private View lockButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_videos);
        for (Record record : RecordStore.getInstance().getAll(this)) {
            // Keeps records with sort order 2, no author and a file still on disk. Each one's flag
            // is cleared, so nothing is picked at first.
            if (record.getSortOrder() == 2 && TextUtils.isEmpty(record.getAuthor()) && record.resolveFile(this).exists()) {
                record.setHidden(false);
                records.add(record);
            }
        }
        ListView listView = findViewById(R.id.pick_list);
        listView.setEmptyView(findViewById(R.id.pick_empty));
        listView.setAdapter(new SelectableFileAdapter(this, records));
        lockButton = findViewById(R.id.pick_lock);
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (Record record : records) {
                    if (record.isHidden()) {
                        RecordLocker.lockRecord(TwitterVideoActivity.this, record, false);
                    }
                }
                finish();
            }
        });
        // Runs only after lockButton is assigned, because updatePickedCount enables or disables
        // it; with nothing picked, the button starts disabled.
        updatePickedCount();
    }

    /** Shows how many videos are picked; locking needs at least one. */
    public void updatePickedCount() {
        // Counts the flagged records. For example, 2 flagged out of 5 puts 2 into the "selected"
        // title and enables the button; 0 disables it.
        int picked = 0;
        for (Record record : records) {
            if (record.isHidden()) {
                picked++;
            }
        }
        setTitle(getString(R.string.selected, String.valueOf(picked)));
        lockButton.setEnabled(picked > 0);
    }
}
