/*
 * Sizes a DownloadTask off the calling thread: start() queues a job on the shared TaskExecutor
 * pool, which sends one ranged GET with the task's cookie and user agent and, on success, stores
 * the learned length with setTotalSize.
 */
package app.download.manager;

import android.content.Context;
import android.text.TextUtils;

import app.http.HttpClients;
import app.model.DownloadTask;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Learns the size of a found file in the background: a ranged request from byte 0, whose length
 * (from the 206 answer, else the body length) becomes the task's total size.
 */
public class TaskStarter {

    public void start(final Context context, final DownloadTask task) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Asking from byte 0 to the end lets a server that supports ranges state the
                    // full length in its answer.
                    Request.Builder builder = new Request.Builder().url(task.getUrl()).addHeader("Range", "bytes=0-");
                    if (!TextUtils.isEmpty(task.getCookie())) {
                        builder.addHeader("Cookie", task.getCookie());
                    }
                    if (!TextUtils.isEmpty(task.getUserAgent())) {
                        builder.addHeader("User-Agent", task.getUserAgent());
                    }
                    long size;
                    try (Response response = HttpClients.getCookieClient().newCall(builder.build()).execute()) {
                        if (!response.isSuccessful()) {
                            return;
                        }
                        size = NetUtils.parseTotalLength(response);
                        // When no length comes from the range answer, the body's Content-Length is
                        // used; it is -1 when unknown, so the task keeps its old total.
                        if (size <= 0) {
                            size = response.body().contentLength();
                        }
                    }
                    if (size > 0) {
                        task.setTotalSize(size);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
