// Stand-in for the small reactive task library's subscription handle; see TaskSchedulers.
package reactive.task.core;

/**
 * Handle of a running task: once unsubscribed, its observer is told nothing more.
 */
public class TaskSubscription {
    private volatile boolean unsubscribed;

    public void unsubscribe() {
        unsubscribed = true;
    }

    public boolean isUnsubscribed() {
        return unsubscribed;
    }
}
