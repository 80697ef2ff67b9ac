/*
 * Two single-thread executors: file tasks and network tasks each run one at a time, in submission
 * order.
 */
package android.supprot.design.widget.ringtone;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadPools {
    public static Executor fileExecutor = Executors.newSingleThreadExecutor();
    public static Executor networkExecutor = Executors.newSingleThreadExecutor();
}
