/*
 * Sets a ContentFilter's package-private database field directly, which works because both classes
 * share this package.
 */
package app.filter;

import app.browser.tab.WebTab;
import inject.MemberInjector;

public final class ContentFilterMembersInjector implements MemberInjector<ContentFilter> {
    public static void injectDatabase(ContentFilter instance, WebTab database) {
        instance.database = database;
    }
}
