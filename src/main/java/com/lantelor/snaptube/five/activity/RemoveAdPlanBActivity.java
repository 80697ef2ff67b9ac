/*
 * Ad-removal purchase screen offering the yearly plan. The caller's source label comes from the
 * GA_EVENT extra and is suffixed with ":planB" on every stats event, covering display, close and
 * purchase click. IabLife is bound to the activity lifecycle and performs the purchase, and
 * onPurchased broadcasts RestartEvent.
 */
package com.lantelor.snaptube.five.activity;

import app.download.task.AppSettings;
import app.download.task.StatsReporter;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.lantelor.snaptube.R;
import com.lantelor.snaptube.five.life.IabLife;

import org.greenrobot.eventbus.EventBus;

import browser.app.main.extra.event.RestartEvent;
import browser.shared.base.ui.viewmodel.PurchaseViewModel;

public class RemoveAdPlanBActivity extends AppCompatActivity implements View.OnClickListener {

	private IabLife iabLife;

	/**
	 * Intent extra key under which callers pass the analytics source label.
	 */
	public static String gaEventKey = "GA_EVENT";

	private String source;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fl_close:
				finish();
				// For example, a source of "home" gives the category "home:planB". A missing
				// source gives ":planB".
				StatsReporter.sendEvent(this, source + ":planB", "关闭");
				break;

			case R.id.ll_remove_ad:
				// The yearly product is bought, and the same source label is passed along to the
				// purchase flow.
				iabLife.purchase(this, "com.lantelor.snaptube.yearly", source + ":planB");
				StatsReporter.sendEvent(this, source + ":planB", "点击付费:plan2year");
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remove_ad_plan_b);
		source = getIntent().getStringExtra(gaEventKey);
		// Both null and empty extras become "", so later string concatenation never produces
		// "null:planB".
		if (TextUtils.isEmpty(source)) {
			source = "";
		}
		getWindow().setNavigationBarColor(Color.BLACK);

		iabLife = new IabLife(this, new IabLife.PurchaseListener() {

			@Override
			public void onPurchased() {
				// A successful purchase posts RestartEvent on the event bus and closes the
				// screen. A failed purchase leaves the screen open.
				EventBus.getDefault().post(new RestartEvent());
				finish();
			}

			@Override
			public void onAccountBound() {
			}
		});

		// Registering IabLife as a lifecycle observer lets it follow this activity's lifecycle
		// events.
		getLifecycle().addObserver(iabLife);

		PurchaseViewModel model = ViewModelProviders.of(this).get(PurchaseViewModel.class);


		findViewById(R.id.fl_close).setOnClickListener(this);
		findViewById(R.id.ll_remove_ad).setOnClickListener(this);

		TextView priceYear = findViewById(R.id.price_year);
		// The yearly price text comes from AppSettings and is formatted into the money_per_year
		// string.
		priceYear.setText(getString(R.string.money_per_year, AppSettings.getInstance(this).getYearlyPrice()));

		TextView trialDays = findViewById(R.id.trial_days);
		// The trial length is fixed at "3" when it is formatted into the text.
		trialDays.setText(getString(R.string.start_x_day_free_trial, "3"));

		TextView resumeOld = findViewById(R.id.resume_purchase);
		resumeOld.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		resumeOld.setOnClickListener(this);

		StatsReporter.sendEvent(this, source + ":planB", "展示");
	}
}
