package com.seltavel.vestmail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Made mails opened in the recipient's browser (Rhino): the message comes back with the right
 * password alone.
 */
public class VMMailPageTest {

	private static final String MESSAGE = "<html><body><p>Hello \uD55C\uAE00 mail</p></body></html>";
	private static final String TEMPLATE = "<html><head><title>t</title></head><body>"
			+ "<input type=\"password\" id=\"password\"><button onclick=\"vmOpenMail()\">Open</button></body></html>";

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private VMCipherImpl open(String... pairs) throws Exception {
		return VMTestLib.open(VMTestSettings.write(mFolder.getRoot(), pairs));
	}

	@Test
	public void messageOpensWithThePassword() throws Exception {
		VMPageBrowser aPage = VMPageBrowser.open(open().makeMailContent("pw1234", MESSAGE), "pw1234");
		assertEquals(MESSAGE, aPage.shown);
		assertEquals("Your password", aPage.guide);
		// two chunks of 10240 bytes, a character spanning their border
		String aLong = "xy" + new String(new char[4000]).replace('\0', '\uD55C');
		assertEquals(aLong, VMPageBrowser.open(open().makeMailContent("pw1234", aLong), "pw1234").shown);
	}

	@Test
	public void attachmentOpensWithTheMessage() throws Exception {
		byte[] aFile = { 0, 1, 2, (byte) 0xff, 'x' };
		String aHtml = open().makeMailContentAttachFile("pw", MESSAGE, "", "", "data.bin", aFile, 1);
		VMPageBrowser aPage = VMPageBrowser.open(aHtml, "pw");
		assertTrue(aPage.shown.startsWith(MESSAGE));
		assertArrayEquals(aFile, aPage.download("data.bin"));
		assertEquals("Your birthday", aPage.guide);
	}

	@Test
	public void singleFilePageOffersTheFile() throws Exception {
		byte[] aFile = "report body".getBytes("UTF-8");
		String aHtml = open().makeAttachFileWithTemplate("pw", "report.txt", aFile, TEMPLATE);
		assertArrayEquals(aFile, VMPageBrowser.open(aHtml, "pw").download("report.txt"));
		aHtml = open().makeAttachFileWithTemplate("pw", "Kim's report.txt", aFile, TEMPLATE);
		assertArrayEquals(aFile, VMPageBrowser.open(aHtml, "pw").download("Kim's report.txt"));
	}

	@Test
	public void everyCipherAndDigestOpens() throws Exception {
		String[][] aSettings = { { "SEED", "SHA256" }, { "AES256", "SHA256" }, { "ARIA192", "SHA256" },
				{ "AES128", "SHA1" }, { "AES128", "MD5" } };
		for (String[] aSetting : aSettings) {
			String aHtml = open(VMProperties.VMCIPHER_ALG, aSetting[0], VMProperties.VMDIGEST_ALG, aSetting[1])
					.makeMailContent("key-" + aSetting[0], MESSAGE);
			assertEquals(aSetting[0] + "/" + aSetting[1], MESSAGE, VMPageBrowser.open(aHtml, "key-" + aSetting[0]).shown);
		}
	}

	@Test
	public void vestWebMailsOpen() throws Exception {
		String[][] aSettings = { { "1", "0" }, { "2", "0" }, { "1", "1" }, { "2", "1" } };
		for (String[] aSetting : aSettings) {
			String aHtml = open(VMProperties.VMVESTWEB, aSetting[0], VMProperties.VMANTI_DEBUG, aSetting[1])
					.makeMailContent("pw", MESSAGE);
			assertEquals("vestweb " + aSetting[0] + ", antidebug " + aSetting[1], MESSAGE, VMPageBrowser.open(aHtml, "pw").shown);
		}
	}

	@Test
	public void wrongPasswordShowsNothing() throws Exception {
		VMPageBrowser aPage = VMPageBrowser.open(open().makeMailContent("right", MESSAGE), "wrong");
		assertNull(aPage.shown);
		assertEquals(1, aPage.alerts);
	}
}
