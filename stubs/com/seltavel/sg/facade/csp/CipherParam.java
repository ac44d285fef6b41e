/*
 * Stand-in for the maker's native crypto module (csp), which no registry serves: only the members
 * VestMail calls.
 */
package com.seltavel.sg.facade.csp;

/**
 * Cipher IDs: 0, 1, 2 AES-128/192/256, 3 SEED, 5, 6, 7 ARIA-128/192/256. Mode 2 is CBC, padding 4
 * is PKCS#7.
 */
public class CipherParam {

	private int mCipherID = 0;
	private int mModeID = 0;
	private int mPaddingID = 0;
	private byte[] mIVec = null;
	private byte[] mSKey = null;

	public void setCipherID(int cipherID) {
		mCipherID = cipherID;
	}

	public void setModeID(int modeID) {
		mModeID = modeID;
	}

	public void setPaddingID(int paddingID) {
		mPaddingID = paddingID;
	}

	public void setIVec(byte[] iv) {
		mIVec = iv;
	}

	public void setSKey(byte[] key) {
		mSKey = key;
	}

	/**
	 * The key length in bytes that the cipher ID names.
	 */
	public int getKeyLength() {
		switch (mCipherID) {
		case 1:
		case 6:
			return 24;
		case 2:
		case 7:
			return 32;
		default:
			return 16;
		}
	}

	int getCipherID() {
		return mCipherID;
	}

	int getModeID() {
		return mModeID;
	}

	int getPaddingID() {
		return mPaddingID;
	}

	byte[] getIVec() {
		return mIVec;
	}

	byte[] getSKey() {
		return mSKey;
	}
}
