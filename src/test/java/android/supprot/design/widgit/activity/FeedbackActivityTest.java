/*
 * Opens FeedbackActivity and checks the reason list and the send button. The list must show four
 * reasons with the no_browse_video text first, and a tap on a row's item_layout must check that
 * row's box. The send button must stay hidden for a short message and appear for a longer one.
 */
package android.supprot.design.widgit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lantelor.snaptube.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void reasonsAndTextEnableSend() {
        // The screen reads all its extras under one hidden (empty) key, so the sender's literal keys are
        // not read. Sending is not driven: the attachment is the app's files folder itself (hidden log
        // names), which the file provider cannot share.
        Intent start = new Intent().putExtra("", "reporter@example.org");
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class, start).setup();
        FeedbackActivity activity = controller.get();
        RecyclerView reasons = activity.findViewById(R.id.recycle_view);
        // Robolectric does no layout, so the list is measured and laid out by hand before its rows
        // are looked up by position.
        reasons.measure(0, 0);
        reasons.layout(0, 0, 480, 1600);
        assertEquals(4, reasons.getAdapter().getItemCount());
        View first = reasons.getLayoutManager().findViewByPosition(0);
        assertEquals(activity.getString(R.string.no_browse_video), ((TextView) first.findViewById(R.id.title)).getText().toString());
        first.findViewById(R.id.item_layout).performClick();
        // The click may rebind the row, so the list is laid out again before the check box is
        // read.
        reasons.measure(0, 0);
        reasons.layout(0, 0, 480, 1600);
        assertTrue(((CheckBox) reasons.getLayoutManager().findViewByPosition(0).findViewById(R.id.check)).isChecked());

        View send = activity.findViewById(R.id.send);
        ((EditText) activity.findViewById(R.id.message)).setText("short");
        // setText runs the field's text watchers at once, so visibility can be read without
        // idling. "short" (5 characters) keeps send gone and "videos never start" (18 characters)
        // shows it, so the limit lies between these lengths.
        assertEquals(View.GONE, send.getVisibility());
        ((EditText) activity.findViewById(R.id.message)).setText("videos never start");
        assertEquals(View.VISIBLE, send.getVisibility());

    }
}
