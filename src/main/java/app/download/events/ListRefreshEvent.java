package app.download.events;

/** EventBus event: the download settings changed; the lists check the network tip again. */
public class ListRefreshEvent {
}
