/*
 * Shows a native ad in a window without a title bar or status bar, letting the user leave through
 * a close button. The ad container is handed to the base class's showAdInto. The close button is
 * registered with setCloseButton, and its taps are routed to closeSplash, leaving the next step to
 * the base class.
 */
package com.lantelor.snaptube.five.activity;

import app.download.task.AppUtils;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.app.BaseNativeSplashActivity;

import com.lantelor.snaptube.R;
import com.lantelor.snaptube.activity.MainTabsActivity;

/**
 * Full-screen splash with a close button. getNextScreen returns MainTabsActivity.class.
 */
public class NativeSplashActivity extends BaseNativeSplashActivity {

	@Override
	public Class getNextScreen() {
		return MainTabsActivity.class;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature and fullscreen flags are set before setContentView, because Android
		// rejects feature requests made after content has been added.
		super.onCreate(savedInstanceState);
		/** 去除标题栏 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		/** 去除状态栏 */
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		/**
		 * 显示刘海屏
		 */
		AppUtils.enableDisplayCutout(this);
		setContentView(R.layout.activity_native_splash);
		LinearLayout layout = findViewById(R.id.ad_layout);
		// The ad is placed in the layout's ad_layout container. The layout must therefore define
		// that id and close.
		showAdInto(layout);
		Button interceptButton = findViewById(R.id.close);
		setCloseButton(interceptButton);
		interceptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeSplash();
			}
		});
	}
}
