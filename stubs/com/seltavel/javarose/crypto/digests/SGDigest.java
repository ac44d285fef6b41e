/*
 * Stand-in for the maker's crypto library (javarose), which no registry serves: hands on to Bouncy
 * Castle's digests.
 */
package com.seltavel.javarose.crypto.digests;

import com.seltavel.javarose.SGException;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;

public class SGDigest {

	public static final int MD5		= 2230;
	public static final int SHA1	= 2240;
	public static final int SHA256	= 2260;

	private Digest mDigest = null;

	public SGDigest(int algorithm) throws SGException {
		switch (algorithm) {
		case MD5:
			mDigest = new MD5Digest();
			break;
		case SHA1:
			mDigest = new SHA1Digest();
			break;
		case SHA256:
			mDigest = new SHA256Digest();
			break;
		default:
			throw new SGException(null, "javarose.E-0002", " [digest " + algorithm + "]");
		}
	}

	public byte[] hash(byte[] input) {
		byte[] aResult = new byte[mDigest.getDigestSize()];
		mDigest.update(input, 0, input.length);
		mDigest.doFinal(aResult, 0);
		return aResult;
	}
}
