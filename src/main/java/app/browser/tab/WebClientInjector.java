/*
 * Writes injected BrowserPreferences into BrowserWebClient's bookmarkManager field, which the
 * client's constructor reads for the ad-block setting.
 */
package app.browser.tab;

import app.preference.BrowserPreferences;
import inject.MemberInjector;

public final class WebClientInjector implements MemberInjector<BrowserWebClient> {

    public static void setBookmarkManager(BrowserWebClient instance, BrowserPreferences holder) {
        instance.bookmarkManager = holder;
    }

}
