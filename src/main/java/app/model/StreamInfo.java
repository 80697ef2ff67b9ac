package app.model;

/** One variant of an HLS master playlist: its absolute url, bandwidth (bits/s) and height. */
public class StreamInfo {
    private final String url;
    private final long bandwidth;
    private final int quality;

    public StreamInfo(String url, long bandwidth, int quality) {
        this.url = url;
        this.bandwidth = bandwidth;
        this.quality = quality;
    }

    public String getUrl() { return url; }
    public long getBandwidth() { return bandwidth; }
    public int getQuality() { return quality; }
}
