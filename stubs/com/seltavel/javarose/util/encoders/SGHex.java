/*
 * Stand-in for the maker's crypto library (javarose), which no registry serves: hands on to Bouncy
 * Castle's encoder.
 */
package com.seltavel.javarose.util.encoders;

import org.bouncycastle.util.encoders.Hex;

public class SGHex {

	public static byte[] decode(byte[] data) {
		return Hex.decode(data);
	}
}
