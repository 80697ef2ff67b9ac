/*
 * Holds a label, a URL and a numeric id, and builds a content Uri by appending the id to a base
 * Uri parsed from a decoded constant. getTitle, getSubtitle and getCover return those same three
 * values.
 */
package android.supprot.design.widgit.vo;

import android.content.ContentUris;
import android.net.Uri;

import text.codec.core.StringDecoder;

public class ContentItem {
    private String label;
    private String url;
    private long itemId;

    /**
     * Only label is preset to "", so getLabel and getTitle return an empty string rather than
     * null; url stays null until setUrl runs.
     */
    public ContentItem() {
        label ="";
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * A new Uri is built on every call, and the default id 0 is appended like any other.
     */
    public Uri getContentUri(){
        return ContentUris.withAppendedId(Uri.parse(StringDecoder.decode(""))
        ,getItemId());
    }

    public void setIgnoredItemId(long itemId) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }

    // The audio info view reads the same values as title, subtitle and cover.
    public String getTitle() {
        return getLabel();
    }

    public String getSubtitle() {
        return getUrl();
    }

    public Uri getCover() {
        return getContentUri();
    }
}
