package browser.app.main.database.history;

import android.content.Context;

import java.util.List;

import app.session.TabSession;
import browser.app.main.database.HistoryItem;
import reactive.task.core.CompletableAction;
import reactive.task.core.CompletableTask;
import reactive.task.core.CompletionEmitter;
import reactive.task.core.SingleAction;
import reactive.task.core.SingleEmitter;
import reactive.task.core.SingleTask;

/**
 * Tasks over the history database. They run where subscribeOn puts them; the calls without a
 * Context use the database the app has already opened.
 */
public final class HistoryRepository {

	private HistoryRepository() {
	}

	public static CompletableTask visit(final Context context, final String url, final String title) {
		return CompletableTask.create(new CompletableAction() {
			@Override
			public void run(CompletionEmitter emitter) {
				TabSession.getInstance(context).visit(url, title);
				emitter.onComplete();
			}
		});
	}

	public static SingleTask<List<HistoryItem>> loadAll() {
		return SingleTask.create(new SingleAction<List<HistoryItem>>() {
			@Override
			public void run(SingleEmitter<List<HistoryItem>> emitter) {
				emitter.onItem(TabSession.peekInstance().getAll());
				emitter.onComplete();
			}
		});
	}

	public static CompletableTask clearAll() {
		return CompletableTask.create(new CompletableAction() {
			@Override
			public void run(CompletionEmitter emitter) {
				TabSession.peekInstance().clear();
				emitter.onComplete();
			}
		});
	}

	public static CompletableTask deleteByUrl(final String url) {
		return CompletableTask.create(new CompletableAction() {
			@Override
			public void run(CompletionEmitter emitter) {
				TabSession.peekInstance().delete(url);
				emitter.onComplete();
			}
		});
	}
}
