/*
 * Builds DeviceInfo items for a fixed set of sites, and for a list of entries read from settings.
 * Each site getter returns null when SettingsManager lists its decoded key as excluded. Otherwise
 * it fills the fields from decoded constants and a drawable id. getSiteList returns an empty list
 * unless IntentRouter's flag is on, AppSettings mode is 0 and SettingsManager has entries, and it
 * sends one stats event per item. Every builder takes its os version from nextLabel, which
 * advances one shared static counter.
 */
package app.download.task;

import android.content.Context;
import android.supprot.design.widgit.vo.EntryItem;
import android.supprot.design.widgit.vo.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import app.res.DrawableIds;
import text.codec.core.StringDecoder;

public class SiteFactory {

    /**
     * Each nextLabel call increments this counter, so the label a getter receives depends on how
     * many calls came before it.
     */
    private static int counter = 0;

    public static DeviceInfo getDailymotion(Context context) {
        if (SettingsManager.isInExcludeList(context, StringDecoder.decode(""))) {
            return null;
        }
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setModel(StringDecoder.decode(""));
        deviceInfo.setBrand(StringDecoder.decode(""));
        deviceInfo.setDeviceId(StringDecoder.decode(""));

        deviceInfo.setOsVersion(nextLabel());

        // The sdk level field carries a drawable resource id here.
        deviceInfo.setSdkLevel(DrawableIds.site_dailymotion);
        return deviceInfo;
    }

    // Cycles through the labels on every call.
    private static String nextLabel() {
        // The label list is rebuilt and decoded again on every call.
        ArrayList<String> labels = new ArrayList<>();
        counter++;
        labels.add(StringDecoder.decode(""));
        labels.add(StringDecoder.decode(""));
        labels.add(StringDecoder.decode(""));
        labels.add(StringDecoder.decode(""));
        labels.add(StringDecoder.decode(""));
        labels.add(StringDecoder.decode(""));
        // With six labels and the counter starting at 0, the first call uses index 1, the sixth
        // uses index 0 and the seventh uses index 1 again.
        int out = counter % labels.size();
        return labels.get(out);
    }

    /**
     * The site getters differ only in their decoded constants and the drawable id.
     */
    public static DeviceInfo getFacebook(Context context) {
        if (SettingsManager.isInExcludeList(context, StringDecoder.decode(""))) {
            return null;
        }
        DeviceInfo info = new DeviceInfo();
        info.setModel(StringDecoder.decode(""));
        info.setBrand(StringDecoder.decode(""));
        info.setDeviceId(StringDecoder.decode(""));

        info.setOsVersion(nextLabel());

        info.setSdkLevel(DrawableIds.site_facebook);
        return info;
    }

    public static DeviceInfo getTubidy(Context context) {
        if (SettingsManager.isInExcludeList(context, StringDecoder.decode(""))) {
            return null;
        }
        DeviceInfo info = new DeviceInfo();
        info.setModel(StringDecoder.decode(""));
        info.setBrand(StringDecoder.decode(""));
        info.setDeviceId(StringDecoder.decode(""));

        info.setOsVersion(nextLabel());

        info.setSdkLevel(DrawableIds.site_tubidy);
        return info;
    }

    public static DeviceInfo getInstagram(Context context) {
        if (SettingsManager.isInExcludeList(context, StringDecoder.decode(""))) {
            return null;
        }
        DeviceInfo info = new DeviceInfo();
        info.setModel(StringDecoder.decode(""));
        info.setBrand(StringDecoder.decode(""));
        info.setDeviceId(StringDecoder.decode(""));

        info.setOsVersion(nextLabel());

        info.setSdkLevel(DrawableIds.site_instagram);
        return info;
    }

    public static ArrayList<DeviceInfo> getSiteList(Context context) {
        ArrayList<DeviceInfo> list = new ArrayList<>();
        if (!IntentRouter.isFlagEnabled(context)) {
            return list;
        }
        if (AppSettings.getInstance(context).getMode() != 0) {
            return list;
        }
        List<EntryItem> randomEntries = SettingsManager.getEntryList(context);
        // A null or empty entry list returns the empty list.
        if (randomEntries == null || randomEntries.size() <= 0) {
            return list;
        }
        for (int i = 0; i < randomEntries.size(); i++) {
            DeviceInfo info = new DeviceInfo();
            info.setModel(randomEntries.get(i).getModel());
            info.setBrand(StringDecoder.decode(""));
            info.setDeviceId(randomEntries.get(i).getDeviceId());
            info.setSerial(randomEntries.get(i).getSerial());
            info.setOsVersion(randomEntries.get(i).getOsVersion());
            // Every item built from an entry is marked rooted, unlike the items from the site
            // getters.
            info.setRooted(true);

            // This overwrites the os version copied from the entry two lines above.
            info.setOsVersion(nextLabel());

            list.add(info);
            StatsReporter.sendEvent(context, StringDecoder.decode(""), info.getModel());

        }
        return list;
    }

    public static DeviceInfo getVimeo(Context context) {
        if (SettingsManager.isInExcludeList(context, StringDecoder.decode(""))) {
            return null;
        }
        DeviceInfo info = new DeviceInfo();
        info.setModel(StringDecoder.decode(""));
        info.setBrand(StringDecoder.decode(""));
        info.setDeviceId(StringDecoder.decode(""));

        info.setOsVersion(nextLabel());

        info.setSdkLevel(DrawableIds.site_vimeo);
        return info;
    }
}
