/*
 * Looks up messages in one fixed resource bundle through MsgHelp. The one-argument form returns
 * the bundle text unformatted. Every other overload packs its arguments into an Object array for
 * MsgHelp to fill {n} placeholders, turning char and int arguments into strings first.
 */
package kr.co.welvolor.securememo.security.android.internal.nls;

import kr.co.welvolor.securememo.security.android.luni.util.MsgHelp;

public class Messages {

    private static final String sResource = "org.apache.harmony.security.internal.nls.messages";

    public static String getString(String msg) {
        return MsgHelp.getString(sResource, msg);
    }

    public static String getString(String msg, char arg) {
        return getString(msg, new Object[] {String.valueOf(arg)});
    }

    public static String getString(String msg, int arg) {
        return getString(msg, new Object[] {Integer.toString(arg)});
    }

    public static String getString(String msg, Object arg) {
        return getString(msg, new Object[] {arg});
    }

    public static String getString(String msg, Object arg, Object arg2) {
        return getString(msg, new Object[] {arg, arg2});
    }

    public static String getString(String msg, Object[] args) {
        return MsgHelp.getString(sResource, msg, args);
    }
}
