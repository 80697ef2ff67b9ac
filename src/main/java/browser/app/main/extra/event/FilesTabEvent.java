package browser.app.main.extra.event;

import browser.shared.base.ui.event.TabSwitchEvent;

/** Asks the downloads screen to show the tab at this position (1 in progress, 2 finished). */
public class FilesTabEvent extends TabSwitchEvent {

    public FilesTabEvent(int position) {
        super(position);
    }
}
