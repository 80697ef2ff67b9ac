// Stand-in for Twitter Kit's Tweet model (com.twitter.sdk.android:twitter-core, not served): the fields MediaParser reads.
package com.twitter.sdk.android.core.models;

public class Tweet {
    public String text;
    public TweetEntities entities;
    public Tweet quotedStatus;
}
