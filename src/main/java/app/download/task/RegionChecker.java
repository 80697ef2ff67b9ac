/*
 * Decides, once per process, whether the device belongs to several named regions or zones, and
 * caches each answer as a tri-state int on Utils: 0 means unresolved, 1 means match and -1 means
 * no match. Each check combines a string read from Analytics config with the SIM country, and the
 * U check also uses the default locale's country. After a state is set to 1 or -1, these methods
 * return it without checking again.
 */
package app.download.task;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.appcompat.widget.ZoeUtils;

import app.download.config.Analytics;
import text.codec.core.StringDecoder;

import java.util.Locale;

public class RegionChecker {

    /**
     * Looks up a system service by a decoded name and casts it to TelephonyManager. It returns the
     * SIM country ISO in upper case, or "" when the manager or code is missing or the lookup
     * throws.
     */
    private static String getSimCountry(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(StringDecoder.decode(""));
            if (tm != null) {
                String countryIso = tm.getSimCountryIso();
                if (!TextUtils.isEmpty(countryIso)) {
                    return countryIso.toUpperCase();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The locale country is checked first and the SIM country only if the locale does not match.
     * Both comparisons ignore case, so "us" and "US" are equal.
     */
    private static boolean matchesRegion(Context context, String targetRegion) {
        Locale locale = Locale.getDefault();
        if (locale != null) {
            String localeCountry = locale.getCountry();
            if (!TextUtils.isEmpty(localeCountry) && localeCountry.equalsIgnoreCase(targetRegion)) {
                return true;
            }
            String simCountry = getSimCountry(context);
            if (!TextUtils.isEmpty(simCountry) && simCountry.equalsIgnoreCase(targetRegion)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Config is read before locale or SIM, and the || stops early once config alone sets the state
     * to 1. Any state still 0 afterwards becomes -1, so a negative result is also cached.
     */
    public static boolean isRegionU(Context context) {
        if (Utils.regionUState == 0) {
            if (readConfigIsBlankU(context) || matchesRegion(context, StringDecoder.decode(""))) {
                Utils.regionUState = 1;
            }
        }

        if (Utils.regionUState == 0) {
            Utils.regionUState = -1;
        }
        return Utils.regionUState == 1;
    }

    /**
     * An empty config value is replaced by a decoded fallback before the equality test. The same
     * pattern appears in each readConfigIsBlank method below, with its own decoded key, default
     * and constant.
     */
    private static boolean readConfigIsBlankU(Context context) {
        String value = Analytics.getInstance().getString(context, StringDecoder.decode(""), StringDecoder.decode(""));
        if (TextUtils.isEmpty(value)) {
            value = StringDecoder.decode("");
        }
        return value.equals(StringDecoder.decode(""));
    }

    /**
     * Both inputs are gathered and the decision is left to ZoeUtils. Only its boolean result is
     * cached, as 1 or -1. The R, Q and S checks below follow the same steps with their own state
     * field and ZoeUtils method.
     */
    public static boolean matchesZoneT(Context context) {
        if (Utils.zoneTState == 0) {
            boolean configFlag = readConfigIsBlankT(context);
            String simCountry = getSimCountry(context);
            Utils.zoneTState = ZoeUtils.matchesZoneT(configFlag, simCountry) ? 1 : -1;
        }
        return Utils.zoneTState == 1;
    }

    private static boolean readConfigIsBlankT(Context context) {
        String value = Analytics.getInstance().getString(context, StringDecoder.decode(""), StringDecoder.decode(""));
        if (TextUtils.isEmpty(value)) {
            value = StringDecoder.decode("");
        }
        return value.equals(StringDecoder.decode(""));
    }

    /**
     * Caches in Utils.zoneRState. Config and SIM country are read only while that state is 0.
     */
    public static boolean matchesZoneR(Context context) {
        if (Utils.zoneRState == 0) {
            boolean configFlag = readConfigIsBlankR(context);
            String simCountry = getSimCountry(context);
            Utils.zoneRState = ZoeUtils.matchesZoneR(configFlag, simCountry) ? 1 : -1;
        }
        return Utils.zoneRState == 1;
    }

    private static boolean readConfigIsBlankR(Context context) {
        String value = Analytics.getInstance().getString(context, StringDecoder.decode(""), StringDecoder.decode(""));
        if (TextUtils.isEmpty(value)) {
            value = StringDecoder.decode("");
        }
        return value.equals(StringDecoder.decode(""));
    }

    /**
     * Caches in Utils.zoneQState. The first call fixes the answer even if the SIM country later
     * becomes available.
     */
    public static boolean matchesZoneQ(Context context) {
        if (Utils.zoneQState == 0) {
            boolean configFlag = readConfigIsBlankQ(context);
            String simCountry = getSimCountry(context);
            Utils.zoneQState = ZoeUtils.matchesZoneQ(configFlag, simCountry) ? 1 : -1;
        }
        return Utils.zoneQState == 1;
    }

    private static boolean readConfigIsBlankQ(Context context) {
        String value = Analytics.getInstance().getString(context, StringDecoder.decode(""), StringDecoder.decode(""));
        if (TextUtils.isEmpty(value)) {
            value = StringDecoder.decode("");
        }
        return value.equals(StringDecoder.decode(""));
    }

    /**
     * Caches in Utils.zoneSState. When the SIM lookup fails, getSimCountry passes "" to ZoeUtils.
     */
    public static boolean matchesZoneS(Context context) {
        if (Utils.zoneSState == 0) {
            boolean configFlag = readConfigIsBlankS(context);
            String simCountry = getSimCountry(context);
            Utils.zoneSState = ZoeUtils.matchesZoneS(configFlag, simCountry) ? 1 : -1;
        }
        return Utils.zoneSState == 1;
    }

    private static boolean readConfigIsBlankS(Context context) {
        String value = Analytics.getInstance().getString(context, StringDecoder.decode(""), StringDecoder.decode(""));
        if (TextUtils.isEmpty(value)) {
            value = StringDecoder.decode("");
        }
        return value.equals(StringDecoder.decode(""));
    }
}
