/*
 * Shared helpers for the encrypters and decrypters, which request every cipher, key generator and
 * key spec with the algorithm name "AES". Keys come either from an MD5 digest or from a
 * KeyGenerator driven by a caller-supplied SecureRandom. toHex renders bytes as uppercase hex
 * text.
 */
package kr.co.welvolor.securememo.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
	public static final String ALGORITHM_AES = "AES";

	public static final byte[] OLD_MEMO_HEADER = new byte[] { 0x1A, 0x73, 0x63, 0x6D, 0x1B, 0x0A };

	public static final String HEX = "0123456789ABCDEF";

	/** 바이트 값을 16진수로 표기된 두개의 char 값을 StringBuffer에 붙여준다. */
	private static void appendHex(StringBuffer sb, byte b) {
		// Shifting then masking picks the high and low nibble, and the mask also drops
		// sign-extension bits; e.g. byte 0xA5 (-91) gives indexes 10 and 5, so "A5".
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}

	public static byte[] createMd5(byte[] data) throws NoSuchAlgorithmException {
		return MessageDigest.getInstance("MD5").digest(data);
	}

	public static SecretKeySpec createSecretKeySpec(byte[] keyData) {
		return new SecretKeySpec(keyData, ALGORITHM_AES);
	}

	public static byte[] createSecureRandomKey(SecureRandom secureRandom) throws NoSuchAlgorithmException {
		KeyGenerator keyGenerator = getKeyGeneratorInstance();
		// The key bytes are drawn from secureRandom, so a generator seeded the same way must yield
		// the same bytes for the same key to be rebuilt.
		keyGenerator.init(128, secureRandom);
		return keyGenerator.generateKey().getEncoded();
	}

	public static Cipher getCipherInstance() throws NoSuchAlgorithmException, NoSuchPaddingException {
		// Only the algorithm name is given, so mode and padding are the provider's defaults for
		// AES.
		return Cipher.getInstance(ALGORITHM_AES);
	}

	public static KeyGenerator getKeyGeneratorInstance() throws NoSuchAlgorithmException {
		return KeyGenerator.getInstance(ALGORITHM_AES);
	}

	public static String toHex(byte[] data) {
		if (data == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer(2 * data.length);
		for (int i = 0; i < data.length; i++) {
			appendHex(sb, data[i]);
		}
		return sb.toString();
	}
}
