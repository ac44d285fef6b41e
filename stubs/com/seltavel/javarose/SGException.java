/*
 * Stand-in for the maker's crypto library (javarose), which no registry serves: only the members
 * VestMail calls.
 */
package com.seltavel.javarose;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Checked exception carrying an error code. Its message is the named bundle's text for the code,
 * when the bundle has it, followed by the code and the detail.
 */
public class SGException extends Exception {

	private static final long serialVersionUID = 1L;

	private String mErrorCode = null;

	public SGException(String bundleBaseName, String errorCode, String detail) {
		super(makeMessage(bundleBaseName, errorCode, detail));
		mErrorCode = errorCode;
	}

	public String getErrorCode() {
		return mErrorCode;
	}

	private static String makeMessage(String bundleBaseName, String errorCode, String detail) {
		String aText = "";
		try {
			aText = ResourceBundle.getBundle(bundleBaseName).getString(errorCode) + " ";
		} catch (MissingResourceException e) {
			// no text for this code: the code and the detail alone
		} catch (NullPointerException e) {
			// no bundle named
		}
		return aText + "[" + errorCode + "]" + (detail == null ? "" : detail);
	}
}
