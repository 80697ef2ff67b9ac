/*
 * Abstract file row for a Record. Subclasses assign the protected views in init and supply the
 * type icon and three texts. The constructor calls init, so it runs before the subclass's field
 * initializers and constructor body. bind must come before rename: it stores the record and the
 * list that names are checked against, and fills in the name and size. rename opens a dialog on
 * the current name. On OK the input is trimmed, a name another record in the list holds is refused
 * with a toast, and an empty name is ignored.
 */
package android.supprot.design.widgit.view;

import android.content.Context;
import android.content.DialogInterface;
import android.supprot.design.widgit.vo.Record;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

/**
 * A file row that can be renamed before its download: name, size and type icon of the record; the
 * new name must not be one that another record of the list already has.
 */
public abstract class BaseRenameView extends LinearLayout {
    protected Context context;
    protected View iconLayout;
    protected ImageView logoView;
    protected ImageView flagView;
    protected TextView lengthView;
    protected TextView sizeView;
    protected TextView nameView;
    protected ImageView recordTypeView;
    protected View renameView;
    private Record record;
    /**
     * Starts empty, so no names are checked until bind runs. bind stores the caller's list itself,
     * not a copy, so records added to it later are checked too.
     */
    private ArrayList<Record> records = new ArrayList<>();

    public BaseRenameView(Context context) {
        this(context, null);
    }

    public BaseRenameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRenameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(attrs);
    }

    public abstract void setTypeIcon(int type, boolean hideRecordType);

    public abstract void init(AttributeSet attributeSet);

    protected abstract String getInUseStr();

    protected abstract String getRenameStr();

    protected abstract String getLoadingStr();

    public void bind(Record record, ArrayList<Record> records) {
        this.record = record;
        this.records = records;
        nameView.setText(record.getFileName());
        // A size of 0 or less shows getLoadingStr instead of a formatted size.
        sizeView.setText(record.getFileSize() > 0 ? Formatter.formatFileSize(context, record.getFileSize())
                : getLoadingStr());
        // The record's sort order is passed as the icon type, with the record type left visible.
        setTypeIcon(record.getSortOrder(), false);
    }

    /** Asks for a new file name and gives it to the record, unless another record has it. */
    public void rename() {
        // Before any bind, rename does nothing.
        if (record == null) {
            return;
        }
        final EditText input = new EditText(context);
        input.setSingleLine(true);
        input.setText(record.getFileName());
        new AlertDialog.Builder(context)
                .setTitle(getRenameStr())
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimmed, so "song.mp3 " is stored as "song.mp3".
                        String name = input.getText().toString().trim();
                        for (Record other : records) {
                            // The test compares identity, so the record's own entry does not block
                            // keeping its current name. The name comparison is case-sensitive, so
                            // "A.mp3" and "a.mp3" can both exist.
                            if (other != record && name.equals(other.getFileName())) {
                                Toast.makeText(context, getInUseStr(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // A name that is empty after trimming leaves the record unchanged and
                        // shows no message.
                        if (!name.isEmpty()) {
                            record.setFileName(name);
                            nameView.setText(name);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
