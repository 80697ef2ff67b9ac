/*
 * Sets an audio file as the default ringtone, alarm or notification sound, using the internal type
 * codes 0, 1 and 2. setRingtone first checks write-settings access and, if it is missing, offers
 * the system settings screen. When given -1 it asks for the type, then hands the work to
 * SetRingtoneThread. That thread records the current default URI and flags the file in MediaStore,
 * inserting a row when no row matches its path. It sets the file as the RingtoneManager default,
 * then posts the result to the main thread as a toast or success dialog. The dialog's undo
 * resolves the recorded URI to a path and runs the same MediaStore routine on it to restore the
 * earlier default.
 */
package android.supprot.design.widget.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.supprot.design.widget.AdManager;
import android.supprot.design.widget.DesignWidgetIds;
import android.supprot.design.widget.LayoutIds;
import android.supprot.design.widget.RingtoneConfig;
import android.supprot.design.widget.StringResources;
import android.supprot.design.widget.StyleResources;
import android.supprot.design.widget.app.AppEnvironment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.callbacks.StateListener;
import app.report.ErrorReporter;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class RingtoneHelper {
    /**
     * Lowercase video file extensions, filled once by the static initializer.
     */
    private static Set<String> videoExtensions = new HashSet();

    /**
     * Runs the set operation off the main thread because it does blocking ContentResolver queries,
     * updates and inserts. It holds the activity so it can show the result.
     */
    static class SetRingtoneThread extends Thread {
        private final Activity activity;
        private final String path;
        private final int ringtoneType;

        /**
         * Carries the outcome back to the main thread. resultCode is a string resource id that
         * also serves as the success/failure flag, and uri is the default that was replaced.
         */
        class ResultRunnable implements Runnable {
            private final int resultCode;
            private final Uri uri;

            ResultRunnable(int i, Uri uri) {
                this.resultCode = i;
                this.uri = uri;
            }

            public void run() {
                // Nothing is shown once the activity is finishing, and the success counter is not
                // updated either.
                if (!SetRingtoneThread.this.activity.isFinishing()) {
                    if (this.resultCode == StringResources.ringtone_set_ringtone_success) {
                        int i = SetRingtoneThread.this.ringtoneType;
                        // A type of -1 gets the success toast instead of the undo dialog.
                        if (i != -1) {
                            RingtoneHelper.showSetSuccessDialog(SetRingtoneThread.this.activity, this.uri, i, null);
                        } else {
                            ToastUtils.showToastRes(SetRingtoneThread.this.activity, this.resultCode);
                        }
                        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(SetRingtoneThread.this.activity);
                        // Counts successful sets under saveSucsCount in default preferences, so 3
                        // becomes 4. The failure path only toasts.
                        defaultSharedPreferences.edit().putInt("saveSucsCount", defaultSharedPreferences.getInt("saveSucsCount", 0) + 1).apply();
                        return;
                    }
                    ToastUtils.showToastRes(SetRingtoneThread.this.activity, this.resultCode);
                }
            }
        }

        SetRingtoneThread(int i, Activity activity2, String str) {
            this.ringtoneType = i;
            this.activity = activity2;
            this.path = str;
        }

        public void run() {
            // Maps the internal type to a RingtoneManager type (0→1 ringtone, 1→4 alarm, 2→2
            // notification) before the MediaStore call overwrites the default. Any other type
            // records null, which hides undo in the dialog.
            int i = this.ringtoneType;
            Uri uri;
            // Remember the current default so the success dialog can offer an undo
            if (i == 0) {
                uri = getDefaultRingtoneUri(this.activity, 1);
            } else if (i == 1) {
                uri = getDefaultRingtoneUri(this.activity, 4);
            } else if (i == 2) {
                uri = getDefaultRingtoneUri(this.activity, 2);
            } else {
                uri = null;
            }
            // Blocking MediaStore work; the boolean picks the success or failed string id.
            int result = RingtoneHelper.setRingtoneViaMediaStore(this.activity, this.path, this.ringtoneType) ? StringResources.ringtone_set_ringtone_success : StringResources.ringtone_set_ringtone_failed;
            // The UI must be touched on the main thread, so the result is posted there.
            AppEnvironment.getInstance().runOnMainThread(new ResultRunnable(result, uri));
        }
    }

    static {
        videoExtensions.add("mp4");
        videoExtensions.add("mov");
        videoExtensions.add("qt");
        videoExtensions.add("rmvb");
        videoExtensions.add("rm");
        videoExtensions.add("asf");
        videoExtensions.add("wmv");
        videoExtensions.add("avi");
        videoExtensions.add("swf");
        videoExtensions.add("flv");
        videoExtensions.add("mkv");
        videoExtensions.add("3gp");
        videoExtensions.add("ts");
        videoExtensions.add("mpg");
        videoExtensions.add("mpeg");
        videoExtensions.add("m4v");
        videoExtensions.add("m2v");
        videoExtensions.add("f4v");
        videoExtensions.add("vob");
        videoExtensions.add("ogv");
        videoExtensions.add("3g2");
        videoExtensions.add("h264");
        videoExtensions.add("webm");
    }

    /**
     * Maps internal type to RingtoneManager type: 1 (alarm) gives 4, 2 (notification) gives 2, and
     * 0 or any other value gives 1 (ringtone).
     */
    private static int toRingtoneManagerType(int i) {
        if (i == 1) {
            return 4;
        }
        if (i != 2) {
            return 1;
        }
        return 2;
    }

    /**
     * Takes a RingtoneManager type (1, 2 or 4). If reading the current default throws, the error
     * is reported and the matching Settings.System default URI is returned instead. An unknown
     * type, or a nested failure, returns null.
     */
    public static Uri getDefaultRingtoneUri(Context context, int i) {
        Uri defaultRingtoneUri = null;
        try {
            defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, i);
        } catch (Exception exception) {
            exception.printStackTrace();
            ErrorReporter.getInstance().report(context, exception);
            try {
                if (i == 1) {
                    defaultRingtoneUri = Settings.System.DEFAULT_RINGTONE_URI;
                } else if (i == 4) {
                    defaultRingtoneUri = Settings.System.DEFAULT_ALARM_ALERT_URI;
                } else if (i == 2) {
                    defaultRingtoneUri = Settings.System.DEFAULT_NOTIFICATION_URI;
                }
            } catch (Exception exception2) {
                exception2.printStackTrace();
                ErrorReporter.getInstance().report(context, exception2);
            }
        }
        return defaultRingtoneUri;
    }

    /**
     * Resolves a URI to a file path. A null or file scheme returns the URI path directly. A
     * content scheme reads the _data column of the first row. Any other scheme, a null URI or an
     * empty result returns null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        Cursor query;
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        String str = null;
        if (scheme != null && !"file".equals(scheme)) {
            // A null cursor, no rows or a missing _data column (index -1) all leave the result
            // null.
            if ("content".equals(scheme) && (query = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) != null) {
                if (query.moveToFirst()) {
                    int columnIndex = query.getColumnIndex("_data");
                    if (columnIndex > -1) {
                        str = query.getString(columnIndex);
                    }
                }
                query.close();
            }
        } else {
            str = uri.getPath();
        }
        return str;
    }

    /**
     * The int is the internal type (0, 1 or 2) and only picks the label in the message; any other
     * value leaves the layout's text as it is. uri is the replaced default: null hides the undo
     * button, and otherwise undo reapplies it through the MediaStore routine.
     */
    public static void showSetSuccessDialog(final Activity activity, final Uri uri, final int i, DialogInterface.OnDismissListener onDismissListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, StyleResources.AlertDialogLight);
        builder.setView(LayoutIds.dialog_modify_ringtone_success);
        builder.setCancelable(false);
        builder.setOnDismissListener(onDismissListener);
        final AlertDialog dialog = builder.show();
        TextView textView = (TextView) dialog.findViewById(DesignWidgetIds.tv_descrip);
        if (i == 0) {
            textView.setText(activity.getString(StringResources.ringtone_set_ringtone_succeed_tip, activity.getString(StringResources.ringtone_ringtone)));
        } else if (i == 1) {
            textView.setText(activity.getString(StringResources.ringtone_set_ringtone_succeed_tip, activity.getString(StringResources.ringtone_alarm)));
        } else if (i == 2) {
            textView.setText(activity.getString(StringResources.ringtone_set_ringtone_succeed_tip, activity.getString(StringResources.ringtone_notification)));
        }
        // Closing dismisses the dialog first, then lets AdManager's listener, when one is set,
        // show its own dialog for the activity.
        dialog.findViewById(DesignWidgetIds.close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                AdManager.AdListener adListener = AdManager.listener;
                if (adListener != null) {
                    adListener.showDialog(activity, (StateListener) null);
                }
            }
        });
        if (uri == null) {
            dialog.findViewById(DesignWidgetIds.undo_tv).setVisibility(View.GONE);
            return;
        }
        // Undo dismisses the dialog before the lookup, so the dialog is gone whatever the outcome.
        dialog.findViewById(DesignWidgetIds.undo_tv).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                // The existence check sits in finally, so it runs even when the lookup throws.
                // Only a path RingtoneDirs accepts is reapplied; anything else gets the
                // reset-failed toast.
                String str = "";
                try {
                    str = RingtoneHelper.getPathFromUri(activity, uri);
                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    // Restore the previous default, if its file still exists
                    if (RingtoneDirs.isExistingPath(str)) {
                        RingtoneHelper.showSetResultToast(activity, str, i);
                    } else {
                        ToastUtils.showToastRes(activity, StringResources.ringtone_reset_failed);
                    }
                }
            }
        });
    }

    /**
     * Asks the media scanner to index the file at the given path by sending the scan-file
     * broadcast with a file URI.
     */
    public static void scanMediaFile(Context context, String str) {
        context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(str))));
    }

    /**
     * Each call starts its own thread; the result reaches the UI through SetRingtoneThread's
     * posted runnable.
     */
    private static void setRingtoneInBackground(Activity activity, String str, int i) {
        new SetRingtoneThread(i, activity, str).start();
    }

    // Flags an already indexed file as ringtone/alarm/notification; unindexed files are inserted first
    private static boolean setRingtoneViaMediaStore(final Context context, final String str, final int i) {
        // Every failure path returns false. The finally block closes whichever cursor query holds
        // last.
        ContentResolver contentResolver = context.getContentResolver();
        Cursor query = null;
        try {
            boolean z = false;
            // Looks up the file by exact _data path and uses only the first match's id; -1 stands
            // for no row or a null cursor.
            query = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=?", new String[]{str}, null);
            long id;
            if (query != null) {
                if (query.moveToFirst()) {
                    id = query.getLong(0);
                } else {
                    id = -1;
                }
                // Closed here because query is reassigned for the second lookup below, and finally
                // only sees the last cursor.
                query.close();
            } else {
                id = -1;
            }
            // The file is not indexed yet, so a new row is inserted; the insert path also sets the
            // default itself.
            if (id == -1) {
                return insertRingtoneIntoMediaStore(context, str, i);
            }
            Uri withAppendedId = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
            try {
                // Only the chosen type's flag is set to 1, and the other flags keep their stored
                // values. The insert path, by contrast, writes all three flags.
                ContentValues contentValues = new ContentValues(2);
                if (i == 0) {
                    contentValues.put("is_ringtone", "1");
                } else if (i == 1) {
                    contentValues.put("is_alarm", "1");
                } else if (i == 2) {
                    contentValues.put("is_notification", "1");
                }
                if (withAppendedId != null) {
                    contentResolver.update(withAppendedId, contentValues, null, null);
                }
            } catch (UnsupportedOperationException unsupportedOperationException) {
                return false;
            }
            // Re-reads the row by id, and the default is set only when exactly one row comes back.
            // For example, a row deleted in the meantime gives a count of 0 and a false result.
            query = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "title"}, "_id=" + id, null, null);
            if (query != null && query.getCount() == 1) {
                query.moveToFirst();
                if (withAppendedId != null) {
                    try {
                        // Any throwable while setting the default is printed and leaves the result
                        // false.
                        RingtoneManager.setActualDefaultRingtoneUri(context, toRingtoneManagerType(i), withAppendedId);
                        z = true;
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
            return z;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        } finally {
            IoUtils.closeQuietly(query);
        }
    }

    /**
     * Builds a MediaStore row from the file: path and size, then mime type, title (falling back to
     * the file name), artist (falling back to AdManager.getPlacement()) and duration from
     * MediaMetadataRetriever. If extraction throws, the columns already put are kept and the
     * insert still goes ahead.
     */
    private static boolean insertRingtoneIntoMediaStore(Context context, String str, int i) {
        File file = new File(str);
        ContentValues contentValues = new ContentValues();
        contentValues.put("_data", file.getAbsolutePath());
        contentValues.put("_size", Long.valueOf(file.length()));
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(str);
            contentValues.put("mime_type", retriever.extractMetadata(12));
            retriever.extractMetadata(20);
            retriever.extractMetadata(9);
            String title = retriever.extractMetadata(7);
            contentValues.put("title", title == null ? file.getName() : title);
            String artist = retriever.extractMetadata(2);
            contentValues.put("artist", artist == null ? AdManager.getPlacement() : artist);
            // parseLong throws when the duration is missing. The catch then drops only this
            // column, because mime type, title and artist are already in the values.
            contentValues.put("duration", Long.valueOf(Long.parseLong(retriever.extractMetadata(9))));
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            // The retriever is released whether or not extraction failed; an error on release is
            // only printed.
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
        // All three type flags are written, so exactly one is true for types 0 to 2. Any other
        // type writes none of them.
        if (i == 0) {
            contentValues.put("is_ringtone", Boolean.valueOf(true));
            contentValues.put("is_notification", Boolean.valueOf(false));
            contentValues.put("is_alarm", Boolean.valueOf(false));
        } else if (i == 1) {
            contentValues.put("is_ringtone", Boolean.valueOf(false));
            contentValues.put("is_alarm", Boolean.valueOf(true));
            contentValues.put("is_notification", Boolean.valueOf(false));
        } else if (i == 2) {
            contentValues.put("is_ringtone", Boolean.valueOf(false));
            contentValues.put("is_alarm", Boolean.valueOf(false));
            contentValues.put("is_notification", Boolean.valueOf(true));
        }
        // Every inserted row is flagged as not music, whatever the type.
        contentValues.put("is_music", Boolean.valueOf(false));
        try {
            // getContentUriForPath picks the internal or external audio table from the file path.
            Uri contentUriForPath = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
            Uri uri = context.getContentResolver().insert(contentUriForPath, contentValues);
            // A null URI means the provider did not create the row, so the default is left
            // unchanged.
            if (uri == null) {
                return false;
            }
            RingtoneManager.setActualDefaultRingtoneUri(context, toRingtoneManagerType(i), uri);
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * Undo path: reruns the MediaStore routine on a new thread for the earlier file and type, then
     * posts a reset-success or reset-failed toast. context must be an Activity, because the posted
     * runnable casts it to check isFinishing.
     */
    private static void showSetResultToast(final Context context, final String str, final int i) {
        new Thread() {
            public void run() {
                final int result = RingtoneHelper.setRingtoneViaMediaStore(context, str, i) ? StringResources.ringtone_reset_success : StringResources.ringtone_reset_failed;
                AppEnvironment.getInstance().runOnMainThread(new Runnable() {
                    public void run() {
                        if (!((Activity) context).isFinishing()) {
                            ToastUtils.showToastRes(context, result);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Public entry point. On API 23+ without write-settings access it only shows an explanation
     * whose OK opens the system screen for this package, and nothing is retried after access is
     * granted. With access, a type of -1 first asks for the type and uses the chosen list position
     * as the internal type. Any other value goes straight to the background thread.
     */
    public static void setRingtone(final Activity activity, final String str, final int i) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(activity)) {

            if (i == -1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(StringResources.ringtone_set_as);
                // Item 0 is preselected and the item listener is null, so the choice is read only
                // when the positive button is pressed.
                builder.setSingleChoiceItems(RingtoneConfig.ringtone_type, 0, null);
                builder.setPositiveButton(StringResources.ringtone_set, (DialogInterface.OnClickListener) new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        setRingtoneInBackground(activity, str, ((AlertDialog) dialogInterface).getListView().getCheckedItemPosition());
                    }
                });
                builder.setNegativeButton(StringResources.ringtone_cancel, (DialogInterface.OnClickListener) null);
                builder.show();
            } else {
                setRingtoneInBackground(activity, str, i);
            }
            return;
        }
        AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
        builder2.setMessage(activity.getString(StringResources.ringtone_set_ringtone_permission, new Object[]{AdManager.getPlacement()}));
        builder2.setPositiveButton(StringResources.ringtone_ok, (DialogInterface.OnClickListener) new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                // The package: data makes the settings screen open for this app only.
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        builder2.show();
    }
}
