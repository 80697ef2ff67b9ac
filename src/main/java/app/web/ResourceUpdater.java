/*
 * Keeps a locally cached resource package in step with a remotely published version. checkUpdate,
 * when caching is enabled, hands an UpdateTask to TaskExecutor. The task compares the version in
 * the stored resource info with the version in a remote-config string and, when the remote one is
 * higher, downloads a zip from Firebase Storage. The success and complete listeners both call
 * installPackage, which unzips the archive, swaps the extracted folder in as the cache folder and
 * stores the new info; the static updating flag lets only the first of them proceed. Separately,
 * getConfigJson and matchesRule read two JSON files from the cache folder, loaded once into static
 * fields.
 */
package app.web;

import app.download.config.Analytics;
import app.download.task.AppSettings;
import app.download.task.EventLogger;
import app.download.task.FileUtils;
import app.download.task.SettingsManager;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.widget.ZoeUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;

import com.google.firebase.storage.StorageReference;

import app.download.manager.TaskExecutor;

import text.codec.core.StringDecoder;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResourceUpdater {
    /**
     * null means not loaded yet; after the first getter call it holds the file text or an empty
     * string.
     */
    private static String configJson;
    /**
     * The app subfolder names for the installed package and for the freshly extracted one that
     * installPackage renames into place.
     */
    private static final String cacheName = StringDecoder.decode("");
    private static final String tempName = StringDecoder.decode("");
    private static String rulesJson;

    // Set once a downloaded package has been handed to installPackage, so both listeners install it only once.
    static boolean updating = false;
    private static ResourceUpdater instance;

    private ResourceUpdater() {
    }

    /**
     * Each array entry is used as a regex against the lowercased url; String.matches needs the
     * whole string to match, so an entry "abc" does not match "xabc".
     */
    public static boolean matchesRule(Context ctx, String url) {
        if (TextUtils.isEmpty(url)) return false;
        try {
            String strRules = getRulesJson(ctx);
            if (!TextUtils.isEmpty(strRules)) {
                JSONObject rules = new JSONObject(strRules);
                JSONArray list = rules.optJSONArray(StringDecoder.decode(""));
                // If the key is absent, list is null; the exception is caught below and the method
                // returns false.
                for (int i = 0; i < list.length(); i++) {
                    String needle = list.optString(i);
                    // Only the url is lowercased, not the entries, so entries must use lower-case
                    // letters to match them.
                    if (!TextUtils.isEmpty(needle) && url.toLowerCase().matches(needle)) return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static synchronized ResourceUpdater getInstance() {
        if (instance == null) {
            instance = new ResourceUpdater();
        }
        return instance;
    }

    public static String getConfigJson(Context ctx) {
        if (configJson == null) {
            // loadCache fills configJson and rulesJson in a single pass.
            loadCache(ctx);
        }
        // Storing an empty string when no file was found means later calls skip the disk read.
        if (configJson == null) configJson = "";
        return configJson;
    }

    private static String getRulesJson(Context ctx) {
        if (rulesJson == null) {
            loadCache(ctx);
        }
        if (rulesJson == null) rulesJson = "";
        return rulesJson;
    }

    /**
     * A missing folder or file leaves the field null, which the getters then turn into an empty
     * string; read errors are printed and swallowed.
     */
    private static void loadCache(Context ctx) {
        try {
            File dir = FileUtils.getAppSubdir(ctx, cacheName);
            if (dir.exists()) {
                File configFile = new File(dir, StringDecoder.decode(""));
                if (configFile.exists()) {
                    configJson = ZoeUtils.readFile(configFile.getAbsolutePath());
                }
                File rulesFile = new File(dir, StringDecoder.decode(""));
                if (rulesFile.exists()) {
                    rulesJson = ZoeUtils.readFile(rulesFile.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner class, so the listeners reach owner and appContext through UpdateTask.this.
     */
    class UpdateTask implements Runnable {
        final ResourceUpdater owner;
        final Context appContext;

        UpdateTask(ResourceUpdater owner, Context appContext) {
            this.owner = owner;
            this.appContext = appContext;
        }

        @Override
        public void run() {
            try {
                String localInfoJson = AppSettings.getInstance(appContext).getResourceInfo();
                // Missing or empty stored info counts as version 0, so any positive remote version
                // triggers a download.
                int localVer = 0;
                if (!TextUtils.isEmpty(localInfoJson)) {
                    JSONObject localInfo = new JSONObject(localInfoJson);
                    localVer = localInfo.optInt(StringDecoder.decode(""), 0);
                }
                // useAlternateConfig chooses which of two remote-config keys supplies the info
                // JSON; each defaults to an empty string, which gives version 0.
                String remoteInfoJson = AppSettings.getInstance(appContext).useAlternateConfig() ? Analytics.getInstance().getString(appContext, StringDecoder.decode(""), "") : Analytics.getInstance().getString(appContext, StringDecoder.decode(""), "");
                int remoteVer = 0;
                if (!TextUtils.isEmpty(remoteInfoJson)) {
                    JSONObject remoteInfo = new JSONObject(remoteInfoJson);
                    remoteVer = remoteInfo.optInt(StringDecoder.decode(""), 0);
                }
                // Example: local 3 and remote 3 does nothing; remote 4 fetches the object whose
                // path has 4 between the decoded prefix and suffix.
                if (remoteVer > localVer) {
                    String base = StringDecoder.decode("");
                    StorageReference ref = FirebaseStorage.getInstance().getReference().child(base + remoteVer + StringDecoder.decode(""));

                    // The zip goes into an app subfolder, and installPackage unzips it into that
                    // same folder.
                    String localZipPath = FileUtils.getAppSubdir(appContext, StringDecoder.decode("")) + StringDecoder.decode("");
                    File localZipFile = new File(localZipPath);
                    if (!localZipFile.exists()) {
                        // An empty file is created if absent, and getFile then writes the download
                        // into it.
                        localZipFile.createNewFile();
                    }

                    EventLogger.sendEvent(appContext,
                            StringDecoder.decode(""),
                            StringDecoder.decode(""));

                    FileDownloadTask dlTask = ref.getFile(localZipFile);

                    // Both listeners run on a successful download; the shared updating flag lets
                    // only one of them install.
                    dlTask.addOnSuccessListener(new DownloadSuccessListener(this, localZipFile, remoteInfoJson));
                    dlTask.addOnCompleteListener(new DownloadCompleteListener(this, localZipFile, remoteInfoJson));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        class DownloadCompleteListener implements OnCompleteListener<FileDownloadTask.TaskSnapshot> {
            final UpdateTask task;
            final File file;
            final String remoteJson;

            DownloadCompleteListener(UpdateTask task, File file, String remoteJson) {
                this.task = task;
                this.file = file;
                this.remoteJson = remoteJson;
            }

            @Override
            public void onComplete(Task<FileDownloadTask.TaskSnapshot> task) {
                // The success branch mirrors onSuccess: whichever listener runs first sets
                // updating, and the other returns.
                if (task.isSuccessful()) {
                    if (updating) return;
                    updating = true;

                    UpdateTask.this.owner.installPackage(UpdateTask.this.appContext, file, remoteJson);

                    EventLogger.sendEvent(UpdateTask.this.appContext,
                            StringDecoder.decode(""),
                            StringDecoder.decode(""));
                } else {
                    // The failure message is appended to the logged event, or an empty string when
                    // no exception is available.
                    String cause = task != null && task.getException() != null ? task.getException().getMessage() : "";
                    EventLogger.sendEvent(UpdateTask.this.appContext,
                            StringDecoder.decode(""),
                            StringDecoder.decode("") + cause);
                }
            }
        }

        class DownloadSuccessListener implements OnSuccessListener<FileDownloadTask.TaskSnapshot> {
            final UpdateTask task;
            final File file;
            final String remoteJson;

            DownloadSuccessListener(UpdateTask task, File file, String remoteJson) {
                this.task = task;
                this.file = file;
                this.remoteJson = remoteJson;
            }

            @Override
            public void onSuccess(FileDownloadTask.TaskSnapshot obj) {
                if (updating) return;
                updating = true;

                UpdateTask.this.owner.installPackage(UpdateTask.this.appContext, file, remoteJson);

                EventLogger.sendEvent(UpdateTask.this.appContext,
                        StringDecoder.decode(""),
                        StringDecoder.decode(""));
            }
        }
    }

    // Unzips the package and swaps the extracted folder in as the new cache folder.
    final void installPackage(Context appContext, File zipFile, String remoteJson) {
        try {
            // Extraction targets the zip's own folder; if unzip returns false nothing else changes
            // and the old cache stays in place.
            if (FileUtils.unzip(appContext, zipFile.getAbsolutePath(), zipFile.getParentFile().getAbsolutePath())) {
                // deleteOnExit defers removing the zip until the VM exits rather than deleting it
                // now.
                zipFile.deleteOnExit();

                File dir1 = FileUtils.getAppSubdir(appContext, cacheName);
                // The old cache folder is removed first, so the cache name is free for the rename.
                FileUtils.deletePath(dir1.getAbsolutePath());

                File dirTemp = FileUtils.getAppSubdir(appContext, tempName);
                // The new info is stored and resources reloaded only if the rename succeeds, so a
                // failed rename keeps the old stored version.
                if (dirTemp.renameTo(FileUtils.getAppSubdir(appContext, cacheName))) {
                    // Storing remoteJson makes its version the local version for the next
                    // comparison.
                    AppSettings.getInstance(appContext).setResourceInfo(remoteJson);
                    AppSettings.getInstance(appContext).reloadResources(appContext);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleUpdate(Context appContext) {
        TaskExecutor.getInstance().execute(new UpdateTask(this, appContext));
    }

    /**
     * Does nothing unless SettingsManager.isCacheEnabled holds; the check and download are handed
     * to TaskExecutor.
     */
    public void checkUpdate(Context appContext) {
        if (SettingsManager.isCacheEnabled(appContext)) {
            scheduleUpdate(appContext);
        }
    }
}
