/*
 * Lists memo files in the launcher screen. loadMemoList builds a file filter from the search word
 * and a comparator from the two saved spinner positions. It creates the repository directory and
 * hands its matching files to the adapter. Choosing a spinner item stores the position in
 * preferences and reloads only when the value changed. The refresh broadcast also reloads; its
 * receiver is registered in onCreate and removed in onDestroy. The menu opens Notepad for a new
 * memo, starts UCloudService for backup or restore, or shows the notice.
 */
package kr.co.welvolor.android.memo;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;

import kr.co.welvolor.android.memo.util.AbsComparator;
import kr.co.welvolor.android.memo.util.DateComparator;
import kr.co.welvolor.android.memo.util.FileUtil;
import kr.co.welvolor.android.memo.util.MemoFileFilter;
import kr.co.welvolor.android.memo.util.NameComparator;
import kr.co.welvolor.android.memo.util.NameFileFilter;
import kr.co.welvolor.android.memo.util.Order;
import kr.co.welvolor.android.memo.util.SharedPreferenceUtil;
import kr.co.welvolor.android.memo.util.SizeComparator;
import kr.co.welvolor.android.memo.util.StringUtils;
import kr.co.welvolor.ucloud.UCloudService;

/**
 * The launcher screen: the memo list with its sort spinners, the name search, the options menu
 * and the notice dialog.
 */
public class SecureMemo extends AbsFileListActivity implements AdapterView.OnItemSelectedListener {
    /**
     * Sending a broadcast with this action makes this screen reload its list while it exists.
     */
    static final String ACTION_REFRESH = "kr.co.welvolor.securememo.refresh";

    private SharedPreferenceUtil preference;
    private Spinner spnOrderBy;
    private Spinner spnOrder;
    private EditText searchWord;
    /**
     * Null until the search button is first pressed. Searching with an empty field makes isEmpty
     * true, which shows all memos again.
     */
    private String search;

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadMemoList();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        spnOrderBy = (Spinner)findViewById(R.id.spnOrderBy);
        spnOrder = (Spinner)findViewById(R.id.spnOrder);
        // Saved positions are restored before the listeners are set. If a selection event still
        // comes, onItemSelected sees the same stored value and does not reload.
        spnOrderBy.setSelection(getPreference().getSharedValue(Constant.KEY_SPINNER_ORDER_BY));
        spnOrder.setSelection(getPreference().getSharedValue(Constant.KEY_SPINNER_ORDER));
        spnOrderBy.setOnItemSelectedListener(this);
        spnOrder.setOnItemSelectedListener(this);

        searchWord = (EditText)findViewById(R.id.searchWord);
        findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search = searchWord.getText().toString();
                loadMemoList();
            }
        });

        // Paired with unregisterReceiver in onDestroy; without that pairing the receiver would
        // outlive the activity.
        registerReceiver(refreshReceiver, new IntentFilter(ACTION_REFRESH));

        // Shown on each launch until the preference records that the notice was read.
        if (!getPreference().isReadNotice()) {
            showNotice();
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    /**
     * Runs from the base class's onCreate too, before this class's fields are set.
     */
    private SharedPreferenceUtil getPreference() {
        if (preference == null) {
            preference = new SharedPreferenceUtil(this);
        }
        return preference;
    }

    @Override
    protected void loadMemoList() {
        FileFilter filter;
        // A null or empty search uses MemoFileFilter; otherwise NameFileFilter filters by the
        // search word.
        if (StringUtils.isEmpty(search)) {
            filter = new MemoFileFilter();
        } else {
            NameFileFilter nameFilter = new NameFileFilter();
            nameFilter.setSearch(search);
            filter = nameFilter;
        }

        File dir = new File(FileUtil.getRepositoryPath());
        // The directory is created first so listFiles can read it; adapter.set also handles the
        // null that listFiles gives for a missing directory.
        dir.mkdirs();

        AbsComparator comparator;
        // Spinner position 1 sorts by date and 2 by size; 0 and any other value sort by name.
        switch (getPreference().getSharedValue(Constant.KEY_SPINNER_ORDER_BY)) {
        case 1:
            comparator = new DateComparator();
            break;
        case 2:
            comparator = new SizeComparator();
            break;
        default:
            comparator = new NameComparator();
            break;
        }
        // Order position 1 means descending; any other value means ascending.
        comparator.setOrder(getPreference().getSharedValue(Constant.KEY_SPINNER_ORDER) == 1 ? Order.Desc : Order.Asc);

        adapter.set(dir.listFiles(filter), comparator);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Any spinner other than spnOrderBy is taken to be the order spinner.
        String key = parent == spnOrderBy ? Constant.KEY_SPINNER_ORDER_BY : Constant.KEY_SPINNER_ORDER;
        // Example: stored order-by 0, user picks 2, so 2 is saved and the list reloads sorted by
        // size; picking 0 again while 0 is stored does nothing.
        if (getPreference().getSharedValue(key) != position) {
            getPreference().saveSharedValue(key, position);
            loadMemoList();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    protected DeleteListener createDeleteListener(int position) {
        return new DeleteListener(position);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.main;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_new) {
            // Started for a result under the NEW_MEMO request code so that the result Notepad sets
            // comes back to this screen.
            startActivityForResult(new Intent(this, Notepad.class), NEW_MEMO);
        } else if (id == R.id.menu_backup || id == R.id.menu_restore) {
            Intent intent = new Intent(this, UCloudService.class);
            // The service is given a cmd extra of "backup" or "restore" matching the chosen item.
            intent.putExtra("cmd", id == R.id.menu_backup ? "backup" : "restore");
            startService(intent);
        } else if (id == R.id.menu_info) {
            showNotice();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void showNotice() {
        View view = getLayoutInflater().inflate(R.layout.info_dialog, null);
        ((TextView)view.findViewById(R.id.app_version)).setText(getPreference().getApplicationVersion());
        final CheckBox neverSee = (CheckBox)view.findViewById(R.id.di_never_see);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        view.findViewById(R.id.di_btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox state is saved only when OK is pressed; closing the dialog any
                // other way leaves the preference as it was.
                getPreference().setNoticeView(neverSee.isChecked());
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
