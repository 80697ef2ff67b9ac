/*
 * Checks that starting the application fetches its remote config from a local HTTP server, and
 * that a later failed fetch leaves the stored flag as it was. serve() starts the server and
 * publishes its address in the config.baseUrl system property before the test runs. The test polls
 * until the flag reads true, stops the server, asks for a new fetch and waits for the HTTP client
 * to finish before checking the flag again.
 */
package app.core.base;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.base.browser.core.util.RemoteConfig;
import app.download.config.Analytics;
import app.http.HttpClients;

/** The remote config: the start fetches the served config file, and a failed fetch keeps what was stored. */
@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {
    private static HttpServer server;

    @BeforeClass
    public static void serve() throws Exception {
        // Serves the config stand-in before the application starts, as the README's command does.
        byte[] body = Files.readAllBytes(Paths.get("stubs/config/common_config.json"));
        // Port 0 lets the system pick a free port, which is read back when the property is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/common_config.json", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Set here, before the test method runs, so the config request made as the application
        // starts reaches this server.
        System.setProperty("config.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stop() {
        // Cleared so later test classes in the same JVM do not aim at a stopped server.
        System.clearProperty("config.baseUrl");
        server.stop(0);
    }

    @Test
    public void startFetchesTheConfigAndAFailedFetchKeepsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The fetch runs in the background: up to 500 polls of 20 ms, about 10 s, ending as soon
        // as the flag is true.
        for (int i = 0; i < 500 && !RemoteConfig.isStatusSaverEnabled(app); i++) {
            Thread.sleep(20);
        }
        assertTrue(RemoteConfig.isStatusSaverEnabled(app));

        server.stop(0);
        Analytics.getInstance().onNetworkAvailable(app);
        // Waits until the plain client's dispatcher has no running call, so the failed fetch has
        // ended before the flag is read again.
        for (int i = 0; i < 500 && HttpClients.getPlainClient().dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(20);
        }
        assertTrue(RemoteConfig.isStatusSaverEnabled(app));
    }
}
