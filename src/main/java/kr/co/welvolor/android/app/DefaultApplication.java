/*
 * Keeps a process-wide static reference to the running Application and logs its create, low-memory
 * and terminate events at verbose level.
 */
package kr.co.welvolor.android.app;

import android.app.Application;

import kr.co.welvolor.android.util.LogUtils;

public class DefaultApplication extends Application {
	/**
	 * Assigned only in onCreate, so getApplication returns null if it is called before the
	 * application has been created.
	 */
	private static DefaultApplication INSTANCE;
	public static final String KEY_LOG_LEVEL = "kr.co.welvolor.log.level";
	
	public static DefaultApplication getApplication() {
		return INSTANCE;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		INSTANCE = this;
		logVerbose("Started Application...");
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		logVerbose("LowMemory...");
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		logVerbose("Terminated Application...");
	}
	
	private void logVerbose(String msg) {
		if (LogUtils.isVerboseEnabled())
			LogUtils.v(msg);		
	}
}
