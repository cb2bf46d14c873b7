/*
 * Seeds SecureRandomEclair's two variants (getInstance and getInstanceGinger) with fixed strings
 * and compares their output bytes, written as hex, with fixed expected values. The tests also
 * check that AES keys built from those generators give fixed ciphertexts, and that a null seed
 * throws.
 */
package kr.co.welvolor.securememo.security.android.provider.crypto;

import static org.junit.Assert.assertEquals;

import java.security.SecureRandom;

import javax.crypto.Cipher;

import kr.co.welvolor.securememo.security.CryptoUtils;

import org.junit.Test;

public class SecureRandomEclairTest {
	/**
	 * 62 characters: the alphabet, the ten digits and the alphabet again; with "ABCDEFGH" appended
	 * the seed is 70 characters.
	 */
	private static final String S62 = "abcdefghijklmnopqrstuvwxyz0123456789abcdefghijklmnopqrstuvwxyz";

	/**
	 * The seed is passed as its UTF-8 bytes; ginger selects getInstanceGinger instead of
	 * getInstance.
	 */
	private static SecureRandom seeded(boolean ginger, String seed) throws Exception {
		SecureRandom random = ginger ? SecureRandomEclair.getInstanceGinger() : SecureRandomEclair.getInstance();
		random.setSeed(seed.getBytes("UTF-8"));
		return random;
	}

	/**
	 * Returns length random bytes as hex, so 40 bytes give 80 hex characters.
	 */
	private static String next(SecureRandom random, int length) {
		byte[] bytes = new byte[length];
		random.nextBytes(bytes);
		return CryptoUtils.toHex(bytes);
	}

	@Test
	public void outputMatchesAndroid() throws Exception {
		String pw21 = "7BCF5F56D6DFFE7D05D497AF7D014FDDF841449344F82CF8E7F52589E2E49EE5EA35D265647AF1E7";
		assertEquals(pw21, next(seeded(false, "password"), 40));
		assertEquals("5DA256D42589D47F7BC513D72644B688C101CE168E1C07168E1ADA50D1A8C0AE3788D5DDA0592943",
				next(seeded(true, "password"), 40));
		SecureRandom split = seeded(false, "password");
		// 16 bytes and then 24 bytes must equal one 40-byte draw, so the output is one continuous
		// stream whatever the request sizes.
		assertEquals(pw21, next(split, 16) + next(split, 24));
		String s48 = "C9627EDE1EB4C6D9A1B4BA21B2C4697D86642741738CE2F1654ABA8F265F689FDC80EF57C56BCE8D";
		// This 48-character seed (10 digits, 26 lower-case and 12 upper-case letters) must give
		// the same output in both variants, while the 70-character seed below must not.
		assertEquals(s48, next(seeded(false, "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKL"), 40));
		assertEquals(s48, next(seeded(true, "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKL"), 40));
		assertEquals("3A0963A162E1685E8EA16E794499DEA1F888EDB99762773299DC2441FD7AD072ADA8045E735E5CE9",
				next(seeded(false, S62 + "ABCDEFGH"), 40));
		assertEquals("D70D44C9C3AB0A257126C327F7DFA7E11A2C6C321D09DC80F227247D3B6B44506AB03BC1E8F5594A",
				next(seeded(true, S62 + "ABCDEFGH"), 40));
	}

	@Test
	public void keysAndNullSeed() throws Exception {
		String[] expected = { "1AC55C0F09CA36DC065F89F6B1325228", "080324C4FAC81B1C48766617F225AE01" };
		for (int i = 0; i < 2; i++) {
			// i == 0 uses getInstance and i == 1 uses getInstanceGinger, each seeded with
			// "password".
			byte[] key = CryptoUtils.createSecureRandomKey(seeded(i == 1, "password"));
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, CryptoUtils.createSecretKeySpec(key));
			// "hello memo" is 10 bytes and pads to one 16-byte AES block, hence 32 hex characters;
			// a fixed expected value works because plain "AES" in the standard JCE provider means
			// ECB mode, which uses no random IV.
			assertEquals(expected[i], CryptoUtils.toHex(cipher.doFinal("hello memo".getBytes("UTF-8"))));
		}
		try {
			SecureRandomEclair.getInstance().setSeed((byte[]) null);
			// AssertionError is not a NullPointerException, so the catch below does not swallow it
			// and the test fails if setSeed returns normally.
			throw new AssertionError("no NullPointerException");
		} catch (NullPointerException expectedException) {
		}
	}
}
