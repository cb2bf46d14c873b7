/*
 * Looks up string resources by id and shows them as toasts whose duration grows with message
 * length. showToast posts a Runner to the activity's UI thread, so it can be called from any
 * thread.
 */
package kr.co.welvolor.android.memo.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class ResultMgr {
	public static String getMessage(Context context, int messageCode) {
		return context.getResources().getString(messageCode);
	}

	public static void showToast(Activity activity, int messageCode) {
		activity.runOnUiThread(new Runner(activity, messageCode));
	}

	/**
	 * Up to 20 bytes in the default charset gives 1000; longer messages scale linearly, e.g. 50
	 * bytes gives 2500.
	 */
	private static int getToastTime(String msg) {
		int defaultTime = 1000; // ms
		int defaultByte = 20;
		int showTime = defaultTime;
		
		int length = msg.getBytes().length;
		if (length > defaultByte) {
			showTime = (int) Math.floor(((float) length / defaultByte)
					* defaultTime);
		}

		return showTime;
	}

	public static int getToastTime(Context context, int messageCode) {
		return getToastTime(getMessage(context, messageCode));
	}

	private static class Runner implements Runnable {
		Context context;
		int code;

		public Runner(Context context, int code) {
			this.context = context;
			this.code = code;
		}

		@Override
		public void run() {
			String msg = getMessage(context, code);
			Toast.makeText(context, msg, getToastTime(msg)).show();
		}
	}
}
