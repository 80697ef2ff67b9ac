// Stand-in for the old support library's FragmentActivity, which Glide 3 tests contexts against: no app class
// extends it, so Glide takes its plain-Activity path.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
