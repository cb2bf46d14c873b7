package kr.co.welvolor.ucloud;

import android.app.Application;
import android.content.res.Resources;

import kr.co.welvolor.android.app.DefaultApplication;
import kr.co.welvolor.android.memo.R;

public class ErrorMsgUtil {
    
    /**
     * The message comes from the string resource "err_msg_" plus the code. For example, "9005"
     * maps to err_msg_9005; a code with no such resource gets err_msg_9999.
     */
    public static String getErrorMsg(String errorCode) {
        Resources res = DefaultApplication.getApplication().getResources();
        Application application = DefaultApplication.getApplication();
        int id = res.getIdentifier("err_msg_" + errorCode, "string", application.getPackageName());
        if (id == 0) {
            id = R.string.err_msg_9999;
        }
        return res.getString(id);
    }
    
}
