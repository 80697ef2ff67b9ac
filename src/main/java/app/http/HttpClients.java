/*
 * Holds two lazily built, process-wide OkHttp clients with 30-second connect, read and write
 * timeouts and redirect following. One shares cookies with the WebView through WebViewCookieJar;
 * the other has no cookie jar. Each getter builds its client on the first call and returns that
 * same instance afterwards.
 */
package app.http;

import java.util.concurrent.TimeUnit;

import app.cookie.WebViewCookieJar;
import okhttp3.OkHttpClient;

/**
 * HTTP 客户端统一管理类
 */
public class HttpClients {
    private static OkHttpClient sCookieClient;
    private static OkHttpClient sPlainClient;

    /**
     * 获取支持 Cookie 的配置
     */
    public static OkHttpClient getCookieClient() {
        if (sCookieClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder
                    // 三项超时均为 30 秒
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    // ✅ 设置 CookieJar，从 WebView 获取 Cookie
                    .cookieJar(new WebViewCookieJar())
                    .followRedirects(true);
            // Kept in a static field so every caller shares one client and its cookie bridge.
            sCookieClient = builder.build();
        }
        return sCookieClient;
    }

    /**
     * 获取普通配置（不带 Cookie）
     */
    public static OkHttpClient getPlainClient() {
        if (sPlainClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .followRedirects(true);
            sPlainClient = builder.build();
        }
        return sPlainClient;
    }
}
