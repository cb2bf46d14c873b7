/*
 * Reader for the old header format: the factory has already consumed the 6-byte old header, so
 * readHeader reads nothing and returns a fresh all-default info (version 0, null checksum), and
 * validBody accepts any body before CryptoDecrypterVersion0 decrypts it.
 */
package kr.co.welvolor.securememo.reader;

import java.nio.channels.ReadableByteChannel;
import java.security.NoSuchAlgorithmException;

import kr.co.welvolor.securememo.SecureMemoException;
import kr.co.welvolor.securememo.security.AbstractCryptoDecrypter;
import kr.co.welvolor.securememo.security.CryptoDecrypterVersion0;

public class Protocol0Reader extends AbstractProtocolReader {
	private final static AbstractCryptoDecrypter CRYPTO = new CryptoDecrypterVersion0();
	private SimpleProtocolInfo protocolInfo;

	public Protocol0Reader() {
		super(CRYPTO);
	}

	@Override
	public IProtocolInfo readHeader(ReadableByteChannel src) throws SecureMemoException {
		protocolInfo = new SimpleProtocolInfo();
		return protocolInfo;
	}

	@Override
	protected boolean validBody(byte[] encrypted) throws NoSuchAlgorithmException {
		return true;
	}

}
