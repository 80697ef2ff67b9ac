/*
 * Serves pager pages straight from a list of fragments, one page per fragment in list order.
 */
package browser.shared.base.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/** Pages of a pager, one fragment each. */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final ArrayList<? extends Fragment> fragments;

    public TabPagerAdapter(FragmentManager manager, ArrayList<? extends Fragment> fragments) {
        super(manager);
        // The caller's list is kept, not copied, so later changes to it change the pages.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
