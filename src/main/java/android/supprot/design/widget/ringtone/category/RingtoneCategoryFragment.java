/*
 * Hosts the category list and puts an ad unlock in front of each category download through
 * AdUnlockController. A click either starts the download at once, if the category id is already in
 * skippedKeys, or asks the controller for an unlock. The unlock callback then records the id and
 * starts the download. Download state changes come back through DownloadListener; they redraw the
 * list and post an RtReport on the EventBus, which this class also receives. selectedCategory is
 * the shared state linking the click, the unlock callback and downloadSelectedCategory.
 * ringtoneLoader is created in onCreate, and the pause, resume and destroy callbacks use it
 * without a null check.
 */
package android.supprot.design.widget.ringtone.category;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.supprot.design.widget.DesignWidgetIds;
import android.supprot.design.widget.LayoutIds;
import android.supprot.design.widget.app.GuardedActivity;
import android.supprot.design.widget.ringtone.MusicDataManager;
import android.supprot.design.widget.ringtone.download.DownloadListener;
import android.supprot.design.widget.ringtone.download.DownloadManager;
import android.supprot.design.widget.ringtone.download.DownloadState;
import android.supprot.design.widget.ringtone.model.RtCategory;
import android.supprot.design.widget.ringtone.model.RtReport;
import android.supprot.design.widget.unlock.AdUnlockController;
import android.supprot.design.widget.unlock.UnlockDialogs;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RingtoneCategoryFragment extends GuardedActivity implements CategoryAdapter2.CategoryClickListener, CategoryAdapter2.CategoryActionListener, DownloadListener {

    /**
     * Created in onCreate, then paused, resumed and detached with the lifecycle.
     */
    private AdUnlockController ringtoneLoader;
    private View rootView;

    private CategoryAdapter2 adapter;
    private RtCategory selectedCategory;
    private RecyclerView recyclerView;
    private Context context;

    // ids of categories that may be downloaded without another unlock
    private final HashSet<String> skippedKeys = new HashSet<>();

    private void downloadSelectedCategory() {
        // The controller's unlocked flag is reset on every call, even when no category is selected
        // and nothing is downloaded.
        ringtoneLoader.setUnlocked(false);
        if (selectedCategory != null) {
            // The listener is registered before the download starts, so its state changes reach
            // onStateChanged. The redraw lets the rows reflect the new state.
            DownloadManager.getInstance().setListener(this);
            DownloadManager.getInstance().startDownload(selectedCategory);
            adapter.notifyDataSetChanged();
        }
    }

    private void setupRecycler() {
        adapter = new CategoryAdapter2(context, this, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The list comes from MusicDataManager and is replaced again whenever a DataUpdateEvent
        // arrives.
        adapter.setItems(MusicDataManager.getInstance().getCategories());
        recyclerView.setAdapter(adapter);
    }

    public static RingtoneCategoryFragment newInstance() {
        return new RingtoneCategoryFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ringtoneLoader.detach();
        // Removing the listener stops the DownloadManager singleton from calling into this
        // destroyed instance.
        DownloadManager.getInstance().removeListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated, so events stop once the view and adapter
        // are gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ringtoneLoader.pauseAd();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.fragment_category, container, false);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCategoryOpened(RtCategory category) {
        selectedCategory = category;
        CategoryDetailActivity.launch(context, category.id);
    }

    @Override
    public void onStateChanged(RtCategory category, DownloadState downloadState) {
        // Skips the redraw and the report whenever isSafeToShowDialog is false.
        if (!isSafeToShowDialog()) {
            return;
        }
        adapter.notifyDataSetChanged();
        // onPopularChanged in this class also receives this report, so the adapter is notified
        // twice per state change; other subscribers get it too.
        EventBus.getDefault().post(new RtReport());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // EventBus throws if an already registered subscriber registers again, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        recyclerView = view.findViewById(DesignWidgetIds.recycler_view);
        setupRecycler();
    }

    @Override
    public void onResume() {
        super.onResume();
        ringtoneLoader.resumeAd();
    }

    /**
     * The category is stored before either branch, because downloadSelectedCategory and the unlock
     * callback both read selectedCategory.
     */
    @Override
    public void onCategoryClicked(RtCategory category) {
        selectedCategory = category;
        if (skippedKeys.contains(category.id)) {
            downloadSelectedCategory();
        } else {
            // The result arrives later in the onUnlockResult callback built in onCreate, which
            // reads selectedCategory.
            ringtoneLoader.onUnlockRequested(0, "InternalMusicPage");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ringtoneLoader = new AdUnlockController(getActivity(), new AdUnlockController.UnlockCallback() {
            @Override
            public void onUnlockResult(boolean cancelled, boolean unlocked) {
                // Only a result that is not cancelled does anything here. The category id is
                // remembered so that later clicks skip the unlock, and an unlock by a watched ad
                // also shows a dialog before the download starts.
                if (!isSafeToShowDialog()) {
                    return;
                }
                if (!cancelled) {
                    if (selectedCategory != null) {
                        skippedKeys.add(selectedCategory.id);
                    }
                    if (unlocked) {
                        UnlockDialogs.showSuccessDialog((Context) getActivity(), (DialogInterface.OnClickListener) null);
                    }
                    downloadSelectedCategory();
                }
            }
        }, "RingtoneCategory");
        ringtoneLoader.onAdEvent();
    }

    @Override
    public void onCategoryRefreshed(RtCategory category) {
        adapter.notifyDataSetChanged();
        // selectedCategory must be set before downloadSelectedCategory, which reads it.
        selectedCategory = category;
        downloadSelectedCategory();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // ringtoneLoader is assigned only in onCreate, so it can still be null here.
            if (ringtoneLoader != null) {
                ringtoneLoader.attachAdListener();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategoryChanged(MusicDataManager.DataUpdateEvent event) {
        if (!isSafeToShowDialog()) {
            return;
        }
        // The list reference is replaced before the redraw so the rows reflect the updated
        // categories.
        adapter.setItems(MusicDataManager.getInstance().getCategories());
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPopularChanged(RtReport event) {
        if (!isSafeToShowDialog()) {
            return;
        }
        // Triggered both by this class's own onStateChanged and by reports posted elsewhere.
        adapter.notifyDataSetChanged();
    }
}
