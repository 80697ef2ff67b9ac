/*
 * Receives download state changes and has the final say on whether a finished download counts as
 * successful.
 */
package android.supprot.design.widget.ringtone.download;

import android.supprot.design.widget.ringtone.model.RtCategory;

public interface DownloadCallback {

    void onStateChanged(RtCategory ringtone, DownloadState state);

    // 不要去修改 ringtone 内部的状态, 因为他会作为参数传递给 onStateChanged
    boolean onVerify(RtCategory ringtone, String resultPath, boolean success);
}
