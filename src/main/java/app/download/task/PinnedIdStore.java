/*
 * Keeps two ordered lists of integer ids, a top list whose first three entries are persisted and
 * an other list, stored together as one JSON object in the app's shared preferences. The singleton
 * loads the stored JSON once on construction; updateId and removeId change the lists and call
 * save, which serialises them and writes only when the text's hash differs from the last write.
 * getIds merges both lists without duplicates. getIds, removeId and updateId do nothing (getIds
 * returns an empty list) when SettingsManager.isVibrationEnabled returns false.
 */
package app.download.task;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.report.ErrorReporter;
import text.codec.core.StringDecoder;

public class PinnedIdStore {

    private static PinnedIdStore instance;

    private PinnedIdStore(Context context) {
        loadFromPrefs(context);
    }

    /**
     * Built from the application context on the first call only; the lists are read from
     * preferences just then, so later writes to that preference by other code are not picked up.
     */
    public static PinnedIdStore getInstance(Context context) {
        if (instance == null) {
            instance = new PinnedIdStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Field initialisers run before the constructor body, so loadFromPrefs appends to these empty
     * lists rather than to null.
     */
    private ArrayList<Integer> topIds = new ArrayList<>();
    private ArrayList<Integer> otherIds = new ArrayList<>();

    private String readStoredJson(Context context) {
        SharedPreferences sp = AppUtils.getPrefs(context);
        // A missing key yields "", which makes new JSONObject throw JSONException; the catch
        // leaves both lists empty.
        return sp.getString(StringDecoder.decode(""), "");
    }

    private void loadFromPrefs(Context context) {
        String jsonStr = readStoredJson(context);
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONArray top = json.optJSONArray(StringDecoder.decode(""));
            if (top != null) {
                for (int i = 0; i < top.length(); i++) {
                    // Only indices 0 to 2 are loaded, so a stored array of five keeps its first
                    // three; optInt gives 0 for a non-numeric entry.
                    if (i <= 2) {
                        topIds.add(top.optInt(i));
                    }
                }
            }
            JSONArray other = json.optJSONArray(StringDecoder.decode(""));
            if (other != null) {
                for (int i = 0; i < other.length(); i++) {
                    otherIds.add(other.optInt(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Result is the first three top ids in order, then other ids not already present; e.g. top
     * [7,3] and other [3,9] give [7,3,9]. On a thrown exception or error the partial list built so
     * far is returned.
     */
    public ArrayList<Integer> getIds(Context context) {
        ArrayList<Integer> merge = new ArrayList<>();
        try {
            if (!SettingsManager.isVibrationEnabled(context)) {
                return merge;
            }
            if (topIds != null) {
                for (int i = 0; i < topIds.size(); i++) {
                    if (i <= 2) {
                        merge.add(topIds.get(i));
                    }
                }
            }
            if (otherIds != null) {
                for (Integer i : otherIds) {
                    if (!merge.contains(i)) {
                        merge.add(i);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        } catch (Error e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
        return merge;
    }

    public void removeId(Context context, Integer id) {
        try {
            if (!SettingsManager.isVibrationEnabled(context)) {
                return;
            }
            if (topIds != null) {
                // id is an Integer, so this removes by value; passing a primitive int would remove
                // by index instead.
                topIds.remove(id);
            }
            if (otherIds != null) {
                otherIds.remove(id);
            }
            boolean autoLeft = true;
            save(context, autoLeft);
            CrashLogger.log(context, StringDecoder.decode("") + id);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        } catch (Error e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
    }

    /**
     * Trigger 99 moves id to the end of otherIds, adding it if absent; trigger 100 takes it out of
     * otherIds and puts it at the front of topIds unless already in the first three; any other
     * trigger changes nothing.
     */
    public synchronized void updateId(Context context, Integer id, int trigger) {
        try {
            if (!SettingsManager.isVibrationEnabled(context)) {
                return;
            }
            if (trigger == 99) {
                if (!otherIds.contains(id)) {
                    otherIds.add(id);
                    save(context, false);
                    CrashLogger.log(context, StringDecoder.decode("") + id + StringDecoder.decode("") + trigger);
                } else {
                    // Removing then re-adding moves an existing id to the end, so the most
                    // recently touched id is last.
                    otherIds.remove(id);
                    otherIds.add(id);
                    save(context, false);
                }
            } else if (trigger == 100) {
                otherIds.remove(id);
                boolean autoLeft = false;
                // Trims at most one entry and only above three, because the insert below can grow
                // the list to four.
                if (topIds.size() > 3) {
                    topIds.remove(topIds.size() - 1);
                    autoLeft = true;
                }
                // True when id is absent or sits beyond index 2; e.g. top [1,2,3] with id 5
                // becomes [5,1,2,3], save writes [5,1,2], and the fourth entry is trimmed on the
                // next trigger-100 call.
                if (topIds.indexOf(id) < 0 || topIds.indexOf(id) > 2) {
                    if (topIds.contains(id)) {
                        topIds.remove(id);
                    }
                    topIds.add(0, id);
                    autoLeft = true;
                }
                // Saves only when topIds was trimmed or reordered.
                if (autoLeft) {
                    save(context, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        } catch (Error e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
    }

    /**
     * Static, so it outlives the instance for the whole process; 0 means nothing has been written
     * yet.
     */
    private static int lastHash;
    public synchronized void save(Context context, boolean autoStatus) {
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray topJson = new JSONArray();
            if (topIds != null) {
                for (int i = 0; i < topIds.size(); i++) {
                    if (i <= 2) {
                        topJson.put(topIds.get(i));
                    }
                }
            }
            // otherIds is written in full while topJson holds at most three ids.
            JSONArray otherJson = new JSONArray(otherIds);
            jsonObject.put(StringDecoder.decode(""), topJson);
            jsonObject.put(StringDecoder.decode(""), otherJson);

            saveJsonIfChanged(context, jsonObject.toString(), autoStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveJsonIfChanged(Context context, String jsonStr, boolean autoStatus) {
        int hash = jsonStr.hashCode();
        // Writes when there was no previous write, when the hash is 0, or when it differs, so
        // saving an unchanged state skips the preference write; apply() commits asynchronously.
        if (lastHash == 0 || hash == 0 || lastHash != hash) {
            lastHash = hash;
            AppUtils.getPrefs(context).edit()
                    .putString(StringDecoder.decode(""), jsonStr)
                    .apply();
        }
    }

}
