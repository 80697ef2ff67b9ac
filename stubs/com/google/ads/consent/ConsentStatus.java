// Stand-in for the Google consent SDK (not served): the user's answer to the ads consent form.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
