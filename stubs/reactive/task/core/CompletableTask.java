// Stand-in for the small reactive task library's task with no value; see TaskSchedulers.
package reactive.task.core;

import java.util.concurrent.Executor;

/**
 * A task that only completes or fails; threads as in SingleTask.
 */
public class CompletableTask {
    private final SingleTask<Void> task;

    private CompletableTask(final CompletableAction action) {
        task = SingleTask.create(new SingleAction<Void>() {
            @Override
            public void run(final SingleEmitter<Void> emitter) {
                action.run(new CompletionEmitter() {
                    @Override
                    public void onComplete() {
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(Throwable error) {
                        emitter.onError(error);
                    }
                });
            }
        });
    }

    public static CompletableTask create(CompletableAction action) {
        return new CompletableTask(action);
    }

    public CompletableTask subscribeOn(Executor executor) {
        task.subscribeOn(executor);
        return this;
    }

    public CompletableTask observeOn(Executor executor) {
        task.observeOn(executor);
        return this;
    }

    public TaskSubscription subscribe() {
        return task.subscribe();
    }

    public TaskSubscription subscribe(final CompletionObserver observer) {
        return task.subscribe(observer == null ? null : new ItemObserver<Void>() {
            @Override
            public void onComplete() {
                observer.onComplete();
            }

            @Override
            public void onError(Throwable error) {
                observer.onError(error);
            }
        });
    }
}
