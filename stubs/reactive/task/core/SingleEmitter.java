// Stand-in for the small reactive task library's single-value emitter; see TaskSchedulers.
package reactive.task.core;

/**
 * What a producer hands its result to. Nothing after the first onComplete or onError is passed on.
 */
public interface SingleEmitter<T> {
    void onItem(T item);

    void onComplete();

    void onError(Throwable error);
}
