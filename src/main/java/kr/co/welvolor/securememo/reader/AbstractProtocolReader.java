/*
 * Base for the protocol readers: decrypt pulls every remaining byte from the channel, lets the
 * subclass vet that body through validBody, then hands it with the key to the decrypter given at
 * construction. Subclasses supply header parsing and the body check, and readHeader is expected to
 * run first on the same channel so the body read starts after the header.
 */
package kr.co.welvolor.securememo.reader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import kr.co.welvolor.securememo.SecureMemoException;
import kr.co.welvolor.securememo.security.AbstractCryptoDecrypter;

public abstract class AbstractProtocolReader implements IProtocolReader {
	private final static int BUFFER_SIZE = 1024;
	private AbstractCryptoDecrypter crypto;

	public AbstractProtocolReader(AbstractCryptoDecrypter crypto) {
		this.crypto = crypto;
	}

	@Override
	public byte[] decrypt(byte[] key, ReadableByteChannel src) throws SecureMemoException {
		try {
			byte[] encrypted = read(src);
			
			if (!validBody(encrypted)) {
				throw new SecureMemoException("File corruption", "msg_file_corruption");
			}
			
			return crypto.decrypt(key, encrypted);
		} catch (InvalidKeyException e) {
			throw new SecureMemoException(e, "pwd_invaild_msg");
		} catch (NoSuchAlgorithmException e) {
			throw new SecureMemoException(e, "msg_unknown_err");
		} catch (NoSuchPaddingException e) {
			throw new SecureMemoException(e, "pwd_invaild_msg");
		} catch (IllegalBlockSizeException e) {
			throw new SecureMemoException(e, "pwd_invaild_msg");
		} catch (BadPaddingException e) {
			throw new SecureMemoException(e, "pwd_invaild_msg");
		} catch (IOException e) {
			throw new SecureMemoException(e, "pwd_invaild_msg");
		}
	}
	
	protected abstract boolean validBody(byte[] encrypted) throws NoSuchAlgorithmException;


	/**
	 * Reads until end of stream in chunks of up to 1024 bytes, copying each through arr; a
	 * 2500-byte body takes reads of 1024, 1024 and 452 bytes before -1.
	 */
	private byte[] read(ReadableByteChannel src) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
    	ByteBuffer buffer = ByteBuffer.allocateDirect(BUFFER_SIZE);
		byte[] arr = new byte[BUFFER_SIZE];

		for(;;) {
			int bytesRead = src.read(buffer);

			if (bytesRead == -1) {
				break;
			}
			
			buffer.flip();
			buffer.get(arr, 0, bytesRead);
			out.write(arr, 0, bytesRead);
			buffer.clear();
		}
		
		return out.toByteArray();
	}
	
}
