/*
 * Help screen made of three swipeable TwitterHelpFragment pages, indexed 0 to 2, in a MyViewPager.
 * Each fragment gets the pager through setup. A back press sends a "twitter guide" stats event
 * after the screen starts closing.
 */
package com.lantelor.snaptube.five.activity;

import app.download.task.AppSettings;
import app.download.task.LocaleHelper;
import app.download.task.StatsReporter;

import android.os.Bundle;
import android.supprot.design.widget.utils.widget.MyViewPager;

import androidx.appcompat.app.AppCompatActivity;

import com.lantelor.snaptube.R;

import java.util.ArrayList;

import browser.shared.base.ui.adapter.TabPagerAdapter;
import app.download.finished.TwitterHelpFragment;
import androidx.fragment.app.Fragment;

public class TwitterHelpActivity extends AppCompatActivity {

    public MyViewPager viewPager;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        StatsReporter.sendEvent(this, "twitter guide", "直接关闭");
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        // The saved locale index from AppSettings is applied to this activity.
        LocaleHelper.setLocale(this, AppSettings.getInstance(this).getLocaleIndex());

        viewPager = (MyViewPager) findViewById(R.id.viewpager);
        ArrayList<Fragment> fragments = new ArrayList();
        // Each page receives its index both in newInstance and in setup, along with the pager, so
        // the two values have to match.
        TwitterHelpFragment fb0 = TwitterHelpFragment.newInstance(0);
        fb0.setup(0, viewPager);
        fragments.add(fb0);

        TwitterHelpFragment fb1 = TwitterHelpFragment.newInstance(1);
        fb1.setup(1, viewPager);
        fragments.add(fb1);

        TwitterHelpFragment fb2 = TwitterHelpFragment.newInstance(2);
        fb2.setup(2, viewPager);
        fragments.add(fb2);
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setEnableScroll(true);
        // An offscreen limit of 2 keeps all three pages alive, whichever page is current.
        viewPager.setOffscreenPageLimit(2);
    }
}
