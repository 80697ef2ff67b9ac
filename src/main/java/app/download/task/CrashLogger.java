package app.download.task;

import android.content.Context;

import androidx.appcompat.widget.ZoeUtils;

import text.codec.core.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashLogger extends c.h.a.r0.d_2 {
	
	private static CrashLogger instance = null;
	private static boolean initialized = false;
	
	private static void initLogger(Context context) {
		if (!initialized) {
			c.d.a.a_2.a_3 configBuilder = new c.d.a.a_2.a_3();
			configBuilder.a(StringDecoder.decode(""));
			final c.d.a.a_2 config = configBuilder.a();
			c.d.a.j.c.a_2.b_2 printerBuilder = new c.d.a.j.c.a_2.b_2(PathProvider.getInstance().getBaseDir(context).getAbsolutePath());
			
			printerBuilder.a(new c.d.a.j.c.d.b_2() {
				@Override
				public boolean a() {
					return false;
				}

				@Override
				public String a(int sessionId, long timestampMillis) {
					return PathProvider.getInstance().getBaseName();
				}

			});
			
			long maxAgeMs = (long) 259200000L; // 3 days
			
			
			printerBuilder.a(new c.d.a.j.c.c.b_2(maxAgeMs));
			printerBuilder.a(new c.d.a.f.d_2(StringDecoder.decode("")));
			c.d.a.e_2.a(config, printerBuilder.a());
		}

		initialized = true;
	}
	
	public static synchronized CrashLogger getInstance() {
		if (instance == null) {
			instance = new CrashLogger();
		}

		return instance;
	}
	
	public static synchronized void log(Context context, String message) {
		try {
			if (!SettingsManager.isNetworkReady(context)) {
				return;
			}
			
			initLogger(context);
			SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode(""), Locale.US);
			String time = sdf.format(new Date(System.currentTimeMillis()));
			c.d.a.e_2.a(ZoeUtils.a(time + StringDecoder.decode("") + message));

		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}
	
	public void logException(Throwable e) {
		try {
			com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
		} catch (Throwable e1) {
			e1.printStackTrace();
		}
	}
}
