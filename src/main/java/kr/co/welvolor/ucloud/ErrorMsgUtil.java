package kr.co.welvolor.ucloud;

import android.app.Application;
import android.content.res.Resources;

import kr.co.welvolor.android.app.DefaultApplication;

public class ErrorMsgUtil {
    
    /**
     * The message comes from the string resource "err_msg_" plus the code. For example, "9005"
     * maps to err_msg_9005.
     */
    public static String getErrorMsg(String errorCode) {
        Resources res = DefaultApplication.getApplication().getResources();
        Application application = DefaultApplication.getApplication();
        int id = res.getIdentifier("err_msg_" + errorCode, "string", application.getPackageName());
        return res.getString(id);
    }
    
}
