// Stand-in for the private "more apps" library's manager (no served artifact): it holds the
// listener that hears the page's app clicks.
package moreapps.lib.core.helper;

public final class MoreAppsManager {
    private static final MoreAppsManager INSTANCE = new MoreAppsManager();
    private MoreAppsListener listener;

    public static MoreAppsManager getInstance() {
        return INSTANCE;
    }

    public MoreAppsListener getListener() {
        return listener;
    }

    public void release() {
        listener = null;
    }
}
