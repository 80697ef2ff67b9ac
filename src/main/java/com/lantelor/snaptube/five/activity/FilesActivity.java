/*
 * Hosts two download lists in a tabbed pager: fragment index 0 is the in-progress list and index 1
 * the finished one. The 1-based "position" extra picks the tab in onCreate and again in
 * onNewIntent, and each TabSwitchEvent does the same. The activity is registered with EventBus in
 * onCreate and unregistered in onDestroy. Every route ends in showPosition, which selects the page
 * and then asks that page's fragment to load an ad; a page swipe also loads an ad.
 */
package com.lantelor.snaptube.five.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lantelor.snaptube.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

import app.download.finished.FinishedFragment;
import app.download.finished.FinishedFragment2;
import browser.shared.base.ui.adapter.TabPagerAdapter;
import browser.shared.base.ui.event.TabSwitchEvent;

/**
 * The downloads screen: the in-progress list (position 1) and the finished list (position 2) in two tabs. The
 * extra "position" picks the tab; a running instance brought to the front gets it again in onNewIntent or as a
 * TabSwitchEvent.
 */
public class FilesActivity extends AppCompatActivity {
    public Toolbar toolbar;
    private ViewPager viewPager;
    /**
     * Order matters: showPosition maps position 1 to index 0 and position 2 to index 1, and loadAd
     * indexes this list directly.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_files);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        fragments.add(FinishedFragment2.newInstance(1, -1));
        fragments.add(FinishedFragment.newInstance(2));
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        // The tabs exist only after setupWithViewPager builds them from the adapter, so their
        // titles are set afterwards.
        tabLayout.getTabAt(0).setText(R.string.progress);
        tabLayout.getTabAt(1).setText(R.string.finished);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                loadAd(position);
            }
        });
        showPosition(getIntent().getIntExtra("position", 1));
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest extras for any later read.
        setIntent(intent);
        showPosition(intent.getIntExtra("position", 1));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TabSwitchEvent event) {
        showPosition(event.position);
    }

    private void showPosition(final int position) {
        // Out-of-range values are ignored: 0 or 3 do nothing, and 2 selects pager item 1.
        if (position < 1 || position > fragments.size()) {
            return;
        }
        viewPager.setCurrentItem(position - 1);
        // The fragments' views exist only after the pager's first layout.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                loadAd(position - 1);
            }
        });
    }

    private void loadAd(int index) {
        Fragment fragment = fragments.get(index);
        // Any fragment that is not a FinishedFragment2 is cast to FinishedFragment, so a third
        // fragment type added to the list would fail this cast.
        if (fragment instanceof FinishedFragment2) {
            ((FinishedFragment2) fragment).loadAd();
        } else {
            ((FinishedFragment) fragment).loadAd();
        }
    }
}
