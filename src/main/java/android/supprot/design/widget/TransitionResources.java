/*
 * Exposes two R.transition ids as int constants for code that inflates transitions.
 */
package android.supprot.design.widget;

import com.lantelor.snaptube.R;

public final class TransitionResources {
  public static final int changebounds_fadein_together = R.transition.changebounds_fadein_together;
  public static final int scene3_transition_manager = R.transition.scene3_transition_manager;
}
