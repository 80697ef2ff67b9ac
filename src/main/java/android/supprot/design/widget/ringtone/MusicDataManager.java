/*
 * Singleton holding the in-memory ringtone catalog (categories and the popular list) plus
 * favourite flags, served to UI code. refresh runs refreshData, which on the file executor seeds
 * the data file from the "rtData" asset if absent, loads favourites, then applies
 * RingtoneLoader.loadAll results on the main thread and posts a DataUpdateEvent. refresh also asks
 * DataDownloader for a newer file, whose install calls back into onDataFileInstalled. As
 * DownloadManager's callback it copies downloaded category contents into the matching catalog
 * entry. RtItem.downloaded serves as each item's favourite flag.
 */
package android.supprot.design.widget.ringtone;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.supprot.design.widget.StringResources;
import android.supprot.design.widget.app.AppEnvironment;
import android.supprot.design.widget.ringtone.category.CategoryAdapter2;
import android.supprot.design.widget.ringtone.model.RtCategory;
import android.supprot.design.widget.ringtone.model.RtItem;
import android.supprot.design.widget.ringtone.download.DownloadCallback;
import android.supprot.design.widget.ringtone.download.DownloadManager;
import android.supprot.design.widget.ringtone.download.DownloadState;
import android.supprot.design.widget.util.IoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MusicDataManager implements DownloadCallback {
    /**
     * Built eagerly; the constructor registers this object as DownloadManager's callback, so
     * download events reach it from class load on.
     */
    private static final MusicDataManager INSTANCE = new MusicDataManager();
    /**
     * Empty until the first load completes, which getCategories takes as its cue to refresh;
     * reassigned on the main thread.
     */
    private List<RtCategory> categories = new ArrayList<>();
    /**
     * Set by refreshData and cleared on every return path of applyCachedData, including its
     * main-thread task.
     */
    private final AtomicBoolean updating = new AtomicBoolean();
    private final FavoriteStore favoritesStore = new FavoriteStore();
    /**
     * Starts with the built-in list so getMostPopular has content before any file is read.
     */
    private List<RtItem> popularSongs = RingtoneLoader.createBuiltIn();

    private MusicDataManager() {
        DownloadManager.getInstance().setCallback(this);
    }

    private void copyDefaultData() {
        File file = getDataFile();
        // Only seeds a missing file, so a previously installed download is kept.
        if (!file.exists()) {
            IoUtils.copyAsset(AppEnvironment.getInstance().getContext().getAssets(), file, "rtData");
        }
    }

    /**
     * Also the install target used by DataDownloader.
     */
    static File getDataFile() {
        Context appContext = AppEnvironment.getInstance().getContext();
        return new File(appContext.getFilesDir(), "dataV1");
    }

    public static MusicDataManager getInstance() {
        return INSTANCE;
    }

    private void applyCachedData() {
        // Going by the casts, first holds the categories and second the popular items.
        androidx.core.util.Pair cached = RingtoneLoader.loadAll();
        if (cached == null) {
            updating.set(false);
            return;
        }
        // A null category list keeps whatever is loaded now.
        if (cached.first == null) {
            updating.set(false);
            return;
        }
        List<RtItem> list = (List<RtItem>) cached.second;
        List<RtCategory> list2 = (List<RtCategory>) cached.first;
        // Fields are swapped on the main thread, and updating is cleared only after the event is
        // posted.
        AppEnvironment.getInstance().runOnMainThread(() -> {
            categories = list2;
            // A null popular list keeps the previous one, such as the built-in list.
            if (list != null) {
                popularSongs = list;
            }
            // Loaded items are fresh objects, so their favourite flags must be set again from the
            // store.
            markFavorites(popularSongs);
            DataUpdateEvent dataUpdateEvent = new DataUpdateEvent();
            org.greenrobot.eventbus.EventBus.getDefault().post(dataUpdateEvent);
            updating.set(false);
        });
    }

    public RtCategory findCategory(String str) {
        return RingtoneLoader.findByName(categories, str);
    }

    public List<RtItem> getFavorites() {
        // Maps id to item across every category, then the popular songs; those come last, so on a
        // duplicate id the popular entry wins. Favourite ids without a matching item are dropped,
        // and results follow the store's iteration order.
        ArrayList arrayList = new ArrayList(favoritesStore.size());
        if (favoritesStore.size() > 0) {
            HashMap hashMap = new HashMap();
            for (RtCategory category : categories) {
                List<RtItem> list = category.items;
                if (list != null) {
                    for (RtItem item2 : list) {
                        hashMap.put(item2.id, item2);
                    }
                }
            }
            for (RtItem item3 : popularSongs) {
                hashMap.put(item3.id, item3);
            }
            Iterator<String> it = favoritesStore.iterator();
            while (it.hasNext()) {
                RtItem item = (RtItem) hashMap.get(it.next());
                if (item != null) {
                    item.downloaded = true;
                    arrayList.add(item);
                }
            }
        }
        return arrayList;
    }

    /**
     * The dialog cannot be cancelled, so the user must choose: "update" calls onCategoryRefreshed
     * and "no" calls onCategoryOpened; a null listener just dismisses.
     */
    public void showUpdateDialog(Activity activity, RtCategory category, CategoryAdapter2.CategoryActionListener categoryActionListener) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        builder.setMessage(StringResources.ringtone_update_songs_tip);
        builder.setCancelable(false);
        builder.setPositiveButton(StringResources.ringtone_update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                CategoryAdapter2.CategoryActionListener categoryActionListener2 = categoryActionListener;
                if (categoryActionListener2 != null) {
                    categoryActionListener2.onCategoryRefreshed(category);
                }
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(StringResources.ringtone_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                CategoryAdapter2.CategoryActionListener categoryActionListener2 = categoryActionListener;
                if (categoryActionListener2 != null) {
                    categoryActionListener2.onCategoryOpened(category);
                }
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onStateChanged(RtCategory category, DownloadState downloadState) {
        RtCategory rtCategory;
        // Other states are ignored.
        if (downloadState == DownloadState.DOWNLOADED) {
            category.selected = true;
            // When the downloaded object is not itself in the list, its selected flag, description
            // and items are copied onto the entry that findByName returns for its id.
            if (!categories.contains(category) && (rtCategory = RingtoneLoader.findByName(categories, category.id)) != null) {
                rtCategory.selected = true;
                rtCategory.description = category.description;
                rtCategory.items = category.items;
            }
            // This id also replaces the popular list when items were delivered.
            if (category.id.equals("Most Popular")) {
                List<RtItem> list = category.items;
                if (list != null) {
                    popularSongs = list;
                }
            }
        }
    }

    public static class DataUpdateEvent {
    }

    public void setFavorite(RtItem rtItem, boolean isFavorite) {
        // The item flag updates the UI at once, and the store records the id.
        rtItem.downloaded = isFavorite;
        favoritesStore.setFavorite(rtItem.id, isFavorite);
    }

    public void markFavorites(List<RtItem> list) {
        if (list != null) {
            for (RtItem rtItem : list) {
                rtItem.downloaded = favoritesStore.isFavorite(rtItem.id);
            }
        }
    }

    @Override
    public boolean onVerify(RtCategory rtCategory, String str, boolean succeeded) {
        // A failed verification returns false and leaves the category untouched; a successful one
        // stores the string as the description and lets loadInfo decide.
        if (succeeded) {
            rtCategory.description = str;
            return RingtoneLoader.loadInfo(rtCategory);
        }
        return false;
    }

    public List<RtCategory> getCategories() {
        // The refresh is asynchronous, so this call still returns the empty list; callers get new
        // data via DataUpdateEvent.
        if (categories.isEmpty()) {
            refresh();
        }
        return categories;
    }

    public List<RtItem> getMostPopular() {
        return popularSongs;
    }

    public void refresh() {
        refreshData();
        DataDownloader.checkForUpdate();
    }

    /**
     * Same as markFavorites on the popular list, but with no null check.
     */
    void refreshFavoriteFlags() {
        for (RtItem rtItem : popularSongs) {
            rtItem.downloaded = favoritesStore.isFavorite(rtItem.id);
        }
    }

    private void refreshData() {
        // A pending load makes this a no-op until applyCachedData clears the flag.
        if (updating.get()) {
            return;
        }
        updating.set(true);
        ThreadPools.fileExecutor.execute(() -> {
            // Order matters: the data file must exist before loadAll reads it, and favourites must
            // be loaded before markFavorites consults them.
            copyDefaultData();
            favoritesStore.load();
            applyCachedData();
        });
    }

    static void onDataFileInstalled() {
        // Called from installData on the file executor; it does not check the updating flag, but
        // clears it when done.
        getInstance().applyCachedData();
    }

}
