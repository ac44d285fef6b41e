package com.seltavel.vestmail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.seltavel.javarose.SGException;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VMCipherConfigTest {

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	@Test
	public void refusesBadSettingsWithTheirCodes() throws Exception {
		File aDir = mFolder.getRoot();
		assertRefused("vestmail.E-1001", VMTestSettings.write(aDir, VMProperties.VMLICENSE_PATH, ""));
		assertRefused("vestmail.E-1009", VMTestSettings.write(aDir, VMProperties.VMCIPHER_ALG, "DES"));
		assertRefused("vestmail.E-1010", VMTestSettings.write(aDir, VMProperties.VMDIGEST_ALG, "SHA512"));
		assertRefused("vestmail.E-1021", VMTestSettings.write(aDir, VMProperties.VMLOG_LEVEL, "2",
				VMProperties.VMLOG_DIR, new File(aDir, "missing").getPath()));
		assertRefused("vestmail.E-1004", new File(aDir, "none.properties").getPath());
	}

	private void assertRefused(String code, String path) {
		try {
			VMCipherConfig.setInstance(path);
			fail("accepted settings that " + code + " refuses");
		} catch (SGException e) {
			assertEquals(code, e.getErrorCode());
		}
	}
}
