/*
 * Holds one cover width, fixed at construction and only read through its getter afterwards.
 */
package app.ads.units;

public class CoverSizeProvider {
    private final float coverWidth;

    public CoverSizeProvider(float coverWidth) {
        this.coverWidth = coverWidth;
    }

    public float getCoverWidth() {
        return coverWidth;
    }
}
