/*
 * Base for decrypters: each subclass turns the seed into key bytes its own way inside decrypt,
 * then passes them to doDecrypt. doDecrypt runs one AES decryption on the whole input, using a key
 * spec from CryptoUtils and a new cipher.
 */
package kr.co.welvolor.securememo.security;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public abstract class AbstractCryptoDecrypter {
	public abstract byte[] decrypt(byte[] seed, byte[] data)
			throws NoSuchAlgorithmException, InvalidKeyException,
			NoSuchPaddingException, IllegalBlockSizeException,
			BadPaddingException;

	/**
	 * keyData is used as the raw AES key, so its length must be a valid AES key size; the 16-byte
	 * keys from createMd5 and createSecureRandomKey fit.
	 */
	protected byte[] doDecrypt(byte[] keyData, byte[] data)
			throws NoSuchAlgorithmException, NoSuchPaddingException,
			InvalidKeyException, IllegalBlockSizeException,
			BadPaddingException {
		SecretKeySpec keySpec = CryptoUtils.createSecretKeySpec(keyData);
		Cipher cipher = CryptoUtils.getCipherInstance();
		cipher.init(Cipher.DECRYPT_MODE, keySpec);
		return cipher.doFinal(data);
	}
}
