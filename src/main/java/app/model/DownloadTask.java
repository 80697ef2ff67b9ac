/*
 * Holds the data of one found media file as plain mutable fields, plus a helper that reads a
 * numeric quality from a label. The class is Serializable, and its fields are only Strings, ints,
 * longs and booleans, so a whole task can be serialized.
 */
package app.model;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One media file found on a page: what the parsers build and the per-page registry
 * (app.download.manager.DownloadTaskManager) holds until the user picks one to download.
 */
public class DownloadTask implements Serializable {

    /**
     * Compiled once and shared; each parseQuality call makes its own Matcher, so concurrent calls
     * do not interfere.
     */
    private static final Pattern NUMBER = Pattern.compile("(\\d+)");

    /**
     * No setter checks its argument: strings never set stay null, numbers stay 0 and flags false,
     * and each getter returns whatever was last stored.
     */
    private String url;
    private String pageUrl;
    private int type;
    private String format;
    private String title;
    private String referer;
    /**
     * Takes any int; nothing here forces the value through parseQuality.
     */
    private int quality;
    private int duration;
    private String thumbnail;
    private String extra;
    private boolean rangeRequest;
    private String cookie;
    private String userAgent;
    private String filename;
    /**
     * Stored as a long, so sizes above 2 GB fit.
     */
    private long totalSize;
    private String contentDisposition;
    private boolean replace;
    private boolean optional;
    /**
     * The flags resolved, direct, optional and replace are independent booleans, and nothing in
     * this class ties them together.
     */
    private boolean resolved;
    private boolean direct;
    private String sourceUrl;
    private String playerUrl;
    private String forwardedHeader;
    private String extraHeader;

    /** The first number in a quality label ("720p", "HD 1080"), or 0 when it holds none. */
    public static int parseQuality(String label) {
        // A null label gives 0, so callers need no null check of their own.
        if (label == null) {
            return 0;
        }
        Matcher matcher = NUMBER.matcher(label);
        // find takes the first run of digits anywhere in the label: "720p" gives 720, "HD 1080"
        // gives 1080, "1920x1080" gives 1920, and "auto" finds nothing and gives 0.
        if (matcher.find()) {
            try {
                // Digits too long for an int, such as "99999999999", throw here and fall back to
                // 0.
                return Integer.parseInt(matcher.group(1));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        // Reached only when the label contains no digit at all.
        return 0;
    }

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getPageUrl() { return pageUrl; }
    public void setPageUrl(String pageUrl) { this.pageUrl = pageUrl; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getFormat() { return format; }
    public void setFormat(String format) { this.format = format; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getReferer() { return referer; }
    public void setReferer(String referer) { this.referer = referer; }
    public int getQuality() { return quality; }
    public void setQuality(int quality) { this.quality = quality; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public String getThumbnail() { return thumbnail; }
    public void setThumbnail(String thumbnail) { this.thumbnail = thumbnail; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
    public boolean isRangeRequest() { return rangeRequest; }
    public void setRangeRequest(boolean rangeRequest) { this.rangeRequest = rangeRequest; }
    public String getCookie() { return cookie; }
    public void setCookie(String cookie) { this.cookie = cookie; }
    public String getUserAgent() { return userAgent; }
    public void setUserAgent(String userAgent) { this.userAgent = userAgent; }
    public String getFilename() { return filename; }
    public void setFilename(String filename) { this.filename = filename; }
    /**
     * Returns 0 until set, which cannot be told apart from a real size of zero.
     */
    public long getTotalSize() { return totalSize; }
    public void setTotalSize(long totalSize) { this.totalSize = totalSize; }
    public String getContentDisposition() { return contentDisposition; }
    public void setContentDisposition(String contentDisposition) { this.contentDisposition = contentDisposition; }
    public boolean isReplace() { return replace; }
    public void setReplace(boolean replace) { this.replace = replace; }
    public boolean isOptional() { return optional; }
    public void setOptional(boolean optional) { this.optional = optional; }
    public boolean isResolved() { return resolved; }
    public void setResolved(boolean resolved) { this.resolved = resolved; }
    public boolean isDirect() { return direct; }
    public void setDirect(boolean direct) { this.direct = direct; }
    public String getSourceUrl() { return sourceUrl; }
    public void setSourceUrl(String sourceUrl) { this.sourceUrl = sourceUrl; }
    public String getPlayerUrl() { return playerUrl; }
    public void setPlayerUrl(String playerUrl) { this.playerUrl = playerUrl; }
    public String getForwardedHeader() { return forwardedHeader; }
    public void setForwardedHeader(String forwardedHeader) { this.forwardedHeader = forwardedHeader; }
    public String getExtraHeader() { return extraHeader; }
    public void setExtraHeader(String extraHeader) { this.extraHeader = extraHeader; }
}
