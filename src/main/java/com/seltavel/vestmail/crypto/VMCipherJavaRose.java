/*
 * Implements VMCipher on SGCipher and SGDigest. The constructor maps algorithm names to numeric
 * IDs and builds one cipher object and one digest object. encrypt, decrypt, digest and
 * getKeyLength then delegate to those objects, and a later setCryptoAlgorithm or
 * setDigestAlgorithm call replaces them.
 */
package com.seltavel.vestmail.crypto;

import com.seltavel.javarose.SGException;
import com.seltavel.javarose.crypto.cipher.SGCipher;
import com.seltavel.javarose.crypto.digests.SGDigest;

/**
 * Rose 모듈을 사용하는 암복호화/해시 클래스
 * 
 */
public class VMCipherJavaRose implements VMCipher {
	private SGCipher cipher = null;
	private SGDigest digest = null;

	/**
	 * 암호화 알고리즘 ID와 해시 알고리즘 ID를 입력받아 초기화한다.
	 * 
	 * @param cipherID
	 * @param hashID
	 * @throws SGException
	 */
	public VMCipherJavaRose(String cipherID, String hashID) throws SGException {
		setCryptoAlgorithm(getCipherAlgorithm(cipherID));
		setDigestAlgorithm(getHashAlgorithm(hashID));
	}

	@Override
	public void setCryptoAlgorithm(int cipherID) throws SGException {
		// The second argument is the same fixed value for every algorithm ID.
		cipher = new SGCipher(cipherID, 2122);
	}

	@Override
	public int getKeyLength() {
		return cipher.getKeyLength();
	}

	@Override
	public byte[] encrypt(byte[] plainText, byte[] key, byte[] iv) throws SGException {
		return cipher.encrypt(plainText, key, iv);
	}

	@Override
	public byte[] decrypt(byte[] in, byte[] key, byte[] iv) throws SGException {
		return cipher.decrypt(in, key, iv);
	}

	@Override
	public void setDigestAlgorithm(int hashID) throws SGException {
		digest = new SGDigest(hashID);
	}

	@Override
	public byte[] digest(byte[] input) throws SGException {
		return digest.hash(input);
	}

	@Override
	public int getCipherAlgorithm(String cipherID) {
		// Matching ignores case, and a null name throws NullPointerException. All three AES names
		// share one ID and all three ARIA names share another. SEED, DES and any unmatched name
		// get the default, so "aes256" gives 2113 and "Blowfish" gives 2111.
		int cID = 2111;
		if (cipherID.equalsIgnoreCase("SEED")) {
			cID = 2111;
		} else if (cipherID.equalsIgnoreCase("AES128") || cipherID.equalsIgnoreCase("AES192") || cipherID.equalsIgnoreCase("AES256")) {
			cID = 2113;
		} else if (cipherID.equalsIgnoreCase("ARIA128") || cipherID.equalsIgnoreCase("ARIA192") || cipherID.equalsIgnoreCase("ARIA256")) {
			cID = 2112;
		} else if (cipherID.equalsIgnoreCase("DES")) {
			cID = 2111;
		} else {
			cID = 2111;
		}

		return cID;
	}

	@Override
	public int getHashAlgorithm(String hashID) {
		// SHA1 and any unmatched name give the default 2240; "sha256" gives 2260 and "MD5" gives
		// 2230.
		int hID = 2240;
		if (hashID.equalsIgnoreCase("SHA1")) {
			hID = 2240;
		} else if (hashID.equalsIgnoreCase("SHA256")) {
			hID = 2260;
		} else if (hashID.equalsIgnoreCase("MD5")) {
			hID = 2230;
		} else {
			hID = 2240;
		}

		return hID;
	}
}
