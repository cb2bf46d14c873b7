/*
 * Save callback for the editor: on success it passes the saved state to Notepad through
 * saveComplete and shows a confirmation toast; a failure or a missing SD card only shows a toast.
 */
package kr.co.welvolor.android.memo;

import android.widget.Toast;

public class DefaultSaveCompleteListener implements SaveCompleteListener {
    protected Notepad notepad;

    public DefaultSaveCompleteListener(Notepad notepad) {
        this.notepad = notepad;
    }

    public void onComplete(String content, String fileName, String pwd, boolean isSecure) {
        notepad.saveComplete(content, fileName, pwd, isSecure);
        Toast.makeText(notepad, R.string.msg_save_complete,
                1000).show();
    }

    public void onFail(int errResId) {
        Toast.makeText(notepad, errResId, 1000).show();
    }

    public void onNotExistSdCard() {
        Toast.makeText(notepad, R.string.msg_not_found_sd,
                1000).show();
    }
}
