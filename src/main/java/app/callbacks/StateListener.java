/*
 * Listener interface with a no-argument completion call and a boolean state-change call.
 */
package app.callbacks;

public interface StateListener {
    void onDone();

    void onStateChanged(boolean enabled);
}
