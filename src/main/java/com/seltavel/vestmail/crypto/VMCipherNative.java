/*
 * Implements VMCipher on SGCryptoServiceProvider. The constructor loads the provider from the
 * given module path or from the default, then creates one CipherParam and one HashParam that hold
 * the algorithm, mode, padding, key and IV. encrypt and decrypt write the key and IV into that
 * shared CipherParam before each provider call and collect the output in a ByteArrayOutputStream.
 * A provider failure during construction is rethrown as SGException with code E-1026.
 */
package com.seltavel.vestmail.crypto;

import com.seltavel.javarose.SGException;
import com.seltavel.sg.facade.csp.CipherParam;
import com.seltavel.sg.facade.csp.HashParam;
import com.seltavel.sg.facade.csp.SGCryptoException;
import com.seltavel.sg.facade.csp.SGCryptoServiceProvider;

import java.io.ByteArrayOutputStream;

/**
 * 네이티브 암호 모듈(SGCryptoServiceProvider)을 사용하는 암복호화/해시 클래스
 * 
 */
public class VMCipherNative implements VMCipher {
	SGCryptoServiceProvider provider = null;
	HashParam hashParam = null;
	CipherParam cipherParam = null;

	/**
	 * 암호화 알고리즘 ID와 해시 알고리즘 ID를 입력받아 초기화한다.
	 * 
	 * @param cipherID
	 * @param hashID
	 * @param cryptoModulePath 네이티브 모듈 경로 (비어 있으면 기본 모듈 사용)
	 * @throws SGException
	 */
	public VMCipherNative(String cipherID, String hashID, String cryptoModulePath) throws SGException {
		try {
			// A null or empty path selects the provider's no-argument constructor.
			if (cryptoModulePath != null && !cryptoModulePath.equals("")) {
				provider = new SGCryptoServiceProvider(cryptoModulePath);
			} else {
				provider = new SGCryptoServiceProvider();
			}

		} catch (SGCryptoException e) {
			throw new SGException("message.vestmail.SGErrorMessage",
					"vestmail.E-1026", " [error : " + e.getErrormessage() + " ]");
		}

		// Both params must exist before the two setters run, because the setters write into them.
		hashParam = new HashParam();
		cipherParam = new CipherParam();
		setCryptoAlgorithm(getCipherAlgorithm(cipherID));
		setDigestAlgorithm(getHashAlgorithm(hashID));
	}

	@Override
	public void setCryptoAlgorithm(int cipherID) throws SGException {
		cipherParam.setCipherID(cipherID);
		// Mode 2 and padding 4 are applied for every cipher ID, each time the algorithm is set.
		cipherParam.setModeID(2);
		cipherParam.setPaddingID(4);
	}

	@Override
	public int getKeyLength() {
		return cipherParam.getKeyLength();
	}

	@Override
	public byte[] encrypt(byte[] plainText, byte[] key, byte[] iv) throws SGException {
		ByteArrayOutputStream bao = new ByteArrayOutputStream();

		// A null key or IV is rejected with code E-1025 before cipherParam is changed.
		if (iv == null || key == null)
			throw new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1025", "");

		// Key and IV stay on the shared cipherParam after the call until the next encrypt or
		// decrypt replaces them.
		cipherParam.setIVec(iv);
		cipherParam.setSKey(key);
		provider.encrypt(bao, plainText, cipherParam);

		return bao.toByteArray();
	}

	@Override
	public byte[] decrypt(byte[] in, byte[] key, byte[] iv) throws SGException {
		ByteArrayOutputStream bao = new ByteArrayOutputStream();

		cipherParam.setIVec(iv);
		cipherParam.setSKey(key);
		provider.decrypt(bao, in, cipherParam);

		return bao.toByteArray();
	}

	@Override
	public void setDigestAlgorithm(int hashID) {
		hashParam.setHashID(hashID);
	}

	@Override
	public byte[] digest(byte[] input) {
		ByteArrayOutputStream bao = new ByteArrayOutputStream();

		// The provider writes the hash into the stream, and the method returns whatever bytes it
		// wrote.
		provider.hash(bao, input, hashParam);

		return bao.toByteArray();
	}

	@Override
	public int getCipherAlgorithm(String cipherID) {
		// Each AES and ARIA size has its own ID here. SEED and any unmatched name give 3, so
		// "aria192" gives 6 and "Twofish" gives 3.
		int cID = 0;
		if (cipherID.equalsIgnoreCase("SEED")) {
			cID = 3;
		} else if (cipherID.equalsIgnoreCase("AES128")) {
			cID = 0;
		} else if (cipherID.equalsIgnoreCase("AES192")) {
			cID = 1;
		} else if (cipherID.equalsIgnoreCase("AES256")) {
			cID = 2;
		} else if (cipherID.equalsIgnoreCase("ARIA128")) {
			cID = 5;
		} else if (cipherID.equalsIgnoreCase("ARIA192")) {
			cID = 6;
		} else if (cipherID.equalsIgnoreCase("ARIA256")) {
			cID = 7;
		} else if (cipherID.equalsIgnoreCase("DES")) {
			cID = 8;
		} else {
			cID = 3;
		}

		return cID;
	}

	@Override
	public int getHashAlgorithm(String hashID) {
		// MD5 gives 0 and SHA256 gives 5; SHA1 and any unmatched name give 3.
		int hID = 0;
		if (hashID.equalsIgnoreCase("SHA1")) {
			hID = 3;
		} else if (hashID.equalsIgnoreCase("SHA256")) {
			hID = 5;
		} else if (hashID.equalsIgnoreCase("MD5")) {
			hID = 0;
		} else {
			hID = 3;
		}

		return hID;
	}
}
