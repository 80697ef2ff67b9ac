/*
 * Drives a three-tab bar (category, popular, favorite) inside the given root view, using ids 1, 2
 * and 3. A click on a tab container maps to its id and goes through selectTab. selectTab gives the
 * chosen tab the selected background and white text, and the others the normal background and
 * black text. It then logs an event, stores currentTab and notifies the listener. The constructor
 * selects tab 1 at once, so the listener is called before construction returns.
 */
package android.supprot.design.widget.utils.widget;

import android.content.Context;
import android.graphics.Color;
import android.supprot.design.widget.DesignWidgetIds;
import android.supprot.design.widget.DrawableResources;
import android.supprot.design.widget.analytics.EventLogger;
import android.view.View;
import android.widget.TextView;

public class TabSwitcher implements View.OnClickListener {

    private View rootView;
    private TabChangeListener tabChangeListener;
    /**
     * Starts at 0, so the first selectTab(1) always runs. Selecting the current id again does
     * nothing, with no log and no callback.
     */
    private int currentTab;

    private View categoryTab;
    private View popularTab;
    private View favoriteTab;
    private TextView categoryLabel;
    private TextView popularLabel;
    private TextView favoriteLabel;

    public TabSwitcher(Context context, View rootView, TabChangeListener tabChangeListener) {
        this.rootView = rootView;
        this.tabChangeListener = tabChangeListener;

        bindViews();
    }

    private void bindViews() {
        categoryTab = rootView.findViewById(DesignWidgetIds.category_fl);
        popularTab = rootView.findViewById(DesignWidgetIds.popular_fl);
        favoriteTab = rootView.findViewById(DesignWidgetIds.favorite_fl);

        categoryLabel = rootView.findViewById(DesignWidgetIds.category_tv);
        popularLabel = rootView.findViewById(DesignWidgetIds.popular_tv);
        favoriteLabel = rootView.findViewById(DesignWidgetIds.favorite_tv);

        categoryTab.setOnClickListener(this);
        popularTab.setOnClickListener(this);
        favoriteTab.setOnClickListener(this);

        // Runs during construction, so the listener must be ready to handle tab 1 before the
        // constructor returns.
        selectTab(1);
    }

    /*
     * 选择面板
     * id 面板ID
     * */
    public void selectTab(int id) {
        if (currentTab == id) {
            return;
        }

        // Exceptions from restyling, logging or the listener are printed and swallowed. If one is
        // thrown before currentTab is stored, the same id can be selected again later.
        try {
            if (id == 1) {
                categoryTab.setBackgroundResource(DrawableResources.bg_main_bar_options_selected);
                popularTab.setBackgroundResource(DrawableResources.bg_main_bar_options_normal);
                favoriteTab.setBackgroundResource(DrawableResources.bg_main_bar_options_normal);
                categoryLabel.setTextColor(Color.WHITE);
                popularLabel.setTextColor(Color.BLACK);
                favoriteLabel.setTextColor(Color.BLACK);
                EventLogger.logEvent("CategoryTab");
            } else if (id == 2) {
                categoryTab.setBackgroundResource(DrawableResources.bg_main_bar_options_normal);
                popularTab.setBackgroundResource(DrawableResources.bg_main_bar_options_selected);
                favoriteTab.setBackgroundResource(DrawableResources.bg_main_bar_options_normal);
                categoryLabel.setTextColor(Color.BLACK);
                popularLabel.setTextColor(Color.WHITE);
                favoriteLabel.setTextColor(Color.BLACK);
                EventLogger.logEvent("PopularTab");
            } else if (id == 3) {
                categoryTab.setBackgroundResource(DrawableResources.bg_main_bar_options_normal);
                popularTab.setBackgroundResource(DrawableResources.bg_main_bar_options_normal);
                favoriteTab.setBackgroundResource(DrawableResources.bg_main_bar_options_selected);
                categoryLabel.setTextColor(Color.BLACK);
                popularLabel.setTextColor(Color.BLACK);
                favoriteLabel.setTextColor(Color.WHITE);
                EventLogger.logEvent("FavoriteTab");
            }
            // An id other than 1 to 3 restyles nothing but still becomes currentTab and reaches
            // the listener.
            currentTab = id;
            if (tabChangeListener != null) {
                tabChangeListener.onTabChanged(currentTab);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id;
        // Any other view id returns without changing the selection.
        if (v.getId() == DesignWidgetIds.category_fl) {
            id = 1;
        } else if (v.getId() == DesignWidgetIds.popular_fl) {
            id = 2;
        } else if (v.getId() == DesignWidgetIds.favorite_fl) {
            id = 3;
        } else {
            return;
        }
        selectTab(id);
    }

    public interface TabChangeListener {
        void onTabChanged(int id);
    }


}
