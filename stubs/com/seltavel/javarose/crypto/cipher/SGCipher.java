/*
 * Stand-in for the maker's crypto library (javarose), which no registry serves: hands on to Bouncy
 * Castle's block ciphers.
 */
package com.seltavel.javarose.crypto.cipher;

import com.seltavel.javarose.SGException;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.ARIAEngine;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * A block cipher in CBC mode with PKCS#7 padding. The key's length (16, 24 or 32 bytes) gives the
 * key size.
 */
public class SGCipher {

	public static final int SEED		= 2111;
	public static final int ARIA		= 2112;
	public static final int AES			= 2113;
	public static final int CBC_PKCS7	= 2122;

	private int mAlgorithm = 0;
	private int mKeyLength = 16;

	public SGCipher(int algorithm, int mode) throws SGException {
		if ((algorithm != SEED && algorithm != ARIA && algorithm != AES) || mode != CBC_PKCS7) {
			throw new SGException(null, "javarose.E-0003", " [cipher " + algorithm + ", mode " + mode + "]");
		}
		mAlgorithm = algorithm;
	}

	public int getKeyLength() {
		return mKeyLength;
	}

	public byte[] encrypt(byte[] data, byte[] key, byte[] iv) throws SGException {
		return process(true, data, key, iv);
	}

	public byte[] decrypt(byte[] data, byte[] key, byte[] iv) throws SGException {
		return process(false, data, key, iv);
	}

	private byte[] process(boolean forEncryption, byte[] data, byte[] key, byte[] iv) throws SGException {
		BlockCipher aEngine = null;
		if (mAlgorithm == SEED) {
			aEngine = new SEEDEngine();
		} else if (mAlgorithm == ARIA) {
			aEngine = new ARIAEngine();
		} else {
			aEngine = AESEngine.newInstance();
		}
		BufferedBlockCipher aCipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(aEngine), new PKCS7Padding());
		try {
			aCipher.init(forEncryption, new ParametersWithIV(new KeyParameter(key), iv));
			byte[] aOut = new byte[aCipher.getOutputSize(data.length)];
			int aLength = aCipher.processBytes(data, 0, data.length, aOut, 0);
			aLength += aCipher.doFinal(aOut, aLength);
			mKeyLength = key.length;
			byte[] aResult = new byte[aLength];
			System.arraycopy(aOut, 0, aResult, 0, aLength);
			return aResult;
		} catch (Exception e) {
			throw new SGException(null, "javarose.E-0004", " [" + e.getMessage() + "]");
		}
	}
}
