/*
 * Checks that memos saved by older app versions still open and are upgraded. The first test builds
 * a protocol-0 memo with the writer and a Ginger-keyed one by hand, and a protocol-1 memo with the
 * writer. It then opens each through the list's password dialog and checks that the file now has
 * the "SM" header with version 2 and keeps its modified time. The second test writes unreadable
 * files and checks that each is refused with its own toast and left byte-for-byte unchanged.
 */
package kr.co.welvolor.android.memo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.List;

import javax.crypto.Cipher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.welvolor.securememo.SystemInfo;
import kr.co.welvolor.securememo.security.CryptoUtils;
import kr.co.welvolor.securememo.security.android.provider.crypto.SecureRandomEclair;
import kr.co.welvolor.securememo.writer.SecureMemoWriterVersion0;
import kr.co.welvolor.securememo.writer.SecureMemoWriterVersion1;
import kr.co.welvolor.securememo.writer.SecureMemoWriterVersion2;

/** Job 11: protocol 0 and 1 memos are read and upgraded to protocol 2; damaged or foreign files are refused. */
@RunWith(RobolectricTestRunner.class)
public class LegacyMemoTest {
    private static final String PWD = "비밀 pass";
    /**
     * A timestamp in milliseconds, set on files before opening so the test can see whether a
     * rewrite keeps the date.
     */
    private static final long OLD = 1234567000L * 1000;

    @Before
    public void setUp() {
        MemoStorage.mount();
    }

    /** What an older app version reported: its protocol and the memo folder. */
    private static SystemInfo oldApp(final int protocol) {
        // Stub reporting an old SDK, app version and the given protocol, pointed at the test memo
        // folder.
        return new SystemInfo() {
            public int getSdkVersion() { return 7; }
            public File getSecureMemoDir() { return MemoStorage.DIR; }
            public int getAppVersion() { return 5; }
            public int getProtocolVersion() { return protocol; }
            public boolean canSaveFileLength(int length) { return true; }
        };
    }

    private static File file(String name) {
        return new File(MemoStorage.DIR, name + ".stxt");
    }

    private static byte[] utf8(String s) throws Exception {
        return s.getBytes("UTF-8");
    }

    private static SecureMemo start() {
        SecureMemo a = Robolectric.buildActivity(SecureMemo.class).setup().get();
        // Drains the main looper so the memo list is filled before rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Clicks the memo's row, types the password in the shared dialog, OK; the Notepad intent or null. */
    private static Intent open(SecureMemo a, String subject, String pwd) {
        ListView list = (ListView)a.findViewById(R.id.fileList);
        List<String> rows = MemoStorage.rows(list);
        int pos = 0;
        // A row begins with the subject followed by "|"; an absent subject runs past the list and
        // throws.
        while (!rows.get(pos).startsWith(subject + "|")) {
            pos++;
        }
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText)d.findViewById(R.id.pwd)).setText(pwd);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the dialog started nothing, meaning the open was refused.
        Intent i = shadowOf(a).getNextStartedActivity();
        if (i != null) {
            assertEquals(Notepad.class.getName(), i.getComponent().getClassName());
        }
        return i;
    }

    @Test
    public void legacyMemosOpenFromTheListAndAreRewrittenAsProtocol2KeepingTheirDate() throws Exception {
        String[] names = {"v0eclair", "v0ginger", "v1"};
        String[] texts = {"첫 메모\nprotocol 0", "진저 메모 2.3", "protocol one memo, longer than a block"};
        new SecureMemoWriterVersion0(oldApp(0), names[0], utf8(texts[0]), utf8(PWD)).save();
        SecureRandom ginger = SecureRandomEclair.getInstanceGinger();
        // Seeding with the password alone makes the derived AES key depend only on the password.
        ginger.setSeed(utf8(PWD));
        Cipher c = CryptoUtils.getCipherInstance();
        c.init(Cipher.ENCRYPT_MODE, CryptoUtils.createSecretKeySpec(CryptoUtils.createSecureRandomKey(ginger)));
        byte[] hex = utf8(CryptoUtils.toHex(c.doFinal(utf8(texts[1]))));
        // The buffer is sized for a 6-byte header; a longer header would make put throw
        // BufferOverflowException.
        Files.write(file(names[1]).toPath(), ByteBuffer.allocate(6 + hex.length)
                .put(CryptoUtils.OLD_MEMO_HEADER).put(hex).array());
        new SecureMemoWriterVersion1(oldApp(1), names[2], utf8(texts[2]), utf8(PWD)).save();

        SecureMemo a = start();
        for (int n = 0; n < names.length; n++) {
            File f = file(names[n]);
            // Dates are a minute apart per memo, so each file's preserved date is distinct.
            f.setLastModified(OLD + n * 60000L);
            assertEquals(names[n], texts[n], open(a, names[n], PWD).getStringExtra("content"));
            ByteBuffer saved = ByteBuffer.wrap(Files.readAllBytes(f.toPath()));
            // The upgraded file must start with 'S','M' read as one short, then the int version 2.
            assertEquals(names[n], 'S' << 8 | 'M', saved.getShort());
            assertEquals(names[n], 2, saved.getInt());
            assertEquals(names[n], OLD + n * 60000L, f.lastModified());
            assertFalse(names[n], new File(MemoStorage.DIR, names[n] + ".backup.stxt").exists());
            // The rewritten memo opens again with the same password and content.
            assertEquals(names[n], texts[n], open(a, names[n], PWD).getStringExtra("content"));
        }
        // Exactly three files means the upgrade left no backup or temporary copies.
        assertEquals(3, MemoStorage.DIR.list().length);
    }

    @Test
    public void foreignShortCorruptOrWrongPasswordFilesAreRefusedAndLeftUntouched() throws Exception {
        Files.write(file("foreign").toPath(), utf8("hello, not a memo"));
        // Has the "SM" magic but only three of the four version bytes.
        Files.write(file("short").toPath(), new byte[] {'S', 'M', 0, 0, 0});
        new SecureMemoWriterVersion2(new AndroidSystemInfo(RuntimeEnvironment.getApplication()), "corrupt", utf8("saved by the app"), utf8(PWD)).save();
        byte[] body = Files.readAllBytes(file("corrupt").toPath());
        // Flips one bit past the header, so the password still matches but the content check
        // fails.
        body[40] ^= 1;
        Files.write(file("corrupt").toPath(), body);
        new SecureMemoWriterVersion1(oldApp(1), "v1", utf8("protocol one"), utf8(PWD)).save();

        SecureMemo a = start();
        String[][] cases = {{"foreign", PWD, "pwd_invaild_msg"}, {"short", PWD, "pwd_invaild_msg"},
                {"corrupt", PWD, "msg_file_corruption"}, {"v1", PWD + "x", "pwd_invaild_msg"}};
        for (String[] k : cases) {
            File f = file(k[0]);
            f.setLastModified(OLD);
            byte[] before = Files.readAllBytes(f.toPath());
            assertNull(k[0], open(a, k[0], k[1]));
            int msg = a.getResources().getIdentifier(k[2], "string", a.getPackageName());
            assertEquals(k[0], a.getString(msg), ShadowToast.getTextOfLatestToast());
            assertArrayEquals(k[0], before, Files.readAllBytes(f.toPath()));
            assertEquals(k[0], OLD, f.lastModified());
        }
        // Four files remain: refusal neither deletes nor adds anything.
        assertEquals(4, MemoStorage.DIR.list().length);
    }
}
