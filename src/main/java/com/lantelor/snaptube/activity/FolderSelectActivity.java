/*
 * Lets the user browse folders and save the one shown as the download directory. The activity
 * starts in the folder named by the "path" extra, or the external storage root without one. The
 * show method is the only place the list changes: it sets current, rebuilds names and redraws. A
 * tap on a row calls show with the parent folder or a child folder. The select button writes
 * current to AppSettings, saves it, returns RESULT_OK and finishes.
 */
package com.lantelor.snaptube.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lantelor.snaptube.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import app.download.task.AppSettings;

/**
 * Picks the download folder: ".." goes up, a folder goes in, the button saves the folder shown as
 * the download folder and returns RESULT_OK.
 */
public class FolderSelectActivity extends AppCompatActivity {
    /**
     * The folder on screen; the select button saves exactly this one.
     */
    private File current;
    /**
     * Backs the adapter directly, so it is edited in place and followed by notifyDataSetChanged.
     */
    private final ArrayList<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView pathText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_select);
        pathText = findViewById(R.id.tv_path);
        ListView listView = findViewById(R.id.list_view);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = names.get(position);
                // Row 0 is ".." whenever a parent exists, so it leads up; any other row names a
                // child folder of current.
                show("..".equals(name) ? current.getParentFile() : new File(current, name));
            }
        });
        findViewById(R.id.btn_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The setting is changed, then saved; without save the choice would not be stored.
                AppSettings.getInstance(FolderSelectActivity.this).setDownloadDir(current.getAbsolutePath());
                AppSettings.getInstance(FolderSelectActivity.this).save(FolderSelectActivity.this);
                setResult(RESULT_OK);
                finish();
            }
        });
        String start = getIntent().getStringExtra("path");
        // Starts at the "path" extra when given, otherwise at the external storage root.
        show(new File(start != null ? start : Environment.getExternalStorageDirectory().getAbsolutePath()));
    }

    private void show(File dir) {
        current = dir;
        pathText.setText(dir.getAbsolutePath());
        names.clear();
        // listFiles returns null for a folder that cannot be read, which then lists only "..".
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Only visible folders are offered; files and hidden folders are left out.
                if (child.isDirectory() && !child.isHidden()) {
                    names.add(child.getName());
                }
            }
        }
        // Sorted before ".." is added, so ".." stays on top: at "/storage/emulated/0" the rows are
        // "..", then the folders in order.
        Collections.sort(names);
        // The root folder has no parent and so gets no ".." row.
        if (dir.getParentFile() != null) {
            names.add(0, "..");
        }
        adapter.notifyDataSetChanged();
    }
}
