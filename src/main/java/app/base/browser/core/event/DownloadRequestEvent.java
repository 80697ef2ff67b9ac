/*
 * The position, record list and drawer are set once in the constructor and returned by the
 * getters. The list reference is stored as given, so changes made to it by the sender or the
 * receiver are seen by both.
 */
package app.base.browser.core.event;

import android.supprot.design.widgit.vo.Record;

import java.util.ArrayList;

import me.shaohui.bottomdialog.BottomDialog;

/** Asks the browser screen to start the chosen records of a download drawer. */
public class DownloadRequestEvent {
    private final int position;
    private final ArrayList<Record> records;
    /**
     * The drawer travels with the event so the receiver gets the very dialog instance the request
     * came from.
     */
    private final BottomDialog drawer;

    public DownloadRequestEvent(int position, ArrayList<Record> records, BottomDialog drawer) {
        this.position = position;
        this.records = records;
        this.drawer = drawer;
    }

    public int getPosition() {
        return position;
    }

    public ArrayList<Record> getRecords() {
        return records;
    }

    public BottomDialog getDrawer() {
        return drawer;
    }
}
