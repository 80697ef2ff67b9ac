package app.browser.repository;

import android.content.Context;

import app.browser.tab.store.TabStore;
import reactive.task.core.CompletableTask;

/** What every start does after the saved pages are read: the saved-pages file is spent. */
public final class SessionTasks {
    private SessionTasks() {
    }

    public static CompletableTask create(final Context context) {
        return CompletableTask.create(new reactive.task.core.CompletableAction() {
            @Override
            public void run(reactive.task.core.CompletionEmitter emitter) {
                TabStore.getFile(context).delete();
                emitter.onComplete();
            }
        });
    }
}
