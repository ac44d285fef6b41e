/*
 * Loads 100 numbered key and script pairs from resource bundles when the shared instance is built,
 * choosing which entries to read from the anti-debug and operation-mode settings in
 * VMCipherConfig. Slot i reads the bundle "resource.vestmail.VWResource" + i and hex-decodes each
 * entry. getProcLibrary and getFileProcLibrary pick a random slot, pass the caller's text and that
 * slot's key to SecuriptWriter2.doEncryptHash, then append that slot's script. getSecuript returns
 * one random slot's script on its own. setInstance rebuilds every slot from the current
 * configuration.
 */
package com.seltavel.vestmail;

import com.seltavel.javarose.SGException;
import com.seltavel.javarose.util.encoders.SGHex;
import com.seltavel.vestweb.script.SecuriptWriter2;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * VW 리소스(키/스크립트)를 로드하여 관리한다.
 * 
 */
public class VMVWResource {
	
	/**
	 * One key per slot, indexes 0 to 99, filled by the constructor from the hex-decoded bundle
	 * entry.
	 */
	private StringBuffer[] mKey = new StringBuffer[100];
	/**
	 * Script per slot, paired with mKey by index because both come from the same numbered bundle.
	 */
	private StringBuffer[] mSecuript = new StringBuffer[100];
	/**
	 * Filled by makeProcLibrary, where slot i holds the result made with mKey[i].
	 */
	private StringBuffer[] mProcess = new StringBuffer[100];
	private StringBuffer[] mFileProcess = new StringBuffer[100];

    /**
     * Shared instance, created on first getInstance call or replaced by setInstance.
     */
    private static VMVWResource instance = null;
    
    /**
     * AntiDebug 설정과 OperationMode 설정에 맞는 키와 스크립트를 리소스에서 읽어 초기화한다.
     * 
     * @throws SGException
     */
    private VMVWResource() throws SGException {   	
    	
    	// The entry code is a letter plus two digits, anti-debug first and operation mode second:
    	// anti-debug 1 with mode 0 reads "k10" and "s10" from VWResource5 for slot 5. If either
    	// setting is anything other than 0 or 1, no branch runs and the slot stays null.
    	for ( int i = 0 ; i < 100 ; i++ ) {
    		if ( VMCipherConfig.getInstance().getAntiDebug() == 0 ) {
    			if ( VMCipherConfig.getInstance().getOperationMode() == 0 ) {
    		    	mKey[i] = new StringBuffer();
    		    	mKey[i].append(getResource("k00", i));

    		    	mSecuript[i] = new StringBuffer();
    		    	mSecuript[i].append(getResource("s00", i));
    			}
    			if ( VMCipherConfig.getInstance().getOperationMode() == 1 ) {
    		    	mKey[i] = new StringBuffer();
    		    	mKey[i].append(getResource("k01", i));

    		    	mSecuript[i] = new StringBuffer();
    		    	mSecuript[i].append(getResource("s01", i));
    			}    			
			
    		}
    		if ( VMCipherConfig.getInstance().getAntiDebug() == 1 ) {
    			if ( VMCipherConfig.getInstance().getOperationMode() == 0 ) {
    		    	mKey[i] = new StringBuffer();
    		    	mKey[i].append(getResource("k10", i));

    		    	mSecuript[i] = new StringBuffer();
    		    	mSecuript[i].append(getResource("s10", i));
    			}
    			if ( VMCipherConfig.getInstance().getOperationMode() == 1 ) {
    		    	mKey[i] = new StringBuffer();
    		    	mKey[i].append(getResource("k11", i));

    		    	mSecuript[i] = new StringBuffer();
    		    	mSecuript[i].append(getResource("s11", i));
    			}    			
    		}
    	}
    }
    
    /**
     * VMVWResource 인스턴스를 생성하고 반환한다.
     * 
     * @return VMVWResource
     * @throws SGException
     */
    public static VMVWResource getInstance() throws SGException
    {    	
        // The first call pays for reading all 100 bundles; later calls return the same object.
        if (instance == null) {
        	instance = new VMVWResource();
        }
        
        return instance;
    }
    
    /**
     * VMVWResource 인스턴스를 새로 생성한다.
     * 
     * @throws SGException
     */
    public static void setInstance() throws SGException
    {        	
    	// A new instance starts with empty process arrays, so results from earlier makeProcLibrary
    	// or makeFileProcLibrary calls are not carried over.
    	instance = new VMVWResource();
    }
    
    public void makeProcLibrary(String process)
    {    	    	
    	// Key text becomes bytes through the platform default charset, so the bytes depend on that
    	// charset for non-ASCII keys.
    	for ( int i = 0 ; i  < 100 ; i++ ) {
    		mProcess[i] = new StringBuffer();
    		mProcess[i].append(SecuriptWriter2.doEncryptHash(mKey[i].toString().getBytes(), process));
    	}
    }
    
    public void makeFileProcLibrary(String fProcess)
    {    	    	
    	for ( int i = 0 ; i  < 100 ; i++ ) {
    		mFileProcess[i] = new StringBuffer();
    		mFileProcess[i].append(SecuriptWriter2.doEncryptHash(mKey[i].toString().getBytes(), fProcess));
    	}
    }
    
    public String getProcLibrary(String process)
    {
    	StringBuffer sb = new StringBuffer();
    	
		// Math.random() is in [0, 1), so the truncated product is always 0 to 99; 0.9999 gives 99.
		int aRandomIndex = (int)(Math.random() * 100);
		
		// Each call protects the script it is given, with the key of the slot it picks.
		sb.append(SecuriptWriter2.doEncryptHash(mKey[aRandomIndex].toString().getBytes(), process));
		// The appended script comes from the same slot as the key, so the pair matches.
		sb.append(mSecuript[aRandomIndex]);
		
    	return sb.toString();
    }
    
    public String getFileProcLibrary(String process)
    {
    	StringBuffer sb = new StringBuffer();
    	
		// The slot is chosen the same way as in getProcLibrary, from 0 to 99.
		int aRandomIndex = (int)(Math.random() * 100);
		
		sb.append(SecuriptWriter2.doEncryptHash(mKey[aRandomIndex].toString().getBytes(), process));
		sb.append(mSecuript[aRandomIndex]);
		
    	return sb.toString();
    }
         
    private ResourceBundle getResourceBundle(String basename, Locale locale) {
		ResourceBundle bundle = null;
		try {
			// A missing bundle only prints a message, and null is returned.
			bundle = ResourceBundle.getBundle(basename);
		} catch (MissingResourceException mre) {
			System.out.println( 
					" [" + basename + "] not found for MessageSource: "
					+ mre.getMessage());
		}
		return bundle;
	}	

	/**
	 * Builds the bundle name from idx, looks up code there, and turns the hex value into text; a
	 * missing bundle or key only prints a message at this level.
	 */
	private String getResource(String code, int idx){
		ResourceBundle bundle = getResourceBundle
			("resource.vestmail.VWResource" + idx, Locale.getDefault());
		String out = null;
		if (bundle != null){
			try {
				out = bundle.getString(code);
			}
			catch (Exception e) {
				System.out.println(
						"RoseMessageSource.getMessageInternal code not found." 
						+ "(" + code + ").");
			}
		}
		// Hex text is decoded to raw bytes, which become a String through the platform default
		// charset.
		return new String(SGHex.decode(out.getBytes()));		
	}
	
	public String getSecuript() {		
		// Each call may return a different slot's script.
		int aRandomIndex = (int)(Math.random() * 100);			
		return mSecuript[aRandomIndex].toString();		
	}
	
}
