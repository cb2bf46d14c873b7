/*
 * Asks twice for a new password before a memo is encrypted. The owning activity sets the row
 * position, shows the dialog, then clears the fields. OK checks that both fields are filled and
 * equal, then calls the activity's encrypt with that position and closes the dialog. A failed
 * check only shows a toast and leaves the dialog open.
 */
package kr.co.welvolor.android.memo;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import kr.co.welvolor.android.memo.util.StringUtils;

public class EncryptPasswordDialog extends Dialog {
    private AbsFileListActivity activity;
    private EditText pwd;
    private EditText pwdConfirm;
    /**
     * Row index in the activity's adapter; it is set before each show and passed unchanged to
     * encrypt.
     */
    private int position;

    public EncryptPasswordDialog(AbsFileListActivity thisActivity) {
        super(thisActivity);
        activity = thisActivity;

        init();
    }

    private void init() {
        setContentView(R.layout.password2);
        pwd = (EditText)findViewById(R.id.editPwd);
        pwdConfirm = (EditText)findViewById(R.id.editPwdConfirm);
        Button btn = (Button)findViewById(R.id.btnOk);
        Button cancel = (Button)findViewById(R.id.btnCancel);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
                String strPwd = pwd.getText().toString();
                String strPwdConfirm = pwdConfirm.getText().toString();

                // The checks run in order (password, then confirmation, then match), so only the
                // first problem is reported.
                if (StringUtils.isEmpty(strPwd)) {
                    Toast.makeText(activity, R.string.msg_required_pwd,
                            2000).show();
                } else if (StringUtils.isEmpty(strPwdConfirm)) {
                    Toast.makeText(activity, R.string.msg_required_pwdconfirm, 2000).show();
                } else if (strPwd.equals(strPwdConfirm)) {
                    // Encryption is started before the dialog closes; its result is reported by
                    // the activity's save listener, not here.
                    activity.encrypt(position, strPwd);
                    dismiss();
                } else {
                    Toast.makeText(activity, R.string.msg_vaild_pwd_pwdconfirm,
                            2000).show();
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

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Empties both fields so an earlier entry does not show again.
     */
    public void clearTextView() {
        pwd.setText("");
        pwdConfirm.setText("");
    }
}
