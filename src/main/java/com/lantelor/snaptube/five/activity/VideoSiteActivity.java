/*
 * Recommended-sites grid. It collects site entries from SiteFactory into the sites list, shows
 * them through SiteGridAdapter, and closes after any tap. An entry whose isRooted is true is
 * opened through VideoDownloaderChannel using its getDeviceId value. Any other entry has that
 * value posted as a UrlHolder on the EventBus after an 800 ms delay. Every tap is logged with the
 * entry's getModel value.
 */
package com.lantelor.snaptube.five.activity;

import app.download.task.AppSettings;
import app.download.task.LocaleHelper;
import app.download.task.SiteFactory;
import app.download.task.StatsReporter;
import app.model.UrlHolder;

import android.os.Bundle;
import android.os.Handler;
import android.supprot.design.widgit.vo.DeviceInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lantelor.snaptube.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import app.report.ErrorReporter;
import app.download.manager2.VideoDownloaderChannel;
import q.a.a.h.sites.SiteGridAdapter;

public class VideoSiteActivity extends AppCompatActivity {

	/**
	 * The grid adapter is built over this same list, so taps index into it by position.
	 */
	ArrayList<DeviceInfo> sites = new ArrayList<>();

	/**
	 * Five fixed entries are added in a fixed order, and each is skipped when the factory returns
	 * null. SiteFactory's list is then appended with no duplicate check, so an entry present in
	 * both places appears twice.
	 */
	private void loadSites() {

		DeviceInfo facebook = SiteFactory.getFacebook(this);
		if (facebook != null) {
			sites.add(facebook);
		}

		DeviceInfo instagram = SiteFactory.getInstagram(this);
		if (instagram != null) {
			sites.add(instagram);
		}

		DeviceInfo vimeo = SiteFactory.getVimeo(this);
		if (vimeo != null) {
			sites.add(vimeo);
		}

		DeviceInfo dailymotion = SiteFactory.getDailymotion(this);
		if (dailymotion != null) {
			sites.add(dailymotion);
		}

		DeviceInfo tubidy = SiteFactory.getTubidy(this);
		if (tubidy != null) {
			sites.add(tubidy);
		}

		ArrayList<DeviceInfo> list = SiteFactory.getSiteList(this);
		if (list != null && list.size() > 0) {
			sites.addAll(list);
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LocaleHelper.setLocale(this, AppSettings.getInstance(this).getLocaleIndex());
		setContentView(R.layout.activity_video_site);

		// The sites must be loaded before the adapter is created, because the adapter receives
		// this list.
		loadSites();

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.ic_action_back);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(getString(R.string.recommended_sites).toUpperCase());
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);


		GridView gridView = (GridView) findViewById(R.id.grid_view);
		gridView.setAdapter(new SiteGridAdapter(this, sites));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DeviceInfo site = sites.get(position);
				// isRooted selects the route. True opens the entry in place through
				// VideoDownloaderChannel, and false hands the value to EventBus subscribers as a
				// URL.
				if (site.isRooted()) {
					VideoDownloaderChannel.getInstance().openUri(VideoSiteActivity.this, site.getDeviceId());
				} else {
					try {
						// posted with a delay so the event arrives after this screen has finished
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								EventBus.getDefault().post(new UrlHolder(site.getDeviceId()));
							}
						}, 800);
					} catch (Exception e) {
						ErrorReporter.getInstance().report(VideoSiteActivity.this, e);
						e.printStackTrace();
					}
				}
				// The stats event and finish run for both branches, so the screen always closes
				// after a tap.
				StatsReporter.sendEvent(VideoSiteActivity.this, "video site touch item", site.getModel());
				finish();
			}
		});

		// A page-view record is made each time onCreate runs.
		StatsReporter.recordAndUpload(this, "video site page");
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The item with id 16908332 closes the screen. Every id, this one included, is still
			// passed to super.
			case 16908332:
				finish();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

}
