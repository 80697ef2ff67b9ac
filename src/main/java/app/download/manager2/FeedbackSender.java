/*
 * Sends user feedback by one of two routes. When the feedback activity setting is on, it opens
 * FeedbackActivity with the source, package name, contact address and gaKey as extras. Otherwise
 * it loads logs with FeedbackContentLoader and mails them through the task package's
 * FeedbackSender, preparing a report first only when the context is an Activity.
 */
package app.download.manager2;

import app.download.task.SettingsManager;
import app.callbacks.ResultCallback;
import app.feedback.FeedbackContentLoader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.supprot.design.widgit.activity.FeedbackActivity;

import app.download.manager.TaskExecutor;

public class FeedbackSender implements ResultCallback {
    public static String getFeedbackEmail() {
        return "support@mail.example";
    }

    /** What the feedback buttons call: the same as the callback's onResult. */
    public void send(Context context, int source, String gaKey) {
        onResult(context, source, gaKey);
    }

    @Override
    public void onResult(final Context context, final int source, final String gaKey) {
        if (SettingsManager.isFeedbackActivityEnabled(context)) {
            Intent intent = new Intent(context, FeedbackActivity.class);
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
            // an Activity, such as the application context.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("source", source);
            intent.putExtra("package_name", "com.lantelor.snaptube");
            intent.putExtra("email", getFeedbackEmail());
            intent.putExtra("gaKey", gaKey);
            context.startActivity(intent);
            // Returning here keeps the log-and-email route from also running.
            return;
        }
        FeedbackContentLoader logReader = new FeedbackContentLoader();
        logReader.load(context, new FeedbackContentLoader.Callback() {
            @Override
            public void onLoaded(final String logs) {
                // A new sender for each load, built with the same package name and address as the
                // activity route.
                final app.download.task.FeedbackSender sender = new app.download.task.FeedbackSender("com.lantelor.snaptube", getFeedbackEmail());
                if (context instanceof Activity) {
                    // prepareReport runs on the task executor. The finally block makes sure sendEmail is
                    // still posted when preparation throws.
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                sender.prepareReport(context, logs);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        sender.sendEmail(context, logs);
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // Without an Activity there is no runOnUiThread, so the email is sent at once
                    // and prepareReport is skipped.
                    sender.sendEmail(context, logs);
                }
            }
        });

    }
}
