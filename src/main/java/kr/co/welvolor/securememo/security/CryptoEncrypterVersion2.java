/*
 * Uses the 16-byte MD5 digest of the seed directly as the AES key.
 */
package kr.co.welvolor.securememo.security;

import java.security.NoSuchAlgorithmException;

public class CryptoEncrypterVersion2 extends AbstractCryptoEncrypter {
    @Override
    protected byte[] createKey(byte[] seed) throws NoSuchAlgorithmException {
	return CryptoUtils.createMd5(seed);
    }
}
