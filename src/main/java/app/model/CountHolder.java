package app.model;

// Posted to ask the lists to reload their ad slot (count 2) or the main page ad (count 7).
public class CountHolder {
    public final int count;

    public CountHolder(int count) {
        this.count = count;
    }
}
