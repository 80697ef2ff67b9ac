package browser.app.main.controller;

/**
 * The tabs drawer, told when the tab list changes.
 */
public interface TabsView {
	void tabChanged(int position);

	void tabRemoved(int position);

	void tabsCleared();

	void tabsInitialized();
}
