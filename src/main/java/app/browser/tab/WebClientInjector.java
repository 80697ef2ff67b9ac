package app.browser.tab;

import app.browser.preference.AppSettings;
import inject.MemberInjector;

public final class WebClientInjector implements MemberInjector<BrowserWebClient> {

    /**
     * Sets the settings the constructor reads when it creates the shared host filter.
     */
    public static void setBookmarkManager(BrowserWebClient instance, AppSettings holder) {
        instance.bookmarkManager = holder;
    }

}
