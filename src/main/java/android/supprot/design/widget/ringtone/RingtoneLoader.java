package android.supprot.design.widget.ringtone;

import android.supprot.design.widget.app.AppEnvironment;
import android.supprot.design.widget.ringtone.download.DownloadManager;
import android.supprot.design.widget.ringtone.model.RtCategory;
import android.supprot.design.widget.ringtone.model.RtItem;
import android.supprot.design.widget.util.IoUtils;

import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the catalogue file (a list of RtCategory, see AesStreamDecoder) and the unpacked category
 * folders. A folder holds the songs' audio files, named by RtItem.md5, and INFO_FILE, a plain JSON
 * list of RtItem.
 */
public class RingtoneLoader {
    static final String INFO_FILE = "info.json";

    public static List<RtItem> createBuiltIn() {
        List<RtItem> items = new ArrayList<>();
        for (String[] song : BuiltInRingtones.SONGS) {
            RtItem item = new RtItem();
            item.id = song[0];
            item.fileName = song[1];
            item.md5 = song[2];
            item.size = Long.parseLong(song[3]);
            item.free = true;
            items.add(item);
        }
        return items;
    }

    /**
     * Null when the catalogue cannot be read. Categories whose folder is unpacked come back
     * selected with their items; the items of a selected "Most Popular" are the popular list,
     * which is null otherwise.
     */
    public static Pair<List<RtCategory>, List<RtItem>> loadAll() {
        List<RtCategory> categories;
        InputStream in = null;
        try {
            in = new FileInputStream(MusicDataManager.getDataFile());
            categories = new Gson().fromJson(AesStreamDecoder.decryptStream(in), new TypeToken<List<RtCategory>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
        if (categories == null) {
            return null;
        }
        List<RtItem> popular = null;
        for (RtCategory category : categories) {
            File dir = DownloadManager.getRingtoneFile(AppEnvironment.getInstance().getContext(), category);
            if (dir.isDirectory()) {
                category.description = dir.getPath();
                category.selected = loadInfo(category);
                if (category.selected && "Most Popular".equals(category.id)) {
                    popular = category.items;
                }
            }
        }
        return new Pair<>(categories, popular);
    }

    public static RtCategory findByName(List<RtCategory> categories, String id) {
        if (categories == null || id == null) {
            return null;
        }
        for (RtCategory category : categories) {
            if (id.equals(category.id)) {
                return category;
            }
        }
        return null;
    }

    /**
     * Reads the item list of the folder in category.description into category.items; songs that
     * are not free get the path of their file there.
     */
    public static boolean loadInfo(RtCategory category) {
        if (category.description == null) {
            return false;
        }
        File dir = new File(category.description);
        String json = IoUtils.readFileToString(new File(dir, INFO_FILE), "UTF-8");
        if (json == null) {
            return false;
        }
        List<RtItem> items;
        try {
            items = new Gson().fromJson(json, new TypeToken<List<RtItem>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (items == null) {
            return false;
        }
        for (RtItem item : items) {
            if (!item.free) {
                item.path = new File(dir, item.md5).getPath();
            }
        }
        category.items = items;
        return true;
    }
}
