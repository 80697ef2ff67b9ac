/*
 * Writes timestamped lines to one log file through XLog and forwards exceptions to Firebase
 * Crashlytics. log sets up XLog on its first call that passes the readiness check. It writes to a
 * file named by PathProvider.getBaseName inside PathProvider.getBaseDir. log and getInstance are
 * both synchronized on the class, and initLogger is reached only from log, so XLog is initialised
 * at most once.
 */
package app.download.task;

import android.content.Context;

import androidx.appcompat.widget.ZoeUtils;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.flattener.PatternFlattener;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy;
import com.elvishew.xlog.printer.file.naming.FileNameGenerator;

import text.codec.core.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashLogger {
	
	private static CrashLogger instance = null;
	private static boolean initialized = false;
	
	private static void initLogger(Context context) {
		if (!initialized) {
			LogConfiguration.Builder configBuilder = new LogConfiguration.Builder();
			configBuilder.tag(StringDecoder.decode(""));
			final LogConfiguration config = configBuilder.build();
			FilePrinter.Builder printerBuilder = new FilePrinter.Builder(PathProvider.getInstance().getBaseDir(context).getAbsolutePath());
			
			printerBuilder.fileNameGenerator(new FileNameGenerator() {
				@Override
				public boolean isFileNameChangeable() {
					// False makes XLog keep the one generated name for the whole run, so every
					// line goes to the same file.
					return false;
				}

				@Override
				public String generateFileName(int sessionId, long timestampMillis) {
					return PathProvider.getInstance().getBaseName();
				}

			});
			
			long maxAgeMs = 259200000L; // 3 days
			
			
			// XLog removes log files whose last modification is older than maxAgeMs.
			printerBuilder.cleanStrategy(new FileLastModifiedCleanStrategy(maxAgeMs));
			printerBuilder.flattener(new PatternFlattener(StringDecoder.decode("")));
			XLog.init(config, printerBuilder.build());
		}

		initialized = true;
	}
	
	public static synchronized CrashLogger getInstance() {
		if (instance == null) {
			instance = new CrashLogger();
		}

		return instance;
	}
	
	/**
	 * Exceptions and Errors alike are printed and swallowed, so logging never throws into the
	 * caller.
	 */
	public static synchronized void log(Context context, String message) {
		try {
			// Until SettingsManager.isNetworkReady returns true, nothing is written and XLog stays
			// uninitialised.
			if (!SettingsManager.isNetworkReady(context)) {
				return;
			}
			
			initLogger(context);
			SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode(""), Locale.US);
			String time = sdf.format(new Date(System.currentTimeMillis()));
			// Each line is the formatted time, a separator and the message, passed through
			// ZoeUtils.toLogLine before XLog.i writes it.
			XLog.i(ZoeUtils.toLogLine(time + StringDecoder.decode("") + message));

		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike log, this is an instance method, reached through getInstance; any Throwable raised by
	 * Crashlytics is printed and swallowed.
	 */
	public void logException(Throwable e) {
		try {
			com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
		} catch (Throwable e1) {
			e1.printStackTrace();
		}
	}
}
