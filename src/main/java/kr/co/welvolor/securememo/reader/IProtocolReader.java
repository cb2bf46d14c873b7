/*
 * Contract for version readers: call readHeader first, then decrypt for the rest; the 6-byte
 * default header is 'SM' plus a 4-byte version.
 */
package kr.co.welvolor.securememo.reader;

import java.nio.channels.ReadableByteChannel;

import kr.co.welvolor.securememo.SecureMemoException;

public interface IProtocolReader {
	public final static int DEFAULT_HEADER_LENGTH = 6;
	public IProtocolInfo readHeader(ReadableByteChannel src) throws SecureMemoException;
	public byte[] decrypt(byte[] password, ReadableByteChannel src) throws SecureMemoException;
}
