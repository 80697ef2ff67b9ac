/*
 * Resolves an upper-case country code in one static call. It uses the SIM's ISO code when
 * telephony gives one, and otherwise the default locale's country.
 */
package app.ads.targeting;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/** The user's country for picking a placement's list: the SIM's country, else the locale's. */
public final class CountryResolver {
    private CountryResolver() {
    }

    public static String getCountryCode(Context ctx) {
        String country = null;
        // Any failure while reaching the telephony service is only logged, so the locale fallback
        // below still runs.
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                country = tm.getSimCountryIso();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        // Locale.US keeps the upper-casing independent of the device language, so "us" becomes
        // "US"; a null gives "".
        return country == null ? "" : country.toUpperCase(Locale.US);
    }
}
