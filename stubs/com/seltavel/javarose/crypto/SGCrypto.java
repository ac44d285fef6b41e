/*
 * Stand-in for the maker's crypto library (javarose), which no registry serves: only the members
 * VestMail calls.
 */
package com.seltavel.javarose.crypto;

public class SGCrypto {

	private static int mOperationMode = 0;

	public static void setOperationMode(int operationMode) {
		mOperationMode = operationMode;
	}

	public static int getOperationMode() {
		return mOperationMode;
	}
}
