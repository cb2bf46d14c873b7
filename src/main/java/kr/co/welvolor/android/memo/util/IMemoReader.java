/*
 * Common read contract for memo readers; failures surface as MemoFormatException.
 */
package kr.co.welvolor.android.memo.util;

public interface IMemoReader {
	
	public String read() throws MemoFormatException;
	
}
