/*
 * Stand-in for the VestWeb script protector, another product that no registry serves. It does not
 * protect anything: the script is returned as given.
 */
package com.seltavel.vestweb.script;

public class SecuriptWriter2 {

	public static String doEncryptHash(byte[] key, String script) {
		return script;
	}
}
