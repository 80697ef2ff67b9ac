/*
 * Keeps two lists of integer ids and persists both as one JSON object in shared preferences. The
 * top list holds recent ids and is capped at three; the full list is uncapped. A process-wide
 * singleton loads them in its constructor. recordAction and removeId change the lists and call
 * save, which serializes them and passes the string to persistJson; that write is skipped when the
 * hash matches the last one. getIds merges the lists with top ids first and duplicates dropped.
 * getIds, removeId and recordAction do nothing when SettingsManager.isVibrationEnabled is false.
 */
package app.download.task;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.report.ErrorReporter;
import text.codec.core.StringDecoder;

public class IdHistory {

    /**
     * recordAction orders this list most recent first, and load and save keep only indices 0 to 2.
     */
    private ArrayList<Integer> topIds = new ArrayList<>();
    /**
     * Ids stay in insertion order, and recordAction adds an id only if it is absent.
     */
    private ArrayList<Integer> allIds = new ArrayList<>();

    /**
     * Created on the first getInstance call, with the application context.
     */
    private static IdHistory instance;

    private IdHistory(Context context) {
        load(context);
    }

    /**
     * Holds the hash of the last JSON written. It is static, and 0 means nothing has been written
     * yet.
     */
    private static int lastHash = 0;

    // Writes the JSON only when it differs from the last written one.
    private void persistJson(Context context, String str, boolean force) {
        // A write happens when no hash is stored, when the new hash is 0, or when it differs from
        // the last one. Saving the same JSON twice writes only once.
        int hash = str.hashCode();
        if (lastHash == 0 || hash == 0 || (lastHash != hash)) {
            lastHash = hash;
            String prefsStr = StringDecoder.decode("");
            AppUtils.getPrefs(context).edit().putString(prefsStr, str).apply();
        }
    }

    public static IdHistory getInstance(Context context) {
        if (instance == null) {
            // Because the application context is passed in, the singleton holds no Activity.
            instance = new IdHistory(context.getApplicationContext());
        }
        return instance;
    }

    private String readPrefs(Context context) {
        String prefsStr = StringDecoder.decode("");
        // When nothing is stored, the default fails to parse in load, so both lists start empty.
        String str = AppUtils.getPrefs(context).getString(prefsStr, "");
        return str;
    }

    private void load(Context context) {
        String str = readPrefs(context);
        try {
            JSONObject object = new JSONObject(str);
            String name = StringDecoder.decode("");
            JSONArray array = object.optJSONArray(name);
            int i = 0;
            // Reads at most three top ids.
            while (i < array.length() && i <= 2) {
                int id = array.optInt(i);
                topIds.add(id);
                i++;
            }
            String name2 = StringDecoder.decode("");
            JSONArray allArray = object.optJSONArray(name2);
            for (i = 0; i < allArray.length(); i++) {
                int id = allArray.optInt(i);
                allIds.add(id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ArrayList<Integer> getIds(Context context) {
        ArrayList<Integer> outList = new ArrayList<>();
        try {
            if (!SettingsManager.isVibrationEnabled(context)) {
                return outList;
            }
            if (topIds != null) {
                // Top ids come first, up to three, and then each id from the full list that is not
                // already present. For example, top [5,2] and all [2,7] give [5,2,7].
                for (int i = 0; i < topIds.size() && i <= 2; i++) {
                    outList.add(topIds.get(i));
                }
            }
            if (allIds != null) {
                for (Integer id : allIds) {
                    if (!outList.contains(id)) {
                        outList.add(id);
                    }
                }
            }
            return outList;
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        } catch (Error ee) {
            ee.printStackTrace();
            ErrorReporter.getInstance().report(context, ee);
        }
        return outList;
    }

    public void removeId(Context context, Integer id) {
        try {
            if (!SettingsManager.isVibrationEnabled(context)) {
                return;
            }
            if (topIds != null) {
                // remove(Object) is used because id is an Integer, so the element is removed by
                // value and not by index.
                topIds.remove(id);
            }
            if (allIds != null) {
                allIds.remove(id);
            }
            // The list is saved before the removed id is logged.
            save(context, true);
            CrashLogger.log(context, StringDecoder.decode("") + id);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        } catch (Error ee) {
            ee.printStackTrace();
            ErrorReporter.getInstance().report(context, ee);
        }
    }

    // 100 moves the id to the front of the top list, 99 appends it to the full list.
    public synchronized void recordAction(Context context, Integer id, int action) {
        try {
            if (!SettingsManager.isVibrationEnabled(context)) {
                return;
            }
            switch (action) {
                case 100:
                    // The id leaves the full list while it is promoted to the top list.
                    allIds.remove(id);
                    boolean needSave = false;
                    // A top list longer than three loses its last entry first, so it never grows
                    // past four in memory.
                    if (topIds.size() > 3) {
                        topIds.remove(topIds.size() - 1);
                        needSave = true;
                    }
                    // An id already in the first three places stays where it is. Any other id
                    // moves to the front. For example, top [4,8,9] with id 6 becomes [6,4,8,9],
                    // which is saved as [6,4,8].
                    if ((topIds.indexOf(id) < 0) || (topIds.indexOf(id) > 2)) {
                        if (topIds.contains(id)) {
                            topIds.remove(id);
                        }
                        topIds.add(0, id);
                        needSave = true;
                    }
                    if (needSave)
                        save(context, false);
                    break;

                case 99:
                    // Only new ids are appended, and the save and the log happen only when the
                    // list changes.
                    if (!allIds.contains(id)) {
                        allIds.add(id);
                        save(context, false);
                        CrashLogger.log(context, StringDecoder.decode("") + id + StringDecoder.decode("") + action);
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        } catch (Error ee) {
            ee.printStackTrace();
            ErrorReporter.getInstance().report(context, ee);
        }

    }

    public synchronized void save(Context context, boolean force) {
        JSONObject object = new JSONObject();
        try {
            JSONArray topArray = new JSONArray();
            if (topIds != null) {
                for (int i = 0; i < topIds.size() && i <= 2; i++) {
                    topArray.put(topIds.get(i));
                }
            }
            String topName = StringDecoder.decode("");
            object.put(topName, topArray);
            // The full list is written whole and in order, while topArray holds at most three ids.
            JSONArray allArray = new JSONArray(allIds);
            String allName = StringDecoder.decode("");
            object.put(allName, allArray);
            String str = object.toString();
            persistJson(context, str, force);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
