/*
 * Drives the list screen and the Notepad editor as a user would, over a folder seeded with
 * plain.txt and sec.stxt (password "pw"). Helpers type into the latest dialog, press its buttons,
 * and idle the main looper after each action so results land. They also hand the editor's result
 * back to the list. Each test covers one job: creating, opening, editing and deleting, renaming,
 * removing from the list, converting, and sharing. Each checks the files on disk, the rows shown
 * and any toast.
 */
package kr.co.welvolor.android.memo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.welvolor.android.memo.util.FileUtil;
import kr.co.welvolor.android.memo.util.Memo;
import kr.co.welvolor.securememo.writer.SecureMemoWriterVersion2;

/** Jobs 4 to 10: new, open, edit, rename, delete, convert and share memos through the screens. */
@RunWith(RobolectricTestRunner.class)
public class MemoJobsTest {
    private SecureMemo list;

    @Before
    public void setUp() throws Exception {
        MemoStorage.mount();
        MemoStorage.write("plain.txt", "plain text", 1000);
        new SecureMemoWriterVersion2(new AndroidSystemInfo(RuntimeEnvironment.getApplication()),
                "sec", "secret text".getBytes(), "pw".getBytes()).save();
        list = Robolectric.buildActivity(SecureMemo.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String rows() {
        idle();
        // Strips each row from "|" to the next comma or bracket, leaving subjects only;
        // "[plain|10B|…, sec|…]" becomes "[plain, sec]".
        return MemoStorage.rows((ListView)list.findViewById(R.id.fileList)).toString().replaceAll("\\|[^,\\]]*", "");
    }

    private static String files() {
        String[] names = MemoStorage.DIR.list();
        // File.list has no set order, so names are sorted for stable comparison.
        Arrays.sort(names);
        return Arrays.toString(names);
    }

    private static String read(String name) {
        return FileUtil.loadFile(new File(MemoStorage.DIR, name));
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog d, int id, String text) {
        ((TextView)d.findViewById(id)).setText(text);
    }

    private static void yes(Dialog d) {
        ((AlertDialog)d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String toast() {
        String t = ShadowToast.getTextOfLatestToast();
        // Clearing the toast lets a later check tell a new toast from an old one.
        ShadowToast.reset();
        return t;
    }

    private static void menu(Activity a, int id) {
        shadowOf(a).getOptionsMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** Long-presses the row and picks the context menu entry at the index. */
    private void context(int row, int item) {
        ListView l = (ListView)list.findViewById(R.id.fileList);
        l.getChildAt(row).performLongClick();
        shadowOf((AlertDialog)dialog()).clickOnItem(item);
        idle();
    }

    private Intent started() {
        // Null when nothing was started, which the tests treat as refusal.
        org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(list).getNextStartedActivityForResult();
        return r == null ? null : r.intent;
    }

    private Notepad editor(Intent i) {
        return Robolectric.buildActivity(Notepad.class, i).setup().get();
    }

    private static void edit(Notepad n, String text) {
        ((TextView)n.findViewById(R.id.editText)).setText(text);
    }

    private void saveNew(Notepad n, String name, boolean secure, String pwd, String confirm) {
        menu(n, R.id.menu_save);
        Dialog d = dialog();
        type(d, R.id.fileName, name);
        ((CheckBox)d.findViewById(R.id.chkSecure)).setChecked(secure);
        type(d, R.id.pwd, pwd);
        type(d, R.id.pwdConfirm, confirm);
        yes(d);
    }

    private void handBack(Intent request, Notepad n) {
        // Delivers the editor's result code and intent to the list, as the system would on finish.
        shadowOf(list).receiveResult(request, shadowOf(n).getResultCode(), shadowOf(n).getResultIntent());
        idle();
    }

    @Test
    public void newMemoIsSavedPlainOrSecureAndRefusedWithItsMessage() throws Exception {
        menu(list, R.id.menu_new);
        Intent request = started();
        assertEquals(Notepad.class.getName(), request.getComponent().getClassName());
        Notepad n = editor(request);
        edit(n, "new text");
        // Columns are name, secure flag (set when non-empty), password, confirmation and expected
        // message. Existing names are refused whatever their extension.
        String[][] refused = {{"", "", "", "", "msg_required_subject"}, {" .x", "", "", "", "msg_subject_fisrt_char_dot_err"},
                {"plain", "", "", "", "msg_exist_file"}, {"sec", "", "", "", "msg_exist_file"},
                {"new", "s", "", "", "msg_required_pwd"}, {"new", "s", "p", "", "msg_required_pwdconfirm"},
                {"new", "s", "p", "q", "msg_vaild_pwd_pwdconfirm"}};
        for (String[] r : refused) {
            saveNew(n, r[0], !r[1].isEmpty(), r[2], r[3]);
            assertEquals(r[4], n.getString(n.getResources().getIdentifier(r[4], "string", n.getPackageName())), toast());
        }
        // No refused attempt wrote a file.
        assertEquals("[plain.txt, sec.stxt]", files());

        // Leading and trailing spaces are trimmed and the tab becomes a space, giving "new one".
        saveNew(n, " new\tone ", false, "", "");
        assertEquals("new text", read("new one.txt"));
        assertEquals(Result.RESULT_NEW, shadowOf(n).getResultCode());
        handBack(request, n);
        assertEquals("[new one, plain, sec]", rows());

        menu(list, R.id.menu_new);
        request = started();
        n = editor(request);
        edit(n, "hidden");
        saveNew(n, "locked", true, "pw2", "pw2");
        DataInputStream in = new DataInputStream(new FileInputStream(new File(MemoStorage.DIR, "locked.stxt")));
        // Secure memos start with 'S','M' and the int version 2.
        assertEquals('S', in.read());
        assertEquals('M', in.read());
        assertEquals(2, in.readInt());
        in.close();
        assertEquals("hidden", Memo.createMemo(new File(MemoStorage.DIR, "locked.stxt"), n).readMemo("pw2"));
        handBack(request, n);
        assertEquals("[locked, new one, plain, sec]", rows());
    }

    @Test
    public void plainMemoOpensAndSecureMemoOpensOnlyWithItsPassword() {
        ListView l = (ListView)list.findViewById(R.id.fileList);
        // Row 0 is plain and row 1 is sec under the default name order.
        l.performItemClick(l.getChildAt(0), 0, 0);
        assertEquals("plain text", ((TextView)editor(started()).findViewById(R.id.editText)).getText().toString());

        // The empty and wrong passwords each toast and start nothing; only "pw" starts the editor,
        // read after the loop.
        for (String pwd : new String[] {"", "wrong", "pw"}) {
            l.performItemClick(l.getChildAt(1), 1, 1);
            Dialog d = dialog();
            type(d, R.id.pwd, pwd);
            yes(d);
            if (!pwd.equals("pw")) {
                assertEquals(list.getString(R.string.pwd_invaild_msg), toast());
                assertNull(started());
            }
        }
        Intent i = started();
        assertEquals("sec", i.getStringExtra(Constant.KEY_FILE_NAME));
        assertEquals("secret text", ((TextView)editor(i).findViewById(R.id.editText)).getText().toString());
    }

    @Test
    public void openedMemoIsSavedAskedOnBackAndDeletedFromTheEditor() throws Exception {
        ListView l = (ListView)list.findViewById(R.id.fileList);
        l.performItemClick(l.getChildAt(0), 0, 0);
        Intent request = started();
        Notepad n = editor(request);
        edit(n, "plain text, longer");
        menu(n, R.id.menu_save);
        assertEquals("plain text, longer", read("plain.txt"));
        assertEquals(Result.RESULT_REFRESH, shadowOf(n).getResultCode());
        handBack(request, n);
        // 18B is the byte length of "plain text, longer".
        assertTrue(MemoStorage.rows(l).get(0).startsWith("plain|18B|"));

        // On back, negative cancels and stays, neutral discards and leaves, and positive saves and
        // leaves; hence b > 0 finishes and only b == 2 changes the file.
        int[] buttons = {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_POSITIVE};
        String[] texts = {"cancel", "no", "yes"};
        for (int b = 0; b < 3; b++) {
            n = editor(request);
            edit(n, texts[b]);
            n.onBackPressed();
            ((AlertDialog)dialog()).getButton(buttons[b]).performClick();
            idle();
            assertEquals(b > 0, n.isFinishing());
            assertEquals(b < 2 ? "plain text, longer" : "yes", read("plain.txt"));
        }

        l.performItemClick(l.getChildAt(1), 1, 1);
        type(dialog(), R.id.pwd, "pw");
        yes(dialog());
        request = started();
        n = editor(request);
        // Deleting from the editor removes the file and finishes the editor.
        menu(n, R.id.menu_delete);
        assertTrue(n.isFinishing());
        assertEquals("[plain.txt]", files());
        handBack(request, n);
        assertEquals("[plain]", rows());
    }

    @Test
    public void renameFromContextMenuNeedsTheSecureMemosPassword() {
        context(0, 0);
        type(dialog(), R.id.editRename, "renamed");
        yes(dialog());
        assertEquals("[renamed, sec]", rows());
        // The wrong password toasts and leaves sec unchanged; the correct one renames it.
        for (String pwd : new String[] {"wrong", "pw"}) {
            context(1, 0);
            type(dialog(), R.id.editRename, "hidden");
            type(dialog(), R.id.editPwd, pwd);
            yes(dialog());
        }
        assertEquals(list.getString(R.string.pwd_invaild_msg), toast());
        assertEquals("[hidden, renamed]", rows());
        assertEquals("[hidden.stxt, renamed.txt]", files());
        assertEquals("plain text", read("renamed.txt"));
    }

    @Test
    public void deleteFromContextMenuAfterConfirmAndTheSecureMemosPassword() {
        // A secure memo needs a confirmation and then its password; the plain one at row 0 needs
        // the confirmation only.
        context(1, 1);
        yes(dialog());
        type(dialog(), R.id.pwd, "wrong");
        yes(dialog());
        assertEquals(list.getString(R.string.pwd_invaild_msg), toast());
        assertEquals("[plain.txt, sec.stxt]", files());
        context(1, 1);
        yes(dialog());
        type(dialog(), R.id.pwd, "pw");
        yes(dialog());
        context(0, 1);
        yes(dialog());
        assertEquals("[]", files());
        assertEquals("[]", rows());
    }

    @Test
    public void convertPlainToSecureAndSecureToPlain() throws Exception {
        // Plain to secure asks for a password and its confirmation; secure to plain asks only for
        // the current password. Both use btnOk rather than an alert button.
        context(0, 2);
        Dialog d = dialog();
        type(d, R.id.editPwd, "k");
        type(d, R.id.editPwdConfirm, "k");
        d.findViewById(R.id.btnOk).performClick();
        idle();
        context(1, 2);
        d = dialog();
        type(d, R.id.editPwd, "pw");
        d.findViewById(R.id.btnOk).performClick();
        idle();
        assertEquals("[plain.stxt, sec.txt]", files());
        assertEquals("plain text", Memo.createMemo(new File(MemoStorage.DIR, "plain.stxt"), list).readMemo("k"));
        assertEquals("secret text", read("sec.txt"));
        ListView l = (ListView)list.findViewById(R.id.fileList);
        // The adapter's items must point at the converted files, not the old names.
        assertEquals(new File(MemoStorage.DIR, "plain.stxt"), ((Memo)l.getAdapter().getItem(0)).getFile());
        assertEquals(new File(MemoStorage.DIR, "sec.txt"), ((Memo)l.getAdapter().getItem(1)).getFile());
        assertEquals("[plain, sec]", rows());
    }

    @Test
    public void shareSendsTheMemoFileThroughAChooser() {
        // Sharing wraps ACTION_SEND in a chooser, with the file's Uri and a MIME type chosen by
        // memo kind.
        context(1, 3);
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(MemoStorage.DIR, "sec.stxt")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("application/secure-memo", send.getType());

        context(0, 3);
        send = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(MemoStorage.DIR, "plain.txt")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("text/plain", send.getType());
    }
}
