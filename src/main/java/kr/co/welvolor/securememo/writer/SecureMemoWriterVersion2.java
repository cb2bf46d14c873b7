/*
 * Builds the version 2 secure memo: a 38-byte header followed by the encrypted body, saved with
 * the stxt extension. The header holds "SM", the protocol, SDK and app version ints, the current
 * time in milliseconds and the MD5 of the body. The body must be encrypted before the header is
 * finished, because its digest is the header's last field.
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
 * 버전 2 보안 메모 작성
 *
 */
public class SecureMemoWriterVersion2 extends MemoWriter{
	
	/** 파일 헤더(magic(2) + header(12) + timestamp(8) + md5(16)) **/
	private static final int HEADER_LENGTH = 38;

	private byte[] password;

	public SecureMemoWriterVersion2(SystemInfo systemInfo, String fileName, byte[] contents, byte[] password) {
		super(systemInfo, fileName, contents);
		this.password = password;
	}
	
	@Override
	public ByteBuffer[] createBodyBuffers() throws SecureMemoException {
		
		// header
		ByteBuffer header = ByteBuffer.allocateDirect(HEADER_LENGTH);
		header.put((byte)'S');
		header.put((byte)'M');
		header.putInt(systemInfo.getProtocolVersion());
		header.putInt(systemInfo.getSdkVersion());
		header.putInt(systemInfo.getAppVersion());
		// After this long the header holds 2 + 12 + 8 = 22 bytes; the digest fills the remaining
		// 16.
		header.putLong(System.currentTimeMillis());
		
		byte[] body;
		try {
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
		
		try {
			header.put(CryptoUtils.createMd5(body));
		} catch (NoSuchAlgorithmException e) {
			throw new SecureMemoException(e, "msg_unknown_err");
		}
		
		// flip happens only after the digest is in, so remaining() reports all 38 header bytes to
		// save and to the write loop.
		header.flip();
		return new ByteBuffer[]{header, ByteBuffer.wrap(body)};
	}
	
	public String getExtension(){
		return "stxt";
	}
}
