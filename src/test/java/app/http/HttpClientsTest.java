/*
 * Runs both shared OkHttp clients against a local JDK HttpServer to see which one carries cookies.
 * The cookie client reads from and writes to the WebView CookieManager, and the plain client sends
 * none.
 */
package app.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.webkit.CookieManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class HttpClientsTest {

    @Test
    public void cookieClientSharesCookiesWithTheWebViewAndPlainClientDoesNot() throws Exception {
        final List<String> sent = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            sent.add(exchange.getRequestHeaders().getFirst("Cookie"));
            exchange.getResponseHeaders().add("Set-Cookie", "session=fresh; Path=/");
            // A 204 with length -1 sends no body, so each call only exchanges headers.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
            CookieManager.getInstance().setCookie(url, "token=abc");

            try (Response response = HttpClients.getCookieClient().newCall(new Request.Builder().url(url).build()).execute()) {
                assertEquals(204, response.code());
            }
            assertEquals("token=abc", sent.get(0));
            // The server's Set-Cookie reached the CookieManager and was appended after the cookie
            // seeded before the call.
            assertEquals("token=abc; session=fresh", CookieManager.getInstance().getCookie(url));

            HttpClients.getPlainClient().newCall(new Request.Builder().url(url).build()).execute().close();
            // The plain client sent no Cookie header at all, so the handler recorded null.
            assertNull(sent.get(1));
        } finally {
            server.stop(0);
        }
    }
}
