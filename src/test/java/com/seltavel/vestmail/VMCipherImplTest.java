package com.seltavel.vestmail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.seltavel.javarose.SGException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.lingala.zip4j.core.ZipFile;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.encryption.PDEncryptionDictionary;
import org.apache.pdfbox.pdmodel.encryption.StandardDecryptionMaterial;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.util.PDFTextStripper;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each job of VMCipherImpl, begun behind the licence check.
 */
public class VMCipherImplTest {

	private static final String KEY = "secret";
	private static final String MESSAGE = "<p>VestMail \uBA54\uC77C \uBCF8\uBB38</p>";
	private static final String TEMPLATE = "<html><head><title>own template</title>\n</head><body><p>own body</p></body></html>\n";

	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();

	private VMCipherImpl mImpl;

	@Before
	public void setUp() throws Exception {
		mImpl = VMTestLib.open(VMTestSettings.write(mFolder.getRoot()));
	}

	private String file(String name, byte[] content) throws Exception {
		File aFile = new File(mFolder.getRoot(), name);
		FileOutputStream aOut = new FileOutputStream(aFile);
		aOut.write(content);
		aOut.close();
		return aFile.getPath();
	}

	/** The value of the page's item name[index], e.g. sf[1]. */
	private static String item(String page, String name, int index) {
		Matcher aMatcher = Pattern.compile("[^a-z]" + name + "\\[" + index + "\\] = \"(.*?)\";").matcher(page);
		assertTrue(name + "[" + index + "] is in the page", aMatcher.find());
		return aMatcher.group(1);
	}

	/** Decrypts one attachment item of a page as decryptMailContent decrypts the message. */
	private String attachment(String page, int index) throws Exception {
		return mImpl.decryptMailContent(KEY, " s[0] = \"" + item(page, "sf", index) + "\";");
	}

	private void assertAttachments(String page, String... nameAndText) throws Exception {
		assertEquals(MESSAGE, mImpl.decryptMailContent(KEY, page));
		for (int i = 0; i < nameAndText.length / 2; i++) {
			assertEquals(nameAndText[2 * i], item(page, "fn", i));
			assertEquals(nameAndText[2 * i + 1], attachment(page, i));
		}
	}

	@Test
	public void makeMailContent() throws Exception {
		assertEquals(MESSAGE, mImpl.decryptMailContent(KEY, mImpl.makeMailContent(KEY, MESSAGE)));
		String aGuided = mImpl.makeMailContent(KEY, MESSAGE, 1);
		assertTrue(aGuided.contains("var infoText_en = \"Your birthday\";"));
		assertTrue(aGuided.contains("var infoText_ko = \"\uC0DD\uB144\uC6D4\uC77C\";"));
		assertEquals(MESSAGE, mImpl.decryptMailContent("first-second", mImpl.makeMailContent("first-", "second", MESSAGE)));
	}

	@Test
	public void makeMailFileReadsTheMessage() throws Exception {
		String aUtf8 = file("mail.html", MESSAGE.getBytes("UTF-8"));
		String aEucKr = file("mail-euckr.html", MESSAGE.getBytes("EUC-KR"));
		assertEquals(MESSAGE, mImpl.decryptMailContent(KEY, mImpl.makeMailFile(KEY, aUtf8)));
		assertEquals(MESSAGE, mImpl.decryptMailContent(KEY, mImpl.makeMailFile(KEY, aEucKr, "EUC-KR")));
		assertEquals(MESSAGE, mImpl.decryptMailContent(KEY, mImpl.makeMailFile(KEY, aUtf8, "", 1)));
		assertEquals(MESSAGE, mImpl.decryptMailContent("guide" + KEY, mImpl.makeMailFileOption("guide", KEY, aUtf8)));
		assertEquals(MESSAGE, mImpl.decryptMailContent("guide" + KEY, mImpl.makeMailFileOption("guide", KEY, aEucKr, "EUC-KR")));
	}

	@Test
	public void templatesKeepTheirOwnParts() throws Exception {
		String aMail = file("mail.html", MESSAGE.getBytes("UTF-8"));
		String aTemplate = file("template.html", TEMPLATE.getBytes("UTF-8"));
		String[] aPages = { mImpl.makeMailContentWithTemplate(KEY, MESSAGE, TEMPLATE),
				mImpl.makeMailFileWithTemplate(KEY, aMail, aTemplate) };
		for (String aPage : aPages) {
			assertTrue(aPage.startsWith("<html><head><title>own template</title>"));
			assertTrue(aPage.endsWith("</head><body><p>own body</p></body></html>\n"));
			assertEquals(MESSAGE, mImpl.decryptMailContent(KEY, aPage));
		}
		String aParts = mImpl.makeMailContentWithTemplate(KEY, MESSAGE, "<!DOCTYPE html>\n", "<title>parts</title>\n",
				"<body>parts body</body>\n", "p { color: red; }");
		assertTrue(aParts.startsWith("<!DOCTYPE html>\n"));
		assertTrue(aParts.contains("<title>parts</title>") && aParts.contains("p { color: red; }"));
		assertTrue(aParts.endsWith("<body>parts body</body>\n</HTML>\n"));
		assertEquals(MESSAGE, mImpl.decryptMailContent(KEY, aParts));
	}

	@Test
	public void oneAttachmentByPathAndByBytes() throws Exception {
		String aMail = file("mail.html", MESSAGE.getBytes("UTF-8"));
		String aPath = file("notes.txt", "attached notes".getBytes("UTF-8"));
		assertAttachments(mImpl.makeMailContentAttachFile(KEY, MESSAGE, aPath), "notes.txt", "attached notes");
		assertAttachments(mImpl.makeMailContentAttachFile(KEY, MESSAGE, "", "", "given.txt", "given bytes".getBytes("UTF-8"), 0),
				"given.txt", "given bytes");
		assertAttachments(mImpl.makeMailFileAttachFile(KEY, aMail, aPath), "notes.txt", "attached notes");
		assertAttachments(mImpl.makeMailFileAttachFile(KEY, aMail, "", "UTF-8", "given.txt", "given bytes".getBytes("UTF-8"), 0),
				"given.txt", "given bytes");
	}

	@Test
	public void oneAttachmentWithTemplate() throws Exception {
		String aPath = file("notes.txt", "attached notes".getBytes("UTF-8"));
		String aTemplate = file("template.html", TEMPLATE.getBytes("UTF-8"));
		String aPage = mImpl.makeMailContentAttachFileWithTemplate(KEY, aPath, MESSAGE, aTemplate);
		assertTrue(aPage.startsWith("<html><head><title>own template</title>"));
		assertAttachments(aPage, "notes.txt", "attached notes");
		aPage = mImpl.makeMailContentAttachFileWithTemplateS(KEY, aPath, MESSAGE, TEMPLATE);
		assertTrue(aPage.endsWith("</head><body><p>own body</p></body></html>\n"));
		assertAttachments(aPage, "notes.txt", "attached notes");
	}

	@Test
	public void twoAttachments() throws Exception {
		String aMail = file("mail.html", MESSAGE.getBytes("UTF-8"));
		String aTemplate = file("template.html", TEMPLATE.getBytes("UTF-8"));
		String[] aPaths = { file("a.txt", "first file".getBytes("UTF-8")), file("b.txt", "second file".getBytes("UTF-8")) };
		String[] aNames = { "one.txt", "two.txt" };
		byte[][] aBins = { "bytes one".getBytes("UTF-8"), "bytes two".getBytes("UTF-8") };
		assertAttachments(mImpl.makeMailContentMultiAttachFile(KEY, MESSAGE, aPaths), "a.txt", "first file", "b.txt", "second file");
		assertAttachments(mImpl.makeMailContentMultiAttachFile(KEY, MESSAGE, null, "", aNames, aBins, 0),
				"one.txt", "bytes one", "two.txt", "bytes two");
		assertAttachments(mImpl.makeMailContentMultiAttachFileWithTemplate(KEY, aPaths, MESSAGE, aTemplate),
				"a.txt", "first file", "b.txt", "second file");
		assertAttachments(mImpl.makeMailContentMultiAttachFileWithTemplateS(KEY, aPaths, MESSAGE, TEMPLATE),
				"a.txt", "first file", "b.txt", "second file");
		assertAttachments(mImpl.makeMailFileMultiAttachFile(KEY, aMail, aPaths), "a.txt", "first file", "b.txt", "second file");
		assertAttachments(mImpl.makeMailFileMultiAttachFile(KEY, aMail, new String[0], "UTF-8", aNames, aBins, 0),
				"one.txt", "bytes one", "two.txt", "bytes two");
	}

	@Test
	public void decryptsALongMessageAcrossChunks() throws Exception {
		StringBuilder aText = new StringBuilder("x");
		while (aText.length() < 12000) {
			aText.append("\uD55C\uAE00 ");
		}
		String aPage = mImpl.makeMailContent(KEY, aText.toString());
		item(aPage, "s", 1);
		assertEquals(aText.toString(), mImpl.decryptMailContent(KEY, aPage));
	}

	@Test
	public void encryptedPdfOpensWithThePassword() throws Exception {
		PDDocument aDoc = new PDDocument();
		PDPage aPage = new PDPage();
		aDoc.addPage(aPage);
		PDPageContentStream aContent = new PDPageContentStream(aDoc, aPage);
		aContent.beginText();
		aContent.setFont(PDType1Font.HELVETICA, 12);
		aContent.drawString("VestMail PDF");
		aContent.endText();
		aContent.close();
		ByteArrayOutputStream aPdf = new ByteArrayOutputStream();
		aDoc.save(aPdf);
		aDoc.close();
		String aPath = file("plain.pdf", aPdf.toByteArray());
		byte[][] aRc4 = { mImpl.makeEncryptedPDF(KEY, aPdf.toByteArray()), mImpl.makeEncryptedPDF(KEY, aPath) };
		byte[][] aAes = { mImpl.makeEncryptedPDFAES(KEY, aPdf.toByteArray()), mImpl.makeEncryptedPDFAES(KEY, aPath) };
		for (byte[] aResult : aRc4) {
			assertEquals(2, openPdf(aResult, null));
		}
		for (byte[] aResult : aAes) {
			assertEquals(4, openPdf(aResult, "AESV2"));
		}
	}

	/** Opens a protected PDF with KEY: gives its encryption version, after checking its crypt filter. */
	private int openPdf(byte[] pdf, String cryptFilter) throws Exception {
		PDDocument aDoc = PDDocument.load(new ByteArrayInputStream(pdf));
		try {
			assertTrue(aDoc.isEncrypted());
			PDEncryptionDictionary aEncryption = aDoc.getEncryptionDictionary();
			COSDictionary aFilter = (COSDictionary) aEncryption.getCOSDictionary().getDictionaryObject(COSName.getPDFName("CF"));
			assertEquals(cryptFilter, aFilter == null ? null
					: ((COSDictionary) aFilter.getDictionaryObject(COSName.getPDFName("StdCF"))).getNameAsString("CFM"));
			aDoc.openProtection(new StandardDecryptionMaterial(KEY));
			assertEquals("VestMail PDF", new PDFTextStripper().getText(aDoc).trim());
			assertTrue(aDoc.getCurrentAccessPermission().isOwnerPermission());
			return aEncryption.getVersion();
		} finally {
			aDoc.close();
		}
	}

	@Test
	public void encryptedZipExtractsWithThePassword() throws Exception {
		String aFirst = file("first.txt", "first entry".getBytes("UTF-8"));
		String aSecond = file("second.txt", "second entry".getBytes("UTF-8"));
		assertZip(mImpl.makeEncryptedZip(KEY, aFirst), false, "first.txt", "first entry");
		assertZip(mImpl.makeEncryptedZip(KEY, new String[] { aFirst, aSecond }), false, "first.txt", "first entry", "second.txt", "second entry");
		assertZip(mImpl.makeEncryptedZipAES(KEY, aFirst), true, "first.txt", "first entry");
		assertZip(mImpl.makeEncryptedZipAES(KEY, new String[] { aFirst, aSecond }), true, "first.txt", "first entry", "second.txt", "second entry");
	}

	private void assertZip(byte[] zip, boolean aes, String... nameAndText) throws Exception {
		ZipFile aZip = new ZipFile(file("out.zip", zip));
		assertTrue(aZip.isEncrypted());
		aZip.setPassword(KEY);
		File aDir = mFolder.newFolder();
		aZip.extractAll(aDir.getPath());
		assertEquals(nameAndText.length / 2, aZip.getFileHeaders().size());
		for (int i = 0; i < nameAndText.length / 2; i++) {
			assertEquals(aes, aZip.getFileHeader(nameAndText[2 * i]).getAesExtraDataRecord() != null);
			assertEquals(nameAndText[2 * i + 1], VMUtil.readFile(new File(aDir, nameAndText[2 * i]).getPath(), "UTF-8"));
		}
	}

	@Test
	public void setConfigMakesTheNextMailWithTheNewSettings() throws Exception {
		mImpl.setConfig(VMTestSettings.write(mFolder.getRoot(), VMProperties.VMCIPHER_ALG, "ARIA256"));
		String aPage = mImpl.makeMailContent(KEY, MESSAGE);
		assertTrue(aPage.contains("vmKeyOf(document[\"getElementById\"](\"password\")[\"value\"], 32)"));
		assertEquals(MESSAGE, mImpl.decryptMailContent(KEY, aPage));
	}

	@Test
	public void vestWebCarriesTheScriptOfEachMail() throws Exception {
		mImpl.setConfig(VMTestSettings.write(mFolder.getRoot(), VMProperties.VMVESTWEB, "1"));
		assertTrue(mImpl.makeMailContent(KEY, MESSAGE, 0).contains("var infoText_en = \"Your password\";"));
		assertTrue(mImpl.makeMailContent(KEY, MESSAGE, 1).contains("var infoText_en = \"Your birthday\";"));
	}

	@Test
	public void unreadableInputsRaiseTheirCodes() throws Exception {
		final String aMissing = new File(mFolder.getRoot(), "missing").getPath();
		assertCode("vestmail.E-1007", new Job() { public void run() throws SGException { mImpl.makeMailFile(KEY, aMissing); } });
		assertCode("vestmail.E-1020", new Job() { public void run() throws SGException { mImpl.makeMailContentAttachFile(KEY, MESSAGE, aMissing); } });
		assertCode("vestmail.E-1040", new Job() { public void run() throws SGException { mImpl.makeEncryptedPDF(KEY, aMissing); } });
		assertCode("vestmail.E-1017", new Job() { public void run() throws SGException { mImpl.makeEncryptedZip(KEY, aMissing); } });
		mImpl.setConfig(VMTestSettings.write(mFolder.getRoot(), VMProperties.VMTEMPLATE_FILE, aMissing));
		assertCode("vestmail.E-1012", new Job() { public void run() throws SGException { mImpl.makeMailContent(KEY, MESSAGE); } });
	}

	private interface Job {
		void run() throws SGException;
	}

	private static void assertCode(String code, Job job) {
		try {
			job.run();
			fail("no " + code);
		} catch (SGException e) {
			assertEquals(code, e.getErrorCode());
		}
	}
}
