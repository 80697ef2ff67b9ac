/*
 * Asks for one line of text in a dialog and passes it to the callback when the action button is
 * pressed.
 */
package browser.main.app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

/** A dialog with one text field; the action button hands the text on. */
public final class InputDialog {
    private InputDialog() {
    }

    /**
     * title, hint and action are string resource ids; prefill is the text the field starts with.
     */
    public static void show(Activity activity, int title, int hint, String prefill, int action,
            final InputCallback callback) {
        final EditText input = new EditText(activity);
        input.setHint(hint);
        input.setSingleLine(true);
        input.setText(prefill);
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(action, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is passed as typed, so it may be empty; closing the dialog any
                        // other way never calls the callback.
                        callback.onInput(input.getText().toString());
                    }
                })
                .show();
    }

    public interface InputCallback {
        void onInput(String text);
    }
}
