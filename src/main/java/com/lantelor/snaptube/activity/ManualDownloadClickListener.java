/*
 * Click handler for the manual-download dialog. It reads the selected row from the activity's
 * adapter and wraps that single record in a new list. Once permission is granted, at once or
 * through ManualDownloadPermissionCallback holding the same list, it downloads that list with
 * index 1.
 */
package com.lantelor.snaptube.activity;

import android.supprot.design.widgit.vo.Record;
import android.view.View;
import android.widget.Toast;

import app.download.task.EventLogger;
import app.download.task.ToastUtils;

import com.lantelor.snaptube.R;

import me.shaohui.bottomdialog.BottomDialog;

import app.download.manager2.ConfirmDialogs;

import java.util.ArrayList;

class ManualDownloadClickListener implements View.OnClickListener {

    final BrowserActivity browser;
    final ArrayList records;
    final BottomDialog target;

    ManualDownloadClickListener(BrowserActivity browser, ArrayList records, BottomDialog target) {
        this.browser = browser;
        this.records = records;
        this.target = target;
    }

    @Override
    public void onClick(View v) {

        // With no adapter the click is ignored, with no toast or event.
        if (browser.manualDownloadAdapter == null) {
            return;
        }
        int position = browser.manualDownloadAdapter.getSelectedPosition();
        // Any negative position, or one at or past records.size(), shows a short toast instead.
        if (position >= 0 && position < records.size()) {
            Record record = (Record) records.get(position);
            ArrayList<Record> records = new ArrayList<>();
            records.add(record);
            if (ConfirmDialogs.checkPermission(browser, new ManualDownloadPermissionCallback(this, records))) {
                browser.downloadWithPermission(1, records, target);
            }
            // The event is logged whether the permission check returned true or false.
            EventLogger.sendEvent(browser, "main page", "manual draw:click download");
        } else {
            ToastUtils.showToast(browser, browser.getString(R.string.please_select_one), Toast.LENGTH_SHORT);
        }


    }
}
