/*
 * Runs one sample page through every VideoParser and three other parser entry points, checking
 * that none of them yields a download. Each parser either returns an empty list or throws
 * IndexOutOfBoundsException, and the ones that throw are collected by simple class name.
 */
package app.search.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.media.core.extract.sites.PageVideoParser;
import app.model.DownloadTask;

@RunWith(RobolectricTestRunner.class)
public class VideoParserTest {
    private static final String PAGE = "https://site.example/video/123456/clip";
    /**
     * The body holds the same video link in four common forms: an og:video meta tag, a video
     * element src, a relative source with a quality label, and a JSON array in a script. Whatever
     * form a parser reads, it would have something to find.
     */
    private static final String BODY = "<html><head><title>Clip</title><meta property=\"og:video\" content=\"https://cdn.example/clip.mp4\">"
            + "</head><body><video src=\"https://cdn.example/clip.mp4\"><source src=\"/clip-720.mp4\" label=\"720p\"></video>"
            + "<script>var sources = [{\"file\":\"https://cdn.example/clip.mp4\",\"label\":\"720p\"}];</script></body></html>";

    /**
     * Every selector, pattern and key the parsers read is a hidden string, so none of them finds a
     * file on a page: each one ends with an empty list, and these four throw at a pattern group
     * outside their try, as ApiResultParser does (CoreService catches that and reports an empty result).
     */
    @Test
    public void parsersEndEmptyWithTheirRulesHidden() {
        Context context = RuntimeEnvironment.getApplication();
        List<VideoParser> parsers = Arrays.asList(new ApiStreamParser(), new ArraySourceResolver(), new CookieSourceFinder(),
                new CookieSourceResolver(), new CookieVideoParser(), new DocumentPageSource(), new DocumentStreamParser(),
                new DocumentVideoParser(), new DomSourceParser(), new ElementScanParser(), new EmbeddedJsonParser(),
                new EmbeddedUrlParser(), new EncodedLinkParser(), new EncodedSourceFinder(), new FallbackSource(),
                new FallbackStreamParser(), new HtmlResultSource(), new HtmlSourceParser(), new HttpJsonParser(),
                new JsonApiSource(), new JsonArraySourceParser(), new JsonLinkParser(), new JsonMapSourceParser(),
                new JsonPageSource(), new JsonSourceFinder(), new JsonSourceResolver(), new JsonVideoParser(),
                new ListPageSource(), new MetaTagVideoParser(), new NestedJsonParser(), new PageMetaParser(),
                new PageSourceFinder(), new PageSourceResolver(), new PageVideoParser(), new PlaylistSource(),
                new PlaylistStreamParser(), new RedirectPageSource(), new RegexPageSource(), new RegexSourceResolver(),
                new ScriptJsonParser(), new ScriptSourceFinder(), new SingleSourceResolver(), new VideoPageSource());
        List<String> thrown = new ArrayList<>();
        for (VideoParser parser : parsers) {
            try {
                ArrayList<DownloadTask> tasks = parser.parse(context, "Clip", PAGE, BODY);
                // The assertion message is the parser's class name, so a failure names the parser
                // that returned something.
                assertTrue(parser.getClass().getSimpleName(), tasks.isEmpty());
            } catch (IndexOutOfBoundsException e) {
                thrown.add(parser.getClass().getSimpleName());
            }
        }
        // The expected list follows the order of the parsers list, so the check covers both which
        // parsers threw and that no others did.
        assertEquals(Arrays.asList("ApiStreamParser", "CookieVideoParser", "JsonVideoParser", "PlaylistSource"), thrown);
        assertThrows(IndexOutOfBoundsException.class, () -> new ApiResultParser().parseResponse(context, "Clip", PAGE, BODY, PAGE));
        // The link and search entry points also come back empty.
        assertTrue(new HtmlLinkParser().parseLinks(context, PAGE, PAGE, BODY).isEmpty());
        assertTrue(new JsonResultParser().search(context, "Clip", PAGE, BODY, false).isEmpty());
    }
}
