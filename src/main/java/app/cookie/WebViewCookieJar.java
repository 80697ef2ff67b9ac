/*
 * Bridges OkHttp's cookie handling to the Android WebView cookie store, so HTTP requests and
 * WebView pages share one set of cookies. loadForRequest reads the WebView cookie string for the
 * request URL and parses it into OkHttp cookies. saveFromResponse writes each response cookie back
 * under the same URL. Both print and swallow any exception, so a cookie failure never fails the
 * request.
 */
package app.cookie;

import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 自定义 CookieJar，从 WebView 的 CookieManager 中读取 Cookie
 */
public final class WebViewCookieJar implements CookieJar {
    private CookieManager cookieManager;

    public WebViewCookieJar() {
        cookieManager = CookieManager.getInstance();
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        try {
            String urlString = url.toString();
            String cookieHeader = CookieManager.getInstance().getCookie(urlString);
            if (cookieHeader != null && !cookieHeader.isEmpty()) {
                // Cookie 格式: "name1=value1; name2=value2; ..."
                String[] cookies = cookieHeader.split(";");
                List<Cookie> cookieList = new ArrayList<>();

                for (String cookie : cookies) {
                    Cookie parsedCookie = Cookie.parse(url, cookie);
                    if (parsedCookie != null) {
                        cookieList.add(parsedCookie);
                    }
                }
                return cookieList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Collections.emptyList();
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // 将响应中的 Cookie 写回 WebView
        try {
            String urlString = url.toString();
            for (Cookie cookie : cookies) {
                CookieManager.getInstance().setCookie(urlString, cookie.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
