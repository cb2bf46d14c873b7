package kr.co.welvolor.android.memo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The README's start example, not a test: does the host's part (storage mounted at the folder
 * named by -Dstorage), starts SecureMemo, picks the sort that -DorderBy (name, date, size) and
 * -Dorder (asc, desc) name, and prints the rows that the list screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ListScreenExample {
    @Test
    public void run() {
        // A relative path resolves against the working directory. It is made absolute before it
        // becomes the storage root.
        File storage = new File(System.getProperty("storage", "target/memo-storage")).getAbsoluteFile();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());

        SecureMemo activity = Robolectric.buildActivity(SecureMemo.class).setup().get();
        ((Spinner)activity.findViewById(R.id.spnOrderBy)).setSelection(
                Arrays.asList("name", "date", "size").indexOf(System.getProperty("orderBy", "name")));
        ((Spinner)activity.findViewById(R.id.spnOrder)).setSelection("desc".equals(System.getProperty("order")) ? 1 : 0);
        // Spinner positions are name, date, size and asc, desc; any -Dorder other than desc means
        // asc. Idling runs the work queued by the selections before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Memo list of " + new File(storage, Constant.SAVE_PATH) + " (subject | size | last modified):");
        for (String row : MemoStorage.rows((ListView)activity.findViewById(R.id.fileList))) {
            // Rows join their fields with '|', which is padded with spaces for printing.
            System.out.println("  " + row.replace("|", " | "));
        }
    }
}
