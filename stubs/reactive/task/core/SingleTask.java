// Stand-in for the small reactive task library's single-value task; see TaskSchedulers.
package reactive.task.core;

import java.util.concurrent.Executor;

/**
 * A task that produces one value. subscribeOn and observeOn set the threads for the work and for
 * the observer (the calling thread when unset); the work starts on subscribe.
 */
public class SingleTask<T> {
    private final SingleAction<T> action;
    private Executor workOn;
    private Executor reportOn;

    protected SingleTask(SingleAction<T> action) {
        this.action = action;
    }

    public static <T> SingleTask<T> create(SingleAction<T> action) {
        return new SingleTask<>(action);
    }

    public SingleTask<T> subscribeOn(Executor executor) {
        this.workOn = executor;
        return this;
    }

    public SingleTask<T> observeOn(Executor executor) {
        this.reportOn = executor;
        return this;
    }

    public TaskSubscription subscribe() {
        return subscribe(null);
    }

    public TaskSubscription subscribe(final ItemObserver<T> observer) {
        final TaskSubscription subscription = new TaskSubscription();
        Runnable work = new Runnable() {
            @Override
            public void run() {
                Emitter emitter = new Emitter(observer, subscription);
                try {
                    action.run(emitter);
                } catch (RuntimeException e) {
                    emitter.onError(e);
                }
            }
        };
        if (workOn == null) {
            work.run();
        } else {
            workOn.execute(work);
        }
        return subscription;
    }

    private class Emitter implements SingleEmitter<T> {
        private final ItemObserver<T> observer;
        private final TaskSubscription subscription;
        private boolean done;

        Emitter(ItemObserver<T> observer, TaskSubscription subscription) {
            this.observer = observer;
            this.subscription = subscription;
        }

        private void report(Runnable signal) {
            if (observer == null || subscription.isUnsubscribed()) {
                return;
            }
            if (reportOn == null) {
                signal.run();
            } else {
                reportOn.execute(signal);
            }
        }

        @Override
        public void onItem(final T item) {
            if (!done) {
                report(new Runnable() {
                    @Override
                    public void run() {
                        observer.onItem(item);
                    }
                });
            }
        }

        @Override
        public void onComplete() {
            if (!done) {
                done = true;
                report(new Runnable() {
                    @Override
                    public void run() {
                        observer.onComplete();
                    }
                });
            }
        }

        @Override
        public void onError(final Throwable error) {
            if (!done) {
                done = true;
                report(new Runnable() {
                    @Override
                    public void run() {
                        observer.onError(error);
                    }
                });
            }
        }
    }
}
