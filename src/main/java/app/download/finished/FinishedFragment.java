/*
 * Shows records in a paged list of eight per page, loaded from RecordStore when the view is built
 * and extended whenever scrolling stops at the end. A selection mode, switched through the options
 * menu, uses each record's isHidden flag as its selection mark; selected records can be deleted or
 * locked. Delete and lock work runs on TaskExecutor and reports back through a Handler that
 * dismisses the progress dialog and reloads the current page. EventBus events, subscribed between
 * onCreateView and onDestroyView, insert records at the top, remove them, or update their progress
 * fields. The shared page counter is stepped back by adjustPage after removals so the next
 * appendRecords refetches the page whose contents shifted.
 */
package app.download.finished;

import app.model.ProgressInfo;
import app.model.TaskInfo;
import app.model.TimeHolder;
import app.records.db.RecordStore;
import app.download.task.AppSettings;
import app.download.task.AppUtils;
import app.download.task.DialogUtils;
import app.download.task.ProgressDialogHelper;
import app.download.task.StatsReporter;
import app.download.task.StorageUtils;
import app.download.manager.TaskExecutor;
import app.download.manager2.FileDeleter;
import ads.NativeAdLoader;
import app.download.events.RecordAddedEvent;
import app.download.events.RecordRemovedEvent;
import app.video.downloader.lock.RecordLocker;
import media.app.ui.util.CompatUtil;
import q.a.a.h.sites.RecordAdapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.supprot.design.widgit.activity.CommonAdActivity;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.twitter.sdk.android.core.identity.TwitterPsdActivity;
import com.lantelor.snaptube.R;
import com.lantelor.snaptube.five.activity.FilesActivity;
import com.lantelor.snaptube.five.activity.FunnyAdActivity;
import com.lantelor.snaptube.five.activity.HelpActivity;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FinishedFragment extends Fragment {
    /**
     * The adapter wraps this same list object, so later changes mutate it in place and call
     * notifyDataSetChanged; only onCreateView replaces it, and it does so before the adapter is
     * created.
     */
    private ArrayList<Record> records = new ArrayList <>();
    private RecordAdapter adapter;
    private LinearLayout helpLayout;
    private LinearLayout adLayout;
    /**
     * Records chosen by the lock action; read by the background lock task and by onActivityResult
     * when the password screen returns with recordId -1.
     */
    private ArrayList<Record> pendingLockRecords = new ArrayList <>();
    private LinearLayout spaceLayout;
    private TextView spaceText;
    /**
     * onCreateOptionsMenu picks its items from this value, and onCreateView resets it to off each
     * time the view is built.
     */
    public int selectionMode = SELECTION_MODE_OFF;
    private static final int SELECTION_MODE_OFF = 0;
    private static final int SELECTION_MODE_ON = 1;

    /**
     * Zero-based page index passed to RecordStore.getPage with a page size of eight; raised when
     * scrolling settles at the end, lowered by adjustPage, and reset to zero in onDestroyView.
     */
    private int page;

    // true while the last list item is visible
    private boolean atListEnd = false;

    /**
     * Unregisters from the event bus, resets paging and clears the ad container.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView; EventBus rejects registering the same
        // subscriber twice, so without this the next onCreateView would fail.
        EventBus.getDefault().unregister(this);
        page = 0;
        try {
            // Any exception here, for example when the view was never built and adLayout is still
            // null, is printed and ignored.
            adLayout.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Builds the list of finished records and wires up its listeners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_finished, null);
        // Loads the page at the current index, which is zero after onDestroyView, so a fresh view
        // starts with the first eight records.
        records = RecordStore.getInstance().getPage(getActivity(), 8, page);

        selectionMode = SELECTION_MODE_OFF;
        spaceText = (TextView) v.findViewById(R.id.space);
        spaceLayout = (LinearLayout) v.findViewById(R.id.space_layout);
        adLayout = (LinearLayout) v.findViewById(R.id.ad_layout);
        ListView listView = (ListView) v.findViewById(R.id.list_view);
        listView.setEmptyView(v.findViewById(R.id.empty_layout));

        adapter = new RecordAdapter(this, records);
        listView.setAdapter(adapter);
        helpLayout = (LinearLayout) v.findViewById(R.id.help_layout);
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicking help turns the help flag off and saves the settings before HelpActivity
                // opens.
                AppSettings.getInstance(getActivity()).setHelpVisible(false);
                AppSettings.getInstance(getActivity()).save(getActivity());
                StatsReporter.sendEvent(getActivity(), "finished page", "click help button");
                getActivity().startActivity(new Intent(getActivity(), HelpActivity.class));
            }
        });

        // Events arrive only while the view exists; the handlers still check records and adapter
        // before touching them.
        EventBus.getDefault().register(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            /**
             * Remembers whether the end of the list is visible.
             *
             * @param view             The view whose scroll state is being reported
             * @param firstVisibleItem the index of the first visible cell
             * @param visibleItemCount the number of visible cells
             * @param totalItemCount   the number of items in the list adaptor
             */
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first 4, visible 4, total 8 gives true; an empty list (0 + 0 == 0) also
                // counts as being at the end.
                atListEnd = (firstVisibleItem + visibleItemCount) == totalItemCount;
            }

            /**
             * Loads the next page when scrolling stops at the end of the list.
             *
             * @param view
             * @param scrollState The current scroll state
             */
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The page index is advanced before appendRecords so that it fetches the next
                // page; if that page brings nothing new, the index stays advanced anyway.
                if (atListEnd && scrollState == SCROLL_STATE_IDLE) {
                    page++;
                    appendRecords();
                }
            }
        });
        return v;
    }

    /**
     * Handles the result of the lock password screen (request code 1008).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1008 is the request code used when the lock action opens the password screen.
        if (requestCode == 1008 && resultCode == Activity.RESULT_OK && data != null) {
            // A missing extra reads as 0.
            long recordId = data.getLongExtra("recordId", 0L);
            // The else branch runs only when recordId is -1 and pending records exist, which is
            // how the lock action starts the password screen; any other id is looked up as a
            // single record.
            if (recordId != -1L || this.pendingLockRecords == null || this.pendingLockRecords.size() <= 0) {
                if (getActivity() != null) {
                    // Only the first record with a matching id is locked before the loop breaks;
                    // if no shown record has that id, nothing happens and no dialog appears.
                    for (final Record record : records) {
                        if (record.getRecordId() == recordId) {
                            ProgressDialogHelper.showOrUpdate(getActivity(), getString(R.string.lock).toLowerCase() + "...", false);
                            // The activity is captured on the UI thread so that the background
                            // task and the dismissal do not depend on getActivity after the
                            // fragment detaches.
                            final Activity activity = getActivity();
                            TaskExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The third argument is true on this single-record path
                                        // and false on both batch paths.
                                        RecordLocker.lockRecord(activity, record, true);
                                    } finally {
                                        // Dismissal sits in finally so the progress dialog closes
                                        // even when lockRecord throws.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                ProgressDialogHelper.dismissSafely(activity);
                                            }
                                        });

                                    }
                                }
                            });
                            break;
                        }
                    }
                }
            } else {
                ProgressDialogHelper.showOrUpdate(getContext(), getString(R.string.lock).toLowerCase() + "...", false);
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Successful locks add to lockedCount, which the LOCKED handler shows
                            // in its snackbar; an exception stops the loop, but finally still
                            // posts LOCKED.
                            for (Record record : pendingLockRecords) {
                                boolean locked = RecordLocker.lockRecord(getActivity(), record, false);
                                if (locked)
                                    lockedCount++;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (handler != null)
                                handler.sendEmptyMessage(LOCKED);
                        }
                    }
                });
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the options menu for normal mode and for selection mode.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflateYourMenu) {

        // getResources and getString need an attached fragment, so nothing is built before that.
        if (!isAdded()) return;

        // Cleared so that items from the other mode do not remain when
        // supportInvalidateOptionsMenu rebuilds the menu.
        menu.clear();

        if (selectionMode == SELECTION_MODE_OFF) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && AppSettings.getInstance(getActivity()).getMode() == 0) {
                // no extra item in this case
            }
            // The private item appears only when CompatUtil.isSupported; its icon uses the
            // red-point variant until isPrivateEnabled becomes true, which menu ids 5 and 6 set.
            if (CompatUtil.isSupported(getActivity())) {
                if (AppSettings.getInstance(getActivity()).isPrivateEnabled()) {
                    MenuItem privateMode = menu.add(Menu.NONE, 5, Menu.NONE, getString(R.string.private_videos).toLowerCase());
                    privateMode.setIcon(R.drawable.ic_locked_folder);
                    // Show-as-action value 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, so the item sits
                    // in the toolbar rather than the overflow.
                    MenuItemCompat.setShowAsAction(privateMode, 2);
                } else {
                    MenuItem privateMode = menu.add(Menu.NONE, 5, Menu.NONE, getString(R.string.private_videos).toLowerCase());
                    privateMode.setIcon(R.drawable.ic_locked_folder_red_point);
                    MenuItemCompat.setShowAsAction(privateMode, 2);
                }
            }

            // Item id 1 enters selection mode; onOptionsItemSelected dispatches on these numeric
            // ids.
            MenuItem select = menu.add(Menu.NONE, 1, Menu.NONE, "");
            select.setIcon(R.drawable.ic_action_tabs);
            MenuItemCompat.setShowAsAction(select, 2);
        } else {
            // Selection mode offers id 3 (select all), id 6 (lock, when supported) and id 2
            // (delete).
            MenuItem select = menu.add(Menu.NONE, 3, Menu.NONE, getString(R.string.select).toLowerCase()).setIcon(R.drawable.ic_select_all_black_24dp);
            MenuItemCompat.setShowAsAction(select, 2);
            if (CompatUtil.isSupported(getActivity())) {
                if (AppSettings.getInstance(getActivity()).isPrivateEnabled()) {
                    MenuItem privateMode = menu.add(Menu.NONE, 6, Menu.NONE, getString(R.string.private_videos).toLowerCase());
                    privateMode.setIcon(R.drawable.ic_locked_folder);
                    MenuItemCompat.setShowAsAction(privateMode, 2);
                } else {
                    MenuItem privateMode = menu.add(Menu.NONE, 6, Menu.NONE, getString(R.string.private_videos).toLowerCase()).setIcon(R.drawable.ic_locked_folder_red_point);
                    MenuItemCompat.setShowAsAction(privateMode, 2);
                }
            }
            MenuItem delete = menu.add(Menu.NONE, 2, Menu.NONE, getString(R.string.delete).toLowerCase()).setIcon(R.drawable.ic_delete_black_24dp);
            MenuItemCompat.setShowAsAction(delete, 2);

        }

        super.onCreateOptionsMenu(menu, inflateYourMenu);
    }

    /**
     * Handles the options menu actions.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == 1) {
            enterSelectionMode();
            StatsReporter.sendEvent(getActivity(), "Finished Fragment", "Multi select icon");
            return true;

        } else if (id == 3) {
            StatsReporter.sendEvent(getActivity(), "Finished Fragment", "Select All");
            // Select all toggles: if every eligible record is already flagged, all are cleared;
            // otherwise all are flagged. Example: 5 eligible with 3 flagged gives 5 flagged.
            int allCount = 0;
            int selectedCount = 0;
            for (Record record : records) {
                // Records whose sort order is 1000 are never counted, flagged or cleared by the
                // selection actions.
                if (record.getSortOrder() != 1000) {
                    allCount++;
                    if (record.isHidden()) {
                        selectedCount++;
                    }
                }
            }
            if (allCount == selectedCount) {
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
            updateToolbarTitle(true);
            adapter.notifyDataSetChanged();
            return true;
        } else if (id == 2) {
            StatsReporter.sendEvent(getActivity(), "Finished Fragment", "Multi Select Delete");
            // Selection mode is left before deleting, but the isHidden flags stay set so that
            // toDelete can be built from them below.
            selectionMode = SELECTION_MODE_OFF;
            setSpaceVisible(false);
            updateToolbarTitle(false);
            adapter.notifyDataSetChanged();
            getActivity().supportInvalidateOptionsMenu();
            final ArrayList<Record> toDelete = new ArrayList <>();
            for (Record record : records) {
                if (record.isHidden() && record.getSortOrder() != 1000) {
                    toDelete.add(record);
                }
            }

            if (toDelete.size() != 0) {
                ProgressDialogHelper.showOrUpdate(getContext(), getString(R.string.delete).toLowerCase() + "...", false);

                // A one-element array lets the anonymous Runnable increment a counter declared in
                // the enclosing method.
                final int[] deletedCount = {0};
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            for (Record record : toDelete) {
                                if (record.getSortOrder() == 1000)
                                    continue;
                                try {
                                    // A failure on one record is printed and the loop moves on, so
                                    // deletedCount counts only deletions that returned normally.
                                    FileDeleter.deleteRecord(getContext(), record);
                                    deletedCount[0]++;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (handler != null) {
                                // adjustPage runs on the background thread before DELETED is
                                // posted, so the handler's appendRecords reads the lowered page.
                                // Example: 10 deletions move the page back by 10 / 8 + 1 = 2.
                                adjustPage(deletedCount[0]);
                                handler.sendEmptyMessage(DELETED);
                            }
                        }
                    }
                });
            }
            return true;
        } else if (id == 4) {
            // This branch does not return inside; it falls through to the final return true.
            startActivity(new Intent(getContext(), FunnyAdActivity.class));
        } else if (id == android.R.id.home) {
            exitSelectionMode();
            StatsReporter.sendEvent(getActivity(), "Finished Fragment", "Multi delete back");
            return true;
        } else if (id == 5) {
            StatsReporter.sendEvent(getActivity(), "Finished Fragment", "private folder");
            startActivity(new Intent(getContext(), TwitterPsdActivity.class));
            // Opening the private folder sets the private flag once, and invalidating the menu
            // swaps the red-point icon for the plain one.
            if (!AppSettings.getInstance(getActivity()).isPrivateEnabled()) {
                AppSettings.getInstance(getActivity()).setPrivateEnabled(true);
                AppSettings.getInstance(getActivity()).save(getActivity());
                getActivity().invalidateOptionsMenu();
            }
            return true;
        } else if (id == 6) {
            StatsReporter.sendEvent(getActivity(), "Finished Fragment", "Multi Select lock");
            if (pendingLockRecords == null) {
                pendingLockRecords = new ArrayList <>();
            }
            // Reset before collecting so the snackbar reports only this batch.
            lockedCount = 0;
            pendingLockRecords.clear();

            for (Record record : records) {
                // A record qualifies when it is flagged, has sort order 2 and a file exists at its
                // resolved path.
                if (record.isHidden() && record.getSortOrder() == 2 && new File(record.resolveFilePath(getActivity())).exists()) {
                    pendingLockRecords.add(record);
                }
            }
            if (pendingLockRecords.size() > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                int videoNo = pendingLockRecords.size();
                // The plural title is used when more than one record qualifies, and it is
                // formatted with the count.
                builder.setTitle(getString(videoNo > 1 ? R.string.lock_videos_title : R.string.lock_video_title, new Object[]{pendingLockRecords.size()}));
                builder.setMessage(getString(R.string.lock_video_desc) + " " + getString(R.string.lock_video_desc2));
                builder.setPositiveButton(R.string.lock, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                        // Confirming leaves selection mode before any locking starts.
                        selectionMode = SELECTION_MODE_OFF;
                        setSpaceVisible(false);
                        updateToolbarTitle(false);
                        adapter.notifyDataSetChanged();
                        getActivity().supportInvalidateOptionsMenu();
                        // With no lock password, the password screen opens with recordId -1, so
                        // onActivityResult locks the whole pending batch once it returns OK.
                        if (TextUtils.isEmpty(AppSettings.getInstance(getActivity()).getLockPassword())) {
                            // no password yet: let the password screen set one, then lock all pending records
                            Intent intent = new Intent(getActivity(), TwitterPsdActivity.class);
                            intent.putExtra("lockVideo", true);
                            intent.putExtra("recordId", -1L);
                            startActivityForResult(intent, 1008);
                        } else {
                            ProgressDialogHelper.showOrUpdate(getContext(), getString(R.string.lock).toLowerCase() + "...", false);
                            TaskExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        for (Record record : pendingLockRecords) {
                                            boolean locked = RecordLocker.lockRecord(getActivity(), record, false);
                                            if (locked)
                                                lockedCount++;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();


                                    } finally {
                                        if (handler != null) {
                                            handler.sendEmptyMessage(LOCKED);
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
                // Cancel only closes the dialog; selection mode stays on.
                builder.setNegativeButton(R.string.action_cancel, null);
                DialogUtils.createDialog(getActivity(), builder);
            } else {
                // Nothing qualifies, so selection mode is left without a dialog.
                selectionMode = SELECTION_MODE_OFF;
                setSpaceVisible(false);
                updateToolbarTitle(false);
                adapter.notifyDataSetChanged();
                getActivity().supportInvalidateOptionsMenu();
            }
            // Runs whether or not the dialog is later confirmed, so the private flag is set as
            // soon as the lock action is chosen.
            if (!AppSettings.getInstance(getActivity()).isPrivateEnabled()) {
                AppSettings.getInstance(getActivity()).setPrivateEnabled(true);

                AppSettings.getInstance(getActivity()).save(getActivity());
                getActivity().invalidateOptionsMenu();
            }
            return true;
        }
        return true;
    }

    /**
     * Count of records locked in the current batch; the background lock tasks write it and the
     * LOCKED handler reads it.
     */
    private int lockedCount = 0;

    /**
     * Enables the options menu of this fragment.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call, the host does not deliver onCreateOptionsMenu and
        // onOptionsItemSelected to this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Acts only when the host is a FilesActivity with a non-null toolbar. When done is true, it
     * shows the count of flagged eligible records and a back arrow; when false, it restores the
     * finished title.
     */
    public void updateToolbarTitle(boolean done) {
        Toolbar toolbar = null;
        FilesActivity filesActivity = null;
        if (getActivity() != null && getActivity() instanceof FilesActivity) {
            filesActivity = (FilesActivity) getActivity();
            toolbar = filesActivity.toolbar;
        }
        if (toolbar == null) return;
        if (done) {
            int count = 0;
            for (Record record : records) {
                if (record.isHidden() && record.getSortOrder() != 1000) {
                    count++;
                }
            }
            toolbar.setTitle(getString(R.string.selected, new Object[]{"" + count}).toUpperCase());
            filesActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(R.drawable.ic_action_back);
        } else {
            filesActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            toolbar.setTitle(getString(R.string.finished).toUpperCase());
        }
    }

    private static final int DELETED = 1;
    private static final int LOCKED = 2;
    private static final int REMOVED = 3;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment;
     * background tasks post DELETED and LOCKED here so list and dialog updates run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case DELETED:
                    // The dialog is dismissed before the adapter check, so it closes even when the
                    // view is gone.
                    ProgressDialogHelper.dismissSafely(getContext());
                    if (adapter == null)
                        return;
                    appendRecords();
                    break;
                case LOCKED:
                    ProgressDialogHelper.dismissSafely(getContext());
                    if (adapter != null)
                        appendRecords();
                    if (getActivity() == null)
                        break;
                    String message = getActivity().getString(R.string.lock_video_success, lockedCount) + " " + getActivity().getString(R.string.lock_video_success_desc);
                    AppUtils.showSnackbar(getActivity(), message);
                    break;
                case REMOVED:
                    if (adapter == null)
                        return;
                    appendRecords();
                    break;
            }

        }
    };

    /**
     * Unlike the delete and lock paths, this clears isHidden on every record, including those with
     * sort order 1000.
     */
    public void exitSelectionMode() {
        selectionMode = SELECTION_MODE_OFF;
        for (Record record : records) {
            record.setHidden(false);
        }
        setSpaceVisible(false);
        updateToolbarTitle(false);
        adapter.notifyDataSetChanged();
        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * The parameter shadows the field. True shows the free space only when its text is non-empty
     * and otherwise leaves visibility as it was; false hides the layout.
     */
    private void setSpaceVisible(boolean selectionMode) {
        if (!selectionMode) {
            spaceLayout.setVisibility(View.GONE);
        } else {

            String text = StorageUtils.getFreeSpaceText(getContext());
            if (!TextUtils.isEmpty(text) && selectionMode) {
                spaceLayout.setVisibility(View.VISIBLE);
                spaceText.setText(text);
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordRemovedEvent event) {
        removeRecord(event.record);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordAddedEvent event) {
        // The contains check relies on Record equality, whereas removals elsewhere match by record
        // id.
        if (getActivity() != null && records != null && adapter != null && event != null) {
            Record record = event.record;
            if (record == null)
                return;
            if(!records.contains(record)){
                records.add(0,record);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TimeHolder event) {
        // The event timestamp is compared with record ids; a zero timestamp is ignored.
        if (getActivity() != null && event.timestamp != 0 && records != null && adapter != null) {
            for (Record record1 : records) {
                if (record1.getRecordId() == event.timestamp) {
                    // Removing inside the for-each is followed at once by break, so iteration
                    // never continues over the changed list.
                    records.remove(record1);
                    adapter.notifyDataSetChanged();
                    // Moving back one page and reloading refetches that page, so a record that
                    // shifted up fills the gap.
                    adjustPage(1);
                    appendRecords();
                    break;
                }
            }
        }
    }

    /**
     * Removes the first record with the same id, steps the page back once, and schedules a REMOVED
     * reload 800 ms later.
     */
    private void removeRecord(final Record record) {
        if (getActivity() == null || record == null)
            return;

        if (records == null || adapter == null)
            return;
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).getRecordId() == record.getRecordId()) {
                records.remove(i);
                adapter.notifyDataSetChanged();
                adjustPage(0);
                // reload the list once removals have settled
                if(handler != null) {
                    // Each new removal cancels the pending reload and restarts the delay, so a
                    // burst of removals leads to one reload.
                    if(handler.hasMessages(REMOVED))
                        handler.removeMessages(REMOVED);
                    handler.sendEmptyMessageDelayed(REMOVED,800);
                }
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TaskInfo taskInfo) {
        // Only a status of -3 with a Record tag is added, and only at the top if it is not already
        // listed.
        if (getActivity() != null && records != null && adapter != null && taskInfo.status == -3 && taskInfo.source.getTag() != null) {
            Record record = (Record) taskInfo.source.getTag();
            if (record == null)
                return;
            if(!records.contains(record)) {
                records.add(0, record);
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProgressInfo info) {
        if (records != null && adapter != null) {

            for (Record record : records) {
                // info.bytes is matched against the record id; the match is marked with setStarred
                // and its percent is stored via setPriority for the adapter to show.
                if (record.getRecordId() == info.bytes) {
                    record.setStarred(true);
                    record.setPriority(info.percent);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }

    }

    private void appendRecords() {
        // Locks on the fragment, so two calls cannot interleave their check-and-add on records.
        synchronized (this) {
            // Fetches the page at the current index; records whose ids are already shown are
            // dropped. Example: shown ids 1–8 and fetched 7–12 append only 9–12.
            ArrayList <Record> records1 = RecordStore.getInstance().getPage(getActivity(), 8, page);
            // drop records already shown
            for (Record record1 : records) {
                for (Record record2 : records1) {
                    if (record1.getRecordId() == record2.getRecordId()) {
                        // Breaking right after the remove ends the inner loop before its iterator
                        // sees the change.
                        records1.remove(record2);
                        break;
                    }
                }
            }
            // Nothing new, so the list and adapter are left unchanged.
            if (records1.size() == 0)
                return;
            records.addAll(records1);
            adapter.notifyDataSetChanged();
        }
    }

    public void loadAd() {
        // An ad is shown only while the fragment is attached and its view has been built.
        if (getActivity() != null && adLayout != null)
            NativeAdLoader.getInstance().showAdInto(CommonAdActivity.getActivityOrLaunch(getActivity()), adLayout);
    }

    /**
     * Create a new instance of fragment
     */
    public static FinishedFragment newInstance(int index) {
        FinishedFragment finishedFragment = new FinishedFragment();

        Bundle args = new Bundle();
        // The index is stored in the arguments under "index".
        args.putInt("index", index);
        finishedFragment.setArguments(args);

        return finishedFragment;
    }

    /**
     * Steps back one page per call plus one per full eight removed. Example: num of 0 to 7 moves
     * back 1 and num of 8 to 15 moves back 2. The result is clamped at zero so getPage never gets
     * a negative index.
     */
    private void adjustPage(int num) {
        page -= (num / 8 + 1);
        if (page < 0) page = 0;
    }

    /**
     * Counterpart of exitSelectionMode. Existing flags are left as they are, the free space is
     * shown, the title shows the selected count, and the menu is rebuilt with the selection items.
     */
    public void enterSelectionMode() {

        selectionMode = SELECTION_MODE_ON;
        setSpaceVisible(true);
        updateToolbarTitle(true);
        adapter.notifyDataSetChanged();
        getActivity().supportInvalidateOptionsMenu();
    }
}
