/*
 * Decides whether a url passes a block list and replaces that list. The list is kept in
 * ConfigCache as a JSON array of substrings. isAllowed reads the cached value on every call, so a
 * list written through updateBlocklist applies to the next check.
 */
package app.download.task;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;

public class BlockList {

    // Returns false when the url contains any entry of the cached JSON block list.
    public static boolean isAllowed(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            String list = ConfigCache.getInstance(context).getValue();
            JSONArray array = new JSONArray(list);
            for (int i = 0; i < array.length(); i++) {
                String str = array.getString(i);
                if (!TextUtils.isEmpty(str)) {
                    // This is a plain substring match: an entry "/ads/" blocks every url that
                    // contains "/ads/" anywhere.
                    if (url.contains(str)) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            // If the cached value is not a valid JSON array, the error is swallowed and the url is
            // allowed.
            e.printStackTrace();
        }
        return true;

    }

    public static void updateBlocklist(Context context, String list) {
        // The value is set before save is called, so the stored copy holds the new list.
        ConfigCache.getInstance(context).setValue(list);
        ConfigCache.getInstance(context).save(context);
    }
}
