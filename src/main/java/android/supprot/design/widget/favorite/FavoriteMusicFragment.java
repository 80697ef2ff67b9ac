/*
 * Shows the favorite songs in a RecyclerView and hands a chosen song's file to
 * RingtoneHelper.setRingtone with one of three type codes. Public request methods store the song
 * in currentSong and send a message code to FavoriteHandler on a HandlerThread. The handler reads
 * favorites or resolves the song's file on that thread. It then posts the list refill, list
 * refresh or setter call back to the main thread through uiHandler. EventBus links the screen to
 * others: removing a favorite posts RtPreview, a DataUpdateEvent queues a reload, and RtSettings
 * triggers a playback call.
 */
package android.supprot.design.widget.favorite;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.supprot.design.widget.DesignWidgetIds;
import android.supprot.design.widget.LayoutIds;
import android.supprot.design.widget.RingtoneMainActivity;
import android.supprot.design.widget.app.GuardedActivity;
import android.supprot.design.widget.ringtone.DividerDecoration;
import android.supprot.design.widget.ringtone.MusicDataManager;
import android.supprot.design.widget.ringtone.model.RtItem;
import android.supprot.design.widget.ringtone.model.RtPreview;
import android.supprot.design.widget.ringtone.model.RtSettings;
import android.supprot.design.widget.util.FormatUtils;
import android.supprot.design.widget.util.RingtoneDirs;
import android.supprot.design.widget.util.RingtoneHelper;
import android.supprot.design.widget.analytics.EventLogger;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FavoriteMusicFragment extends GuardedActivity implements View.OnClickListener, FavoriteRemoveListener {

    public static FavoriteMusicFragment newInstance() {
        return new FavoriteMusicFragment();
    }
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private FavoriteAdapter adapter;
    /**
     * Given to the adapter in setupRecycler and refilled on the main thread by reloadSongs;
     * refreshList uses its emptiness to choose between the list and the empty layout.
     */
    private List<RtItem> songs = new ArrayList<>();
    private ViewGroup floatingBar;
    /**
     * Created in setupWorkThread on the main thread, so its runnables run there; it is null until
     * onViewCreated, which the setters' null checks cover.
     */
    private Handler uiHandler;
    private View rootView;
    private Context context;
    /**
     * Written on the main thread by the request methods and read later on the worker thread by
     * prepareSong.
     */
    private RtItem currentSong;
    private HandlerThread handlerThread;
    /**
     * Null until setupWorkThread runs; sendWhat drops any code sent before then.
     */
    private FavoriteHandler workHandler;
    /**
     * currentPath and currentUri are written by prepareSong on the worker thread, then copied by
     * the setter methods before posting.
     */
    private String currentPath = "";
    private String currentUri;
    /**
     * Inflated lazily by showEmptyView and cleared in onDestroyView, so a recreated view inflates
     * its own copy.
     */
    private View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Called on the worker thread. The setter runs through uiHandler on the main thread with
     * currentPath and currentUri as prepareSong left them for this song.
     */
    private void setAsRingtone() {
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
                // Only the int passed here and the logged event name differ among the three setter
                // methods.
                RingtoneHelper.setRingtone(FavoriteMusicFragment.this.getActivity(), path, 0);
                EventLogger.logEventValue("SetRingtone", name);
            }
        });
    }

    /**
     * Same flow as setAsRingtone, passing 2 to setRingtone and logging under SetNotification.
     */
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
                RingtoneHelper.setRingtone(FavoriteMusicFragment.this.getActivity(), path, 2);
                EventLogger.logEventValue("SetNotification", name);
            }
        });
    }

    /**
     * Same flow as setAsRingtone, passing 1 to setRingtone and logging under SetAlarm.
     */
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
                RingtoneHelper.setRingtone(FavoriteMusicFragment.this.getActivity(), path, 1);
                EventLogger.logEventValue("SetAlarm", name);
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
        // Unregistering first stops further EventBus deliveries from queuing work while the
        // handlers are being cleared.
        EventBus.getDefault().unregister(this);
        // Queued codes on the worker and queued runnables on the main thread are discarded before
        // the worker looper quits.
        workHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        handlerThread.quit();
        adapter.release();
        // Cleared so the next view inflates the empty layout from the stub in its own new root.
        emptyView = null;
        rootView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAdapterPlayback();
    }

    /**
     * Calls adapter.resume(); the null check covers a pause that arrives before setupRecycler has
     * created the adapter.
     */
    private void stopAdapterPlayback() {
        if (adapter != null) {
            adapter.resume();
        }
    }

    /**
     * TransitionManager exists from API 19, so on older devices the visibility change happens
     * without a fade.
     */
    private void beginTransition(ViewGroup viewGroup) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            TransitionManager.beginDelayedTransition(viewGroup, new Fade());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Kept in rootView because showEmptyView later looks up the ViewStub through it.
        rootView = inflater.inflate(LayoutIds.fragment_favorite, parent, false);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for the adapter, the divider, the ringtone folder lookup and the
        // RingtoneMainActivity cast in openExplore.
        this.context = context;
    }

    @Override
    public void onSongRemoved(RtItem song) {
        stopAdapterPlayback();
        MusicDataManager.getInstance().setFavorite(song, song.downloaded);
        refreshList();
        // PopularMusicFragment answers RtPreview by running markFavorites on its own list on its
        // worker thread and then refreshing its adapter.
        EventBus.getDefault().post(new RtPreview());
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
        // Order matters: the scroll listener uses floatingBar and the layoutManager set above, and
        // setupWorkThread creates workHandler, without which sendWhat drops every code. No load is
        // queued here, so the list stays empty until refreshFavorites is called or a
        // DataUpdateEvent arrives.
        setupRecycler();
        setupScrollListener();
        setupWorkThread();
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    public void requestSetRingtone(RtItem requested) {
        if (requested == null) {
            return;
        }
        if (!isSafeToShowDialog()) {
            return;
        }
        // currentSong is read when the worker handles the code, not when it is sent, so a newer
        // request made before then replaces the song for both.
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
        refreshFavorites();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == DesignWidgetIds.explore_tv) {
            openExplore();
        } else if (id == DesignWidgetIds.floating_bar) {
            scrollToTopAndHideBar();
        }
    }

    private void openExplore() {
        if (!isSafeToShowDialog()) {
            return;
        }
        // Requires the Context stored in onAttach to be a RingtoneMainActivity; the cast throws
        // ClassCastException otherwise.
        RingtoneMainActivity activity = (RingtoneMainActivity) context;
        activity.switchPage(1);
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavoritePlayPause(RtSettings ignored) {
        if (!isSafeToShowDialog()) {
            return;
        }
        stopAdapterPlayback();
    }

    /**
     * Only queues ACTION_REFRESH; the read and the UI update happen later, on the worker thread
     * and then on the main thread.
     */
    public void refreshFavorites() {
        sendWhat(ACTION_REFRESH);
    }

    private void showEmptyView() {
        if (emptyView == null) {
            // A ViewStub can be inflated only once, so the result is cached in emptyView and later
            // calls only change its visibility.
            ViewStub viewStub = (ViewStub) rootView.findViewById(DesignWidgetIds.stub_empty_layout);
            emptyView = viewStub.inflate().findViewById(DesignWidgetIds.empty_layout);
            // The link routes back to onClick, which calls openExplore.
            emptyView.findViewById(DesignWidgetIds.explore_tv).setOnClickListener(this);
        }
        if (emptyView != null && emptyView.getVisibility() != View.VISIBLE) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * These codes are sent through sendWhat and matched in FavoriteHandler.handleMessage, whose
     * switch ignores any other value.
     */
    private static final int ACTION_REFRESH = 1;
    private static final int ACTION_SET_RINGTONE = 3;
    private static final int ACTION_SET_ALARM = 4;
    private static final int ACTION_SET_NOTIFICATION = 5;
    private static final int ACTION_DOWNLOAD = 6;

    /**
     * The class is static and holds the fragment through a WeakReference, so messages queued on
     * the worker looper don't keep a destroyed fragment reachable.
     */
    private static class FavoriteHandler extends Handler {
        private WeakReference<FavoriteMusicFragment> fragmentRef;

        FavoriteHandler(Looper looper, FavoriteMusicFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<>(fragment);
        }

        // Resolves the file of the current song in the ringtone folder; false when no file is available.
        private boolean prepareSong(FavoriteMusicFragment fragment) {
            if (fragment.currentSong == null) {
                return false;
            }
            // Example: a ringtones folder of /data/rt and an md5 of abc give /data/rt/abc.
            String path = RingtoneDirs.getRingtonesDir(fragment.context) + "/" + fragment.currentSong.md5;
            if (!RingtoneDirs.isExistingPath(path)) {
                // When the folder copy is missing, the adapter's local path for the song must
                // exist; otherwise the request ends with nothing posted.
                if (!RingtoneDirs.isExistingPath(fragment.adapter.resolveLocalPath(fragment.currentSong))) {
                    return false;
                }
                EventLogger.logEventValue("LocalMusicDownload", fragment.currentSong.md5);
                // The song's path field is set to the ringtones-folder path, not to the path the
                // adapter resolved.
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
            FavoriteMusicFragment fragment = fragmentRef.get();
            // A cleared reference means the fragment is gone, so the message is dropped.
            if (fragment == null) {
                return;
            }
            if (!fragment.isSafeToShowDialog()) {
                return;
            }
            switch (msg.what) {
                case ACTION_REFRESH:
                    // The favorites are read here on the worker thread. The adapter shares the songs
                    // list through setItems, so it is refilled and refreshed on the main thread.
                    fragment.reloadSongs();
                    // postRefresh is posted after the runnable from reloadSongs on the same main
                    // looper, so songs is refilled before refreshList reads it.
                    fragment.postRefresh();
                    break;
                case ACTION_SET_RINGTONE:
                    // If no file is found, the request is skipped and nothing is shown.
                    if (prepareSong(fragment)) {
                        fragment.setAsRingtone();
                    }
                    break;
                case ACTION_SET_ALARM:
                    if (prepareSong(fragment)) {
                        fragment.setAsAlarm();
                    }
                    break;
                case ACTION_SET_NOTIFICATION:
                    if (prepareSong(fragment)) {
                        fragment.setAsNotification();
                    }
                    break;
                case ACTION_DOWNLOAD:
                    if (prepareSong(fragment)) {
                        fragment.refreshAfterDownload();
                    }
                    break;
            }
        }
    }

    private void reloadSongs() {
        // getFavorites runs on the worker thread; its elements are added to songs later, on the
        // main thread.
        final List<RtItem> favorites = MusicDataManager.getInstance().getFavorites();
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The same list object is cleared and refilled rather than replaced, so the
                // reference handed to the adapter in setupRecycler stays current.
                songs.clear();
                songs.addAll(favorites);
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
        handlerThread = new HandlerThread("FavoriteMusicFragment");
        handlerThread.start();
        // getLooper waits for the started thread to create its looper, so start must come first.
        workHandler = new FavoriteHandler(handlerThread.getLooper(), this);
    }

    private void setupRecycler() {
        adapter = new FavoriteAdapter(context);
        // This fragment receives onSongRemoved when the adapter drops an item.
        adapter.setRemoveListener(this);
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
                // canScrollVertically(-1) is false only at the top of the list, so the bar hides
                // at the top and shows once the list is scrolled down; the visibility checks avoid
                // starting a fade when nothing changes.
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

    /**
     * Returns early if uiHandler is null; the posted refreshList repeats the safety check on the
     * main thread.
     */
    private void postRefresh() {
        if (uiHandler == null) {
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshList();
            }
        });
    }

    public void refreshList() {
        if (!isSafeToShowDialog()) {
            return;
        }
        adapter.refresh();
        // An empty list shows the empty layout, inflating it on first use; a non-empty one hides
        // it if it was ever inflated.
        if (songs.isEmpty()) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }
}
