/*
 * Reads an encrypted memo file and returns its decrypted text, rewriting the file in the latest
 * protocol format when its version is older or otherwise different. read() rejects files shorter
 * than the header, opens a channel, gets a protocol reader for it from ProtocolReaderFactory,
 * reads the header, then decrypts with the password. A SecureMemoException is mapped to a string
 * resource named by its code. The rewrite copies the file to a backup first, and
 * NewVersionListener then either drops the backup or restores it, depending on how the save ends.
 */
package kr.co.welvolor.android.memo.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.channels.FileChannel;

import kr.co.welvolor.android.memo.Constant;
import kr.co.welvolor.android.memo.R;
import kr.co.welvolor.android.memo.SaveCompleteListener;
import kr.co.welvolor.android.memo.SaveControl;
import kr.co.welvolor.android.util.LogUtils;
import kr.co.welvolor.securememo.SecureMemoException;
import kr.co.welvolor.securememo.reader.IProtocolInfo;
import kr.co.welvolor.securememo.reader.IProtocolReader;
import kr.co.welvolor.securememo.reader.ProtocolReaderFactory;

public class SecureMemoReader implements IMemoReader {
	private File file;
	private String password;
	private Context context;
	/**
	 * Minimum byte length a file needs before any parsing is tried.
	 */
	private final static int HEADER_LEN = 6;

	public SecureMemoReader(File file, String password, Context context) {
		this.file = file;
		this.password = password;
		this.context = context;
	}

	@Override
	public String read() throws MemoFormatException {
		String decryptedString;
		// File.length() returns 0 for a missing file, so a missing file also lands here with the
		// invalid-password message, not msg_filenotfound.
		if (file.length() < HEADER_LEN) {
			throw new MemoFormatException("unknown header.",
					R.string.pwd_invaild_msg);
		}

		FileInputStream fin;
		try {
			fin = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			throw new MemoFormatException(e, R.string.msg_filenotfound);
		}

		FileChannel fc = fin.getChannel();
		try {
			IProtocolReader protocolReader = ProtocolReaderFactory
					.createProtocolReader(fc);
			IProtocolInfo protocolInfo = protocolReader.readHeader(fc);

			// The password is turned into bytes with the platform default charset, and the
			// decrypted bytes are decoded as UTF-8.
			decryptedString = StringUtils.toUtf8String(protocolReader.decrypt(
					password.getBytes(), fc));
			// The decrypted text is returned whether or not the version check starts a rewrite.
			if (protocolInfo.getProtocolVersion() != getLatestProtocolVersion()) {
				convert(decryptedString);
			}
		} catch (SecureMemoException e) {
			LogUtils.e("", e);
			// The exception code is looked up as a string resource name; getIdentifier yields 0
			// when no such resource exists.
			int resId = context.getResources().getIdentifier(e.getCode(),
					"string", context.getPackageName());
			throw new MemoFormatException(e, resId);
		} finally {
			// Runs on success and failure alike; Utils.close skips null and swallows close errors,
			// so it cannot hide the exception thrown above.
			Utils.close(fc);
			Utils.close(fin);
		}
		return decryptedString;
	}

	/**
	 * 최신 버전으로 파일 업데이트한다.
	 */
	private void convert(String contents) {
		String subject = FileUtil.getNameWithoutExtension(file);
		// For a subject of "note" the backup is "note.backup.stxt".
		File backup = FileUtil.getFile(subject + ".backup.stxt");
		// If the copy fails no rewrite happens and the file stays in its old format.
		if (FileUtil.copy(file, backup)) {
			SaveControl saveControl = new SaveControl(context);
			saveControl.setContents(contents);
			saveControl.setFileName(FileUtil.getNameWithoutExtension(file));
			saveControl.setPassword(password);
			saveControl.setSecure(true);
			saveControl.setSaveCompleteListener(new NewVersionListener(file
					.lastModified(), file, backup));
			saveControl.save();
		}
	}

	private int getLatestProtocolVersion() {
		return Constant.LATEST_PROTOCOL_VERSION;
	}

	/**
	 * Finishes the rewrite: on success it keeps the new file with its old timestamp and drops the
	 * backup; on failure it puts the backup back in place of the original.
	 */
	class NewVersionListener implements SaveCompleteListener {
		long lastModified;
		File origin;
		File dst;

		NewVersionListener(long lastModified, File origin, File dst) {
			this.lastModified = lastModified;
			this.origin = origin;
			this.dst = dst;
		}

		@Override
		public void onComplete(String content, String fileName, String pwd,
				boolean isSecure) {
			origin.setLastModified(lastModified);
			dst.delete();
		}

		@Override
		public void onFail(int errCode) {
			// The partly written file is deleted so the backup can be renamed onto its name.
			origin.delete();
			dst.renameTo(origin);
		}

		@Override
		public void onNotExistSdCard() {
		}

	}

}
