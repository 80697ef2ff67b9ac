/*
 * Gathers .jpg, .jpeg and .png files from two status folders under external storage into one list.
 * The list is shown by file name in a plain ListView built in code. The names list is filled in
 * the same order as files, so a tapped position indexes both. A tap wraps the file in a Record and
 * opens StatusImagePreActivity with it.
 */
package dev.in.status.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.supprot.design.widgit.vo.Record;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * The statuses WhatsApp keeps on the device, by file name; a picture opens in the preview, where it
 * can be saved or shared.
 */
public class StatusSaverActivity extends AppCompatActivity {
    private final ArrayList<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File root = Environment.getExternalStorageDirectory();
        for (String path : new String[]{"WhatsApp/Media/.Statuses",
                "Android/media/com.whatsapp/WhatsApp/Media/.Statuses"}) {
            // listFiles gives null for a missing or unreadable folder, which is then skipped. When
            // both folders exist, their files are appended in the order of the paths.
            File[] found = new File(root, path).listFiles();
            if (found != null) {
                for (File file : found) {
                    // Lower-casing the name first makes the match case-insensitive, so PHOTO.JPG
                    // also counts.
                    String name = file.getName().toLowerCase();
                    if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                        files.add(file);
                    }
                }
            }
        }
        ArrayList<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = files.get(position);
                // The Record carries the folder, the file name and the absolute path as its origin
                // URL, and travels under the "record" extra.
                Record record = new Record();
                record.setDirPath(file.getParent());
                record.setFileName(file.getName());
                record.setOriginUrl(file.getAbsolutePath());
                Intent intent = new Intent(StatusSaverActivity.this, StatusImagePreActivity.class);
                intent.putExtra("record", record);
                startActivity(intent);
            }
        });
        setContentView(listView);
    }
}
