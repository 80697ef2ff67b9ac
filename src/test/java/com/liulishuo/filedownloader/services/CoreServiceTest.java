/*
 * Tests CoreService's path from a page URL to parse reports: the URL is matched against host rules
 * kept in SettingsStore preferences, registered as a request, fetched, parsed, and its states and
 * results are posted on the default EventBus. setUp starts a local HTTP server that answers every
 * path with one small HTML page and steers every rule but the meta-tag pattern away from it. It
 * also records parse counts through the static AppConfig listener and registers a Recorder;
 * tearDown undoes these steps. Jobs run on the test thread by calling onHandleWork directly
 * instead of going through the job queue.
 */
package com.liulishuo.filedownloader.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.download.manager.AppConfig;
import app.download.manager.DownloadTaskManager;
import app.download.manager.NetUtils;
import app.download.manager.SettingsStore;
import app.media.core.model.LoadRequest;
import app.model.DownloadTask;
import browser.app.main.extra.event.ParseResultEvent;
import browser.app.main.extra.event.ParseStateEvent;

@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {

    public static class Recorder {
        public final List<String> states = new ArrayList<>();
        public final List<DownloadTask> results = new ArrayList<>();

        @Subscribe
        public void onState(ParseStateEvent event) {
            states.add(event.url + " " + event.state);
        }

        @Subscribe
        public void onResult(ParseResultEvent event) {
            results.add(event.videoInfo);
        }
    }

    /**
     * One entry per request received: its path and the User-Agent header it carried.
     */
    private final List<String> served = new ArrayList<>();
    private final List<String> parsed = new ArrayList<>();
    private final Recorder recorder = new Recorder();
    private HttpServer server;
    private String base;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            served.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("User-Agent"));
            // Paths under /gone get status 500 with the same body; every other path gets 200.
            boolean gone = exchange.getRequestURI().getPath().startsWith("/gone");
            byte[] body = "<html><head><title>Clip</title></head><body><video src=\"/clip.mp4\"></video></body></html>"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(gone ? 500 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        app = RuntimeEnvironment.getApplication();
        // Every host rule points elsewhere; only the video-page rule takes this machine's pages.
        android.content.SharedPreferences.Editor rules = SettingsStore.prefs(app).edit();
        for (String host : Arrays.asList("ApiResponseHost", "ApiStreamHost", "ArraySourceHost", "EmbeddedJsonHost",
                "ExtraHost", "JsonPageHost", "JsonResultHost", "MainHost", "NestedJsonHost", "NumericPathHost",
                "PrimaryVideoHost", "RedirectHost", "ScriptMediaHost", "SecondaryVideoHost", "VideoPathHost")) {
            // host.invalid uses a reserved top-level domain that never resolves, so none of these
            // rules can match the local server.
            rules.putString(host, "host.invalid");
        }
        // Example: base/video/1 and base/gone/1 match, base/other/1 does not. The two header keys
        // make the fetch send User-Agent: finder-test, and commit writes synchronously, so the
        // rules are in place before the first call.
        rules.putString("MetaTagVideoPattern", "http://127\\.0\\.0\\.1:\\d+/(video|gone)/.*")
                .putString("ClientHeaderName", "User-Agent")
                .putString("DefaultClientHeader", "finder-test")
                .commit();
        // The listener is a static field; tearDown puts back a plain instance so later tests
        // record nothing here.
        AppConfig.listener = new AppConfig.EventListener() {
            @Override
            public void onParsed(String url, int count, String message, String sourceType) {
                parsed.add(url + " " + count);
            }
        };
        EventBus.getDefault().register(recorder);
        // Pending and running state is static and would otherwise carry over from earlier tests.
        CoreService.clearPendingUrls();
        DownloadTaskManager.getInstance().clearRunning();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(recorder);
        server.stop(0);
        AppConfig.listener = new AppConfig.EventListener();
    }

    /** What JobIntentService hands the service for work that startDownloadInternal enqueued. */
    private void runJob(String fatherUrl, String title, LoadRequest retry) {
        // Both URL extras hold the page; retryObj is added only for retries.
        Intent intent = new Intent(app, CoreService.class)
                .putExtra("father_url", fatherUrl).putExtra("request_url", fatherUrl).putExtra("title", title);
        if (retry != null) {
            intent.putExtra("retryObj", retry);
        }
        // onHandleWork is called directly on the test thread, so the assertions that follow see a
        // finished job.
        Robolectric.buildService(CoreService.class).create().get().onHandleWork(intent);
    }

    @Test
    public void pageFromTheBrowserIsFetchedParsedAndReported() {
        String page = base + "/video/1";
        CoreService.startDownload(app, page, "", "Clip");
        // startDownload registers the page as an open request before any job runs.
        assertTrue(CoreService.containsRequestUrlSubstring(page));

        runJob(page, "Clip", null);

        // Exactly one request, sent with the header value taken from DefaultClientHeader.
        assertEquals(Collections.singletonList("/video/1 finder-test"), served);
        // The meta-tag parser ran on the body; its selectors are hidden strings, so it finds nothing.
        assertEquals(Collections.singletonList(page + " 0"), parsed);
        // State 0 is posted at the start and 2 at the end; afterwards the page has moved from the
        // open requests to the pending URLs.
        assertEquals(Arrays.asList(page + " 0", page + " 2"), recorder.states);
        assertTrue(CoreService.containsPendingUrl(page));
        assertFalse(CoreService.containsRequestUrlSubstring(page));
    }

    @Test
    public void failedFetchEndsEmptyWithoutParsing() {
        String page = base + "/gone/1";
        CoreService.startDownload(app, page, "", "Clip");
        runJob(page, "Clip", null);

        // One fetch and no retry; on a 500 the parser is never called, yet the posted states match
        // those of the successful but empty run.
        assertEquals(1, served.size());
        assertTrue(parsed.isEmpty());
        assertEquals(Arrays.asList(page + " 0", page + " 2"), recorder.states);
    }

    @Test
    public void retryIsNotAnnouncedAsANewRequest() {
        String page = base + "/video/2";
        LoadRequest retry = new LoadRequest(page, 720, 7L);
        CoreService.startWithRetry(app, retry);
        assertTrue(CoreService.containsRequestUrlSubstring(page));

        runJob(page, "", retry);

        // A retry posts only the closing state 2, with no opening 0.
        assertEquals(Collections.singletonList(page + " 2"), recorder.states);
    }

    @Test
    public void pageNoRuleKnowsIsLeftAlone() {
        String page = base + "/other/1";
        CoreService.startDownload(app, page, "", "Other");

        // base/other/1 matches no rule, so startDownload neither registers it nor posts any state.
        assertFalse(CoreService.isAnyKnownUrl(app, page));
        assertFalse(CoreService.containsRequestUrlSubstring(page));
        assertTrue(recorder.states.isEmpty());
    }

    @Test
    public void resultsReachTheRegistryAndTheBrowser() {
        String page = base + "/video/3";
        DownloadTask clip = NetUtils.buildRangeRequest(base + "/clip.mp4", page, "Clip", 720, 5000, "");
        // Hands results in directly, skipping the fetch: they are stored under the page in
        // DownloadTaskManager, posted as a ParseResultEvent, and state 1 is posted.
        CoreService.dispatchResults(app, page, page, Collections.singletonList(clip), new LoadRequest());

        assertEquals(Collections.singletonList(clip), DownloadTaskManager.getInstance().getSortedTasks(page));
        assertEquals(Collections.singletonList(clip), recorder.results);
        assertEquals(Collections.singletonList(page + " 1"), recorder.states);
        assertTrue(CoreService.containsPendingUrl(page));
    }

    @Test
    public void ignoredUrlsWinOverEveryRule() {
        String page = base + "/video/ads";
        assertTrue(CoreService.isAnyKnownUrl(app, page));
        AppConfig.listener = new AppConfig.EventListener() {
            @Override
            public List<String> getIgnoredUrls() {
                // The entry is uppercase yet excludes a URL containing lowercase ads, so the
                // ignore check does not depend on case.
                return Collections.singletonList("ADS");
            }
        };
        assertFalse(CoreService.isAnyKnownUrl(app, page));
        // Patterns match the whole lowercased url.
        assertTrue(CoreService.isMetaTagVideoUrl(app, base + "/VIDEO/1"));
        // A leading x breaks the match, since the pattern must cover the whole URL from its start.
        assertFalse(CoreService.isMetaTagVideoUrl(app, "x" + base + "/video/1"));
    }
}
