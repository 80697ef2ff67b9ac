package browser.shared.base.util;

import reactive.task.core.TaskSubscription;

/** Ends a task's subscription, if there is one. */
public final class Disposer {
    private Disposer() {
    }

    public static void dispose(TaskSubscription subscription) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
