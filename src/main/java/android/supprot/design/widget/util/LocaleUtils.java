/*
 * Converts language choices to Locale objects in two steps. mapToCode turns an outside index into
 * one of the LOCALE_* codes, and getLocale turns such a code into a Locale. Any code getLocale
 * does not list, including the -1 that mapToCode gives for negative input, falls back to the
 * system locale. Non-negative indices that mapToCode does not list map to English.
 */
package android.supprot.design.widget.util;

import android.content.Context;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleUtils {

    /**
     * Codes 0 to 21 shared by getLocale and mapToCode. They are numbered apart from the indices
     * mapToCode accepts; LOCALE_DE is 7 but comes from indices 1 and 5.
     */
    private static final int LOCALE_EN = 0;
    private static final int LOCALE_PT = 1;
    private static final int LOCALE_ES = 2;
    private static final int LOCALE_RU = 3;
    private static final int LOCALE_IN = 4;
    private static final int LOCALE_TR = 5;
    private static final int LOCALE_AR = 6;
    private static final int LOCALE_DE = 7;
    private static final int LOCALE_FR = 8;
    private static final int LOCALE_IT = 9;
    private static final int LOCALE_JA = 10;
    private static final int LOCALE_KO = 11;
    private static final int LOCALE_MS = 12;
    private static final int LOCALE_PL = 13;
    private static final int LOCALE_RO = 14;
    private static final int LOCALE_UK = 15;
    private static final int LOCALE_CS = 16;
    private static final int LOCALE_NL = 17;
    private static final int LOCALE_TH = 18;
    private static final int LOCALE_VI = 19;
    private static final int LOCALE_SC = 20;
    private static final int LOCALE_TC = 21;

    /**
     * Most codes give a language-only Locale. German uses Locale.GERMANY, which also carries
     * country DE; Thai adds country TH; the two Chinese codes use the simplified and traditional
     * constants.
     */
    public static Locale getLocale(Context context, int type) {
        switch (type) {
            case LOCALE_DE:
                return Locale.GERMANY;
            case LOCALE_FR:
                return Locale.FRENCH;
            case LOCALE_JA:
                return Locale.JAPANESE;
            case LOCALE_KO:
                return Locale.KOREAN;
            case LOCALE_EN:
                return Locale.ENGLISH;
            case LOCALE_PT:
                return new Locale("pt");
            case LOCALE_ES:
                return new Locale("es");
            case LOCALE_AR:
                return new Locale("ar");
            case LOCALE_RU:
                return new Locale("ru");
            case LOCALE_SC:
                return Locale.SIMPLIFIED_CHINESE;
            case LOCALE_TC:
                return Locale.TRADITIONAL_CHINESE;
            case LOCALE_IT:
                return new Locale("it");
            case LOCALE_PL:
                return new Locale("pl");
            case LOCALE_TH:
                return new Locale("th", "TH");
            case LOCALE_UK:
                return new Locale("uk");
            case LOCALE_NL:
                return new Locale("nl");
            case LOCALE_CS:
                return new Locale("cs");
            case LOCALE_MS:
                return new Locale("ms");
            case LOCALE_RO:
                return new Locale("ro");
            case LOCALE_VI:
                return new Locale("vi");
            case LOCALE_IN:
                // "in" is the legacy code Java's Locale uses for Indonesian.
                return new Locale("in");
            case LOCALE_TR:
                return new Locale("tr");
        }
        // The fallback is the locale of the system-wide configuration from Resources.getSystem().
        return Resources.getSystem().getConfiguration().locale;
    }

    /**
     * Several indices share an output: 3 and 26 give Spanish, 1 and 5 German, 11 and 12
     * Portuguese. Index 16 maps to LOCALE_SC (20), which getLocale turns into
     * Locale.SIMPLIFIED_CHINESE. Indices 2, 14, 19, 20, 23 to 25 and anything above 26 fall
     * through to English.
     */
    public static int mapToCode(int originCode) {
        // -1 matches no case in getLocale, so such input ends at the system locale.
        if (originCode < 0) {
            return -1;
        }
        switch (originCode) {
            case 0:
                return LOCALE_EN;
            case 3:
            case 26:
                return LOCALE_ES;
            case 5:
            case 1:
                return LOCALE_DE;
            case 21:
                return LOCALE_IN;
            case 4:
                return LOCALE_FR;
            case 13:
                return LOCALE_RU;
            case 15:
                return LOCALE_TR;
            case 16:
                return LOCALE_SC;
            case 6:
                return LOCALE_IT;
            case 7:
                return LOCALE_JA;
            case 8:
                return LOCALE_KO;
            case 9:
                return LOCALE_NL;
            case 10:
                return LOCALE_PL;
            case 11:
            case 12:
                return LOCALE_PT;
            case 17:
                return LOCALE_TC;
            case 18:
                return LOCALE_AR;
            case 22:
                return LOCALE_TH;
        }
        return LOCALE_EN;
    }
}
