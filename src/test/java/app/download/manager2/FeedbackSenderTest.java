package app.download.manager2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.supprot.design.widgit.activity.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The feedback entry of the download lists with the remote switch for the in-app screen on. (Its e-mail branch
 * attaches the log file, whose name is a hidden string: README.)
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackSenderTest {

    @Test
    public void feedbackOpensTheFeedbackScreenWithItsSourceAndAddress() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getSharedPreferences("remote_config", 0).edit().putString("feedback_screen", "true").commit();
        new FeedbackSender().send(activity, 1, "progress");
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(1, screen.getIntExtra("source", 0));
        assertEquals("progress", screen.getStringExtra("gaKey"));
        assertEquals("com.lantelor.snaptube", screen.getStringExtra("package_name"));
        assertEquals(FeedbackSender.getFeedbackEmail(), screen.getStringExtra("email"));
    }
}
