/*
 * Shared set-up for the ringtone tests. Reflection clears static and singleton fields, and then
 * the music and download managers are refilled and the environment is initialised with the current
 * Application. settle and until drive the background executors and the main looper. zip and
 * encrypt build the response bodies served by the local HTTP server.
 */
package android.supprot.design.widget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.supprot.design.widget.app.AppEnvironment;
import android.supprot.design.widget.ringtone.MusicDataManager;
import android.supprot.design.widget.ringtone.RingtoneLoader;
import android.supprot.design.widget.ringtone.ThreadPools;
import android.supprot.design.widget.ringtone.download.DownloadManager;
import android.supprot.design.widget.util.AssetUrls;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Test helper: the module keeps its state in singletons, which outlive one test's Application.
 * reset() points them at the current test's Application and empties them; serve() answers paths
 * of a local catalogue server.
 */
public class RingtoneTestEnv {
    /**
     * Hex strings that hex() turns into 16 bytes each, used by encrypt as the AES key and the CBC
     * IV.
     */
    public static final String KEY = "8c938ade5972479b25c59ad8eecf253a";
    public static final String IV = "c54798891cde3fc6c22d7c8e886d01b7";

    /** A host listener as BrowserTab gives one; ready turns the watch-an-ad gate on. */
    public static class Host implements AdManager.AdListener {
        public boolean ready;
        /**
         * Counts showDialog calls; each call also reports a shown state at once to a non-null
         * listener.
         */
        public int dialogs;
        /**
         * getItems returns this same list, so a test can add AdConfig entries after handing over
         * the host.
         */
        public java.util.ArrayList<lib.adsdk.core.ads.AdConfig> items = new java.util.ArrayList<>();

        public void logEvent(android.content.Context context, String key, String value) { }
        public boolean isReady() { return ready; }
        public boolean isPremium() { return false; }
        public String getUnitId() { return "Ringtones"; }
        public int getLimit() { return 0; }
        public String getPlacement() { return "Video Browser"; }
        public void reset() { }
        public java.util.ArrayList<lib.adsdk.core.ads.AdConfig> getItems() { return items; }
        public void showDialog(android.app.Activity activity, app.callbacks.StateListener listener) {
            dialogs++;
            if (listener != null) {
                listener.onStateChanged(true);
            }
        }
        public void openLink(android.app.Activity activity, String url) { }
    }

    /** Zips name/body pairs into one flat archive. */
    public static byte[] zip(String... entries) throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            // Arguments come in name and body pairs; an odd count runs past the end of the array.
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new java.util.zip.ZipEntry(entries[i]));
                zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        // The bytes are read only after the try block has closed the stream, which writes the
        // zip's central directory.
        return bytes.toByteArray();
    }

    public static Application reset() throws Exception {
        // Cleared first so that an ad host from an earlier test is not reached.
        AdManager.listener = null;
        // Screens of earlier tests stay subscribed to the default bus; each test gets a new one.
        set(org.greenrobot.eventbus.EventBus.class, null, "defaultInstance", null);
        set(AppEnvironment.class, null, "instance", null);
        set(AssetUrls.class, null, "baseUrl", null);
        set(android.supprot.design.widget.util.RingtoneDirs.class, null, "ringtonesDir", null);
        set(app.storage.StorageAccess.class, null, "legacyState", 0);
        // Drops a base URL published by an earlier serve() call.
        System.clearProperty("ringtone.baseUrl");
        // The manager instance is kept and its fields are replaced, so code holding that instance
        // sees the fresh lists.
        MusicDataManager manager = MusicDataManager.getInstance();
        set(MusicDataManager.class, manager, "categories", new ArrayList<>());
        set(MusicDataManager.class, manager, "popularSongs", RingtoneLoader.createBuiltIn());
        ((AtomicBoolean) get(MusicDataManager.class, manager, "updating")).set(false);
        set(DownloadManager.class, DownloadManager.getInstance(), "states", new HashMap<>());
        DownloadManager.getInstance().setListener(null);
        // init runs last, after every singleton has been cleared, with the running test's
        // Application.
        Application app = RuntimeEnvironment.getApplication();
        AppEnvironment.getInstance().init(app);
        return app;
    }

    /**
     * Reads a field declared on exactly this class, past access checks; the target is null for
     * static fields.
     */
    static Object get(Class<?> type, Object target, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * Writes a declared field by the same rules as get.
     */
    static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Waits for the module's two executors, then runs what they posted to the main thread. */
    public static void settle() throws Exception {
        // Each round waits for an empty task queued behind earlier work on both executors, then
        // idles the main looper. Three rounds let work that moves between threads come to rest.
        for (int i = 0; i < 3; i++) {
            ((ExecutorService) ThreadPools.networkExecutor).submit(() -> { }).get();
            ((ExecutorService) ThreadPools.fileExecutor).submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Idles the main looper until the condition holds, for work on the screens' HandlerThreads. */
    public static void until(java.util.function.BooleanSupplier condition) throws Exception {
        // Polls every 20 ms for up to 500 rounds, about 10 seconds in all, idling the main looper
        // each time.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more after the loop, so a condition met in the last round still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not reached");
        }
    }

    public static byte[] encrypt(String json) throws Exception {
        // AES in CBC mode with PKCS5 padding: a 5-byte JSON pads to one 16-byte block, and a
        // 16-byte one to two blocks.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hex(KEY), "AES"), new IvParameterSpec(hex(IV)));
        return cipher.doFinal(json.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] hex(String text) {
        // Two hex digits make one byte: "ff" parses to 255 and casts to -1, and "0a" gives 10.
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** Serves the given bodies by path (404 otherwise) and points the module at the server. */
    public static HttpServer serve(Map<String, byte[]> files) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Only the path is looked up, so query strings play no part.
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // A length of -1 tells HttpServer that no body follows, which fits a 404.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
        // The published base URL ends in /rt/, so the map's keys need that prefix to match the
        // module's requests.
        System.setProperty("ringtone.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/rt/");
        return server;
    }
}
