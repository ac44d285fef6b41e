/*
 * Stand-in for the maker's crypto library (javarose), which no registry serves: hands on to Bouncy
 * Castle's encoder.
 */
package com.seltavel.javarose.util.encoders;

import org.bouncycastle.util.encoders.Base64;

public class SGBase64 {

	public static byte[] encode(byte[] data) {
		return Base64.encode(data);
	}

	public static byte[] decode(String data) {
		return Base64.decode(data);
	}
}
