/*
 * Reader for protocol 2, whose 32-byte header holds SDK and app versions, a creation timestamp and
 * an MD5 checksum of the encrypted body. readHeader stores the parsed info in an instance field
 * that validBody later compares against, so readHeader must run on the same instance before
 * decrypt; otherwise the stored checksum is null and the body is reported as corrupt.
 */
package kr.co.welvolor.securememo.reader;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import kr.co.welvolor.securememo.SecureMemoException;
import kr.co.welvolor.securememo.security.AbstractCryptoDecrypter;
import kr.co.welvolor.securememo.security.CryptoDecrypterVersion2;
import kr.co.welvolor.securememo.security.CryptoUtils;

public class Protocol2Reader extends AbstractProtocolReader {
	/**
	 * 4 (SDK) + 4 (app) + 8 (timestamp) + 16 (MD5) = 32 bytes.
	 */
	private final static int HEADER_LENGTH = 32;
	private final static AbstractCryptoDecrypter CRYPTO = new CryptoDecrypterVersion2();
	private SimpleProtocolInfo protocolInfo = new SimpleProtocolInfo();

	public Protocol2Reader() {
		super(CRYPTO);
	}

	@Override
	public IProtocolInfo readHeader(ReadableByteChannel src) throws SecureMemoException {
		ByteBuffer buffer = ByteBuffer.allocateDirect(HEADER_LENGTH);
		try {
			src.read(buffer);
		} catch (IOException e) {
			throw new SecureMemoException(e, "pwd_invaild_msg");
		}
		
		// A single read that leaves room in the buffer means the stream ended inside the header.
		if (buffer.remaining() > 0) {
			throw new SecureMemoException("File corruption", "msg_file_corruption");
		}
		
		buffer.flip();
		
		protocolInfo.setProtocolVersion(2);
		protocolInfo.setSdkVersionCode(buffer.getInt());
		protocolInfo.setAppVersion(buffer.getInt());
		protocolInfo.setCreatedDateTime(buffer.getLong());
		
		if (protocolInfo.getProtocolVersion() < 0 || protocolInfo.getSdkVersionCode() < 0 || protocolInfo.getAppVersion() < 0) {
			throw new SecureMemoException("File corruption", "msg_file_corruption");
		}
		
		byte[] checkSum = new byte[16]; // md5 digest length
		buffer.get(checkSum);
		protocolInfo.setCheckSum(checkSum);
		
		return protocolInfo;
	}

	@Override
	protected boolean validBody(byte[] encrypted) throws NoSuchAlgorithmException {
		byte[] newChecksum = CryptoUtils.createMd5(encrypted);
		byte[] protocolChecksum = protocolInfo.getCheckSum();
		
		if (!Arrays.equals(protocolChecksum, newChecksum)) {
			return false;
		}
		
		return true;
	}

}
