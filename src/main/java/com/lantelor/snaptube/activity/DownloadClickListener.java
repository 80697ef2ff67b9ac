/*
 * Click handler for the download button of a bottom dialog. It logs a click event, asks
 * ConfirmDialogs for permission, and on success starts a download of the records through the
 * activity, using the first index. DownloadPermissionCallback is handed to the permission check
 * and repeats the same selection check and download when confirmation arrives.
 */
package com.lantelor.snaptube.activity;

import android.view.View;
import android.widget.Toast;

import app.download.task.EventLogger;
import app.download.task.ToastUtils;

import com.lantelor.snaptube.R;

import me.shaohui.bottomdialog.BottomDialog;

import app.download.manager2.ConfirmDialogs;

import java.util.ArrayList;

class DownloadClickListener implements View.OnClickListener {

    final BrowserActivity browser;
    final ArrayList records;
    final int[] indices;
    final BottomDialog target;

    DownloadClickListener(BrowserActivity browser, ArrayList records, int[] indices, BottomDialog target) {
        this.browser = browser;
        this.records = records;
        this.indices = indices;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        EventLogger.sendEvent(browser, "main page", "draw view:click download");
        // Only a true return continues here. The callback object covers confirmation that comes
        // later.
        if (ConfirmDialogs.checkPermission(browser, new DownloadPermissionCallback(this))) {
            if (BrowserActivity.hasSelectableRecords(browser, records)) {
                // Only indices[0] is read, so the array needs at least one element or this throws.
                browser.downloadWithPermission(this.indices[0], this.records, this.target);
            } else {
                ToastUtils.showToast(browser, browser.getString(R.string.please_select_one), Toast.LENGTH_LONG);
            }
        }


    }
}
