/*
 * Logs with a fixed tag, filtered by a level read once from the default shared preferences. When
 * the application or its context is unavailable at class load, the level defaults to ERROR. Each
 * filtered call logs only when its severity is at or above LEVEL and prefixes the message with the
 * caller's stack frame. v(msg, throwable) is the one method that skips both the level check and
 * the prefix.
 */
package kr.co.welvolor.android.util;

import android.preference.PreferenceManager;
import android.util.Log;

import kr.co.welvolor.android.app.DefaultApplication;

/**
 * LOG 를 사용하려면 다음과 같은 preference key 값을 사용한다.<br>
 * kr.co.welvolor.log.level Log.VERBOSE(2), Log.DEBUG(3),Log.INFO(4), Log.WARN(5),
 * Log.ERROR(6)일 때 로그가 출력된다.(기본값은 Log.ERROR)
 */
public class LogUtils {
	public static final String TAG = "SecureMemo";
	/**
	 * Fixed when the class loads, so a changed preference takes effect only in a new process.
	 */
	private static final int LEVEL;
	static {
		int level = Log.ERROR;
		DefaultApplication application = DefaultApplication.getApplication();
		if (application != null && application.getApplicationContext() != null) {
			level = PreferenceManager.getDefaultSharedPreferences(
					application.getApplicationContext()).getInt(
					"kr.co.welvolor.log.level", level);
		}
		LEVEL = level;
	}

	public static void v(String msg) {
		// Log priorities rise with severity, so a LEVEL of 4 lets INFO, WARN and ERROR through and
		// drops VERBOSE and DEBUG.
		if (Log.VERBOSE >= LEVEL) {
			Log.v(TAG, getMessage(msg));
		}
	}

	public static void d(String msg) {
		if (Log.DEBUG >= LEVEL) {
			Log.d(TAG, getMessage(msg));
		}
	}

	public static void d(String msg, Throwable throwable) {
		if (Log.DEBUG >= LEVEL) {
			Log.d(TAG, getMessage(msg), throwable);
		}
	}

	public static void i(String msg) {
		if (Log.INFO >= LEVEL) {
			Log.i(TAG, getMessage(msg));
		}
	}

	public static void i(String msg, Throwable throwable) {
		if (Log.INFO >= LEVEL) {
			Log.i(TAG, getMessage(msg), throwable);
		}
	}

	public static void w(String msg) {
		if (Log.WARN >= LEVEL) {
			Log.w(TAG, getMessage(msg));
		}
	}

	public static void w(String msg, Throwable throwable) {
		if (Log.WARN >= LEVEL) {
			Log.w(TAG, getMessage(msg), throwable);
		}
	}

	public static void e(String msg) {
		if (Log.ERROR >= LEVEL) {
			Log.e(TAG, getMessage(msg));
		}
	}

	public static void e(String msg, Throwable throwable) {
		if (Log.ERROR >= LEVEL) {
			Log.e(TAG, getMessage(msg), throwable);
		}
	}

	private static String getMessage(String msg) {
		// Index 4 reaches past the trace call, getMessage and the LogUtils method that called it.
		// The prefix is the caller's class, method, file and line only when getMessage is called
		// directly from one of the logging methods.
		StackTraceElement stack = Thread.currentThread().getStackTrace()[4];
		StringBuffer sb = new StringBuffer();
		sb.append(stack.toString());
		sb.append(" - ").append(msg);
		return sb.toString();
	}

	/**
	 * Logs at verbose without checking the configured level.
	 * 
	 * @param msg
	 * @param throwable
	 */
	public static void v(String msg, Throwable throwable) {
		// Unlike the other methods, the message is not prefixed with the caller's frame.
		Log.v(TAG, msg, throwable);
	}

	/*************************************
	 * check log level
	 ************************************/
	public static boolean isVerboseEnabled() {
		// These checks use the same comparison as the logging methods, so callers can skip
		// building a costly message.
		return Log.VERBOSE >= LEVEL;
	}

	public static boolean isDebugEnabled() {
		return Log.DEBUG >= LEVEL;
	}

	public static boolean isInfoEnabled() {
		return Log.INFO >= LEVEL;
	}

	public static boolean isWarnEnabled() {
		return Log.WARN >= LEVEL;
	}

	public static boolean isErrorEnabled() {
		return Log.ERROR >= LEVEL;
	}
}
