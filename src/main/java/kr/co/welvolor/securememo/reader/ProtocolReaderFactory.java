/*
 * Chooses a reader from the first six bytes: if they start with 'SM', the next four bytes are a
 * big-endian protocol version; otherwise all six must equal the old memo header and the version
 * stays 0. The reader class is then found by name and built with its no-argument constructor,
 * leaving the channel positioned after those six bytes for readHeader.
 */
package kr.co.welvolor.securememo.reader;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.util.Arrays;

import kr.co.welvolor.securememo.SecureMemoException;
import kr.co.welvolor.securememo.security.CryptoUtils;

public class ProtocolReaderFactory {
	
	public static IProtocolReader createProtocolReader(ReadableByteChannel src) throws SecureMemoException {
		byte[] header = new byte[IProtocolReader.DEFAULT_HEADER_LENGTH]; // 'SM' + version code + old header
		int version = 0;
		ByteBuffer buf1 = ByteBuffer.allocateDirect(2); // read 'SM'
		ByteBuffer buf2 = ByteBuffer.allocateDirect(IProtocolReader.DEFAULT_HEADER_LENGTH - 2); // read version code + old header
		
		try {
			src.read(buf1);
			src.read(buf2);
		} catch (IOException e) {
			throw new SecureMemoException(e, "pwd_invaild_msg");
		}

		buf1.flip();
		buf2.flip();
		
		buf1.get(header, 0, 2); // 'SM'
			
		if (header[0] == 'S' && header[1] == 'M') { // new protocol
			version = buf2.getInt(); // protocol version
		} else { // old protocol 
			buf2.get(header, 2, IProtocolReader.DEFAULT_HEADER_LENGTH - 2); // old header
			if (!Arrays.equals(CryptoUtils.OLD_MEMO_HEADER, header)) {
				throw new SecureMemoException("unknown header.", "pwd_invaild_msg");
			}
		}

		try {
			// Version 2 resolves to kr.co.welvolor.securememo.reader.Protocol2Reader; a version
			// with no such class, such as 7, ends as msg_unknown_err.
			return (IProtocolReader)Class.forName(ProtocolReaderFactory.class.getPackage().getName() + ".Protocol" + version + "Reader").newInstance();
		} catch (ClassNotFoundException e) {
			throw new SecureMemoException(e, "msg_unknown_err");
		} catch (IllegalAccessException e) {
			throw new SecureMemoException(e, "msg_unknown_err");
		} catch (InstantiationException e) {
			throw new SecureMemoException(e, "msg_unknown_err");
		}
	}
	
}
