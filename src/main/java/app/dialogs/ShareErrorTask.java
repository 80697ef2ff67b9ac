/*
 * Background half of sending an error report. It asks FeedbackSender to prepare the report from
 * the collected codes, then posts ShareResultTask to the activity's UI thread, which reads this
 * task's fields to finish the send.
 */
package app.dialogs;

import app.download.task.FeedbackSender;

import android.app.Activity;

class ShareErrorTask implements Runnable {

    final DownloadErrorViewModel viewModel;
    final FeedbackSender sender;
    final Activity activity;
    final StringBuilder builder;

    ShareErrorTask(DownloadErrorViewModel viewModel, FeedbackSender sender, Activity activity, StringBuilder builder) {
        this.viewModel = viewModel;
        this.sender = sender;
        this.activity = activity;
        this.builder = builder;
    }

    @Override
    public void run() {
        try {
            // Runs on the TaskExecutor thread; a failure here is only printed, so the send step
            // still follows.
            sender.prepareReport(activity, builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Placed in finally so the UI step runs whether or not preparation threw; with a null
            // activity nothing is posted.
            if (activity != null) {
                activity.runOnUiThread(new ShareResultTask(this));
            }
        }
    }
}
