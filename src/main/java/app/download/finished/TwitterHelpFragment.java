/*
 * Renders one page of a three-page guide inside a pager and drives paging from its buttons. Each
 * instance takes its page from setup or the "index" argument; onCreateView then binds the views
 * and calls updateContent to set that page's texts, image and visibilities, and updateDots to mark
 * its indicator. Close finishes the host activity, next moves the pager forward or finishes on the
 * last item, and previous moves back, each click logging an event under the "twitter guide"
 * source. The pager comes from setup or, failing that, from the hosting TwitterHelpActivity.
 */
package app.download.finished;

import app.download.task.EventLogger;

import android.app.Activity;
import android.os.Bundle;
import android.supprot.design.widget.utils.widget.MyViewPager;
import android.supprot.design.widgit.view.ScalingImageView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;

import com.lantelor.snaptube.R;
import com.lantelor.snaptube.five.activity.TwitterHelpActivity;

public class TwitterHelpFragment extends Fragment implements View.OnClickListener {
    /**
     * Set by setup; when it is still null, getViewPager fills it from the host activity on first
     * use.
     */
    private MyViewPager viewPager;
    /**
     * Set in onAttach and again in onCreateView, only when the host is a TwitterHelpActivity;
     * getViewPager reads it as the fallback source of the pager.
     */
    private TwitterHelpActivity helpActivity;

    /**
     * Holds 0, 1 or 2. It is set through setup or from the "index" argument, before the view is
     * built because updateContent and updateDots read it.
     */
    private int pageIndex;

    private ScalingImageView helpImage;

    /**
     * Page indicators filled in onCreateView; updateDots writes to them, so it can run only after
     * the views are bound.
     */
    private ImageView dots[] = new ImageView[3];

    /**
     * Source label passed to every EventLogger call in onClick; it is set in onCreateView, before
     * any button can be clicked.
     */
    private String sourceName;

    private TextView numberText;
    private TextView titleText;

    private LinearLayout twitterLayout;
    private RelativeLayout previousLayout;

    private TextView stepsText;
    private Button nextButton;

    public TwitterHelpFragment() {

    }

    /**
     * Stores index in the argument bundle under "index" and hands the bundle to setArguments.
     */
    public static TwitterHelpFragment newInstance(int index) {
        TwitterHelpFragment fragment = new TwitterHelpFragment();

        Bundle args = new Bundle();
        args.putInt("index", index);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Marks the dot whose index equals pageIndex as checked and every other dot as plain, so a
     * pageIndex outside 0 to 2 leaves all three plain.
     */
    private void updateDots() {
        for (int i = 0; i < dots.length; i++) {
            if (i == pageIndex) {
                dots[i].setImageResource(R.drawable.ic_pager_index_checked);
            } else {
                dots[i].setImageResource(R.drawable.ic_pager_index);
            }
        }
    }

    /**
     * Does nothing without a context. Page indexes other than 0 to 2 leave the layout as inflated.
     */
    private void updateContent() {
        if (getContext() == null) {
            return;
        }
    switch (pageIndex) {
            // First page: the number and image stay hidden, the previous control is removed, and
            // twitterLayout keeps its inflated visibility.
            case 0:
                numberText.setVisibility(View.INVISIBLE);
                stepsText.setText(Html.fromHtml(getString(R.string.two_steps_complete_download)));
                helpImage.setVisibility(View.INVISIBLE);
                previousLayout.setVisibility(View.GONE);
                nextButton.setText(getString(R.string.next));
                break;
            case 1: {
                titleText.setText(Html.fromHtml(getString(R.string.click_share_copy_link)));
                // Glide loads the drawable by resource id and cross-fades it into helpImage.
                DrawableRequestBuilder<Integer> request = Glide.with(getContext()).load(Integer.valueOf(R.drawable.twitter_help_0));
                request.crossFade();
                request.into(helpImage);
                nextButton.setText(getString(R.string.next));
                previousLayout.setVisibility(View.VISIBLE);
                // Pages 1 and 2 hide twitterLayout and show the previous control that page 0
                // removes.
                twitterLayout.setVisibility(View.GONE);
                break;
            }
            case 2: {
                titleText.setText(Html.fromHtml(getString(R.string.click_download_button)));
                DrawableRequestBuilder<Integer> request = Glide.with(getContext()).load(Integer.valueOf(R.drawable.twitter_help_1));
                request.crossFade();
                request.into(helpImage);
                previousLayout.setVisibility(View.VISIBLE);
                // The last page labels the button as got it, because next on the last pager item
                // finishes the activity instead of paging.
                nextButton.setText(getString(R.string.got_it));
                twitterLayout.setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_twitter_help, null);

        if (getActivity() != null && getActivity() instanceof TwitterHelpActivity) {
            helpActivity = (TwitterHelpActivity) getActivity();
        }

        int color = getResources().getColor(R.color.drawer_background_dark);
        v.setBackgroundColor(color);

        sourceName = "twitter guide";
        numberText = (TextView) v.findViewById(R.id.number);
        titleText = (TextView) v.findViewById(R.id.title);
        helpImage = (ScalingImageView) v.findViewById(R.id.help_image);
        dots[0] = (ImageView) v.findViewById(R.id.dot_0);
        dots[1] = (ImageView) v.findViewById(R.id.dot_1);
        dots[2] = (ImageView) v.findViewById(R.id.dot_2);

        twitterLayout = (LinearLayout) v.findViewById(R.id.twitter_layout);
        previousLayout = (RelativeLayout) v.findViewById(R.id.previous_layout);

        stepsText = (TextView) v.findViewById(R.id.tv_two_steps);
        nextButton = (Button) v.findViewById(R.id.next);

        v.findViewById(R.id.close).setOnClickListener(this);
        previousLayout.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Writes the raw index, 0, 1 or 2; on page 0 updateContent then hides this view.
        numberText.setText(pageIndex + "");

        // Must follow the findViewById calls above, because both updates write to the bound views.
        updateContent();
        updateDots();

        return v;
    }

    /**
     * Call before the view is built: onCreateView reads the pageIndex set here, and onClick reuses
     * the pager.
     */
    public void setup(int index, MyViewPager pager) {
        this.pageIndex = index;
        this.viewPager = pager;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null && activity instanceof TwitterHelpActivity) {
            this.helpActivity = (TwitterHelpActivity) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across activity recreation, so pageIndex and a pager given to setup
        // survive a configuration change.
        setRetainInstance(true);
        Bundle args = getArguments();
        // When present, the "index" argument overwrites any pageIndex that setup stored earlier.
        if (args != null && args.containsKey("index")) {
            pageIndex = args.getInt("index");
        }
    }

    /**
     * Returns the pager given to setup or, failing that, the host activity's viewPager field,
     * caching it; returns null when neither exists.
     */
    public MyViewPager getViewPager() {
        if (viewPager == null && helpActivity != null) {
            viewPager = helpActivity.viewPager;
        }
        return viewPager;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            getActivity().finish();
            EventLogger.sendEvent(getContext(), sourceName, "直接关闭");
        } else if (id == R.id.next) {
            // The last item is the adapter's getCount() minus one. With three pages, next on item 2
            // finishes instead of paging.
            if (getViewPager().getCurrentItem() == getViewPager().getAdapter().getCount() - 1) {
                getActivity().finish();
                EventLogger.sendEvent(getContext(), sourceName, "最后一个");
            } else {
                getViewPager().setCurrentItem(getViewPager().getCurrentItem() + 1, true);
                EventLogger.sendEvent(getContext(), sourceName, "点击下一个");
            }
        } else if (id == R.id.previous_layout) {
            EventLogger.sendEvent(getContext(), sourceName, "点击向前");
            // Logs before moving one item back, the reverse of the order used for next.
            getViewPager().setCurrentItem(getViewPager().getCurrentItem() - 1, true);
        }

    }
}
