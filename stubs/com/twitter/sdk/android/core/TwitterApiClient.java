// Stand-in for Twitter Kit's TwitterApiClient (com.twitter.sdk.android:twitter-core, not served).
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.StatusesService;

public class TwitterApiClient {
    private final StatusesService statusesService = new StatusesService();

    public StatusesService getStatusesService() {
        return statusesService;
    }
}
