/*
 * Finds a media file's duration off the main thread, stores it on the record through RecordStore,
 * then shows it in a TextView. The view's tag must hold the record's path. onPostExecute compares
 * them, so a view that has since been bound to another record is left alone.
 */
package app.download.task;

import android.content.Context;
import android.os.AsyncTask;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.records.db.RecordStore;
import text.codec.core.StringDecoder;

public class DurationLoadTask extends AsyncTask<String, Void, Long> {

    private Context context;
    private TextView view;
    private Record record;

    public DurationLoadTask(Context context, TextView view, Record record) {
        this.context = context;
        this.view = view;
        this.record = record;
    }

    @Override
    protected Long doInBackground(String... objects) {
        // A duration of 0 or less counts as unknown and is neither stored nor shown.
        long duration = AppUtils.getMediaDuration(record.getPath(context));
        if (duration > 0) {
            // The duration is kept in the record's create-time field and written back through
            // updateKey.
            record.setCreateTime(duration);
            RecordStore.getInstance().updateKey(context, record);
        }
        return duration;
    }

    @Override
    protected void onPostExecute(Long duration) {
        // Only show the result if the view still belongs to this record.
        if (duration > 0 && record != null && view.getTag() != null && view.getTag().equals(record.getPath(context))) {
            String dur = AppUtils.formatDuration(duration);
            // If the formatted text is empty or equals the decoded constant, the view is left as
            // it was.
            if (!TextUtils.isEmpty(dur) && !dur.equals(StringDecoder.decode(""))) {
                view.setVisibility(View.VISIBLE);
                view.setText(dur);
            }
        }
    }
}
