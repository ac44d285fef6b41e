/*
 * Stand-in for the maker's native crypto module (csp), which no registry serves. It loads no
 * native code: the work is handed on to the javarose stand-ins, which hand it on to Bouncy Castle.
 */
package com.seltavel.sg.facade.csp;

import com.seltavel.javarose.crypto.cipher.SGCipher;
import com.seltavel.javarose.crypto.digests.SGDigest;

import java.io.File;
import java.io.OutputStream;

/**
 * Each call writes its result to out and returns 0, or returns -1 and writes nothing.
 */
public class SGCryptoServiceProvider {

	public SGCryptoServiceProvider() {
	}

	/**
	 * @param modulePath the native module's path
	 * @throws SGCryptoException when no file is at that path
	 */
	public SGCryptoServiceProvider(String modulePath) throws SGCryptoException {
		if (!new File(modulePath).isFile()) {
			throw new SGCryptoException("crypto module not found: " + modulePath);
		}
	}

	public int encrypt(OutputStream out, byte[] in, CipherParam param) {
		return cipher(true, out, in, param);
	}

	public int decrypt(OutputStream out, byte[] in, CipherParam param) {
		return cipher(false, out, in, param);
	}

	public int hash(OutputStream out, byte[] in, HashParam param) {
		int aAlgorithm = 0;
		switch (param.getHashID()) {
		case 0:
			aAlgorithm = SGDigest.MD5;
			break;
		case 3:
			aAlgorithm = SGDigest.SHA1;
			break;
		case 5:
			aAlgorithm = SGDigest.SHA256;
			break;
		default:
			return -1;
		}
		try {
			out.write(new SGDigest(aAlgorithm).hash(in));
		} catch (Exception e) {
			return -1;
		}
		return 0;
	}

	private int cipher(boolean forEncryption, OutputStream out, byte[] in, CipherParam param) {
		int aAlgorithm = 0;
		switch (param.getCipherID()) {
		case 0:
		case 1:
		case 2:
			aAlgorithm = SGCipher.AES;
			break;
		case 3:
			aAlgorithm = SGCipher.SEED;
			break;
		case 5:
		case 6:
		case 7:
			aAlgorithm = SGCipher.ARIA;
			break;
		default:
			return -1;
		}
		if (param.getModeID() != 2 || param.getPaddingID() != 4
				|| param.getSKey() == null || param.getSKey().length != param.getKeyLength()) {
			return -1;
		}
		try {
			SGCipher aCipher = new SGCipher(aAlgorithm, SGCipher.CBC_PKCS7);
			if (forEncryption) {
				out.write(aCipher.encrypt(in, param.getSKey(), param.getIVec()));
			} else {
				out.write(aCipher.decrypt(in, param.getSKey(), param.getIVec()));
			}
		} catch (Exception e) {
			return -1;
		}
		return 0;
	}
}
