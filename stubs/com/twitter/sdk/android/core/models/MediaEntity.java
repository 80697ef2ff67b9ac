// Stand-in for Twitter Kit's MediaEntity model (com.twitter.sdk.android:twitter-core, not served).
package com.twitter.sdk.android.core.models;

public class MediaEntity {
    public String mediaUrlHttps;
    public String type;
    public VideoInfo videoInfo;
}
