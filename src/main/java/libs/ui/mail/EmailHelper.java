/*
 * Builds and shows a dialog with a title and a coloured, padded address line; tapping the address
 * closes the dialog and starts a mailto: send intent.
 */
package libs.ui.mail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * A contact dialog: the title, and the e-mail address in the given colour; tapping the address
 * opens a mail to it.
 */
public final class EmailHelper {
    private EmailHelper() {
    }

    public static void compose(final Activity activity, String title, int color, final String email) {
        TextView address = new TextView(activity);
        address.setText(email);
        address.setTextColor(color);
        // Converts 24 dp to pixels; at density 2.0 that gives 48 px on the sides and 24 px on top.
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        address.setPadding(padding, padding / 2, padding, 0);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setView(address).create();
        address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // startActivity throws when no app handles mailto:, and the error is only printed,
                // so the tap then does nothing more.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }
}
