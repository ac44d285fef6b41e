package com.seltavel.vestmail;

import com.seltavel.javarose.SGException;
import com.seltavel.javarose.base.entry.SGEntryPoint;
import com.seltavel.javarose.crypto.SGCrypto;
import com.seltavel.javarose.util.encoders.SGBase64;
import com.seltavel.vestmail.crypto.VMCipher;
import com.seltavel.vestmail.crypto.VMCryptoFactory;
import com.seltavel.vestmail.log.VMLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * VestMail 암/복호화 및 HTML/Javascript 생성을 처리한다.
 *
 */
public class VMCipherLib {
	private int blockSize = 10240;
	private String mode = null;
	private String mCharset = null;
	
	/**
	 * 암호화 생성을 위해 라이선스를 체크한다.
	 * @throws SGException
	 */
	public VMCipherLib() throws SGException {
		// Check license mode
		mode = checkLicense();
		mCharset = VMCipherConfig.getInstance().getCharset();
		if(mode == null) {
			throw new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1019", "");
		}
		SGCrypto.setOperationMode(1120);
	}
	
	/**
	 * 암호화 생성 시 사용 할 Charset 을 등록 한다.
	 * @param aCharset
	 */
	public void setCharset(String aCharset) {
		this.mCharset = aCharset;
	}
	
	/**
	 * 암호화 된 HTML 을 생성 한다.
	 * @param keyParam 암호 설정 값
	 * @param encContent 일반 메일 컨텐츠
	 * @return String 암호화 된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeHTML(String keyParam, String encContent) throws SGException {
		return makeHTMLWithCharset(keyParam, encContent, this.mCharset, 0);
	}
	
	/**
	 * 암호화 된 HTML 을 생성 한다.
	 * @param keyParam 암호 설정 값
	 * @param encContent 일반 메일 컨텐츠
	 * @param infoIdx 가이드 메시지 선택값
	 * @return String 암호화 된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeHTML(String keyParam, String encContent, int infoIdx) throws SGException {
		return makeHTMLWithCharset(keyParam, encContent, this.mCharset, infoIdx);
	}
	
	/**
	 * 암호화 된 HTML 을 생성 한다.
	 * @param keyParam 암호 설정 값
	 * @param encContent 일반 메일 컨텐츠
	 * @param aCharset 사용할 Charset
	 * @param infoIdx 가이드 메시지 선택값
	 * @return String 암호화 된 내용 (문자열)
	 * @throws SGException
	 */
	public String makeHTMLWithCharset(String keyParam,
						String encContent, String aCharset, int infoIdx) throws SGException {
		StringBuffer sb = new StringBuffer();
		VMLog.debug("[VMCipherLib] Plain data start.");
		VMLog.debug("  plain data size > " + encContent.length());
		VMLog.debug("[VMCipherLib] Plain data end.");

     	try {
			// VestWeb secuript 를 첨부한다.
			if(VMCipherConfig.getInstance().getVestWeb() == 2) {
				encContent = appendSecuript(encContent.getBytes());
			}
			
			String vmCipherScriptLib = VMCipherResource.getInstance().getCipherScriptLibrary();
			
		  	byte[] plain = new byte[encContent.getBytes("utf-8").length];
		  	System.arraycopy(encContent.getBytes("utf-8"), 0, plain, 0, plain.length);

		  	int block = plain.length / blockSize;
		  	int pos = 0;
		  	
	       	byte[][]plainText = new byte[block + 1][];
	       	for (int i = 0; i < block; i++) {
	       		plainText[i] = new byte[blockSize];
	       		System.arraycopy(plain, pos, plainText[i], 0, blockSize);
	       		pos += blockSize;
	       	}

	       	plainText[block] = new byte[plain.length % blockSize];
	       	System.arraycopy(plain, pos, plainText[block], 0, plainText[block].length);
	       	

	    	String[] encMsgText = new String[block + 1];
	       	for(int i = 0; i < block; i++) {
	    		byte[] encResult = cipherProcess(keyParam, plainText[i]);
	    		encMsgText[i] = new String (SGBase64.encode(encResult));
	    	}
	    	
	    	byte[] encResult = cipherProcess(keyParam, plainText[block]);
    		encMsgText[block] = new String (SGBase64.encode(encResult));
    		
    		BufferedReader br = null;
    		try {
    			File aFile = new File(VMCipherConfig.getInstance().getTemplateFile());
    			if(aCharset != null && !aCharset.equals("")) {
    				br = new BufferedReader(new InputStreamReader(new FileInputStream(aFile), aCharset));
    			} else {
    				br = new BufferedReader(new InputStreamReader(new FileInputStream(aFile)));
    			}
    			
    			String sread = null;
    			// media header tag insert position
    			boolean aAlreadyInsert = false;
    			while ((sread = br.readLine()) != null) {
    				if(!aAlreadyInsert 
    						&& (sread.toLowerCase().contains("</head>")
    								|| sread.toUpperCase().contains("<!--VESTCIPHERMAIL-->"))) {
    					aAlreadyInsert = true;
			    		
    					sb.append("<SCRIPT type=\"text/javascript\">\n");
			    		sb.append("var s= new Array();");
			    	    	
		    			for (int i = 0; i < block + 1; i++) {
			    			sb.append("s[" + i + "] = " + "\"" + encMsgText[i] + "\";\n");
				    	}
			    	    	
			    	    sb.append("</SCRIPT>\n");

			    	    // cipher script library tag
			    	    sb.append(makeScriptTag(vmCipherScriptLib));
			    	    
			    	    // Javascript library
			    	    sb.append(makeProcScriptContent(infoIdx));
    				}
    				// saved from url 주석 라인은 CRLF 로 끝낸다
    				if(sread.startsWith("<!-- saved from url=") 
    						&& sread.endsWith("-->")) {
    					sb.append(sread)
    						.append("\r\n");
    				} else {
    					sb.append(sread + "\n");
    				}
    				
    			}
    		} catch (FileNotFoundException e) {
    			SGException aSGException = new SGException(
    					"message.vestmail.SGErrorMessage", "vestmail.E-1012", "");
				aSGException.initCause(e);
    			throw aSGException;
    		} catch (IOException e) {
    			SGException aSGException = new SGException(
    					"message.vestmail.SGErrorMessage", "vestmail.E-1013", "");
				aSGException.initCause(e);
    			throw aSGException;
    		} finally {
    			// 예외가 나도 템플릿 파일을 닫는다
    			if(br != null) {
    				try {
    					br.close();
    				} catch (IOException e) {
    				}
    			}
    		}

     	} catch(UnsupportedEncodingException e) {
			SGException aSGException = new SGException(
					"message.vestmail.SGErrorMessage", "vestmail.E-1011", "");
			aSGException.initCause(e);
			throw aSGException;
		}
		
    	String aResult = sb.toString();
		VMLog.debug("[VMCipherLib] Result start.");
		VMLog.debug("   result data size > " + aResult.length());
		VMLog.debug("[VMCipherLib] Result end.");
    	return aResult;
	}

	/**
	 * 두 암호 설정 값을 이어 붙여 VestMail을 생성.
	 * 
	 * @param keyParam1 암호 설정 값1
	 * @param keyParam2 암호 설정 값2
	 * @param encContent 일반 메일 컨텐츠
	 * @return String 암호화 된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeHTML(String keyParam1, String keyParam2,
			String encContent) throws SGException {
		return makeHTMLWithCharset(keyParam1, keyParam2, encContent, this.mCharset, 0);
	}

	/**
	 * 두 암호 설정 값을 이어 붙여 VestMail을 생성.
	 * 
	 * @param keyParam1 암호 설정 값1
	 * @param keyParam2 암호 설정 값2
	 * @param encContent 일반 메일 컨텐츠
	 * @param infoIdx 가이드 메시지 선택값
	 * @return String 암호화 된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeHTML(String keyParam1, String keyParam2,
						String encContent, int infoIdx) throws SGException {
		return makeHTMLWithCharset(keyParam1, keyParam2, encContent, this.mCharset, infoIdx);
	}
	
	/**
	 * 두 암호 설정 값을 이어 붙여 VestMail 을 생성한다.
	 * 
	 * @param keyParam1 암호 설정 값1
	 * @param keyParam2 암호 설정 값2
	 * @param encContent 일반 메일 컨텐츠
	 * @param aCharset 사용할 Charset
	 * @param infoIdx 가이드 메시지 선택값
	 * @return String 암호화 된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeHTMLWithCharset(String keyParam1, String keyParam2,
			String encContent, String aCharset, int infoIdx) throws SGException {
		StringBuffer sb = new StringBuffer();
		
		VMLog.debug("[VMCipherLib] Plain data start.");
		VMLog.debug("  plain data size > " + encContent.length());
		VMLog.debug("[VMCipherLib] Plain data end.");

     	try {
			// VestWeb secuript 를 첨부한다.
			if(VMCipherConfig.getInstance().getVestWeb() == 2) {
				encContent = appendSecuript(encContent.getBytes());
			}
			
			String vmCipherScriptLib = VMCipherResource.getInstance().getCipherScriptLibrary();
			
		  	byte[] plain = new byte[encContent.getBytes("utf-8").length];
		  	System.arraycopy(encContent.getBytes("utf-8"), 0, plain, 0, plain.length);

		  	int block = plain.length / blockSize;
		  	int pos = 0;
		  	
	       	byte[][]plainText = new byte[block + 1][];
	       	for (int i = 0; i < block; i++) {
	       		plainText[i] = new byte[blockSize];
	       		System.arraycopy(plain, pos, plainText[i], 0, blockSize);
	       		pos += blockSize;
	       	}

	       	plainText[block] = new byte[plain.length % blockSize];
	       	System.arraycopy(plain, pos, plainText[block], 0, plainText[block].length);

	    	String[] encMsgText = new String[block + 1];
	       	for(int i = 0; i < block; i++) {
	       		byte[] encResult = cipherProcess(keyParam1 + keyParam2, plainText[i]);
	    		encMsgText[i] = new String (SGBase64.encode(encResult));
	    	}
	    	
	       	byte[] encResult = cipherProcess(keyParam1 + keyParam2, plainText[block]);
    		encMsgText[block] = new String (SGBase64.encode(encResult));
    		
    		BufferedReader br = null;
    		try {
    			File aFile = new File(VMCipherConfig.getInstance().getTemplateFile());
    			if(aCharset != null && !aCharset.equals("")) {
    				br = new BufferedReader(new InputStreamReader(new FileInputStream(aFile), aCharset));
    			} else {
    				br = new BufferedReader(new InputStreamReader(new FileInputStream(aFile)));
    			}
    			
    			String sread = null;
    			boolean aAlreadyInsert = false;
    			while ((sread = br.readLine()) != null) {
    				if(!aAlreadyInsert 
    						&& (sread.toLowerCase().contains("</head>")
    								|| sread.toUpperCase().contains("<!--VESTCIPHERMAIL-->"))) {
    					aAlreadyInsert = true;
			    		
    					sb.append("<SCRIPT type=\"text/javascript\">\n");
			    		sb.append("var s= new Array();");
			    	    	
		    			for (int i = 0; i < block + 1; i++) {
			    			sb.append("s[" + i + "] = " + "\"" + encMsgText[i] + "\";\n");
				    	}
			    	    	
			    	    sb.append("</SCRIPT>\n");

			    	    // cipher script library tag
			    	    sb.append(makeScriptTag(vmCipherScriptLib));
			    	    
			    	    // Javascript library
			    	    sb.append(makeProcScriptContent(infoIdx));
    				}
    				// saved from url 주석 라인은 CRLF 로 끝낸다
    				if(sread.startsWith("<!-- saved from url=") 
    						&& sread.endsWith("-->")) {
    					sb.append(sread)
    						.append("\r\n");
    				} else {
    					sb.append(sread + "\n");
    				}
    			}
    		} catch (FileNotFoundException e) {
    			SGException aSGException = new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1012", "");
				aSGException.initCause(e);
    			throw aSGException;
    		} catch (IOException e) {
    			SGException aSGException = new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1013", "");
				aSGException.initCause(e);
    			throw aSGException;
    		} finally {
    			// 예외가 나도 템플릿 파일을 닫는다
    			if(br != null) {
    				try {
    					br.close();
    				} catch (IOException e) {
    				}
    			}
    		}
    		
     	} catch(UnsupportedEncodingException e) {
			SGException aSGException = new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1011", "");
			aSGException.initCause(e);
			throw aSGException;
		}
		
    	String aResult = sb.toString();
    	
		VMLog.debug("[VMCipherLib] Result start.");
		VMLog.debug("   result data size > " + aResult.length());
		VMLog.debug("[VMCipherLib] Result end.");
    	return aResult;
	}
	
	/**
	 * Template 내용의 삽입 위치에 변환된 내용을 삽입한다.
	 * @param keyParam 암호화 설정 값
	 * @param msgText 일반 메일 컨텐츠
	 * @param template 변환 메일 템플릿 내용
	 * @param infoIdx 가이드 메시지 선택값
	 * @return String 암호화 된 내용이 적용된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeHTMLEx(String keyParam, String msgText, String template, int infoIdx)
							throws SGException {
		StringBuffer sb = new StringBuffer();
		VMLog.debug("[VMCipherLib] Plain data start.");
		VMLog.debug("   plain data size > " + msgText.length());
		VMLog.debug("[VMCipherLib] Plain data end.");

     	try {
			// VestWeb secuript 를 첨부한다.
			if(VMCipherConfig.getInstance().getVestWeb() == 2) {
				msgText = appendSecuript(msgText.getBytes());
			}
			
			String vmCipherScriptLib = VMCipherResource.getInstance().getCipherScriptLibrary();
			
			// 메일 컨텐츠
		  	byte[] plain = new byte[msgText.getBytes("utf-8").length];
		  	System.arraycopy(msgText.getBytes("utf-8"), 0, plain, 0, plain.length);

		  	int block = plain.length / blockSize;
		  	int pos = 0;
		  	
	       	byte[][]plainText = new byte[block + 1][];
	       	for (int i = 0; i < block; i++) {
	       		plainText[i] = new byte[blockSize];
	       		System.arraycopy(plain, pos, plainText[i], 0, blockSize);
	       		pos += blockSize;
	       	}

	       	plainText[block] = new byte[plain.length % blockSize];
	       	System.arraycopy(plain, pos, plainText[block], 0, plainText[block].length);

	    	String[] encMsgText = new String[block + 1];
	       	for(int i = 0; i < block; i++) {
	       		byte[] encResult = cipherProcess(keyParam, plainText[i]);
	    		encMsgText[i] = new String (SGBase64.encode(encResult));
	    	}
	       	
	       	byte[] encResult = cipherProcess(keyParam, plainText[block]);
    		encMsgText[block] = new String (SGBase64.encode(encResult));
    		
       		template = template.replaceAll("(<!-- saved from url=.*-->)", "$1\r\n");
	       	
	    	int aPos = template.toUpperCase().indexOf("<!--VESTCIPHERMAIL-->");
			if( aPos < 0 ) {
				// 표시도 </head> 도 없으면 스크립트를 템플릿 맨 앞에 둔다
				aPos = Math.max(0, template.toLowerCase().indexOf("</head>"));
			}
			
			sb.append(template.substring(0, aPos));

	    	sb.append("  <SCRIPT type=\"text/javascript\">\n");
			sb.append("var s= new Array();");
		    	    	
			for (int i = 0; i < block + 1; i++) {
				sb.append("s[" + i + "] = " + "\"" + encMsgText[i] + "\";\n");
		    }
			sb.append("\n  </SCRIPT>\n");
		    
		    // cipher script library tag
		    sb.append(makeScriptTag(vmCipherScriptLib));
		    
		    // Javascript library
		    sb.append(makeProcScriptContent(infoIdx));
		    
		    sb.append(template.substring(aPos));
     	} catch(UnsupportedEncodingException e) {
			SGException aSGException = new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1011", "");
			aSGException.initCause(e);
			throw aSGException;
		}
		
    	String aResult = sb.toString();
    	
		VMLog.debug("[VMCipherLib] Result start.");
		VMLog.debug("   result data size > " + aResult.length());
		VMLog.debug("[VMCipherLib] Result end.");
    	return aResult;
	}
	
	/**
	 * 입력된 head, body, css 로 HTML 을 구성하고 변환된 내용을 삽입한다.
	 * @param keyParam 암호화 설정 값
	 * @param msgText 일반 메일 컨텐츠
	 * @param docType 메일 Document type (기본 값이 없을 경우 사용자 지정)
	 * @param header 입력 될 HTML head
	 * @param body 입력 될 HTML body
	 * @param css CSS stype
	 * @param infoIdx 가이드 메시지 선택값
	 * @return String 입력된 head, body 내용이 적용된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeHTMLEx(String keyParam, String msgText, String docType,
			String header, String body, String css, int infoIdx) 
								throws SGException { 
		StringBuffer sb = new StringBuffer();
		VMLog.debug("[VMCipherLib] Plain data start.");
		VMLog.debug("   plain data size > " + msgText.length());
		VMLog.debug("[VMCipherLib] Plain data end.");

     	try {
			// VestWeb secuript 를 첨부한다.
			if(VMCipherConfig.getInstance().getVestWeb() == 2) {
				msgText = appendSecuript(msgText.getBytes());
			}
			
			String vmCipherScriptLib = VMCipherResource.getInstance().getCipherScriptLibrary();
			
			// 메일 컨텐츠
		  	byte[] plain = new byte[msgText.getBytes("utf-8").length];
		  	System.arraycopy(msgText.getBytes("utf-8"), 0, plain, 0, plain.length);

		  	int block = plain.length / blockSize;
		  	int pos = 0;
		  	
	       	byte[][]plainText = new byte[block + 1][];
	       	for (int i = 0; i < block; i++) {
	       		plainText[i] = new byte[blockSize];
	       		System.arraycopy(plain, pos, plainText[i], 0, blockSize);
	       		pos += blockSize;
	       	}

	       	plainText[block] = new byte[plain.length % blockSize];
	       	System.arraycopy(plain, pos, plainText[block], 0, plainText[block].length);
		  	
	    	String[] encMsgText = new String[block + 1];
	       	for(int i = 0; i < block; i++) {
	       		byte[] encResult = cipherProcess(keyParam, plainText[i]);
	    		encMsgText[i] = new String (SGBase64.encode(encResult));
	    	}
	       	
	       	byte[] encResult = cipherProcess(keyParam, plainText[block]);
    		encMsgText[block] = new String (SGBase64.encode(encResult));
	       	
	    	if(docType == null || docType.length() == 0) {
	    		sb.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">\n")
	    			.append("<!-- saved from url=(0014)about:internet -->\r\n")
    				.append("<HTML>\n");
	    	} else {
	    		sb.append(docType);
	    		if(!docType.toLowerCase().contains("<html>")) {
	    			sb.append("<!-- saved from url=(0014)about:internet -->\r\n");
	    			sb.append("<HTML>\n");
	    		}
	    	}
	    	sb.append("  <HEAD>\n");
	    	
	    	if(header != null && header.length() > 0) {
	    		sb.append(header);
	    	}
	    	
	    	if(css != null && css.length() > 0) {
	    		sb.append("  <STYLE type=\"text/css\">\n")
	    			.append(css)
	    			.append("\n  </STYLE>\n");
	    	}
	    	
	    	sb.append("  <SCRIPT type=\"text/javascript\">\n");
			sb.append("var s= new Array();");
		    	    	
			for (int i = 0; i < block + 1; i++) {
				sb.append("s[" + i + "] = " + "\"" + encMsgText[i] + "\";\n");
		    }

			sb.append("\n  </SCRIPT>\n");
		    
		    // cipher script library tag
		    sb.append(makeScriptTag(vmCipherScriptLib));
		    
		    // Javascript library
		    sb.append(makeProcScriptContent(infoIdx));
		    
		    sb.append("  </HEAD>\n");
		    sb.append(body);
        	sb.append("</HTML>\n");
     	} catch(UnsupportedEncodingException e) {
			SGException aSGException = 
					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1011", "");
			aSGException.initCause(e);
			throw aSGException;
		}
		
    	String aResult = sb.toString();
    	
		VMLog.debug("[VMCipherLib] Result start.");
		VMLog.debug("   result data size > " + aResult.length());
		VMLog.debug("[VMCipherLib] Result end.");
    	return aResult;
	}
	
	
	private String makeDocTypeWithHtml(String docType) {
		String aResult = null;
		
		if(docType == null || docType.length() == 0) {
			aResult = "<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\">\n" +
				"<!-- saved from url=(0014)about:internet -->\r\n" +
    			"<HTML>\n";
    	} else {
    		StringBuilder sb = new StringBuilder();
    		sb.append(docType);
    		if(!docType.toLowerCase().contains("<html>")) {
    			sb.append("<!-- saved from url=(0014)about:internet -->\r\n");
    			sb.append("<HTML>\n");
    		}
    		
    		aResult = sb.toString();
    	}
		
		return aResult;
	}
	
	private String makeHeadWithStyle(String header, String css) {
		StringBuilder aStrBuf = new StringBuilder();
    	
    	if(header != null && header.length() > 0) {
    		aStrBuf.append(header);
    	}
    	
    	if(css != null && css.length() > 0) {
    		aStrBuf.append("  <STYLE type=\"text/css\">\n")
    			.append(css)
    			.append("\n  </STYLE>\n");
    	}
		
		return aStrBuf.toString();
	}
	
	private String makeScriptTag(String aScriptContent) {
		StringBuilder aStrBuf = new StringBuilder();
		
		aStrBuf.append("  <SCRIPT type=\"text/javascript\">\n");

		aStrBuf.append(aScriptContent);
		
		aStrBuf.append("\n  </SCRIPT>\n");
		return aStrBuf.toString();
	}

	private String makeScriptTag(String aScriptContent, String id) {
		StringBuilder aStrBuf = new StringBuilder();
		
		aStrBuf.append("  <SCRIPT id=\"" + id + "\" type=\"text/javascript\">\n");

		aStrBuf.append(aScriptContent);
		
		aStrBuf.append("\n  </SCRIPT>\n");
		return aStrBuf.toString();
	}

	/**
	 * 스크립트 문자열 안에 넣을 값(파일 명)의 따옴표, 역슬래시, 줄바꿈과 '<' 를 유니코드 이스케이프로 바꾼다.
	 */
	private String makeScriptString(String value) {
		StringBuilder aStrBuf = new StringBuilder();
		for (char aChar : String.valueOf(value).toCharArray()) {
			if ("'\"\\<\r\n\u2028\u2029".indexOf(aChar) >= 0) {
				aStrBuf.append(String.format("\\u%04x", (int) aChar));
			} else {
				aStrBuf.append(aChar);
			}
		}
		return aStrBuf.toString();
	}
	
	private String makeProcScriptContent(int infoIdx) throws SGException {
		String aProcScript = VMCipherResource.getInstance().getProcLibrary();
		aProcScript = makeProcScriptContent(aProcScript, infoIdx);
		
	    if(VMCipherConfig.getInstance().getVestWeb() > 0) {
			aProcScript = VMVWResource.getInstance().getProcLibrary(makeScriptTag(aProcScript,"__p"));
		} else {
			aProcScript = makeScriptTag(aProcScript, "__p");
		}
		
		return aProcScript;
	}

	private String makeFileProcScriptContent(int infoIdx) throws SGException {
		String aProcScript = VMCipherResource.getInstance().getFileProcLibrary();
		aProcScript = makeProcScriptContent(aProcScript, infoIdx);
		
	    if(VMCipherConfig.getInstance().getVestWeb() > 0) {
			aProcScript = VMVWResource.getInstance().getFileProcLibrary(makeScriptTag(aProcScript,"__p"));
		} else {
			aProcScript = makeScriptTag(aProcScript, "__p");
		}
		
		return aProcScript;
	}
	
	private String makeProcScriptContent(String aProcScript, int infoIdx) throws SGException {
		// GET_PASSWORD 
		aProcScript = aProcScript.replace("GET_PASSWORD", "document[\"getElementById\"](\"password\")[\"value\"]");
		
		// license mode
		aProcScript = aProcScript.replace("LICENSE", mode);
		
		// cipher algorithm key size 설정
		if(VMCipherConfig.getInstance().getCipherAlg()
				.equalsIgnoreCase("AES192") 
		   || VMCipherConfig.getInstance().getCipherAlg()
				.equalsIgnoreCase("ARIA192"))
		{
			aProcScript = aProcScript.replace("KEY_LENGTH", "24");
		} else if(VMCipherConfig.getInstance().getCipherAlg()
				.equalsIgnoreCase("AES256")
				|| VMCipherConfig.getInstance().getCipherAlg()
				.equalsIgnoreCase("ARIA256"))
		{
			aProcScript = aProcScript.replace("KEY_LENGTH", "32");
		} else {
			aProcScript = aProcScript.replace("KEY_LENGTH", "16");
		}
		
		
		if(VMCipherConfig.getInstance().getDigestAlg().equalsIgnoreCase("SHA1")) {
			aProcScript = aProcScript.replace("HASH_ALG", "s");
		} else if(VMCipherConfig.getInstance().getDigestAlg().equalsIgnoreCase("SHA256")) {
			aProcScript = aProcScript.replace("HASH_ALG", "s2");
		}
		
		String bUrl = VMCipherConfig.getInstance().getBannerURL();
		aProcScript += "var bannerURL = \"" + bUrl + "\";";
		
		
		// Javascript Message
		String msg_ko = VMCipherConfig.getInstance().getPwdInfoMsg_ko(infoIdx);
		aProcScript += "var infoText_ko = \"" +  msg_ko + "\"; ";
		
		String msg_en = VMCipherConfig.getInstance().getPwdInfoMsg_en(infoIdx);
		aProcScript += "var infoText_en = \"" + msg_en + "\";\n";

		String msg_other = VMCipherConfig.getInstance().getPwdInfoMsg_other(infoIdx);
		aProcScript += "var infoText_other = \"" + msg_other + "\";\n";
		
		return aProcScript;
	}
	
	/**
	 * Template 파일에 메일을 첨부하여 VestMail 을 생성한다.
	 * 
	 * @param keyParam 암호 설정 값
	 * @param msgFile 일반 메일 파일명
	 * @param templateFile Template 파일명
	 * @return String 암호화 된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeHTMLFileEx(String keyParam, String msgFile,
			String templateFile) throws SGException {
		return makeHTMLFileEx(keyParam, msgFile, templateFile, this.mCharset);
	}
	
	/**
	 * Template 파일에 메일을 첨부하여 VestMail 을 생성한다.
	 * 
	 * @param keyParam 암호 설정 값
	 * @param msgFile 일반 메일 파일명
	 * @param templateFile Template 파일명
	 * @param infoIdx 가이드 메시지 선택값
	 * @return String 암호화 된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeHTMLFileEx(String keyParam, String msgFile,
			String templateFile, int infoIdx) throws SGException {
		return makeHTMLFileEx(keyParam, msgFile, templateFile, this.mCharset, infoIdx);
	}
	
	/**
	 * Template 파일에 메일을 첨부하여 VestMail 을 생성한다.
	 * 
	 * @param keyParam 암호 설정 값
	 * @param msgFile 일반 메일 파일명
	 * @param templateFile Template 파일명
	 * @param aCharset 사용할 Charset
	 * @return String 암호화 된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeHTMLFileEx(String keyParam, String msgFile, String templateFile, String aCharset)
			throws SGException {
		
		String aPlain = null;
		String aTemplate = null;
		try {
			aPlain = VMUtil.readFile(msgFile, aCharset);
		} catch (IOException e) {
			SGException aSGException = 
					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1008", "");
			aSGException.initCause(e);
			throw aSGException;
		}
		try {
			aTemplate = VMUtil.readFile(templateFile, aCharset);
		} catch (IOException e) {
			SGException aSGException = 
					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1013", "");
			aSGException.initCause(e);
			throw aSGException;
		}
		
		return makeHTMLEx(keyParam, aPlain, aTemplate, 0);
	}
	
	/**
	 * Template 파일에 메일을 첨부하여 VestMail 을 생성한다.
	 * 
	 * @param keyParam 암호 설정 값
	 * @param msgFile 일반 메일 파일명
	 * @param templateFile Template 파일명
	 * @param aCharset 사용할 Charset
	 * @param infoIdx 가이드 메시지 선택값
	 * @return String 암호화 된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeHTMLFileEx(String keyParam, String msgFile,
			String templateFile, String aCharset, int infoIdx) throws SGException {
		
		String aPlain = null;
		String aTemplate = null;
		try {
			aPlain = VMUtil.readFile(msgFile, aCharset);
		} catch (IOException e) {
			SGException aSGException = 
					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1008", "");
			aSGException.initCause(e);
			throw aSGException;
		}
		try {
			aTemplate = VMUtil.readFile(templateFile, aCharset);
		} catch (IOException e) {
			SGException aSGException = 
					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1013", "");
			aSGException.initCause(e);
			throw aSGException;
		}
		
		return makeHTMLEx(keyParam, aPlain, aTemplate, infoIdx);
	}
	
	/**
	 * 메일 컨텐츠 파일, VestMail 에 입력될 Head, Body, Css 파일을 input으로 받아 VestMail 을 생성한다.
	 * 
	 * @param keyParam 암호 설정 값
	 * @param msgFile 일반 메일 파일명
	 * @param docType 메일 Document type (기본 값이 없을 경우 사용자 지정)
	 * @param headerFile VestMail 에 삽입될 Head 파일
	 * @param bodyFile VestMail 에 삽입될 Body 파일
	 * @param cssFile VestMail 에 삽입될 Css 파일
	 * @return String 암호화 된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeHTMLFileEx(String keyParam, String msgFile, 
			String docType, String headerFile, String bodyFile, String cssFile) 
			throws SGException {
		return makeHTMLFileEx(keyParam, msgFile, docType, headerFile, bodyFile, cssFile, this.mCharset, 0);
	}
	
	/**
	 * 메일 컨텐츠 파일, VestMail 에 입력될 Head, Body, Css 파일을 input으로 받아 VestMail 을 생성한다.
	 * 
	 * @param keyParam 암호 설정 값
	 * @param msgFile 일반 메일 파일명
	 * @param docType 메일 Document type (기본 값이 없을 경우 사용자 지정)
	 * @param headerFile VestMail 에 삽입될 Head 파일
	 * @param bodyFile VestMail 에 삽입될 Body 파일
	 * @param cssFile VestMail 에 삽입될 Css 파일
	 * @param infoIdx 가이드 메시지 선택값
	 * @return String 암호화 된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeHTMLFileEx(String keyParam, String msgFile, 
			String docType, String headerFile, String bodyFile, String cssFile, int infoIdx)
			throws SGException {
		return makeHTMLFileEx(keyParam, msgFile, docType, headerFile, bodyFile, cssFile, this.mCharset, infoIdx);
	}
	
	/**
	 * 메일 컨텐츠 파일, VestMail 에 입력될 Head, Body, Css 파일을 input으로 받아 VestMail 을 생성한다.
	 * 
	 * @param keyParam 암호 설정 값
	 * @param msgFile 일반 메일 파일
	 * @param docType 메일 Document type (기본 값이 없을 경우 사용자 지정)
	 * @param headerFile VestMail 에 삽입될 Head 파일
	 * @param bodyFile VestMail 에 삽입될 Body 파일
	 * @param cssFile VestMail 에 삽입될 Css 파일
	 * @param aCharset 사용할 Charset
	 * @return String 암호화 된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeHTMLFileEx(String keyParam, String msgFile, 
			String docType, String headerFile, String bodyFile, String cssFile, String aCharset)
			throws SGException {
		
		String aPlain = null;
		String aHead = null;
		String aBody = null;
		String aCSS = null;
		try {
			aPlain = VMUtil.readFile(msgFile, aCharset);
		} catch (IOException e) {
			SGException aSGException = 
					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1008", "");
			aSGException.initCause(e);
			throw aSGException;
		}
		
		try {
			aHead = VMUtil.readFile(headerFile, aCharset);
			aBody = VMUtil.readFile(bodyFile, aCharset);
			if(cssFile != null) {
				aCSS = VMUtil.readFile(cssFile, aCharset);
			}
		} catch (IOException e) {
			SGException aSGException = 
					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1013", "");
			aSGException.initCause(e);
			throw aSGException;
		}
		
		return makeHTMLEx(keyParam, aPlain, docType, aHead, aBody, aCSS, 0);
	}
	
	/**
	 * 메일 컨텐츠 파일, VestMail 에 입력될 Head, Body, Css 파일을 input으로 받아 VestMail 을 생성한다.
	 * 
	 * @param keyParam 암호 설정 값
	 * @param msgFile 일반 메일 파일명
	 * @param docType 메일 Document type (기본 값이 없을 경우 사용자 지정)
	 * @param headerFile VestMail 에 삽입될 Head 파일
	 * @param bodyFile VestMail 에 삽입될 Body 파일
	 * @param cssFile VestMail 에 삽입될 Css 파일
	 * @param aCharset 사용할 Charset
	 * @param infoIdx 가이드 메시지 선택값
	 * @return String 암호화 된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeHTMLFileEx(String keyParam, String msgFile, 
			String docType, String headerFile, String bodyFile, String cssFile, String aCharset, int infoIdx)
			throws SGException {
		
		String aPlain = null;
		String aHead = null;
		String aBody = null;
		String aCSS = null;
		try {
			aPlain = VMUtil.readFile(msgFile, aCharset);
		} catch (IOException e) {
			SGException aSGException = 
					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1008", "");
			aSGException.initCause(e);
			throw aSGException;
		}
		
		try {
			aHead = VMUtil.readFile(headerFile, aCharset);
			aBody = VMUtil.readFile(bodyFile, aCharset);
			if(cssFile != null) {
				aCSS = VMUtil.readFile(cssFile, aCharset);
			}
		} catch (IOException e) {
			SGException aSGException = 
					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1013", "");
			aSGException.initCause(e);
			throw aSGException;
		}
		
		return makeHTMLEx(keyParam, aPlain, docType, aHead, aBody, aCSS, infoIdx);
	}
	
	/**
	 * [확장된 함수]
	 * 사용자 정의파일 템플릿과 인자에 설정된 파일의 Binary 를 이용하여
	 * 사용자 정의 파일을 포함한 Html을 생성 한다
	 * 
	 * @param keyParam String 암호 설정 값
	 * @param filePath String 원본 파일 경로
	 * @param templateFile String 템플릿 파일 경로
	 * @return String 암호화된 사용자 정의 파일을 가진 변환 메일
	 * @throws SGException
	 */
	public String makeAttachHTMLEx(String keyParam, String filePath, String templateFile) 
			throws SGException {
		return makeAttachHTMLEx(keyParam, filePath, templateFile, this.mCharset);
	}
	
	/**
	 * [확장된 함수]
	 * 사용자 정의파일 템플릿과 인자에 설정된 파일의 Binary 를 이용하여
	 * 사용자 정의 파일을 포함한 Html을 생성 한다
	 * 
	 * @param keyParam String 암호 설정 값
	 * @param filePath String 원본 파일 경로
	 * @param templateFile String 템플릿 파일 경로
	 * @param infoIdx 가이드 메시지 선택값
	 * @return String 암호화된 사용자 정의 파일을 가진 변환 메일
	 * @throws SGException
	 */
	public String makeAttachHTMLEx(String keyParam, String filePath, String templateFile, int infoIdx) 
			throws SGException {
		return makeAttachHTMLEx(keyParam, filePath, templateFile, this.mCharset, infoIdx);
	}
	
	/**
	 * [확장된 함수]
	 * 사용자 정의파일 템플릿과 인자에 설정된 파일의 Binary 를 이용하여
	 * 사용자 정의 파일을 포함한 Html을 생성 한다
	 * 
	 * @param keyParam String 암호 설정 값
	 * @param filePath String 원본 파일 경로
	 * @param templateFile String 템플릿 파일 경로
	 * @param aCharset String 사용할 Charset
	 * @return String 암호화된 사용자 정의 파일을 가진 변환 메일
	 * @throws SGException
	 */
	public String makeAttachHTMLEx(String keyParam, String filePath, String templateFile, String aCharset) 
			throws SGException {
		byte[] aBin = null;
		String aTemplate = null;
		File aFile = new File (filePath);
		
		try {
			aTemplate = VMUtil.readFile(templateFile, aCharset);
		} catch (IOException e) {
			SGException aSGException = 
					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1013", "");
			aSGException.initCause(e);
			throw aSGException;
		}
		
		String aFileName;
		try {
			aBin = VMUtil.readBinaryFile(aFile);
			aFileName = aFile.getName();
		} catch (IOException e) {
			SGException aSGException =
					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1020", "");
			aSGException.initCause(e);
			throw aSGException;
		}
		
		return makeAttachHTMLEx(keyParam, aFileName, aBin, aTemplate, 0);
	}
	
	/**
	 * [확장된 함수]
	 * 사용자 정의파일 템플릿과 인자에 설정된 파일의 Binary 를 이용하여
	 * 사용자 정의 파일을 포함한 Html을 생성 한다
	 * 
	 * @param keyParam String 암호 설정 값
	 * @param filePath String 원본 파일 경로
	 * @param templateFile String 템플릿 파일 경로
	 * @param aCharset String 사용할 Charset
	 * @param infoIdx 가이드 메시지 선택값
	 * @return String 암호화된 사용자 정의 파일을 가진 변환 메일
	 * @throws SGException
	 */
	public String makeAttachHTMLEx(String keyParam, String filePath, String templateFile, String aCharset, int infoIdx) 
			throws SGException {
		byte[] aBin = null;
		String aTemplate = null;
		File aFile = new File (filePath);
		
		try {
			aTemplate = VMUtil.readFile(templateFile, aCharset);
		} catch (IOException e) {
			SGException aSGException = 
					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1013", "");
			aSGException.initCause(e);
			throw aSGException;
		}
		
		String aFileName;
		try {
			aBin = VMUtil.readBinaryFile(aFile);
			aFileName = aFile.getName();
		} catch (IOException e) {
			SGException aSGException =
					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1020", "");
			aSGException.initCause(e);
			throw aSGException;
		}
		
		return makeAttachHTMLEx(keyParam, aFileName, aBin, aTemplate, infoIdx);
	}

	
	/**
	 * [확장된 함수]
	 * 사용자 정의파일 템플릿과 사용자 정의파일의 Binary 를 이용하여
	 * 사용자 정의 파일을 포함한 Html을 생성 한다
	 * 
	 * @param keyParam String 암호 설정 값
	 * @param fileName String 파일 명
	 * @param bin byte[] 파일 Binary
	 * @param template String 템플릿 파일 내용
	 * @param infoIdx 가이드 메시지 선택값
	 * @return String 암호화된 사용자 정의 파일을 가진 변환 메일
	 * @throws SGException
	 */
	public String makeAttachHTMLEx(String keyParam, String fileName, byte[] bin, 
									String template, int infoIdx) 
											throws SGException {
		StringBuilder aStrBuf = new StringBuilder();

		int aFileSize = bin.length;
		
		VMLog.debug("[VMCipherLib] Plain data start.");
		VMLog.debug("size : " + bin.length);
		VMLog.debug("[VMCipherLib] Plain data end.");
		
		// VestWeb secuript 를 첨부한다.
		if(VMCipherConfig.getInstance().getVestWeb() == 2) {
			bin = appendSecuript(bin).getBytes();
		}
		
		template = template.replaceAll("(<!-- saved from url=.*-->)", "$1\r\n");
		
		String aCipherScriptContent = VMCipherResource.getInstance().getCipherScriptLibrary();
		
		byte[] aEncBin = cipherProcess(keyParam, bin);
		String aEncBase64 = new String(SGBase64.encode(aEncBin));
		
    	int aPos = template.toUpperCase().indexOf("<!--VESTCIPHERMAIL-->");
		if( aPos < 0 ) {
			// 표시도 </head> 도 없으면 스크립트를 템플릿 맨 앞에 둔다
			aPos = Math.max(0, template.toLowerCase().indexOf("</head>"));
		}
		
		aStrBuf.append(template.substring(0, aPos));
		aStrBuf.append(makeScriptTag(aCipherScriptContent));
		
		StringBuilder aMessageBuf = new StringBuilder();
		aMessageBuf.append("var fn = '")
					.append(makeScriptString(fileName))
					.append("',\n")
					.append("\tfs = '")
					.append(aFileSize)
					.append("',\n")
					.append("\ts = ['")
					.append(aEncBase64)
					.append("'];\n");

    	aStrBuf.append(makeScriptTag(aMessageBuf.toString()));
    	
    	aStrBuf.append(makeProcScriptContent(infoIdx));
    	
    	aStrBuf.append(template.substring(aPos));


		String aResult = aStrBuf.toString();
		VMLog.debug("[VMCipherLib] Result start.");
		VMLog.debug("   > " + aResult.length());
		VMLog.debug("[VMCipherLib] Result end.");
		
		return aResult;
	}
	
	/**
	 * [확장된 함수]
	 * 사용자 정의파일 템플릿과 인자에 설정된 파일의 Binary 를 이용하여
	 * 사용자 정의 파일을 포함한 HTML을 생성한다.
	 * 
	 * @param keyParam String 암호 설정 값
	 * @param filePath String 원본 파일 경로
	 * @param docType 메일 Document type (기본 값이 없을 경우 사용자 지정)
	 * @param headerFile VestMail 에 삽입될 Head 파일
	 * @param bodyFile VestMail 에 삽입될 Body 파일
	 * @param cssFile VestMail 에 삽입될 Css 파일
	 * @return String 암호화된 사용자 정의 파일을 가진 변환 메일
	 * @throws SGException
	 */
	public String makeAttachHTMLEx(String keyParam, String filePath, 
			String docType, String headerFile, String bodyFile, String cssFile)
					throws SGException {
		return makeAttachHTMLEx(keyParam, filePath, docType, headerFile, bodyFile, cssFile, this.mCharset);
	}
	
	/**
	 * [확장된 함수]
	 * 사용자 정의파일 템플릿과 인자에 설정된 파일의 Binary 를 이용하여
	 * 사용자 정의 파일을 포함한 HTML을 생성한다.
	 * 
	 * @param keyParam String 암호 설정 값
	 * @param filePath String 원본 파일 경로
	 * @param docType 메일 Document type (기본 값이 없을 경우 사용자 지정)
	 * @param headerFile VestMail 에 삽입될 Head 파일
	 * @param bodyFile VestMail 에 삽입될 Body 파일
	 * @param cssFile VestMail 에 삽입될 Css 파일
	 * @param aCharset String 사용할 Charset
	 * @return String 암호화된 사용자 정의 파일을 가진 변환 메일
	 * @throws SGException
	 */
	public String makeAttachHTMLEx(String keyParam, String filePath, 
							String docType, String headerFile, String bodyFile, String cssFile, 
							String aCharset)
								throws SGException {
		byte[] aBin = null;
		String aHead = null;
		String aBody = null;
		String aCSS = null;
		File aFile = new File (filePath);
		
        try {
        	aHead = VMUtil.readFile(headerFile, aCharset);
        	aBody = VMUtil.readFile(bodyFile, aCharset);
			if(cssFile != null) {
				aCSS = VMUtil.readFile(cssFile, aCharset);
			}
        } catch (IOException e) {
			SGException aSGException = 
					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1013", "");
			aSGException.initCause(e);
        	throw aSGException;
        }
		
		String aFileName;
		try {
			aBin = VMUtil.readBinaryFile(aFile);
			aFileName = aFile.getName();
		} catch (IOException e) {
			SGException aSGException =
					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1020", "");
			aSGException.initCause(e);
			throw aSGException;
		}
		
		return makeAttachHTMLEx(keyParam, aFileName, aBin, docType, aHead, aBody, aCSS, 0);

	}
	
	/**
	 * [확장된 함수]
	 * 사용자 정의파일 템플릿과 인자에 설정된 사용자 정의파일명 및 Binary 를 이용하여
	 * 사용자 정의 파일을 포함한 HTML을 생성한다.
	 * 
	 * @param keyParam String 암호 설정 값
	 * @param fileName String 파일 명
	 * @param bin byte[] 파일 Binary
	 * @param docType 메일 Document type (기본 값이 없을 경우 사용자 지정)
	 * @param header String HTML Head 영역 문자열
	 * @param body String HTML Body 영역 문자열
	 * @param css String HTML Css 영역 문자열
	 * @param infoIdx 가이드 메시지 선택값
	 * @return String 암호화된 사용자 정의 파일을 가진 변환 메일
	 * @throws SGException
	 */
	public String makeAttachHTMLEx(String keyParam, String fileName, byte[] bin, 
							String docType, String header, String body, String css, int infoIdx) 
									throws SGException {
		StringBuilder aStrBuf = new StringBuilder();

		int aFileSize = bin.length;

		VMLog.debug("[VMCipherLib] Plain data start.");
		VMLog.debug("size : " + bin.length);
		VMLog.debug("[VMCipherLib] Plain data end.");
		
		// VestWeb secuript 를 첨부한다.
		if(VMCipherConfig.getInstance().getVestWeb() == 2) {
			bin = appendSecuript(bin).getBytes();
		}
		
		String aCipherScriptContent = VMCipherResource.getInstance().getCipherScriptLibrary();
		
		byte[] aEncBin = cipherProcess(keyParam, bin);
		String aEncBase64 = new String(SGBase64.encode(aEncBin));
		
		aStrBuf.append(makeDocTypeWithHtml(docType));
		
		aStrBuf.append(makeHeadWithStyle(header, css));
		
		aStrBuf.append(makeScriptTag(aCipherScriptContent));
		
		StringBuilder aMessageBuf = new StringBuilder();
		aMessageBuf.append("var fn = '")
					.append(makeScriptString(fileName))
					.append("',\n")
					.append("\tfs = '")
					.append(aFileSize)
					.append("',\n")
					.append("\ts = ['")
					.append(aEncBase64)
					.append("'];\n");

    	aStrBuf.append(makeScriptTag(aMessageBuf.toString()));
    	
    	aStrBuf.append(makeProcScriptContent(infoIdx));
		
    	aStrBuf.append("  </HEAD>\n");
    	aStrBuf.append(body);
        aStrBuf.append("</HTML>\n");


		String aResult = aStrBuf.toString();
		VMLog.debug("[VMCipherLib] Result start.");
		VMLog.debug("   > " + aResult.length());
		VMLog.debug("[VMCipherLib] Result end.");
		
		return aResult;
	}
	
	private byte[] cipherProcess(String keyParam, byte[] bMsg) throws SGException {
		byte[] ivHash = null;
		byte[] keyHash = null;
		byte[] iv = null;
		byte[] key = null;


		byte[] cipher = null;
		byte[] result = null;
		
		VMCipher aCipher = VMCryptoFactory.createCipher();
		// ivHash 생성
		ivHash = aCipher.digest(keyParam.getBytes());
		keyHash = aCipher.digest(ivHash);

		byte[] header = new byte[16];
		System.arraycopy(ivHash, 0, header, 0, 16);
		
		byte[] plainText = new byte[bMsg.length + 16];
		System.arraycopy(keyHash, 0, plainText, 0, 16);
		System.arraycopy(bMsg, 0, plainText, 16, bMsg.length);
	
		int keyLeng = 0;
		if(VMCipherConfig.getInstance().getCipherAlg()
				.equalsIgnoreCase("AES192") 
		   || VMCipherConfig.getInstance().getCipherAlg()
				.equalsIgnoreCase("ARIA192"))
		{
			keyLeng = 24;
		} else if(VMCipherConfig.getInstance().getCipherAlg()
				.equalsIgnoreCase("AES256")
				|| VMCipherConfig.getInstance().getCipherAlg()
				.equalsIgnoreCase("ARIA256"))
		{
			keyLeng = 32;
		} else {
			keyLeng = 16;
		}
	
		iv = new byte[16];
		key = new byte[keyLeng];
		
		System.arraycopy(ivHash, 0, iv, 0, iv.length);
		System.arraycopy(keyHash, 0, key, 0, key.length);

		cipher = aCipher.encrypt(plainText, key, iv);
		
		result = new byte[header.length + cipher.length];
		System.arraycopy(header, 0, result, 0, header.length);
		System.arraycopy(cipher, 0, result, header.length, cipher.length);
		
		return result;
	}
	
	private byte[] decryptProcess(String keyParam, byte[] bMsg) throws SGException {
		int headerSize = 32;

		byte[] ivHash = null;
		byte[] keyHash = null;
		byte[] iv = null;
		byte[] key = null;


		byte[] cipher = null;
		byte[] result = null;
		VMCipher aCipher = VMCryptoFactory.createCipher();
		
		// ivHash 생성
		ivHash = aCipher.digest(keyParam.getBytes());
		keyHash = aCipher.digest(ivHash);
		
		int keyLeng = 0;
		if(VMCipherConfig.getInstance().getCipherAlg()
				.equalsIgnoreCase("AES192") 
		   || VMCipherConfig.getInstance().getCipherAlg()
				.equalsIgnoreCase("ARIA192"))
		{
			keyLeng = 24;
		} else if(VMCipherConfig.getInstance().getCipherAlg()
				.equalsIgnoreCase("AES256")
				|| VMCipherConfig.getInstance().getCipherAlg()
				.equalsIgnoreCase("ARIA256"))
		{
			keyLeng = 32;
		} else {
			keyLeng = 16;
		}
	     
		iv = new byte[16];
		key = new byte[keyLeng];
		
		System.arraycopy(ivHash, 0, iv, 0, iv.length);
		System.arraycopy(keyHash, 0, key, 0, key.length);
		
		cipher = aCipher.decrypt(bMsg, key, iv);
		
		result = new byte[cipher.length - headerSize];
		System.arraycopy(cipher, headerSize, result, 0, cipher.length - headerSize);
		
		return result;
	}

	/***** for Popup start **************/
	
	/**
	 * 메일 컨텐츠 위에 팝업될 파일을 첨부하여 VestMail 을 생성한다.
	 * 
	 * @param keyParam 암호 설정 값
	 * @param content 일반 메일 컨텐츠
	 * @param filePath 첨부 파일 경로
	 * @param templateFile Template 파일명
	 * @return String 암호화 된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeAttachHTML(String keyParam, String content, String filePath, 
            String templateFile) throws SGException {
		byte[] aBin = null;
		File aFile = new File (filePath);
		
		String aFileName;
		try {
			aBin = VMUtil.readBinaryFile(aFile);
			aFileName = aFile.getName();
		} catch (IOException e) {
			SGException aSGException = 
					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1020", "");
			aSGException.initCause(e);
			VMLog.fatal(aSGException);
			throw aSGException;
		}
		
		return makeAttachHTML(keyParam, content, aFileName, aBin, templateFile);
	}

	/**
	 * 메일 컨텐츠 위에 팝업될 파일을 첨부하여 VestMail 을 생성한다.
	 * 
	 * @param keyParam 암호 설정 값
	 * @param content 일반 메일 컨텐츠
	 * @param filePath 첨부 파일 경로
	 * @param fileName 파일 명
	 * @param templateFile Template 파일명
	 * @param infoIdx 가이드 메시지 선택값
	 * @return String 암호화 된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeAttachHTML(String keyParam, String content, String filePath, 
            String fileName, String templateFile, int infoIdx) throws SGException {
		byte[] aBin = null;
		File aFile = new File (filePath);
		
		String aFileName;
		try {
			aBin = VMUtil.readBinaryFile(aFile);
			if(fileName == null || fileName.equals("")) {
				aFileName = aFile.getName();
			} else {
				aFileName = fileName;
			}
		} catch (IOException e) {
			SGException aSGException = 
					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1020", "");
			aSGException.initCause(e);
			VMLog.fatal(aSGException);
			throw aSGException;
		}
		
		return makeAttachHTML(keyParam, content, aFileName, aBin, templateFile, infoIdx);
	}

	/**
	 * 메일 컨텐츠 위에 팝업될 파일을 첨부하여 VestMail 을 생성한다.
	 * 
	 * @param keyParam 암호 설정 값
	 * @param content 일반 메일 컨텐츠
	 * @param filePath 첨부 파일 경로
	 * @param template String Template 파일 내용
	 * @return String 암호화 된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeAttachHTMLS(String keyParam, String content, String filePath,
            String template) throws SGException {
		byte[] aBin = null;
		File aFile = new File (filePath);
		
		String aFileName;
		try {
			aBin = VMUtil.readBinaryFile(aFile);
			aFileName = aFile.getName();
		} catch (IOException e) {
			SGException aSGException = 
					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1020", "");
			aSGException.initCause(e);
			VMLog.fatal(aSGException);
			throw aSGException;
		}
		
		return makeAttachHTMLS(keyParam, content, aFileName, aBin, template);
	}
	
	/**
	 * 메일 컨텐츠 위에 팝업될 파일을 첨부하여 VestMail 을 생성한다.
	 * 
	 * @param keyParam 암호 설정 값
	 * @param content 일반 메일 컨텐츠
	 * @param filePath 첨부 파일 경로
	 * @param template String Template 파일 내용
	 * @param fileName 파일 명
	 * @param infoIdx 가이드 메시지 선택값
	 * @return String 암호화 된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeAttachHTMLS(String keyParam, String content, String filePath,
            String template, String fileName, int infoIdx) throws SGException {
		byte[] aBin = null;
		File aFile = new File (filePath);
		
		String aFileName;
		try {
			aBin = VMUtil.readBinaryFile(aFile);
			if(fileName != null && !fileName.equals("")) {
				aFileName = fileName;
			} else {
				aFileName = aFile.getName();	
			}
		} catch (IOException e) {
			SGException aSGException = 
					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1020", "");
			aSGException.initCause(e);
			VMLog.fatal(aSGException);
			throw aSGException;
		}
		
		return makeAttachHTMLS(keyParam, content, aFileName, aBin, template, infoIdx);
	}
	
	/**
	 * 메일 컨텐츠 위에 팝업될 파일을 첨부하여 VestMail 을 생성한다.
	 * 
	 * @param keyParam 암호 설정 값
	 * @param content 일반 메일 컨텐츠
	 * @param filePath 첨부 파일 경로
	 * @return String 암호화 된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeAttachHTML(String keyParam, String content, String filePath) 
			throws SGException {
		byte[] aBin = null;
		File aFile = new File (filePath);
		
		String aFileName;
		try {
			aBin = VMUtil.readBinaryFile(aFile);
			aFileName = aFile.getName();
		} catch (IOException e) {
			SGException aSGException = 
					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1020", "");
			aSGException.initCause(e);
			VMLog.fatal(aSGException);
			throw aSGException;
		}
		
		return makeAttachHTML(keyParam, content, aFileName, aBin);
	}
	
	/**
	 * 메일 컨텐츠 위에 팝업될 파일을 첨부하여 VestMail 을 생성한다.
	 * 
	 * @param keyParam 암호 설정 값
	 * @param content 일반 메일 컨텐츠
	 * @param filePath 첨부 파일 경로
	 * @param infoIdx 가이드 메시지 선택값
	 * @return String 암호화 된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeAttachHTML(String keyParam, String content, String filePath, int infoIdx) 
			throws SGException {
		byte[] aBin = null;
		File aFile = new File (filePath);
		
		String aFileName;
		try {
			aBin = VMUtil.readBinaryFile(aFile);
			aFileName = aFile.getName();
		} catch (IOException e) {
			SGException aSGException = 
					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1020", "");
			aSGException.initCause(e);
			VMLog.fatal(aSGException);
			throw aSGException;
		}
		
		return makeAttachHTML(keyParam, content, aFileName, aBin, infoIdx);
	}
	
	public String makeAttachHTMLWithCharset(String keyParam,
			String content, String filePath, String encoding) throws SGException {
		byte[] aBin = null;
		String template = VMCipherConfig.getInstance().getTemplateFile();
		File aFile = new File (filePath);
		
		String aFileName;
		try {
			aBin = VMUtil.readBinaryFile(aFile);
			aFileName = aFile.getName();
		} catch (IOException e) {
			SGException aSGException = 
					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1020", "");
			aSGException.initCause(e);
			VMLog.fatal(aSGException);
			throw aSGException;
		}
		
		return makeFileContent(keyParam, content, aFileName, aBin, template, encoding, 0);
	}
	
	public String makeAttachHTMLWithCharset(String keyParam,
			String content, String filePath, String fileName, String encoding, int infoIdx) throws SGException {
		byte[] aBin = null;
		String template = VMCipherConfig.getInstance().getTemplateFile();
		File aFile = new File (filePath);
		
		String aFileName;
		try {
			aBin = VMUtil.readBinaryFile(aFile);
			if(fileName != null && !fileName.equals("")) {
				aFileName = fileName;
			} else {
				aFileName = aFile.getName();
			}
			
		} catch (IOException e) {
			SGException aSGException = 
					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1020", "");
			aSGException.initCause(e);
			VMLog.fatal(aSGException);
			throw aSGException;
		}
		
		return makeFileContent(keyParam, content, aFileName, aBin, template, encoding, infoIdx);
	}

	/**
	 * 메일 컨텐츠 위에 팝업될 파일을 첨부하여 VestMail 을 생성한다.
	 * 
	 * @param keyParam 암호 설정 값
	 * @param content 일반 메일 컨텐츠
	 * @param fileName 파일 명
	 * @param filebin 첨부 파일의 바이너리
	 */
	public String makeAttachHTMLWithCharset(String keyParam,
			String content, String fileName, byte[] filebin, String encoding) throws SGException {
		String template = VMCipherConfig.getInstance().getTemplateFile();
		return makeFileContent(keyParam, content, fileName, filebin, template, encoding, 0);
	}
	
	/**
	 * 메일 컨텐츠 위에 팝업될 파일을 첨부하여 VestMail 을 생성한다.
	 * 
	 * @param keyParam 암호 설정 값
	 * @param content 일반 메일 컨텐츠
	 * @param fileName 파일 명
	 * @param filebin 첨부 파일의 바이너리
	 * @param infoIdx 가이드 메시지 선택값
	 * @return String 암호화 된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeAttachHTMLWithCharset(String keyParam,
			String content, String fileName, byte[] filebin, String encoding, int infoIdx) throws SGException {
		String template = VMCipherConfig.getInstance().getTemplateFile();
		return makeFileContent(keyParam, content, fileName, filebin, template, encoding, infoIdx);
	}
	
	/**
	 * 메일 컨텐츠 위에 팝업될 파일을 첨부하여 VestMail 을 생성한다.
	 * 
	 * @param keyParam 암호 설정 값
	 * @param content 일반 메일 컨텐츠
	 * @param fileName 파일 명
	 * @param bin 첨부 파일의 바이너리
	 * @param templateFile Template 파일명
	 * @return String 암호화 된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeAttachHTML(String keyParam, String content, String fileName, byte[] bin, 
            String templateFile) throws SGException {
		return makeFileContent(keyParam, content, fileName, bin, templateFile, this.mCharset, 0);
	}
	
	/**
	 * 메일 컨텐츠 위에 팝업될 파일을 첨부하여 VestMail 을 생성한다.
	 * 
	 * @param keyParam 암호 설정 값
	 * @param content 일반 메일 컨텐츠
	 * @param fileName 파일 명
	 * @param bin 첨부 파일의 바이너리
	 * @param templateFile Template 파일명
	 * @param infoIdx 가이드 메시지 선택값
	 * @return String 암호화 된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeAttachHTML(String keyParam, String content, String fileName, byte[] bin, 
            String templateFile, int infoIdx) throws SGException {
		return makeFileContent(keyParam, content, fileName, bin, templateFile, this.mCharset, infoIdx);
	}
	
	/**
	 * 메일 컨텐츠 위에 팝업될 파일을 첨부하여 VestMail 을 생성한다.
	 * 
	 * @param keyParam 암호 설정 값
	 * @param content 일반 메일 컨텐츠
	 * @param fileName 파일 명
	 * @param bin 첨부 파일의 바이너리
	 * @param template Template 파일 내용
	 * @return String 암호화 된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeAttachHTMLS(String keyParam, String content, String fileName, byte[] bin, 
            String template) throws SGException {
		return makeFileContentEx(keyParam, content, fileName, bin, template, 0);
	}
	
	/**
	 * 메일 컨텐츠 위에 팝업될 파일을 첨부하여 VestMail 을 생성한다.
	 * 
	 * @param keyParam 암호 설정 값
	 * @param content 일반 메일 컨텐츠
	 * @param fileName 파일 명
	 * @param bin 첨부 파일의 바이너리
	 * @param template Template 파일 내용
	 * @param infoIdx 가이드 메시지 선택값
	 * @return String 암호화 된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeAttachHTMLS(String keyParam, String content, String fileName, byte[] bin, 
            String template, int infoIdx) throws SGException {
		return makeFileContentEx(keyParam, content, fileName, bin, template, infoIdx);
	}
	
	/**
	 * 메일 컨텐츠 위에 팝업될 파일을 첨부하여 VestMail 을 생성한다.
	 * 
	 * @param keyParam 암호 설정 값
	 * @param content 일반 메일 컨텐츠
	 * @param fileName 파일 명
	 * @param bin 첨부 파일의 바이너리
	 */
	public String makeAttachHTML(String keyParam, String content, String fileName, byte[] bin) throws SGException {
		String template = VMCipherConfig.getInstance().getTemplateFile();
		return makeFileContent(keyParam, content, fileName, bin, template, this.mCharset, 0);
	}
	
	/**
	 * 메일 컨텐츠 위에 팝업될 파일을 첨부하여 VestMail 을 생성한다.
	 * 
	 * @param keyParam 암호 설정 값
	 * @param content 일반 메일 컨텐츠
	 * @param fileName 파일 명
	 * @param bin 첨부 파일의 바이너리
	 * @param infoIdx 가이드 메시지 선택값
	 * @return String 암호화 된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeAttachHTML(String keyParam, String content, String fileName, byte[] bin, int infoIdx) 
			throws SGException {
		String template = VMCipherConfig.getInstance().getTemplateFile();
		return makeFileContent(keyParam, content, fileName, bin, template, this.mCharset, infoIdx);
	}

	private String makeFileContent(String keyParam, String content,
			String fileName, byte[] bin, String template, String aCharset, int infoIdx)
			throws SGException {
		StringBuffer sb = new StringBuffer();
		VMLog.debug("[VMCipherLib] Plain data start.");
		VMLog.debug("  plain data size > " + content.length());
		VMLog.debug("[VMCipherLib] Plain data end.");

     	try {
     		// VestWeb secuript 를 첨부한다.
			if(VMCipherConfig.getInstance().getVestWeb() == 2) {
				content = appendSecuript(content.getBytes());
			}
			
			String vmCipherScriptLib = VMCipherResource.getInstance().getCipherScriptLibrary();
			
			// 메일 컨텐츠
		  	byte[] plain = new byte[content.getBytes("utf-8").length];
		  	System.arraycopy(content.getBytes("utf-8"), 0, plain, 0, plain.length);

		  	int block = plain.length / blockSize;
		  	int pos = 0;
		  	
	       	byte[][] plainText = new byte[block + 1][];
	       	for (int i = 0; i < block; i++) {
	       		plainText[i] = new byte[blockSize];
	       		System.arraycopy(plain, pos, plainText[i], 0, blockSize);
	       		pos += blockSize;
	       	}
	       	
	       	plainText[block] = new byte[plain.length % blockSize];
	       	System.arraycopy(plain, pos, plainText[block], 0, plainText[block].length);
	       	
	    	String[] encMsgText = new String[block + 1];
	       	for(int i = 0; i < block; i++) {
	       		byte[] encResult = cipherProcess(keyParam, plainText[i]);
	    		encMsgText[i] = new String (SGBase64.encode(encResult));
	    	}
	       	
	       	byte[] encResult = cipherProcess(keyParam, plainText[block]);
    		encMsgText[block] = new String (SGBase64.encode(encResult));
    		
    		// 첨부 파일
	       	
	       	byte[] aEncBin = cipherProcess(keyParam, bin);
	       	String aEncBase64 = new String(SGBase64.encode(aEncBin));
	       	
    		BufferedReader br = null;
    		try {
    			File aFile = new File(template);
    			if(aCharset != null && !aCharset.equals("")) {
    				br = new BufferedReader(new InputStreamReader(new FileInputStream(aFile), aCharset));
    			} else {
    				br = new BufferedReader(new InputStreamReader(new FileInputStream(aFile)));
    			}
    			
    			String sread = null;
    			boolean aAlreadyInsert = false;
    			while ((sread = br.readLine()) != null) {
    				if(!aAlreadyInsert 
    						&& (sread.toLowerCase().contains("</head>")
    								|| sread.toUpperCase().contains("<!--VESTCIPHERMAIL-->"))) {
    					aAlreadyInsert = true;
			    		
    					sb.append("<SCRIPT type=\"text/javascript\">\n");
			    		sb.append("var s= new Array();");
			    	    	
		    			for (int i = 0; i < block + 1; i++) {
			    			sb.append("s[" + i + "] = " + "\"" + encMsgText[i] + "\";\n");
				    	}
		    			
		    			sb.append("var fn= new Array();");
		    			sb.append("fn[0] = \"" + makeScriptString(fileName) + "\";\n");
		    			
		    			sb.append("var sf= new Array();");
		    			sb.append("sf[0] = \"" + aEncBase64 + "\";\n");
			    	    	
			    	    sb.append("</SCRIPT>\n");

			    	    // cipher script library tag
			    	    sb.append(makeScriptTag(vmCipherScriptLib));

			    	    // Javascript library
			    	    sb.append(makeFileProcScriptContent(infoIdx));
    				}
    				// saved from url 주석 라인은 CRLF 로 끝낸다
    				if(sread.startsWith("<!-- saved from url=") 
    						&& sread.endsWith("-->")) {
    					sb.append(sread)
    						.append("\r\n");
    				} else {
    					sb.append(sread + "\n");
    				}
    			}
    		} catch (FileNotFoundException e) {
    			SGException aSGException = 
    					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1012", "");
				aSGException.initCause(e);
    			throw aSGException;
    		} catch (IOException e) {
    			SGException aSGException = 
    					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1013", "");
				aSGException.initCause(e);
    			throw aSGException;
    		} finally {
    			// 예외가 나도 템플릿 파일을 닫는다
    			if(br != null) {
    				try {
    					br.close();
    				} catch (IOException e) {
    				}
    			}
    		}

     	} catch(UnsupportedEncodingException e) {
			SGException aSGException = 
					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1011", "");
			aSGException.initCause(e);
			throw aSGException;
		}
		
    	String aResult = sb.toString();
		VMLog.debug("[VMCipherLib] Result start.");
		VMLog.debug("   result data size > " + aResult.length());
		VMLog.debug("[VMCipherLib] Result end.");
    	return aResult;
	}

	private String makeFileContent(String keyParam, String content,
			String[] fileName, byte[][] bin, String template, String aCharset, int infoIdx)
			throws SGException {
		StringBuffer sb = new StringBuffer();
		VMLog.debug("[VMCipherLib] Plain data start.");
		VMLog.debug("  plain data size > " + content.length());
		VMLog.debug("[VMCipherLib] Plain data end.");

     	try {
     		// VestWeb secuript 를 첨부한다.
			if(VMCipherConfig.getInstance().getVestWeb() == 2) {
				content = appendSecuript(content.getBytes());
			}
			
			String vmCipherScriptLib = VMCipherResource.getInstance().getCipherScriptLibrary();
			
			// 메일 컨텐츠
		  	byte[] plain = new byte[content.getBytes("utf-8").length];
		  	System.arraycopy(content.getBytes("utf-8"), 0, plain, 0, plain.length);

		  	int block = plain.length / blockSize;
		  	int pos = 0;
		  	
	       	byte[][]plainText = new byte[block + 1][];
	       	for (int i = 0; i < block; i++) {
	       		plainText[i] = new byte[blockSize];
	       		System.arraycopy(plain, pos, plainText[i], 0, blockSize);
	       		pos += blockSize;
	       	}
	       	
	       	plainText[block] = new byte[plain.length % blockSize];
	       	System.arraycopy(plain, pos, plainText[block], 0, plainText[block].length);
	       	
	    	String[] encMsgText = new String[block + 1];
	       	for(int i = 0; i < block; i++) {
	       		byte[] encResult = cipherProcess(keyParam, plainText[i]);
	    		encMsgText[i] = new String (SGBase64.encode(encResult));
	    	}
	       	
	       	byte[] encResult = cipherProcess(keyParam, plainText[block]);
    		encMsgText[block] = new String (SGBase64.encode(encResult));
    		
    		// 첨부 파일
    		int fCnt = bin.length;
	       	
	       	
	       	String[] aEncBase64 = new String[fCnt];
	       	for(int i = 0; i < fCnt; i++) {
		       	byte[] aEncBin = cipherProcess(keyParam, bin[i]);
		       	aEncBase64[i] = new String(SGBase64.encode(aEncBin));
	       	}
	       	
    		BufferedReader br = null;
    		try {
    			File aFile = new File(template);
    			if(aCharset != null && !aCharset.equals("")) {
    				br = new BufferedReader(new InputStreamReader(new FileInputStream(aFile), aCharset));
    			} else {
    				br = new BufferedReader(new InputStreamReader(new FileInputStream(aFile)));
    			}
    			
    			String sread = null;
    			boolean aAlreadyInsert = false;
    			while ((sread = br.readLine()) != null) {
    				if(!aAlreadyInsert 
    						&& (sread.toLowerCase().contains("</head>")
    								|| sread.toUpperCase().contains("<!--VESTCIPHERMAIL-->"))) {
    					aAlreadyInsert = true;
			    		
    					sb.append("<SCRIPT type=\"text/javascript\">\n");
			    		sb.append("var s= new Array();");
			    	    	
		    			for (int i = 0; i < block + 1; i++) {
			    			sb.append("s[" + i + "] = " + "\"" + encMsgText[i] + "\";\n");
				    	}
		    			
		    			sb.append("var fn= new Array();");
		    			for (int i = 0; i < fCnt; i++) {
		    				sb.append("fn[" + i + "] = " + "\"" + makeScriptString(fileName[i]) + "\";\n");
				    	}
		    			
		    			sb.append("var sf= new Array();");
		    			for (int i = 0; i < fCnt; i++) {
			    			sb.append("sf[" + i + "] = " + "\"" + aEncBase64[i] + "\";\n");
				    	}
			    	    	
			    	    sb.append("</SCRIPT>\n");
			    	    
			    	    // cipher script library tag
			    	    sb.append(makeScriptTag(vmCipherScriptLib));
			    	    
			    	    // Javascript library
			    	    sb.append(makeFileProcScriptContent(infoIdx));
    				}
    				
    				if(sread.startsWith("<!-- saved from url=") 
    						&& sread.endsWith("-->")) {
    					sb.append(sread)
    						.append("\r\n");
    				} else {
    					sb.append(sread + "\n");
    				}
    			}
    		} catch (FileNotFoundException e) {
    			SGException aSGException = 
    					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1012", "");
				aSGException.initCause(e);
    			throw aSGException;
    		} catch (IOException e) {
    			SGException aSGException = 
    					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1013", "");
				aSGException.initCause(e);
    			throw aSGException;
    		} finally {
    			// 예외가 나도 템플릿 파일을 닫는다
    			if(br != null) {
    				try {
    					br.close();
    				} catch (IOException e) {
    				}
    			}
    		}

     	} catch(UnsupportedEncodingException e) {
			SGException aSGException = 
					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1011", "");
			aSGException.initCause(e);
			throw aSGException;
		}
		
    	String aResult = sb.toString();
		VMLog.debug("[VMCipherLib] Result start.");
		VMLog.debug("   result data size > " + aResult.length());
		VMLog.debug("[VMCipherLib] Result end.");
    	return aResult;
	}
	
	private String makeFileContentEx(String keyParam, String content, String fileName, byte[] bin, 
            String template, int infoIdx) throws SGException {
		StringBuffer sb = new StringBuffer();
		VMLog.debug("[VMCipherLib] Plain data start.");
		VMLog.debug("   plain data size > " + content.length());
		VMLog.debug("[VMCipherLib] Plain data end.");

     	try {
     		// VestWeb secuript 를 첨부한다.
			if(VMCipherConfig.getInstance().getVestWeb() == 2) {
				content = appendSecuript(content.getBytes());
			}
			
			String vmCipherScriptLib = VMCipherResource.getInstance().getCipherScriptLibrary();
			
			// 메일 컨텐츠
			
		  	byte[] plain = new byte[content.getBytes("utf-8").length];
		  	System.arraycopy(content.getBytes("utf-8"), 0, plain, 0, plain.length);

		  	int block = plain.length / blockSize;
		  	int pos = 0;
		  	
	       	byte[][]plainText = new byte[block + 1][];
	       	for (int i = 0; i < block; i++) {
	       		plainText[i] = new byte[blockSize];
	       		System.arraycopy(plain, pos, plainText[i], 0, blockSize);
	       		pos += blockSize;
	       	}
	       	
	       	plainText[block] = new byte[plain.length % blockSize];
	       	System.arraycopy(plain, pos, plainText[block], 0, plainText[block].length);
	       	

	    	String[] encMsgText = new String[block + 1];
	       	for(int i = 0; i < block; i++) {
	       		byte[] encResult = cipherProcess(keyParam, plainText[i]);
	    		encMsgText[i] = new String (SGBase64.encode(encResult));
	    	}
	       	
	       	byte[] encResult = cipherProcess(keyParam, plainText[block]);
    		encMsgText[block] = new String (SGBase64.encode(encResult));
    		
    		// 첨부 파일
	       	byte[] aEncBin = cipherProcess(keyParam, bin);
	       	String aEncBase64 = new String(SGBase64.encode(aEncBin));
	       	
       		template = template.replaceAll("(<!-- saved from url=.*-->)", "$1\r\n");
    		
	    	int aPos = template.toUpperCase().indexOf("<!--VESTCIPHERMAIL-->");
			if( aPos < 0 ) {
				// 표시도 </head> 도 없으면 스크립트를 템플릿 맨 앞에 둔다
				aPos = Math.max(0, template.toLowerCase().indexOf("</head>"));
			}
			
			sb.append(template.substring(0, aPos));

    		sb.append("  <SCRIPT type=\"text/javascript\">\n");
			sb.append("var s= new Array();");
		    	    	
			for (int i = 0; i < block + 1; i++) {
				sb.append("s[" + i + "] = " + "\"" + encMsgText[i] + "\";\n");
		    }
			
			sb.append("var fn= new Array();");
			sb.append("fn[0] = \"" + makeScriptString(fileName) + "\";\n");
			
			sb.append("var sf= new Array();");
			sb.append("sf[0] = \"" + aEncBase64 + "\";\n");
			
			sb.append("\n  </SCRIPT>\n");
		    
		    // cipher script library tag
		    sb.append(makeScriptTag(vmCipherScriptLib));
		    
		    // Javascript library
		    sb.append(makeFileProcScriptContent(infoIdx));

        	sb.append(template.substring(aPos));

     	} catch(UnsupportedEncodingException e) {
			SGException aSGException = 
					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1011", "");
			aSGException.initCause(e);
			throw aSGException;
		}
		
    	String aResult = sb.toString();
    	
		VMLog.debug("[VMCipherLib] Result start.");
		VMLog.debug("   result data size > " + aResult.length());
		VMLog.debug("[VMCipherLib] Result end.");
    	return aResult;
	}
	
	private String makeFileContentEx(String keyParam, String content, String[] fileName, byte[][] bin, 
            String template, int infoIdx) throws SGException {
		StringBuffer sb = new StringBuffer();
		VMLog.debug("[VMCipherLib] Plain data start.");
		VMLog.debug("   plain data size > " + content.length());
		VMLog.debug("[VMCipherLib] Plain data end.");

     	try {
     		// VestWeb secuript 를 첨부한다.
			if(VMCipherConfig.getInstance().getVestWeb() == 2) {
				content = appendSecuript(content.getBytes());
			}
			
			String vmCipherScriptLib = VMCipherResource.getInstance().getCipherScriptLibrary();
			
			// 메일 컨텐츠
			
		  	byte[] plain = new byte[content.getBytes("utf-8").length];
		  	System.arraycopy(content.getBytes("utf-8"), 0, plain, 0, plain.length);

		  	int block = plain.length / blockSize;
		  	int pos = 0;
		  	
	       	byte[][]plainText = new byte[block + 1][];
	       	for (int i = 0; i < block; i++) {
	       		plainText[i] = new byte[blockSize];
	       		System.arraycopy(plain, pos, plainText[i], 0, blockSize);
	       		pos += blockSize;
	       	}
	       	
	       	plainText[block] = new byte[plain.length % blockSize];
	       	System.arraycopy(plain, pos, plainText[block], 0, plainText[block].length);
	       	

	    	String[] encMsgText = new String[block + 1];
	       	for(int i = 0; i < block; i++) {
	       		byte[] encResult = cipherProcess(keyParam, plainText[i]);
	    		encMsgText[i] = new String (SGBase64.encode(encResult));
	    	}
	       	
	       	byte[] encResult = cipherProcess(keyParam, plainText[block]);
    		encMsgText[block] = new String (SGBase64.encode(encResult));
    		
    		// 첨부 파일
    		int fCnt = bin.length;
	       	
	       	String[] aEncBase64 = new String[fCnt];
	       	for(int i = 0; i < fCnt; i++) {
		       	byte[] aEncBin = cipherProcess(keyParam, bin[i]);
		       	aEncBase64[i] = new String(SGBase64.encode(aEncBin));
	       	}
	       	
       		template = template.replaceAll("(<!-- saved from url=.*-->)", "$1\r\n");
    		
	    	int aPos = template.toUpperCase().indexOf("<!--VESTCIPHERMAIL-->");
			if( aPos < 0 ) {
				// 표시도 </head> 도 없으면 스크립트를 템플릿 맨 앞에 둔다
				aPos = Math.max(0, template.toLowerCase().indexOf("</head>"));
			}
			
			sb.append(template.substring(0, aPos));

    		sb.append("  <SCRIPT type=\"text/javascript\">\n");
			sb.append("var s= new Array();");
		    	    	
			for (int i = 0; i < block + 1; i++) {
				sb.append("s[" + i + "] = " + "\"" + encMsgText[i] + "\";\n");
		    }
			
			sb.append("var fn= new Array();");
			for (int i = 0; i < fCnt; i++) {
				sb.append("fn[" + i + "] = " + "\"" + makeScriptString(fileName[i]) + "\";\n");
		    }
			
			sb.append("var sf= new Array();");
			for (int i = 0; i < fCnt; i++) {
				sb.append("sf[" + i + "] = " + "\"" + aEncBase64[i] + "\";\n");
		    }
			
			sb.append("\n  </SCRIPT>\n");
		    
		    // cipher script library tag
		    sb.append(makeScriptTag(vmCipherScriptLib));
		    
		    // Javascript library
		    sb.append(makeFileProcScriptContent(infoIdx));

        	sb.append(template.substring(aPos));
        	
     	} catch(UnsupportedEncodingException e) {
			SGException aSGException = 
					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1011", "");
			aSGException.initCause(e);
			throw aSGException;
		}
		
    	String aResult = sb.toString();
    	
		VMLog.debug("[VMCipherLib] Result start.");
		VMLog.debug("   result data size > " + aResult.length());
		VMLog.debug("[VMCipherLib] Result end.");
    	return aResult;
	}
	
	/**
	 * 메일 컨텐츠 위에 팝업될 파일을 첨부하여 VestMail 을 생성한다.
	 * 
	 * @param keyParam 암호 설정 값
	 * @param content 일반 메일 컨텐츠
	 * @param filePath 첨부 파일 경로
	 * @param templateFile Template 파일명
	 * @return String 암호화 된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeMultiAttachHTML(String keyParam,
			String content, String[] filePath, String templateFile) throws SGException {
		int fileCnt = filePath.length;
		byte[][] aBin = new byte[fileCnt][];
		String[] aFileName = new String[fileCnt];
		
		try {
			for(int i=0; i<fileCnt; i++) {
				File aFile = new File (filePath[i]);
				aBin[i] = VMUtil.readBinaryFile(aFile);
				aFileName[i] = aFile.getName();
			}
		} catch (IOException e) {
			SGException aSGException =
					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1020", "");
			aSGException.initCause(e);
			VMLog.fatal(aSGException);
			throw aSGException;
		}
		
		return makeFileContent(keyParam, content, aFileName, aBin, templateFile, this.mCharset, 0);
	}
	
	/**
	 * 메일 컨텐츠 위에 팝업될 파일을 첨부하여 VestMail 을 생성한다.
	 * 
	 * @param keyParam 암호 설정 값
	 * @param content 일반 메일 컨텐츠
	 * @param fileName 파일 명
	 * @param filePath 첨부 파일 경로
	 * @param templateFile Template 파일명
	 * @return String 암호화 된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeMultiAttachHTML(String keyParam,
			String content, String[] fileName, String[] filePath, String templateFile, int infoIdx) throws SGException {
		int fileCnt = filePath.length;
		byte[][] aBin = new byte[fileCnt][];
		String[] aFileName = new String[fileCnt];
		
		try {
			for(int i=0; i<fileCnt; i++) {
				File aFile = new File (filePath[i]);
				aBin[i] = VMUtil.readBinaryFile(aFile);
				if(fileName != null && fileName.length == filePath.length) {
					aFileName[i] = fileName[i];
				} else {
					aFileName[i] = aFile.getName();
				}
			}
		} catch (IOException e) {
			SGException aSGException =
					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1020", "");
			aSGException.initCause(e);
			VMLog.fatal(aSGException);
			throw aSGException;
		}
		
		return makeFileContent(keyParam, content, aFileName, aBin, templateFile, this.mCharset, infoIdx);
	}
	
	/**
	 * 메일 컨텐츠 위에 팝업될 파일을 첨부하여 VestMail 을 생성한다.
	 * 
	 * @param keyParam 암호 설정 값
	 * @param content 일반 메일 컨텐츠
	 * @param filePath 첨부 파일 경로
	 * @param template Template 파일 내용
	 * @return String 암호화 된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeMultiAttachHTMLS(String keyParam,
			String content, String[] filePath, String template) throws SGException {
		return makeMultiAttachHTMLS(keyParam, content, null, filePath, template, 0);
	}
	
	/**
	 * 메일 컨텐츠 위에 팝업될 파일을 첨부하여 VestMail 을 생성한다.
	 * 
	 * @param keyParam 암호 설정 값
	 * @param content 일반 메일 컨텐츠
	 * @param fileName 파일 명
	 * @param filePath 첨부 파일 경로
	 * @param template Template 파일 내용
	 * @return String 암호화 된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeMultiAttachHTMLS(String keyParam,
			String content, String[] fileName, String[] filePath, String template, int infoIdx) throws SGException {
		int fileCnt = filePath.length;
		byte[][] aBin = new byte[fileCnt][];
		String[] aFileName = new String[fileCnt];
		
		try {
			for(int i=0; i<fileCnt; i++) {
				File aFile = new File (filePath[i]);
				aBin[i] = VMUtil.readBinaryFile(aFile);
				if(fileName != null && fileName.length == fileCnt) {
					aFileName[i] = fileName[i];
				} else {
					aFileName[i] = aFile.getName();
				}
			}
		} catch (IOException e) {
			SGException aSGException =
					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1020", "");
			aSGException.initCause(e);
			VMLog.fatal(aSGException);
			throw aSGException;
		}
		
		return makeFileContentEx(keyParam, content, aFileName, aBin, template, infoIdx);
	}
	
	/**
	 * 메일 컨텐츠 위에 팝업될 파일을 첨부하여 VestMail 을 생성한다.
	 * 
	 * @param keyParam 암호 설정 값
	 * @param content 일반 메일 컨텐츠
	 * @param filePath 첨부 파일 경로
	 * @return String 암호화 된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeMultiAttachHTML(String keyParam,
			String content, String[] filePath) throws SGException {
		int fileCnt = filePath.length;
		byte[][] aBin = new byte[fileCnt][];
		String[] aFileName = new String[fileCnt];
		String templateFile = VMCipherConfig.getInstance().getTemplateFile();
		
		try {
			for(int i=0; i<fileCnt; i++) {
				File aFile = new File (filePath[i]);
				aBin[i] = VMUtil.readBinaryFile(aFile);
				aFileName[i] = aFile.getName();
			}
		} catch (IOException e) {
			SGException aSGException =
					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1020", "");
			aSGException.initCause(e);
			VMLog.fatal(aSGException);
			throw aSGException;
		}
		
		return makeFileContent(keyParam, content, aFileName, aBin, templateFile, this.mCharset, 0);
	}
	
	/**
	 * 메일 컨텐츠 위에 팝업될 파일을 첨부하여 VestMail 을 생성한다.
	 * 
	 * @param keyParam 암호 설정 값
	 * @param content 일반 메일 컨텐츠
	 * @param fileName 파일 명
	 * @param filePath 첨부 파일 경로
	 * @param infoIdx 가이드 메시지 선택값
	 * @return String 암호화 된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeMultiAttachHTML(String keyParam,
			String content, String[] fileName, String[] filePath, int infoIdx) throws SGException {
		int fileCnt = filePath.length;
		byte[][] aBin = new byte[fileCnt][];
		String[] aFileName = new String[fileCnt];
		String templateFile = VMCipherConfig.getInstance().getTemplateFile();
		
		try {
			for(int i=0; i<fileCnt; i++) {
				File aFile = new File (filePath[i]);
				aBin[i] = VMUtil.readBinaryFile(aFile);
				if(fileName != null && fileName.length == fileCnt) {
					aFileName[i] = fileName[i];
				} else {
					aFileName[i] = aFile.getName();
				}
			}
		} catch (IOException e) {
			SGException aSGException =
					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1020", "");
			aSGException.initCause(e);
			VMLog.fatal(aSGException);
			throw aSGException;
		}
		
		return makeFileContent(keyParam, content, aFileName, aBin, templateFile, this.mCharset, infoIdx);
	}
	
	/**
	 * 메일 컨텐츠 위에 팝업될 파일을 첨부하여 VestMail 을 생성한다.
	 * 
	 * @param keyParam 암호 설정 값
	 * @param content 일반 메일 컨텐츠
	 * @param filePath 첨부 파일 경로
	 * @param encoding 사용할 Charset
	 * @return String 암호화 된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeMultiAttachHTMLWithCharset(String keyParam,
			String content, String[] filePath, String encoding) throws SGException {
		int fileCnt = filePath.length;
		byte[][] aBin = new byte[fileCnt][];
		String[] aFileName = new String[fileCnt];
		String templateFile = VMCipherConfig.getInstance().getTemplateFile();
		
		try {
			for(int i=0; i<fileCnt; i++) {
				File aFile = new File (filePath[i]);
				aBin[i] = VMUtil.readBinaryFile(aFile);
				aFileName[i] = aFile.getName();
			}
		} catch (IOException e) {
			SGException aSGException =
					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1020", "");
			aSGException.initCause(e);
			VMLog.fatal(aSGException);
			throw aSGException;
		}
		
		return makeFileContent(keyParam, content, aFileName, aBin, templateFile, encoding, 0);
	}
	
	/**
	 * 메일 컨텐츠 위에 팝업될 파일을 첨부하여 VestMail 을 생성한다.
	 * 
	 * @param keyParam 암호 설정 값
	 * @param content 일반 메일 컨텐츠
	 * @param fileName 파일 명
	 * @param filePath 첨부 파일 경로
	 * @param encoding 사용할 Charset
	 * @param infoIdx 가이드 메시지 선택값
	 * @return String 암호화 된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeMultiAttachHTMLWithCharset(String keyParam,
			String content, String[] fileName, String[] filePath, String encoding, int infoIdx) throws SGException {
		int fileCnt = filePath.length;
		byte[][] aBin = new byte[fileCnt][];
		String[] aFileName = new String[fileCnt];
		String templateFile = VMCipherConfig.getInstance().getTemplateFile();
		
		try {
			for(int i=0; i<fileCnt; i++) {
				File aFile = new File (filePath[i]);
				aBin[i] = VMUtil.readBinaryFile(aFile);
				if(fileName != null && fileName.length == fileCnt) {
					aFileName[i] = fileName[i];
				} else {
					aFileName[i] = aFile.getName();
				}
			}
		} catch (IOException e) {
			SGException aSGException =
					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1020", "");
			aSGException.initCause(e);
			VMLog.fatal(aSGException);
			throw aSGException;
		}
		
		return makeFileContent(keyParam, content, aFileName, aBin, templateFile, encoding, infoIdx);
	}

	/**
	 * 메일 컨텐츠 위에 팝업될 파일을 첨부하여 VestMail 을 생성한다.
	 * 
	 * @param keyParam 암호 설정 값
	 * @param content 일반 메일 컨텐츠
	 * @param filename 파일 명 배열
	 * @param filebin 첨부 파일들의 바이너리의 배열
	 */
	public String makeMultiAttachHTMLWithCharset(String keyParam,
			String content, String[] filename, byte[][] filebin, String encoding) throws SGException {
		String templateFile = VMCipherConfig.getInstance().getTemplateFile();
		return makeFileContent(keyParam, content, filename, filebin, templateFile, encoding, 0);
	}
	
	/**
	 * 메일 컨텐츠 위에 팝업될 파일을 첨부하여 VestMail 을 생성한다.
	 * 
	 * @param keyParam 암호 설정 값
	 * @param content 일반 메일 컨텐츠
	 * @param filename 파일 명 배열
	 * @param filebin 첨부 파일들의 바이너리의 배열 
	 * @param infoIdx 가이드 메시지 선택값
	 */
	public String makeMultiAttachHTMLWithCharset(String keyParam,
			String content, String[] filename, byte[][] filebin, String encoding, int infoIdx) throws SGException {
		String templateFile = VMCipherConfig.getInstance().getTemplateFile();
		return makeFileContent(keyParam, content, filename, filebin, templateFile, encoding, infoIdx);
	}
	
	/**
	 * 메일 컨텐츠 위에 팝업될 파일을 첨부하여 VestMail 을 생성한다.
	 * 
	 * @param keyParam 암호 설정 값
	 * @param content 일반 메일 컨텐츠
	 * @param fileName 파일 명 배열
	 * @param bin 첨부 파일들의 바이너리의 배열 
	 * @param templateFile Template 파일명
	 * @return String 암호화 된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeMultiAttachHTML(String keyParam, String content, String[] fileName, byte[][] bin,
            String templateFile) throws SGException {
		return makeFileContent(keyParam, content, fileName, bin, templateFile, this.mCharset, 0);
	}
	
	/**
	 * 메일 컨텐츠 위에 팝업될 파일을 첨부하여 VestMail 을 생성한다.
	 * 
	 * @param keyParam 암호 설정 값
	 * @param content 일반 메일 컨텐츠
	 * @param fileName 파일 명 배열
	 * @param bin 첨부 파일들의 바이너리의 배열 
	 * @param templateFile Template 파일명
	 * @param infoIdx 가이드 메시지 선택값
	 * @return String 암호화 된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeMultiAttachHTML(String keyParam, String content, String[] fileName, byte[][] bin,
            String templateFile, int infoIdx) throws SGException {
		return makeFileContent(keyParam, content, fileName, bin, templateFile, this.mCharset, infoIdx);
	}
	
	/**
	 * 메일 컨텐츠 위에 팝업될 파일을 첨부하여 VestMail 을 생성한다.
	 * 
	 * @param keyParam 암호 설정 값
	 * @param content 일반 메일 컨텐츠
	 * @param fileName 파일 명 배열
	 * @param bin 첨부 파일들의 바이너리의 배열 
	 * @param template Template 파일 내용
	 * @return String 암호화 된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeMultiAttachHTMLS(String keyParam, String content, String[] fileName, byte[][] bin,
            String template, int infoIdx) throws SGException {
		return makeFileContentEx(keyParam, content, fileName, bin, template, infoIdx);
	}
	
	/**
	 * 메일 컨텐츠 위에 팝업될 파일을 첨부하여 VestMail 을 생성한다.
	 * 
	 * @param keyParam 암호 설정 값
	 * @param content 일반 메일 컨텐츠
	 * @param fileName 파일 명 배열
	 * @param bin 첨부 파일들의 바이너리의 배열 
	 */
	public String makeMultiAttachHTML(String keyParam, String content, String[] fileName, byte[][] bin) 
			throws SGException {
		String templateFile = VMCipherConfig.getInstance().getTemplateFile();
		return makeFileContent(keyParam, content, fileName, bin, templateFile, this.mCharset, 0);
	}
	
	/**
	 * 메일 컨텐츠 위에 팝업될 파일을 첨부하여 VestMail 을 생성한다.
	 * 
	 * @param keyParam 암호 설정 값
	 * @param content 일반 메일 컨텐츠
	 * @param fileName 파일 명 배열
	 * @param bin 첨부 파일들의 바이너리의 배열 
	 * @param infoIdx 가이드 메시지 선택값
	 * @return String 암호화 된 변환 메일 (문자열)
	 * @throws SGException
	 */
	public String makeMultiAttachHTML(String keyParam, String content, String[] fileName, byte[][] bin, int infoIdx) 
			throws SGException {
		String templateFile = VMCipherConfig.getInstance().getTemplateFile();
		return makeFileContent(keyParam, content, fileName, bin, templateFile, this.mCharset, infoIdx);
	}
	
	
	/***** for VWViewer start ***********/
	private String appendSecuript(byte[] plain) throws SGException {
		String aTargetTag = "</body>";
		int aInsertPosition = getInsertTagPos(plain, aTargetTag);
		StringBuffer sb = new StringBuffer();
		if(aInsertPosition <= 0) {
			sb.append(new String(plain));
			sb.append(VMVWResource.getInstance().getSecuript());	
		} else {
			sb.append(new String(plain, 0, aInsertPosition));
			sb.append(VMVWResource.getInstance().getSecuript());
			sb.append(new String(plain, aInsertPosition, plain.length-aInsertPosition));
		}
		return sb.toString();
	}

	private int getInsertTagPos(byte[] aByteArray, String aTarget) {
		byte[] aTargetBytes = aTarget.toLowerCase().getBytes();
		int aTargetLength = aTargetBytes.length;
		int aTargetPos = aTargetLength - 1;
		for(int i=aByteArray.length-1; i>0; i--) {
			byte aByte = aByteArray[i];
			if(aTargetBytes[aTargetPos] != aByte) {
				if(aByte >= 'A' && aByte <= 'Z') {
					if(aTargetBytes[aTargetPos] == aByte + ('a' - 'A')) {
						if(aTargetPos == 0) {
							return i;
						}
						--aTargetPos;
						continue;
					}
				}
				aTargetPos = aTargetLength - 1;
			} else if(aTargetPos == 0) {	// tag end
				return i;
			} else {
				--aTargetPos;
			}
		}
		return -1;	// not found
	}
	/**** for VWViewer end *************/
	
	///////////// decrypt 
	/**
	 * VestMail을 복호화하여 변환메일 온라인 컨텐츠를 생성한다.
	 * @param keyParam 암호 설정 값
	 * @param msgText 변환메일 문자열
	 * @return String 복호화 된 변환메일 문자열
	 * @throws SGException
	 */
  public String decryptHTMLEx(String keyParam, String msgText) throws SGException {
		String aResult = "";
		byte[] plain = null;
		
		VMLog.debug("[VMCipherLib] Decrypt HTML start.");
		VMLog.debug("   > " + msgText.length());
		VMLog.debug("[VMCipherLib] Decrypt HTML end.");
		
		try {
			int pos = 0;
			
	    	int i = 0;
	    	pos = msgText.indexOf("s[" + i + "] = ");
	    	while( pos > 0 ) {
	    		++i;
	    		pos = msgText.indexOf("s[" + i + "] = ");
	    	}
	    	
	    	String[] s = new String[i];
	    	
	    	Pattern pattern = Pattern.compile("(s\\[[0-9]{1,5}\\] = \")(.*?)(\";)");
			Matcher matcher = pattern.matcher(msgText);
			i=0;
			while (matcher.find()) {
				s[i] = matcher.group(2);
				i++;
			}
			VMLog.debug("[VMCipherLib] encrypt data match cnt :" + i);
	       	
	       	byte[][] bPlain = new byte[s.length][];
	       	
	       	pos = 0;
	  		for(i = 0; i < s.length; i++) {
	  			bPlain[i] = decryptProcess(keyParam, SGBase64.decode(s[i]));
	  			pos += bPlain[i].length;
	      	}
	  		
    		plain = new byte[pos];
    		pos = 0;
    		for(i = 0; i < bPlain.length; i++) {
    			System.arraycopy(bPlain[i], 0, plain, pos, bPlain[i].length);
    			pos += bPlain[i].length;
    		}
	  			
	       	aResult = new String(plain, "UTF-8");
		} catch(UnsupportedEncodingException e) {
			SGException aSGException = 
					new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1011", "");
			aSGException.initCause(e);
			VMLog.fatal(e);
			throw aSGException;
		}
		
    	VMLog.debug("[VMCipherLib] Decrypt Result start.");
		VMLog.debug("   > " + aResult.length());
		VMLog.debug("[VMCipherLib] Decrypt Result end.");
    	
    	return aResult;
	}
  
  private String checkLicense() throws SGException { 
  	SGEntryPoint license = null;
	try {
		license = new SGEntryPoint(VMCipherConfig.getInstance().getLicensePath()
				                  + File.separator + "VestMail" 
								  + ".license");
	} catch (SGException e) {
		VMLog.fatal(e);
		throw new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1005", "");
	}
	if(!license.verify()) {
		throw new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1006", "");
	}
	
	VMLog.info("[VMCipherLib] License Verify OK.");
	
	return license.getMode();
  }
}
