/*
 * Runs one uCloud backup or restore job as an Android service. onStart turns a "backup" or
 * "restore" command into the shared atomic status. If a stored OAuth token pair is present it runs
 * the job at once; otherwise it first does the OAuth 1.0a request-token, browser authorization and
 * access-token exchange, and then runs it. Upload and download are handed to FileUploadTask and
 * FileDownloadTask, which report back through the listener callbacks here. Those callbacks rewrite
 * one shared notification, and the completion and error callbacks end the service with stopSelf.
 * The token pair is kept in the OAUTH_PREFERENCES preferences, so later starts can skip
 * authorization.
 */
package kr.co.welvolor.ucloud;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import kr.co.welvolor.android.memo.Constant;
import kr.co.welvolor.android.memo.R;
import kr.co.welvolor.android.memo.SecureMemo;
import kr.co.welvolor.android.util.LogUtils;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.StringUtils;
import org.apache.http.client.methods.HttpUriRequest;

public class UCloudService extends Service implements Signer, FileUploadTask.FileUploadTaskListener, FileDownloadTask.FileDownloadTaskListener {

    /**
     * Values of the status field: STATUS_NONE means no job has been claimed, and the other two
     * tell executeJob whether to upload or download.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_BACKUP = 1;
    public static final int STATUS_RESTORE = 2;

    /** The uCloud host; the system property points runs and tests at another one. */
    static final String BASE_URL = System.getProperty("kr.co.welvolor.ucloud.url", "https://openapi.ucloud.com");
    /**
     * Also read by UserInfoTask as its request URL, so a host set through the system property
     * reaches that task too.
     */
    static final String API_URL = BASE_URL + "/ucloud/api/1.0/ucloud/basic/getuserinfo.json";
    private static final String REQUEST_TOKEN_URL = BASE_URL + "/ucloud/oauth/1.0a/request_token";
    private static final String ACCESS_TOKEN_URL = BASE_URL + "/ucloud/oauth/1.0a/access_token";
    private static final String AUTHORIZE_URL = BASE_URL + "/ucloud/oauth/1.0a/authorize";
    /**
     * The key and secret both identify the client to the OAuth provider, and createUCloudApiToken
     * uses them as the HMAC input and key.
     */
    private static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
    private static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";

    private static final int TOAST_DURATION = 2 * 1000;
    /**
     * One id is shared by the foreground, progress, completion and error notifications, so each
     * notify replaces the one shown before instead of stacking.
     */
    private static final int NOTIFICATION_ID = 1010;
    private NotificationManager mNM;
    // Notification
    private Notification notification;
    // Foreground methods are looked up by reflection so older platforms can fall back
    // to setForeground(boolean) instead of startForeground(int, Notification) and stopForeground(boolean).
    private Method mSetForeground;
    private Method mStartForeground;
    private Method mStopForeground;
    /**
     * These argument arrays are reused on every call; each compat method fills them just before
     * invoking.
     */
    private Object[] mSetForegroundArgs = new Object[1];
    private Object[] mStartForegroundArgs = new Object[2];
    private Object[] mStopForegroundArgs = new Object[1];
    private static final Class<?>[] mSetForegroundSignature = new Class[]{ boolean.class };
    private static final Class<?>[] mStartForegroundSignature = new Class[]{ int.class, Notification.class};
    private static final Class<?>[] mStopForegroundSignature = new Class[]{ boolean.class };

    /**
     * Claimed once per instance by compareAndSet in onStart, so only the first accepted command
     * runs; executeJob later reads it to choose upload or download.
     */
    private AtomicInteger status = new AtomicInteger(STATUS_NONE);
    /**
     * provider and consumer carry OAuth state from RequestToken to AccessToken: the consumer holds
     * the request token between the two tasks and the access token afterwards, and sign uses
     * whatever pair it holds.
     */
    private OAuthProvider provider    = new CommonsHttpOAuthProvider(REQUEST_TOKEN_URL, ACCESS_TOKEN_URL, AUTHORIZE_URL);
    private OAuthConsumer consumer = new CommonsHttpOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
    private UCloudServiceBinder binder = new UCloudServiceBinder();

    @Override
    public void onCreate() {
        // The stored token is loaded before any command arrives, so the checkToken call in onStart
        // sees a pair saved by an earlier run.
        super.onCreate();

        // 토큰값을 preferences에서 읽어서 설정한다.
        setTokenWithSecret();

        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        try {
            // getMethod on getClass also finds public methods inherited from Service, so this
            // probe only fails when the platform lacks the method.
            mStartForeground = getClass().getMethod("startForeground", mStartForegroundSignature);
            mStopForeground = getClass().getMethod("stopForeground", mStopForegroundSignature);
        } catch (NoSuchMethodException e) {
            // Running on an older platform.
            mStartForeground = mStopForeground = null;
            try {
                mSetForeground = getClass().getMethod("setForeground", mSetForegroundSignature);
            } catch (NoSuchMethodException ne) {
                throw new IllegalStateException("OS doesn't have Service.startForeground OR Service.setForeground!");
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * A null intent or a cmd other than "backup" or "restore" is ignored. For example, a "backup"
     * arriving while a restore runs fails the compareAndSet and shows the uploading toast, because
     * the toast follows the new request, not the running job.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        if (intent != null) {
            String cmd = intent.getStringExtra("cmd");
            int newTask;
            if ("backup".equals(cmd)) {
                newTask = STATUS_BACKUP;
            } else if ("restore".equals(cmd)) {
                newTask = STATUS_RESTORE;
            } else {
                return;
            }

            // 현재 실행 중인 잡이 없을 경우에만
            if (status.compareAndSet(STATUS_NONE, newTask)) {
                // 토큰이 있을 경우 작업을 실행한다.
                if (checkToken()) {
                    executeJob();
                // 토큰이 없을 경우 인증 후 작업을 실행한다.
                } else {
                    authorize();
                }
            // 현재 실행 중인 잡이 있을 경우
            } else {
                if (newTask == STATUS_BACKUP) {
                    Toast.makeText(UCloudService.this, R.string.ucloud_uploading, TOAST_DURATION).show();
                } else if (newTask == STATUS_RESTORE) {
                    Toast.makeText(UCloudService.this, R.string.ucloud_downloading, TOAST_DURATION).show();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        LogUtils.d("Service.onDestroy");

        super.onDestroy();
    }

    /* (non-Javadoc)
     * @see kr.co.welvolor.ucloud.Signer#sign(org.apache.http.client.methods.HttpUriRequest)
     */
    @Override
    public void sign(HttpUriRequest request) throws OAuthMessageSignerException, OAuthExpectationFailedException,
    OAuthCommunicationException {
        // Signs with whatever token pair the consumer holds at the moment of the call.
        consumer.sign(request);
    }

    /* (non-Javadoc)
     * @see kr.co.welvolor.ucloud.Signer#createUCloudApiToken()
     */
    @Override
    public String createUCloudApiToken() throws UCloudException {
        // Builds "key;timestamp" with the timestamp in whole seconds (for example 1234567 ms gives
        // "1234"), signs it with HMAC-SHA1 keyed by the consumer secret, then Base64-encodes
        // "key;timestamp;signature" again. Both crypto failures are reported as code "9001".
        String rawdata;
        String timestamp;
        byte[] signatureBytes;
        String encodedSignature;

        timestamp = Long.toString(System.currentTimeMillis()/1000);

        rawdata = CONSUMER_KEY + ";" + timestamp;

        try {
            SecretKeySpec secretKey = new SecretKeySpec(CONSUMER_SECRET.getBytes(), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(secretKey);
            // getBytes uses the platform default charset for both the key and the data.
            signatureBytes = mac.doFinal(rawdata.getBytes());
        } catch (NoSuchAlgorithmException e) {
            throw new UCloudException("9001", e);
        } catch (InvalidKeyException e) {
            throw new UCloudException("9001", e);
        }

        encodedSignature = encodeBase64(signatureBytes);
        rawdata = CONSUMER_KEY + ";" + timestamp + ";" + encodedSignature;
        return encodeBase64(rawdata.getBytes());
    }

    private String encodeBase64(byte[] binaryData) {
        // encodeBase64 from commons-codec does not chunk its output, so the token has no line
        // breaks; its ASCII bytes are read back as UTF-8.
        return StringUtils.newStringUtf8(Base64.encodeBase64(binaryData));
    }

    /**
     * True only when both token and secret are non-null and non-empty; a missing or empty part
     * sends onStart down the authorization path.
     */
    private boolean checkToken() {
        return consumer.getToken() != null && consumer.getTokenSecret() != null &&
               (consumer.getToken().length() != 0 && consumer.getTokenSecret().length() != 0);
    }

    private void authorize() {
        new RequestToken().execute();
    }

    /**
     * Stops the service without posting a notification; the status claimed in onStart is not
     * released.
     */
    private void onErrorAuthorize(Exception result) {
        LogUtils.e("", result);
        stopSelf();
    }

    /**
     * Gets a request token off the main thread and opens AuthorizationActivity with the
     * authorization URL. Exceptions are returned instead of thrown, so onPostExecute can handle
     * them on the main thread.
     */
    class RequestToken extends AsyncTask<Void, Void, Exception> {
        public RequestToken() {
             super();
        }

        @Override
        protected Exception doInBackground(Void... params) {
            Exception ret = null;
            try {
                String authUrl = provider.retrieveRequestToken(consumer, AuthorizationActivity.CALLBACK_URL);

                Intent child = new Intent(getApplicationContext(), AuthorizationActivity.class);
                child.putExtra("authUrl", authUrl);
                // A service context is not an activity, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                child.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(child);
            } catch (OAuthMessageSignerException e) {
                ret = e;
            } catch (OAuthNotAuthorizedException e) {
                ret = e;
            } catch (OAuthExpectationFailedException e) {
                ret = e;
            } catch (OAuthCommunicationException e) {
                ret = e;
            }

            return ret;
        }

        @Override
        protected void onPostExecute(Exception result) {
            if (result != null) {
                onErrorAuthorize(result);
            }
        }
    }

    /**
     * A null verifier clears the stored tokens and stops the service without running the job; any
     * other value starts the access-token exchange.
     */
    void accessToken(String oauthVerifier) {
        if (oauthVerifier == null) {
            removeAccessToken();
            stopSelf();
        } else {
            new AccessToken(oauthVerifier).execute();
        }
    }

    private class AccessToken extends AsyncTask<Void, Void, Exception> {
        private String oauthVerifier;

        public AccessToken(String oauthVerifier) {
            super();
            this.oauthVerifier = oauthVerifier;
        }

        @Override
        protected Exception doInBackground(Void... params) {
            Exception ret;
            try {
                // retrieveAccessToken replaces the consumer's request token with the access token
                // pair, which the next line reads back and saves.
                provider.retrieveAccessToken(consumer, oauthVerifier);

                setAccessToken(consumer.getToken(), consumer.getTokenSecret());

                ret = null;
            } catch (OAuthMessageSignerException e) {
                ret = e;
            } catch (OAuthNotAuthorizedException e) {
                ret = e;
            } catch (OAuthExpectationFailedException e) {
                ret = e;
            } catch (OAuthCommunicationException e) {
                ret = e;
            }
            return ret;
        }

        @Override
        protected void onPostExecute(Exception result) {
            // On failure the service stops, as when the request token fails, so a new start can
            // run a job.
            if (result == null) {
                // status still holds the command from onStart, so the job that waited for
                // authorization runs now.
                executeJob();
            } else {
                onErrorAuthorize(result);
            }
        }
    }

    /**
     * commit writes synchronously, so the pair is saved before executeJob starts.
     */
    private void setAccessToken(String token, String tokenSecret) {
        SharedPreferences sp = getSharedPreferences("OAUTH_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString("token", token);
        editor.putString("tokenSecret", tokenSecret);

        editor.commit();
    }

    private void removeAccessToken() {
        SharedPreferences sp = getSharedPreferences("OAUTH_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.remove("token");
        editor.remove("tokenSecret");

        editor.commit();
    }

    /**
     * Missing keys default to "", so absent and empty values are treated alike and leave the
     * consumer without a token.
     */
    private void setTokenWithSecret() {
        SharedPreferences sp = getSharedPreferences("OAUTH_PREFERENCES", Context.MODE_PRIVATE);
        String token = sp.getString("token", "");
        String tokenSecret = sp.getString("tokenSecret", "");

        // 만일 토큰값이 둘중에 하나라도 없는 경우 토큰은 설정하지 않은다.
        if (token.length() != 0 && tokenSecret.length() != 0) {
            consumer.setTokenWithSecret(token, tokenSecret);
        }
    }

    /**
     * With STATUS_NONE neither branch runs and nothing happens.
     */
    private void executeJob() {
        if (STATUS_BACKUP == status.intValue()) {
            upload();
        } else if (STATUS_RESTORE == status.intValue()) {
            download();
        }
    }

    /**
     * Restores into the same external-storage folder that upload reads from. The download task is
     * started before the ongoing notification is built and posted.
     */
    private void download() {
        File savePath = new File(Environment.getExternalStorageDirectory(), Constant.SAVE_PATH);

        FileDownloadTask fdt = new FileDownloadTask(this, savePath);
        fdt.execute(this);

        // 다운로드가 시작됬다는 Notification
        notification = new Notification(android.R.drawable.stat_sys_download,
                getResources().getString(R.string.noti_restore_ticker),
                System.currentTimeMillis());
        // FLAG_ONGOING_EVENT keeps the notification from being swiped away while the restore runs.
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        notification.setLatestEventInfo(this, getResources().getString(R.string.noti_restore_title),
                getResources().getString(R.string.noti_restore_ready),
                getPendingIntent());

        startForegroundCompat(NOTIFICATION_ID, notification);
    }

    // UCloudServer에 업로드할 파일을 검색한다.
    // .txt 확장자가 있거나 .stxt 확장자가 있는 파일을 업로드한다.
    private void upload() {
        File secureMemoDir = new File(Environment.getExternalStorageDirectory(), Constant.SAVE_PATH);

        // A missing folder ends the service before any notification is posted.
        if (!secureMemoDir.exists()) {
            stopSelf();
            return;
        }

        File[] files = secureMemoDir.listFiles(new FileFilter() {

            @Override
            public boolean accept(File pathname) {

                // Only regular files pass, and only when the name ends in a dot plus one of the
                // two extensions; a directory whose name has such an ending is still rejected.
                if (pathname.isFile()) {
                    String fName = pathname.getName();

                    if (fName.endsWith(Constant.DOT_STRING + Constant.EXTENSION_GENERAL)
                            || fName.endsWith(Constant.DOT_STRING + Constant.EXTENSION_SECRET)) {
                        return true;
                    }
                }

                return false;
            }
        });

        // listFiles returns null when the path cannot be listed, and an empty array when nothing
        // matches; both stop the service quietly.
        if (files == null || files.length == 0) {
            stopSelf();
            return;
        }

        notification = new Notification(android.R.drawable.stat_sys_upload,
                getResources().getString(R.string.noti_backup_ticker),
                System.currentTimeMillis());
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notification.setLatestEventInfo(UCloudService.this, getResources().getString(R.string.noti_backup_title),
                getResources().getString(R.string.noti_backup_content, 0, files.length),
                getPendingIntent());

        // The notification is created and posted before the task starts, so the progress and
        // completion callbacks always find notification non-null.
        startForegroundCompat(NOTIFICATION_ID, notification);

        FileUploadTask fileUploadTask = new FileUploadTask(this);
        fileUploadTask.execute(this, files);
    }

    @Override
    public void onCompleteFileUpload() {
        // stopForeground(true) removes the ongoing notification, so the same object is changed
        // into a dismissable done message and posted again under the same id; it stays visible
        // after stopSelf.
        stopForegroundCompat(NOTIFICATION_ID);
        notification.setLatestEventInfo(UCloudService.this, getResources().getString(R.string.noti_backup_title),
                getResources().getString(R.string.noti_backup_complete),
                getPendingIntent());
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.icon = android.R.drawable.stat_sys_upload_done;
        mNM.notify(NOTIFICATION_ID, notification);

        stopSelf();

    }

    // For these error codes the stored token is dropped and authorization starts again.
    @Override
    public void onErrorFileUpload(String errorCode, String errorMsg) {
        LogUtils.d("errorCode=" + errorCode + ", errorMsg=" + errorMsg);

        // status stays STATUS_BACKUP, so a new access token from the re-authorization runs the
        // upload again through executeJob. For example, "460" goes to authorize, while "404" would
        // end with the error notification.
        if ("401".equals(errorCode)
                || "460".equals(errorCode)
                || "461".equals(errorCode)
                || "463".equals(errorCode)
                || "500".equals(errorCode)) {
            removeAccessToken();
            authorize();
        } else {
            stopForegroundCompat(NOTIFICATION_ID);
            // The message text is built from both the error code and the server message.
            notification.setLatestEventInfo(UCloudService.this, getResources().getString(R.string.noti_backup_title),
                    getResources().getString(R.string.noti_err_msg, errorCode, errorMsg),
                    getPendingIntent());
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.icon = android.R.drawable.stat_sys_warning;
            mNM.notify(NOTIFICATION_ID, notification);

            stopSelf();
        }
    }

    @Override
    public void onProgressUpdateFileUpload(int totalCnt, int uploadFileCnt) {
        // The format gets done first and total second, the reverse of this method's parameters; 2
        // uploaded of 5 gives the arguments 2 and 5.
        notification.setLatestEventInfo(UCloudService.this, getResources().getString(R.string.noti_backup_title),
                getResources().getString(R.string.noti_backup_content, uploadFileCnt, totalCnt),
                getPendingIntent());
        mNM.notify(NOTIFICATION_ID, notification);
    }

    @Override
    public void onCompleteFileDownload(FileDownloadTask.FileDownloadResult fileDownloadResult) {
        // As on upload, foreground is dropped first and the notification is posted again as
        // auto-cancel, so it outlives the service.
        stopForegroundCompat(NOTIFICATION_ID);
        int contentTextId;
        // A restore that fetched zero files gets the no-data text instead of the complete text.
        if (fileDownloadResult.getDownloadCount() == 0) {
            contentTextId = R.string.noti_restore_no_data;
        } else {
            contentTextId = R.string.noti_restore_complete;
        }
        notification.setLatestEventInfo(UCloudService.this, getResources().getString(R.string.noti_restore_title),
                getResources().getString(contentTextId),
                getPendingIntent());
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notification.icon = android.R.drawable.stat_sys_download_done;
        mNM.notify(NOTIFICATION_ID, notification);

        stopSelf();
    }

    @Override
    public void onErrorFileDownload(String errorCode, String errorMsg) {
        LogUtils.d("errorCode=" + errorCode + ", errorMsg=" + errorMsg);

        // Logs every frame of the calling thread's stack before handling the code.
        for (StackTraceElement e : Thread.currentThread().getStackTrace()) {
            LogUtils.d(e.toString());
        }
        // Same re-authorization codes as the upload path; status stays STATUS_RESTORE, so the
        // download is retried after the new token arrives.
        if ("401".equals(errorCode)
                || "460".equals(errorCode)
                || "461".equals(errorCode)
                || "463".equals(errorCode)
                || "500".equals(errorCode)) {
            removeAccessToken();
            authorize();
        } else {
            stopForegroundCompat(NOTIFICATION_ID);
            notification.setLatestEventInfo(UCloudService.this, getResources().getString(R.string.noti_restore_title),
                    getResources().getString(R.string.noti_err_msg, errorCode, errorMsg),
                    getPendingIntent());
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.icon = android.R.drawable.stat_sys_warning;
            mNM.notify(NOTIFICATION_ID, notification);

            stopSelf();
        }
    }

    @Override
    public void onProgressUpdateFileDownload(int totalCnt, int downloadFileCnt) {
        notification.setLatestEventInfo(UCloudService.this, getResources().getString(R.string.noti_restore_title),
                getResources().getString(R.string.noti_restore_content, downloadFileCnt, totalCnt),
                getPendingIntent());
        mNM.notify(NOTIFICATION_ID, notification);

        // 인텐트를 SecureMemo가 받으면 파일 목록을 다시 로딩한다.
        sendBroadcast(new Intent("kr.co.welvolor.securememo.refresh"));
    }

    /**
     * Opens SecureMemo as the launcher would. With request code 0 and FLAG_UPDATE_CURRENT, every
     * notification shares one PendingIntent, which is updated in place.
     */
    private PendingIntent getPendingIntent() {
        ComponentName componentName = new ComponentName(this, SecureMemo.class);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(componentName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    //
    // Invokes the given method on this service, logging any failure.
    //
    void invokeMethod(Method method, Object[] args) {
        try {
            method.invoke(this, args);
        } catch (InvocationTargetException e) {
            // Should not happen.
            LogUtils.w("Unable to invoke method", e);
        } catch (IllegalAccessException e) {
            // Should not happen.
            LogUtils.w("Unable to invoke method", e);
        }
    }

    /**
     * This is a wrapper around the new startForeground method, using the older
     * APIs if it is not available.
     */
    void startForegroundCompat(int id, Notification notification) {
        // If we have the new startForeground API, then use it.
        if (mStartForeground != null) {
            // The id is autoboxed into the shared array; the new API posts the notification
            // itself, so no extra notify is needed.
            mStartForegroundArgs[0] = id;
            mStartForegroundArgs[1] = notification;
            invokeMethod(mStartForeground, mStartForegroundArgs);
            return;
        }

        // Fall back on the old API.
        mSetForegroundArgs[0] = true;
        // On the old path, setForeground does not show anything, so the notification is posted
        // with notify right after.
        invokeMethod(mSetForeground, mSetForegroundArgs);
        mNM.notify(id, notification);
    }

    /**
     * This is a wrapper around the new stopForeground method, using the older
     * APIs if it is not available.
     */
    void stopForegroundCompat(int id) {
        // If we have the new stopForeground API, then use it.
        if (mStopForeground != null) {
            // Passing TRUE removes the notification as well; the id argument is only used on the
            // old path.
            mStopForegroundArgs[0] = Boolean.TRUE;
            invokeMethod(mStopForeground, mStopForegroundArgs);
            return;
        }

        // Fall back on the old API.  Note to cancel BEFORE changing the
        // foreground state, since we could be killed at that point.
        mNM.cancel(id);
        mSetForegroundArgs[0] = Boolean.FALSE;
        invokeMethod(mSetForeground, mSetForegroundArgs);
    }

    public class UCloudServiceBinder extends Binder {
        /**
         * getService is package-private, so only code in this package can reach the service
         * instance through the binder.
         */
        UCloudService getService() {
            return UCloudService.this;
        }
    }
}
