/*
 * Orders memos by file length in bytes, ascending or descending according to the inherited order
 * field, and returns 0 for equal lengths.
 */
package kr.co.welvolor.android.memo.util;

public class SizeComparator  extends AbsComparator {

	@Override
	public int compare(Memo memo1, Memo memo2) {
		// Starts at 1 and becomes -1 only when memo1 sorts first: for Asc, lengths 10 and 20 give
		// -1, and 20 and 10 leave 1.
		int result = 1;
		if(memo1.getFile().length() ==  memo2.getFile().length()) {
			result = 0;
		}else if(Order.Asc == order) {
			if(memo1.getFile().length() <= memo2.getFile().length()) {
				result = -1;
			}
		}else {
			if(memo2.getFile().length() <= memo1.getFile().length()) {
				result = -1;
			}
		}
		return result;
	}

}
