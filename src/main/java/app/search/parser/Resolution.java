/*
 * Holds a width, a height and a label, ordered so that larger pixel areas sort first.
 */
package app.search.parser;

class Resolution implements Comparable<Resolution> {
    private long width, height;
    private String label;

    public Resolution(long w, long h, String l) {
        setWidth(w);
        setHeight(h);
        setLabel(l);
    }

    @Override
    public int compareTo(Resolution other) {
        long otherArea = (other.getWidth() * other.getHeight());
        long thisArea = (getWidth() * getHeight());
        // The arguments are reversed to give descending order. Example: this is 1920×1080 and
        // other is 1280×720, so Long.compare(921600, 2073600) returns -1, placing the larger one
        // earlier. Equal areas compare as 0 whatever the labels.
        return Long.compare(otherArea, thisArea);
    }

    public void setHeight(long h) {
        height = h;
    }

    public void setLabel(String l) {
        label = l;
    }

    public long getHeight() {
        return height;
    }

    public void setWidth(long w) {
        width = w;
    }

    public String getLabel() {
        return label;
    }

    public long getWidth() {
        return width;
    }
}
