/*
 * Wraps the app's private preferences file, named after SecureMemo's simple class name, for
 * storing ints by key and a notice-read flag per app version. The version name is loaded once from
 * package info and kept in a static field shared by every instance. The notice flag uses that
 * version name as its key, so after an update isReadNotice returns false again until
 * setNoticeView(true) is called.
 */
package kr.co.welvolor.android.memo.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;

import kr.co.welvolor.android.memo.SecureMemo;

public class SharedPreferenceUtil {
	private SharedPreferences settings;
	/**
	 * Stays null if the package lookup fails, and the next construction tries the lookup again.
	 */
	private static String appVersion = null;

	public SharedPreferenceUtil(Activity activity) {
		settings = activity.getSharedPreferences(SecureMemo.class.getSimpleName(),
				Context.MODE_PRIVATE);
		if (appVersion == null) {
			try {
				appVersion = activity
						.getApplicationContext()
						.getPackageManager()
						.getPackageInfo(
								activity.getApplicationContext()
										.getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	public String getApplicationVersion() {
		return appVersion;
	}

	public void setNoticeView(boolean disable) {
		// Only true is ever written, so passing false never clears a flag that is already set.
		if (disable) {
			Editor editor = settings.edit();
			editor.putBoolean(appVersion, disable);
			editor.commit();
		}
	}

	public boolean isReadNotice() {
		return settings.getBoolean(appVersion, false);
	}

	public void saveSharedValue(String key, int value) {
		Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * Return a int shared value if it exists, defaultValue otherwise.
	 * 
	 * @param key
	 */
	public int getSharedValue(String key, int defaultValue) {
		return settings.getInt(key, defaultValue);
	}

	/**
	 * Return the shared value if it exists, 0 otherwise.
	 * 
	 * @param key
	 */
	public int getSharedValue(String key) {
		return getSharedValue(key, 0);
	}

	public void remove(String key) {
		// The contains check avoids opening and committing an edit when the key is absent.
		if (settings.contains(key)) {
			Editor edit = settings.edit();
			edit.remove(key);
			edit.commit();
		}
	}

}
