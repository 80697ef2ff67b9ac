package app.model;

/** EventBus event carrying a count (an ad slot or a list size). */
public class CountHolder {
    public final int count;

    public CountHolder(int count) {
        this.count = count;
    }
}
