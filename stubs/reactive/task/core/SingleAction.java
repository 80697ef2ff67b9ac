// Stand-in for the small reactive task library's single-value producer; see TaskSchedulers.
package reactive.task.core;

public interface SingleAction<T> {
    void run(SingleEmitter<T> emitter);
}
