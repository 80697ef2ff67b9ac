/*
 * Base screen for the activities in this package. On API 23 and above it styles the status bar,
 * and it locks narrow screens to portrait. It handles the result of storage permission request
 * code 12, either continuing a pending ConfirmDialogs action or guiding the user toward settings.
 * Records passed to handleRecord go to FileDeleter. RecordHolder events received on the main
 * thread show the base class's download-complete snackbar.
 */
package com.lantelor.snaptube.five.activity;

import app.download.task.AppUtils;
import app.download.task.DialogUtils;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.supprot.design.widgit.vo.Record;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.BaseActivity;
import androidx.core.content.ContextCompat;

import app.model.RecordHolder;

import com.lantelor.snaptube.R;
import com.lantelor.snaptube.activity.MainTabsActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.report.ErrorReporter;
import app.download.manager2.ConfirmDialogs;
import app.download.manager2.FileDeleter;

public class PermissionBaseActivity extends BaseActivity {
	/**
	 * Shown when storage permission was denied and Android will no longer ask. The close icon only
	 * dismisses the dialog. The settings button dismisses it and opens this app's details page,
	 * with any launch failure caught and printed.
	 */
	private void showPermissionDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		View view = LayoutInflater.from(this).inflate(R.layout.open_permission_setting, null);
		view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.tv_update_settings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				try {
					Uri packageUri = Uri.parse("package:" + getPackageName());
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		dialog.setView(view);
		DialogUtils.showDialog(this, dialog);
	}

	@Override
	public void handleRecord(Record record) {
		FileDeleter.open(this, record);
	}

	/**
	 * EventBus delivers this handler on the main thread, because the snackbar touches views.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(RecordHolder recordHolder) {
		super.showDownloadCompleteSnackbar(recordHolder);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A failure in super.onCreate or in the window styling is reported and swallowed. The
		// orientation check below still runs.
		try {
			super.onCreate(savedInstanceState);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				// MainTabsActivity gets a white status bar, and every other subclass gets
				// primary_color. Both use the light-status-bar flag, which draws dark status
				// icons.
				if (this instanceof MainTabsActivity) {
					getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
				} else {
					getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.primary_color));
				}
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ErrorReporter.getInstance().report(this, e);
		}
		// A width of 0 is skipped. For example, a width of 480 forces portrait, while 481 leaves
		// the orientation unchanged.
		if (AppUtils.getScreenWidth(this) != 0 && AppUtils.getScreenWidth(this) <= 480) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 12: {
				// An empty grantResults array counts as a denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					if(ConfirmDialogs.getInstance()!=null) {
						ConfirmDialogs.getInstance().onGranted();
					}
				} else {
					// When no rationale should be shown, the denial is final, so the settings
					// dialog is offered. Otherwise ConfirmDialogs explains and can ask again.
					if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						showPermissionDialog();
					} else {
						ConfirmDialogs.show(this);
					}
				}
			}
			break;
			default: {
				// Request codes other than 12 are passed to the base class unchanged.
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}
}
