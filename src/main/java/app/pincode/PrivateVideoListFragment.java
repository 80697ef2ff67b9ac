/*
 * Shows stored records in a ListView, loading 8 at a time from RecordStore and appending the next
 * page when the user scrolls to the end and stops. A selection mode, driven by the options menu,
 * uses each record's isHidden() flag as its mark. The unlock and delete actions run on
 * TaskExecutor, step pageIndex back by the number of records they handled, then send a message to
 * the handler, which dismisses the progress dialog and reloads the current page. EventBus
 * subscribers keep the list in step with progress, removal and re-add events posted elsewhere, and
 * FileActionHolder.listener receives lifecycle, delete and ad callbacks. If the fragment is
 * stopped without first setting launchingActivity, the next start pops the back stack and shows a
 * PinFragment instead of resuming.
 */
package app.pincode;

import app.vault.core.Colors;
import app.vault.core.FileActionHolder;
import app.vault.core.Ids;
import app.vault.core.Layouts;
import app.vault.core.Menus;
import app.vault.core.ResourceStrings;
import app.vault.adapter.PrivateFileAdapter;
import app.records.db.RecordStore;
import app.model.CountHolder;
import app.model.ProgressInfo;
import app.model.TimeHolder;
import app.download.task.AppSettings;
import app.download.task.AppUtils;
import app.download.task.DialogUtils;
import app.download.task.ProgressDialogHelper;
import app.download.task.StorageUtils;
import app.download.events.RecordAddedEvent;
import app.download.events.RecordRemovedEvent;
import app.download.manager.DownloadTaskManager;
import app.download.manager.TaskExecutor;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import androidx.fragment.app.FragmentManager;

import com.twitter.sdk.android.core.identity.TwitterPsdActivity;
import com.twitter.sdk.android.core.identity.TwitterVideoActivity;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrivateVideoListFragment extends BaseFragment {
    /**
     * The same list object is handed to the adapter, so every append or removal here shows after
     * notifyDataSetChanged() without building a new adapter.
     */
    private ArrayList<Record> records = new ArrayList<>();
    private PrivateFileAdapter adapter;
    /**
     * Filled only by the unlock action with the records that pass its checks, and then iterated by
     * the background unlock task.
     */
    private ArrayList<Record> selectedRecords = new ArrayList<>();
    /**
     * 0 is normal browsing and 1, set by enterSelectionMode(), is selection. The home button and
     * onPrepareOptionsMenu() branch on whether it is 0.
     */
    public int selectionMode = 0;
    private View addVideoButton;
    /**
     * Zero-based page of 8 records. It goes up on each idle stop at the list bottom, goes down
     * through decreasePageIndex(), and is reset to 0 in onDestroy().
     */
    private int pageIndex;
    /**
     * Counts successful unlocks made without a per-record snackbar. The unlock action resets it,
     * and message 2 puts it into the summary text.
     */
    private int unlockCount = 0;
    private LinearLayout adLayout;
    private TextView spaceText;
    private View spaceLayout;
    /**
     * Recomputed on every scroll callback and read when scrolling becomes idle.
     */
    private boolean atBottom = false;
    // 1: selected records deleted, 2: selected records unlocked
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1: {
                    ProgressDialogHelper.dismissSafely(getContext());
                    if (adapter != null)
                        loadRecords();
                }
                break;
                case 2: {
                    ProgressDialogHelper.dismissSafely(getContext());
                    if (getActivity() != null) {
                        // Summary text: the success string formatted with unlockCount, followed by
                        // the second description string.
                        String str = getActivity().getString(ResourceStrings.unlock_video_success, unlockCount) + " " + getActivity().getString(ResourceStrings.unlock_video_desc2);
                        AppUtils.showSnackbar(getActivity(), str);
                    }
                    if (adapter != null)
                        loadRecords();
                }
                break;
            }
        }
    };
    /**
     * Set just before opening one of the app's own screens, so that the onStop() it causes does
     * not demand the PIN. onStart() clears it again.
     */
    public boolean launchingActivity;
    /**
     * Last orientation seen. onConfigurationChanged() rebuilds the menu only when this differs
     * from the new value.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Once set by onStop(), every later onStart() of this instance shows the PIN screen instead of
     * resuming.
     */
    private boolean needsPinCheck;

    /**
     * Stores the given index in the arguments under the key "index".
     */
    public static PrivateVideoListFragment newInstance(final int index) {
        final PrivateVideoListFragment fragment = new PrivateVideoListFragment();
        final Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Registering here pairs with the EventBus call in onDestroy(), which also resets pageIndex for
        // the next use.
        EventBus.getDefault().register(PrivateVideoListFragment.this);
        if (FileActionHolder.listener != null) {
            FileActionHolder.listener.onFragmentCreated();
        }
        // Loads page pageIndex, 0 on a fresh instance, with page size 8 before any view exists, so
        // onCreateView() can give the filled list to the adapter.
        records = RecordStore.getInstance().getPageLenient(getActivity(), 8, pageIndex);
    }

    @Override
    public void onStop() {
        super.onStop();
        // A stop with launchingActivity false means the user left by some other route, so the PIN
        // is required on return.
        if (!launchingActivity) {
            needsPinCheck = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (needsPinCheck && getActivity() != null) {
            final FragmentManager manager = getActivity().getSupportFragmentManager();
            // Pops the back-stack entry and then shows PinFragment.newInstance(0) through
            // showFragment.
            manager.popBackStack();
            TwitterPsdActivity.showFragment(manager, PinFragment.newInstance(0), false);
        } else {
            // Clearing the flag here means one intentional launch covers exactly one stop and
            // start.
            launchingActivity = false;
            if (FileActionHolder.listener != null) {
                FileActionHolder.listener.onFragmentResumed();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter exists only after onCreateView(), hence the null check before
        // dismissSheet().
        if (adapter != null)
            adapter.dismissSheet();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(PrivateVideoListFragment.this);
        // Resetting pageIndex makes a later onCreate() load from the first page again.
        pageIndex = 0;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View layout = inflater.inflate(Layouts.fragment_private_video_list, null);
        spaceText = (TextView) layout.findViewById(Ids.space);
        spaceLayout = layout.findViewById(Ids.space_layout);
        adLayout = (LinearLayout) layout.findViewById(Ids.ad_layout);
        final ListView listView = (ListView) layout.findViewById(Ids.list_view);
        // The ListView swaps in this layout whenever the adapter reports no items.
        listView.setEmptyView(layout.findViewById(Ids.empty_layout));
        adapter = new PrivateFileAdapter(this, records);
        listView.setAdapter(adapter);
        loadAd();
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                // Example: firstVisibleItem 3 plus visibleItemCount 5 equals totalItemCount 8, so
                // atBottom is true. An empty list gives 0 + 0 == 0, which is also true.
                atBottom = (firstVisibleItem + visibleItemCount == totalItemCount);
            }

            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
                // Fires only when scrolling stops at the bottom. Each such stop moves to the next
                // page even if the previous load returned nothing, for example pageIndex 0 to 1.
                // loadRecords() drops any rows already shown.
                if (atBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    pageIndex++;
                    loadRecords();
                }
            }
        });
        addVideoButton = layout.findViewById(Ids.iv_add_video);
        addVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (getActivity() != null) {
                    // Must be set before startActivity(), because the onStop() it triggers reads
                    // it.
                    launchingActivity = true;
                    PrivateVideoListFragment.this.startActivity(new Intent(getActivity(), TwitterVideoActivity.class));
                }
            }
        });
        // The cast requires the host activity to be an AppCompatActivity.
        final ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(ResourceStrings.private_videos);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
        return layout;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(Menus.menu_locked_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Menu callbacks can arrive while the fragment is detached, and every branch below needs
        // the activity.
        if (!isAdded() || getActivity() == null) {
            return false;
        }
        if (item.getItemId() == android.R.id.home) {
            // In selection mode, home leaves selection instead of going back.
            if (selectionMode == 0) {
                getActivity().onBackPressed();
            } else {
                exitSelectionMode();
            }
        } else if (item.getItemId() == Ids.light_house) {
            if (FileActionHolder.listener != null) {
                FileActionHolder.listener.onLighthouseClicked();
            }
        } else if (item.getItemId() == Ids.select) {
            enterSelectionMode();
        } else if (item.getItemId() == Ids.unlock_folder_action) {
            if (selectedRecords == null) {
                selectedRecords = new ArrayList<>();
            }
            // Reset before the batch, because unlockRecord() with showSnackBar false increments it
            // once per successful rename.
            unlockCount = 0;
            selectedRecords.clear();
            // Only records with isHidden() true, getSortOrder() equal to 2 and an existing file at resolveFilePath() are offered
            // for unlocking. If none qualify, the else branch just leaves selection mode.
            for (final Record record : records) {
                if (!record.isHidden()) {
                    continue;
                }
                if (record.getSortOrder() != 2) {
                    continue;
                }
                final File dest = new File(record.resolveFilePath(getActivity()));
                if (dest.exists()) {
                    selectedRecords.add(record);
                }
            }
            if (selectedRecords.size() > 0) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Picks the plural title for more than one record. For example, 3 records use
                // unlock_videos_title formatted with 3.
                builder.setTitle(getString(selectedRecords.size() > 1 ? ResourceStrings.unlock_videos_title
                        : ResourceStrings.unlock_video_title, selectedRecords.size()));
                builder.setMessage(getString(ResourceStrings.unlock_video_desc));
                builder.setPositiveButton(ResourceStrings.unlock, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        ProgressDialogHelper.showOrUpdate(getContext(), getString(
                                ResourceStrings.unlock).toLowerCase() + "...", false);
                        // A one-element array lets the anonymous Runnable update the counter. It
                        // goes up after each unlockRecord() call returns, including calls that
                        // skipped or failed the rename, and stops at the first exception.
                        final int[] unlockedCount = {0};
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    for (final Record record : selectedRecords) {
                                        unlockRecord(record, false);
                                        unlockedCount[0] = unlockedCount[0] + 1;
                                    }
                                } catch (final Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // In finally, so the page step-back and message 2, which
                                    // dismisses the progress dialog, still happen after an
                                    // exception.
                                    if (handler != null) {
                                        decreasePageIndex(unlockedCount[0]);
                                        handler.sendEmptyMessage(2);
                                    }
                                }
                            }
                        });
                        // This UI reset runs on the main thread right after the task is queued,
                        // before any record is unlocked. Unlike exitSelectionMode(), it leaves the
                        // isHidden() flags as they are.
                        selectionMode = 0;
                        setSpaceVisible(false);
                        updateActionBar(false);
                        adapter.notifyDataSetChanged();
                        getActivity().supportInvalidateOptionsMenu();
                    }
                });
                builder.setNegativeButton(ResourceStrings.action_cancel, null);
                final AlertDialog dialog = builder.create();
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(final DialogInterface dialogInterface) {
                        // Colored in onShow() because AlertDialog buttons exist only once the
                        // dialog is shown.
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                .setTextColor(getResources().getColor(
                                        Colors.xplayer_green));
                        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                                getResources().getColor(Colors.xplayer_green));
                    }
                });
                DialogUtils.showDialogStyled(getContext(), dialog, true);
            } else {
                // With nothing eligible, selection mode ends without a dialog.
                selectionMode = 0;
                setSpaceVisible(false);
                updateActionBar(false);
                adapter.notifyDataSetChanged();
                getActivity().supportInvalidateOptionsMenu();
            }
        } else if (item.getItemId() == Ids.select_all) {
            // count is how many records are selectable (getSortOrder() not 1000), and selected is
            // how many of those are marked.
            int selected = 0;
            int count = 0;
            for (final Record record : records) {
                if (record.getSortOrder() != 1000) {
                    count++;
                    if (record.isHidden()) {
                        selected++;
                    }
                }
            }
            // Works as a toggle over records whose getSortOrder() is not 1000. If all of them are already
            // marked they are cleared, otherwise all are marked. With no such records, count and
            // selected are both 0 and nothing changes.
            if (count == selected) {
                for (final Record record : records) {
                    if (record.getSortOrder() != 1000) {
                        record.setHidden(false);
                    }
                }
            } else {
                for (final Record record : records) {
                    if (record.getSortOrder() != 1000) {
                        record.setHidden(true);
                    }
                }
            }
            // Refreshes the "selected" title count after the toggle.
            updateActionBar(true);
            adapter.notifyDataSetChanged();
        } else if (item.getItemId() == Ids.delete_all_action) {
            // Leaving selection mode here does not clear the records' isHidden() flags, so the loop below
            // still sees the selection.
            selectionMode = 0;
            setSpaceVisible(false);
            updateActionBar(false);
            adapter.notifyDataSetChanged();
            getActivity().supportInvalidateOptionsMenu();
            final ArrayList<Record> toDelete = new ArrayList<>();
            for (final Record record : records) {
                if (!record.isHidden()) {
                    continue;
                }
                if (record.getSortOrder() == 1000) {
                    continue;
                }
                toDelete.add(record);
            }
            // With nothing marked, no progress dialog is shown and no reload message is sent.
            if (toDelete.size() != 0) {
                ProgressDialogHelper.showOrUpdate(getContext(), getString(
                        ResourceStrings.delete).toLowerCase() + "...", false);
                final int[] deletedCount = {0};
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            for (final Record record : toDelete) {
                                if (record.getSortOrder() == 1000) {
                                    continue;
                                }
                                // Counted before the listener call, so a record is included in the
                                // step-back even when no listener is set.
                                deletedCount[0] = deletedCount[0] + 1;
                                // delete record
                                if (FileActionHolder.listener != null) {
                                    FileActionHolder.listener.onRecordDelete(record);
                                }
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (handler != null) {
                                // Steps pageIndex back by the number of records handed to the
                                // listener, then message 1 reloads the page.
                                decreasePageIndex(deletedCount[0]);
                                handler.sendEmptyMessage(1);
                            }
                        }
                    }
                });
            }
        } else if (item.getItemId() == Ids.modify_pin) {
            // Keeps the following onStop() from arming the PIN check while the PIN-change screen,
            // PinFragment.newInstance(1), is shown.
            launchingActivity = true;
            TwitterPsdActivity.showFragment(getActivity().getSupportFragmentManager(), PinFragment.newInstance(1), true);
        }
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        if (!isAdded()) {
            return;
        }
        if (selectionMode == 0) {
            // The ad group appears only in portrait and only when the ad style setting is 0.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && AppSettings.getSettings(getActivity()).getAdStyle() == 0)
                menu.setGroupVisible(Ids.group_ad, true);
            else
                menu.setGroupVisible(Ids.group_ad, false);
            menu.setGroupVisible(Ids.group_normal, true);
            menu.setGroupVisible(Ids.group_select_mode, false);
        } else {
            menu.setGroupVisible(Ids.group_ad, false);
            menu.setGroupVisible(Ids.group_normal, false);
            menu.setGroupVisible(Ids.group_select_mode, true);
            final MenuItem selectAll = menu.findItem(Ids.select_all);
            if (selectAll != null) {
                final Drawable icon = selectAll.getIcon();
                if (icon != null) {
                    // mutate() keeps the white filter from changing other users of the same
                    // drawable.
                    icon.mutate();
                    icon.setColorFilter(getActivity().getResources().getColor(
                            Colors.white), PorterDuff.Mode.SRC_ATOP);
                }
            }
            final MenuItem deleteAll = menu.findItem(Ids.delete_all_action);
            if (deleteAll != null) {
                final Drawable icon = deleteAll.getIcon();
                if (icon != null) {
                    icon.mutate();
                    icon.setColorFilter(getActivity().getResources().getColor(
                            Colors.white), PorterDuff.Mode.SRC_ATOP);
                }
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * true shows the selection count and hides the add button. false restores the normal title and
     * shows the add button.
     */
    public void updateActionBar(final boolean place) {
        final ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (supportActionBar == null) {
            return;
        }
        if (place) {
            // The title counts only marked records whose getSortOrder() is not 1000, matching what select-all
            // and delete act on.
            int selected = 0;
            for (final Record record : records) {
                if (record.isHidden()) {
                    if (record.getSortOrder() != 1000) {
                        selected++;
                    }
                }
            }
            // Example: 3 marked records give the selected string formatted with "3", in upper
            // case.
            supportActionBar.setTitle(getString(ResourceStrings.selected, selected + "")
                    .toUpperCase());
            addVideoButton.setVisibility(View.GONE);
        } else {
            supportActionBar.setTitle(getString(ResourceStrings.private_videos));
            addVideoButton.setVisibility(View.VISIBLE);
        }
    }

    // Steps the page index back so the next load refills the pages emptied by removed records.
    private void decreasePageIndex(final int pageSize) {
        // pageSize holds the number of records removed. Examples: 5 gives 5/8 + 1 = 1 page back, 8
        // gives 2 and 17 gives 3. pageIndex 1 minus 2 is clamped from -1 to 0.
        pageIndex -= ((pageSize / 8) + 1);
        if (pageIndex < 0) {
            pageIndex = 0;
        }
    }

    /**
     * Synchronized on the fragment, because it is reached from the scroll listener, the handler
     * and refreshRecords().
     */
    private synchronized void loadRecords() {
        // Re-reads the page of 8 at the current pageIndex. Since pageIndex may have been stepped
        // back, this page can overlap rows already shown. Rows whose getRecordId() matches a shown record
        // are dropped, and only the rest are appended.
        final ArrayList<Record> r = RecordStore.getInstance().getPageLenient(getActivity(), 8, pageIndex);
        // Example: shown ids 1–8 and a page returning ids 5–12 drop ids 5–8 and append ids 9–12.
        // The break right after remove() means the inner loop never goes on over the changed list.
        for (final Record current : records) {
            for (final Record ref : r) {
                if (current.getRecordId() == ref.getRecordId()) {
                    r.remove(ref);
                    break;
                }
            }
        }
        // Skips the adapter refresh when the page brought nothing new.
        if (r.size() != 0) {
            records.addAll(r);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * true shows the free-space text only when StorageUtils returns a non-empty string. Otherwise
     * the current visibility is left unchanged.
     */
    private void setSpaceVisible(final boolean b) {
        if (!b) {
            spaceLayout.setVisibility(View.GONE);
        } else {
            final String space = StorageUtils.getFreeSpaceText(getContext());
            if (!TextUtils.isEmpty(space) && b) {
                spaceLayout.setVisibility(View.VISIBLE);
                spaceText.setText(space);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ProgressInfo event) {
        if (records != null && adapter != null) {
            for (final Record current : records) {
                // The record is found by comparing getRecordId() with event.bytes. Only the first match is
                // updated.
                if (current.getRecordId() == event.bytes) {
                    current.setStarred(true);
                    current.setPriority(event.percent);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final TimeHolder timeHolder) {
        // A timestamp of 0 is ignored. Otherwise the first record whose getRecordId() equals it is removed.
        if (getActivity() != null && timeHolder.timestamp != 0 && records != null && adapter != null) {
            for (final Record current : records) {
                if (current.getRecordId() == timeHolder.timestamp) {
                    records.remove(current);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final CountHolder countHolder) {
        // Only a count of exactly 2 triggers a fresh ad load.
        if (countHolder.count == 2) {
            loadAd();
        }
    }

    /**
     * Needs both the activity and adLayout, which exists only after onCreateView(), before asking
     * the listener to fill the layout.
     */
    private void loadAd() {
        if (getActivity() != null && adLayout != null) {
            if (FileActionHolder.listener != null) {
                FileActionHolder.listener.showAd(CommonAdActivity.getActivityOrLaunch(getActivity()), adLayout);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final RecordRemovedEvent event) {
        if (getActivity() == null || records == null || adapter == null || event == null || event.record == null) {
            return;
        }
        final Record record = event.record;
        if (!records.contains(record)) {
            records.add(0, record);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final RecordAddedEvent event) {
        if (getActivity() == null || records == null || adapter == null || event == null || event.record == null) {
            return;
        }
        removeRecord(event.record);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the menu only on a real orientation change, since the ad group's visibility
        // depends on orientation.
        if (getActivity() != null && newConfig != null && orientation != newConfig.orientation) {
            getActivity().invalidateOptionsMenu();
            orientation = newConfig.orientation;
        }
    }

    /**
     * Does nothing until the view and adapter exist or when record is null.
     */
    public void removeRecord(final Record record) {
        if (getActivity() == null || record == null || records == null || adapter == null) {
            return;
        }
        for (int index = 0; index < records.size(); index++) {
            // Matches by getRecordId() and stops after the first hit.
            if (records.get(index).getRecordId() == record.getRecordId()) {
                records.remove(record);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Clears the mark on every record, so a later select-all or delete starts empty.
     */
    public void exitSelectionMode() {
        selectionMode = 0;
        for (final Record record : records) {
            record.setHidden(false);
        }
        setSpaceVisible(false);
        updateActionBar(false);
        adapter.notifyDataSetChanged();
        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * decreasePageIndex(1) steps back one page (1/8 + 1 = 1), for example from 3 to 2, and
     * loadRecords() then appends whatever in that page is not shown yet.
     */
    public void refreshRecords() {
        decreasePageIndex(1);
        loadRecords();
    }

    /**
     * Opening selection also shows the free-space line and a title with the current mark count.
     */
    public void enterSelectionMode() {
        selectionMode = 1;
        setSpaceVisible(true);
        updateActionBar(true);
        adapter.notifyDataSetChanged();
        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * With showSnackBar false it is running as part of a batch. Success is then only counted in
     * unlockCount, and the summary comes through message 2.
     */
    public void unlockRecord(final Record record, final boolean showSnackBar) {
        if (!isAdded()) {
            return;
        }
        String newNameWithExtension = "";

        // The new name is getFileName() followed by getAuthor(). If getAuthor() is empty, nothing is renamed and no failure
        // snackbar is shown.
        if (!TextUtils.isEmpty(record.getAuthor())) {
            // Example: getFileName() "clip" and getAuthor() "_b" give "clip_b".
            newNameWithExtension = record
                    .getFileName()
                    + record.getAuthor();
        }
        if (!TextUtils.isEmpty(newNameWithExtension)) {
            final File src = new File(record.getDirPath(), record
                    .getFileName());
            File dest = new File(record.getDirPath(), newNameWithExtension);
            // avoid clashing with an existing file, a running download or a stored record
            if (dest.exists()
                    || DownloadTaskManager.getInstance()
                    .isFilenameRunning(dest.getName())
                    || RecordStore.getInstance().exists(getActivity(),
                    dest.getName())) {
                // On a clash the current time in milliseconds is inserted between getFileName() and getAuthor(). The
                // result is not checked again.
                newNameWithExtension = record
                        .getFileName()
                        + System.currentTimeMillis()
                        + record.getAuthor();
                dest = new File(record.getDirPath(),
                        newNameWithExtension);
            }
            // On success the record is unmarked, its author is cleared, it is saved with
            // updateAll(), and a RecordAddedEvent is posted, which removes it from this list.
            if (src.renameTo(dest)) {
                record.setHidden(false);
                record.setFileName(newNameWithExtension);
                record.setAuthor(null);
                RecordStore.getInstance().updateAll(getActivity(),
                        record);
                EventBus.getDefault().post(new RecordAddedEvent(record));
                // The media scanner is told about the new path only when auto-save is enabled.
                if (AppSettings.getSettings(getActivity()).isAutoSaveEnabled()) {
                    AppUtils.notifyMediaScanner(getActivity(), dest.getAbsolutePath());
                }
                if (showSnackBar) {
                    String result = getActivity().getString(ResourceStrings.unlock_video_success, 1);
                    result = result
                            + " "
                            + getActivity().getString(ResourceStrings.unlock_video_desc2);
                    AppUtils.showSnackbar(getActivity(), result);
                } else {
                    unlockCount++;
                }
            } else {
                // A failed rename shows its own snackbar in both single and batch use and leaves
                // the record unchanged.
                AppUtils.showSnackbar(getActivity(), getActivity().getString(
                        ResourceStrings.unlock_failed));
            }
        }
    }
}
