// Stand-in for Twitter Kit's TweetEntities model (com.twitter.sdk.android:twitter-core, not served).
package com.twitter.sdk.android.core.models;

import java.util.List;

public class TweetEntities {
    public List<MediaEntity> media;
}
