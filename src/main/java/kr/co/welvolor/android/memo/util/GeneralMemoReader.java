/*
 * Reads a plain memo file in one channel read and decodes it with Constant.ENCODING, turning every
 * failure into a MemoFormatException that carries a message resource id.
 */
package kr.co.welvolor.android.memo.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

import kr.co.welvolor.android.memo.Constant;
import kr.co.welvolor.android.memo.R;

public class GeneralMemoReader implements IMemoReader {
	private File file;
	
	/**
	 * Package-private, so readers are built inside this package, as Memo.readMemo does.
	 */
	GeneralMemoReader(File file) {
		this.file = file;
	}
	
	@Override
	public String read() throws MemoFormatException {
		FileInputStream fin = null;
		FileChannel fc = null;
		
		String content = null;
		
		try {
			try {
				fin = new FileInputStream(file);
				fc = fin.getChannel();
				ByteBuffer buffer = ByteBuffer.allocateDirect((int) file.length());
				
				// This exception is not an IOException, so it passes the catches below unchanged.
				if(fc.read(buffer) != file.length())  {
					throw new MemoFormatException("read count and file length are not equal.", R.string.msg_unknown_err);
				}
				
				buffer.flip();
				content = Charset.forName(Constant.ENCODING).decode(buffer).toString();
			} catch(FileNotFoundException e) {
				throw new MemoFormatException(e, R.string.msg_filenotfound);
			} catch(IOException e) {
				throw new MemoFormatException(e, R.string.msg_unknown_err);
			}
		} finally {
			Utils.close(fc);
			Utils.close(fin);
		}
		
		return content;
	}

}
