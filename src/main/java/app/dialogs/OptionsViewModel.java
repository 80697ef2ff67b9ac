/*
 * Lets the user pick options from a set of list dialogs, stores each pick in AppSettings and
 * publishes a text summary of the stored options through LiveData. Each dialog method builds an
 * AlertDialog on the given activity from decoded labels, and its click handler maps the picked
 * label to a case index before storing a result. showFirstChoiceDialog stores a single string. The
 * other five turn the index into a JSONArray, store its JSON text (or an empty string when it has
 * no entries), save, and call publishSummary, which reads the export, sync and filter options back
 * into message. The export and detail dialogs write the same export slot, and the sync and
 * reminder dialogs write the same sync slot, so the later pick of each pair replaces the earlier
 * one.
 */
package app.dialogs;

import app.download.task.AppSettings;
import app.download.task.DialogUtils;
import app.download.task.DeviceInfo2;
import app.download.task.ToastUtils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import org.json.JSONArray;

import text.codec.core.StringDecoder;

/**
 * Keeps only the application context, never an activity, so the view model can outlive the
 * activities whose dialogs it builds; each activity is used only while building its dialog.
 */
public class OptionsViewModel extends AndroidViewModel {

    /**
     * Latest summary text, written only by publishSummary through setValue; LiveData requires
     * setValue on the main thread, which is where the dialog click listeners below run.
     */
    private MutableLiveData<String> message = new MutableLiveData<>();
    /**
     * Application context taken once in the constructor; every AppSettings, toast and DeviceInfo2
     * call uses it instead of the activity.
     */
    private Context context;

    public OptionsViewModel(Application application) {
        super(application);
        this.context = application.getApplicationContext();
    }

    /**
     * Offers three labels; the pick becomes one stored string in the first-choice setting, and
     * unlike the other dialogs this one does not republish the summary.
     */
    public void showFirstChoiceDialog(Activity activity) {

        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity);
        builder.setTitle(StringDecoder.decode(""));

        final String[] choices = {
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("") };

        builder.setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row's position in choices, so this lookup always lands
                // inside the array.
                String choice = choices[which];
                // Match the chosen label against the known options
                int index;
                // The hash narrows the label to one case and equals against the decoded label
                // confirms it, so a different string that shares the hash still gets -1; the index
                // each case assigns is fixed in code and need not match the label's row position.
                switch (choice.hashCode()) {
                    case 1296332:
                        index = choice.equals(StringDecoder.decode("")) ? 2 : -1;
                        break;
                    case 25853042:
                        index = choice.equals(StringDecoder.decode("")) ? 0 : -1;
                        break;
                    case 25853043:
                        index = choice.equals(StringDecoder.decode("")) ? 1 : -1;
                        break;
                    default:
                        index = -1;
                        break;
                }

                // Only indexes 0 and 1 produce a value; index 2 and an unmatched label (-1) both
                // leave the empty string, which is then stored as is.
                String value = "";
                if (index == 0) {
                    value = StringDecoder.decode("");
                } else if (index == 1) {
                    value = StringDecoder.decode("");
                }

                // The setter runs before save so the saved settings include the new choice.
                AppSettings.getInstance(context).setFirstChoice(value);
                AppSettings.getInstance(context).save(context);
                ToastUtils.showToast(context, StringDecoder.decode(""), Toast.LENGTH_LONG);
                // Dismissed only after the value is stored and the toast is queued, so closing the
                // dialog never skips the save.
                dialog.dismiss();
            }
        });
        DialogUtils.createDialog(activity, builder);
    }

    /**
     * Offers seven labels and stores the pick as export options; source is passed through
     * unchanged to publishSummary.
     */
    public void showExportDialog(Activity activity, final String source) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity);

        builder.setTitle(StringDecoder.decode(""));

        final String[] choices = {
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")};

        builder.setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A new array per click means nothing from an earlier pick carries over; the
                // stored value reflects only this click.
                JSONArray array = new JSONArray();
                String choice = choices[which];
                // Match the chosen label against the known options
                int index;
                // Cases yield indexes 0 to 7, with -1 for any label whose hash or text does not
                // match.
                switch (choice.hashCode()) {
                    case -2100094930:
                        index = choice.equals(StringDecoder.decode("")) ? 6 : -1;
                        break;
                    case -1815097323:
                        index = choice.equals(StringDecoder.decode("")) ? 5 : -1;
                        break;
                    case -833135126:
                        index = choice.equals(StringDecoder.decode("")) ? 7 : -1;
                        break;
                    case 3765:
                        index = choice.equals(StringDecoder.decode("")) ? 3 : -1;
                        break;
                    case 70387:
                        index = choice.equals(StringDecoder.decode("")) ? 2 : -1;
                        break;
                    case 2573164:
                        index = choice.equals(StringDecoder.decode("")) ? 4 : -1;
                        break;
                    case 63116253:
                        index = choice.equals(StringDecoder.decode("")) ? 1 : -1;
                        break;
                    case 775423028:
                        index = choice.equals(StringDecoder.decode("")) ? 0 : -1;
                        break;
                    default:
                        index = -1;
                        break;
                }

                // Indexes 1 and 7 add three entries, 2 adds two, and 3 to 6 add one each; index 0
                // and -1 reach default and leave the array empty.
                switch (index) {
                    case 1:
                        array.put(StringDecoder.decode(""));
                        array.put(StringDecoder.decode(""));
                        array.put(StringDecoder.decode(""));
                        break;
                    case 2:
                        array.put(StringDecoder.decode(""));
                        array.put(StringDecoder.decode(""));
                        break;
                    case 3:
                        array.put(StringDecoder.decode(""));
                        break;
                    case 4:
                        array.put(StringDecoder.decode(""));
                        break;
                    case 5:
                        array.put(StringDecoder.decode(""));
                        break;
                    case 6:
                        array.put(StringDecoder.decode(""));
                        break;
                    case 7:
                        array.put(StringDecoder.decode(""));
                        array.put(StringDecoder.decode(""));
                        array.put(StringDecoder.decode(""));
                        break;
                    default:
                        break;
                }

                // Example: index 2 gives length 2, so the JSON text of a two-element array is
                // stored; index 0 gives length 0, so an empty string is stored and publishSummary
                // later skips the export part.
                AppSettings.getInstance(context).setExportOptions(array.length() > 0 ? array.toString() : "");
                AppSettings.getInstance(context).save(context);

                // Called after setter and save so the summary is rebuilt from the newly stored
                // options rather than the previous ones.
                publishSummary(source);

                ToastUtils.showToast(context, StringDecoder.decode(""), Toast.LENGTH_LONG);
                dialog.dismiss();
            }
        });
        // The builder reaches DialogUtils only after its title, items and listener are set, so the
        // dialog built from it carries this click handling.
        DialogUtils.createDialog(activity, builder);
    }

    /**
     * Offers six labels and stores the pick as sync options; the same slot is also written by
     * showReminderDialog.
     */
    public void showSyncDialog(Activity activity, final String source) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity);

        builder.setTitle(StringDecoder.decode(""));

        final String[] choices = {
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")};

        builder.setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JSONArray array = new JSONArray();
                String choice = choices[which];
                // Match the chosen label against the known options
                int index;
                // The same hash constant can lead to a different index here than in
                // showExportDialog, so index numbers are local to each dialog and must not be
                // shared between them.
                switch (choice.hashCode()) {
                    case -2100094930:
                        index = choice.equals(StringDecoder.decode("")) ? 5 : -1;
                        break;
                    case -898964491:
                        index = choice.equals(StringDecoder.decode("")) ? 4 : -1;
                        break;
                    case -833135126:
                        index = choice.equals(StringDecoder.decode("")) ? 6 : -1;
                        break;
                    case 3765:
                        index = choice.equals(StringDecoder.decode("")) ? 3 : -1;
                        break;
                    case 70387:
                        index = choice.equals(StringDecoder.decode("")) ? 2 : -1;
                        break;
                    case 63116253:
                        index = choice.equals(StringDecoder.decode("")) ? 1 : -1;
                        break;
                    case 775423028:
                        index = choice.equals(StringDecoder.decode("")) ? 0 : -1;
                        break;
                    default:
                        index = -1;
                        break;
                }

                // Indexes 1 and 6 add three entries, 2 adds two, and 3 to 5 add one each; index 0
                // and -1 leave the array empty.
                switch (index) {
                    case 1:
                        array.put(StringDecoder.decode(""));
                        array.put(StringDecoder.decode(""));
                        array.put(StringDecoder.decode(""));
                        break;
                    case 2:
                        array.put(StringDecoder.decode(""));
                        array.put(StringDecoder.decode(""));
                        break;
                    case 3:
                        array.put(StringDecoder.decode(""));
                        break;
                    case 4:
                        array.put(StringDecoder.decode(""));
                        break;
                    case 5:
                        array.put(StringDecoder.decode(""));
                        break;
                    case 6:
                        array.put(StringDecoder.decode(""));
                        array.put(StringDecoder.decode(""));
                        array.put(StringDecoder.decode(""));
                        break;
                    default:
                        break;
                }
                // An empty array stores an empty string, which makes publishSummary leave the sync
                // part out.
                AppSettings.getInstance(context).setSyncOptions(array.length() > 0 ? array.toString() : "");
                AppSettings.getInstance(context).save(context);

                publishSummary(source);

                ToastUtils.showToast(context, StringDecoder.decode(""), Toast.LENGTH_LONG);
                dialog.dismiss();
            }
        });
        DialogUtils.createDialog(activity, builder);
    }

    /**
     * Offers two labels but writes the sync slot, so its result and showSyncDialog's replace each
     * other.
     */
    public void showReminderDialog(Activity activity, final String source) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity);

        builder.setTitle(StringDecoder.decode(""));

        final String[] choices = {
                StringDecoder.decode(""),
                StringDecoder.decode("")};

        builder.setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JSONArray array = new JSONArray();
                String choice = choices[which];
                // Match the chosen label against the known options
                int hashCode = choice.hashCode();
                int index;
                // Same two-way match as the switches elsewhere, written as if/else: hash 63116253
                // is checked for index 1, hash 775423028 for index 0, and anything else gets -1.
                if (hashCode != 63116253) {
                    if (hashCode == 775423028 && choice.equals(StringDecoder.decode(""))) {
                        index = 0;
                    } else {
                        index = -1;
                    }
                } else if (choice.equals(StringDecoder.decode(""))) {
                    index = 1;
                } else {
                    index = -1;
                }

                // Only index 1 fills the array, with three entries; index 0 and -1 both end up
                // storing an empty string.
                if (index == 1) {
                    array.put(StringDecoder.decode(""));
                    array.put(StringDecoder.decode(""));
                    array.put(StringDecoder.decode(""));
                }

                // Overwrites whatever showSyncDialog last stored in this slot.
                AppSettings.getInstance(context).setSyncOptions(array.length() > 0 ? array.toString() : "");
                AppSettings.getInstance(context).save(context);

                publishSummary(source);

                ToastUtils.showToast(context, StringDecoder.decode(""), Toast.LENGTH_LONG);
                dialog.dismiss();
            }
        });
        DialogUtils.createDialog(activity, builder);
    }

    /**
     * Offers six labels and stores the pick as filter options, a slot no other dialog here writes.
     */
    public void showFilterDialog(Activity activity, final String source) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity);

        builder.setTitle(StringDecoder.decode(""));

        final String[] choices = {
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")};

        builder.setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JSONArray array = new JSONArray();
                String choice = choices[which];
                // Match the chosen label against the known options
                int index;
                switch (choice.hashCode()) {
                    case -2100094930:
                        index = choice.equals(StringDecoder.decode("")) ? 4 : -1;
                        break;
                    case -833135126:
                        index = choice.equals(StringDecoder.decode("")) ? 5 : -1;
                        break;
                    case 3765:
                        index = choice.equals(StringDecoder.decode("")) ? 3 : -1;
                        break;
                    case 70387:
                        index = choice.equals(StringDecoder.decode("")) ? 2 : -1;
                        break;
                    case 63116253:
                        index = choice.equals(StringDecoder.decode("")) ? 1 : -1;
                        break;
                    case 775423028:
                        index = choice.equals(StringDecoder.decode("")) ? 0 : -1;
                        break;
                    default:
                        index = -1;
                        break;
                }

                // Indexes 1 and 5 add three entries, 2 adds two, and 3 and 4 add one each; index 0
                // and -1 leave the array empty.
                switch (index) {
                    case 1:
                        array.put(StringDecoder.decode(""));
                        array.put(StringDecoder.decode(""));
                        array.put(StringDecoder.decode(""));
                        break;
                    case 2:
                        array.put(StringDecoder.decode(""));
                        array.put(StringDecoder.decode(""));
                        break;
                    case 3:
                        array.put(StringDecoder.decode(""));
                        break;
                    case 4:
                        array.put(StringDecoder.decode(""));
                        break;
                    case 5:
                        array.put(StringDecoder.decode(""));
                        array.put(StringDecoder.decode(""));
                        array.put(StringDecoder.decode(""));
                        break;
                    default:
                        break;
                }

                // The empty-string case makes publishSummary drop the filter part from the
                // summary.
                AppSettings.getInstance(context).setFilterOptions(array.length() > 0 ? array.toString() : "");
                AppSettings.getInstance(context).save(context);

                publishSummary(source);

                ToastUtils.showToast(context, StringDecoder.decode(""), Toast.LENGTH_LONG);
                dialog.dismiss();
            }
        });
        DialogUtils.createDialog(activity, builder);
    }

    /**
     * Offers five labels but writes the export slot, so its pick replaces the one from
     * showExportDialog and the reverse.
     */
    public void showDetailDialog(Activity activity, final String source) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity);

        builder.setTitle(StringDecoder.decode(""));

        final String[] choices = {
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                StringDecoder.decode("")};

        builder.setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JSONArray array = new JSONArray();
                String choice = choices[which];
                // Match the chosen label against the known options
                int index;
                switch (choice.hashCode()) {
                    case -1815097323:
                        index = choice.equals(StringDecoder.decode("")) ? 3 : -1;
                        break;
                    case -833135126:
                        index = choice.equals(StringDecoder.decode("")) ? 4 : -1;
                        break;
                    case 70387:
                        index = choice.equals(StringDecoder.decode("")) ? 2 : -1;
                        break;
                    case 63116253:
                        index = choice.equals(StringDecoder.decode("")) ? 1 : -1;
                        break;
                    case 775423028:
                        index = choice.equals(StringDecoder.decode("")) ? 0 : -1;
                        break;
                    default:
                        index = -1;
                        break;
                }

                // Indexes 1 and 4 add three entries, 2 adds two, and 3 adds one; index 0 and -1
                // leave the array empty.
                switch (index) {
                    case 1:
                        array.put(StringDecoder.decode(""));
                        array.put(StringDecoder.decode(""));
                        array.put(StringDecoder.decode(""));
                        break;
                    case 2:
                        array.put(StringDecoder.decode(""));
                        array.put(StringDecoder.decode(""));
                        break;
                    case 3:
                        array.put(StringDecoder.decode(""));
                        break;
                    case 4:
                        array.put(StringDecoder.decode(""));
                        array.put(StringDecoder.decode(""));
                        array.put(StringDecoder.decode(""));
                        break;
                    default:
                        break;
                }

                // Same slot that showExportDialog writes; the most recent of the two picks is the
                // one the summary shows.
                AppSettings.getInstance(context).setExportOptions(array.length() > 0 ? array.toString() : "");
                AppSettings.getInstance(context).save(context);

                publishSummary(source);

                ToastUtils.showToast(context, StringDecoder.decode(""), Toast.LENGTH_LONG);
                dialog.dismiss();
            }
        });
        DialogUtils.createDialog(activity, builder);
    }

    /**
     * Public, so a caller can also refresh the summary without going through a dialog; each call
     * rebuilds the whole string from stored settings instead of appending to the previous one.
     */
    public void publishSummary(String source) {
        StringBuilder summary = new StringBuilder();

        // The text read for source always starts the summary and is followed by one space, even
        // when detail is off.
        summary.append(DeviceInfo2.readAssetProperty(context, source));
        summary.append(" ");

        // When detail is disabled the summary is just that text plus the trailing space, whatever
        // options are stored.
        if (AppSettings.getInstance(context).isDetailEnabled()) {

            // Dialogs store an empty string when nothing was selected, so TextUtils.isEmpty skips
            // that part instead of printing an empty label.
            if (!TextUtils.isEmpty(AppSettings.getInstance(context).getExportOptions())) {
                summary.append(StringDecoder.decode(""));
                summary.append((AppSettings.getInstance(context).getExportOptions()));
                summary.append(" ");
            }

            // Unlike the export part, no space follows the sync options, so the filter prefix is
            // appended directly after them.
            if (!TextUtils.isEmpty(AppSettings.getInstance(context).getSyncOptions())) {
                summary.append(StringDecoder.decode(""));
                summary.append((AppSettings.getInstance(context).getSyncOptions()));
            }

            // With all three options empty and detail enabled, the result is the same as with
            // detail disabled.
            if (!TextUtils.isEmpty(AppSettings.getInstance(context).getFilterOptions())) {
                summary.append(StringDecoder.decode(""));

                summary.append((AppSettings.getInstance(context).getFilterOptions()));
            }
        }

        // Replaces the previous summary; observers only receive the latest value, not each
        // intermediate one.
        message.setValue(summary.toString());
    }

    /**
     * Returned as LiveData so callers can observe the summary but only publishSummary can change
     * it.
     */
    public LiveData<String> getMessage() {
        return message;
    }
}
