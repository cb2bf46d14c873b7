/*
 * Checks the file rules that the memo jobs use: name validation and cleanup, size labels, sort
 * orders and adapter upkeep. Setup writes a.txt, B.stxt and c.txt with 3, 1 and 2 bytes of
 * content; the expected date order B, c, a matches their ascending third arguments. The mixed-case
 * name B shows that name order here ignores case.
 */
package kr.co.welvolor.android.memo;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import kr.co.welvolor.android.memo.util.AbsComparator;
import kr.co.welvolor.android.memo.util.DateComparator;
import kr.co.welvolor.android.memo.util.FileUtil;
import kr.co.welvolor.android.memo.util.Memo;
import kr.co.welvolor.android.memo.util.NameComparator;
import kr.co.welvolor.android.memo.util.Order;
import kr.co.welvolor.android.memo.util.SizeComparator;

/** The rules the memo jobs rest on: file names, sizes, orders and the list rows. */
@RunWith(RobolectricTestRunner.class)
public class MemoRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private File[] files;

    @Before
    public void setUp() throws Exception {
        MemoStorage.mount();
        files = new File[] {MemoStorage.write("a.txt", "aaa", 3000000), MemoStorage.write("B.stxt", "b", 1000000),
                MemoStorage.write("c.txt", "cc", 2000000)};
    }

    private static String names(File[] files) {
        StringBuilder sb = new StringBuilder();
        for (File f : files) {
            sb.append(f.getName()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void validFileNameRefusesEmptyLeadingDotAndExistingNames() {
        final StringBuilder heard = new StringBuilder();
        ValidFileNameListener listener = new ValidFileNameListener() {
            public void onEmpty() { heard.append("empty "); }
            public void onExistFile() { heard.append("exist "); }
            public void onFirstDot() { heard.append("dot "); }
            public void onIsNotValid(int resId) { heard.append(resId == R.string.msg_not_found_sd ? "nosd " : "bad "); }
        };
        StringBuilder valid = new StringBuilder();
        // "" is empty and ".a" starts with a dot; "a" and "B" clash with files whatever their
        // extension; "c d" passes.
        for (String name : new String[] {"", ".a", "a", "B", "c d"}) {
            valid.append(FileUtil.validFileName(name, listener)).append(' ');
        }
        // With storage removed, the listener hears the no-SD message, yet the expected result for
        // "e" stays true.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        valid.append(FileUtil.validFileName("e", listener));
        assertEquals("false false false false true true", valid.toString());
        assertEquals("empty dot exist exist nosd ", heard.toString());
        // Validation created no files.
        assertEquals("[B.stxt, a.txt, c.txt]", Arrays.toString(sorted(MemoStorage.DIR.list())));
        // Each whitespace character becomes one space, and the ends are trimmed.
        assertEquals("a b c", FileUtil.convertValidFileName(" a\tb\nc \r"));
    }

    private static String[] sorted(String[] a) {
        Arrays.sort(a);
        return a;
    }

    @Test
    public void sizeUnitsChangeOnlyAboveEachPowerOf1024() throws Exception {
        File f = new File(MemoStorage.DIR, "big.txt");
        RandomAccessFile raf = new RandomAccessFile(f, "rw");
        StringBuilder sb = new StringBuilder();
        // A unit changes only strictly above each power of 1024, and fractions are dropped: 1024
        // shows 1024B, 1025 shows 1KB, and 2047 still shows 1KB.
        for (long size : new long[] {0, 1024, 1025, 2047, 1L << 20, (1L << 20) + 1, 1L << 30, (1L << 30) + 1}) {
            raf.setLength(size);
            sb.append(FileUtil.getSize(f)).append(' ');
        }
        raf.close();
        f.delete();
        assertEquals("0B 1024B 1KB 1KB 1024KB 1MB 1024MB 1GB ", sb.toString());
    }

    @Test
    public void memoListIsOrderedBySortKeyPlusDirection() {
        assertEquals("c.txt B.stxt a.txt", names(FileUtil.getMemoList(FileUtil.ORDER_BY_NAME, FileUtil.ORDER_DESC)));
        assertEquals("B.stxt c.txt a.txt", names(FileUtil.getMemoList(FileUtil.ORDER_BY_DATE, FileUtil.ORDER_ASC)));
        assertEquals("a.txt c.txt B.stxt", names(FileUtil.getMemoList(FileUtil.ORDER_BY_SIZE, FileUtil.ORDER_DESC)));
        // Passing ORDER_ASC as the sort key is expected to give ascending name order.
        assertEquals("a.txt B.stxt c.txt", names(FileUtil.getMemoList(FileUtil.ORDER_ASC, FileUtil.ORDER_DESC)));
    }

    private static String rows(MemoListAdapter adapter) {
        File[] shown = new File[adapter.getCount()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = adapter.getItem(i).getFile();
        }
        return names(shown);
    }

    @Test
    public void adapterKeepsRowsSortedByItsComparator() throws Exception {
        MemoListAdapter adapter = new MemoListAdapter(context);
        StringBuilder sb = new StringBuilder();
        for (AbsComparator comparator : new AbsComparator[] {new NameComparator(), new DateComparator(), new SizeComparator()}) {
            for (Order order : new Order[] {Order.Asc, Order.Desc}) {
                comparator.setOrder(order);
                adapter.set(files, comparator);
                sb.append(rows(adapter)).append(" | ");
            }
        }
        assertEquals("a.txt B.stxt c.txt | c.txt B.stxt a.txt | B.stxt c.txt a.txt | a.txt c.txt B.stxt | "
                + "B.stxt c.txt a.txt | a.txt c.txt B.stxt | ", sb.toString());

        NameComparator byName = new NameComparator();
        adapter.set(files, byName);
        // Added and removed memos keep the rows sorted; removal matches a fresh Memo for the same
        // file.
        adapter.add(Memo.createMemo(MemoStorage.write("0.txt", "", 0), context));
        adapter.remove(Memo.createMemo(new File(MemoStorage.DIR, "B.stxt"), context));
        assertEquals("0.txt a.txt c.txt", rows(adapter));
        adapter.remove(1);
        // Replacing index 0 with z.txt re-sorts the rows, putting z after c.
        adapter.set(0, Memo.createMemo(new File(MemoStorage.DIR, "z.txt"), context));
        assertEquals("c.txt z.txt", rows(adapter));
        // A null file array leaves the adapter empty.
        adapter.set(null, byName);
        assertEquals(0, adapter.getCount());
    }
}
