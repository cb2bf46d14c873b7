/*
 * Maps a protocol version to its encrypter: versions 0 and 1 share the seeded-SecureRandom
 * encrypter, 2 uses the MD5 one, and any other value throws RuntimeException.
 */
package kr.co.welvolor.securememo.security;

public class CryptoEncrypterFactory {
    public static AbstractCryptoEncrypter newInstance(int protocolVersion) {
	    AbstractCryptoEncrypter  encrypter;
	    switch (protocolVersion) {
	    case 0:
	    case 1:
		encrypter = new CryptoEncrypterVersion1();
		break;
	    case 2:
		encrypter = new CryptoEncrypterVersion2();
		break;	
	    default:
		throw new RuntimeException("unknown protocolVersion : " + protocolVersion);
	    }
	    return encrypter;
    }
}
