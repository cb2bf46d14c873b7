/*
 * Sort direction read by the memo comparators: ascending or descending.
 */
package kr.co.welvolor.android.memo.util;

public enum Order {
	Asc, Desc
}
