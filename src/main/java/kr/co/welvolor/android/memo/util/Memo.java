/*
 * Wraps one memo file with the Context that secure reads and scans need; instances come only from
 * createMemo. The extension decides the kind: readMemo() serves plain memos through
 * GeneralMemoReader and readMemo(String) secure ones through SecureMemoReader, each throwing
 * UnsupportedOperationException for the other kind. Equality and hashing follow the file.
 */
package kr.co.welvolor.android.memo.util;

import android.content.Context;

import java.io.File;

import kr.co.welvolor.android.memo.Constant;
import kr.co.welvolor.android.memo.SecureMemoScanner;

public final class Memo {
	public static final int LIMIT_MEMO_LENGTH = Integer.MAX_VALUE;
	private Context context;
	private File file;
	
	private Memo() {}
	
	public boolean exists() {
		return file.exists();
	}
	
	public boolean isSecure() {
		return Constant.EXTENSION_SECRET.equals(FileUtil.getExtension(file));
	}

	public int size() {
		return (int)file.length();
	}

	public long lastModified() {
		return file.lastModified();
	}

	public String getSubject() {
		return FileUtil.getNameWithoutExtension(file);
	}
	
	public File getFile() {
		return file;
	}
	
	public String readMemo() throws MemoFormatException {
		if(isSecure()) {
			throw new UnsupportedOperationException("readMemo() is not supported for a secure memo.");
		}
		
		return new GeneralMemoReader(file).read();
	}
	
	public  String readMemo(String password) throws MemoFormatException {
		if(!isSecure()) {
			throw new UnsupportedOperationException("readMemo(String password) is not supported for a plain memo.");
		}
		
		if(StringUtils.isEmpty(password)) {
			password = "";
		}
		
		return new SecureMemoReader(file, password, context).read();
	}

	public boolean delete() {
		boolean ret = file.delete();
		
		if(ret) {
			// Scanning runs only when the file was really deleted.
			SecureMemoScanner.scanFile(context, file);
		}
		
		return ret;
	}
	
	public boolean equals(Object o) {
		if (!(o instanceof Memo)) {
			return false;
		}
		Memo memo = (Memo)o;
		return file.equals(memo.file);
	}

	public int hashCode() {
		return file.hashCode();
	}
	
	
	/**
	 * Keeps the extension and moves the file into DIR under the new subject; the old path is
	 * scanned before file is replaced and the new one after, and because hashCode follows file, a
	 * renamed Memo changes its hash.
	 */
	public boolean renameSubject(String newSubject) {
		File newFile = FileUtil.getFile(newSubject + Constant.DOT_STRING + FileUtil.getExtension(file));
		boolean result = false;
		if(file.renameTo(newFile)) {
			SecureMemoScanner.scanFile(context, file);
			file = newFile;
			result = true; 
			SecureMemoScanner.scanFile(context, file);
		}

		return result;
	}
	
	public static Memo createMemo(File file, Context context) {
		Memo memo = new Memo();
		memo.file = file;
		memo.context = context;
		return memo;
	}
}
