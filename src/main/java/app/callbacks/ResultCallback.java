/*
 * Single-method callback that receives a Context, an integer code and a message string.
 */
package app.callbacks;

import android.content.Context;

public interface ResultCallback {
    void onResult(Context context, int code, String message);
}
