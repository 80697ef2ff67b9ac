/*
 * Lifecycle states of one category download, stored per id.
 */
package android.supprot.design.widget.ringtone.download;

public enum DownloadState {
    NEED_DOWNLOAD, DOWNLOADED, DOWNLOADING, DOWNLOAD_FAILED
}
