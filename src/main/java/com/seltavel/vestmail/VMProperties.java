package com.seltavel.vestmail;

import java.io.FileInputStream;
import java.util.Properties;

/**
 * A single shared Properties. Every load adds to the same map, so keys from earlier loads persist.
 */
public class VMProperties extends Properties {

	private static VMProperties instance = null;
	 
	/**
	 * Looked up on the classpath by VMCipherConfig.
	 */
	public static String PROPERTY_FILE_NAME			= "vestmail.properties";
	
	/**
	 * Property keys are matched case-sensitively.
	 */
	public static String VMLICENSE_PATH			= "licensepath";
	public static String VMTEMPLATE_FILE			= "templatefile";
	public static String VMCIPHER_ALG				= "cipheralg";
	public static String VMDIGEST_ALG				= "digestalg";
	public static String VMCHARSET					= "charset";
	public static String VMLOG_LEVEL				= "loglevel";
	public static String VMLOG_DIR					= "logdir";
	public static String VMLOG_PREFIX				= "logprefix";
	public static String VMCRYPTO_MODULE			= "cryptomodule";
	public static String VMCRYPTO_MODULE_PATH		= "cryptomodulepath";
	public static String VMBANNER_URL				= "bannerurl";
	public static String VMPWD_INFO_MSG_KO			= "pwdInfoMsg_ko";
	public static String VMPWD_INFO_MSG_EN			= "pwdInfoMsg_en";
	public static String VMPWD_INFO_MSG_OTHER		= "pwdInfoMsg_other";
	public static String VMVESTWEB					= "vestweb";
	public static String VMANTI_DEBUG				= "antidebug";
	public static String VMOPERATIONMODE			= "operationmode";
	
	private static final long serialVersionUID = 0;
	
	public static VMProperties getInstance() {
		
		if (instance == null) {
			instance = new VMProperties();
		}
		return instance;
	}


	/**
	 * Properties.load(InputStream) reads the file as ISO-8859-1. This is why VMCipherConfig
	 * re-decodes the non-English messages.
	 */
	public void load(String path) throws Exception {
		FileInputStream fileStream = new FileInputStream(path);
		try {
			super.load(fileStream);
		} finally {
			fileStream.close();
		}
	}
}
