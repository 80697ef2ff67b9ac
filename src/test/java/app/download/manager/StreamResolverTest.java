/*
 * Runs StreamResolver against a local HTTP server. The server answers MASTER for paths ending in
 * master.m3u8, a one-segment media playlist for other paths, and status 404 for any path
 * containing "missing". One test resolves a master playlist whose variants use relative,
 * root-relative and absolute urls; the other resolves a media playlist and a missing one.
 */
package app.download.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import app.model.DownloadTask;
import app.model.StreamInfo;

@RunWith(RobolectricTestRunner.class)
public class StreamResolverTest {
    /**
     * Three variants: a relative url with 640x360, a root-relative url with 1280x720, and an
     * absolute url with no RESOLUTION.
     */
    private static final String MASTER = "#EXTM3U\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360\nlow/index.m3u8\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=2500000,RESOLUTION=1280x720\n/hls/hd/index.m3u8\n"
            + "#EXT-X-STREAM-INF:BANDWIDTH=1200000\nhttps://cdn.example/mid.m3u8\n";

    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = (path.endsWith("master.m3u8") ? MASTER : "#EXTM3U\n#EXTINF:4,\nseg0.ts\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(path.contains("missing") ? 404 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void masterPlaylistGivesItsVariants() {
        ArrayList<DownloadTask> known = new ArrayList<>();
        // The absolute variant's url is already known, and only two of the three variants come
        // back.
        known.add(NetUtils.buildRangeRequest("https://cdn.example/mid.m3u8", "p", "t", 0, 0, ""));
        ArrayList<StreamInfo> streams = StreamResolver.resolve(RuntimeEnvironment.getApplication(), 720, base + "/hls/master.m3u8", known);

        assertEquals(2, streams.size());
        // low/index.m3u8 resolves against /hls/master.m3u8 to /hls/low/index.m3u8, and its quality
        // 360 is the height in 640x360.
        assertEquals(base + "/hls/low/index.m3u8", streams.get(0).getUrl());
        assertEquals(360, streams.get(0).getQuality());
        // Of bandwidths 800000 and 2500000 the higher is picked, giving the hd variant.
        assertEquals(base + "/hls/hd/index.m3u8", StreamResolver.selectStream(streams).getUrl());
        assertEquals(2500000, StreamResolver.selectStream(streams).getBandwidth());
    }

    @Test
    public void mediaPlaylistStandsForItselfAndFailuresGiveNull() {
        // A playlist without stream entries gives one stream with the requested quality, 480; a
        // null known list is accepted.
        ArrayList<StreamInfo> streams = StreamResolver.resolve(RuntimeEnvironment.getApplication(), 480, base + "/one.m3u8", null);
        assertEquals(1, streams.size());
        assertEquals(480, streams.get(0).getQuality());
        // A 404 gives null, not an empty list.
        assertNull(StreamResolver.resolve(RuntimeEnvironment.getApplication(), 720, base + "/missing.m3u8", Collections.<DownloadTask>emptyList()));
    }
}
