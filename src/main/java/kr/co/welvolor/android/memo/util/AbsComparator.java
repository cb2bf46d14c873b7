package kr.co.welvolor.android.memo.util;

import java.util.Comparator;

/**
 * Base of the memo list sorters; subclasses compare in the direction held by order.
 */
public abstract class AbsComparator implements Comparator<Memo> {
	/**
	 * Ascending unless setOrder is called. SecureMemo sets it on every reload.
	 */
	protected Order order = Order.Asc;

	public void setOrder(Order order) {
		this.order = order;
	}
}
