/*
 * Previews one status image passed in the intent as a serializable Record, shown zoomable in a
 * PhotoView. The save button first checks storage permission, then copies the record's file to the
 * download directory on a worker thread. The worker signals saveHandler, which on the main thread
 * dismisses the progress dialog, shows an interval ad and a toast. The share button passes the
 * record to AppUtils.shareRecord with the provider's share target.
 */
package dev.in.status.activity;

import ads.IntervalAdLoader;
import app.callbacks.StateListener;
import app.download.task.AppUtils;
import app.download.task.DownloadDirs;
import app.download.task.ProgressDialogHelper;
import app.download.task.ToastUtils;
import app.media.status.main.AppConfig;
import app.media.status.main.R;
import app.media.status.main.permission.PermissionUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.supprot.design.widgit.vo.Record;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;

import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;

public class StatusImagePreActivity extends AppCompatActivity implements View.OnClickListener {

    private Record record;
    private PhotoView photoView;

    /**
     * The copy runs off the main thread, and message what 1 tells saveHandler it has finished.
     */
    public void saveImage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppUtils.copyFile(StatusImagePreActivity.this, record.resolveFile(StatusImagePreActivity.this),
                        new File(DownloadDirs.getDownloadDirPath(StatusImagePreActivity.this), record.getFileName()));
                saveHandler.sendEmptyMessage(1);
            }
        }, "status image pre save").start();
    }

    /**
     * This Handler is created without a looper, so it is bound to the thread that builds the
     * activity, the main thread, and the post-save UI work runs there.
     */
    private Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ProgressDialogHelper.dismissSafely(StatusImagePreActivity.this);
                IntervalAdLoader.getInstance().showAd((Activity) StatusImagePreActivity.this, (StateListener) null);
                ToastUtils.showToast(StatusImagePreActivity.this, getString(R.string.saved_to_gallery), Toast.LENGTH_SHORT);
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_save) {
            // When the check returns true the image is saved at once; otherwise saving is left to
            // the callback's onGranted.
            if (PermissionUtils.checkStoragePermission(StatusImagePreActivity.this, new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted() {
                    saveImage();
                }
            })) {
                saveImage();
            }
        } else if (v.getId() == R.id.iv_share_whatsapps) {
            // An empty platform is passed when no provider is configured.
            String platform = AppConfig.provider == null ? "" : AppConfig.provider.getShareTarget();
            AppUtils.shareRecord(StatusImagePreActivity.this, record, platform);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        photoView = (PhotoView) findViewById(R.id.iv_zoom);
        // Without a record the screen closes before loading, and the buttons never get listeners.
        record = (Record) getIntent().getSerializableExtra("record");
        if (record == null) {
            finish();
            return;
        }
        File localFile = record.resolveFile(this);
        // A file already on the device is shown from its local path; otherwise Glide loads the
        // record's origin URL.
        if (localFile.exists()) {
            Glide.with(this).load(localFile.getAbsolutePath()).into(photoView);
        } else {
            Glide.with(this).load(record.getOriginUrl()).into(photoView);
        }
        findViewById(R.id.iv_save).setOnClickListener(this);
        findViewById(R.id.iv_share_whatsapps).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so no item is handled further; only home closes the screen.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        photoView = null;
        // Drops the view reference and clears Glide's in-memory cache once the preview closes.
        Glide.get((Context) this).clearMemory();
        System.gc();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded to PermissionUtils so a pending PermissionCallback can run saveImage after the
        // user answers.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
