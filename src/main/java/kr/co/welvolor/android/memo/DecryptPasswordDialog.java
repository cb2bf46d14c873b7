/*
 * Asks for a password for one row of an AbsFileListActivity. The caller sets the row with
 * setPosition before showing the dialog. OK with a non-empty password passes the row and password
 * to activity.decrypt and closes the dialog. OK with an empty field only shows a toast and leaves
 * the dialog open. When the dialog is shown again, clearTextView empties the previous entry.
 */
package kr.co.welvolor.android.memo;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import kr.co.welvolor.android.memo.util.StringUtils;

/**
 * Asks for the password of a secure memo before converting it to a plain one.
 */
public class DecryptPasswordDialog extends Dialog {
    private AbsFileListActivity activity;
    private EditText pwd;
    /**
     * Row index given to decrypt. It is read when OK is pressed, not when the dialog opens, and
     * stays 0 until setPosition is called.
     */
    private int position;

    public DecryptPasswordDialog(AbsFileListActivity thisActivity) {
        super(thisActivity);
        activity = thisActivity;

        init();
    }

    private void init() {
        // The layout must be set before the findViewById calls below, or they would find nothing.
        setContentView(R.layout.password);
        pwd = (EditText)findViewById(R.id.editPwd);
        Button btn = (Button)findViewById(R.id.btnOk);
        Button cancel = (Button)findViewById(R.id.btnCancel);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strPwd = pwd.getText().toString();
                // An empty entry keeps the dialog open so the user can type again.
                if (StringUtils.isEmpty(strPwd)) {
                    Toast.makeText(activity, R.string.msg_required_pwd, 2000).show();
                } else {
                    activity.decrypt(position, strPwd);
                    // Closes only after decrypt returns. The typed text stays in the field until
                    // clearTextView is called.
                    dismiss();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setTitle(R.string.pwd_dialog_title);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void clearTextView() {
        pwd.setText("");
    }
}
