package browser.shared.base.ui.event;

/** EventBus event: the downloads screen moves to a tab (position 1 in progress, 2 finished). */
public class TabSwitchEvent {
    public final int position;

    public TabSwitchEvent(int position) {
        this.position = position;
    }
}
