package app.http;

import java.util.concurrent.TimeUnit;

import app.cookie.WebViewCookieJar;
import k.x;

/**
 * HTTP 客户端统一管理类
 */
public class HttpClients {
    private static x sCookieClient;
    private static x sPlainClient;

    /**
     * 获取支持 Cookie 的配置
     */
    public static x getCookieClient() {
        if (sCookieClient == null) {
            x.b_2 builder = new x.b_2();
            builder
                    // 三项超时均为 30 秒
                    .a(30, TimeUnit.SECONDS)
                    .b(30, TimeUnit.SECONDS)
                    .c(30, TimeUnit.SECONDS)
                    // ✅ 设置 CookieJar，从 WebView 获取 Cookie
                    .a(new WebViewCookieJar())
                    .c(true);
            sCookieClient = builder.a();
        }
        return sCookieClient;
    }

    /**
     * 获取普通配置（不带 Cookie）
     */
    public static x getPlainClient() {
        if (sPlainClient == null) {
            x.b_2 builder = new x.b_2();
            builder
                    .a(30, TimeUnit.SECONDS)
                    .b(30, TimeUnit.SECONDS)
                    .c(30, TimeUnit.SECONDS)
                    .c(true);
            sPlainClient = builder.a();
        }
        return sPlainClient;
    }
}
