// Stand-in for the small reactive task library's completion observer; see TaskSchedulers.
package reactive.task.core;

public abstract class CompletionObserver {
    public void onComplete() {
    }

    public void onError(Throwable error) {
    }
}
