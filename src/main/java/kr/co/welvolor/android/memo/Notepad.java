/*
 * Edits one memo. The starting intent's extras give the file name, the secure flag, the password
 * and the content; a null file name means a new memo. Saving a new memo first opens a dialog for
 * name, secure flag and password, then goes through SaveControl. An opened memo is saved directly
 * with its own values. saveComplete records what was saved and sets the activity result. The
 * recorded content is the baseline that onBackPressed compares against to decide whether to ask
 * before leaving. Delete removes the file built from name and extension and sets RESULT_DELETE.
 */
package kr.co.welvolor.android.memo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import kr.co.welvolor.actionbarcompat.ActionBarActivity;
import kr.co.welvolor.android.memo.util.FileUtil;
import kr.co.welvolor.android.memo.util.Memo;
import kr.co.welvolor.android.memo.util.StringUtils;

/**
 * The memo editor: a new memo is named and, if secure, given a password on its first save; an
 * opened memo is saved under its own name and password.
 */
public class Notepad extends ActionBarActivity {
    private EditText editText;
    /**
     * Text as last loaded or saved. After onCreate it is never null, which the equals call in
     * onBackPressed relies on.
     */
    private String content;
    private String fileName;
    /**
     * Null for a plain memo, both after the save dialog and in saveComplete.
     */
    private String pwd;
    private boolean isSecure;
    /**
     * Set by the save dialog. It picks RESULT_NEW over RESULT_REFRESH and is never reset, so later
     * saves in the same session also report RESULT_NEW.
     */
    private boolean isNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notepad);

        Intent intent = getIntent();
        fileName = intent.getStringExtra(Constant.KEY_FILE_NAME);
        isSecure = intent.getBooleanExtra(Constant.KEY_IS_SECURE, false);
        pwd = intent.getStringExtra(Constant.KEY_PWD);
        content = intent.getStringExtra(Constant.KEY_CONTENT);
        if (content == null) {
            // An empty baseline means a new memo left blank exits on back without the save prompt.
            content = Constant.EMPTY_STRING;
        }

        editText = (EditText)findViewById(R.id.editText);
        editText.setText(content);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notepad, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            save(new DefaultSaveCompleteListener(this));
        } else if (item.getItemId() == R.id.menu_delete) {
            delete();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void save(SaveCompleteListener listener) {
        // No name yet means the memo was never saved, so the name, secure flag and password must
        // be asked for first.
        if (fileName == null) {
            showSaveDialog(listener);
        } else {
            save(fileName, pwd, isSecure, listener);
        }
    }

    private void save(String name, String password, boolean secure, SaveCompleteListener listener) {
        // A new SaveControl is made for each save. Every setter runs before save() because save()
        // reads all these fields.
        SaveControl sc = new SaveControl(this);
        sc.setContents(editText.getText().toString());
        sc.setFileName(name);
        sc.setPassword(password);
        sc.setSecure(secure);
        sc.setSaveCompleteListener(listener);
        sc.save();
    }

    /**
     * Asks the name, the secure flag and the password of a new memo.
     */
    private void showSaveDialog(final SaveCompleteListener listener) {
        final View view = getLayoutInflater().inflate(R.layout.save_dialog, null);
        new AlertDialog.Builder(this)
                .setTitle(R.string.new_save_dialog_title)
                .setView(view)
                .setPositiveButton(R.string.save_dialog_btn_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The name is normalized before it is checked. validFileName reports any
                        // refusal through the listener. AlertDialog buttons close the dialog after
                        // onClick, so after any refusal below the user must choose save again.
                        String name = FileUtil.convertValidFileName(
                                ((EditText)view.findViewById(R.id.fileName)).getText().toString());
                        boolean secure = ((CheckBox)view.findViewById(R.id.chkSecure)).isChecked();
                        String password = ((EditText)view.findViewById(R.id.pwd)).getText().toString();
                        String confirm = ((EditText)view.findViewById(R.id.pwdConfirm)).getText().toString();
                        if (!FileUtil.validFileName(name, new DefaultValidFileNameListener(Notepad.this))) {
                            return;
                        }
                        // Checks apply only to secure memos, in this order: password missing,
                        // confirmation missing, then password and confirmation differ.
                        if (secure && StringUtils.isEmpty(password)) {
                            Toast.makeText(Notepad.this, R.string.msg_required_pwd, 2000).show();
                        } else if (secure && StringUtils.isEmpty(confirm)) {
                            Toast.makeText(Notepad.this, R.string.msg_required_pwdconfirm, 2000).show();
                        } else if (secure && !password.equals(confirm)) {
                            Toast.makeText(Notepad.this, R.string.msg_vaild_pwd_pwdconfirm, 2000).show();
                        } else {
                            // Set before saving so that saveComplete, called back during the save,
                            // already sees it.
                            isNew = true;
                            // A plain memo is saved with a null password.
                            save(name, secure ? password : null, secure, listener);
                        }
                    }
                })
                .setNegativeButton(R.string.save_dialog_btn_cancel, null)
                .show();
    }

    /**
     * Keeps what was saved and sets the result the list screen expects for its request.
     */
    public void saveComplete(String content, String fileName, String pwd, boolean isSecure) {
        // After this, fileName is set, so the next save skips the dialog and reuses this name and
        // password.
        this.content = content;
        this.fileName = fileName;
        this.pwd = pwd;
        this.isSecure = isSecure;
        // Each save replaces the result, so finish delivers the result of the last save.
        setResult(isNew ? Result.RESULT_NEW : Result.RESULT_REFRESH, createResultData());
    }

    private Intent createResultData() {
        Intent data = new Intent();
        // Only the name and the secure flag go back to the list screen, never the content or the
        // password.
        data.putExtra(Constant.KEY_FILE_NAME, fileName);
        data.putExtra(Constant.KEY_IS_SECURE, isSecure);
        return data;
    }

    private void delete() {
        if (fileName != null) {
            // The file name is the memo name, a dot, then the secret or the general extension
            // chosen by isSecure.
            Memo.createMemo(FileUtil.getFile(fileName + Constant.DOT_STRING
                    + (isSecure ? Constant.EXTENSION_SECRET : Constant.EXTENSION_GENERAL)), this).delete();
            setResult(Result.RESULT_DELETE, createResultData());
        }
        // A never-saved memo simply closes, without any result set.
        exit();
    }

    @Override
    public void onBackPressed() {
        // Unchanged text, compared with the last loaded or saved content, closes the editor
        // without asking.
        if (content.equals(editText.getText().toString())) {
            exit();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.save_confirm_dialog_title)
                .setMessage(R.string.save_confirm_dialog_msg)
                .setPositiveButton(R.string.save_confirm_dialog_btn_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For a new memo this path also opens the name dialog before anything is
                        // saved.
                        save(new ExitSaveCompleteListener(Notepad.this));
                    }
                })
                .setNeutralButton(R.string.save_confirm_dialog_btn_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exit();
                    }
                })
                .setNegativeButton(R.string.save_confirm_dialog_btn_cancel, null)
                .show();
    }

    public void exit() {
        finish();
    }
}
