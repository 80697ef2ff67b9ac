/*
 * Receives download state changes only and takes no part in verifying results.
 */
package android.supprot.design.widget.ringtone.download;

import android.supprot.design.widget.ringtone.model.RtCategory;

public interface DownloadListener {

    void onStateChanged(RtCategory ringtone, DownloadState state);
}
