package app.config;

/**
 * Header values a signed-in site session supplies for its API requests (CoreService and
 * ApiResultParser send each one only when it is set). Nothing in the app sets them yet.
 */
public class HeaderConfig {
    public static String authorization;
    public static String csrfToken;
    public static String cookie;
    public static String referer;
    public static String origin;
}
