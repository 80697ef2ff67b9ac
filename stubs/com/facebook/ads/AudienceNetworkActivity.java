// Stand-in for the Facebook Audience Network SDK (not served): its full-screen ad screen; it shows no ad.
package com.facebook.ads;

import android.app.Activity;

public class AudienceNetworkActivity extends Activity {
}
