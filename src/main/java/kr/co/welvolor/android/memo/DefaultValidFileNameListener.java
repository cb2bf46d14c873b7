/*
 * Reports file-name validation problems as toasts, one message for each case: an empty subject, an
 * existing file, a leading dot, or another rule given by a message resource.
 */
package kr.co.welvolor.android.memo;

import android.content.Context;
import android.widget.Toast;

public class DefaultValidFileNameListener implements ValidFileNameListener {
    private Context context;

    public DefaultValidFileNameListener(Context context) {
        this.context = context;
    }

    @Override
    public void onEmpty() {
        Toast.makeText(context, R.string.msg_required_subject,
                2000).show();

    }

    @Override
    public void onExistFile() {
        Toast.makeText(context, R.string.msg_exist_file,
                2000).show();
    }

    @Override
    public void onFirstDot() {
        Toast.makeText(context, R.string.msg_subject_fisrt_char_dot_err,
                2000).show();
    }

    @Override
    public void onIsNotValid(int resId) {
        // The message comes from the caller's resource id rather than a fixed string.
        Toast.makeText(context, resId, 3000).show();
    }

}
