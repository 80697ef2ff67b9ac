/*
 * Stores a menu entry's key, title, subtitle, extra text, index and priority. Each constructor
 * fills one subset through the setters and leaves the rest at Java defaults, so which fields are
 * null or 0 depends on the constructor used.
 */
package android.supprot.design.widgit.vo;

public class MenuEntry{
    private String subtitle;
    private String key;
    private String extra;
    private String title;
    private int index;
    private int priority;

    public MenuEntry(){}

    /**
     * Title and subtitle stay null with this form.
     */
    public MenuEntry(String key,int priority,String extra,int index) {
        setKey(key);
        setPriority(priority);
        setExtra(extra);
        setIndex(index);
    }

    /**
     * Only key gets a string value here; extra, title and subtitle stay null.
     */
    public MenuEntry(String key,int priority,int index){
        setKey(key);
        setPriority(priority);
        setIndex(index);
    }

    /**
     * Sets display text instead of a priority, so priority stays 0 and extra stays null.
     */
    public MenuEntry(String key,String subtitle,String title,int index){
        setKey(key);
        setSubtitle(subtitle);
        setTitle(title);
        setIndex(index);
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getIndex() {
        return index;
    }

    public String getExtra() {
        return extra;
    }
}
