/*
 * Template for encryption: encrypt asks the subclass's createKey for key bytes derived from the
 * seed and wraps them as an AES key. It then encrypts the data in one doFinal call on a new
 * cipher. The matching decrypter must derive the same key bytes from the same seed to read the
 * result back.
 */
package kr.co.welvolor.securememo.security;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public abstract class AbstractCryptoEncrypter {
    protected abstract byte[] createKey(byte[] seed) throws NoSuchAlgorithmException;
    
    public byte[] encrypt(byte[] seed, byte[] data) throws NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
	byte[] key = createKey(seed);   
	SecretKeySpec keySpec = CryptoUtils.createSecretKeySpec(key);
	Cipher cipher = CryptoUtils.getCipherInstance();
	cipher.init(Cipher.ENCRYPT_MODE, keySpec);
	return cipher.doFinal(data);
    }
}
