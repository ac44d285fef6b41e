package com.seltavel.vestmail.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.seltavel.javarose.SGException;
import com.seltavel.vestmail.VMCipherConfig;
import com.seltavel.vestmail.VMProperties;
import com.seltavel.vestmail.VMTestSettings;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VMCryptoFactoryTest {

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private VMCipher create(String cipherAlg, String digestAlg, String module) throws Exception {
		VMCipherConfig.setInstance(VMTestSettings.write(mFolder.getRoot(), VMProperties.VMCIPHER_ALG, cipherAlg,
				VMProperties.VMDIGEST_ALG, digestAlg, VMProperties.VMCRYPTO_MODULE, module));
		return VMCryptoFactory.createCipher();
	}

	@Test
	public void bothModulesRoundTripAndAgree() throws Exception {
		byte[] aPlain = "VestMail crypto module \uD14C\uC2A4\uD2B8".getBytes("UTF-8");
		byte[] aIv = new byte[16];
		String[] aCiphers = { "SEED", "AES256", "ARIA192" };
		int[] aKeyLengths = { 16, 32, 24 };
		String[] aDigests = { "SHA256", "SHA1", "MD5" };
		for (int i = 0; i < aCiphers.length; i++) {
			byte[] aKey = new byte[aKeyLengths[i]];
			aKey[0] = (byte) i;
			VMCipher aJava = create(aCiphers[i], aDigests[i], "0");
			assertTrue(aJava instanceof VMCipherJavaRose);
			byte[] aJavaEnc = aJava.encrypt(aPlain, aKey, aIv);
			byte[] aJavaHash = aJava.digest(aPlain);
			assertArrayEquals(aCiphers[i], aPlain, aJava.decrypt(aJavaEnc, aKey, aIv));

			VMCipher aNative = create(aCiphers[i], aDigests[i], "1");
			assertTrue(aNative instanceof VMCipherNative);
			byte[] aNativeEnc = aNative.encrypt(aPlain, aKey, aIv);
			assertArrayEquals(aCiphers[i], aPlain, aNative.decrypt(aNativeEnc, aKey, aIv));
			assertArrayEquals(aCiphers[i], aJavaEnc, aNativeEnc);
			assertArrayEquals(aDigests[i], aJavaHash, aNative.digest(aPlain));
		}
	}

	@Test
	public void nativeModuleRefusesAMissingModuleFile() throws Exception {
		VMCipherConfig.setInstance(VMTestSettings.write(mFolder.getRoot(), VMProperties.VMCRYPTO_MODULE, "1",
				VMProperties.VMCRYPTO_MODULE_PATH, new File(mFolder.getRoot(), "none.so").getPath()));
		try {
			VMCryptoFactory.createCipher();
			fail("a missing native module was loaded");
		} catch (SGException e) {
			assertEquals("vestmail.E-1026", e.getErrorCode());
		}
	}
}
