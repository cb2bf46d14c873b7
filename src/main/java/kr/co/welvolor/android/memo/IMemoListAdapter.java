/*
 * Adapter contract for memo rows: add, remove by memo or by index, replace one row or the whole
 * list from files with a sort order, and check whether a row's file still exists.
 */
package kr.co.welvolor.android.memo;

import android.widget.ListAdapter;

import java.io.File;

import kr.co.welvolor.android.memo.util.AbsComparator;
import kr.co.welvolor.android.memo.util.Memo;

public interface IMemoListAdapter extends ListAdapter {
    void add(Memo memo);
    void remove(Memo memo);
    void remove(int position);
    void set(File[] files, AbsComparator sorter);
    void set(int position, Memo memo);
    Memo getItem(int position);
    boolean existFile(int position);
}
