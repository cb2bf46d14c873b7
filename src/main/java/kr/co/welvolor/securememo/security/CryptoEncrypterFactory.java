package kr.co.welvolor.securememo.security;

public class CryptoEncrypterFactory {
    public static AbstractCryptoEncrypter newInstance(int protocolVersion) {
	    AbstractCryptoEncrypter  saver;
	    switch (protocolVersion) {
	    case 0:
	    case 1:
		saver = new CryptoEncrypterVersion1();
		break;
	    case 2:
		saver = new CryptoEncrypterVersion2();
		break;	
	    default:
		throw new RuntimeException("unknown protocolVersion : " + protocolVersion);
	    }
	    return saver;
    }
}
