package android.supprot.design.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.supprot.design.widget.utils.widget.MyViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RingtoneMainActivityTest {

    @Before
    public void setUp() throws Exception {
        RingtoneTestEnv.reset();
    }

    @Test
    public void tabsAndPagesSwitchBothWays() throws Exception {
        RingtoneMainActivity activity = Robolectric.buildActivity(RingtoneMainActivity.class).setup().get();
        MyViewPager pager = activity.findViewById(DesignWidgetIds.viewpager);
        activity.findViewById(DesignWidgetIds.favorite_fl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.getCurrentPage());
        activity.findViewById(DesignWidgetIds.popular_fl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Swiping to page 0 selects the categories tab, whose label turns white.
        assertEquals(0xFFFFFFFF, ((android.widget.TextView) activity.findViewById(DesignWidgetIds.category_tv)).getCurrentTextColor());
        assertEquals(0xFF000000, ((android.widget.TextView) activity.findViewById(DesignWidgetIds.popular_tv)).getCurrentTextColor());
    }
}
