/*
 * Single-method callback interface that hands a Context to its implementer.
 */
package app.callbacks;

import android.content.Context;

public interface ContextCallback {
    void onReady(Context context);
}
