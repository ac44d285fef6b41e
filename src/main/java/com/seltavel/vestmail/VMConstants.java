package com.seltavel.vestmail;

/**
 * Bundle base names and algorithm names. Configured values are compared with these ignoring case,
 * and DES is not in the accepted cipher list.
 */
public class VMConstants {

	public static final String CONST_PRODUCT_NAME			= "VestMail";
	
	public static final String messagePath					= "message.vestmail.SGErrorMessage";
	public static final String resourcePath					= "resource.vestmail.SGResource";
	public static final String vwresourcePath 				= "resource.vestmail.VWResource";
		
	public static final String ALGORITHM_CIPHER_SEED		= "SEED";
	public static final String ALGORITHM_CIPHER_DES			= "DES";
	public static final String ALGORITHM_CIPHER_AES128		= "AES128";
	public static final String ALGORITHM_CIPHER_AES192		= "AES192";
	public static final String ALGORITHM_CIPHER_AES256		= "AES256";
	public static final String ALGORITHM_CIPHER_ARIA128		= "ARIA128";
	public static final String ALGORITHM_CIPHER_ARIA192		= "ARIA192";
	public static final String ALGORITHM_CIPHER_ARIA256		= "ARIA256";
	
	public static final String ALGORITHM_DIGEST_MD5			= "MD5";
	public static final String ALGORITHM_DIGEST_SHA1		= "SHA1";
	public static final String ALGORITHM_DIGEST_SHA256		= "SHA256";
	
}
