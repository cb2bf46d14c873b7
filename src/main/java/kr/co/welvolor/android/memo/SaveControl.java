/*
 * Saves one memo after the caller has set its fields and calls save. save checks storage, encodes
 * the text, and picks a writer. A plain memo gets GeneralMemoWriter; a secure one gets the version
 * 0, 1 or 2 writer chosen by the protocol version in AndroidSystemInfo. On success the written
 * file is passed to the media scanner and the listener's onComplete gets the saved values. On
 * failure the writer's message code is turned into a string resource id for onFail.
 */
package kr.co.welvolor.android.memo;

import android.content.Context;

import java.io.File;
import java.io.UnsupportedEncodingException;

import kr.co.welvolor.android.memo.util.FileUtil;
import kr.co.welvolor.securememo.SystemInfo;
import kr.co.welvolor.securememo.writer.GeneralMemoWriter;
import kr.co.welvolor.securememo.writer.MemoWriter;
import kr.co.welvolor.securememo.writer.SaveResult;
import kr.co.welvolor.securememo.writer.SecureMemoWriterVersion0;
import kr.co.welvolor.securememo.writer.SecureMemoWriterVersion1;
import kr.co.welvolor.securememo.writer.SecureMemoWriterVersion2;

/**
 * Saves one memo, plain or secure, through the writer of the current protocol and reports the
 * outcome to its listener.
 */
public class SaveControl {
    private Context context;
    private String contents;
    private String fileName;
    private String password;
    private boolean secure;
    /**
     * Must be set before save(); each return path of save calls exactly one of its methods.
     */
    private SaveCompleteListener saveCompleteListener;

    public SaveControl(Context context) {
        this.context = context;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public void setSaveCompleteListener(SaveCompleteListener saveCompleteListener) {
        this.saveCompleteListener = saveCompleteListener;
    }

    public void save() {
        if (!FileUtil.isSdcardReady()) {
            // Without storage nothing is encoded or written.
            saveCompleteListener.onNotExistSdCard();
            return;
        }

        SystemInfo systemInfo = new AndroidSystemInfo(context);
        byte[] bytes;
        try {
            bytes = contents.getBytes(Constant.ENCODING);
        } catch (UnsupportedEncodingException e) {
            // An encoding error is rethrown unchecked, so the listener is not told.
            throw new RuntimeException(e);
        }

        MemoWriter writer;
        if (!secure) {
            writer = new GeneralMemoWriter(systemInfo, fileName, bytes);
        } else if (systemInfo.getProtocolVersion() == 0) {
            // A secure save needs a non-null password, since getBytes is called on it here.
            writer = new SecureMemoWriterVersion0(systemInfo, fileName, bytes, password.getBytes());
        } else if (systemInfo.getProtocolVersion() == 1) {
            writer = new SecureMemoWriterVersion1(systemInfo, fileName, bytes, password.getBytes());
        } else {
            writer = new SecureMemoWriterVersion2(systemInfo, fileName, bytes, password.getBytes());
        }

        SaveResult result = writer.save();
        if (result.getCode() == SaveResult.Code.ok) {
            // The path is the secure memo directory plus name, dot and the writer's own extension,
            // so it matches the file this writer produced.
            SecureMemoScanner.scanFile(context, new File(systemInfo.getSecureMemoDir(),
                    fileName + Constant.DOT_STRING + writer.getExtension()));
            saveCompleteListener.onComplete(contents, fileName, password, secure);
        } else {
            // The message code is treated as a string resource name. getIdentifier looks it up in
            // this package and returns 0 when no such resource exists.
            saveCompleteListener.onFail(context.getResources().getIdentifier(
                    result.getMsgCode(), "string", context.getPackageName()));
        }
    }
}
