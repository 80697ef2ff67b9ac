/*
 * Holds one process-wide Handler bound to the main looper, so code on any thread can post work to
 * the UI thread.
 */
package app.browser.tab;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadHandler {

  /**
   * Main thread handler
   */
  public static final Handler mainHandler;

  static {
    if (Looper.getMainLooper() == null) Looper.prepareMainLooper();
    mainHandler = new Handler(Looper.getMainLooper());
  }
}
