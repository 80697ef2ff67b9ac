// Stand-in for Twitter Kit's Twitter entry class (com.twitter.sdk.android:twitter-core, not served): keeps the config, signs in nobody.
package com.twitter.sdk.android.core;

public class Twitter {
    static TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }
}
