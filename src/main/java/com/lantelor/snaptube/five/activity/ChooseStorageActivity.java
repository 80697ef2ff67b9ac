/*
 * Lists the storage paths from the "allPath" extra. Tapping one opens FolderSelectActivity at that
 * path under request code 108. When that picker returns RESULT_OK, this screen also finishes with
 * RESULT_OK, with no result data of its own.
 */
package com.lantelor.snaptube.five.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lantelor.snaptube.R;
import com.lantelor.snaptube.activity.FolderSelectActivity;

import java.util.ArrayList;

/**
 * Lists the storage volumes ("allPath"); the one picked opens the folder picker there, whose result
 * this screen hands back.
 */
public class ChooseStorageActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the folder picker's layout with a prompt in place of a path and the select button
        // hidden, since a list tap is the only choice here.
        setContentView(R.layout.activity_folder_select);
        ((TextView) findViewById(R.id.tv_path)).setText(R.string.choose_storage);
        findViewById(R.id.btn_select).setVisibility(View.GONE);
        ArrayList<String> paths = getIntent().getStringArrayListExtra("allPath");
        // A missing extra gives an empty list, so the adapter and the click handler never see
        // null.
        final ArrayList<String> list = paths != null ? paths : new ArrayList<String>();
        ListView listView = findViewById(R.id.list_view);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ChooseStorageActivity.this, FolderSelectActivity.class);
                intent.putExtra("path", list.get(position));
                startActivityForResult(intent, 108);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or any other request code leaves this screen open, so another path can be
        // picked.
        if (requestCode == 108 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
