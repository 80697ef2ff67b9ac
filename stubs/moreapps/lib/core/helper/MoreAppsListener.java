// Stand-in for the private "more apps" library's click listener (no served artifact).
package moreapps.lib.core.helper;

public interface MoreAppsListener {
    void onItemClick(String packageName, int isToWhere, String promoSource);
}
