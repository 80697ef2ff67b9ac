// Stand-in for the small reactive task library's producer of a task with no value; see TaskSchedulers.
package reactive.task.core;

public interface CompletableAction {
    void run(CompletionEmitter emitter);
}
