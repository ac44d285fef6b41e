/*
 * Stand-in for the maker's licence check (javarose), which no registry serves. It always refuses:
 * no key, file, setting or class makes verify() pass.
 */
package com.seltavel.javarose.base.entry;

import com.seltavel.javarose.SGException;

import java.io.File;

public class SGEntryPoint {

	private String mMode = null;

	/**
	 * @param licensePath the licence file's path
	 * @throws SGException when the file cannot be read
	 */
	public SGEntryPoint(String licensePath) throws SGException {
		File aFile = new File(licensePath);
		if (!aFile.isFile() || !aFile.canRead()) {
			throw new SGException(null, "javarose.E-0001", " [" + licensePath + "]");
		}
	}

	/**
	 * The stand-in cannot check a licence, so it refuses every one.
	 */
	public boolean verify() {
		return false;
	}

	public String getMode() {
		return mMode;
	}
}
