/*
 * Shows the download records from RecordStore in a ListView through RecordAdapter2, and keeps that
 * list in step with download progress that arrives as EventBus events. The records list is shared
 * by the adapter, the event handlers, the menu actions and the background deletion and scheduling
 * jobs. A main-thread Handler carries delayed task updates, progress-dialog dismissal, probe
 * results and a once-a-second poll that reposts TaskInfo events for tasks with status 3. Selection
 * mode uses each record's hidden flag as its selected mark, and records with sort order 1000 are
 * left out of selecting and deleting. A tip layout is shown while the network is not usable for
 * downloading; when the network is usable, the records are handed to DownloadHelper for
 * scheduling.
 */
package app.download.finished;

import app.download.task.AppSettings;
import app.download.task.DownloadHelper;
import app.download.task.DownloadTaskManager;
import app.download.task.EventLogger;
import app.download.task.NetworkUtils;
import app.download.task.ProgressDialogHelper;
import app.download.task.RecordCleaner;
import app.download.task.ToastUtils;
import app.model.BlankModel;
import app.model.ItemRecord;
import app.model.TaskInfo;
import app.model.TimeHolder;
import app.records.db.RecordStore;
import app.download.manager2.ConfirmDialogs;
import app.download.manager2.DownloadNotifier;
import app.download.manager2.FeedbackSender;
import app.download.manager2.FileDeleter;
import ads.NativeAdLoader;
import q.a.a.h.sites.RecordAdapter2;
import app.download.events.RecordAddedEvent;
import app.download.events.ListRefreshEvent;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.supprot.design.widgit.activity.CommonAdActivity;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import app.download.manager.TaskExecutor;

import com.lantelor.snaptube.R;
import com.lantelor.snaptube.activity.SettingsActivity;
import com.lantelor.snaptube.five.activity.FilesActivity;
import com.lantelor.snaptube.five.activity.FunnyAdActivity;
import com.lantelor.snaptube.five.activity.HelpActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnClickListener only for the no-wifi tip layout, which is the one view registered
 * with this fragment as its listener.
 */
public class FinishedFragment2 extends Fragment implements View.OnClickListener {


    /**
     * Replaced in onCreateView by the list from RecordStore. The same reference is given to
     * RecordAdapter2 and is read by the event handlers, the menu actions and the background jobs.
     */
    private ArrayList<Record> records = new ArrayList<>();
    private RecordAdapter2 adapter;
    /**
     * 0 means normal browsing and 1 means selection mode. onCreateOptionsMenu builds its items
     * from this value, so each change is followed by supportInvalidateOptionsMenu.
     */
    public int selectMode = 0;
    private ListView listView;
    /**
     * Set only when a record id was passed in. The layout listener clears it after its first run,
     * so the scroll happens once per view creation.
     */
    private boolean scrollToRecord;
    private RelativeLayout noWifiTipLayout;
    /**
     * Makes the first resume with a usable network run updateNoWifiTip even if the tip is hidden.
     * Later resumes run it only if the tip is still visible from an unusable state.
     */
    private boolean noWifiTipShown;
    private LinearLayout helpLayout;
    private View actionMoreView;

    /**
     * Both values go into the fragment arguments so they survive recreation. A curRecordId of -1
     * or lower turns off the initial scroll.
     */
    public static FinishedFragment2 newInstance(int index, final long curRecordId) {
        FinishedFragment2 pageFragment = new FinishedFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        bundle.putLong("curRecordId", curRecordId);
        pageFragment.setArguments(bundle);
        return pageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_finished, null);
        // If the FileDownloader service is not bound yet, binds it and refreshes the records in
        // the connection callback, passing the handler along.
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService(new Runnable() {
                @Override
                public void run() {
                    FileDeleter.refreshRecords(getContext(), handler);
                }
            });
        }
        records = RecordStore.getInstance().getAll(getActivity());
        // -1 is the default when no id was stored, which leaves scrollToRecord false.
        final long curRecordId = getArguments().getLong("curRecordId", -1);
        this.scrollToRecord = curRecordId > -1;
        selectMode = 0;
        actionMoreView = view.findViewById(R.id.action_more);
        this.noWifiTipLayout = view.findViewById(R.id.no_wifi_tip_layout);
        noWifiTipLayout.setOnClickListener(this);
        adLayout = (LinearLayout) view.findViewById(R.id.ad_layout);

        listView = view.findViewById(R.id.list_view);
        listView.setEmptyView(view.findViewById(R.id.empty_layout));
        adapter = new RecordAdapter2(this, records);
        listView.setAdapter(adapter);

        this.helpLayout = (LinearLayout) view.findViewById(R.id.help_layout);
        // Clears the help-shown setting and saves it before opening HelpActivity.
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppSettings.getInstance(getActivity()).setHelpShown(false);
                AppSettings.getInstance(getActivity()).save(getActivity());
                EventLogger.sendEvent(getActivity(), "finished page", "click help button");
                Intent intent = new Intent(getActivity(), HelpActivity.class);
                getActivity().startActivity(intent);
            }
        });

        // The listener stays registered, but once scrollToRecord is cleared every later layout
        // pass returns at once. Example: if curRecordId is 42 and that record is at position 3,
        // the first layout smooth-scrolls to position 3. If no record has id 42, nothing scrolls
        // and the flag is still cleared.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!scrollToRecord) {
                    return;
                }
                for (int i = 0; i < records.size(); i++) {
                    final Record record = records.get(i);
                    if (record.getRecordId() == curRecordId) {
                        listView.smoothScrollToPosition(i);
                        break;
                    }
                }
                scrollToRecord = false;
            }
        });
        // Registered here and unregistered in onDestroyView, so the @Subscribe methods run only
        // while this view exists.
        EventBus.getDefault().register(this);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the self-rescheduling poll after 100 ms. The hasMessages guard keeps a resume
        // from starting a second chain while one is already pending.
        if (handler != null && !handler.hasMessages(MSG_UPDATE_SELF_TASK)) {
            handler.sendEmptyMessageDelayed(MSG_UPDATE_SELF_TASK, 100);
        }
        // Repeats the bind from onCreateView for the case where the service is still not connected
        // when the fragment resumes.
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService(new Runnable() {
                @Override
                public void run() {
                    FileDeleter.refreshRecords(getContext(), handler);
                }
            });
        }
        if (noWifiTipLayout == null || getContext() == null) {
            return;
        }
        boolean online = NetworkUtils.isAnyNetworkConnected(getContext());
        // The network counts as usable when it is online and either the wifi-only setting is off or
        // wifi is connected. The same test is in updateNoWifiTip.
        if (online && (!AppSettings.getInstance(getContext()).isWifiOnly() || NetworkUtils.isWifiConnected(getContext()))) {
            // shown keeps updateNoWifiTip from running twice in one resume. On the first usable
            // resume it runs through the first branch. On later resumes it runs only if the tip
            // was visible.
            boolean shown = false;
            if (!noWifiTipShown) {
                updateNoWifiTip();
                noWifiTipShown = true;
                shown = true;
            }

            if (noWifiTipLayout.getVisibility() == View.VISIBLE && !shown) {
                updateNoWifiTip();
            }
            noWifiTipLayout.setVisibility(View.GONE);
        } else {
            noWifiTipLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Removing MSG_UPDATE_SELF_TASK ends the poll, which otherwise reschedules itself every
        // second.
        if (handler != null) {
            handler.removeMessages(MSG_UPDATE_SELF_TASK);
            handler.removeMessages(MSG_DISMISS_PROGRESS_DIALOG);
            handler.removeMessages(MSG_PROBE_TASK);
        }
        // Any exception while clearing the ad container is printed and ignored, so teardown
        // continues.
        try {
            adLayout.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Returns early when the fragment is detached, because getResources and getString below
        // need an attached fragment.
        if (!isAdded()) {
            return;
        }

        // The menu is rebuilt from empty on every invalidate, so its items depend only on
        // selectMode at that moment.
        menu.clear();
        MenuItem mi;
        if (selectMode == 0) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                if (AppSettings.getInstance(getActivity()).getListMode() == 0) {

                }
            }
            mi = menu.add(0, MENU_ID_FEEDBACK, 0, "");
            mi.setIcon(R.drawable.ic_baseline_feedback_24);
            DrawableCompat.setTint(mi.getIcon(), ContextCompat.getColor(getContext(), R.color.icon_light_theme));
            MenuItemCompat.setShowAsAction(mi, MenuItem.SHOW_AS_ACTION_ALWAYS);

            mi = menu.add(0, MENU_ID_ACTION_MORE, 0, "");
            mi.setIcon(R.drawable.ic_action_tabs);

        } else {
            mi = menu.add(0, MENU_ID_SELECT_ALL, 0, getString(R.string.select).toLowerCase());
            mi.setIcon(R.drawable.ic_select_all_black_24dp);
            MenuItemCompat.setShowAsAction(mi, MenuItem.SHOW_AS_ACTION_ALWAYS);

            mi = menu.add(0, MENU_ID_DELETE_ALL, 0, getString(R.string.delete).toLowerCase());
            mi.setIcon(R.drawable.ic_delete_black_24dp);
        }

        // Applies only to the item added last: action-more in normal mode, delete-all in selection
        // mode. Feedback and select-all set their own flag above.
        MenuItemCompat.setShowAsAction(mi, MenuItem.SHOW_AS_ACTION_ALWAYS);

        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns true for every id, including ids with no case, so every item counts as handled.
        switch (item.getItemId()) {
            // android.R.id.home is the up arrow that updateToolbar enables in selection mode.
            case MENU_ID_HOME:
                cancelSelection();
                EventLogger.sendEvent(getContext(), "progress fragment", "click home back");

                break;
            case MENU_ID_DELETE_ALL:
                EventLogger.sendEvent(getContext(), "progress fragment", "click delete all");
                // Leaves selection mode but does not clear the hidden flags, so the loop below can
                // still collect the marked records.
                selectMode = 0;
                updateToolbar(false);
                adapter.notifyDataSetChanged();
                getActivity().supportInvalidateOptionsMenu();
                // The background job iterates this separate list of marked records rather than
                // records itself.
                final ArrayList<Record> list = new ArrayList<>();
                for (Record record : records) {
                    if (record.isHidden() && record.getSortOrder() != 1000) {
                        list.add(record);
                    }
                }
                // With nothing marked, no dialog is shown and no job runs.
                if (list.size()!=0) {
                    ProgressDialogHelper.showOrUpdate(getContext(), getString(R.string.delete).toLowerCase() + "...", false);
                    // Deletion runs on TaskExecutor. The finally block posts
                    // MSG_DISMISS_PROGRESS_DIALOG so the dialog is closed on the main thread even
                    // when a delete throws. A throw stops the remaining deletions.
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                for (Record r : list) {
                                    if (r.getSortOrder() != 1000) {
                                        FileDeleter.deleteRecord(getContext(), r);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (handler != null) {
                                    handler.sendEmptyMessage(MSG_DISMISS_PROGRESS_DIALOG);
                                }
                            }
                        }
                    });
                }
                break;
            case MENU_ID_SELECT_ALL:
                EventLogger.sendEvent(getContext(), "progress fragment", "click select all");
                // Works as a toggle. If every eligible record is already marked, or none is
                // eligible, all marks are cleared; otherwise all are set. Example: with 3 eligible
                // records and 2 marked, allHidden is false, so all 3 become marked; pressing again
                // clears all 3.
                boolean allHidden = true;
                for (Record record : records) {
                    if (record.getSortOrder() != 1000) {
                        if (!record.isHidden()) {
                            allHidden = false;
                        }
                    }
                }

                if (allHidden) {
                    for (Record record : records) {
                        if (record.getSortOrder() != 1000) {
                            record.setHidden(false);
                        }
                    }
                } else {
                    for (Record record : records) {
                        if (record.getSortOrder() != 1000) {
                            record.setHidden(true);
                        }
                    }
                }

                // Refreshes the selected count shown in the toolbar title.
                updateToolbar(true);
                adapter.notifyDataSetChanged();

                break;
            case MENU_ID_FEEDBACK:
                String lastUrl = "";
                new FeedbackSender().send(getContext(), 1, lastUrl);
                break;
            case MENU_ID_FUNNY_AD:
                startActivity(new Intent(getContext(), FunnyAdActivity.class));
                break;

            case MENU_ID_ACTION_MORE:
                showActionMenu();
                EventLogger.sendEvent(getContext(), "progress fragment", "click action menu");
                break;
        }
        return true;
    }

    /**
     * Does nothing unless the host is FilesActivity with a non-null toolbar. In selection mode the
     * title is the selected string formatted with the count of marked records, excluding sort
     * order 1000, and upper-cased; for example, 2 marked records give a count of "2". The up arrow
     * is also enabled. Otherwise the title goes back to the progress string.
     */
    public void updateToolbar(boolean isSelectedMode) {
        FilesActivity activity = null;
        Toolbar toolbar = null;
        if (getActivity() != null && getActivity() instanceof FilesActivity) {
            activity = (FilesActivity) getActivity();
            toolbar = activity.toolbar;
        }
        if (toolbar == null) {
            return;
        }

        if (isSelectedMode) {
            int selectedCount = 0;
            for (Record record : records) {
                if (record.isHidden() && record.getSortOrder() != 1000) {
                    selectedCount++;
                }
            }
            toolbar.setTitle(getString(R.string.selected, "" + selectedCount).toUpperCase());
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.ic_action_back);

        } else {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            toolbar.setTitle(getString(R.string.progress).toUpperCase());
        }
    }

    /**
     * Unlike delete-all, clears the hidden flag on every record, including those with sort order
     * 1000, then updates the toolbar, the list and the menu.
     */
    public void cancelSelection() {
        selectMode = 0;
        for (Record record : records) {
            record.setHidden(false);
        }
        updateToolbar(false);
        adapter.notifyDataSetChanged();
        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * Values 4 to 6 are used only by the popup from showActionMenu. MENU_ID_HOME is the platform's
     * up-button id.
     */
    private static final int MENU_ID_ACTION_MORE = 1;
    private static final int MENU_ID_HOME = android.R.id.home;
    private static final int MENU_ID_DELETE_ALL = 2;
    private static final int MENU_ID_SELECT_ALL = 3;
    private static final int MENU_ID_PAUSE_ALL = 4;
    private static final int MENU_ID_RESUME_ALL = 5;
    private static final int MENU_ID_BATCH_DELETE = 6;
    private static final int MENU_ID_FUNNY_AD = 7;
    private static final int MENU_ID_FEEDBACK = 8;

    @Override
    public void onClick(View view) {
        // When some network is connected, the tip opens the app's SettingsActivity. Otherwise it
        // opens the system wifi settings in a new task, and any failure to start that activity is
        // printed and ignored.
        if (view.getId() == R.id.no_wifi_tip_layout) {
            if (NetworkUtils.isAnyNetworkConnected(getContext())) {
                openSettings();
            } else {
                try {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removes the record whose id equals holder.timestamp; a timestamp of 0 is ignored. The break
     * right after remove is needed because continuing a for-each over the list after removing from
     * it would throw ConcurrentModificationException.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//定义处理事件的方法
    public void onEventMainThread(TimeHolder holder) {
        if (getActivity() == null) {
            return;
        }

        if (holder.timestamp == 0) {
            return;
        }

        if (records == null || adapter == null) {
            return;
        }


        for (Record r : records) {
            if (r.getRecordId() == holder.timestamp) {
                records.remove(r);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//定义处理事件的方法
    public void onEventMainThread(final TaskInfo taskInfo) {
        final String id = taskInfo.name;

        if (getActivity() == null) {
            return;
        }

        if (TextUtils.isEmpty(id)) {
            return;
        }

        if (records == null || adapter == null || listView == null) {
            return;
        }

        if (taskInfo.status == -3) {
            // Requires the task's tag to be the Record the task was started for; any other tag
            // type makes this cast throw ClassCastException.
            Record r = (Record) taskInfo.source.getTag();
            for (Record r2 : records) {
                if (r2.getRecordId() == r.getRecordId()) {
                    records.remove(r2);
                    if (r2.isWebUrl()){
                        r2.setFileSize(taskInfo.source.getLargeFileTotalBytes());
                    }
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        } else if (taskInfo.status == -2) {
            if (handler != null) {
                Message msg = Message.obtain();
                msg.what = MSG_UPDATE_TASK;
                msg.obj = taskInfo;
                handler.sendMessageDelayed(msg, 200);
            }
        } else if (taskInfo.status == 2 || taskInfo.status != 3 || taskInfo.resumable) {
            adapter.updateTask(taskInfo, listView);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//定义处理事件的方法
    public void onEventMainThread(BlankModel blankModel) {
        updateNoWifiTip();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)//定义处理事件的方法
    public void onEventMainThread(final ItemRecord itemRecord) {
        if (itemRecord.item == null) {
            return;
        }

        if (records == null || adapter == null) {
            return;
        }

        for (Record r : records) {
            if (r.getRecordId() == itemRecord.item.getRecordId()) {
                r.setOriginUrl(itemRecord.item.getOriginUrl());
                r.setVersion(itemRecord.item.getVersion());
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)//定义处理事件的方法
    public void onEventMainThread(RecordAddedEvent event) {
        if (getActivity() == null) {
            return;
        }

        if (event.record == null) {
            return;
        }

        if (records == null || adapter == null) {
            return;
        }

        boolean has = false;
        for (Record r : records) {
            if (r.getRecordId() == event.record.getRecordId()) {
                has = true;
                break;
            }
        }
        if (!has) {
            records.add(0, event.record);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//定义处理事件的方法
    public void onEventMainThread(ListRefreshEvent event) {
        updateNoWifiTip();
    }

    /**
     * Example: with only mobile data and wifi-only turned on, online is true but the second
     * condition is false, so the tip is shown and nothing is scheduled.
     */
    private void updateNoWifiTip() {
        if (noWifiTipLayout == null || getContext() == null) {
            return;
        }

        boolean online = NetworkUtils.isAnyNetworkConnected(getContext());
        if (online && (!AppSettings.getInstance(getContext()).isWifiOnly() || NetworkUtils.isWifiConnected(getContext()))) {
            noWifiTipLayout.setVisibility(View.GONE);

            // downloading is allowed on the current network, so schedule the records
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on a TaskExecutor thread. It reads the shared records list and passes
                    // along the main-thread handler.
                    DownloadHelper.scheduleRecords(getContext(), records, handler);
                }
            });
        } else {
            noWifiTipLayout.setVisibility(View.VISIBLE);
        }
    }

    public void openSettings() {
        Intent intent = new Intent(getContext(), SettingsActivity.class);
        startActivity(intent);
    }


    private LinearLayout adLayout;

    /**
     * Does nothing without an attached activity, or before onCreateView has set adLayout.
     */
    public void loadAd() {
        if (getActivity() == null) {
            return;
        }

        if (adLayout == null) {
            return;
        }

        NativeAdLoader.getInstance().showAdInto(CommonAdActivity.getActivityOrLaunch(getActivity()), adLayout);
    }

    private static final int MSG_DISMISS_PROGRESS_DIALOG = 1;
    private static final int MSG_UPDATE_SELF_TASK = 2;
    private static final int MSG_UPDATE_TASK = 4;
    private static final int MSG_PROBE_TASK = 8;
    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that
     * constructs the fragment. Every branch touches the adapter, dialogs or EventBus subscribers
     * that update views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_TASK:

                    // Reads the total byte count from FileDownloader by task id before handing the
                    // update to the adapter. Nothing is updated if the view objects are gone.
                    TaskInfo taskInfo = (TaskInfo) msg.obj;
                    if (taskInfo != null) {
                        taskInfo.totalBytes = FileDownloader.getImpl().getTotal(taskInfo.id);
                        if (adapter != null && listView != null) {
                            adapter.updateTask(taskInfo, listView);
                        }
                    }
                    break;
                case MSG_PROBE_TASK:
                    // Hands the probe message and the adapter to DownloadHelper. When it reports a
                    // record, that record's task is started through DownloadNotifier's listener.
                    DownloadHelper.handleMessage(getContext(), msg, adapter, new DownloadHelper.RecordListener() {
                        @Override
                        public void onRecord(Record record) {
                            DownloadNotifier.getListener().startTask(getContext(), record, true);
                        }
                    });
                    break;
                case MSG_DISMISS_PROGRESS_DIALOG:
                    ProgressDialogHelper.dismissSafely(getContext());
                    break;
                case MSG_UPDATE_SELF_TASK:
                    try {
                        // Posts a TaskInfo for each tracked task whose status is 3. Because this
                        // runs on the main thread, the MAIN-mode TaskInfo subscriber above
                        // receives it right away.
                        for (String id : DownloadTaskManager.getInstance().getTasks().keySet()) {
                            BaseDownloadTask task = DownloadTaskManager.getInstance().getTasks().get(id);
                            if (task != null && task.getStatus() == 3) {
                                EventBus.getDefault().post(new TaskInfo(task, true));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Reschedules even after an exception, so the poll keeps running every
                        // second until onDestroyView removes it.
                        handler.sendEmptyMessageDelayed(MSG_UPDATE_SELF_TASK, 1000);
                    }
                    break;
            }
        }
    };

    /**
     * Sets mode 1 before invalidating so that onCreateOptionsMenu builds the select-all and delete
     * items. The toolbar count starts from whatever hidden flags are already set.
     */
    public void enterSelectMode() {
        selectMode = 1;
        updateToolbar(true);
        adapter.notifyDataSetChanged();
        getActivity().supportInvalidateOptionsMenu();
    }

    private void showActionMenu() {
        // The popup is anchored to the action_more view from this fragment's layout, not to the
        // toolbar item that opened it.
        final PopupMenu popup = new PopupMenu(getContext(), actionMoreView);
        popup.getMenu().add(0, MENU_ID_PAUSE_ALL, 0, getString(R.string.pause_all));
        popup.getMenu().add(0, MENU_ID_RESUME_ALL, 0, getString(R.string.resume_all));
        popup.getMenu().add(0, MENU_ID_BATCH_DELETE, 0, getString(R.string.batch_delete));

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    case FinishedFragment2.MENU_ID_PAUSE_ALL:
                        EventLogger.sendEvent(getContext(), "progress fragment", "pause all");
                        // Passes the whole records list to RecordCleaner.removeAll, then redraws
                        // the list and shows a toast with the pause-all string.
                        RecordCleaner.removeAll(getContext(), records);
                        adapter.notifyDataSetChanged();
                        ToastUtils.showToast(getContext(), getString(R.string.pause_all), 1);
                        break;
                    case FinishedFragment2.MENU_ID_RESUME_ALL:
                        // When confirm returns true, the records are scheduled at once. Otherwise
                        // scheduling is left to the callback's onConfirm.
                        if (ConfirmDialogs.confirm(getActivity(), new ConfirmDialogs.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                DownloadHelper.scheduleAllRecords(getContext(), records, handler, getString(R.string.resume_all));
                            }
                        })) {
                            DownloadHelper.scheduleAllRecords(getContext(), records, handler, getString(R.string.resume_all));
                        }
                        break;

                    case FinishedFragment2.MENU_ID_BATCH_DELETE:
                        EventLogger.sendEvent(getContext(), "progress fragment", "click batch delete");
                        // Batch delete only enters selection mode. The actual deletion happens
                        // later through the delete-all menu item.
                        enterSelectMode();
                        break;
                }
                return true;
            }
        });
        popup.show();
    }
}
