package app.filter;

/** Makes a link-menu handler; the component fills its database. */
public final class ContentFilterFactory {
    private ContentFilterFactory() {
    }

    public static ContentFilter newInstance() {
        return new ContentFilter();
    }
}
