/*
 * Orders memos by file name ignoring case, ascending when the inherited order is Asc and
 * descending otherwise.
 */
package kr.co.welvolor.android.memo.util;

public class NameComparator extends AbsComparator {

	@Override
	public int compare(Memo memo1, Memo memo2) {
		return (Order.Asc == order) 
				? memo1.getFile().getName().compareToIgnoreCase(memo2.getFile().getName())
				: memo2.getFile().getName().compareToIgnoreCase(memo1.getFile().getName());
	}

}
