// Stand-in for the small reactive task library's completion emitter; see TaskSchedulers.
package reactive.task.core;

/**
 * Nothing after the first onComplete or onError is passed on.
 */
public interface CompletionEmitter {
    void onComplete();

    void onError(Throwable error);
}
