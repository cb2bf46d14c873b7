/*
 * Static helpers for closing streams without exceptions and for building the Intent that opens
 * Notepad with a file name, secure flag, password and content.
 */
package kr.co.welvolor.android.memo.util;

import android.content.Context;
import android.content.Intent;

import java.io.Closeable;
import java.io.IOException;

import kr.co.welvolor.android.memo.Constant;
import kr.co.welvolor.android.memo.Notepad;

public class Utils {
	/**
	 * Accepts null and swallows IOException, so it can be called from finally blocks without
	 * masking the original error.
	 */
	public static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Notepad 인텐트 생성
	 * 
	 * @param context
	 * @param fileName
	 * @param isSecure
	 * @param pwd
	 * @param content
	 * @return intent
	 */
	public static Intent createNotepadIntent(Context context, String fileName,
			boolean isSecure, String pwd, String content) {
		// The extras use Constant keys, so whatever reads this intent must use the same keys.
		Intent intent = new Intent(context, Notepad.class);
		intent.putExtra(Constant.KEY_FILE_NAME, fileName);
		intent.putExtra(Constant.KEY_IS_SECURE, isSecure);
		intent.putExtra(Constant.KEY_PWD, pwd);
		intent.putExtra(Constant.KEY_CONTENT, content);

		return intent;
	}
}
