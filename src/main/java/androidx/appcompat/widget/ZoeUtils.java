// The app's own bridge to its native library. No native code of it exists, so this Java replacement does
// the library's work in Java: the library is present and usable, log lines and rule files are plain text,
// and the zone lists kept in the native code are not known, so a zone matches when the remote config says so.
package androidx.appcompat.widget;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ZoeUtils {

    public static boolean a(Context context, String storeUrl) {
        return context != null;
    }

    public static String toLogLine(String line) {
        return line;
    }

    public static String readFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return read(in);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String readAsset(AssetManager assets, String name) {
        try (InputStream in = assets.open(name)) {
            return read(in);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean matchesZoneT(boolean configFlag, String simCountry) {
        return configFlag;
    }

    public static boolean matchesZoneR(boolean configFlag, String simCountry) {
        return configFlag;
    }

    public static boolean matchesZoneQ(boolean configFlag, String simCountry) {
        return configFlag;
    }

    public static boolean matchesZoneS(boolean configFlag, String simCountry) {
        return configFlag;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
