// Stand-in for the small reactive task library's single-value observer; see TaskSchedulers.
package reactive.task.core;

public abstract class ItemObserver<T> {
    public void onItem(T item) {
    }

    public void onComplete() {
    }

    public void onError(Throwable error) {
    }
}
