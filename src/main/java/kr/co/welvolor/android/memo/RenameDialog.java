/*
 * Lets the user give a memo a new name through one alert dialog, built in the constructor and
 * reused. Callers set the memo and list position, then call show, which shows the password field
 * only for a secure memo, finds the text fields and fills in the current subject. Pressing OK
 * checks the new subject and, for a secure memo, checks the password by reading the memo. It then
 * turns the name into a valid file name and passes it with the position to the activity.
 */
package kr.co.welvolor.android.memo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import kr.co.welvolor.android.memo.util.FileUtil;
import kr.co.welvolor.android.memo.util.Memo;
import kr.co.welvolor.android.memo.util.MemoFormatException;
import kr.co.welvolor.android.memo.util.StringUtils;

public class RenameDialog implements DialogInterface.OnClickListener {
  
  private AlertDialog dialog;
  
  private EditText editRename;
  private EditText editPwd;

  private int position;
  
  private Memo memo;
  
  private AbsFileListActivity activity;  
  
  public RenameDialog(AbsFileListActivity activity) {    
    this.activity = activity;
    init();
  }

  private void init() {    
    
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    
    View view = activity.getLayoutInflater().inflate(R.layout.rename, null);    
    
    builder.setView(view);
    builder.setTitle(R.string.rename_dialog_title);

    builder.setPositiveButton(R.string.rename_dialog_btn_ok, this);
    // Cancel has no listener, so it only closes the dialog.
    builder.setNeutralButton(R.string.rename_dialog_btn_cancel, null);

    dialog = builder.create();
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    switch (which) {
      case DialogInterface.BUTTON_POSITIVE:
        rename();
        break;
      default:
        break;
    }
  }
  
  private void rename() {
  
    // Stays false after any failed check, so a missing subject or a bad password never reaches the
    // activity.
    boolean okRename = false; 
  
    if(StringUtils.isEmpty(editRename.getText().toString())) {
      Toast.makeText(activity, 
          R.string.msg_required_subject
          , 2000)
      .show();
    }else {
      if(memo.isSecure()) {
        if(StringUtils.isEmpty(editPwd.getText().toString())) {
          Toast.makeText(activity, 
              R.string.msg_required_pwd
              , 2000)
          .show();
        }else {
          // a secure memo may only be renamed once its password decrypts it
          try{
            // A password that reads back an empty memo leaves okRename false, and no message is
            // shown.
            if(StringUtils.isNotEmpty(memo.readMemo(editPwd.getText().toString())))
              okRename = true;
          }catch(MemoFormatException e) {
            Toast.makeText(activity, 
                R.string.pwd_invaild_msg
                , 2000)
            .show();
          }
        }
        
      }else {
        okRename = true;
      }
      
      if(okRename) {
        String newName = FileUtil.convertValidFileName(editRename.getText().toString());
        if(FileUtil.validFileName(newName, new DefaultValidFileNameListener(activity))){
          activity.rename(position, newName);
        }
      }      
    }
  }

  public void show() {

    // The fields are looked up only after the dialog is shown, and rename reads them, so show must
    // run before the OK button can work.
    dialog.show();

    int pwdVisibility;
    if(memo.isSecure()) {
      pwdVisibility = View.VISIBLE;
    } else {
      pwdVisibility = View.GONE;
    }

    dialog.findViewById(R.id.editPwd).setVisibility(pwdVisibility);

    if (editRename == null) {

      editRename = (EditText) dialog.findViewById(R.id.editRename);
    }

    if (editPwd == null) {

        editPwd = (EditText) dialog.findViewById(R.id.editPwd);
    }

    // Reset on every show, so the reused dialog does not keep the last subject or password.
    editRename.setText(memo.getSubject());
    editPwd.setText("");
  }

  public void setPosition(int position) {
    this.position = position;
  }
  
  public void setMemo(Memo memo) {
    this.memo=memo;
  }

}
