// Stand-in for Twitter Kit's StatusesService (com.twitter.sdk.android:twitter-core, not served): the Twitter API
// is not reachable here, so every call fails through its callback.
package com.twitter.sdk.android.core.services;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

public class StatusesService {

    public static class Call<T> {
        public void enqueue(Callback<T> callback) {
            callback.failure(new TwitterException("the Twitter API is not available"));
        }
    }

    public Call<Tweet> show(Long id, Boolean trimUser, Boolean includeMyRetweet, Boolean includeEntities) {
        return new Call<>();
    }
}
