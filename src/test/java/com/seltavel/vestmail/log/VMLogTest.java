package com.seltavel.vestmail.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seltavel.vestmail.VMCipherImpl;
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
		String aDebug = logOfAJob(mFolder.newFolder(), "3");
		assertTrue(aDebug.contains("[INFO ]") && aDebug.contains("[VMCipherImpl] makeMailContent start"));
		assertTrue(aDebug.contains("[DEBUG]") && aDebug.contains("[VMCipherLib] Plain data start."));
		String aInfo = logOfAJob(mFolder.newFolder(), "2");
		assertTrue(aInfo.contains("[INFO ]") && aInfo.contains("[VMCipherImpl] makeMailContent start"));
		assertEquals(-1, aInfo.indexOf("[DEBUG]"));
	}

	@Test
	public void fileThatCannotBeOpenedLosesItsOwnLinesAlone() throws Exception {
		File aFirstDir = mFolder.newFolder();
		String aFirst = logOfAJob(aFirstDir, "2");
		// a logdir ending in .log names the file; here it is a folder, as the settings ask
		VMTestLib.open(VMTestSettings.write(mFolder.newFolder("mail.log"), VMProperties.VMLOG_LEVEL, "2"))
				.makeMailContent("pw", "<p>lost</p>");
		// the log folder removed while the program runs
		File aGone = mFolder.newFolder();
		VMCipherImpl aImpl = VMTestLib.open(VMTestSettings.write(aGone, VMProperties.VMLOG_LEVEL, "2"));
		for (File aFile : aGone.listFiles()) {
			aFile.delete();
		}
		aGone.delete();
		aImpl.makeMailContent("pw", "<p>lost</p>");
		logOfAJob(mFolder.newFolder(), "2");
		assertEquals(aFirst, VMUtil.readFile(dailyFile(aFirstDir).getPath()));
	}

	/** A job still queued when the JVM stops is written by the shutdown hook. */
	@Test
	public void queuedJobIsWrittenAtShutdown() throws Exception {
		File aLog = new File(mFolder.getRoot(), "shutdown.log");
		Process aJvm = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), QueueAndExit.class.getName(), aLog.getPath()).inheritIO().start();
		assertEquals(0, aJvm.waitFor());
		assertEquals("queued line" + System.getProperty("line.separator"), VMUtil.readFile(aLog.getPath()));
	}

	/** Queues one job on an executer whose thread has not taken it yet, then exits. */
	public static class QueueAndExit {
		public static void main(String[] args) {
			new VMJobExecuter(new VMLimitQueue()).putJob(new VMLogJob("queued line", args[0]));
		}
	}

	private File dailyFile(File dir) {
		return new File(dir, "job_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log");
	}

	/** Makes a mail with the given loglevel and gives the daily log file once the job's last line is in. */
	private String logOfAJob(File aDir, String level) throws Exception {
		VMTestLib.open(VMTestSettings.write(aDir, VMProperties.VMLOG_LEVEL, level, VMProperties.VMLOG_PREFIX, "job_"))
				.makeMailContent("pw", "<p>logged</p>");
		File aLog = dailyFile(aDir);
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
