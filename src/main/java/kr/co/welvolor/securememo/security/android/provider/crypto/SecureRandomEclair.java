/*
 * Rebuilds a SHA-1-based pseudo-random generator whose output, once seeded, depends only on the
 * seed bytes, so a password can yield the same key each time. Seed bytes are packed big-endian
 * into a 64-byte frame and compressed whenever it fills. The first nextBytes call after seeding
 * writes the bit length into the frame. Each 20-byte block appends a counter, compresses, and
 * emits the hash words. The two factory methods differ only in the length written: the Ginger
 * variant adds 64 bits.
 */
package kr.co.welvolor.securememo.security.android.provider.crypto;

import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

import kr.co.welvolor.securememo.security.android.internal.nls.Messages;

/**
 * Android's old SHA1PRNG, kept so that memos of protocol 0 and 1 can derive their AES key from the password.
 * {@link #getInstance()} behaves as Android 2.1 (Eclair) shipped it, {@link #getInstanceGinger()} as Android 2.3 did;
 * once seeded with {@link #setSeed(byte[])} the output depends on the seed alone.
 */
public class SecureRandomEclair extends SecureRandom {
	private static final long serialVersionUID = 1L;

	@SuppressWarnings("deprecation")
	private SecureRandomEclair(boolean ginger) {
		super(new Spi(ginger), new Provider("SecureRandomEclair", 1.0, "Android 2.1/2.3 SHA1PRNG") {
			private static final long serialVersionUID = 1L;
		});
	}

	/** The generator as Android 2.1 shipped it. */
	public static SecureRandomEclair getInstance() {
		return new SecureRandomEclair(false);
	}

	/** The generator as Android 2.3 shipped it. */
	public static SecureRandomEclair getInstanceGinger() {
		return new SecureRandomEclair(true);
	}

	private static final class Spi extends SecureRandomSpi {
		private static final long serialVersionUID = 1L;

		/**
		 * Offsets into seed and copies, matching the layout comments on those arrays.
		 */
		private static final int BYTES_OFFSET = 81, HASH_OFFSET = 82, EXTRA_FRAME = 5, SAVE_AREA = 21;
		private static final int UNDEFINED = 0, SEEDING = 1, GENERATING = 2;
		/**
		 * SHA-1 initial hash words, copied into seed at HASH_OFFSET by the constructor.
		 */
		private static final int[] H0 = { 0x67452301, 0xEFCDAB89, 0x98BADCFE, 0x10325476, 0xC3D2E1F0 };
		/**
		 * These tables are indexed by r & 3, the fill of the last partly used word, and split the
		 * 64-bit counter across the word boundary.
		 */
		private static final int[] RIGHT1 = { 0, 40, 48, 56 }, MASK = { 0, 0xFFFFFF, 0xFFFF, 0xFF };
		private static final int[] RIGHT2 = { 0, 8, 16, 24 }, LEFT = { 0, 24, 16, 8 };
		private static final int[] END = { 0, 0x800000, 0x8000, 0x80 };

		private final boolean ginger;
		/** 0-15 frame, 16-79 schedule, 81 bytes in frame, 82-86 H. */
		private final int[] seed = new int[87];
		/** 0-4 saved H, 5-20 extra frame, 21-36 save area. */
		private final int[] copies = new int[37];
		private final byte[] block = new byte[20];
		private int blockIndex = 20, lastWord, state = UNDEFINED;
		private long seedLength, counter;

		Spi(boolean ginger) {
			this.ginger = ginger;
			System.arraycopy(H0, 0, seed, HASH_OFFSET, 5);
		}

		@Override
		protected synchronized void engineSetSeed(byte[] bytes) {
			if (bytes == null) {
				throw new NullPointerException(Messages.getString("security.83", "seed"));
			}
			// Reseeding after output restores the hash saved when generation began, so new bytes
			// extend the pre-generation seed hash.
			if (state == GENERATING) {
				System.arraycopy(copies, 0, seed, HASH_OFFSET, 5);
			}
			state = SEEDING;
			int r = seed[BYTES_OFFSET];
			for (byte b : bytes) {
				// Places the byte big-endian within its word; for example r = 5 shifts by (3 - 1)
				// * 8 = 16, into bits 16-23 of word 1.
				int v = (b & 0xFF) << ((3 - (r & 3)) << 3);
				// The first byte of a word replaces it outright, which clears leftovers from the
				// previous frame.
				seed[r >> 2] = (r & 3) == 0 ? v : seed[r >> 2] | v;
				if (++r == 64) {
					sha1(seed);
					r = 0;
				}
			}
			seed[BYTES_OFFSET] = r;
			seedLength += bytes.length;
		}

		@Override
		protected synchronized void engineNextBytes(byte[] bytes) {
			if (bytes == null) {
				throw new NullPointerException(Messages.getString("security.83", "bytes"));
			}
			if (state == UNDEFINED) {
				// An unseeded instance seeds itself with 20 bytes from getSeed, so its output
				// cannot be reproduced.
				engineSetSeed(SecureRandom.getSeed(20));
			}
			int r = seed[BYTES_OFFSET];
			if (state == SEEDING) {
				System.arraycopy(seed, HASH_OFFSET, copies, 0, 5);
				lastWord = r == 0 ? 0 : (r + 7) >> 2;
				for (int i = lastWord + 3; i < 18; i++) {
					seed[i] = 0;
				}
				// Seed length in bits; 9 seed bytes give 72, or 136 for Ginger.
				long bits = ginger ? (seedLength << 3) + 64 : seedLength << 3;
				// If fewer than 48 bytes are used, the length fits in words 14-15 of this frame;
				// otherwise it goes into the extra frame compressed after it.
				int[] to = r < 48 ? seed : copies;
				int at = r < 48 ? 14 : EXTRA_FRAME + 14;
				to[at] = (int) (bits >>> 32);
				to[at + 1] = (int) bits;
				state = GENERATING;
				blockIndex = 20;
			}
			// Unused bytes of the current block carry over between calls: asking for 30 bytes
			// takes one whole block plus 10 bytes of the next, and the other 10 start the
			// following call.
			for (int i = 0; i < bytes.length;) {
				if (blockIndex == 20) {
					nextBlock(r);
					blockIndex = 0;
				}
				int n = Math.min(20 - blockIndex, bytes.length - i);
				System.arraycopy(block, blockIndex, bytes, i, n);
				i += n;
				blockIndex += n;
			}
		}

		private void nextBlock(int r) {
			int n = r & 3;
			if (n == 0) {
				seed[lastWord] = (int) (counter >>> 32);
				seed[lastWord + 1] = (int) counter;
				seed[lastWord + 2] = 0x80000000;
			} else {
				seed[lastWord] |= (int) ((counter >>> RIGHT1[n]) & MASK[n]);
				seed[lastWord + 1] = (int) (counter >>> RIGHT2[n]);
				seed[lastWord + 2] = (int) (counter << LEFT[n]) | END[n];
			}
			// sha1 overwrites words 16-79 with its schedule, so words 16-17 are first kept in the
			// extra frame.
			if (r > 48) {
				copies[EXTRA_FRAME] = seed[16];
				copies[EXTRA_FRAME + 1] = seed[17];
			}
			sha1(seed);
			if (r > 48) {
				// Saves this frame, compresses the extra frame, then restores the seed frame for
				// the next block.
				System.arraycopy(seed, 0, copies, SAVE_AREA, 16);
				System.arraycopy(copies, EXTRA_FRAME, seed, 0, 16);
				sha1(seed);
				System.arraycopy(copies, SAVE_AREA, seed, 0, 16);
			}
			// The counter makes each block's input differ.
			counter++;
			for (int i = 0; i < 20; i++) {
				// Emits the five hash words big-endian.
				block[i] = (byte) (seed[HASH_OFFSET + (i >> 2)] >>> ((3 - (i & 3)) << 3));
			}
		}

		@Override
		protected byte[] engineGenerateSeed(int numBytes) {
			return SecureRandom.getSeed(numBytes);
		}

		/** SHA-1 compression of words 0-15 into H (82-86), expanding the schedule in place over 16-79. */
		private static void sha1(int[] w) {
			for (int t = 16; t < 80; t++) {
				// Message schedule, built in place over words 16-79.
				w[t] = Integer.rotateLeft(w[t - 3] ^ w[t - 8] ^ w[t - 14] ^ w[t - 16], 1);
			}
			int a = w[82], b = w[83], c = w[84], d = w[85], e = w[86];
			for (int t = 0; t < 80; t++) {
				int f;
				if (t < 20) {
					f = ((b & c) | (~b & d)) + 0x5A827999;
				} else if (t < 40) {
					f = (b ^ c ^ d) + 0x6ED9EBA1;
				} else if (t < 60) {
					f = ((b & c) | (b & d) | (c & d)) + 0x8F1BBCDC;
				} else {
					f = (b ^ c ^ d) + 0xCA62C1D6;
				}
				int tmp = Integer.rotateLeft(a, 5) + f + e + w[t];
				e = d;
				d = c;
				c = Integer.rotateLeft(b, 30);
				b = a;
				a = tmp;
			}
			// Adds the round results into the stored hash, so successive calls chain on it.
			w[82] += a;
			w[83] += b;
			w[84] += c;
			w[85] += d;
			w[86] += e;
		}
	}
}
