// Stand-in for the rate-dialog library's listener (the library is not served by the registry).
package ext.rate.dialog.listener;

public interface DownloadListener {
    void onEvent(String origin, String lib, String res);

    void onShown();

    void onError(Throwable err);

    void onRated(int stars);

    void onFeedback(int next);

    void onDismissed();
}
