package com.seltavel.vestmail;

import com.seltavel.javarose.SGException;
import com.seltavel.vestmail.log.VMLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Enumeration;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

/**
 * Holds the settings read from the shared VMProperties instance. Required keys are checked when an
 * instance is built, and a missing or unsupported value raises SGException.
 */
public class VMCipherConfig {

	private String mLicensepath = null;	
	private String mTemplateFile = null;
	private String mCipherAlg = null;
	private String mDigestAlg = null;
	private int mLogLevel = 0;
	private String mLogDir = null;
	private String mLogPrefix = null;
	private int mCryptoModule = 0;
	private String mCryptoModulePath = null;
	private String mBannerURL = null;
	private String mPwdInfoMsg_ko = null;
	private String mPwdInfoMsg_en = null;
	private String mPwdInfoMsg_other = null;
	private int mVestWeb = 0;
	private int mAntiDebug = 0;
	private int mOperationMode = 0;
	/**
	 * split() takes a regex, so the pipe must be escaped. A bare "|" matches the empty string and
	 * would split between every character.
	 */
	private String sRegex		= "\\|";
	
	private String mCharset = null;

	/**
	 * One shared instance. getInstance creates it on first use, and each setInstance call replaces
	 * it and re-reads the properties.
	 */
	private static VMCipherConfig instance = null;
	
	public static VMCipherConfig getInstance() throws SGException {
		if (instance == null) {
			instance = new VMCipherConfig();
			instance.printVestMailInfo();
		}
		return instance;
	}
	
	/**
	 * The version information is logged once the new instance is in place: VMLog reads it.
	 */
	public static void setInstance() throws SGException {
		instance = new VMCipherConfig();
		instance.printVestMailInfo();
	}
	
	/**
	 * Loads from a file path instead of the classpath resource.
	 */
	public static void setInstance(String configPath) throws SGException {
		instance = new VMCipherConfig(configPath);
		instance.printVestMailInfo();
	}
	
	
	private VMCipherConfig() throws SGException {
		// The context class loader can be null, so fall back to the system loader.
		ClassLoader classloader = Thread.currentThread().getContextClassLoader();
		if(classloader == null) {
			classloader = ClassLoader.getSystemClassLoader();
		}
		
		// A missing resource gives a null stream. Reading it through the buffered wrapper fails
		// with IOException, which is reported as E-1004.
		InputStream inputStream = classloader.getResourceAsStream(VMProperties.PROPERTY_FILE_NAME);
		BufferedInputStream bufferedInput = new BufferedInputStream(inputStream);

		try {
			// Entries are added to the shared VMProperties. Keys from an earlier load remain
			// unless this file overwrites them.
			VMProperties.getInstance().load(bufferedInput);
		} catch (IOException e) {
			throw new SGException(VMConstants.messagePath, "vestmail.E-1004", "");
		} finally {
			try {
				bufferedInput.close();
			} catch (IOException e) {
			}
		}

		initialize();
	}
	
	private VMCipherConfig(String propertiesPath) throws SGException {
		try {
			// Any failure here, including a missing file, is reported as E-1004.
			VMProperties.getInstance().load(propertiesPath);
		} catch (Exception e) {
			throw new SGException(VMConstants.messagePath, "vestmail.E-1004", "");
		}
		initialize();
	}
	
	private void initialize() throws SGException {
		loadVestMailConf();
	}
	

	/**
	 * Logs version and vendor from every manifest on the classpath that has a
	 * "com.seltavel.vestmail" section. A failure on one manifest is logged and the loop moves
	 * on.
	 */
	private void printVestMailInfo() {
		boolean isSearch = false;

		try {			
			Enumeration<URL> resEnum = Thread.currentThread().getContextClassLoader().getResources("META-INF/MANIFEST.MF");
			
			VMLog.info("************************************ VestMail Lib. information ************************************");
			while(resEnum.hasMoreElements()) {
				try {
					URL url = resEnum.nextElement();
					InputStream is = url.openStream();
					if(is != null) {
						Manifest manifest = new Manifest(is);
						Attributes attributes = manifest.getAttributes("com.seltavel.vestmail");
						if(attributes != null) {
							String specificationVersion = attributes.getValue("Specification-Version");
							String specificationVendor = attributes.getValue("Specification-Vendor");
							String implementationVersion = attributes.getValue("Implementation-Version");
							
							VMLog.info(" > Version : "+ specificationVersion);
							VMLog.info(" > Vendor : "+ specificationVendor);
							VMLog.info(" > Revision : "+ implementationVersion);
							
							isSearch = true;
						}
					}
				} catch (Exception e) {
					VMLog.fatal("printVestMailInfo Exception : " + e.getLocalizedMessage());
				}
			}
			
			if(!isSearch) {
				VMLog.fatal(" > No Search VestMail Version Info.");
			}
			VMLog.info("***************************************************************************************************");
		} catch (IOException e1) {
			VMLog.fatal("printVestMailInfo Exception : " + e1.getLocalizedMessage());
		}
	}
	
	/**
	 * Checks run in this order, and the first failure throws: license path and template file
	 * (E-1001), then cipher (E-1002 missing, E-1009 unsupported), then digest (E-1003 missing,
	 * E-1010 unsupported).
	 */
	private void loadVestMailConf() throws SGException {
		mLicensepath = VMProperties.getInstance().getProperty(VMProperties.VMLICENSE_PATH);
		if(mLicensepath == null || mLicensepath.equals("")) {
			throw new SGException(VMConstants.messagePath, "vestmail.E-1001", "");
		}
		mTemplateFile = VMProperties.getInstance().getProperty(VMProperties.VMTEMPLATE_FILE);
		if(mTemplateFile == null || mTemplateFile.equals("")) {
			throw new SGException(VMConstants.messagePath, "vestmail.E-1001", "");
		}
		
		mCipherAlg = VMProperties.getInstance().getProperty(VMProperties.VMCIPHER_ALG);
		if(mCipherAlg == null || mCipherAlg.equals("")) {
			throw new SGException(VMConstants.messagePath, "vestmail.E-1002", "");
		}
		
		// Matching ignores case, so "aes128" passes. DES is not accepted.
		if(!mCipherAlg.equalsIgnoreCase(VMConstants.ALGORITHM_CIPHER_SEED) &&
				!mCipherAlg.equalsIgnoreCase(VMConstants.ALGORITHM_CIPHER_AES128) &&
				!mCipherAlg.equalsIgnoreCase(VMConstants.ALGORITHM_CIPHER_AES192) &&
				!mCipherAlg.equalsIgnoreCase(VMConstants.ALGORITHM_CIPHER_AES256) &&
				!mCipherAlg.equalsIgnoreCase(VMConstants.ALGORITHM_CIPHER_ARIA128) &&
				!mCipherAlg.equalsIgnoreCase(VMConstants.ALGORITHM_CIPHER_ARIA192) &&
				!mCipherAlg.equalsIgnoreCase(VMConstants.ALGORITHM_CIPHER_ARIA256)) {
			throw new SGException(VMConstants.messagePath, "vestmail.E-1009", "");
		}
		
		mDigestAlg = VMProperties.getInstance().getProperty(VMProperties.VMDIGEST_ALG);
		if(mDigestAlg == null || mDigestAlg.equals("")) {
			throw new SGException(VMConstants.messagePath, "vestmail.E-1003", "");
		}

		if(!mDigestAlg.equalsIgnoreCase(VMConstants.ALGORITHM_DIGEST_SHA1) &&
				!mDigestAlg.equalsIgnoreCase(VMConstants.ALGORITHM_DIGEST_SHA256) &&
				!mDigestAlg.equalsIgnoreCase(VMConstants.ALGORITHM_DIGEST_MD5) ) {
			throw new SGException(VMConstants.messagePath, "vestmail.E-1010", "");
		}

		// May be null. It is only used below to re-decode the password messages.
		mCharset = VMProperties.getInstance().getProperty(VMProperties.VMCHARSET);
		
		try {
			// parseInt(null) also throws NumberFormatException, so a missing or non-numeric
			// loglevel becomes 0.
			mLogLevel = Integer.parseInt(VMProperties.getInstance().getProperty(VMProperties.VMLOG_LEVEL));
		} catch (NumberFormatException e) {
			mLogLevel = 0;
		}

		mLogDir = VMProperties.getInstance().getProperty(VMProperties.VMLOG_DIR);
		// logdir must be present even when logging is off, because new File(null) throws
		// NullPointerException.
		File logDirFile = new File(mLogDir);
		
		// The directory is checked only when logging is on: it must exist (E-1021), be a directory
		// (E-1022) and be writable (E-1023).
		if(mLogLevel > 0) {
			if(!logDirFile.exists() ) {
				throw new SGException(VMConstants.messagePath, "vestmail.E-1021", "[" + mLogDir + "]");
			} else if(!logDirFile.isDirectory()) {
				throw new SGException(VMConstants.messagePath, "vestmail.E-1022", "[" + mLogDir + "]");
			} else if(!logDirFile.canWrite()) {
				throw new SGException(VMConstants.messagePath, "vestmail.E-1023", "[" + mLogDir + "]");
			}
		}
		
		mLogPrefix = VMProperties.getInstance().getProperty(VMProperties.VMLOG_PREFIX);
		
		// There is no fallback here. A missing or non-numeric cryptomodule throws
		// NumberFormatException out of the constructor.
		mCryptoModule = Integer.parseInt(VMProperties.getInstance().getProperty(VMProperties.VMCRYPTO_MODULE));

		mCryptoModulePath = VMProperties.getInstance().getProperty(VMProperties.VMCRYPTO_MODULE_PATH);

		mBannerURL = VMProperties.getInstance().getProperty(VMProperties.VMBANNER_URL);
		
		try {
		// Properties reads the file as ISO-8859-1, so the original bytes are recovered and decoded
		// with the configured charset. For example, a three-byte UTF-8 character arrives as three
		// Latin-1 chars and becomes one char again. The key and the charset must both be set. An
		// unknown charset name keeps the raw value.
		mPwdInfoMsg_ko = new String(VMProperties.getInstance().getProperty(VMProperties.VMPWD_INFO_MSG_KO).getBytes("ISO-8859-1"), mCharset);
		} catch(UnsupportedEncodingException e) {
		mPwdInfoMsg_ko = VMProperties.getInstance().getProperty(VMProperties.VMPWD_INFO_MSG_KO);
		e.printStackTrace();
		}
		// Kept as read, with no charset conversion.
		mPwdInfoMsg_en = VMProperties.getInstance().getProperty(VMProperties.VMPWD_INFO_MSG_EN);

		try {
			mPwdInfoMsg_other = new String(VMProperties.getInstance().getProperty(VMProperties.VMPWD_INFO_MSG_OTHER).getBytes("ISO-8859-1"), mCharset);
			} catch(UnsupportedEncodingException e) {
			mPwdInfoMsg_other = VMProperties.getInstance().getProperty(VMProperties.VMPWD_INFO_MSG_OTHER);
			e.printStackTrace();
		}
		
		try {
			// A missing or non-numeric value becomes 0, as for the next two settings.
			mVestWeb = Integer.parseInt(VMProperties.getInstance().getProperty(VMProperties.VMVESTWEB));
		} catch (NumberFormatException e) {
			mVestWeb = 0;
		}
		
		try {
			mAntiDebug = Integer.parseInt(VMProperties.getInstance().getProperty(VMProperties.VMANTI_DEBUG));
		} catch (NumberFormatException e) {
			mAntiDebug = 0;
		}

		try {
			mOperationMode = Integer.parseInt(VMProperties.getInstance().getProperty(VMProperties.VMOPERATIONMODE));
		} catch (NumberFormatException e) {
			mOperationMode = 0;
		}
	}	

	
	public String getLicensePath() {
		return mLicensepath;
	}
	

	public String getTemplateFile() {
		return mTemplateFile;
	}
	
	public String getCipherAlg() {
		return mCipherAlg;
	}
	
	public String getDigestAlg() {
		return mDigestAlg;
	}
	
	public String getCharset() {
		return mCharset;
	}
	
	
	public int getLogLevel() {
		return mLogLevel;
	}
	
	public String getLogDir() {
		return mLogDir;
	}
	
	public String getLogPrefix() {
		return mLogPrefix;
	}

	public int getCryptoModule() {
		return mCryptoModule;
	}
	
	public String getCryptoModulePath() {
		return mCryptoModulePath;
	}
	
	/**
	 * The message getters return "" rather than null.
	 */
	public String getBannerURL() {
		if(mBannerURL == null) 
			return "";
		
		return mBannerURL;
	}

	public String getPwdInfoMsg_ko() {
		if(mPwdInfoMsg_ko == null) 
			return "";

		return mPwdInfoMsg_ko;
	}

	public String getPwdInfoMsg_en() {
		if(mPwdInfoMsg_en == null) 
			return "";
		
		return mPwdInfoMsg_en;
	}

	public String getPwdInfoMsg_other() {
		if(mPwdInfoMsg_other == null) 
			return "";

		return mPwdInfoMsg_other;
	}

	public int getVestWeb() {
		return mVestWeb;
	}

	public int getAntiDebug() {
		return mAntiDebug;
	}

	public int getOperationMode() {
		return mOperationMode;
	}

	/**
	 * The message is a "|"-separated list, and idx picks one entry. For "a|b|c", idx 1 gives "b"
	 * and idx 3 gives "". split drops trailing empty entries, so "a|b|" has length 2.
	 */
	public String getPwdInfoMsg_ko(int idx) {
		if(mPwdInfoMsg_ko == null || mPwdInfoMsg_ko.equals("")) {
			VMLog.debug("[VMCipherConfig] PwdInfoMsg is empty. (ko)");
			return "";
		}
		
		String[] aMsg = mPwdInfoMsg_ko.split(sRegex);
		if(idx < 0 || aMsg.length <= idx) {
			VMLog.debug("[VMCipherConfig] PwdInfoMsg idx out of bound. (ko)");
			VMLog.debug("[VMCipherConfig] idx : " + idx + ", config Length : " + aMsg.length);
			return "";
		}
		
		VMLog.debug("[VMCipherConfig] PwdInfoMsg is : " + aMsg[idx]);
		return aMsg[idx];
	}

	public String getPwdInfoMsg_en(int idx) {
		if(mPwdInfoMsg_en == null || mPwdInfoMsg_en.equals("")) {
			VMLog.debug("[VMCipherConfig] PwdInfoMsg is empty. (en)");
			return "";
		}
		
		String[] aMsg = mPwdInfoMsg_en.split(sRegex);
		if(idx < 0 || aMsg.length <= idx) {
			VMLog.debug("[VMCipherConfig] PwdInfoMsg idx out of bound. (en)");
			VMLog.debug("[VMCipherConfig] idx : " + idx + ", config Length : " + aMsg.length);
			return "";
		}
		
		VMLog.debug("[VMCipherConfig] PwdInfoMsg is : " + aMsg[idx]);
		return aMsg[idx];
	}

	public String getPwdInfoMsg_other(int idx) {
		if(mPwdInfoMsg_other == null || mPwdInfoMsg_other.equals("")) {
			VMLog.debug("[VMCipherConfig] PwdInfoMsg is empty. (other)");
			return "";
		}
		
		String[] aMsg = mPwdInfoMsg_other.split(sRegex);
		if(idx < 0 || aMsg.length <= idx) {
			VMLog.debug("[VMCipherConfig] PwdInfoMsg idx out of bound. (other)");
			VMLog.debug("[VMCipherConfig] idx : " + idx + ", config Length : " + aMsg.length);
			return "";
		}
		
		VMLog.debug("[VMCipherConfig] PwdInfoMsg is : " + aMsg[idx]);
		return aMsg[idx];
	}

}
