/*
 * Maps a stored language index to a Locale and to a folder name, and applies the chosen locale to
 * the app's resources. The index is shared through AppSettings: setLocale writes it and
 * getFolderName reads it back, with -1 meaning no choice. languageTags and folderNames hold 27
 * entries each, one for each of the switch cases 0 to 26.
 */
package app.download.task;

import android.content.Context;
import android.content.res.Configuration;

import app.res.AppInfo;
import app.callbacks.ContextCallback;
import text.codec.core.StringDecoder;

import java.util.Locale;

public class LocaleHelper {
	
	/**
	 * When non-null, setLocale hands it the context and returns at once; nothing in this class
	 * assigns it.
	 */
	private static ContextCallback hook;
	
	/**
	 * Public and mutable, so any caller can replace entries or the whole array.
	 */
	public static String[] languageTags = {
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode("")
	};
	
	public static String[] folderNames = {
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode(""),
		StringDecoder.decode("")
	};
	
	public static String getFolderName(Context context){
		int langIndex = AppSettings.getInstance(context).getLanguageIndex();
		// Any index other than -1 is used directly, so a stored value outside 0 to 26 throws
		// ArrayIndexOutOfBoundsException. With -1 the folder_default string resource is returned.
		if (langIndex != -1){
			return folderNames[langIndex];
		}
		
		return context.getString(AppInfo.folder_default);
	}
	
    public static Locale setLocale(Context context, int langIndex) {
    	Locale sysLocale = null;
    	
    	// With a hook present the result is null, and neither the configuration nor the saved
    	// index changes.
    	if (hook != null) {
    		hook.onReady(context);
    		return sysLocale;
    	}
    	
		// Each case from 0 to 26 picks a fixed locale. Cases 12, 21 and 26 pass both a language
		// and a country; the rest give only a language or use a Locale constant.
		switch (langIndex) {
			case 0:
				sysLocale = Locale.ENGLISH;
				break;

			case 1:
				sysLocale = Locale.GERMANY;
				break;
			case 2:
				sysLocale = new Locale(StringDecoder.decode(""));
				break;
			case 3:
				sysLocale = new Locale(StringDecoder.decode(""));
				break;
			case 4:
				sysLocale = Locale.FRENCH;
				break;
			case 5:
				sysLocale = new Locale(StringDecoder.decode(""));
				break;
			case 6:
				sysLocale = Locale.ITALY;
				break;
			case 7:
				sysLocale = new Locale(StringDecoder.decode(""));
				break;
			case 8:
				sysLocale = Locale.KOREA;
				break;
			case 9:
				sysLocale = new Locale(StringDecoder.decode(""));
				break;
			case 10:
				sysLocale = new Locale(StringDecoder.decode(""));
				break;
			case 11:
				sysLocale = new Locale(StringDecoder.decode(""));
				break;
			case 12:
				sysLocale = new Locale(StringDecoder.decode(""), StringDecoder.decode(""));
				break;
			case 13:
				sysLocale = new Locale(StringDecoder.decode(""));
				break;
			case 14:
				sysLocale = new Locale(StringDecoder.decode(""));
				break;
			case 15:
				sysLocale = new Locale(StringDecoder.decode(""));
				break;
			case 16:
				sysLocale = Locale.SIMPLIFIED_CHINESE;
				break;
			case 17:
				sysLocale = Locale.TAIWAN;
				break;
			case 18:
				sysLocale = new Locale(StringDecoder.decode(""));
				break;
			case 19:
				sysLocale = new Locale(StringDecoder.decode(""));
				break;
			case 20:
				sysLocale = new Locale(StringDecoder.decode(""));
				break;
			case 21:
				sysLocale = new Locale(StringDecoder.decode(""), StringDecoder.decode(""));
				break;
			case 22:
				sysLocale = new Locale(StringDecoder.decode(""));
				break;
			case 23:
				sysLocale = new Locale(StringDecoder.decode(""));
				break;
			case 24:
				sysLocale = new Locale(StringDecoder.decode(""));
				break;
			case 25:
				sysLocale = new Locale(StringDecoder.decode(""));
				break;
			case 26:
				sysLocale = new Locale(StringDecoder.decode(""), StringDecoder.decode(""));
				break;
			// Any other index uses the device default, and that index is still saved below. For
			// example, -1 yields Locale.getDefault(), and the stored -1 is then read by
			// getFolderName as no choice.
			default:
				sysLocale = Locale.getDefault();
				break;
		}
		
		try {
			Configuration config = context.getResources().getConfiguration();
			config.locale = sysLocale;
			context.getResources().updateConfiguration(config, null);
			
			
			// The index is saved only if the configuration update did not throw. If it did throw,
			// the exception is printed and the locale is returned, though it was neither applied
			// nor saved.
			AppSettings.getInstance(context).setLanguageIndex(langIndex);
			AppSettings.getInstance(context).save(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sysLocale;
    }
}
