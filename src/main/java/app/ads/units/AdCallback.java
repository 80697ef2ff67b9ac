package app.ads.units;

/** Told when a request is queued. */
public interface AdCallback {
    void notifyRequest();
}
