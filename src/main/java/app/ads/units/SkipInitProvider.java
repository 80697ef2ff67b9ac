/*
 * Carries one boolean, fixed at construction and returned unchanged by isSkipInit.
 */
package app.ads.units;

public class SkipInitProvider {
    private final boolean skipInit;

    public SkipInitProvider(boolean skipInit) {
        this.skipInit = skipInit;
    }

    public boolean isSkipInit() {
        return skipInit;
    }
}
