/*
 * Displays one ringtone category: its song list, a small cover with a blurred copy behind a
 * collapsing app bar, and a floating bar that returns to the top. onCreate looks up the category
 * named in the launch intent and finishes at once if none is found. Set-as actions check storage
 * permission, store the song in pendingSong and post a code to a background HandlerThread. Its
 * DetailHandler resolves the song's local file and posts the action back to the UI thread. A
 * request waiting on permission is kept in pendingPermissionRequest and selectedItem and replayed
 * from onRequestPermissionsResult.
 */
package android.supprot.design.widget.ringtone.category;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.supprot.design.widget.AdManager;
import android.supprot.design.widget.DesignWidgetIds;
import android.supprot.design.widget.DrawableResources;
import android.supprot.design.widget.LayoutIds;
import android.supprot.design.widget.StringResources;
import android.supprot.design.widget.app.StatusBarActivity;
import android.supprot.design.widget.ringtone.BuiltInRingtones;
import android.supprot.design.widget.ringtone.DividerDecoration;
import android.supprot.design.widget.ringtone.MusicDataManager;
import android.supprot.design.widget.ringtone.RingtoneActionListener;
import android.supprot.design.widget.ringtone.model.RtCategory;
import android.supprot.design.widget.ringtone.model.RtItem;
import android.supprot.design.widget.util.AssetUrls;
import android.supprot.design.widget.util.BlurUtils;
import android.supprot.design.widget.util.DensityUtils;
import android.supprot.design.widget.util.FormatUtils;
import android.supprot.design.widget.util.PermissionDialogs;
import android.supprot.design.widget.util.RingtoneDirs;
import android.supprot.design.widget.util.RingtoneHelper;
import android.supprot.design.widget.analytics.EventLogger;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import com.google.android.material.appbar.AppBarLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.callbacks.StateListener;
import app.storage.StorageAccess;

public class CategoryDetailActivity extends StatusBarActivity implements View.OnClickListener, RingtoneActionListener {

    /**
     * Key read from the "CategoryName" intent extra and used to look the category up in
     * MusicDataManager.
     */
    private String categoryName = "";
    /**
     * Text shown in the header and, only when the bar is fully collapsed, in the toolbar;
     * loadAlbum fills it from the category's coverUrl field.
     */
    private String categoryTitle = "";
    /**
     * Null when the lookup fails; onCreate then finishes before the worker or listeners are
     * created.
     */
    private RtCategory category;
    /**
     * Pixel size requested from Glide for the cover; both are set in loadAlbum from 80dp through
     * DensityUtils.
     */
    private int coverWidth, coverHeight;
    /**
     * Code of the action to replay after a permission grant (6 play, 7 ringtone, 8 alarm, 9
     * notification), or -1 for none; reset at the start of every permission check.
     */
    private int pendingPermissionRequest = -1;

    /**
     * Songs shown in the list; this same list object is handed to adapter.setItems, and
     * filterSongs refills it in place.
     */
    private List<RtItem> songs = new ArrayList<>();
    /**
     * Song the worker thread will resolve. It is written on the UI thread by the request methods
     * and read by DetailHandler, so a newer request replaces it even while an older message is
     * still queued.
     */
    private RtItem pendingSong;
    /**
     * Song from the latest set-as call, kept so onRequestPermissionsResult can replay the action
     * after a grant.
     */
    private RtItem selectedItem;
    /**
     * Resolved path and its last segment, written on the worker thread by resolveLocalFile. The
     * apply methods copy them into locals before posting to the UI thread.
     */
    private String localFilePath = "";
    private String localFileName;

    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private TextView collapseTitle;
    private ImageView blurCover, coverSmall;
    private TextView titleTv, countTv;
    private RecyclerView recyclerView;

    /**
     * Created in startWorker with no looper argument, so posted work runs on the thread that
     * called onCreate.
     */
    private Handler uiHandler;
    private PowerManager powerManager;
    private CategoryAdapter adapter;

    /**
     * uiHandler, workerThread and workerHandler are all created together in startWorker, which
     * onDestroy relies on.
     */
    private HandlerThread workerThread;
    private DetailHandler workerHandler;

    private View floatingBar;

    /**
     * Rebuilds songs from category.items, skipping ids that BuiltInRingtones reports as featured,
     * then lets MusicDataManager mark favourites in the result. With no category or no items the
     * list ends empty.
     */
    private void filterSongs() {
        songs.clear();
        if (category != null && category.items != null) {
            for (RtItem item : category.items) {
                if (!BuiltInRingtones.isFeatured(item.id)) {
                    songs.add(item);
                }
            }
        }
        MusicDataManager.getInstance().markFavorites(songs);
    }

    /**
     * Reads the intent, finds the category and wires the toolbar, adapter and list. It returns
     * early with adapter still null when the category is not found, which onCreate checks right
     * after.
     */
    private void loadAlbum() {
        coverWidth = coverHeight = DensityUtils.dpToPx(this, 80.0F);

        categoryName = getIntent().getStringExtra("CategoryName");
        category = MusicDataManager.getInstance().findCategory(categoryName);
        if (category == null) {
            return;
        }
        categoryTitle = category.coverUrl;

        toolbar.setNavigationIcon(DrawableResources.ic_baseline_arrow_back_24);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        collapseTitle.setText(categoryTitle);

        // The adapter starts while songs is still empty; refreshContent fills the list and
        // refreshes the adapter later in onCreate.
        adapter = new CategoryAdapter(this);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);

        adapter.setItems(songs);
        // 1 is the vertical orientation
        DividerDecoration decoration = new DividerDecoration(this, 1, lm);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);

        titleTv.setText(categoryTitle);
    }

    /**
     * Must run on the UI thread so uiHandler binds to it; the worker handler processes request
     * messages one at a time on its own looper.
     */
    private void startWorker() {
        uiHandler = new Handler();
        workerThread = new HandlerThread("CategoryDetailPage");
        workerThread.start();
        workerHandler = new DetailHandler(workerThread.getLooper(), this);
    }

    /**
     * Ties the app bar offset to the collapsed title and floating bar, and routes floating bar
     * taps to onClick.
     */
    private void setupListeners() {

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offset is 0 when fully expanded and grows negative as the bar collapses. With a
                // scroll range of 300, an offset of -300 counts as collapsed and -120 as middle.
                // The title shows only when fully collapsed and the floating bar everywhere except
                // fully expanded; each change is applied only when the current state differs.
                if (verticalOffset == 0) {
                    // expanded
                    if (!TextUtils.isEmpty(collapseTitle.getText())) {
                        collapseTitle.setText("");
                    }
                    if (floatingBar.getVisibility() != View.GONE) {
                        floatingBar.setVisibility(View.GONE);
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    // collapsed
                    if (TextUtils.isEmpty(collapseTitle.getText())) {
                        collapseTitle.setText(categoryTitle);
                    }
                    if (floatingBar.getVisibility() != View.VISIBLE) {
                        floatingBar.setVisibility(View.VISIBLE);
                    }
                } else {
                    // middle
                    if (!TextUtils.isEmpty(collapseTitle.getText())) {
                        collapseTitle.setText("");
                    }
                    if (floatingBar.getVisibility() != View.VISIBLE) {
                        floatingBar.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        floatingBar.setOnClickListener(this);
    }

    /**
     * False while powerManager is still null, that is before onCreate reaches getSystemService.
     */
    private boolean isScreenOff() {
        return (powerManager != null && !powerManager.isScreenOn());
    }

    /**
     * filterSongs must run first so the adapter refresh in updateHeader sees the rebuilt list.
     */
    private void refreshContent() {
        filterSongs();
        updateHeader();
    }

    /**
     * Refreshes the adapter, then shows the song count and loads the cover; does nothing once the
     * activity is finishing.
     */
    private void updateHeader() {
        if (isFinishing()) {
            return;
        }
        adapter.refresh();

        if (category == null) {
            return;
        }

        // The count comes from the loaded items when present (12 items shows 12), otherwise from
        // the category's own count field.
        countTv.setText(getString(StringResources.ringtone_songs_count, category.items == null ? category.count : ("" + category.items.size())));

        final String coverUrl;
        if (category.url != null) {
            coverUrl = "file:///android_asset/" + category.url;
        } else {
            coverUrl = AssetUrls.getBaseUrl(this) + category.md5;
        }

        // Glide delivers the image as encoded bytes at the cover size. They are decoded once,
        // shown as is in the small view, and blurred through BlurUtils with 8.0 for the header
        // background.
        Glide.with(this)
                .load(Uri.parse(coverUrl))
                .asBitmap()
                .toBytes()
                .into(new SimpleTarget<byte[]>(coverWidth, coverHeight) {
                    @Override
                    public void onResourceReady(byte[] byte_array, GlideAnimation<? super byte[]> transition) {
                        Bitmap bmp = BitmapFactory.decodeByteArray(byte_array, 0, byte_array.length);

                        coverSmall.setImageBitmap(bmp);
                        blurCover.setImageBitmap(BlurUtils.blurBitmap(CategoryDetailActivity.this, bmp, 8.0F));
                    }
                });
    }

    /**
     * Copies path and name before posting, because the worker may overwrite localFilePath for a
     * later request before the runnable runs.
     */
    private void applyAlarm() {
        if (uiHandler == null) {
            return;
        }
        final String path = localFilePath;
        final String name = localFileName;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The activity can finish between the post and the run.
                if (isFinishing()) {
                    return;
                }
                // The three apply methods differ only in the value passed here (applyRingtone 0,
                // applyAlarm 1, applyNotification 2) and in the logged event name.
                RingtoneHelper.setRingtone(CategoryDetailActivity.this, path, 1);
                EventLogger.logEventValue("SetAlarm", name);
            }
        });
    }

    private void applyNotification() {
        if (uiHandler == null) {
            return;
        }
        final String path = localFilePath;
        final String name = localFileName;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                RingtoneHelper.setRingtone(CategoryDetailActivity.this, path, 2);
                EventLogger.logEventValue("SetNotification", name);
            }
        });
    }

    private void applyRingtone() {
        if (uiHandler == null) {
            return;
        }
        final String path = localFilePath;
        final String name = localFileName;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                RingtoneHelper.setRingtone(CategoryDetailActivity.this, path, 0);
                EventLogger.logEventValue("SetRingtone", name);
            }
        });
    }

    private void onSongReady() {
        if (isFinishing()) {
            return;
        }
    }

    /**
     * Static with a weak reference so queued messages do not keep the activity alive; a cleared
     * reference or a finishing activity drops the message.
     */
    private static class DetailHandler extends Handler {

        private WeakReference<CategoryDetailActivity> wr;

        DetailHandler(Looper looper, CategoryDetailActivity activity) {
            super(looper);
            wr = new WeakReference<>(activity);
        }

        /**
         * Runs on the worker thread and looks for the song in the ringtones directory under its
         * md5: dir /x/Ringtones and md5 abc give /x/Ringtones/abc. If that is missing, it succeeds
         * only when the adapter's resolved path exists, logging LocalMusicDownload. On success it
         * records the ringtones-directory path and its last segment, abc.
         */
        private boolean resolveLocalFile(CategoryDetailActivity page) {
            if (page.pendingSong == null) {
                return false;
            }
            final String filePath = RingtoneDirs.getRingtonesDir(page) + "/" + page.pendingSong.md5;
            if (!RingtoneDirs.isExistingPath(filePath)) {
                String localPath = page.adapter.resolveLocalPath(page.pendingSong);
                if (!RingtoneDirs.isExistingPath(localPath)) {
                    return false;
                } else {
                    EventLogger.logEventValue("LocalMusicDownload", page.pendingSong.md5);
                }
            }
            page.localFilePath = filePath;
            page.localFileName = FormatUtils.getFileName(filePath);
            return true;
        }

        /**
         * Codes 3, 4, 5 and 6 come from the request methods for ringtone, alarm, notification and
         * play. Each code first resolves the file and only then runs the matching action; other
         * codes are ignored.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final CategoryDetailActivity page = wr.get();
            if (page == null || page.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 3:
                    if (resolveLocalFile(page)) {
                        page.applyRingtone();
                    }
                    break;

                case 4:
                    if (resolveLocalFile(page)) {
                        page.applyAlarm();
                    }
                    break;

                case 5:
                    if (resolveLocalFile(page)) {
                        page.applyNotification();
                    }
                    break;

                case 6:
                    if (resolveLocalFile(page)) {
                        page.onSongReady();
                    }
                    break;
            }
        }
    }

    /**
     * The four request methods ignore a null song or a finishing activity, store the song in
     * pendingSong, then queue their code for the worker.
     */
    private void requestSetRingtone(RtItem song) {
        if (song != null && !isFinishing()) {
            this.pendingSong = song;
            sendWorkerMessage(3);
        }
    }

    private void requestSetAlarm(RtItem song) {
        if (song != null && !isFinishing()) {
            this.pendingSong = song;
            sendWorkerMessage(4);
        }
    }

    private void requestSetNotification(RtItem song) {
        if (song != null && !isFinishing()) {
            this.pendingSong = song;
            sendWorkerMessage(5);
        }
    }

    private void requestPlay(RtItem song) {
        if (song != null && !isFinishing()) {
            this.pendingSong = song;
            sendWorkerMessage(6);
        }
    }

    /**
     * Does nothing before startWorker has run; Message.obtain takes a message from the shared
     * pool.
     */
    private void sendWorkerMessage(int i) {
        if (workerHandler != null) {
            Message message = Message.obtain();
            message.what = i;
            workerHandler.sendMessage(message);
        }
    }

    /**
     * Returns whether permissionName is already granted; when it is not, a dialog is shown and the
     * caller stops there.
     */
    private boolean checkStoragePermission(int request, String permissionName, int permissionCode, String firstRequestName) {
        pendingPermissionRequest = -1;

        boolean has = PermissionDialogs.hasPermission(this, permissionName);
        if (!has) {

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            // firstRequestName is only written after a permission result. So this branch covers a
            // repeat request with no rationale to show, and it stores no replay code; the other
            // branch saves request for onRequestPermissionsResult.
            if (sp.contains(firstRequestName) && !shouldShowRequestPermissionRationale(permissionName)) {
                PermissionDialogs.showPermissionDialogWithListener(this, null, true, permissionCode);
            } else {
                pendingPermissionRequest = request;
                PermissionDialogs.showStoragePermissionDialog(this, permissionCode, true);
            }
        }

        return has;
    }

    @Override
    public void setAsRingtone(RtItem song, int position) {
        selectedItem = song;
        // On legacy storage the || skips the permission check and the action proceeds. Codes 7, 8
        // and 9 are the replay codes for ringtone, alarm and notification, all under permission
        // request code 1.
        boolean suc = StorageAccess.isLegacyStorage() || checkStoragePermission(7, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1, "firstRequestStoragePermission");
        if (suc) {
            requestSetRingtone(song);
        }
    }

    @Override
    public void setAsAlarm(RtItem song, int position) {
        selectedItem = song;
        boolean suc = StorageAccess.isLegacyStorage() || checkStoragePermission(8, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1, "firstRequestStoragePermission");
        if (suc) {
            requestSetAlarm(song);
        }
    }

    @Override
    public void setAsNotification(RtItem song, int position) {
        selectedItem = song;
        boolean suc = StorageAccess.isLegacyStorage() || checkStoragePermission(9, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1, "firstRequestStoragePermission");
        if (suc) {
            requestSetNotification(song);
        }
    }

    /**
     * A tap on the floating bar returns to the top: it expands the app bar, scrolls the list to
     * its first row and hides the bar.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == DesignWidgetIds.floating_bar) {
            appBarLayout.setExpanded(true);
            recyclerView.scrollToPosition(0);
            floatingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Views are looked up first because loadAlbum uses them. The worker and listeners start only
     * after a category is found, and refreshContent runs once powerManager is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTransparentBars(false);

        setContentView(LayoutIds.activity_category_detail);

        appBarLayout = findViewById(DesignWidgetIds.app_bar);
        toolbar = findViewById(DesignWidgetIds.toolbar);
        collapseTitle = findViewById(DesignWidgetIds.collapse_tv);
        blurCover = findViewById(DesignWidgetIds.img_detail);
        coverSmall = findViewById(DesignWidgetIds.album_small_iv);
        titleTv = findViewById(DesignWidgetIds.category_title_tv);
        countTv = findViewById(DesignWidgetIds.category_count_tv);
        recyclerView = findViewById(DesignWidgetIds.recycler_view);
        floatingBar = findViewById(DesignWidgetIds.floating_bar);

        loadAlbum();
        if (category == null) {
            finish();
            return;
        }

        startWorker();
        setupListeners();

        powerManager = (PowerManager) getSystemService(POWER_SERVICE);

        refreshContent();

        // A static ad listener, when set, is asked to show its dialog for this page with no state
        // callback.
        final AdManager.AdListener adListener = AdManager.listener;
        if (adListener != null) {
            adListener.showDialog(this, (StateListener) null);
        }
    }

    /**
     * adapter.resume is skipped while the screen is off, and adapter is null if the category was
     * not found.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isScreenOff()) {
            return;
        }
        if (adapter != null) {
            adapter.resume();
        }
    }

    /**
     * All three branches test workerHandler, which is non-null only when startWorker also created
     * uiHandler and workerThread, so an early finish skips them. Clearing both queues keeps
     * pending requests and posted actions from running after destroy, and quit ends the worker
     * looper.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (workerHandler != null) {
            workerHandler.removeCallbacksAndMessages(null);
        }
        if (workerHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        if (workerHandler != null) {
            workerThread.quit();
        }
        if (adapter != null) {
            adapter.release();
        }
    }

    /**
     * Starts the page for the given category name; FLAG_ACTIVITY_CLEAR_TOP clears any activities
     * above an existing instance in the task.
     */
    public static void launch(Context context, String uri) {
        Intent intent = new Intent(context, CategoryDetailActivity.class);
        intent.putExtra("CategoryName", uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Request code 1 is storage and 2 is contacts. In both cases the first-request marker is
     * stored before the grant is checked. On a grant the saved pendingPermissionRequest is
     * replayed with selectedItem; for contacts only play (6) is replayed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (isFinishing()) {
            return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // Written whether or not the user granted, so checkStoragePermission treats every
            // later check as a repeat request.
            sp.edit().putInt("firstRequestStoragePermission", 1).apply();

            boolean suc = PermissionDialogs.verifyPermissions(grantResults);
            if (!suc) {
                return;
            }

            switch (pendingPermissionRequest) {
                case 6:
                    requestPlay(selectedItem);
                    break;

                case 7:
                    requestSetRingtone(selectedItem);
                    break;

                case 8:
                    requestSetAlarm(selectedItem);
                    break;

                case 9:
                    requestSetNotification(selectedItem);
                    break;

                default:
                    break;
            }

        } else if (requestCode == 2) {

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            sp.edit().putInt("firstRequestReadContactsPermission", 1).apply();

            boolean suc = PermissionDialogs.verifyPermissions(grantResults);
            if (!suc) {
                return;
            }

            switch (pendingPermissionRequest) {
                case 6:
                    requestPlay(selectedItem);
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Logged each time the page becomes visible.
        EventLogger.logEvent("CategoryDetail");
    }
}
