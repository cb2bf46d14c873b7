/*
 * Shows the memo files in a list and runs the actions for each memo: opening it in the editor,
 * renaming, deleting, sharing, and switching between plain and password-protected form. onCreate
 * builds the dialogs and the adapter, calls the subclass's loadMemoList, and then wires the
 * ListView. Context-menu items go through onMenuItemClick by item id (101 rename, 102 decrypt, 103
 * encrypt, 104 share). The delete item uses a DeleteListener that the subclass creates. Dialogs
 * store the row position they act on, and conversions finish in ConvertListener, which replaces
 * the row at that position. When the editor returns, onActivityResult adds a row, removes one or
 * reloads the list.
 */
package kr.co.welvolor.android.memo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.MenuItem.OnMenuItemClickListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;

import kr.co.welvolor.actionbarcompat.ActionBarActivity;
import kr.co.welvolor.android.memo.util.FileUtil;
import kr.co.welvolor.android.memo.util.Memo;
import kr.co.welvolor.android.memo.util.MemoFormatException;
import kr.co.welvolor.android.memo.util.StringUtils;
import kr.co.welvolor.android.memo.util.Utils;

public abstract class AbsFileListActivity extends ActionBarActivity implements
        OnItemClickListener, OnMenuItemClickListener {
    /**
     * Request code for the editor on a new memo; onActivityResult adds a row only when the result
     * is RESULT_NEW.
     */
    protected static final int NEW_MEMO = 2;

    /**
     * Request code used by startMemo; on return, RESULT_DELETE removes the memo and RESULT_REFRESH
     * reloads the list.
     */
    protected static final int MODIFY_MEMO = 1;

    protected ListView fileList;

    /**
     * Positions stored by dialogs and listeners are indexes into this adapter, so they refer to
     * the row that was shown when the action began.
     */
    protected IMemoListAdapter adapter;

    private RenameDialog renameDialog;

    private EncryptPasswordDialog encryptPasswordDialog;

    private DecryptPasswordDialog decryptPasswordDialog;

    /**
     * Shared by opening and deleting secure memos; each caller replaces its onClickListener just
     * before show, so OK runs whichever action set it last.
     */
    protected PasswordDialog pwdDialog;

    /**
     * Built lazily by getDeleteConfirmDialog and reused; DeleteListener sets its buttons on each
     * request.
     */
    private AlertDialog deleteConfirmDialog;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The subclass's layout must contain a ListView with id fileList, which is looked up
        // below.
        setContentView(getContentViewId());
        renameDialog = new RenameDialog(this);
        encryptPasswordDialog = new EncryptPasswordDialog(this);
        decryptPasswordDialog = new DecryptPasswordDialog(this);
        pwdDialog = new PasswordDialog(this);

        adapter = new MemoListAdapter(this);

        // On this first call fileList is still null, so loadMemoList can only fill the adapter;
        // the adapter is attached to the list afterwards.
        loadMemoList();

        fileList = (ListView)findViewById(R.id.fileList);
        fileList.setAdapter(adapter);
        fileList.setOnItemClickListener(this);
        // Long-presses on the list are routed to onCreateContextMenu in this activity.
        fileList.setOnCreateContextMenuListener(this);
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // The editor's result codes (see Result); any other code leaves the list unchanged.
        if (requestCode == NEW_MEMO) {
            if (resultCode == Result.RESULT_NEW) {
                adapter.add(Memo.createMemo(
                            FileUtil.getFile(makeFileName(data)),
                            this));
            }
        } else if (requestCode == MODIFY_MEMO) {
            if (resultCode == Result.RESULT_DELETE) {
                // RESULT_DELETE removes the matching memo, by value rather than by position.
                adapter.remove(Memo.createMemo(
                            FileUtil.getFile(makeFileName(data)),
                            this));
            } else if (resultCode == Result.RESULT_REFRESH) {
                // RESULT_REFRESH reloads the whole list instead of patching one row.
                loadMemoList();
            }
        }
    }
    
    @Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
        // Only the file list gets the memo context menu; other views keep what super added.
        if (v == fileList) {
            onFileListCreateContextMenu(menu, menuInfo);
        }
    }

    private void onFileListCreateContextMenu(ContextMenu menu, ContextMenuInfo menuInfo) {
        AdapterContextMenuInfo mi = (AdapterContextMenuInfo)menuInfo;

        // 해당 리스트아이템(메모파일)이 유효한지 검사
        if (validFile(mi.position)) {
            // Group 100 with ids 101 to 104 is matched in onMenuItemClick; the delete item has no
            // id and gets its own listener bound to this position instead.
            MenuItem renameItem = menu.add(100, 101, 0, R.string.context_btn_rename);
            renameItem.setOnMenuItemClickListener(this);

            MenuItem delItem = menu.add(R.string.context_btn_del);
            delItem.setOnMenuItemClickListener(createDeleteListener(mi.position));

            Memo memo = adapter.getItem(mi.position);
            // Only one conversion is offered: decrypt (102) for a secure memo, encrypt (103) for a
            // plain one.
            if (memo.isSecure()) {
                menu.add(100, 102, 0, R.string.context_btn_conver_decrypt).setOnMenuItemClickListener(this);
            } else {
                menu.add(100, 103, 0, R.string.context_btn_conver_encrypt).setOnMenuItemClickListener(this);
            }
            menu.add(100, 104, 0, R.string.menu_share).setOnMenuItemClickListener(this);
        }
    }

    @Override
	public boolean onMenuItemClick(MenuItem item) {
		boolean handled = false;
		// Carries the position of the long-pressed row, which each branch uses to find its memo.
		AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) item
				.getMenuInfo();
		if (item.getItemId() == 101) {
			handled = onRenameMenuItemClick(menuInfo);
		} else if (item.getItemId() == 102) {
			handled = onConvertDecryptMenuItemClick(menuInfo);
		} else if (item.getItemId() == 103) {
			handled = onConvertEncryptMenuItemClick(menuInfo);
		} else if (item.getItemId() == 104) {
			Memo memo = adapter.getItem(menuInfo.position);
			File memoFile = memo.getFile();
			// A plain memo is shared as text, a secure memo with the secure-memo MIME type.
			String mimeType = Constant.SECURE_MEMO_MIME_TYPE;
			// For example, "note.txt" is shared as text/plain, and "note.stxt" keeps
			// application/secure-memo.
			if (memoFile.getName().endsWith(Constant.DOT_STRING + Constant.EXTENSION_GENERAL)) {
				mimeType = Constant.TXT_MIME_TYPE;
			}
			// The file is attached as EXTRA_STREAM through a file URI, and its name is used as
			// both subject and text.
			Uri memoUri = Uri.fromFile(memoFile);
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType(mimeType);
			share.putExtra(Intent.EXTRA_SUBJECT, memoFile.getName());
			share.putExtra(Intent.EXTRA_TEXT, memoFile.getName());
			share.putExtra(Intent.EXTRA_STREAM, memoUri);
			startActivity(Intent.createChooser(
					share,
					getResources()
							.getString(R.string.share_intent_title)));
			handled = true;
		}
		// Stays false for any id not matched above.
		return handled;
    }
    
    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
    	/* 
    	 * 해당 리스트아이템(메모파일)이 유효한지 검사.
    	 * 이전의 검사에서 유효했으나 그 사이 특정 프로그램에 의해 메모 파일의 이름이 변경되거나 삭제되었을 수 있다.
    	 */
        if (validFile(position)) {
            final Memo memo = adapter.getItem(position);
            if (memo.isSecure()) {
                // The dialog only collects the password; the memo is opened in onMemoListItemClick
                // when OK is pressed.
                pwdDialog.onClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onMemoListItemClick((Dialog) dialog, memo);
					}
				};
                pwdDialog.show();
            } else {
                try {
                    // A plain memo opens with a null password; a MemoFormatException shows its
                    // message resource instead.
                    startMemo(memo.getSubject(), memo.isSecure(), null,
                            memo.readMemo());
                } catch (MemoFormatException e) {
                    Toast.makeText(this, e.getResId(),
                            2000).show();
                }
            }
        }
    }

    private boolean onRenameMenuItemClick(AdapterContextMenuInfo menuInfo) {
        Memo memo = adapter.getItem(menuInfo.position);
        // The dialog keeps the position and the memo until the user confirms a new name.
        renameDialog.setPosition(menuInfo.position);
        renameDialog.setMemo(memo);
        renameDialog.show();
        return true;
    }

    private boolean onConvertDecryptMenuItemClick(AdapterContextMenuInfo menuInfo) {
        decryptPasswordDialog.setPosition(menuInfo.position);
        decryptPasswordDialog.show();
        // The fields are cleared on each show, so text typed earlier for another memo does not
        // carry over.
        decryptPasswordDialog.clearTextView();
        return true;
    }

    private boolean onConvertEncryptMenuItemClick(AdapterContextMenuInfo menuInfo) {
        encryptPasswordDialog.setPosition(menuInfo.position);
        encryptPasswordDialog.show();
        encryptPasswordDialog.clearTextView();
        return true;
    }

    /**
     * Reads the typed password from the dialog's pwd field and decrypts the memo with it;
     * startMemo turns null content into the invalid-password toast.
     */
    private void onMemoListItemClick(Dialog d, Memo memo) {
        EditText pwd = (EditText)d.findViewById(R.id.pwd);
        String password = pwd.getText().toString();
        if (StringUtils.isEmpty(password)) {
            password = "";
        }

        try {
            String decryptContent = memo.readMemo(password);
            // The password goes into the editor intent together with the decrypted text.
            startMemo(memo.getSubject(), true, password, decryptContent);
        } catch (MemoFormatException e) {
            Toast.makeText(this, e.getResId(),
                    2000).show();
        }
    }

    /**
     * Deletes a secure memo only if the typed password reads it back as non-empty text. An empty
     * field shows the required-password toast, and a failed read or empty content shows the
     * invalid-password toast; in both cases the file is kept.
     */
    private void onMemoDeleteClick(Dialog d, int position, Memo memo) {
        EditText pwd = (EditText)d.findViewById(R.id.pwd);
        if (StringUtils.isEmpty(pwd.getText().toString())) {
            Toast.makeText(this, R.string.msg_required_pwd,
                    2000).show();
        } else {
            boolean okPwd = false;
            try {
                okPwd = StringUtils.isNotEmpty(memo.readMemo(pwd.getText().toString()));
            } catch (MemoFormatException e) {
            }
            if (okPwd) {
                // The row is removed only when the file was actually deleted, so the list and the
                // disk stay in step.
                if (memo.delete()) {
                    adapter.remove(position);
                }
            } else {
                Toast.makeText(this, R.string.pwd_invaild_msg,
                        2000).show();
            }
        }
    }

    /**
     * Reads the plain text and saves it again under the same subject as a secure memo with the
     * given password; ConvertListener then deletes the old file and replaces the row.
     */
    public void encrypt(int position, String password) {
        Memo oldMemo = adapter.getItem(position);

        try {
            String content = oldMemo.readMemo();
            SaveControl sc = new SaveControl(this);
            sc.setContents(content);
            sc.setFileName(oldMemo.getSubject());
            sc.setPassword(password);
            sc.setSecure(true);
            sc.setSaveCompleteListener(new ConvertListener(position, oldMemo));
            sc.save();
        } catch (MemoFormatException e) {
            Toast.makeText(this, e.getResId(),
                    2000).show();
        }
    }

	/**
	 * Supplies the listener attached to the delete context item; DeleteListener below is the base
	 * type it returns.
	 */
	protected abstract DeleteListener createDeleteListener(int position);

    /**
     * Returns false when the row's file no longer exists, after warning and reloading the whole
     * list, so callers must not use the position afterwards.
     */
    private boolean validFile(int position) {
        boolean valid = true;
        if (!adapter.existFile(position)) {
            Toast.makeText(this, R.string.msg_non_existent_file,
                    1000).show();

            // 해당 메모 파일이 존재하지 않다면 리스트를 갱신한다.
            loadMemoList();
            valid = false;
        }
        return valid;
    }

    /**
     * Works like encrypt in reverse: the password reads the content, which is then saved as a
     * plain memo; a failed read shows the exception's message and saves nothing.
     */
    public void decrypt(int position, String password) {
        Memo oldMemo = adapter.getItem(position);

        try {
			String content = oldMemo.readMemo(password);
			SaveControl sc = new SaveControl(this);
			sc.setContents(content);
			sc.setFileName(oldMemo.getSubject());
			sc.setPassword(password);
			sc.setSecure(false);
			sc.setSaveCompleteListener(new ConvertListener(position, oldMemo));
			sc.save();
        } catch (MemoFormatException e) {
            Toast.makeText(this, e.getResId(),
                    2000).show();
        }
    }

    public void rename(int position, String newName) {
        Memo memo = adapter.getItem(position);
        // The row is updated in place only when renameSubject reports success; otherwise the list
        // is left as it is.
        if (memo.renameSubject(newName)) {
            adapter.set(position, memo);
        }
    }

    /**
     * Fills the adapter; called from onCreate, after RESULT_REFRESH, and whenever validFile finds
     * a missing file.
     */
    protected abstract void loadMemoList();

    /**
     * Null content counts as a failed decryption and shows the invalid-password toast instead of
     * opening the editor.
     */
    protected void startMemo(String fileName, boolean isSecure, String pwd, String content) {
        if (content == null) {
            Toast.makeText(this, R.string.pwd_invaild_msg,
                    2000).show();
        } else {
            Intent i = Utils.createNotepadIntent(this, fileName, isSecure, pwd, content);
            startActivityForResult(i, MODIFY_MEMO);
        }
    }

    /**
     * Builds subject + "." + extension from the editor result; for example, "a" with isSecure
     * false gives "a.txt", and a missing isSecure extra counts as false.
     */
    private String makeFileName(Intent data) {
        return data.getStringExtra(Constant.KEY_FILE_NAME) + Constant.DOT_STRING
                + (data.getBooleanExtra(Constant.KEY_IS_SECURE, false) ?
                        Constant.EXTENSION_SECRET : Constant.EXTENSION_GENERAL);
    }

    /**
     * Deletes in two steps: as a menu listener it shows the shared confirm dialog with itself as
     * the Yes handler. On Yes, a plain memo is deleted at once, and a secure memo first asks for
     * its password through pwdDialog.
     */
    class DeleteListener implements OnMenuItemClickListener, OnClickListener {
        private int position;
        DeleteListener(int position) {
            this.position = position;
        }

        public void onClick(DialogInterface dialog, int which) {
            final Memo memo = adapter.getItem(position);
            if (!memo.isSecure()) {
                if (memo.delete()) {
                    adapter.remove(position);
                }
            } else {
                pwdDialog.onClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onMemoDeleteClick((Dialog) dialog, position, memo);
					}
				};
                pwdDialog.show();
            }
        }

        public boolean onMenuItemClick(MenuItem item) {
            AlertDialog d = getDeleteConfirmDialog();
            // The buttons are set again on every request because the confirm dialog is shared, so
            // Yes always acts on this listener's position.
            d.setButton(AlertDialog.BUTTON1, getResources().getString(R.string.delete_confirm_dialog_btn_yes), this);
            d.setButton(AlertDialog.BUTTON3, getResources().getString(R.string.delete_confirm_dialog_btn_no), (DialogInterface.OnClickListener)null);
            d.show();
            return true;
        }
    }

    /**
     * Completes encrypt and decrypt: on success it deletes the old file and puts a memo for the
     * newly saved file at the stored position.
     */
    class ConvertListener implements SaveCompleteListener {
        private int position;
        private Memo oldMemo;

        public ConvertListener(int position, Memo oldMemo) {
            this.position = position;
            this.oldMemo = oldMemo;
        }

        public void onNotExistSdCard() {
            Toast.makeText(AbsFileListActivity.this,
					R.string.msg_not_found_sd,
					2000).show();
        }

        public void onFail(int errResId) {
            Toast.makeText(AbsFileListActivity.this, errResId,
                    2000).show();
        }

        public void onComplete(String content, String fileName, String pwd,
                boolean isSecure) {
            oldMemo.delete();

            // The name is rebuilt the same way as in makeFileName; for example, subject "a" with
            // isSecure true gives "a.stxt".
            File file = FileUtil.getFile(fileName + Constant.DOT_STRING
                    + (isSecure ? Constant.EXTENSION_SECRET : Constant.EXTENSION_GENERAL));
            Memo m = Memo.createMemo(file, AbsFileListActivity.this);
            adapter.set(position, m);
        }
    }

    /**
     * Password prompt built on first use; OK forwards to the onClickListener the caller set, and
     * Cancel has no listener and only closes the dialog.
     */
    class PasswordDialog implements DialogInterface.OnClickListener {
        DialogInterface.OnClickListener onClickListener;
        private AlertDialog dialog;
        private Activity activity;

        PasswordDialog(Activity activity) {
            this.activity = activity;
        }

        public void show() {
            // The first call builds and shows the dialog; later calls reuse it and empty the pwd
            // field first.
            if (dialog == null) {
                Builder b = new Builder(activity);
                b.setTitle(R.string.pwd_dialog_title);
                b.setView(AbsFileListActivity.this.getLayoutInflater().inflate(R.layout.pwd_dialog, null));
                b.setPositiveButton(R.string.pwd_dialog_btn_ok, this);
                b.setNegativeButton(R.string.pwd_dialog_btn_cancel, null);

                dialog = b.show();
            } else {
                EditText pwd = (EditText)dialog.findViewById(R.id.pwd);
                pwd.setText("");
                dialog.show();
            }
        }

        public void onClick(DialogInterface dialog, int which) {
            // onClickListener must be set before show; both callers in this class set it before
            // calling show.
            onClickListener.onClick(dialog, which);
        }
    }

    /**
     * Built once with a title and message only; DeleteListener adds the buttons each time.
     */
    public AlertDialog getDeleteConfirmDialog() {
        if (deleteConfirmDialog == null) {
            Builder b = new Builder(this);
            b.setTitle(R.string.delete_confirm_dialog_title);
            b.setMessage(R.string.delete_confirm_dialog_msg);
            deleteConfirmDialog = b.create();
        }
        return deleteConfirmDialog;
    }

    /**
     * Layout resource for setContentView in onCreate.
     */
    protected abstract int getContentViewId();
}
