/*
 * Save callback used when leaving the editor: records the saved state in Notepad and then exits,
 * without the parent's confirmation toast.
 */
package kr.co.welvolor.android.memo;

public class ExitSaveCompleteListener extends DefaultSaveCompleteListener {
    public ExitSaveCompleteListener(Notepad notepad) {
        super(notepad);
    }

    public void onComplete(String content, String fileName, String pwd,
            boolean isSecure) {
        notepad.saveComplete(content, fileName, pwd, isSecure);
        notepad.exit();
    }
}
