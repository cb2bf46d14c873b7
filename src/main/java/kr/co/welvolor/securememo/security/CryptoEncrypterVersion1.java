/*
 * Derives the key by seeding the SecureRandom from SecureRandomEclair.getInstance() and letting a
 * 128-bit AES KeyGenerator draw from it. CryptoDecrypterVersion1 repeats these steps to rebuild
 * the key.
 */
package kr.co.welvolor.securememo.security;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import kr.co.welvolor.securememo.security.android.provider.crypto.SecureRandomEclair;

public class CryptoEncrypterVersion1 extends AbstractCryptoEncrypter {
    @Override
    protected byte[] createKey(byte[] seed) throws NoSuchAlgorithmException {
        SecureRandom secureRandom = SecureRandomEclair.getInstance();
        secureRandom.setSeed(seed);
        return CryptoUtils.createSecureRandomKey(secureRandom);
    }
}
