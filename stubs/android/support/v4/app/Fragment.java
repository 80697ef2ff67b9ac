// Stand-in for the old support library's Fragment, which Glide 3's overloads name: no app class extends it.
package android.support.v4.app;

public class Fragment {
}
