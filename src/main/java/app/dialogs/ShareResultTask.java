/*
 * UI-thread step that runs after ShareErrorTask. It tries to send the prepared report by email,
 * records success in a static flag and two stats events, and closes the activity either way.
 */
package app.dialogs;

import app.download.task.StatsReporter;

import android.text.TextUtils;

import text.codec.core.StringDecoder;

class ShareResultTask implements Runnable {
    final ShareErrorTask task;

    ShareResultTask(ShareErrorTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // sendEmail receives the same errorCodes text that was passed to prepareReport.
        if (task.sender.sendEmail(task.viewModel.context, task.builder.toString())) {
            DownloadErrorViewModel.isDownloaded = true;
            // Both events use the dialog title, so they are skipped when no title was given; the
            // second one has the full report text appended to its last argument.
            if (!TextUtils.isEmpty(task.viewModel.title)) {
                StatsReporter.sendEvent(task.viewModel.context, task.viewModel.title, StringDecoder.decode(""));
                StatsReporter.sendEvent(task.viewModel.context, task.viewModel.title, StringDecoder.decode("") + task.builder.toString());
            }
        }
        // Outside the if, so the activity closes even when sending fails.
        task.activity.finish();
    }
}
