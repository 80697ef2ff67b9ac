/*
 * Lists the most popular songs minus featured built-ins, applies a chosen song's file through
 * RingtoneHelper.setRingtone, and starts a category download after an AdUnlockController result.
 * Public request methods set currentSong and send a code to PopularHandler on a HandlerThread. The
 * handler loads songs, marks favorites or resolves a song's file on that thread, then posts list
 * fills, adapter refreshes and setter calls back to the main thread through uiHandler. A category
 * click stores popularPage and asks the controller to unlock; its callback starts the download
 * with this fragment as DownloadListener. EventBus events trigger reloads, favorite marking or a
 * playback call.
 */
package android.supprot.design.widget.popular;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.supprot.design.widget.DesignWidgetIds;
import android.supprot.design.widget.LayoutIds;
import android.supprot.design.widget.app.GuardedActivity;
import android.supprot.design.widget.ringtone.BuiltInRingtones;
import android.supprot.design.widget.ringtone.DividerDecoration;
import android.supprot.design.widget.ringtone.MusicDataManager;
import android.supprot.design.widget.ringtone.download.DownloadListener;
import android.supprot.design.widget.ringtone.download.DownloadManager;
import android.supprot.design.widget.ringtone.download.DownloadState;
import android.supprot.design.widget.ringtone.model.RtCategory;
import android.supprot.design.widget.ringtone.model.RtItem;
import android.supprot.design.widget.ringtone.model.RtLicense;
import android.supprot.design.widget.ringtone.model.RtPreview;
import android.supprot.design.widget.ringtone.model.RtReport;
import android.supprot.design.widget.ringtone.category.CategoryAdapter2;
import android.supprot.design.widget.music.popular.PopularMusicAdapter;
import android.supprot.design.widget.unlock.AdUnlockController;
import android.supprot.design.widget.unlock.UnlockDialogs;
import android.supprot.design.widget.util.FormatUtils;
import android.supprot.design.widget.util.RingtoneDirs;
import android.supprot.design.widget.util.RingtoneHelper;
import android.supprot.design.widget.analytics.EventLogger;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PopularMusicFragment extends GuardedActivity implements View.OnClickListener, CategoryAdapter2.CategoryClickListener, DownloadListener {

    private AdUnlockController ringtoneController;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private PopularMusicAdapter adapter;
    /**
     * Given to the adapter in setupRecycler, cleared and refilled on the main thread by loadSongs,
     * and passed to markFavorites on the worker thread.
     */
    private List<RtItem> songs = new ArrayList<>();
    private ViewGroup floatingBar;
    private Handler uiHandler;
    private Context context;
    /**
     * Set on the main thread by the request methods; read later on the worker thread by
     * prepareSong.
     */
    private RtItem currentSong;
    private HandlerThread handlerThread;
    private PopularHandler workHandler;
    /**
     * Category waiting for the unlock result; set by onCategoryClicked and read by
     * downloadPopularPage.
     */
    private RtCategory popularPage;
    /**
     * Written by prepareSong together with currentUri, then copied by the setter methods before
     * they post.
     */
    private String currentPath = "";
    private String currentUri;

    public static PopularMusicFragment newInstance() {
        return new PopularMusicFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the result is not cancelled, a dialog may be shown, and then downloadPopularPage
        // starts the download of the stored popularPage.
        ringtoneController = new AdUnlockController(getActivity(), new AdUnlockController.UnlockCallback() {
            @Override
            public void onUnlockResult(boolean cancelled, boolean unlocked) {
                if (!isSafeToShowDialog()) {
                    return;
                }
                if (!cancelled) {
                    if (unlocked) {
                        UnlockDialogs.showSuccessDialog((Context) getActivity(), (DialogInterface.OnClickListener) null);
                    }
                    downloadPopularPage();
                }
            }
        }, "RingtonePopular");
        // The controller is created in onCreate, so ringtoneController is non-null in the later lifecycle
        // callbacks that use it without a check.
        ringtoneController.onAdEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ringtoneController.detach();
        // Pairs with setListener in downloadPopularPage, so download callbacks stop reaching this
        // instance.
        DownloadManager.getInstance().removeListener(this);
    }

    private void setAsRingtone() {
        if (uiHandler == null) {
            return;
        }
        // Copied on the worker thread, so a later prepareSong can't change the path or name this
        // posted runnable uses.
        final String path = currentPath;
        final String name = currentUri;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isSafeToShowDialog()) {
                    return;
                }
                // Only this int (0, 1 or 2) and the logged event name differ among the three
                // setter methods.
                RingtoneHelper.setRingtone(PopularMusicFragment.this.getActivity(), path, 0);
                EventLogger.logEventValue("SetRingtone", name);
            }
        });
    }

    private void setAsAlarm() {
        if (uiHandler == null) {
            return;
        }
        final String path = currentPath;
        final String name = currentUri;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isSafeToShowDialog()) {
                    return;
                }
                RingtoneHelper.setRingtone(PopularMusicFragment.this.getActivity(), path, 1);
                EventLogger.logEventValue("SetAlarm", name);
            }
        });
    }

    private void setAsNotification() {
        if (uiHandler == null) {
            return;
        }
        final String path = currentPath;
        final String name = currentUri;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isSafeToShowDialog()) {
                    return;
                }
                RingtoneHelper.setRingtone(PopularMusicFragment.this.getActivity(), path, 2);
                EventLogger.logEventValue("SetNotification", name);
            }
        });
    }

    private void refreshAfterDownload() {
        if (!isSafeToShowDialog()) {
            return;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Discards queued codes and runnables before the worker looper quits; the download
        // listener stays registered until onDestroy.
        workHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        handlerThread.quit();
        adapter.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Calls adapter.resume() through stopAdapterPlayback, then pauses the ad that onResume
        // resumes.
        stopAdapterPlayback();
        ringtoneController.pauseAd();
    }

    private void stopAdapterPlayback() {
        if (adapter != null) {
            adapter.resume();
        }
    }

    /**
     * Fades the floating bar's visibility change; used by the scroll listener and
     * scrollToTopAndHideBar.
     */
    private void beginTransition(ViewGroup viewGroup) {
        TransitionManager.beginDelayedTransition(viewGroup, new Fade());
    }

    @Override
    public void onResume() {
        super.onResume();
        ringtoneController.resumeAd();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_popular, parent, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for the adapter, the divider and the ringtone folder lookup in prepareSong.
        this.context = context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // EventBus register throws for a subscriber that is already registered, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        recyclerView = (RecyclerView) view.findViewById(DesignWidgetIds.recycler_view);
        floatingBar = (ViewGroup) view.findViewById(DesignWidgetIds.floating_bar);
        // setupRecycler must come first, because the scroll listener and the handler use the
        // adapter, layoutManager and floatingBar it leaves set.
        setupRecycler();
        setupScrollListener();
        setupWorkThread();
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Queued after setupWorkThread; sent any earlier, the code would be dropped because
        // workHandler would still be null.
        requestReload();
    }

    public void requestSetRingtone(RtItem requested) {
        if (requested == null) {
            return;
        }
        if (!isSafeToShowDialog()) {
            return;
        }
        // The worker reads currentSong only when it handles the code, so a second request sent
        // before then makes both codes act on the newer song.
        currentSong = requested;
        sendWhat(ACTION_SET_RINGTONE);
    }

    public void requestSetAlarm(RtItem requested) {
        if (requested == null) {
            return;
        }
        if (!isSafeToShowDialog()) {
            return;
        }
        currentSong = requested;
        sendWhat(ACTION_SET_ALARM);
    }

    public void requestSetNotification(RtItem requested) {
        if (requested == null) {
            return;
        }
        if (!isSafeToShowDialog()) {
            return;
        }
        currentSong = requested;
        sendWhat(ACTION_SET_NOTIFICATION);
    }

    public void requestDownload(RtItem requested) {
        if (requested == null) {
            return;
        }
        if (!isSafeToShowDialog()) {
            return;
        }
        currentSong = requested;
        sendWhat(ACTION_DOWNLOAD);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategoryChanged(MusicDataManager.DataUpdateEvent ignored) {
        if (!isSafeToShowDialog()) {
            return;
        }
        requestReload();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == DesignWidgetIds.floating_bar) {
            scrollToTopAndHideBar();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPopularPlayPause(RtLicense ignored) {
        if (!isSafeToShowDialog()) {
            return;
        }
        stopAdapterPlayback();
    }

    @Override
    public void onCategoryClicked(RtCategory category) {
        // Stored before the unlock request because the result arrives later in the controller
        // callback, which reads popularPage.
        popularPage = category;
        ringtoneController.onUnlockRequested(1, "InternalMusicPage");
    }

    private void downloadPopularPage() {
        // Does nothing when no category is stored or when the stored category's selected flag is
        // set.
        if (popularPage != null && !popularPage.selected) {
            // Registers this fragment before the start so onStateChanged receives the download's
            // state changes; onDestroy removes it.
            DownloadManager.getInstance().setListener(this);
            DownloadManager.getInstance().startDownload(popularPage);
            adapter.refresh();
        }
    }

    @Override
    public void onStateChanged(RtCategory category, DownloadState state) {
        if (!isSafeToShowDialog()) {
            return;
        }
        // Each state change refreshes the adapter now and queues a reload; the RtReport posted
        // here also reaches onPopularChanged while this fragment is registered, which queues a
        // second reload.
        adapter.refresh();
        requestReload();
        EventBus.getDefault().post(new RtReport());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // This can be called before onCreate has created the controller, hence the null check;
            // only a visible hint attaches the ad listener.
            if (ringtoneController != null) {
                ringtoneController.attachAdListener();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPopularChanged(RtReport ignored) {
        requestReload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavoriteChanged(RtPreview ignored) {
        sendWhat(ACTION_LOAD_FAVORITES);
    }

    /**
     * These codes are matched in PopularHandler.handleMessage; only ACTION_REQUEST_RELOAD and
     * ACTION_LOAD_FAVORITES go on to postAdapterRefresh.
     */
    private static final int ACTION_REQUEST_RELOAD = 1;
    private static final int ACTION_SET_RINGTONE = 3;
    private static final int ACTION_SET_ALARM = 4;
    private static final int ACTION_SET_NOTIFICATION = 5;
    private static final int ACTION_DOWNLOAD = 6;
    private static final int ACTION_LOAD_FAVORITES = 51;

    /**
     * The handler is static and reaches the fragment only through a WeakReference, so work queued
     * on the worker looper doesn't keep a destroyed fragment reachable.
     */
    private static class PopularHandler extends Handler {
        private WeakReference<PopularMusicFragment> fragmentRef;

        PopularHandler(Looper looper, PopularMusicFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<>(fragment);
        }

        // Resolves the file of the current song in the ringtone folder; false when no file is available.
        private boolean prepareSong(PopularMusicFragment fragment) {
            if (fragment.currentSong == null) {
                return false;
            }
            // Example: a ringtones folder of /data/rt and an md5 of abc give /data/rt/abc.
            String path = RingtoneDirs.getRingtonesDir(fragment.context) + "/" + fragment.currentSong.md5;
            if (!RingtoneDirs.isExistingPath(path)) {
                // Fallback: if the folder copy is missing, the adapter's local path for the song
                // must exist, or the request ends with nothing posted.
                if (!RingtoneDirs.isExistingPath(fragment.adapter.resolveLocalPath(fragment.currentSong))) {
                    return false;
                }
                EventLogger.logEventValue("LocalMusicDownload", fragment.currentSong.md5);
                // The song's path field gets the ringtones-folder path, not the path the adapter
                // resolved.
                fragment.currentSong.path = RingtoneDirs.getRingtonesDir(fragment.context) + "/" + fragment.currentSong.md5;
            }
            // Both branches leave currentPath at the ringtones-folder path computed above.
            fragment.currentPath = path;
            fragment.currentUri = FormatUtils.getFileName(path);
            return true;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PopularMusicFragment fragment = fragmentRef.get();
            // A cleared reference means the fragment is gone, so the message is dropped.
            if (fragment == null) {
                return;
            }
            if (!fragment.isSafeToShowDialog()) {
                return;
            }
            // Cases that break continue to postAdapterRefresh at the end; cases that return, and
            // any unknown code, skip it.
            switch (msg.what) {
                case ACTION_REQUEST_RELOAD:
                    // loadSongs posts its fill before postAdapterRefresh posts the refresh, and
                    // the main looper runs them in that order.
                    fragment.loadSongs();
                    break;
                case ACTION_SET_RINGTONE:
                    if (prepareSong(fragment)) {
                        fragment.setAsRingtone();
                    }
                    return;
                case ACTION_SET_ALARM:
                    if (prepareSong(fragment)) {
                        fragment.setAsAlarm();
                    }
                    return;
                case ACTION_SET_NOTIFICATION:
                    if (prepareSong(fragment)) {
                        fragment.setAsNotification();
                    }
                    return;
                case ACTION_DOWNLOAD:
                    if (prepareSong(fragment)) {
                        fragment.refreshAfterDownload();
                    }
                    return;
                case ACTION_LOAD_FAVORITES:
                    // Marks the entries in the current songs list; the refresh after the switch
                    // shows the marks.
                    MusicDataManager.getInstance().markFavorites(fragment.songs);
                    break;
                default:
                    return;
            }
            fragment.postAdapterRefresh();
        }
    }

    private void loadSongs() {
        final List<RtItem> loaded = new ArrayList<>();
        for (RtItem rtPopular : MusicDataManager.getInstance().getMostPopular()) {
            // Items whose id BuiltInRingtones.isFeatured accepts are left out of the list.
            if (BuiltInRingtones.isFeatured(rtPopular.id)) {
                continue;
            }
            loaded.add(rtPopular);
        }
        // The filtered list is built on the worker thread; songs itself is cleared and refilled
        // only inside this posted runnable.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                songs.clear();
                songs.addAll(loaded);
            }
        });
    }

    private void sendWhat(int what) {
        // Each call takes a pooled Message from Message.obtain; codes sent while workHandler is
        // null are lost.
        if (workHandler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            workHandler.sendMessage(msg);
        }
    }

    private void setupWorkThread() {
        // Must run on the main thread, because the no-argument Handler binds to the calling
        // thread's looper.
        uiHandler = new Handler();
        handlerThread = new HandlerThread("PopularMusicFragment");
        handlerThread.start();
        // getLooper waits for the started thread to create its looper, so start must come first.
        workHandler = new PopularHandler(handlerThread.getLooper(), this);
    }

    private void setupRecycler() {
        adapter = new PopularMusicAdapter(context, this);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter.setItems(songs);
        DividerDecoration decoration = new DividerDecoration(context, 1, layoutManager);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
    }

    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(-1) is false only at the top: scrolling down from the first
                // row shows the bar, and returning to the top hides it. The visibility checks
                // avoid a new fade when nothing changes.
                boolean canScroll = recyclerView.canScrollVertically(-1);
                if (!canScroll && floatingBar.getVisibility() != View.GONE) {
                    beginTransition(floatingBar);
                    floatingBar.setVisibility(View.GONE);
                } else if (canScroll && floatingBar.getVisibility() != View.VISIBLE) {
                    beginTransition(floatingBar);
                    floatingBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                layoutManager.findFirstVisibleItemPosition();
            }
        });
        floatingBar.setOnClickListener(this);
    }

    private void requestReload() {
        sendWhat(ACTION_REQUEST_RELOAD);
    }

    private void scrollToTopAndHideBar() {
        if (!isSafeToShowDialog()) {
            return;
        }
        // Jumps to position 0 without smooth scrolling, then fades the bar out.
        recyclerView.scrollToPosition(0);
        beginTransition(floatingBar);
        floatingBar.setVisibility(View.GONE);
    }

    private void postAdapterRefresh() {
        if (uiHandler == null) {
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread, because the fragment's state can change
                // between posting and running.
                if (!isSafeToShowDialog()) {
                    return;
                }
                adapter.refresh();
            }
        });
    }
}
