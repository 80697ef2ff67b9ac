/*
 * Fragment base class that records whether it is detached, so subclasses can check before showing
 * a dialog. The flag is set in onDetach and cleared in onAttach; the other lifecycle overrides
 * only call super.
 */
package android.supprot.design.widget.app;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class GuardedActivity extends Fragment {

    private boolean destroying;

    @Override
    public void onDetach() {
        destroying = true;
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        destroying = false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns false after detach, when there is no host activity, or while that activity is
     * finishing.
     */
    public boolean isSafeToShowDialog() {
        return !destroying && getActivity() != null && !getActivity().isFinishing();
    }
}
