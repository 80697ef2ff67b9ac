package app.media.status.main;

/** The status module's settings from its host: where "share" sends a status (null: any app). */
public final class AppConfig {
    public static Provider provider;

    private AppConfig() {
    }

    public interface Provider {
        /** The package of the app to share to, or "" for the chooser. */
        String getShareTarget();
    }
}
