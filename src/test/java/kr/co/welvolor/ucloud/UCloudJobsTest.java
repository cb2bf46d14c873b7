/*
 * Robolectric tests run SecureMemo's uCloud backup and restore menu items against
 * UCloudStandInServer on the loopback address, plus the user-info and folder-contents tasks on
 * their own. run() starts the service from the menu's intent and pumps the main looper. It signs
 * in through authorize() whenever an authorization activity is started and collects each new
 * notification text until the service stops itself. The test class is also the listener of both
 * tasks: their callbacks put a value in result, which await() polls and clears. The server is
 * static and lives for the whole JVM, so its stored files stay from test to test, while each test
 * expects to sign in on its first backup.
 */
package kr.co.welvolor.ucloud;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import kr.co.welvolor.android.memo.MemoStorage;
import kr.co.welvolor.android.memo.R;
import kr.co.welvolor.android.memo.SecureMemo;
import stub.ucloud.UCloudStandInServer;

/** Jobs 12 to 14: uCloud backup, restore and the two uCloud calls, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UCloudJobsTest implements UserInfoTask.UserInfoListener, FolderContentsTask.FolderContentsTaskListener {
    /**
     * Files uploaded by one test stay here for later tests; backups write the same two names
     * again, and the file check expects exactly those two.
     */
    private static UCloudStandInServer server;
    /**
     * Bytes that are not text, including zero, -1, -128 and a newline, must come back from the
     * server unchanged; six bytes show as "6B" in the list.
     */
    private static final byte[] SECRET = {2, 0, -1, 'k', -128, 10};
    private Application app;
    private SecureMemo memo;
    private UCloudService service;
    /**
     * Number of sign-ins done by authorize() in this test.
     */
    private int authorizations;
    /**
     * When set, authorize() corrupts the verifier in the callback, so the server refuses the
     * access-token step.
     */
    private boolean wrongVerifier;
    /**
     * Set by the listener callbacks and cleared by await(); null means no answer yet.
     */
    private Object result;

    /**
     * One stand-in for the JVM, started on first use and never stopped; its address is set before any
     * uCloud class reads it (setUp checks that the service took it).
     */
    private static synchronized UCloudStandInServer server() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port, and the property must hold the address
            // before UCloudService.BASE_URL is read.
            server = UCloudStandInServer.start(0);
            System.setProperty("kr.co.welvolor.ucloud.url", server.baseUrl());
        }
        return server;
    }

    @Before
    public void setUp() throws Exception {
        assertEquals(server().baseUrl(), UCloudService.BASE_URL);
        MemoStorage.mount();
        MemoStorage.write("plain.txt", "plain memo text", 1000);
        // Written as raw bytes, because MemoStorage.write would encode a string as UTF-8.
        Files.write(new File(MemoStorage.DIR, "secret.stxt").toPath(), SECRET);
        // Not a memo, so it must not be uploaded; the file check expects only plain.txt and
        // secret.stxt.
        MemoStorage.write("other.doc", "not a memo", 1000);
        app = RuntimeEnvironment.getApplication();
        memo = Robolectric.buildActivity(SecureMemo.class).setup().get();
    }

    /** Chooses the menu item and runs the service it starts to its end, signing in when asked; the notification texts. */
    private List<String> run(int menuId) throws Exception {
        assertTrue(shadowOf(memo).clickMenuItem(menuId));
        Intent command = shadowOf(app).getNextStartedService();
        // The service is built here from the intent the menu item sent, since Robolectric only
        // records a started service.
        service = Robolectric.buildService(UCloudService.class, command).create().get();
        service.onStartCommand(command, 0, 1); // startCommand(0, 1) without its idling, so that no notification is missed
        List<String> texts = new ArrayList<String>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Each pass records the notification text if it differs from the last one recorded. It
        // returns once the service has stopped itself, or else handles a pending sign-in.
        // Otherwise it sleeps briefly while work runs off the main thread, or runs exactly one
        // queued main-looper task, so that each progress text can be seen before the next replaces
        // it.
        for (long end = System.currentTimeMillis() + 10000; ; ) {
            String text = notificationText();
            if (text != null && (texts.isEmpty() || !text.equals(last(texts)))) {
                texts.add(text);
            }
            if (shadowOf(service).isStoppedBySelf()) {
                return texts;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Intent auth = shadowOf(app).getNextStartedActivity();
            if (auth != null) {
                authorize(auth);
            } else if (looper.isIdle()) {
                Thread.sleep(5);
            } else {
                looper.runOneTask();
            }
        }
    }

    private String notificationText() {
        // Reads the notification posted under id 1010; null when none is showing.
        Notification n = shadowOf((NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1010);
        return n == null ? null : shadowOf(n).getContentText().toString();
    }

    private boolean tokenStored() {
        // A stored "token" in OAUTH_PREFERENCES is how these tests tell that the app is signed in.
        return app.getSharedPreferences("OAUTH_PREFERENCES", 0).contains("token");
    }

    private static String last(List<String> texts) {
        return texts.get(texts.size() - 1);
    }

    /** The host's part of sign-in: follows the authorize URL that the WebView was told to load. */
    private void authorize(Intent intent) throws Exception {
        assertEquals(AuthorizationActivity.class.getName(), intent.getComponent().getClassName());
        // Sign-in may only be asked for while no token is stored.
        assertFalse(tokenStored());
        authorizations++;
        // Binding to AuthorizationActivity's UCloudService must reach the service object being
        // run, so its onBind result is registered for that component.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UCloudService.class), service.onBind(null));
        ActivityController<AuthorizationActivity> controller = Robolectric.buildActivity(AuthorizationActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView)((ViewGroup)controller.get().findViewById(android.R.id.content)).getChildAt(0);
        HttpURLConnection c = (HttpURLConnection)new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // Redirects are turned off so the 302 answer's Location header, the callback carrying
        // oauth_token and oauth_verifier, can be read.
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        String callback = c.getHeaderField("Location");
        // The callback is handed to the WebView's client as if the page had redirected there, and
        // the client must report it as handled. With wrongVerifier an "x" is put in front of the
        // verifier, so it no longer matches.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                wrongVerifier ? callback.replace("oauth_verifier=", "oauth_verifier=x") : callback));
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        shadowOf(app).clearStartedServices(); // the bind is recorded as a start
    }

    /**
     * Idling the main looper delivers task results posted there. A callback that passed null would
     * leave result unset, and this loop would then fail after ten seconds.
     */
    private Object await() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (result == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        Object r = result;
        result = null;
        return r;
    }

    private Object contents(Signer signer, String folderId) throws Exception {
        new FolderContentsTask(signer).execute(this, folderId);
        return await();
    }

    private void assertMemosEqualStored() throws Exception {
        Map<String, byte[]> files = server().files();
        // The names are sorted through a TreeSet so the check does not depend on upload order.
        assertEquals("[plain.txt, secret.stxt]", new TreeSet<String>(files.keySet()).toString());
        for (Map.Entry<String, byte[]> e : files.entrySet()) {
            assertArrayEquals(e.getKey(), Files.readAllBytes(new File(MemoStorage.DIR, e.getKey()).toPath()), e.getValue());
        }
    }

    private String text(int id, Object... args) {
        return app.getString(id, args);
    }

    @Test
    public void backupSignsInUploadsEveryMemoAndASecondBackupOverwritesTheSameFiles() throws Exception {
        // Two memos give progress texts for 0, 1 and 2 of 2, then the completion text.
        List<String> texts = Arrays.asList(text(R.string.noti_backup_content, 0, 2), text(R.string.noti_backup_content, 1, 2),
                text(R.string.noti_backup_content, 2, 2), text(R.string.noti_backup_complete));
        assertEquals(texts, run(R.id.menu_backup));
        assertEquals(1, authorizations);
        assertMemosEqualStored();

        // A separately created service acts as the Signer for the tasks, as the test does not hold
        // the one that run() used.
        UCloudService signer = Robolectric.buildService(UCloudService.class).create().get();
        Object ids = contents(signer, "folder-securememo");
        assertEquals(texts, run(R.id.menu_backup));
        // Still one sign-in: the second backup reuses the stored token.
        assertEquals(1, authorizations);
        assertEquals(ids, contents(signer, "folder-securememo"));
        assertMemosEqualStored();
    }

    @Test
    public void restoreDownloadsEveryStoredFileAndTheListReloads() throws Exception {
        run(R.id.menu_backup);
        // Empties the memo folder; a new activity then shows an empty list before the restore.
        MemoStorage.mount();
        memo = Robolectric.buildActivity(SecureMemo.class).setup().get();
        ListView list = (ListView)memo.findViewById(R.id.fileList);
        assertEquals(0, list.getAdapter().getCount());

        // Restore shows a ready text before its progress texts.
        assertEquals(Arrays.asList(text(R.string.noti_restore_ready), text(R.string.noti_restore_content, 0, 2),
                text(R.string.noti_restore_content, 1, 2), text(R.string.noti_restore_content, 2, 2),
                text(R.string.noti_restore_complete)), run(R.id.menu_restore));
        assertMemosEqualStored();
        // Lets the list screen reload after the restore before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = MemoStorage.rows(list);
        assertEquals(2, rows.size());
        // "plain memo text" is 15 bytes and the secret memo 6 bytes, and the names sort plain
        // before secret.
        assertTrue(rows.get(0).startsWith("plain|15B|") && rows.get(1).startsWith("secret|6B|"));
    }

    @Test
    public void userInfoAndFolderContentsReportToTheirListeners() throws Exception {
        run(R.id.menu_backup);
        UCloudService signer = Robolectric.buildService(UCloudService.class).create().get();
        new UserInfoTask(signer).execute(this);
        Object folderId = await();
        assertEquals("folder-securememo", folderId);
        Map<?, ?> fileMap = (Map<?, ?>)contents(signer, (String)folderId);
        assertEquals(server().files().keySet(), fileMap.keySet());
        // Two files with two different ids.
        assertEquals(2, new HashSet<Object>(fileMap.values()).size());
        assertEquals("454 folder not found", contents(signer, "no-such-folder"));
    }

    @Test
    public void expiredTokenSignsInAgainAndOtherErrorsEndInTheErrorNotification() throws Exception {
        run(R.id.menu_backup);
        // Every API call now gets 401, so the next backup has to sign in again and still end with
        // the completion text.
        server().revokeTokens();
        assertEquals(text(R.string.noti_backup_complete), last(run(R.id.menu_backup)));
        assertEquals(2, authorizations);

        // Calling the error callback directly must show the error text and must neither start a
        // sign-in nor drop the stored token, unlike the 401 above.
        service.onErrorFileUpload("454", ErrorMsgUtil.getErrorMsg("454"));
        assertEquals(text(R.string.noti_err_msg, "454", text(R.string.err_msg_454)), notificationText());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(tokenStored());

        File blocked = new File(MemoStorage.DIR, "plain.txt");
        // A folder now stands where plain.txt would be restored, so writing it is expected to end
        // in the 9007 error text.
        assertTrue(blocked.delete() && blocked.mkdir());
        assertEquals(text(R.string.noti_err_msg, "9007", text(R.string.err_msg_9007)), last(run(R.id.menu_restore)));
        assertEquals(2, authorizations);
        // A code without its own message maps to the 9999 message.
        assertEquals(text(R.string.err_msg_9999), new UCloudException("457").getResultMsg());
    }

    @Test
    public void refusedSignInStopsTheServiceAndTheNextBackupSignsIn() throws Exception {
        wrongVerifier = true;
        // With the verifier refused the service stops without posting any notification, and no
        // token is stored.
        assertEquals(new ArrayList<String>(), run(R.id.menu_backup));
        assertFalse(tokenStored());
        wrongVerifier = false;
        // The refused attempt counts too, so a successful second backup makes two sign-ins.
        assertEquals(text(R.string.noti_backup_complete), last(run(R.id.menu_backup)));
        assertEquals(2, authorizations);
    }

    @Test
    public void plainAndSecureMemosAreCreatedWithTheirMediaTypes() throws Exception {
        FileUploadTask task = new FileUploadTask(Robolectric.buildService(UCloudService.class).create().get());
        // The media type follows the extension: .txt is plain text and .stxt the secure-memo type.
        assertEquals("text/plain", task.getMediaType("plain.txt"));
        assertEquals("application/secure-memo", task.getMediaType("secret.stxt"));
    }

    @Override
    public void onCompleteGetUserInfo(String folderId) {
        result = folderId;
    }

    @Override
    public void onErrorGetUserInfo(String errorCode, String errorMsg) {
        result = errorCode + " " + errorMsg;
    }

    @Override
    public void onCompleteFolderContents(Map<String, String> fileMap) {
        result = fileMap;
    }

    @Override
    public void onErrorFolderContents(String resultCode, String resultMsg) {
        result = resultCode + " " + resultMsg;
    }
}
