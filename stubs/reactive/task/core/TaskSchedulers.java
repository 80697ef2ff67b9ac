// Stand-in for the small reactive task library (Single and Completable tasks on io, worker and main threads) that the browser, history and settings code call; the registry does not serve it.
package reactive.task.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The threads a task runs or reports on: io (a pool for disk and network), worker (one
 * background thread, tasks in order) and main (the UI thread).
 */
public final class TaskSchedulers {
    private static final ExecutorService IO = Executors.newCachedThreadPool();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static Executor main;

    private TaskSchedulers() {
    }

    public static Executor io() {
        return IO;
    }

    public static Executor worker() {
        return WORKER;
    }

    public static synchronized Executor main() {
        if (main == null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            main = new Executor() {
                @Override
                public void execute(Runnable command) {
                    handler.post(command);
                }
            };
        }
        return main;
    }
}
