/*
 * Shows a four-digit PIN keypad and, depending on the mode passed to newInstance, checks, sets or
 * changes the stored PIN. The digit keys and backspace in onClick feed pressKey, which builds the
 * shared input buffer, redraws the dots with refreshDots and runs checkPin once four digits are
 * in. checkPin compares or stores the PIN through AppSettings and either moves to another
 * fragment, finishes the activity, advances pinStep or calls showError to shake the dots and clear
 * the buffer. onCreate must run before onCreateView, since it reads the mode and creates the
 * buffer. onResume and onConfigurationChanged switch the layout between stacked and side-by-side.
 */
package app.pincode;

import app.vault.core.Dimens;
import app.vault.core.Drawables;
import app.vault.core.Ids;
import app.vault.core.Layouts;
import app.vault.core.ResourceStrings;
import app.download.task.AppSettings;
import app.download.task.AppUtils;
import app.download.task.ToastUtils;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import androidx.fragment.app.FragmentManager;

import com.twitter.sdk.android.core.identity.TwitterPsdActivity;

/**
 * Mode 0 unlocks and opens the private video list, 3 unlocks and finishes the activity with
 * RESULT_OK, 2 collects a new PIN and 1 changes it in three steps.
 */
public class PinFragment extends BaseFragment implements View.OnClickListener {

    private int pinMode;
    /**
     * Failed attempts since the last reset; it goes back to 0 on every third failure, so the
     * lockout actions repeat every three misses.
     */
    private int errorCount = 0;

    private LinearLayout rootLayout;

    private View topLayout, bottomLayout;
    private ImageView[] dotViews;
    private ViewGroup dotLayout;
    private TextView titleView;

    private View forgotView;

    /**
     * A digit n of 0 to 9 is appended only while fewer than four are held, and the fourth digit
     * triggers checkPin. Any negative n means backspace and is ignored when the buffer is empty.
     */
    private void pressKey(int n) {
        if (n >= 0) {
            if (input.length() < 4) {
                // num
                input.append(String.valueOf(n));
                refreshDots();
                if (input.length() == 4) {
                    checkPin();
                }
            }
        } else {
            // backspace
            if (input.length() > 0) {
                input.deleteCharAt(input.length() - 1);
                refreshDots();
            }
        }
    }

    /**
     * Progress within mode 1: 0 while checking the current PIN, 1 while entering the new one, 2
     * while confirming it. Mode 2 only acts at step 0.
     */
    private int pinStep;

    private StringBuilder input;
    /**
     * New PIN kept from step 1 of mode 1 so step 2 can compare the confirmation against it.
     */
    private String firstPin;

    /**
     * The mode travels in the arguments Bundle under "mode", where onCreate reads it back.
     */
    public static PinFragment newInstance(int modeCode) {
        PinFragment pinFragment = new PinFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mode", modeCode);
        pinFragment.setArguments(bundle);
        return pinFragment;
    }

    /**
     * The dots move from +5dp to -5dp over 100 ms and repeat three times in reverse, four passes
     * or about 400 ms in all. A stringId of 0 shakes without a toast. The buffer is always
     * cleared, so the next digit starts a fresh PIN.
     */
    private void showError(int stringId) {
        int distance = AppUtils.dpToPx(5.0F);
        TranslateAnimation translateAnimation = new TranslateAnimation(distance, -distance, 0, 0);
        translateAnimation.setDuration(100);
        translateAnimation.setRepeatCount(3);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        dotLayout.startAnimation(translateAnimation);
        if (stringId != 0) {
            ToastUtils.showToast(getActivity(), stringId);
        }
        input.delete(0, input.length());
        refreshDots();
    }

    /**
     * Starts true to match the initial setup in onCreateView, and records the orientation the
     * views were last arranged for.
     */
    private boolean portrait = true;

    /**
     * Acts only when the orientation changes. In portrait the keypad sits below with a fixed
     * height of password_size; in landscape it sits to the right with that width, and the top area
     * gets 0 along the stacking axis.
     */
    private void setPortraitLayout(boolean portraint) {
        if (this.portrait != portraint) {
            this.portrait = portraint;
            if (portraint) {
                topLayout.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                topLayout.getLayoutParams().height = 0;
                bottomLayout.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                bottomLayout.getLayoutParams().height = getResources().getDimensionPixelSize(Dimens.password_size);
                rootLayout.setOrientation(LinearLayout.VERTICAL);
            } else {
                topLayout.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
                topLayout.getLayoutParams().width = 0;
                bottomLayout.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
                bottomLayout.getLayoutParams().width = getResources().getDimensionPixelSize(Dimens.password_size);
                rootLayout.setOrientation(LinearLayout.HORIZONTAL);
            }
        }
    }

    /**
     * Returns at once if the fragment is detached, since every branch needs the activity or the
     * resources.
     */
    private void checkPin() {
        if(!isAdded()){
            return;
        }
        switch (pinMode) {
            case 0:
            case 3:
                // Modes 0 and 3 compare the four entered digits with the saved PIN.
                if (TextUtils.equals(input, AppSettings.getInstance(getContext()).getPin())) {
                    // popBackStack removes this fragment before mode 0 opens the video list, so
                    // back from that list skips the keypad.
                    if (!isRemoving()) {
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        fragmentManager.popBackStack();
                        if (pinMode == 0) {
                            TwitterPsdActivity.showFragment(fragmentManager,
                                    PrivateVideoListFragment.newInstance(0), true);
                        } else {
                            Activity activity = getActivity();
                            activity.setResult(Activity.RESULT_OK);
                            activity.finish();
                        }
                    }
                } else {
                    errorCount++;
                    // On the third miss the forgot link is shown only when recovery info is saved.
                    // Without it the dots shake with no toast, though the count still resets.
                    if (errorCount == 3) {
                        errorCount = 0;
                        if (!TextUtils.isEmpty(AppSettings.getInstance(getContext()).getRecoveryInfo())) {
                            showError(ResourceStrings.pin_error);
                            forgotView.setVisibility(View.VISIBLE);
                        } else {
                            showError(0);
                        }
                    } else {
                        showError(ResourceStrings.pin_error);
                    }
                }
                break;
            case 2:
                // The entered PIN is handed to AdType as its second argument with first argument
                // 1, and the buffer is cleared so the keypad is empty if the user returns.
                if (pinStep == 0) {
                    TwitterPsdActivity.showFragment(
                            getActivity().getSupportFragmentManager(),
                            AdType.newInstance(1,
                                    input.toString()),
                            true);
                    input.delete(0, input.length());
                    refreshDots();
                }
                break;
            case 1:
                if (pinStep == 0) {
                    if (!TextUtils.equals(input, AppSettings.getInstance(getActivity()).getPin())) {
                        errorCount++;
                        // With recovery info saved, the third wrong current PIN opens AdType with
                        // 0 and null, the same screen as the forgot link. Otherwise it only shows
                        // the error.
                        if (errorCount == 3) {
                            errorCount = 0;
                            if (!TextUtils.isEmpty(AppSettings.getInstance(getContext()).getRecoveryInfo())) {
                                TwitterPsdActivity.showFragment(
                                        getActivity().getSupportFragmentManager(),
                                        AdType.newInstance(0, null),
                                        true);
                                input.delete(0, input.length());
                            } else {
                                showError(ResourceStrings.pin_error);
                            }
                        } else {
                            showError(ResourceStrings.pin_error);
                        }
                        // Leaves pinStep at 0 so the next four digits are checked against the
                        // current PIN again.
                        return;
                    }
                    // 老Pin码输入完成
                    pinStep++;
                    titleView.setText(ResourceStrings.modify_pin_new);
                    input.delete(0, input.length());
                    refreshDots();
                } else {
                    if (pinStep == 1) {
                        // When no recovery info is saved, the new PIN is passed to AdType with
                        // first argument 2 instead of going to the confirm step here.
                        if(TextUtils.isEmpty(AppSettings.getInstance(getContext()).getRecoveryInfo())) {
                            TwitterPsdActivity.showFragment(
                                    getActivity().getSupportFragmentManager(),
                                    AdType.newInstance(2,
                                            input.toString()),
                                    true);
                        } else {
                            pinStep++;
                            // 新Pin码输入完成
                            firstPin = input.toString();
                            titleView.setText(ResourceStrings.modify_pin_again);
                        }
                        input.delete(0, input.length());
                        refreshDots();
                    } else {
                        // 确认Pin码
                        if (TextUtils.equals(input, firstPin)) {
                            AppSettings.getInstance(getActivity()).setPin(firstPin);
                            AppSettings.getInstance(getActivity()).save(getActivity());
                            // Pin码修改成功
                            ToastUtils.showToast(getActivity(), getActivity().getString(ResourceStrings.modify_pin_success),
                                    Toast.LENGTH_SHORT);
                            if (!isRemoving())
                                getActivity().onBackPressed();
                        } else {
                            pinStep = 1;

                            titleView.setText(ResourceStrings.modify_pin_new);
                            showError(ResourceStrings.modify_pin_error);
                        }
                    }
                }
                break;
        }
    }

    /**
     * The first input.length() dots show as filled and the rest as empty; for example, two digits
     * fill dots 0 and 1. The null check allows calls made before the view or the buffer exist.
     */
    private void refreshDots() {
        if (dotViews == null || input == null) {
            return;
        }
        int inputLen = input.length();
        for (int i = 0; i < dotViews.length; i++) {
            dotViews[i].setImageResource(i < inputLen ? Drawables.bg_pin_inputed : Drawables.bg_pin);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
                             Bundle bundle) {
        View view = layoutInflater
                .inflate(Layouts.fragment_password, viewGroup, false);

        // Reset on every new view so setPortraitLayout compares against the layout just inflated;
        // a view created in landscape then changes once in onResume.
        this.portrait = true;
        rootLayout = (LinearLayout) view;
        topLayout = view.findViewById(Ids.layout_top);
        bottomLayout = view.findViewById(Ids.layout_bottom);

        forgotView = view.findViewById(Ids.pin_forgot);
        forgotView.setOnClickListener(this);

        // The first four children of pin_layout are taken as the dots, in left-to-right order.
        dotViews = new ImageView[4];
        dotLayout = (ViewGroup) topLayout.findViewById(Ids.pin_layout);
        for (int i = 0; i < 4; i++) {
            dotViews[i] = (ImageView) dotLayout.getChildAt(i);
        }

        refreshDots();

        titleView = (TextView) topLayout.findViewById(Ids.pin_title);

        bottomLayout.findViewById(Ids.key_0).setOnClickListener(this);
        bottomLayout.findViewById(Ids.key_1).setOnClickListener(this);
        bottomLayout.findViewById(Ids.key_2).setOnClickListener(this);
        bottomLayout.findViewById(Ids.key_3).setOnClickListener(this);
        bottomLayout.findViewById(Ids.key_4).setOnClickListener(this);
        bottomLayout.findViewById(Ids.key_5).setOnClickListener(this);
        bottomLayout.findViewById(Ids.key_6).setOnClickListener(this);
        bottomLayout.findViewById(Ids.key_7).setOnClickListener(this);
        bottomLayout.findViewById(Ids.key_8).setOnClickListener(this);
        bottomLayout.findViewById(Ids.key_9).setOnClickListener(this);
        bottomLayout.findViewById(Ids.key_back).setOnClickListener(this);

        // A recreated view starts at the first step whatever mode it is in.
        pinStep = 0;

        final ActionBar mActionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setHomeAsUpIndicator(Drawables.ic_toobar_back);
        mActionBar.setSubtitle((CharSequence)null);
        // Mode 3 has no case here, so the title and action bar text stay as they were.
        switch (pinMode) {
            case 0:
                titleView.setText(ResourceStrings.pin_enter);
                mActionBar.setTitle(ResourceStrings.private_videos);
                break;
            case 2:
                titleView.setText(ResourceStrings.set_pin);
                mActionBar.setTitle(ResourceStrings.set_pin);
                break;
            case 1:
                titleView.setText(ResourceStrings.modify_pin_current);
                mActionBar.setTitle(ResourceStrings.modify_pin);
                break;
        }

        // Needed so that onOptionsItemSelected receives the home arrow enabled above.
        setHasOptionsMenu(true);

        return view;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem mi) {
        // The home arrow acts like the system back button. The super result is returned even after
        // handling it.
        if(!isAdded()){
            return false;
        }
        switch (mi.getItemId()) {
            case android.R.id.home:

                if (!isRemoving())
                    getActivity().onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(mi);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on resume in case the orientation changed while the fragment was not
        // receiving configuration changes.
        setPortraitLayout(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments pinMode stays 0, the unlock mode.
        Bundle args = getArguments();
        if (args != null) {
            pinMode = args.getInt("mode");
        }
        // Created here rather than in onCreateView, so typed digits are kept when only the view is
        // rebuilt.
        input = new StringBuilder();
    }

    @Override
    public void onClick(View v) {
        // Clicks after detachment are dropped, because pressKey and the forgot handler need the
        // activity.
        if(!isAdded()){
            return;
        }
        if (v.getId() == Ids.key_0) {
            pressKey(0);
        } else if (v.getId() == Ids.key_1) {
            pressKey(1);
        } else if (v.getId() == Ids.key_2) {
            pressKey(2);
        } else if (v.getId() == Ids.key_3) {
            pressKey(3);
        } else if (v.getId() == Ids.key_4) {
            pressKey(4);
        } else if (v.getId() == Ids.key_5) {
            pressKey(5);
        } else if (v.getId() == Ids.key_6) {
            pressKey(6);
        } else if (v.getId() == Ids.key_7) {
            pressKey(7);
        } else if (v.getId() == Ids.key_8) {
            pressKey(8);
        } else if (v.getId() == Ids.key_9) {
            pressKey(9);
        } else if (v.getId() == Ids.key_back) {
            // -1 selects the backspace branch of pressKey.
            pressKey(-1);
        } else if (v.getId() == Ids.pin_forgot) {
            // Opens the same AdType screen, with arguments 0 and null, as the third failed current
            // PIN in mode 1.
            TwitterPsdActivity.showFragment(
                    getActivity().getSupportFragmentManager(),
                    AdType.newInstance(0, null),
                    true);
            input.delete(0, input.length());

        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        setPortraitLayout(configuration.orientation == Configuration.ORIENTATION_PORTRAIT);
    }


}
