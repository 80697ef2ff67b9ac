package app.cookie;

import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import k.l_2;
import k.m_2;
import k.t;

/**
 * 自定义 CookieJar，从 WebView 的 CookieManager 中读取 Cookie
 */
public final class WebViewCookieJar implements m_2 {
    private CookieManager cookieManager;

    public WebViewCookieJar() {
        cookieManager = CookieManager.getInstance();
    }

    @Override
    public List<l_2> a(t url) {
        try {
            String urlString = url.toString();
            String cookieHeader = cookieManager.getCookie(urlString);
            if (cookieHeader != null && !cookieHeader.isEmpty()) {
                // Cookie 格式: "name1=value1; name2=value2; ..."
                String[] cookies = cookieHeader.split(";");
                List<l_2> cookieList = new ArrayList<>();

                for (String cookie : cookies) {
                    l_2 parsedCookie = l_2.a(url, cookie);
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
    public void a(t url, List<l_2> cookies) {
        // 将响应中的 Cookie 写回 WebView
        try {
            String urlString = url.toString();
            for (l_2 cookie : cookies) {
                cookieManager.setCookie(urlString, cookie.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
