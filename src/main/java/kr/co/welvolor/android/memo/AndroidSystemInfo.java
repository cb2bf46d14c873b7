/*
 * Supplies Android platform values through the SystemInfo interface: the memo directory under
 * external storage, the device SDK level, the app's protocol constant and the package version
 * code.
 */
package kr.co.welvolor.android.memo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;

import kr.co.welvolor.android.memo.util.FileUtil;
import kr.co.welvolor.securememo.SystemInfo;

public class AndroidSystemInfo implements SystemInfo {
    private Context context;

    public AndroidSystemInfo(Context context) {
        this.context = context;
    }

    @Override
    public File getSecureMemoDir() {
        // The directory is the external storage root plus "secure_memo".
        return new File(Environment.getExternalStorageDirectory(), Constant.SAVE_PATH);
    }

    @Override
    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    @Override
    public int getProtocolVersion() {
        return Constant.PROTOCOL_VERSION;
    }

    @Override
    public int getAppVersion() {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for this app's own package; if it fails, the checked exception is
            // rethrown unchecked.
            throw new RuntimeException(e);
        }
        return packageInfo.versionCode;
    }

    public boolean canSaveFileLength(int size) {
        // Passes the size check on to FileUtil.
        return FileUtil.canSaveFileLength(size);
    }
}
