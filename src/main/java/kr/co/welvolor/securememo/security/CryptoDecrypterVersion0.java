/*
 * Decrypts data stored as hexadecimal text. The seed feeds a SecureRandom, which drives a 128-bit
 * AES KeyGenerator, and the text is parsed back to bytes and decrypted. Two generator sources are
 * tried in order: a failure with the first causes one retry with the second, and the second's
 * failure propagates.
 */
package kr.co.welvolor.securememo.security;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import kr.co.welvolor.securememo.security.android.provider.crypto.SecureRandomEclair;

public class CryptoDecrypterVersion0 extends AbstractCryptoDecrypter {

	public CryptoDecrypterVersion0() {
	}

	private byte[] decrypt(SecureRandom secureRandom, String hexString)
			throws NoSuchAlgorithmException, InvalidKeyException,
			NoSuchPaddingException, IllegalBlockSizeException,
			BadPaddingException {
		byte[] secureRandomKey = CryptoUtils.createSecureRandomKey(secureRandom);
		byte[] data = toByte(hexString);
		return doDecrypt(secureRandomKey, data);
	}

	/**
	 * Two hex digits make each byte, e.g. "1Aff" gives len 2 and bytes 26 and -1 (255 narrowed by
	 * byteValue); an odd trailing character is ignored and a non-hex pair throws
	 * NumberFormatException.
	 */
	private byte[] toByte(String hexString) {
		int len = hexString.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2),
					16).byteValue();
		}
		return result;
	}

	@Override
	public byte[] decrypt(byte[] seed, byte[] data)
			throws NoSuchAlgorithmException, InvalidKeyException,
			NoSuchPaddingException, IllegalBlockSizeException,
			BadPaddingException {
		byte[] decrypted;
		try {
			SecureRandom secureRandom = SecureRandomEclair.getInstance();
			secureRandom.setSeed(seed);
			// The data bytes are decoded with the platform default charset before hex parsing.
			decrypted = decrypt(secureRandom, new String(data));
		} catch (Exception e) {
			SecureRandom secureRandom = SecureRandomEclair.getInstanceGinger();
			secureRandom.setSeed(seed);
			decrypted = decrypt(secureRandom, new String(data));
		}
		return decrypted;
	}
}
