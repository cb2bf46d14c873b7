/*
 * Decrypts raw binary data. The key comes from a KeyGenerator fed by the SecureRandom from
 * SecureRandomEclair.getInstance() after seeding it, the same steps CryptoEncrypterVersion1 uses.
 * Unlike version 0, it parses no hex and tries no second generator.
 */
package kr.co.welvolor.securememo.security;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import kr.co.welvolor.securememo.security.android.provider.crypto.SecureRandomEclair;

public class CryptoDecrypterVersion1 extends AbstractCryptoDecrypter {

	@Override
	public byte[] decrypt(byte[] seed, byte[] data)
			throws NoSuchAlgorithmException, InvalidKeyException,
			NoSuchPaddingException, IllegalBlockSizeException,
			BadPaddingException {
		SecureRandom secureRandom = SecureRandomEclair.getInstance();
		secureRandom.setSeed(seed);
		byte[] secureRandomKey = CryptoUtils.createSecureRandomKey(secureRandom);
		return doDecrypt(secureRandomKey, data);
	}
}
