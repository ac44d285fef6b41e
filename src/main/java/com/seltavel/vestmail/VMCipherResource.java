package com.seltavel.vestmail;

import com.seltavel.javarose.SGException;
import com.seltavel.javarose.util.encoders.SGHex;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Builds script text from resource bundle entries, picked by the configured cipher and digest.
 */
public class VMCipherResource {
	
	private StringBuffer mCommonSb = new StringBuffer();
	private StringBuffer mAlgSb = new StringBuffer();
	private StringBuffer mDigestSb = new StringBuffer();
	
	private StringBuffer mProcSb = new StringBuffer();
	private StringBuffer mFileProcSb = new StringBuffer();
		
	private static VMCipherResource instance = null;
	
	
	public static VMCipherResource getInstance() throws SGException {
		if (instance == null) {
			instance = new VMCipherResource();
		}
		return instance;
	}
	
	public static void setInstance() throws SGException {
		instance = new VMCipherResource();
	}
	
	/**
	 * Reads VMCipherConfig, creating it first if needed. Its validation ensures exactly one cipher
	 * branch and one digest branch below match.
	 */
	private VMCipherResource() throws SGException {
		mCommonSb.append(getResource("c"));
		mProcSb.append(getResource("p"));
		mFileProcSb.append(getResource("f"));
		
		if(VMCipherConfig.getInstance().getCipherAlg().equalsIgnoreCase(VMConstants.ALGORITHM_CIPHER_SEED)) {
			mAlgSb.append(getResource("s"));
		} else if(VMCipherConfig.getInstance().getCipherAlg().equalsIgnoreCase(VMConstants.ALGORITHM_CIPHER_AES128) ||
				VMCipherConfig.getInstance().getCipherAlg().equalsIgnoreCase(VMConstants.ALGORITHM_CIPHER_AES192) ||
				VMCipherConfig.getInstance().getCipherAlg().equalsIgnoreCase(VMConstants.ALGORITHM_CIPHER_AES256)) {
			mAlgSb.append(getResource("a"));
		}else if(VMCipherConfig.getInstance().getCipherAlg().equalsIgnoreCase(VMConstants.ALGORITHM_CIPHER_ARIA128) ||
				VMCipherConfig.getInstance().getCipherAlg().equalsIgnoreCase(VMConstants.ALGORITHM_CIPHER_ARIA192) ||
				VMCipherConfig.getInstance().getCipherAlg().equalsIgnoreCase(VMConstants.ALGORITHM_CIPHER_ARIA256)) {
			mAlgSb.append(getResource("r"));
		}
				
		if(VMCipherConfig.getInstance().getDigestAlg().equalsIgnoreCase(VMConstants.ALGORITHM_DIGEST_SHA1)) {
			mDigestSb.append(getResource("s1"));
		} else if(VMCipherConfig.getInstance().getDigestAlg().equalsIgnoreCase(VMConstants.ALGORITHM_DIGEST_SHA256)) {
			mDigestSb.append(getResource("s2"));
		} else if(VMCipherConfig.getInstance().getDigestAlg().equalsIgnoreCase(VMConstants.ALGORITHM_DIGEST_MD5)) {
			mDigestSb.append(getResource("m"));
		}
	}
	

	/**
	 * Order is common, then cipher, then digest, each followed by a newline.
	 */
	public String getCipherScriptLibrary() {
		return mCommonSb.toString()
				+ "\n" + mAlgSb.toString()
				+ "\n" + mDigestSb.toString() + "\n";
	}
	
	
	public String getProcLibrary() {
		return mProcSb.toString();
	}
	
	public String getFileProcLibrary() {
		return mFileProcSb.toString();
	}
	

	private ResourceBundle getResourceBundle(String basename, Locale locale) {
		ResourceBundle bundle = null;
		try {
			bundle = ResourceBundle.getBundle(basename);
		} catch (MissingResourceException mre) {
			System.out.println(" ["+basename+"] not found for MessageSource: " + mre.getMessage());
		}
		return bundle;
	}
	
	/**
	 * Values are stored hex-encoded and decoded with the platform default charset. Every requested
	 * code must exist; otherwise out stays null and the decode line throws NullPointerException.
	 */
	private String getResource(String code) {
		String out = null;
		ResourceBundle bundle = getResourceBundle(VMConstants.resourcePath, Locale.getDefault());
		if(bundle != null) {
			try {
				out = bundle.getString(code);
			} catch (Exception e) {
				System.out
						.println("RoseMessageSource.getMessageInternal code not found.("
								+ code + ").");
			}
		}
		out = new String(SGHex.decode(out.getBytes()));
		return out;
	}
}
