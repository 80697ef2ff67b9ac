/*
 * Each event carries one record id and its new status code, both fixed at construction.
 */
package app.base.browser.core.event;

/** A download record got a new status. */
public class RecordUpdatedEvent {
    private final long id;
    private final int status;

    public RecordUpdatedEvent(long id, int status) {
        this.id = id;
        this.status = status;
    }

    public long getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }
}
