package com.seltavel.vestmail.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seltavel.vestmail.VMProperties;
import com.seltavel.vestmail.VMTestLib;
import com.seltavel.vestmail.VMTestSettings;
import com.seltavel.vestmail.VMUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VMLogTest {

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	@Test
	public void dailyFileHoldsTheLinesOfTheLevel() throws Exception {
		String aDebug = logOfAJob("3");
		assertTrue(aDebug.contains("[INFO ]") && aDebug.contains("[VMCipherImpl] makeMailContent start"));
		assertTrue(aDebug.contains("[DEBUG]") && aDebug.contains("[VMCipherLib] Plain data start."));
		String aInfo = logOfAJob("2");
		assertTrue(aInfo.contains("[INFO ]") && aInfo.contains("[VMCipherImpl] makeMailContent start"));
		assertEquals(-1, aInfo.indexOf("[DEBUG]"));
	}

	/** Makes a mail with the given loglevel and gives the daily log file once the job's last line is in. */
	private String logOfAJob(String level) throws Exception {
		File aDir = mFolder.newFolder();
		VMTestLib.open(VMTestSettings.write(aDir, VMProperties.VMLOG_LEVEL, level, VMProperties.VMLOG_PREFIX, "job_"))
				.makeMailContent("pw", "<p>logged</p>");
		File aLog = new File(aDir, "job_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log");
		for (int i = 0; i < 100; i++) {
			if (aLog.exists()) {
				String aText = VMUtil.readFile(aLog.getPath());
				if (aText.contains("[VMCipherImpl] makeMailContent end")) {
					return aText;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no log of the job in " + aLog);
	}
}
