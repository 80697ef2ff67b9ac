/*
 * Runs after permission is confirmed for a DownloadClickListener. It reads that listener's
 * browser, records, indices and dialog fields, then repeats its selection check before starting
 * the download.
 */
package com.lantelor.snaptube.activity;

import android.widget.Toast;

import app.download.task.ToastUtils;

import com.lantelor.snaptube.R;

import app.download.manager2.ConfirmDialogs;

class DownloadPermissionCallback implements ConfirmDialogs.ConfirmCallback {

    final DownloadClickListener clickListener;

    DownloadPermissionCallback(DownloadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onConfirmed() {
        DownloadClickListener click = clickListener;
        // Same rule as the listener: with no selectable record, a long toast is shown and nothing
        // downloads.
        if (BrowserActivity.hasSelectableRecords(click.browser, click.records)) {
            click.browser.downloadWithPermission(click.indices[0], click.records, click.target);
        } else {
            ToastUtils.showToast(clickListener.browser, clickListener.browser.getString(R.string.please_select_one), Toast.LENGTH_LONG);
        }
    }
}
