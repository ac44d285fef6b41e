package com.seltavel.vestmail.crypto;

import com.seltavel.javarose.SGException;
import com.seltavel.vestmail.VMCipherConfig;
import com.seltavel.vestmail.log.VMLog;

/**
 * 암복호화/해시 기능의 인스턴스를 생성하고 반환하는 클래스
 * 
 */
public class VMCryptoFactory {
	/**
	 * 암복호화/해시 인스턴스를 생성한다. Java 모듈을 사용할 것인지 Native 모듈을 사용할 것인지는 VMCipherConfig에서 결정한다.
	 * 
	 * @return VMCipher 암복호화/해시 인스턴스
	 * @throws SGException
	 */
	public static VMCipher createCipher() throws SGException {
		VMCipher cipher = null;
		// Settings are read on every call, so each new instance reflects the config as it is at
		// that moment.
		int type = VMCipherConfig.getInstance().getCryptoModule();
		String cipherID = VMCipherConfig.getInstance().getCipherAlg();
		String hashID = VMCipherConfig.getInstance().getDigestAlg();
		String libPath = VMCipherConfig.getInstance().getCryptoModulePath();

		switch (type) {
		case 0:
			VMLog.debug("JAVA MODE");
			cipher = new VMCipherJavaRose(cipherID, hashID);
			break;
		case 1:
			VMLog.debug("NATIVE MODE [" + libPath + "]");
			cipher = new VMCipherNative(cipherID, hashID, libPath);
			break;
		// Any module value other than 0 or 1 uses the Java module. libPath is used only in native
		// mode.
		default:
			VMLog.debug("unknown mode");
			cipher = new VMCipherJavaRose(cipherID, hashID);
			break;
		}

		return cipher;
	}
}
