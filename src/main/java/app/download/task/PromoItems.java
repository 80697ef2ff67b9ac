/*
 * Builds entries for the app's menu: site shortcuts, a WhatsApp entry, remove-ads, family apps,
 * remote promotions and a ringtone entry. Each factory returns null when its entry should be
 * hidden, so callers must skip nulls. Site shortcuts share one pattern: null if the site's decoded
 * key is in the exclude list, else a MenuEntry with a decoded title, the icon, a decoded second
 * string and the trailing int 5. getRemoteItems parses a JSON list from settings and picks one
 * random candidate per group.
 */
package app.download.task;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import android.supprot.design.widgit.vo.MenuEntry;
import com.lantelor.snaptube.R;
import app.res.AppInfo;
import app.res.DrawableIds;
import app.storage.StorageAccess;
import text.codec.core.StringDecoder;

public class PromoItems {

    /**
     * The short forms supply each site's default drawable; the create forms accept a caller-chosen
     * icon.
     */
    public static MenuEntry facebookItem(Context context) {
        return createFacebookItem(context, DrawableIds.icon_facebook);
    }

    public static MenuEntry instaItem(Context context) {
        return createInstaItem(context, DrawableIds.icon_instagram);
    }

    public static MenuEntry twitterItem(Context context) {
        return createTwitterItem(context, DrawableIds.icon_twitter);
    }

    public static MenuEntry dailymotionItem(Context context) {
        return createDailymotionItem(context, DrawableIds.icon_dailymotion);
    }

    public static MenuEntry tubidyItem(Context context) {
        return createTubidyItem(context, DrawableIds.icon_tubidy);
    }

    public static MenuEntry vimeoItem(Context context) {
        return createVimeoItem(context, DrawableIds.icon_vimeo);
    }

    public static MenuEntry whatsappItem(Context context) {
        return createWhatsappItem(context, DrawableIds.icon_whatsapp);
    }

    public static MenuEntry createFacebookItem(Context context, int iconId) {
        if (SettingsManager.isInExcludeList(context, StringDecoder.decode("")))
            return null;
        return new MenuEntry(StringDecoder.decode(""), iconId, StringDecoder.decode(""), 5);
    }

    public static MenuEntry createInstaItem(Context context, int iconId) {
        if (SettingsManager.isInExcludeList(context, StringDecoder.decode("")))
            return null;
        return new MenuEntry(StringDecoder.decode(""), iconId, StringDecoder.decode(""), 5);
    }

    public static MenuEntry createTwitterItem(Context context, int iconId) {
        if (SettingsManager.isInExcludeList(context, StringDecoder.decode("")))
            return null;
        else if (!SettingsManager.isTwitterEntryEnabled(context))
            return null;
        return new MenuEntry(StringDecoder.decode(""), iconId, StringDecoder.decode(""), 5);
    }

    public static MenuEntry createDailymotionItem(Context context, int iconId) {
        if (SettingsManager.isInExcludeList(context, StringDecoder.decode("")))
            return null;
        return new MenuEntry(StringDecoder.decode(""), iconId, StringDecoder.decode(""), 5);
    }

    public static MenuEntry createVimeoItem(Context context, int iconId) {
        if (SettingsManager.isInExcludeList(context, StringDecoder.decode("")))
            return null;
        return new MenuEntry(StringDecoder.decode(""), iconId, StringDecoder.decode(""), 5);
    }

    public static MenuEntry createTubidyItem(Context context, int iconId) {
        if (SettingsManager.isInExcludeList(context, StringDecoder.decode("")))
            return null;
        return new MenuEntry(StringDecoder.decode(""), iconId, StringDecoder.decode(""), 5);
    }

    public static MenuEntry createWhatsappItem(Context context, int iconId) {

        // Hidden in legacy storage mode; otherwise shown only when both isOptedOut and
        // isFlagEnabled return true, using the three-argument MenuEntry with 3.
        if (StorageAccess.isLegacyStorageMode(context)) {
            return null;
        }
        if (SettingsManager.isOptedOut(context) && IntentRouter.isFlagEnabled(context)) {
            return new MenuEntry(StringDecoder.decode(""), iconId, 3);
        }
        return null;
    }

    public static MenuEntry createSiteItem(Context context, int iconId) {
        if (SettingsManager.isInExcludeList(context, StringDecoder.decode("")))
            return null;
        return new MenuEntry(StringDecoder.decode(""), iconId, StringDecoder.decode(""), 5);
    }

    public static MenuEntry createRemoveAdsItem(Context context, int iconId) {
        // Shown only when isReadyForUpload returns true, titled from the remove_ad string
        // resource.
        if (AppUtils.isReadyForUpload(context))
            return new MenuEntry(context.getString(AppInfo.remove_ad), iconId, 6);

        return null;
    }

    public static ArrayList<MenuEntry> getRemoteItems(Context context) {
        ArrayList<MenuEntry> result = new ArrayList<>();
        // Any promo state other than 0 returns an empty list.
        if (AppSettings.getInstance(context).getPromoState() != 0) {

            return result;
        }
        try {
            String msg = SettingsManager.getDefaultChannel(context);

            // Expected shape is an array of groups, each an array of objects, and one object is
            // drawn at random per group on every call, so repeated calls can differ. An empty
            // group makes nextInt(0) throw IllegalArgumentException, and the catch ends the loop
            // keeping entries already added.
            JSONArray list = new JSONArray(msg);
            for (int i = 0; i < list.length(); i++) {
                JSONArray obj = list.getJSONArray(i);

                JSONObject bean = obj.getJSONObject(new Random().nextInt(obj.length()));
                String title = bean.optString(StringDecoder.decode(""), "");
                String pack = bean.optString(StringDecoder.decode(""), "");
                // Candidates with an empty package or an already installed package are skipped;
                // each added entry sends a stats event with its title appended.
                if (!TextUtils.isEmpty(pack)) {
                    if (!AppUtils.isInstalledSafely(context, pack)) {
                        String uri=bean.optString(StringDecoder.decode(""),"");
                        result.add(new MenuEntry(title, pack,uri , 4));

                        StatsReporter.sendEvent(context, StringDecoder.decode(""), StringDecoder.decode("") + title);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static MenuEntry familyAppsItem(Context context) {
        // Needs promo state 0 plus both flags; the title comes from getLocalizedText with a
        // decoded fallback.
        if (AppSettings.getInstance(context).getPromoState() == 0 && SettingsManager.isPrivacyMode(context) && IntentRouter.isFlagEnabled(context)) {
            return new MenuEntry(SettingsManager.getLocalizedText(context, AppInfo.family_apps, StringDecoder.decode("")), DrawableIds.icon_familyapps, 9);
        }
        return null;
    }

    public static MenuEntry optionalItem(Context context) {
        // The exclude check applies only when isNotificationsOn is true; otherwise the ringtone
        // entry is returned unconditionally.
        if (SettingsManager.isNotificationsOn(context)) {
            if (SettingsManager.isInExcludeList(context, StringDecoder.decode("")))
                return null;
        }
        return new MenuEntry(context.getString(R.string.ringtone), DrawableIds.icon_ringtone, 11);
    }

}
