/*
 * Finishes a manual download after confirmation: it passes the single-record list from the
 * listener, index 1 and the listener's dialog to the activity, with no selection check.
 */
package com.lantelor.snaptube.activity;

import app.download.manager2.ConfirmDialogs;

import java.util.ArrayList;

class ManualDownloadPermissionCallback implements ConfirmDialogs.ConfirmCallback {

    final ManualDownloadClickListener clickListener;
    final ArrayList records;

    ManualDownloadPermissionCallback(ManualDownloadClickListener clickListener, ArrayList records) {
        this.clickListener = clickListener;
        this.records = records;
    }

    @Override
    public void onConfirmed() {
        ManualDownloadClickListener click = clickListener;
        click.browser.downloadWithPermission(1, records, click.target);
    }
}
