/*
 * Robolectric tests run the SecureMemo activity over a memo folder that setUp refills before each
 * test, then read the list screen back as subject|size|date rows. The folder holds two plain
 * memos, one secure memo and one file of another type. The tests check the listed rows, the first
 * row's icon, the screen's measured height and the start-up notice dialog, then the sort spinners
 * and the search box. A sort choice and the notice's never-see choice must both survive building a
 * new activity.
 */
package kr.co.welvolor.android.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import kr.co.welvolor.android.memo.util.FileUtil;
import kr.co.welvolor.android.view.AdLayout;

/** Jobs 1 to 3: the list screen, its sort and its search. */
@RunWith(RobolectricTestRunner.class)
public class SecureMemoTest {
    /**
     * One day in milliseconds, used to spread the memos' modification times far apart: beta is
     * oldest (1000 days), gamma is in the middle (2000) and alpha is newest (3000).
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Before
    public void setUp() throws Exception {
        // mount empties the memo folder, so files written by an earlier test cannot show up here.
        MemoStorage.mount();
        // Sizes are chosen to differ: this text is 24 bytes, "x" is 1 and "mid size" is 8, which
        // gives the 24B, 1B and 8B columns checked below.
        MemoStorage.write("beta.txt", "a longer plain memo text", 1000 * DAY);
        MemoStorage.write("alpha.stxt", "x", 3000 * DAY);
        MemoStorage.write("gamma.txt", "mid size", 2000 * DAY);
        // Same date as gamma but a different extension; the first test expects only three rows, so
        // this file must be left out of the list.
        MemoStorage.write("other.doc", "not a memo", 2000 * DAY);
    }

    /**
     * setup() takes the activity through create, start and resume; idling the main looper then
     * runs the tasks it posted, so the list and the notice dialog exist before any assertion reads
     * them.
     */
    private ActivityController<SecureMemo> start() {
        ActivityController<SecureMemo> controller = Robolectric.buildActivity(SecureMemo.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * Keeps only the text before the first '|' of each row, giving the subjects in list order
     * joined by single spaces.
     */
    private String subjects(SecureMemo activity) {
        StringBuilder sb = new StringBuilder();
        for (String row : MemoStorage.rows((ListView)activity.findViewById(R.id.fileList))) {
            sb.append(row.substring(0, row.indexOf('|'))).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void startListsMemosWithIconSizeAndDateAndShowsNoticeOnce() {
        SecureMemo activity = start().get();
        ListView list = (ListView)activity.findViewById(R.id.fileList);
        // The rows come ordered by name with the extension dropped. Dates are built with
        // FileUtil.getDate, so the test does not depend on the date format.
        assertEquals(Arrays.asList("alpha|1B|" + FileUtil.getDate(new java.io.File(MemoStorage.DIR, "alpha.stxt")),
                "beta|24B|" + FileUtil.getDate(new java.io.File(MemoStorage.DIR, "beta.txt")),
                "gamma|8B|" + FileUtil.getDate(new java.io.File(MemoStorage.DIR, "gamma.txt"))),
                MemoStorage.rows(list));
        // Row 0 is alpha.stxt, the secure memo, and its icon must be created from
        // R.drawable.secure.
        assertEquals(R.drawable.secure, shadowOf(((android.widget.ImageView)list.getAdapter().getView(0, null, list)
                .findViewById(R.id.imgIcon)).getDrawable()).getCreatedFromResId());

        AdLayout screen = (AdLayout)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
        int height = activity.getResources().getDisplayMetrics().heightPixels - 100;
        // Measured with a height limit of the screen height minus 100, the root layout is expected
        // to take exactly that whole height.
        screen.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        assertEquals(height, screen.getMeasuredHeight());

        AlertDialog notice = (AlertDialog)ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals("1.0", ((TextView)notice.findViewById(R.id.app_version)).getText().toString());
        ((CheckBox)notice.findViewById(R.id.di_never_see)).setChecked(true);
        notice.findViewById(R.id.di_btnOk).performClick();
        assertFalse(notice.isShowing());

        // reset forgets the dialogs shown so far, so a null latest dialog after the second start
        // proves that start showed none.
        ShadowDialog.reset();
        start();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void sortChoiceOrdersRowsAndIsKeptAcrossStarts() {
        SecureMemo activity = start().get();
        ((Spinner)activity.findViewById(R.id.spnOrderBy)).setSelection(2);
        ((Spinner)activity.findViewById(R.id.spnOrder)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The two selections reorder the list to beta gamma alpha without a restart.
        assertEquals("beta gamma alpha", subjects(activity));

        // A freshly built activity must show the same order, so the selections are kept outside
        // the activity instance.
        SecureMemo again = start().get();
        assertEquals("beta gamma alpha", subjects(again));
        ((Spinner)again.findViewById(R.id.spnOrderBy)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Changing only the first spinner, with the second spinner's choice kept, reverses the
        // order.
        assertEquals("alpha gamma beta", subjects(again));
    }

    @Test
    public void searchListsOnlyMatchingNames() {
        SecureMemo activity = start().get();
        ((TextView)activity.findViewById(R.id.searchWord)).setText("mm");
        activity.findViewById(R.id.btnSearch).performClick();
        assertEquals("gamma", subjects(activity));

        ((TextView)activity.findViewById(R.id.searchWord)).setText("");
        activity.findViewById(R.id.btnSearch).performClick();
        assertEquals("alpha beta gamma", subjects(activity));
    }
}
