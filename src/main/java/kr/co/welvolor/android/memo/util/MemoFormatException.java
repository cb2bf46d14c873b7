/*
 * Checked exception for failed memo reads that also carries an R.string resource id, which
 * getResId returns so callers can show a matching message.
 */
package kr.co.welvolor.android.memo.util;

public class MemoFormatException extends Exception {
	private static final long serialVersionUID = 2029751277002353725L;
	private int resId;
	
	public MemoFormatException(String message, Throwable cause, int resId) {
		super(message, cause);
		this.resId = resId;
	}
	
	public MemoFormatException(String message, int resId) {
		super(message);
		this.resId = resId;
	}

	public MemoFormatException(Throwable cause, int resId) {
		super(cause);
		this.resId = resId;
	}
	
	public int getResId() {
		return resId;
	}
	
}
