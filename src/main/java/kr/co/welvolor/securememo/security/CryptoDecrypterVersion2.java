/*
 * Decrypts with the MD5 digest of the seed as the AES key; the 16-byte digest gives AES-128.
 * CryptoEncrypterVersion2 derives the same key, so the same seed works on both sides.
 */
package kr.co.welvolor.securememo.security;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class CryptoDecrypterVersion2 extends AbstractCryptoDecrypter {

	public CryptoDecrypterVersion2() {
	}

	@Override
	public byte[] decrypt(byte[] seed, byte[] data)
			throws NoSuchAlgorithmException, InvalidKeyException,
			NoSuchPaddingException, IllegalBlockSizeException,
			BadPaddingException {
		byte[] keyData = CryptoUtils.createMd5(seed);
		return doDecrypt(keyData, data);
	}
}
