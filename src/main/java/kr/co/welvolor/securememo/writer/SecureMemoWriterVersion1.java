/*
 * Builds the version 1 secure memo: a 14-byte header of "SM" and three ints (protocol, SDK and app
 * version), followed by the raw encrypted contents, saved with the stxt extension. Each crypto
 * exception is wrapped as a SecureMemoException with msg_unknown_err.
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

/**
 * 버전 1 보안 메모 작성
 *
 */
public class SecureMemoWriterVersion1 extends MemoWriter{
	
	private byte[] password;

	public SecureMemoWriterVersion1(SystemInfo systemInfo, String fileName, byte[] contents, byte[] password) {
		super(systemInfo, fileName, contents);
		this.password = password;
	}

	@Override
	public ByteBuffer[] createBodyBuffers() throws SecureMemoException {
		// header
		ByteBuffer header = ByteBuffer.allocateDirect(14);
		header.put((byte)'S');
		header.put((byte)'M');
		// putInt writes 4 big-endian bytes by default, so 2 + 4 + 4 + 4 = 14 fills the buffer
		// exactly.
		header.putInt(systemInfo.getProtocolVersion());
		header.putInt(systemInfo.getSdkVersion());
		header.putInt(systemInfo.getAppVersion());
		header.flip();
		byte[] body;
		
		
		try {
			// The encrypter was chosen in the MemoWriter constructor from the same protocol
			// version that is written into the header.
			body = encrypter.encrypt(password, contents);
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
