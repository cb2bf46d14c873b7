package kr.co.welvolor.android.memo;

import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The host's part of storage: one mounted external storage folder for every test, as on a device.
 */
public final class MemoStorage {
    public static final File ROOT = new File("target/memo-storage").getAbsoluteFile();
    public static final File DIR = new File(ROOT, Constant.SAVE_PATH);

    /** Mounts the storage, with free space, and empties the memo folder. */
    public static void mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(ROOT.toPath());
        // Free space, which the writers check before saving: Robolectric's StatFs reports none unless told.
        ShadowStatFs.registerStats(ROOT, 1000, 1000, 1000);
        // Made before listing: on a first run the folder is missing and listFiles would give null.
        DIR.mkdirs();
        // Only direct entries go; an empty folder left by a test is removed, one with files in it
        // is not.
        for (File f : DIR.listFiles()) {
            f.delete();
        }
    }

    public static File write(String name, String text, long lastModified) throws IOException {
        File file = new File(DIR, name);
        FileOutputStream out = new FileOutputStream(file);
        // UTF-8 bytes, so the listed size is the byte count: "a longer plain memo text" is 24B.
        out.write(text.getBytes("UTF-8"));
        out.close();
        // Set after closing, since writing the file updates its modification time.
        file.setLastModified(lastModified);
        return file;
    }

    /** The rows of the list screen as "subject|size|date". */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.txtSubject) + "|" + text(row, R.id.txtSize) + "|" + text(row, R.id.txtLastModified));
        }
        return rows;
    }

    private static String text(android.view.View row, int id) {
        return ((TextView)row.findViewById(id)).getText().toString();
    }
}
