// Stand-in for Twitter Kit's VideoInfo model (com.twitter.sdk.android:twitter-core, not served).
package com.twitter.sdk.android.core.models;

import java.util.List;

public class VideoInfo {
    public long durationMillis;
    public List<Variant> variants;

    public static class Variant {
        public String url;
    }
}
