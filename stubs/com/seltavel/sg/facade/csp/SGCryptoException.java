/*
 * Stand-in for the maker's native crypto module (csp), which no registry serves: only the members
 * VestMail calls.
 */
package com.seltavel.sg.facade.csp;

public class SGCryptoException extends Exception {

	private static final long serialVersionUID = 1L;

	public SGCryptoException(String message) {
		super(message);
	}

	public String getErrormessage() {
		return getMessage();
	}
}
