/*
 * Writes an injected TabSession into a TabHolder's tabSession field.
 */
package app.browser.tab;

import app.session.TabSession;
import inject.MemberInjector;

public final class HolderInjector implements MemberInjector<TabHolder> {

    public static void injectHolder(TabHolder instance, TabSession holder) {
        instance.tabSession = holder;
    }

}
