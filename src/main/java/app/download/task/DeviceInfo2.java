/*
 * Static helpers for a download feature: they choose a free local file name for a new download,
 * correct a guessed name's extension from its MIME type, and replace unportable characters in
 * names. buildTargetPath passes a raw name through guessFileNameWithMime and sanitizeFileName,
 * then checks the download folder, temp files, running tasks and the record store until a name is
 * unused. renameFile applies the same uniqueness checks when a user renames a stored record. The
 * remaining methods drive Android UI: a dialog for a copied link, a share chooser, the rename
 * dialog, full-screen toggling and clipboard writes. The only static state is the cached
 * asset-property value.
 */
package app.download.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.supprot.design.widgit.vo.ContentItem;
import android.supprot.design.widgit.vo.Record;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.res.AdLayoutIds;
import app.res.AdResourceIds;
import app.res.DrawableIds;
import app.callbacks.FileMoveCallback;
import app.model.UrlHolder;
import app.records.db.RecordStore;

import text.codec.core.StringDecoder;

import app.download.manager.DownloadTaskManager;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import app.download.manager.FileTypeMatcher;
import app.download.manager.NetUtils;

import com.google.android.material.textfield.TextInputLayout;
import com.liulishuo.filedownloader.services.CoreService;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;
import java.util.regex.Pattern;

public class DeviceInfo2 {

    /**
     * Filled on the first call to readAssetProperty that completes, then reused by every later
     * call.
     */
    private static String cachedPrefix;

    /**
     * Once a non-empty value is cached, later calls return it and ignore their prefix argument. If
     * the asset cannot be opened, the IOException is logged and the empty Properties yields prefix
     * plus an empty string.
     */
    public static String readAssetProperty(Context context, String prefix) {
        if (TextUtils.isEmpty(cachedPrefix)) {
            try {
                Properties props = new Properties();
                try {
                    props.load(context.getAssets().open(StringDecoder.decode("")));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                cachedPrefix = prefix + (props.containsKey(StringDecoder.decode("")) ? props.getProperty(StringDecoder.decode("")) : "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedPrefix;
    }

    /**
     * Delegates with isTorrent false. Both overloads are static synchronized, so they share the
     * class lock and one call's name selection never interleaves with another's.
     */
    public static synchronized String buildTargetPath(Context context, String url, String filename, int linkType, String detectedMimeType, String contentDisposition, String suggestedName) {
        return buildTargetPath(context, url, filename, linkType, detectedMimeType,
                contentDisposition, suggestedName, false);
    }

    public static synchronized String buildTargetPath(Context context, String url, String filename, int linkType, String detectedMimeType, String contentDisposition, String suggestedName, boolean isTorrent) {
        //文件名
        if (!TextUtils.isEmpty(filename) && filename.contains(StringDecoder.decode(""))) {
            // A name containing the decoded marker is discarded and replaced by a decoded prefix,
            // the current millisecond time and a type-based extension.
            filename = StringDecoder.decode("") + String.valueOf(System.currentTimeMillis()) + FileTypeMatcher.getInstance().extensionForType(linkType, detectedMimeType);
        } else if (!TextUtils.isEmpty(filename) && filename.contains(StringDecoder.decode(""))) {
            filename = StringDecoder.decode("") + String.valueOf(System.currentTimeMillis()) + FileTypeMatcher.getInstance().extensionForType(linkType, detectedMimeType);
        } else if (TextUtils.isEmpty(filename) || !CoreService.isSingleMediaUrl(context, filename)) {
            if (isTorrent) {
                // Prefer the suggested name, then the guessed name, then a hash of the URL.
                if (!TextUtils.isEmpty(suggestedName)) {
                    filename = suggestedName + FileTypeMatcher.getInstance().extensionForType(linkType, detectedMimeType);
                } else {
                    filename = guessFileNameWithMime(url, detectedMimeType, contentDisposition);
                    if (TextUtils.isEmpty(filename)) {
                        // Last resort: a hash of the URL, so the same URL yields the same base
                        // name before counters are added.
                        filename = DigestUtils.hash(url) + FileTypeMatcher.getInstance().extensionForType(linkType, detectedMimeType);
                    }
                }
                filename = sanitizeFileName(filename);
            } else {
                filename = guessFileNameWithMime(url, detectedMimeType, contentDisposition);
                if (TextUtils.isEmpty(filename)) {
                    if (!TextUtils.isEmpty(suggestedName)) {
                        // A hashed URL is used unsanitized here, while a caller-supplied
                        // suggestion is sanitized first.
                        suggestedName = sanitizeFileName(suggestedName);
                    } else {
                        suggestedName = DigestUtils.hash(url);
                    }
                    filename = suggestedName + FileTypeMatcher.getInstance().extensionForType(linkType, detectedMimeType);
                } else if (!TextUtils.isEmpty(suggestedName) && filename.length() < 10) {
                    filename = sanitizeFileName(suggestedName) + StringDecoder.decode("") + filename;
                } else {
                    filename = sanitizeFileName(filename);
                }
            }
        } else {
            filename = StringDecoder.decode("") + String.valueOf(System.currentTimeMillis()) + FileTypeMatcher.getInstance().extensionForType(linkType, detectedMimeType);
        }

        // Shorten very long names.
        int fileNameLen = filename.length();
        // Example: an 80-character name keeps characters 0–19, then the decoded marker, then
        // characters 70–79.
        if (fileNameLen > 50) {
            filename = filename.substring(0, 20) + StringDecoder.decode("") + filename.substring(fileNameLen - 10, fileNameLen);
        }

        // Guarantees the name carries the decoded separator that the later split into base and
        // tail depends on.
        if (!filename.contains(StringDecoder.decode(""))) {
            filename = filename + FileTypeMatcher.getInstance().extensionForType(linkType, detectedMimeType);
        }

        //文件存储路径
        File destFile = new File(DownloadDirs.getStoredDownloadDir(context), filename);
        // The temp path of the destination is also checked, so a partly downloaded file keeps its
        // name reserved.
        File tmpFile = new File(FileDownloadUtils.getTempPath(destFile.getAbsolutePath()));

        // Despite its name, nameNoSuffix holds the tail starting at the last decoded separator,
        // including the separator; baseName holds everything before it.
        String nameNoSuffix = destFile.getName().substring(destFile.getName().lastIndexOf(StringDecoder.decode("")), destFile.getName().length());
        String baseName = destFile.getName().substring(0, destFile.getName().lastIndexOf(StringDecoder.decode("")));

        // Add a counter until the name is free.
        int i = 1;
        // A name counts as taken if the file exists, its temp file exists, a running task uses it,
        // or the record store already lists it. Candidates are tried with counter 1, 2, 3 and so
        // on until all four checks pass.
        while (destFile.exists() || tmpFile.exists() || DownloadTaskManager.getInstance().isFilenameRunning(destFile.getName()) || RecordStore.getInstance().exists(context, destFile.getName())) {
            destFile = new File(DownloadDirs.getStoredDownloadDir(context), baseName + StringDecoder.decode("") + i + nameNoSuffix);
            tmpFile = new File(FileDownloadUtils.getTempPath(destFile.getAbsolutePath()));
            // The same four checks as the loop condition; on success the loop stops and the first
            // free candidate name is returned.
            if (!destFile.exists() && !tmpFile.exists() && !DownloadTaskManager.getInstance().isFilenameRunning(destFile.getName()) && !RecordStore.getInstance().exists(context, destFile.getName())) {
                filename = destFile.getName();
                break;
            }
            i++;
        }

        return filename;
    }

    /**
     * Example: "/a/b.mp4?x=1#t" loses the fragment, the query and the path to become "b.mp4".
     * "mp4" is returned only if that name passes the decoded pattern check or contains the decoded
     * substring; otherwise the result is "".
     */
    public static String getExtension(String filename) {
        if (!TextUtils.isEmpty(filename)) {
            int index = filename.lastIndexOf("#");
            // index > 0 rather than >= 0, so a '#' or '?' as the very first character is kept.
            if (index > 0) {
                filename = filename.substring(0, index);
            }

            index = filename.lastIndexOf("\u003f");
            if (index > 0) {
                filename = filename.substring(0, index);
            }

            index = filename.lastIndexOf('/');
            if (index >= 0) {
                filename = filename.substring(index + 1);
            }

            if (!filename.isEmpty()
                    && (Pattern.matches(StringDecoder.decode(""), filename)
                    || filename.contains(StringDecoder.decode("")))) {
                index = filename.lastIndexOf('.');
                if (index >= 0) {
                    return filename.substring(index + 1);
                }
            }
        }
        return "";
    }

    /**
     * URLUtil.guessFileName uses the Content-Disposition header, the URL and the MIME type. The
     * result is rewritten only when a MIME type is given and the last dot sits past position 1.
     */
    public static String guessFileNameWithMime(String url, String mimeType, String contentDisposition) {
        String filename = URLUtil.guessFileName(url, contentDisposition, mimeType);
        int index = filename.lastIndexOf('.');
        if (mimeType != null && !mimeType.isEmpty()
                && index > 1 && index < filename.length()) {
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            String fileNameNoSuffix = filename.substring(0, index);
            String fileNameSuffix = filename.substring(index + 1);
            // When the MIME type agrees with the current extension, the name is rebuilt around the
            // decoded joiner with the same extension.
            if (mimeType.equals(mimeTypeMap.getMimeTypeFromExtension(fileNameSuffix))) {
                filename = fileNameNoSuffix + StringDecoder.decode("") + fileNameSuffix;
            } else {
                String extension = mimeTypeMap.getExtensionFromMimeType(mimeType);
                // Example: "video.bin" with mimeType "video/mp4" maps to extension "mp4", which
                // differs, so the result is "video", the decoded joiner, then "mp4". An unknown
                // MIME type leaves the name unchanged.
                if (extension != null && !extension.equals(fileNameSuffix)) {
                    filename = fileNameNoSuffix + StringDecoder.decode("") + extension;
                }
            }
        }
        return filename;
    }

    /**
     * Sets or clears only the FLAG_FULLSCREEN bit and leaves the other window flags untouched; any
     * exception is logged.
     */
    public static void setFullScreen(Activity activity, boolean enable) {
        try {
            if (enable) {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                activity.getWindow().setAttributes(params);
            } else {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                activity.getWindow().setAttributes(params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless the clipboard holds text that AppUtils.isValidUrl accepts; any exception
     * is logged.
     */
    public static void showCopiedLinkDialog(Context context) {
        try {
            String str = AppUtils.getClipboardText(context);
            if (!TextUtils.isEmpty(str) && AppUtils.isValidUrl(str)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                View dialogView;
                // The dark layout variant is chosen from the AppUtils.isSyncEnabled flag.
                if (AppUtils.isSyncEnabled(context)) {
                    dialogView = LayoutInflater.from(context).inflate(
                            AdLayoutIds.dialog_open_copied_link_dark, null);
                } else {
                    dialogView = LayoutInflater.from(context).inflate(
                            AdLayoutIds.dialog_open_copied_link, null);
                }
                final String url = str;
                TextView urlLabel = dialogView.findViewById(AdResourceIds.open_copied_link_url);
                urlLabel.setText(url);
                urlLabel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                builder.setView(dialogView);

                final AlertDialog dialog = builder.create();
                dialog.show();

                //打开复制的链接
                dialogView.findViewById(AdResourceIds.open_copied_link_open).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Subscribers to the default EventBus receive the URL; this dialog only
                        // posts it and closes.
                        EventBus.getDefault().post(new UrlHolder(url));
                        dialog.cancel();
                    }
                });

                //取消不做任何操作
                dialogView.findViewById(AdResourceIds.open_copied_link_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

                Window window = dialog.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.gravity = Gravity.CENTER;

                int min = Math.min(AppUtils.getScreenHeight(context), AppUtils.getScreenWidth(context));
                // 86% of the smaller screen side, so the width is the same in portrait and
                // landscape. On a 1080×2340 screen: 1080 × 0.86 = 928.8, truncated to 928.
                lp.width = (int) (min * 0.86);
                window.setBackgroundDrawableResource(DrawableIds.bg_alertdialog_white);
                window.setAttributes(lp);

                // Clearing the clipboard means a later call will not offer the same link again.
                NetUtils.clearClipboard(context, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the record's file through a content URI built with the given authority. The MIME type
     * comes from the file path and the record's sort order. Failures, such as a missing activity,
     * are logged instead of thrown.
     */
    public static void shareRecord(Context context, Record record, String authority, String title) {
        try {
            Intent shareIntent = new Intent(StringDecoder.decode(""));
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            File file = record.resolveFile(context);

            Uri uri = AppUtils.getFileUri(context, file, authority);

            shareIntent.putExtra(StringDecoder.decode(""), uri);
            shareIntent.setType(MimeTypeResolver.getInstance().getMimeType(context, file.getPath(), record.getSortOrder()));

            // Web-URL records share only the file name; other records append the origin URL after
            // a blank line.
            if (record.isWebUrl()) {
                shareIntent.putExtra(StringDecoder.decode(""), record.getFileName());
            } else {
                shareIntent.putExtra(StringDecoder.decode(""), record.getFileName() + "\n\n" + record.getOriginUrl());
            }
            context.startActivity(Intent.createChooser(shareIntent, title));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showRenameDialog(final Context context, final Record record,
                                        final String title,
                                        final String msg,
                                        final BaseAdapter adapter,
                                        final HashMap<String, ContentItem> status) {
        showRenameDialog(context, record, title, msg, adapter, status, null);
    }

    /**
     * The name is split at the last '.' only when the dot is neither first nor last. "song.mp3"
     * gives name "song" and extension ".mp3". ".hidden" leaves both empty, so the field starts
     * blank and any new name is saved without an extension.
     */
    public static void showRenameDialog(final Context context, final Record record,
                                        final String title,
                                        final String msg,
                                        final BaseAdapter adapter,
                                        final HashMap<String, ContentItem> status,
                                        final FileMoveCallback cmNotifier) {
        String name = "";
        String extension = "";

        int index = record.getFileName().lastIndexOf('.');
        if (index > 0 && index + 1 < record.getFileName().length()) {
            extension = record.getFileName().substring(index);
            name = record.getFileName().substring(0, index);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setView(AdLayoutIds.dialog_rename);
        // The positive button gets no dialog listener; its click handler is set on the Button
        // below, so the dialog closes only when renameFile succeeds and stays open on a name
        // clash.
        builder.setPositiveButton(title, null);
        builder.setNegativeButton(context.getString(android.R.string.cancel), null);

        final AlertDialog dialog = DialogUtils.createDialog(context, builder);
        final TextInputLayout layout = dialog.findViewById(AdResourceIds.textInputLayout);
        final EditText text = layout.findViewById(AdResourceIds.file_name);
        text.setText(name);
        AppUtils.showKeyboard(context, text);

        final String temp = name;
        final Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // OK stays disabled until the trimmed text is non-empty and differs from the original base
        // name.
        okButton.setEnabled(false);
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing clears any clash error shown by renameFile.
                layout.setError(null);
                layout.setErrorEnabled(false);
                String name = s.toString().trim();
                okButton.setEnabled(!TextUtils.isEmpty(name) && !TextUtils.equals(name, temp));
            }
        });

        final String extensionFinal = extension;
        text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && dialog.getWindow() != null) {
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                text.requestFocus();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Hides the keyboard on every dismissal, whether after a successful rename or a
                // cancel.
                InputMethodManager inputMethodManager = (InputMethodManager) text.getContext().getSystemService(StringDecoder.decode(""));
                inputMethodManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renameFile(layout, text, dialog, record, extensionFinal, msg, context, adapter, status, cmNotifier);
            }
        });

        text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The GO key triggers the same rename. The action is consumed only when the rename
                // succeeds; otherwise default handling continues.
                return actionId == EditorInfo.IME_ACTION_GO && renameFile(layout, text, dialog, record, extensionFinal, msg, context, adapter, status, cmNotifier);
            }
        });
    }

    /**
     * Returns true only after the file on disk was renamed. A clash with an existing file, a
     * running task or a stored record shows msg on the input layout and returns false without
     * touching the disk.
     */
    private static boolean renameFile(final TextInputLayout layout,
                                      final EditText text,
                                      final Dialog dialog,
                                      final Record record,
                                      final String extension,
                                      final String msg,
                                      final Context context,
                                      final BaseAdapter adapter,
                                      final HashMap<String, ContentItem> status,
                                      final FileMoveCallback cmNotifier) {
        String name = sanitizeFileName(text.getText().toString().trim());
        // The typed text is sanitized and the original extension is appended, so the user can
        // never change the extension here.
        File dest = new File(record.getDirPath(), name + extension);
        if (!dest.exists() && !DownloadTaskManager.getInstance().isFilenameRunning(dest.getName()) && !RecordStore.getInstance().exists(context, dest.getName())) {
            File file = new File(record.getDirPath(), record.getFileName());
            boolean res = file.renameTo(dest);
            if (res) {
                dialog.dismiss();


                // The record and its stored summary are updated only after renameTo succeeded, so
                // a failed rename leaves the database unchanged.
                record.setFileName(name + extension);

                RecordStore.getInstance().updateSummary(context, record);

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                if (AppSettings.getInstance(context).isSyncOnRename()) {
                    // Both paths are scanned, so media indexes drop the old entry and pick up the
                    // new one.
                    AppUtils.scanFileIfMedia(context, file.getAbsolutePath());
                    AppUtils.notifyMediaScanner(context, dest.getAbsolutePath());
                }

                // The caller's status map is keyed by absolute path; its entry moves to the new
                // path so later lookups still find it.
                ContentItem staus = status.get(file.getAbsolutePath());
                if (staus != null) {
                    status.put(dest.getAbsolutePath(), staus);
                    status.remove(file.getAbsolutePath());
                }

                StatsReporter.sendEvent(context, StringDecoder.decode(""), StringDecoder.decode(""));

                if (cmNotifier != null) {
                    cmNotifier.onMoved(file, dest);
                }
            } else {
                StatsReporter.sendEvent(context, StringDecoder.decode(""), StringDecoder.decode(""));
            }
            return res;
        } else {
            layout.setErrorEnabled(true);
            layout.setError(msg);
            return false;
        }
    }

    public static void copyToClipboard(Context context, String key, String value) {
        // Skips the write when either the label or the text is empty.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            try {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(StringDecoder.decode(""));
                cm.setPrimaryClip(ClipData.newPlainText(key, value));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shorten a StringBuilder from the middle when its UTF-8 encoding exceeds maxBytes,
     * then insert a marker in the middle.
     * Checks encoded byte length (not char count) to handle non-ASCII correctly.
     */
    private static void truncateUtf8(StringBuilder sb, int maxBytes) {
        byte[] bytes = sb.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        if (bytes.length <= maxBytes) {
            return;
        }
        // Remove middle characters until the encoding fits with room for the marker
        int target = maxBytes - 3;
        // Each round deletes one middle character and re-encodes the whole buffer. A 300-character
        // ASCII name with maxBytes 255 shrinks to 252 characters, leaving three bytes of headroom
        // for the marker inserted at position 126.
        while (sb.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8).length > target) {
            sb.deleteCharAt(sb.length() / 2);
        }
        sb.insert(sb.length() / 2, StringDecoder.decode(""));
    }

    /**
     * Check whether a character is allowed in a portable filename.
     * Rejects ASCII control characters (0x00–0x1F) and filesystem-reserved punctuation.
     */
    private static boolean isValidFileChar(char c) {
        // ASCII control characters (0x00–0x1F)
        if (c >= 0x00 && c <= 0x1F) {
            return false;
        }
        // Reserved punctuation, space and DEL
        if (c == ' ' || c == '*' || c == '/' || c == ':' || c == '<' || c == '\\'
                || c == '|' || c == '\u007F'          // DEL
                || c == '&' || c == '\'' || c == '>' || c == '?' || c == '"'
                || c == '#' || c == '$') {
            return false;
        }
        // Any character not listed above, including non-ASCII letters such as accented or CJK
        // characters, is kept unchanged.
        return true;
    }

    /**
     * Return a filename in which every character rejected by isValidFileChar is
     * replaced with an underscore, truncated to 255 UTF-8 bytes.
     */
    public static String sanitizeFileName(final String raw) {
        // Empty or null input yields the decoded fallback name instead of an empty string.
        if (TextUtils.isEmpty(raw)) {
            return StringDecoder.decode("");
        }
        // Two specific inputs, compared exactly, are also replaced by the decoded fallback rather
        // than sanitized.
        if (StringDecoder.decode("").equals(raw) || StringDecoder.decode("").equals(raw)) {
            return StringDecoder.decode("");
        }

        StringBuilder sb = new StringBuilder(raw.length());
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            // Example: "a b:c?" becomes "a_b_c_"; the length in characters is unchanged until the
            // byte limit applies.
            sb.append(isValidFileChar(c) ? c : '_');
        }
        // Truncate to 255 UTF-8 bytes
        truncateUtf8(sb, 255);
        return sb.toString();
    }

}
