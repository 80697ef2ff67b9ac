/*
 * Hosts a three-page pager (category, popular and favorite fragments) kept in step with a
 * TabSwitcher, and routes set-as-alarm, notification and ringtone requests to the popular or
 * favorite fragment. A request first records the item, its source type and, when storage
 * permission must be asked for, a request code; onRequestPermissionsResult later replays the saved
 * action from those fields. The back key and the back button both leave through finishWithAd. The
 * activity is registered on EventBus from onCreate to onDestroy, and any RtRating event finishes
 * it.
 */
package android.supprot.design.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.supprot.design.widget.app.AppEnvironment;
import android.supprot.design.widget.app.StatusBarActivity;
import android.supprot.design.widget.ringtone.RingtoneActionListener;
import android.supprot.design.widget.favorite.FavoriteMusicFragment;
import android.supprot.design.widget.ringtone.model.RtItem;
import android.supprot.design.widget.ringtone.model.RtRating;
import android.supprot.design.widget.popular.PopularMusicFragment;
import android.supprot.design.widget.ringtone.category.RingtoneCategoryFragment;
import android.supprot.design.widget.util.ImageUtils;
import android.supprot.design.widget.util.PermissionDialogs;
import android.supprot.design.widget.analytics.EventLogger;
import android.supprot.design.widget.utils.widget.MyViewPager;
import android.supprot.design.widget.utils.widget.TabSwitcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.callbacks.StateListener;
import app.storage.StorageAccess;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RingtoneMainActivity extends StatusBarActivity implements View.OnClickListener,
        TabSwitcher.TabChangeListener, ViewPager.OnPageChangeListener, RingtoneActionListener {
    private TabSwitcher tabController;
    private MyViewPager viewPager;
    private View onlineContainer;

    private RingtoneCategoryFragment categoryFragment;
    private PopularMusicFragment storageFragment;
    private FavoriteMusicFragment contactsFragment;

    /**
     * Saved by each setAs* method so a permission result can replay the action; a type of 1
     * targets storageFragment, 2 targets contactsFragment, and any other value makes the forward
     * methods do nothing.
     */
    private RtItem pendingItem;
    private int pendingItemType;
    /**
     * Action to replay after a grant: 6 download, 7 ringtone, 8 alarm, 9 notification; -1 means
     * nothing to replay.
     */
    private int pendingRequestCode = -1;

    private void initViews() {
        setTransparentBars(true);

        onlineContainer = findViewById(RingtoneIds.online_ringtone_container);

        // With no listener the title keeps the text from the layout; otherwise it shows
        // getUnitId().
        if (AdManager.listener != null) {
            TextView title = (TextView) findViewById(RingtoneIds.title_top_tv);
            title.setText(AdManager.listener.getUnitId());
        }

        viewPager = (MyViewPager) findViewById(RingtoneIds.viewpager);

        tabController = new TabSwitcher(this, onlineContainer, this);

        View iView = findViewById(RingtoneIds.iab);
        iView.setOnClickListener(this);
        if (AdManager.listener != null) {
            // Shown only when isPremium() returns true; with no listener the layout's visibility
            // stays.
            iView.setVisibility(AdManager.listener.isPremium() ? View.VISIBLE : View.GONE);
        }

        findViewById(RingtoneIds.back).setOnClickListener(this);
        ImageUtils.setImageResourceSafely((ImageView) findViewById(DesignWidgetIds.bg), DrawableResources.bg_top);
    }

    /**
     * Without a listener the activity finishes at once; otherwise finishing waits for the dialog's
     * onStateChanged, whatever its success flag, and onDone does nothing.
     */
    private void finishWithAd() {
        if (AdManager.listener == null) {
            finish();
        } else {
            AdManager.listener.showDialog(this, new StateListener() {


                @Override
                public void onDone() {

                }

                @Override
                public void onStateChanged(boolean success) {

                    finish();
                }
            });
        }
    }

    // Tag under which the pager adapter stores its page fragments
    private static String makeFragmentTag(int viewId, long index) {
        // Must match the tag format FragmentPagerAdapter gives its pages, or restoreFragments will
        // not find the fragments the FragmentManager recreated.
        return "android:switcher:" + viewId + ":" + index;
    }

    public static void start(Activity activity) {

        // The environment is initialised with the application before launch, so it is ready by the
        // time onCreate runs.
        AppEnvironment.getInstance().init(activity.getApplication());
        activity.startActivity(new Intent(activity, RingtoneMainActivity.class));
    }

    /**
     * After recreation the FragmentManager already holds the page fragments; reusing them keeps
     * the fields pointing at attached instances, which the forward methods call. Only missing
     * pages get new instances, and the bundle is not read.
     */
    private void restoreFragments(Bundle bundle) {

        categoryFragment = (RingtoneCategoryFragment) getSupportFragmentManager().findFragmentByTag(makeFragmentTag(viewPager.getId(), 0));

        storageFragment = (PopularMusicFragment) getSupportFragmentManager().findFragmentByTag(makeFragmentTag(viewPager.getId(), 1));
        contactsFragment = (FavoriteMusicFragment) getSupportFragmentManager().findFragmentByTag(makeFragmentTag(viewPager.getId(), 2));

        if (categoryFragment == null) {
            categoryFragment = RingtoneCategoryFragment.newInstance();
        }

        if (storageFragment == null) {
            storageFragment = PopularMusicFragment.newInstance();
        }

        if (contactsFragment == null) {
            contactsFragment = FavoriteMusicFragment.newInstance();
        }
        // With three pages, a limit of 2 keeps every fragment alive while another page is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Fragment getItem(int pos) {

                switch (pos) {
                    case 0:
                        return categoryFragment;

                    case 1:
                        return storageFragment;

                    case 2:
                        return contactsFragment;
                }

                // Not reached while getCount() returns 3.
                return null;
            }
        });
        viewPager.addOnPageChangeListener(this);

    }

    public int getCurrentPage() {
        // Returns 0..2, or -1 before initViews has set the pager.
        return (viewPager != null ? viewPager.getCurrentItem() : -1);
    }

    @Override
    public void onPageScrollStateChanged(int i2) {

    }

    @Override
    public void onPageScrolled(int i2, float v, int i4) {

    }

    /**
     * Returns true only when the permission is already granted, and the caller then acts at once.
     * Otherwise it returns false and shows a dialog. If checkKey is stored
     * (onRequestPermissionsResult writes it after a storage result) and the system would show no
     * rationale, a listener-less dialog is shown and pendingRequestCode stays -1, so nothing is
     * replayed. In every other case the request code is saved for replay.
     */
    private boolean ensurePermission(int requestCode, String permission, int dntOptType, String checkKey) {

        // Reset first, so a stale code from an earlier request can never be replayed.
        pendingRequestCode = -1;

        if (PermissionDialogs.hasPermission(this, permission)) {
            return true;
        }

        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (sPref.contains(checkKey) && !shouldShowRequestPermissionRationale(permission)) {
            PermissionDialogs.showPermissionDialogWithListener(this, null, true, dntOptType);
        } else {
            pendingRequestCode = requestCode;
            PermissionDialogs.showStoragePermissionDialog(this, dntOptType, true);
        }

        return false;
    }

    /**
     * Starts a download on the fragment picked by pendingItemType. It skips a null item, a
     * finishing activity, and a fragment that is not safe to show a dialog; only
     * pendingRequestCode 6 reaches it.
     */
    private void forwardItem(RtItem rt) {

        if (rt == null || isFinishing()) {
            return;
        }

        if (pendingItemType == 1) {
            if (storageFragment != null && storageFragment.isSafeToShowDialog()) {
                storageFragment.requestDownload(rt);
            }
        } else if (pendingItemType == 2) {
            if (contactsFragment != null && contactsFragment.isSafeToShowDialog()) {
                contactsFragment.requestDownload(rt);
            }
        }
    }

    /**
     * Same checks as forwardItem, but asks the chosen fragment to set the item as an alarm.
     */
    private void forwardActionB(RtItem rt) {

        if (rt == null || isFinishing()) {
            return;
        }

        if (pendingItemType == 1) {
            if (storageFragment != null && storageFragment.isSafeToShowDialog()) {
                storageFragment.requestSetAlarm(rt);
            }
        } else if (pendingItemType == 2) {
            if (contactsFragment != null && contactsFragment.isSafeToShowDialog()) {
                contactsFragment.requestSetAlarm(rt);
            }
        }
    }

    /**
     * Same checks, but asks the chosen fragment to set the item as a notification sound.
     */
    private void forwardActionC(RtItem rt) {

        if (rt == null || isFinishing()) {
            return;
        }

        if (pendingItemType == 1) {
            if (storageFragment != null && storageFragment.isSafeToShowDialog()) {
                storageFragment.requestSetNotification(rt);
            }
        } else if (pendingItemType == 2) {
            if (contactsFragment != null && contactsFragment.isSafeToShowDialog()) {
                contactsFragment.requestSetNotification(rt);
            }
        }
    }

    /**
     * Same checks, but asks the chosen fragment to set the item as the ringtone.
     */
    private void forwardActionD(RtItem rt) {

        if (rt == null || isFinishing()) {
            return;
        }

        if (pendingItemType == 1) {
            if (storageFragment != null && storageFragment.isSafeToShowDialog()) {
                storageFragment.requestSetRingtone(rt);
            }

        } else if (pendingItemType == 2 && contactsFragment != null) {
            if (contactsFragment.isSafeToShowDialog()) {
                contactsFragment.requestSetRingtone(rt);
            }
        }
    }

    @Override
    public void setAsAlarm(RtItem rt, int type) {

        // Saved before the permission check, so a later grant replays with this item and type.
        pendingItem = rt;
        pendingItemType = type;

        // On legacy storage no permission is checked; code 8 maps to forwardActionB in
        // onRequestPermissionsResult.
        if(StorageAccess.isLegacyStorage() || ensurePermission(8,
                "android.permission.WRITE_EXTERNAL_STORAGE",
                1,
                "firstRequestStoragePermission")) {
            forwardActionB(rt);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Page n selects tab n+1; for example, page 2 selects tab 3.
        if (position == 0) {
            tabController.selectTab(1);
        } else if (position == 1) {
            tabController.selectTab(2);
        } else if (position == 2) {
            tabController.selectTab(3);
            // The favorites list is refreshed each time its page is selected.
            if (contactsFragment != null && contactsFragment.isSafeToShowDialog()) {
                contactsFragment.refreshFavorites();
            }
        }
    }

    @Override
    public void setAsNotification(RtItem rt, int type) {

        pendingItem = rt;
        pendingItemType = type;

        // Code 9 maps to forwardActionC when the permission result arrives.
        if(StorageAccess.isLegacyStorage()|| ensurePermission(9,
                "android.permission.WRITE_EXTERNAL_STORAGE",
                1,
                "firstRequestStoragePermission")) {
            forwardActionC(rt);
        }
    }

    @Override
    public void setAsRingtone(RtItem rt, int type) {

        pendingItem = rt;
        pendingItemType = type;

        // Code 7 maps to forwardActionD when the permission result arrives.
        if(StorageAccess.isLegacyStorage() ||ensurePermission(7, "android.permission.WRITE_EXTERNAL_STORAGE",
                1,
                "firstRequestStoragePermission")) {

            forwardActionD(rt);
        }
    }

    // Tabs are numbered 1..3, pager pages 0..2
    @Override
    public void onTabChanged(int index) {

        if (index == 3) {
            viewPager.setCurrentItem(2, true);
        } else if (index == 2) {
            viewPager.setCurrentItem(1, true);
        } else {
            // Any index other than 2 or 3, including 1 or an out-of-range value, lands on page 0.
            viewPager.setCurrentItem(0, true);
        }
    }

    /**
     * Takes a tab index, not a page index; for example, switchPage(3) shows page 2.
     */
    public void switchPage(int page) {
        if (isFinishing()) {
            return;
        }
        onTabChanged(page);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View clicked) {

        if (isFinishing()) {
            return;
        }

        if (clicked.getId() == RingtoneIds.iab) {
            EventLogger.logEvent("Homepage", "IAB");
            if (AdManager.listener != null) {
                // Passes a fixed label string to openLink; nothing happens without a listener.
                AdManager.listener.openLink(this, "\u94c3\u58f0\u4ed8\u8d39\u5f39\u7a97");
            }

        } else if (clicked.getId() == RingtoneIds.back) {
            finishWithAd();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the content is set, and unregistered in onDestroy.
        EventBus.getDefault().register(this);

        setContentView(RingtoneLayouts.activity_ringtone_main);

        initViews();
        // Must follow initViews, because restoreFragments builds its tags from viewPager's id.
        restoreFragments(savedInstanceState);

        if (AdManager.listener != null) {
            AdManager.listener.reset();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
        // Clears the shared ad state when this activity goes away.
        AdManager.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RtRating rating) {
        // The guard keeps a late event from finishing an already destroyed activity.
        if (!isDestroyed()) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed; every other key goes to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        finishWithAd();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (isFinishing()) {
            return;
        }

        // Returns early when finishing, so no replay reaches a closing activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 1 is handled as the storage result and 2 as the contacts result; neither
        // equals the saved action codes 6 to 9.
        if (requestCode == 1) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            // Writes the key ensurePermission checks, so a later denial with no rationale skips
            // replay.
            editor.putInt("firstRequestStoragePermission", 1).apply();

            if (!PermissionDialogs.verifyPermissions(grantResults)) {
                return;
            }

            // The replay uses pendingItem and pendingItemType as saved by the last setAs* call; -1
            // and any other code do nothing.
            switch (pendingRequestCode) {
                case 6:
                    forwardItem(pendingItem);
                    break;

                case 7:
                    forwardActionD(pendingItem);
                    break;

                case 8:
                    forwardActionB(pendingItem);
                    break;

                case 9:
                    forwardActionC(pendingItem);
                    break;

                default:
                    break;
            }
        } else if (requestCode == 2) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            editor.putInt("firstRequestReadContactsPermission", 1).apply();

            // Only a pending download (code 6) is replayed after a contacts grant.
            if (PermissionDialogs.verifyPermissions(grantResults) && pendingRequestCode == 6) {
                forwardItem(pendingItem);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logs the homepage event on every start, including returns from other screens.
        EventLogger.logEvent("Homepage");
    }
}
