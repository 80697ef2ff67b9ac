/*
 * Handles console messages and load progress for a download-oriented WebView. A console message
 * that starts with a set prefix is parsed as a URI, and its query parameter picks a command. One
 * command hands the JSON after '#' to DownloadHandler, and another sends an event pair from the
 * fragment JSON to StatsReporter. Progress at or above 75 percent, throttled to once per 300 ms,
 * reruns page handling and schedules scrolling on some hosts, and every update also feeds the
 * three WebInjector passes.
 */
package app.webview.client;

import app.download.task.StatsReporter;
import app.web.DownloadHandler;
import app.web.WebInjector;
import app.webview.base.BaseChromeClient;

import android.content.Context;
import android.net.Uri;
import android.supprot.design.widgit.view.ScrollListenerWebView;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;

import com.liulishuo.filedownloader.services.CoreService;

import org.json.JSONObject;

import text.codec.core.StringDecoder;

public abstract class DownloadChromeClient extends BaseChromeClient {

    /**
     * Time of the last throttled progress step; it starts at zero, so the first update at 75
     * percent or more always passes the 300 ms check.
     */
    private long lastProgressTime;
    private Context context;

    public DownloadChromeClient(Context context) {
        this.context = context;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage != null) {
            try {
                String msg = consoleMessage.message();
                if (!TextUtils.isEmpty(msg) && msg.startsWith(StringDecoder.decode(""))) {
                    Uri uri = Uri.parse(msg);
                    String key = uri.getQueryParameter(StringDecoder.decode(""));
                    if (!TextUtils.isEmpty(key)) {
                        if (key.equals(StringDecoder.decode(""))) {
                            int hashIndex = msg.indexOf('#');
                            // The index must be above zero, so a '#' in the first position is
                            // ignored; the text after it is taken raw, without the decoding that
                            // getFragment applies.
                            if (hashIndex > 0) {
                                String jsonStr = msg.substring(hashIndex + 1);
                                DownloadHandler.handleJson(context, jsonStr, null);
                            }
                        } else if (key.equals(StringDecoder.decode(""))) {
                            // known command without an action
                        } else if (key.equals(StringDecoder.decode(""))) {
                            String fragment = uri.getFragment();
                            if (!TextUtils.isEmpty(fragment)) {
                                JSONObject jsonObject = new JSONObject(fragment);
                                String eventKey = jsonObject.optString(StringDecoder.decode(""));
                                String eventValue = jsonObject.optString(StringDecoder.decode(""));
                                // optString returns an empty string for a missing key, so a
                                // payload lacking either field sends no event.
                                if (!TextUtils.isEmpty(eventKey) && !TextUtils.isEmpty(eventValue)) {
                                    StatsReporter.sendEvent(context, eventKey, eventValue);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Failures such as malformed fragment JSON are only printed, so one bad message
                // does not stop later ones.
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
        // Every message is reported as handled, including ones that match no command.
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Example: updates of 80 and then 90 within 200 ms run this block once, and an update
        // below 75 never runs it.
        if (System.currentTimeMillis() - lastProgressTime > 300L && newProgress >= 75) {
            lastProgressTime = System.currentTimeMillis();
            DownloadHandler.loadPageUrl(view, view.getUrl());
            if (CoreService.isHostUrl(context, view.getUrl())) {
                // The cast requires the view to be a ScrollListenerWebView.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ScrollListenerWebView) view).scrollDown();
                    }
                }, 2000L);
            } else if (CoreService.isApiResponseUrl(context, view.getUrl())) {
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ScrollListenerWebView) view).scrollToEnd();
                    }
                }, 1500L);
            }

        }
        // The injector passes run on every update, not only the throttled ones.
        long progress = newProgress;
        WebInjector.injectByRule(view, progress);
        WebInjector.injectIfReady(view, progress);
        WebInjector.injectCustom(view, progress);
    }
}
