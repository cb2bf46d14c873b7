/*
 * Builds the version 0 secure memo: the fixed CryptoUtils.OLD_MEMO_HEADER bytes, followed by the
 * encrypted contents written as hex text, saved with the stxt extension. Each crypto exception
 * becomes a SecureMemoException with msg_unknown_err, which save reports as a failed SaveResult.
 */
package kr.co.welvolor.securememo.writer;

import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import kr.co.welvolor.securememo.SecureMemoException;
import kr.co.welvolor.securememo.SystemInfo;
import kr.co.welvolor.securememo.security.CryptoUtils;

/**
 * 버전 0 보안 메모 작성
 *
 */
public class SecureMemoWriterVersion0 extends MemoWriter{
	
	private byte[] password;

	public SecureMemoWriterVersion0(SystemInfo systemInfo, String fileName, byte[] contents, byte[] password) {
		super(systemInfo, fileName, contents);
		this.password = password;
	}

	@Override
	public ByteBuffer[] createBodyBuffers() throws SecureMemoException {
		// header
		ByteBuffer header = ByteBuffer.allocateDirect(CryptoUtils.OLD_MEMO_HEADER.length);
		header.put(CryptoUtils.OLD_MEMO_HEADER);
		// flip sets the limit to the bytes written and the position to zero; without it
		// remaining() would be zero and no header bytes would be counted or written.
		header.flip();
		byte[] body;
		try {
			// The hex text from toHex is turned into bytes with the platform default charset.
			body = CryptoUtils.toHex(encrypter.encrypt(password, contents)).getBytes();
		} catch (InvalidKeyException e) {
			throw new SecureMemoException(e, "msg_unknown_err");
		} catch (NoSuchAlgorithmException e) {
			throw new SecureMemoException(e, "msg_unknown_err");
		} catch (NoSuchPaddingException e) {
			throw new SecureMemoException(e, "msg_unknown_err");
		} catch (IllegalBlockSizeException e) {
			throw new SecureMemoException(e, "msg_unknown_err");
		} catch (BadPaddingException e) {
			throw new SecureMemoException(e, "msg_unknown_err");
		}
		
		return new ByteBuffer[]{header, ByteBuffer.wrap(body)};
	}

	
	public String getExtension(){
		return "stxt";
	}
}
