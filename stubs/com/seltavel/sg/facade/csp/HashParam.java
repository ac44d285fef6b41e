/*
 * Stand-in for the maker's native crypto module (csp), which no registry serves: only the members
 * VestMail calls.
 */
package com.seltavel.sg.facade.csp;

/**
 * Hash IDs: 0 MD5, 3 SHA-1, 5 SHA-256.
 */
public class HashParam {

	private int mHashID = 0;

	public void setHashID(int hashID) {
		mHashID = hashID;
	}

	int getHashID() {
		return mHashID;
	}
}
