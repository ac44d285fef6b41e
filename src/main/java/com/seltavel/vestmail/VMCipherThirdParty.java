package com.seltavel.vestmail;

import com.seltavel.javarose.SGException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.lingala.zip4j.io.ZipOutputStream;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.exceptions.COSVisitorException;
import org.apache.pdfbox.exceptions.CryptographyException;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.BadSecurityHandlerException;
import org.apache.pdfbox.pdmodel.encryption.PDEncryptionDictionary;
import org.apache.pdfbox.pdmodel.encryption.SecurityHandlersManager;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.encryption.StandardSecurityHandler;

/**
 * Password-protects PDF content and zip archives, entirely in memory.
 */
public class VMCipherThirdParty {

	public static final int ENC_METHOD_STANDARD	= 0;
	public static final int ENC_METHOD_AES128	= 1;
	
	static {
		try {
			SecurityHandlersManager.getInstance().registerHandler("VestMailAES", AESSecurityHandler.class, AESProtectionPolicy.class);
		} catch (BadSecurityHandlerException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * keyParam is both the owner and the user password. The key is always 128-bit, and printing
	 * stays allowed. ENC_METHOD_STANDARD protects with RC4, ENC_METHOD_AES128 with AES.
	 */
	public static byte[] cipherProcessPDF(String keyParam, byte[] pdfContent, int algorithm) throws SGException {
		
		InputStream inputStream = new ByteArrayInputStream(pdfContent);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		PDDocument doc = null;
		
		try {
			doc = PDDocument.load(inputStream);

			if( doc.isEncrypted() ) {
				// Input that is already encrypted is opened with an empty user password. A failure
				// here goes to the catch blocks below.
				doc.decrypt("");
			}

			//setup the new permissions
			int keyLength	= 128;

			AccessPermission ap = new AccessPermission();

			ap.setCanPrint( true );

			StandardProtectionPolicy spp = (algorithm == ENC_METHOD_AES128)
					? new AESProtectionPolicy(keyParam, keyParam, ap) : new StandardProtectionPolicy(keyParam, keyParam, ap);
			spp.setEncryptionKeyLength( keyLength );

			//Apply protection
			doc.protect( spp );
			doc.save(bos);

		} catch (COSVisitorException e) {
			throw new SGException(VMConstants.messagePath, "vestmail.E-1043", "");
			
		} catch (BadSecurityHandlerException e) {
			throw new SGException(VMConstants.messagePath, "vestmail.E-1044", "");
			
		} catch (IOException e) {
			throw new SGException(VMConstants.messagePath, "vestmail.E-1041", "");
			
		} catch (Exception e) {
			throw new SGException(VMConstants.messagePath, "vestmail.E-1042", "");
		} finally {
			// the document is closed on every path, also when decrypting or saving fails
			if(doc != null) {
				try {
					doc.close();
				} catch (IOException e) {
				}
			}
		}
		
		return bos.toByteArray();
	}
	
	
	/**
	 * Zips the files at srcPath into memory, one entry per path. Option 0 uses standard zip
	 * encryption and 1 uses AES-128. Any other value sets no encryption method.
	 */
	public static byte[] cipherProcessZip(String[] srcPath, String password, int option) throws SGException {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ZipOutputStream zos = new ZipOutputStream(baos);
		
		ArrayList<File> filesToAdd = new ArrayList<File>();

		for(int i = 0; i < srcPath.length; i++) {
			filesToAdd.add(new File(srcPath[i]));
		}

		ZipParameters parameters = new ZipParameters();
		parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
		parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
		parameters.setEncryptFiles(true);
		

		if(option == ENC_METHOD_STANDARD) {
			parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
		} else if(option == ENC_METHOD_AES128) {
			parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
			parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_128);
		}
		parameters.setPassword(password);


		byte[] readBuff = new byte[4096];
		int readLen = -1;
		InputStream is = null;

		try {

			for(int i = 0; i< filesToAdd.size(); i++) {

				zos.putNextEntry(filesToAdd.get(i), parameters);

				is = new FileInputStream(filesToAdd.get(i));

				while ((readLen = is.read(readBuff)) != -1) {
					zos.write(readBuff, 0, readLen);
				}

				zos.closeEntry();
				//Close the streams
				is.close();
			}

			// Writes the archive's closing records. baos is only read after this.
			zos.finish();

		} catch (Exception e) {	

			throw new SGException(VMConstants.messagePath, "vestmail.E-1017", "");

		} finally {
			// Both streams are closed here. An exception thrown while closing replaces any earlier
			// one, and closing an already closed FileInputStream does nothing.
			if(zos != null) {
				try {
					zos.close();
				} catch (IOException e) {
					throw new SGException(VMConstants.messagePath, "vestmail.E-1018", "");
				}
			}

			if(is != null) {
				try {
					is.close();
				} catch (IOException e) {
					throw new SGException(VMConstants.messagePath, "vestmail.E-1018", "");
				}
			}
		}

		return baos.toByteArray();
	}
	
	/**
	 * Picks AESSecurityHandler in PDDocument.protect.
	 */
	public static class AESProtectionPolicy extends StandardProtectionPolicy {

		public AESProtectionPolicy(String ownerPassword, String userPassword, AccessPermission permissions) {
			super(ownerPassword, userPassword, permissions);
		}
	}

	/**
	 * PDFBox 1.8 writes the standard security handler with RC4 alone. This one writes AES-128
	 * (crypt filter AESV2, version 4, revision 4) with the same passwords and permissions.
	 */
	public static class AESSecurityHandler extends StandardSecurityHandler {

		private static final SecureRandom RANDOM = new SecureRandom();

		public AESSecurityHandler(AESProtectionPolicy policy) {
			super(policy);
			setAES(true);
		}

		public void prepareDocumentForEncryption(PDDocument document) throws CryptographyException, IOException {
			super.prepareDocumentForEncryption(document);
			COSDictionary aFilter = new COSDictionary();
			aFilter.setName("CFM", "AESV2");
			aFilter.setInt("Length", 16);
			aFilter.setName("AuthEvent", "DocOpen");
			COSDictionary aFilters = new COSDictionary();
			aFilters.setItem("StdCF", aFilter);
			// Revision 4 computes the keys as revision 3 does when the metadata is encrypted.
			PDEncryptionDictionary aDictionary = document.getEncryptionDictionary();
			aDictionary.setVersion(4);
			aDictionary.setRevision(4);
			aDictionary.getCOSDictionary().setItem("CF", aFilters);
			aDictionary.getCOSDictionary().setName("StmF", "StdCF");
			aDictionary.getCOSDictionary().setName("StrF", "StdCF");
		}

		public void encryptData(long objectNumber, long genNumber, InputStream data, OutputStream output,
				boolean decrypt) throws CryptographyException, IOException {
			if (decrypt) {
				super.encryptData(objectNumber, genNumber, data, output, decrypt);
				return;
			}
			try {
				// The object's key: MD5 of the file key, the object and generation numbers and "sAlT".
				MessageDigest aMd5 = MessageDigest.getInstance("MD5");
				aMd5.update(encryptionKey);
				aMd5.update(new byte[] { (byte) objectNumber, (byte) (objectNumber >> 8), (byte) (objectNumber >> 16),
						(byte) genNumber, (byte) (genNumber >> 8), 0x73, 0x41, 0x6c, 0x54 });
				byte[] aIv = new byte[16];
				RANDOM.nextBytes(aIv);
				Cipher aCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				aCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aMd5.digest(), "AES"), new IvParameterSpec(aIv));
				output.write(aIv);
				output.write(aCipher.doFinal(VMUtil.readAll(data)));
				output.flush();
			} catch (IOException e) {
				throw e;
			} catch (Exception e) {
				throw new CryptographyException(e);
			}
		}
	}
}
