package kr.co.welvolor.android.memo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Tells the media scanner that a memo file was written, renamed or deleted.
 */
public class SecureMemoScanner {
    public static void scanFile(Context context, File file) {
        // Asks the media scanner to scan this path, so the file's current state shows up outside
        // the app.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
