/*
 * Backs the memo list with a List of Memo. Every change ends in notifyDataSetChanged. Adding and
 * replacing also re-sort with the comparator last passed to set(File[], AbsComparator). Before
 * that first call the sorter is null, so add keeps insertion order. getView fills a reused or
 * newly inflated row from the memo at that position.
 */
package kr.co.welvolor.android.memo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kr.co.welvolor.android.memo.util.AbsComparator;
import kr.co.welvolor.android.memo.util.FileUtil;
import kr.co.welvolor.android.memo.util.Memo;

/**
 * Rows of the memo list: icon, subject, size and last change of each memo file.
 */
public class MemoListAdapter extends BaseAdapter implements IMemoListAdapter {
    private Context context;
    private List<Memo> memos = new ArrayList<Memo>();
    /**
     * Stays null until set(File[], ...) is first called; sort skips sorting while it is null.
     */
    private AbsComparator sorter;

    public MemoListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void add(Memo memo) {
        memos.add(memo);
        // Appended, then re-sorted, so the new memo's row depends on the sorter, not on the order
        // of adding.
        sort();
    }

    @Override
    public void remove(Memo memo) {
        // Removal keeps the order of the rows that remain, so it only notifies and does not
        // re-sort.
        memos.remove(memo);
        notifyDataSetChanged();
    }

    @Override
    public void remove(int position) {
        memos.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Replaces every row with the given files, sorted by the sorter; a null array leaves no rows.
     */
    @Override
    public void set(File[] files, AbsComparator sorter) {
        this.sorter = sorter;
        memos.clear();
        if (files != null) {
            for (File file : files) {
                // Each file becomes a Memo through Memo.createMemo with this context.
                memos.add(Memo.createMemo(file, context));
            }
        }
        sort();
    }

    @Override
    public void set(int position, Memo memo) {
        // The replaced memo is re-sorted, so it may move away from the position it was set at.
        memos.set(position, memo);
        sort();
    }

    private void sort() {
        if (sorter != null) {
            Collections.sort(memos, sorter);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return memos.size();
    }

    @Override
    public Memo getItem(int position) {
        return memos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so a memo's id changes whenever sorting or removal moves it.
        return position;
    }

    @Override
    public boolean existFile(int position) {
        return getItem(position).exists();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated against the parent for layout parameters but not attached (false), since
            // the list view attaches rows itself.
            view = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
        }
        // All four fields are overwritten on each call, so nothing from a recycled row stays
        // visible.
        Memo memo = getItem(position);
        ((ImageView)view.findViewById(R.id.imgIcon)).setImageResource(
                memo.isSecure() ? R.drawable.secure : R.drawable.text);
        ((TextView)view.findViewById(R.id.txtSubject)).setText(memo.getSubject());
        ((TextView)view.findViewById(R.id.txtSize)).setText(FileUtil.getSize(memo.getFile()));
        ((TextView)view.findViewById(R.id.txtLastModified)).setText(FileUtil.getDate(memo.getFile()));
        return view;
    }
}
