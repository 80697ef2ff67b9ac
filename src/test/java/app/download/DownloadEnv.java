package app.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** For download tests: a file server on 127.0.0.1 and FileDownloader set up with its service reachable. */
public class DownloadEnv {
    public final byte[] body;
    public final AtomicInteger requests = new AtomicInteger();
    public volatile int responseCode = 200;
    /** Pause after each 16 KB written, so that a download stays running for a while. */
    public volatile long chunkDelayMillis;
    private final HttpServer server;
    private final ServiceController<FileDownloadService.SeparateProcessService> service;

    public DownloadEnv(Application app, int size) throws Exception {
        body = new byte[size];
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(responseCode, responseCode == 200 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; responseCode == 200 && i < body.length; i += 16 * 1024) {
                    out.write(body, i, Math.min(16 * 1024, body.length - i));
                    out.flush();
                    Thread.sleep(chunkDelayMillis);
                }
            } catch (Exception ignored) {
                // the client went away (paused)
            }
        });
        server.start();
        // What the application does at start: FileDownloader set up, its service reachable.
        FileDownloader.setup(app);
        // One message per callback: a callback that throws (README) leaves the next ones to come.
        FileDownloader.disableAvoidDropFrame();
        service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.get().onBind(new Intent()));
        // The service normally runs in its own process, with its own message flow; here both share one.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
    }

    /** FileProvider keeps the roots it read for the process; each test has a data folder of its own. */
    public static void forgetFileProviderRoots() {
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
    }

    public String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    public void close() throws InterruptedException {
        pump(() -> false, 0);
        FileDownloader.getImpl().unBindService();
        service.destroy();
        server.stop(0);
    }

    /**
     * Runs the main looper's clock forward until the condition holds or the wall time is up. Each refresh of the
     * download notification throws, its manager being looked up under a hidden service name (README); the
     * looper goes on with the next message.
     */
    public static void pump(BooleanSupplier done, long stepMillis) throws InterruptedException {
        for (int i = 0; i < (stepMillis == 0 ? 5 : 200) && !done.getAsBoolean(); i++) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
            } catch (NullPointerException hiddenServiceName) {
                // next message
            }
            Thread.sleep(20);
        }
    }
}
