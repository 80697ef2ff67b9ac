/*
 * Keeps every setting in one in-memory map, filled from the app's private preferences on first
 * access. All getters and put go through that map under the instance lock. Nothing reaches disk
 * until save, or its aliases apply and persist, writes the whole map back. Many public methods are
 * aliases that read or write the same key, so renaming a key changes every alias with it. Getters
 * check the stored type and return the default on a mismatch.
 */
package app.download.task;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * The app's settings and counters (also called as Reminder): loaded once from the "app_settings"
 * preferences; setters change the values in memory and save(Context) writes them back.
 */
public class AppSettings {

    /**
     * The preferences file name; changing it starts from an empty map, since the old values are no
     * longer loaded.
     */
    private static final String PREFS = "app_settings";
    private static AppSettings instance;

    private final Context appContext;
    private final SharedPreferences prefs;
    /**
     * Mirror of the preferences: after construction reads never touch disk, and setters change
     * only this map.
     */
    private final HashMap<String, Object> values;

    private AppSettings(Context context) {
        // The application context outlives any activity passed in, so the singleton keeps no
        // activity alive.
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Copies all stored entries once; later writes to the same file made through other editors
        // are not seen here.
        values = new HashMap<>(prefs.getAll());
    }

    /**
     * The first caller's context fixes the instance; contexts passed later are ignored.
     */
    public static synchronized AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings(context);
        }
        return instance;
    }

    /**
     * Another name for getInstance that returns the same object, as does getSettings below.
     */
    public static AppSettings get(Context context) {
        return getInstance(context);
    }

    public static AppSettings getSettings(Context context) {
        return getInstance(context);
    }

    /**
     * The context argument is unused, because the editor comes from the preferences opened in the
     * constructor. Holding the lock keeps setters from changing the map mid-iteration.
     */
    public synchronized void save(Context context) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else {
                // Any other type is written back as its String.valueOf text: a Float or string set
                // loaded from the file, or a null put by a setter, which becomes "null". Getters
                // of other types then return defaults for that key.
                editor.putString(entry.getKey(), String.valueOf(value));
            }
        }
        // apply() writes asynchronously, so a process killed right after may lose the write.
        editor.apply();
    }

    /**
     * Like persist below, this is only another name for save.
     */
    public void apply(Context context) {
        save(context);
    }

    public void persist(Context context) {
        save(context);
    }

    private synchronized int getInt(String key, int defaultValue) {
        Object value = values.get(key);
        // A value of another type counts as missing: a purchase_state stored as a Long 1 would
        // read as 0.
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    private synchronized long getLong(String key, long defaultValue) {
        Object value = values.get(key);
        // Times must be stored as Long; an Integer under a time key reads as the default, and an
        // unset time reads as 0.
        return value instanceof Long ? (Long) value : defaultValue;
    }

    private synchronized boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    private synchronized String getString(String key) {
        Object value = values.get(key);
        // Missing or non-string values give an empty string, never null, which hasConfigValues and
        // getNotificationIds rely on.
        return value instanceof String ? (String) value : "";
    }

    private synchronized void put(String key, Object value) {
        // Only the map changes, under the instance lock; call save to keep the value across
        // restarts.
        values.put(key, value);
    }

    // remote-config choice, purchase and ad state
    public boolean usesAlternateConfig() { return getBoolean("alternate_config", false); }
    public boolean useAlternateConfig() { return usesAlternateConfig(); }
    // The ad gates all read the remove-ads / VIP purchase that IabLife stores; 0 is unpaid.
    public int getAdState() { return getPurchaseState(); }
    public int getAdDisplayState() { return getPurchaseState(); }
    public int getAdStyle() { return getPurchaseState(); }
    public int getNoAdsState() { return getPurchaseState(); }
    /**
     * getVipState, setPlanState and isPremium also go through this key, so they change together
     * with the ad getters.
     */
    public int getPurchaseState() { return getInt("purchase_state", 0); }
    public void setPurchaseState(int state) { put("purchase_state", state); }
    public boolean isPurchaseTracked() { return getBoolean("purchase_tracked", false); }
    public boolean isDebugMode() { return getBoolean("debug_mode", false); }
    public long getLastAdShownTime() { return getLong("last_ad_shown_time", 0L); }
    /**
     * Alias of the shown time; last_ad_time below is a separate key.
     */
    public long getLastAdShowTime() { return getLastAdShownTime(); }
    public void setLastAdShownTime(long time) { put("last_ad_shown_time", time); }
    public long getLastAdTime() { return getLong("last_ad_time", 0L); }
    public void setLastAdTime(long time) { put("last_ad_time", time); }
    /** Counts a shown full-screen ad. */
    public void onAdShown(Activity activity) {
        // Unlike the other setters this saves at once, writing the whole map, including unsaved
        // changes made by other setters.
        put("ad_shown_count", getInt("ad_shown_count", 0) + 1);
        save(activity);
    }
    public boolean useShortAdInterval() { return getBoolean("short_ad_interval", false); }
    public boolean isShortTimeout() { return getBoolean("short_timeout", false); }
    public boolean isFastAdEnabled() { return getBoolean("fast_ad", false); }
    public int getPendingFlag() { return getInt("pending_flag", 0); }
    public void setMonthlyPrice(long micros) { put("monthly_price", micros); }
    public void setYearlyPrice(long micros) { put("yearly_price", micros); }
    public void setRemoveAdsPrice(long micros) { put("remove_ads_price", micros); }
    /**
     * Returns the yearly_label text, not the yearly_price micros that getYearPrice formats.
     */
    public String getYearlyPrice() { return getString("yearly_label"); }
    public void setYearlyLabel(String label) { put("yearly_label", label); }
    // the plan prices as shown: the stored micros with two decimals; the original year price is the label
    public String getYearPrice() { return formatPrice(getLong("yearly_price", 0L)); }
    public String getMonthPrice() { return formatPrice(getLong("monthly_price", 0L)); }
    public String getLifetimePrice() { return formatPrice(getLong("remove_ads_price", 0L)); }
    public String getOriginalYearPrice() { return getYearlyPrice(); }
    /**
     * Micros to units with two decimals, rounding half up: 4990000 becomes "4.99", 1234567 becomes
     * "1.23", and an unset 0 becomes "0.00".
     */
    private static String formatPrice(long micros) { return new java.math.BigDecimal(micros).movePointLeft(6).setScale(2, java.math.RoundingMode.HALF_UP).toString(); }

    // rate prompt, satisfaction and other prompts
    public int getRateStage() { return getInt("rate_stage", 0); }
    /**
     * The setters in this group change memory only; the prompt code has to call save to keep them
     * across restarts.
     */
    public void setRateStage(int stage) { put("rate_stage", stage); }
    public long getLastRatePromptTime() { return getLong("last_rate_prompt_time", 0L); }
    public void setLastRatePromptTime(long time) { put("last_rate_prompt_time", time); }
    public void setRatedState(int state) { put("rated_state", state); }
    public void setRatePromptShown(boolean shown) { put("rate_prompt_shown", shown); }
    public int getSatisfactionState() { return getInt("satisfaction_state", 0); }
    public void setSatisfactionState(int state) { put("satisfaction_state", state); }
    public int getCheckCount() { return getInt("check_count", 0); }
    public int getPromptCount() { return getInt("prompt_count", 0); }
    public void setPromptCount(int count) { put("prompt_count", count); }
    public long getLastPromptTime() { return getLong("last_prompt_time", 0L); }
    public void setLastPromptTime(long time) { put("last_prompt_time", time); }
    public int getDownloadPromptState() { return getInt("download_prompt_state", 0); }
    public void setDownloadPromptState(int state) { put("download_prompt_state", state); }
    public long getDownloadPromptTime() { return getLong("download_prompt_time", 0L); }
    public void setDownloadPromptTime(long time) { put("download_prompt_time", time); }
    public int getNotifyPromptState() { return getInt("notify_prompt_state", 0); }
    public void setNotifyPromptState(int state) { put("notify_prompt_state", state); }
    public long getNotifyPromptTime() { return getLong("notify_prompt_time", 0L); }
    public void setNotifyPromptTime(long time) { put("notify_prompt_time", time); }
    public int getPromoState() { return getInt("promo_state", 0); }
    public void setMusicPromoStatus(int status) { put("music_promo_status", status); }
    public int getUsageCount() { return getInt("usage_count", 0); }
    /**
     * Launch count and usage count share the usage_count key.
     */
    public int getLaunchCount() { return getUsageCount(); }
    public void setUsageCount(int count) { put("usage_count", count); }
    public int getVipState() { return getPurchaseState(); }
    /**
     * New and plain finished counts are one key, finished_count, kept apart from
     * total_finished_count.
     */
    public int getNewFinishedCount() { return getFinishedCount(); }
    public void setNewFinishedCount(int count) { setFinishedCount(count); }
    public boolean isPrivacyAccepted() { return getBoolean("privacy_accepted", false); }
    public void setPrivacyAccepted(boolean accepted) { put("privacy_accepted", accepted); }

    // download counters
    public int getFinishedCount() { return getInt("finished_count", 0); }
    public void setFinishedCount(int count) { put("finished_count", count); }
    public int getTotalFinishedCount() { return getInt("total_finished_count", 0); }
    public void setTotalFinishedCount(int count) { put("total_finished_count", count); }
    /**
     * Reads the total key, not finished_count.
     */
    public int getDownloadCount() { return getTotalFinishedCount(); }
    public int getCompletedTally() { return getInt("completed_tally", 0); }
    public void setCompletedTally(int count) { put("completed_tally", count); }
    public int getCompletedCount() { return getCompletedTally(); }
    public int getExtraTally() { return getInt("extra_tally", 0); }
    public void setExtraTally(int count) { put("extra_tally", count); }
    public long getRecordCount() { return getLong("record_count", 0L); }
    public void setRecordCount(long count) { put("record_count", count); }
    public void setLastTaskId(int id) { put("last_task_id", id); }
    public void setLastRank(int rank) { put("last_rank", rank); }
    public void setThreadCount(int count) { put("thread_count", count); }
    public long getRetryPauseUntil() { return getLong("retry_pause_until", 0L); }

    // download options
    public String getDownloadDir() { return getString("download_dir"); }
    /**
     * An unset folder reads as an empty string, not null; getDownloadPath reads the same key.
     */
    public void setDownloadDir(String dir) { put("download_dir", dir); }
    public boolean isWifiOnly() { return getBoolean("wifi_only", false); }
    /**
     * The inverse of wifi_only, so with the key unset mobile data is allowed.
     */
    public boolean isMobileDataAllowed() { return !isWifiOnly(); }
    /**
     * Defaults to true when unset, like sync_on_rename.
     */
    public boolean isScanMediaEnabled() { return getBoolean("scan_media", true); }
    public boolean isSyncOnRename() { return getBoolean("sync_on_rename", true); }
    public boolean isAutoSaveEnabled() { return getBoolean("auto_save", false); }
    public boolean isDetailEnabled() { return getBoolean("detail_enabled", false); }
    public boolean isExtraHostsEnabled() { return getBoolean("extra_hosts", false); }
    public int getOverrideState() { return getInt("override_state", 0); }
    /**
     * Option strings are stored and returned unchanged; this class does not parse them.
     */
    public String getSyncOptions() { return getString("sync_options"); }
    public void setSyncOptions(String options) { put("sync_options", options); }
    public String getExportOptions() { return getString("export_options"); }
    public void setExportOptions(String options) { put("export_options", options); }
    public String getFilterOptions() { return getString("filter_options"); }
    public void setFilterOptions(String options) { put("filter_options", options); }
    public void setFirstChoice(String choice) { put("first_choice", choice); }
    public int getListMode() { return getInt("list_mode", 0); }

    // mode, language, channel and config values
    public int getMode() { return getInt("mode", 0); }
    public String getModeValue() { return getString("mode_value"); }
    public boolean isModeReported() { return getBoolean("mode_reported", false); }
    public void setModeReported(boolean reported) { put("mode_reported", reported); }
    public int getLanguageIndex() { return getInt("language_index", 0); }
    public void setLanguageIndex(int index) { put("language_index", index); }
    /**
     * Language, locale and locale index all read language_index.
     */
    public int getLanguage() { return getLanguageIndex(); }
    public int getLocale() { return getLanguageIndex(); }
    public int getLocaleIndex() { return getLanguageIndex(); }
    public String getChannelId() { return getString("channel_id"); }
    public void setChannelId(String channelId) { put("channel_id", channelId); }
    public String getAccountId() { return getString("account_id"); }
    public long getInstallTime() { return getLong("install_time", 0L); }
    public void setInstallTime(long time) { put("install_time", time); }
    /**
     * Not stored here; the call is passed on with the application context.
     */
    public int getUserType() { return SettingsManager.getUserType(appContext); }
    public String getFirstValue() { return getString("first_value"); }
    public String getSecondValue() { return getString("second_value"); }
    public String getThirdValue() { return getString("third_value"); }
    public boolean hasConfigValues() {
        // True when any one of the three values is non-empty.
        return !getFirstValue().isEmpty() || !getSecondValue().isEmpty() || !getThirdValue().isEmpty();
    }
    public String getResourceInfo() { return getString("resource_info"); }
    public void setResourceInfo(String info) { put("resource_info", info); }
    /** Writes the settings back after a new resource package is in place. */
    public void reloadResources(Context context) { save(context); }
    public String getLastLog() { return getString("last_log"); }

    // private folder
    public boolean isPrivateEnabled() { return getBoolean("private_enabled", false); }
    public void setPrivateEnabled(boolean enabled) { put("private_enabled", enabled); }
    public String getPin() { return getString("pin"); }
    public void setPin(String pin) { put("pin", pin); }
    /**
     * The lock password and the pin are one key.
     */
    public String getLockPassword() { return getPin(); }
    public String getRecoveryInfo() { return getString("recovery_info"); }
    public void setRecoveryInfo(String info) { put("recovery_info", info); }
    public boolean isDisclaimerAccepted() { return getBoolean("disclaimer_accepted", false); }
    public void setDisclaimerAccepted(boolean accepted) { put("disclaimer_accepted", accepted); }

    // help, tips and ringtone entry
    public boolean shouldShowHelp() { return getBoolean("show_help", true); }
    public void setShowHelp(boolean show) { put("show_help", show); }
    public void setShowHelpGuide(boolean show) { put("show_help_guide", show); }
    public boolean shouldShowTwitterHelp() { return getBoolean("show_twitter_help", true); }
    public void setShowTwitterHelp(boolean show) { put("show_twitter_help", show); }
    /**
     * Pairs with setShowHelpGuide; an unset key means the guide is shown.
     */
    public boolean shouldShowHelpGuide() { return getBoolean("show_help_guide", true); }
    public String getGuideVersion() { return getString("guide_version"); }
    public void setGuideVersion(String version) { put("guide_version", version); }
    public void setHelpShown(boolean shown) { put("help_shown", shown); }
    public void setHelpVisible(boolean visible) { put("help_visible", visible); }
    public boolean isTipsDismissed() { return getBoolean("tips_dismissed", false); }
    public void setTipsDismissed(boolean dismissed) { put("tips_dismissed", dismissed); }
    public int getTipCount() { return getInt("tip_count", 0); }
    public void setTipCount(int count) { put("tip_count", count); }
    public boolean isRingtoneShown() { return getBoolean("ringtone_shown", false); }
    public void setRingtoneShown(boolean shown) { put("ringtone_shown", shown); }
    public boolean isRingtoneClicked() { return getBoolean("ringtone_clicked", false); }
    public void setRingtoneClicked(boolean clicked) { put("ringtone_clicked", clicked); }
    public int getRingtoneState() { return getInt("ringtone_state", 0); }
    public int getRingtoneLimit() { return getInt("ringtone_limit", 0); }

    // ids of the notifications the app has posted
    public ArrayList<Integer> getNotificationIds() {
        // A fresh list is built on each call, so callers may change it without touching the stored
        // ids.
        ArrayList<Integer> ids = new ArrayList<>();
        try {
            // An unset key reads as an empty string, so the empty array is parsed instead of
            // failing.
            JSONArray array = new JSONArray(getString("notification_ids").isEmpty() ? "[]" : getString("notification_ids"));
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.getInt(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ids;
    }

    public void clearNotifications() {
        // Only the in-memory map changes until save runs.
        put("notification_ids", "[]");
    }

    // The settings screen's rows: its Wi-Fi switch is checked when isDownloadWifi() is false.
    public boolean isDownloadWifi() { return !isWifiOnly(); }
    /**
     * Stores the inverse: setDownloadWifi(true) writes wifi_only false, so isWifiOnly turns false.
     */
    public void setDownloadWifi(boolean allowed) { put("wifi_only", !allowed); }
    public boolean isSyncGallery() { return isScanMediaEnabled(); }
    /**
     * The same key as isScanMediaEnabled, whose default is true.
     */
    public void setSyncGallery(boolean sync) { put("scan_media", sync); }
    /**
     * Writes the key that usesAlternateConfig and isDeveloperMode read.
     */
    public void setTestMode(boolean on) { put("alternate_config", on); }
    public boolean isDeveloperMode() { return usesAlternateConfig(); }
    /**
     * Writes account_id, so getAccountId then returns the splash type.
     */
    public void setSplashType(String type) { put("account_id", type); }
    /**
     * Another name for setPurchaseState.
     */
    public void setPlanState(int state) { setPurchaseState(state); }
    /**
     * Any non-zero purchase state counts as premium, including any value setPlanState stores.
     */
    public boolean isPremium() { return getPurchaseState() != 0; }
    public String getDownloadPath() { return getDownloadDir(); }
}
