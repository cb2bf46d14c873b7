/*
 * Reader for protocol 1: its header is eight bytes after the factory's six, holding two big-endian
 * ints for SDK and app version and no checksum, so validBody passes any body on to
 * CryptoDecrypterVersion1.
 */
package kr.co.welvolor.securememo.reader;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.security.NoSuchAlgorithmException;

import kr.co.welvolor.securememo.SecureMemoException;
import kr.co.welvolor.securememo.security.AbstractCryptoDecrypter;
import kr.co.welvolor.securememo.security.CryptoDecrypterVersion1;

public class Protocol1Reader extends AbstractProtocolReader {
	private final static int HEADER_LENGTH = 8;
	private final static AbstractCryptoDecrypter CRYPTO = new CryptoDecrypterVersion1();

	public Protocol1Reader() {
		super(CRYPTO);
	}

	@Override
	public IProtocolInfo readHeader(ReadableByteChannel src) throws SecureMemoException {
		ByteBuffer buffer = ByteBuffer.allocateDirect(HEADER_LENGTH); // read sdk version code + app version code (4*2)
		
		try {
			src.read(buffer);
		} catch (IOException e) {
			throw new SecureMemoException(e, "pwd_invaild_msg");
		}
		
		buffer.flip();
		
		SimpleProtocolInfo protocolInfo = new SimpleProtocolInfo();
		
		// The version is fixed at 1 here rather than read from the stream, since the factory
		// already consumed it to pick this reader.
		protocolInfo.setProtocolVersion(1);
		protocolInfo.setSdkVersionCode(buffer.getInt());
		protocolInfo.setAppVersion(buffer.getInt()); 
		
		return protocolInfo;
	}

	@Override
	protected boolean validBody(byte[] encrypted) throws NoSuchAlgorithmException {
		return true;
	}

}
