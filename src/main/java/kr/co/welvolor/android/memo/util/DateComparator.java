/*
 * Orders memos by last-modified time, oldest first when the inherited order is Asc and newest
 * first otherwise; equal times compare as 0.
 */
package kr.co.welvolor.android.memo.util;

public class DateComparator extends AbsComparator {

	@Override
	public int compare(Memo memo1, Memo memo2) {
		int result = 1;
		
		if (memo1.lastModified() == memo2.lastModified()) {
			result = 0;
		} else if (Order.Asc == order) {
			result = (memo1.lastModified() <= memo2.lastModified()) ? -1 : result;
		} else {
			result = (memo2.lastModified() <= memo1.lastModified()) ? -1 : result;
		}
		
		return result;
	}

}
