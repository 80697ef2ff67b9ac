/*
 * Follows the app's own start chain. Starting from the launch intent, it builds each activity from
 * the intent that was started and lets main-looper time pass until the next activity is started,
 * then prints the texts of that screen. If a screen starts nothing while its accept view is shown,
 * the loop clicks that view once and waits again. The last activity's decor view is then drawn
 * into a bitmap and saved. waitForNext must run before print, so each screen is printed after its
 * delayed work has run.
 */
package com.lantelor.snaptube;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start under Robolectric (run by `mvn test -Pstart`, not by the test run): the application the
 * manifest names, then the launcher activity and each screen the app opens by itself. Prints every screen and writes
 * a PNG of the last one to target/start.png. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity last = null;
        // Stops when there is no next intent, when the intent names no component, or after 8
        // screens, so a chain of screens that start each other cannot run forever.
        for (int screens = 0; next != null && next.getComponent() != null && screens < 8; screens++) {
            // asSubclass throws ClassCastException if the started component is not an Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // The started intent itself is passed in, so its extras and action reach the new
            // activity.
            last = Robolectric.buildActivity(type, next).setup().get();
            next = waitForNext(app, last);
            print(last);
            // The id is looked up by name at run time, so this class does not depend on the app's
            // R class.
            View accept = last.findViewById(app.getResources().getIdentifier("tv_accept_continue", "id", app.getPackageName()));
            // The click is only tried when the screen started nothing by itself.
            if (next == null && accept != null && accept.isShown()) {
                // A first run waits on the welcome screen for its consent, as a user gives it.
                System.out.println("click: " + ((TextView) accept).getText());
                accept.performClick();
                next = waitForNext(app, last);
                print(last);
            }
        }
        if (last != null) {
            View root = last.getWindow().getDecorView();
            // createBitmap throws on a zero size, so a decor view that was never laid out (0 by 0)
            // gives a 1 by 1 bitmap instead.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory; the target folder must already exist
            // or the stream throws FileNotFoundException.
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("last screen written to target/start.png");
        }
    }

    /**
     * Advances the main looper one virtual second per step, for at most 40 steps. It stops at the
     * first started activity or as soon as the activity is finishing. The last call picks up an
     * intent that is already queued when the loop ends without one, for example when the activity
     * was finishing before the first step.
     */
    private static Intent waitForNext(Application app, Activity activity) {
        Intent next = null;
        for (int second = 0; second < 40 && next == null && !activity.isFinishing(); second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            next = shadowOf(app).getNextStartedActivity();
        }
        return next != null ? next : shadowOf(app).getNextStartedActivity();
    }

    /**
     * Prints the screen's shown texts, then the texts of the most recent dialog if that dialog is
     * still showing.
     */
    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        System.out.print(texts);
        // getLatestDialog can return a dialog from an earlier screen; the isShowing check leaves
        // out one that was dismissed.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            StringBuilder dialogTexts = new StringBuilder();
            collect(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("dialog:");
            System.out.print(dialogTexts);
        }
    }

    /**
     * Walks the view tree depth first. Because isShown is false when any ancestor is hidden, a
     * whole hidden subtree is skipped at its root.
     */
    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        // Empty TextViews are left out, so each printed line carries text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  text: ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
