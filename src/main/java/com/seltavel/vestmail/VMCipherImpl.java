/*
 * Turns message text, read from a file or given directly, plus a keyParam into a String through
 * the per-object VMCipherLib, and turns PDF bytes or files and zip source paths into byte arrays
 * through the static VMCipherThirdParty calls in STANDARD or AES128 mode; it also decrypts content
 * back through the library. Both constructors and setConfig set up the process-wide
 * VMCipherConfig, VMCipherResource and VMVWResource instances, and file-reading methods pull their
 * default charset from that config. Most methods follow one pattern: log start, delegate, log end.
 * An SGException is logged as fatal and rethrown unchanged. An IOException from a local file read
 * is wrapped in a new SGException.
 */
package com.seltavel.vestmail;

import com.seltavel.javarose.SGException;
import com.seltavel.vestmail.log.VMLog;

import java.io.IOException;

/**
 * Construct an instance once and then call its methods. All of them share the one mLib built here.
 * Configuration can be replaced later through setConfig, which does not rebuild mLib.
 */
public class VMCipherImpl {

  /**
   * The only per-instance state. It is assigned only in the constructors, and every mail-building
   * and decrypt method calls through it. The charset-reading overloads without an explicit charset
   * also push a charset into it with setCharset before building.
   */
  private VMCipherLib mLib = null;

  /**
   * Loads the configuration through the no-argument setInstance, then the two resource instances,
   * then creates the library. Any SGException on the way is logged and rethrown, so no object is
   * returned. Static instances that were already set before the failing step stay set, because
   * nothing is rolled back.
   */
  public VMCipherImpl() throws SGException {
    try {
      // Configuration is set first, ahead of the resource instances and the library, and the order
      // is the same in every setup path in this class.
      VMCipherConfig.setInstance();
      VMCipherResource.setInstance();
      VMVWResource.setInstance();
      mLib = new VMCipherLib();
    } catch (SGException e) {
      // The exception is logged here and then rethrown unchanged, so the caller still gets the
      // original error code.
      VMLog.fatal(e);
      throw e;
    }
  }

  /**
   * The same setup sequence as the default constructor, except that VMCipherConfig is loaded from
   * configPath. setConfig repeats the first three steps with a new path later on.
   */
  public VMCipherImpl(String configPath) throws SGException {
    try {
      VMCipherConfig.setInstance(configPath);
      VMCipherResource.setInstance();
      VMVWResource.setInstance();
      mLib = new VMCipherLib();
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }
  }

  /**
   * The simplest text path: the given text goes to makeHTML with only the key. Nothing is read
   * from disk, so no IOException handling is needed and only SGException is caught.
   */
  public String makeMailContent(String keyParam, String msgText) throws SGException {
    VMLog.info("[VMCipherImpl] makeMailContent start");
    String aResult = "";
    try {
      aResult = this.mLib.makeHTML(keyParam, msgText);
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }

    VMLog.info("[VMCipherImpl] makeMailContent end");
    return aResult;
  }

  /**
   * Identical to the two-argument form, except that infoIdx is handed to makeHTML unchanged. No
   * range check happens here.
   */
  public String makeMailContent(String keyParam, String msgText, int infoIdx) throws SGException {
    VMLog.info("[VMCipherImpl] makeMailContent start");
    String aResult = "";
    try {
      aResult = this.mLib.makeHTML(keyParam, msgText, infoIdx);
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }

    VMLog.info("[VMCipherImpl] makeMailContent end");
    return aResult;
  }

  /**
   * Delegates to the four-argument makeHTML with infoIdx fixed at 0. A call here therefore behaves
   * like the next overload called with infoIdx 0.
   */
  public String makeMailContent(String keyParam, String passwordGuideMsg, String msgText)
      throws SGException {
    VMLog.info("[VMCipherImpl] makeMailContent start");
    String aResult = "";
    try {
      aResult = this.mLib.makeHTML(keyParam, passwordGuideMsg, msgText, 0);
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }

    VMLog.info("[VMCipherImpl] makeMailContent end");
    return aResult;
  }

  /**
   * The full form of the guide-message overloads: keyParam, passwordGuideMsg, msgText and infoIdx
   * go to makeHTML in that order.
   */
  public String makeMailContent(String keyParam, String passwordGuideMsg, String msgText,
      int infoIdx) throws SGException {
    VMLog.info("[VMCipherImpl] makeMailContent start");
    String aResult = "";
    try {
      aResult = this.mLib.makeHTML(keyParam, passwordGuideMsg, msgText, infoIdx);
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }

    VMLog.info("[VMCipherImpl] makeMailContent end");
    return aResult;
  }

  /**
   * Reads the message body from filePath and then builds from it like makeMailContent. The charset
   * comes only from the configuration.
   */
  public String makeMailFile(String keyParam, String filePath) throws SGException {
    VMLog.info("[VMCipherImpl] makeMailFile start");
    String aResult = "";
    try {
      String msgText = null;
      String aCharset = VMCipherConfig.getInstance().getCharset();
      // A null or empty configured charset selects the VMUtil.readFile overload without a charset
      // argument. Any other value decodes the file with that name. For example, a config charset
      // of "UTF-8" takes the else branch.
      if (aCharset == null || aCharset.equals("")) {
        msgText = VMUtil.readFile(filePath);
      } else {
        msgText = VMUtil.readFile(filePath, aCharset);
      }
      // The configured value is handed to the library as is, null or empty included, before
      // makeHTML runs on the same mLib.
      this.mLib.setCharset(aCharset);
      aResult = this.mLib.makeHTML(keyParam, msgText);
    } catch (IOException e) {
      SGException aSGException = new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1007", "");
      aSGException.initCause(e);
      VMLog.fatal(aSGException);
      throw aSGException;
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }

    VMLog.info("[VMCipherImpl] makeMailFile end");
    return aResult;
  }

  /**
   * The caller's charset both decodes the file and goes to makeHTMLWithCharset, with infoIdx fixed
   * at 0. There is no fallback to the configuration here: an empty string is passed on unchanged.
   * setCharset is not called on mLib.
   */
  public String makeMailFile(String keyParam, String filePath, String charset) throws SGException {
    VMLog.info("[VMCipherImpl] makeMailFile start");
    String aResult = "";
    try {
      String msgText = VMUtil.readFile(filePath, charset);
      aResult = this.mLib.makeHTMLWithCharset(keyParam, msgText, charset, 0);
    } catch (IOException e) {
      SGException aSGException = new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1007", "");
      aSGException.initCause(e);
      VMLog.fatal(aSGException);
      throw aSGException;
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }

    VMLog.info("[VMCipherImpl] makeMailFile end");
    return aResult;
  }

  public String makeMailFile(String keyParam, String filePath, String charset, int infoIdx)
      throws SGException {
    // An empty charset is replaced by the configured one before any logging or reading. A null
    // charset makes equals throw NullPointerException, so callers must pass a String, using "" to
    // mean the configured default.
    if (charset.equals("")) {
      charset = VMCipherConfig.getInstance().getCharset();
    }
    VMLog.info("[VMCipherImpl] makeMailFile start");
    String aResult = "";
    try {
      String msgText = VMUtil.readFile(filePath, charset);
      aResult = this.mLib.makeHTMLWithCharset(keyParam, msgText, charset, infoIdx);
    } catch (IOException e) {
      SGException aSGException = new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1007", "");
      aSGException.initCause(e);
      VMLog.fatal(aSGException);
      throw aSGException;
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }

    VMLog.info("[VMCipherImpl] makeMailFile end");
    return aResult;
  }

  /**
   * Like makeMailFile, but the guide message also goes to the library. The body file is decoded
   * with the configured charset, with the same null or empty rule and the same setCharset call.
   */
  public String makeMailFileOption(String passwordGuideMsg, String keyParam, String filePath)
      throws SGException {
    VMLog.info("[VMCipherImpl] makeMailFileOption start");
    String aResult = "";
    try {
      String msgText = null;
      String aCharset = VMCipherConfig.getInstance().getCharset();
      if (aCharset == null || aCharset.equals("")) {
        msgText = VMUtil.readFile(filePath);
      } else {
        msgText = VMUtil.readFile(filePath, aCharset);
      }
      this.mLib.setCharset(aCharset);
      // The guide message is the first argument here and keyParam the second, matching this
      // method's own parameter order. This is the three-string makeHTML overload, not the
      // four-argument one with an infoIdx.
      aResult = this.mLib.makeHTML(passwordGuideMsg, keyParam, msgText);
    } catch (IOException e) {
      SGException aSGException = new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1007", "");
      aSGException.initCause(e);
      VMLog.fatal(aSGException);
      throw aSGException;
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }

    VMLog.info("[VMCipherImpl] makeMailFileOption end");
    return aResult;
  }

  /**
   * The explicit-charset form of makeMailFileOption. The charset decodes the file and is passed to
   * makeHTMLWithCharset with infoIdx 0. An empty value gets no configuration fallback.
   */
  public String makeMailFileOption(String passwordGuideMsg, String keyParam, String filePath,
      String charset) throws SGException {
    VMLog.info("[VMCipherImpl] makeMailFileOption start");
    String msgText = null;
    String aResult = "";
    try {
      msgText = VMUtil.readFile(filePath, charset);
      aResult = this.mLib.makeHTMLWithCharset(passwordGuideMsg, keyParam, msgText, charset, 0);
    } catch (IOException e) {
      SGException aSGException = new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1007", "");
      aSGException.initCause(e);
      VMLog.fatal(aSGException);
      throw aSGException;
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }
    VMLog.info("[VMCipherImpl] makeMailFileOption end");
    return aResult;
  }

  public void setPDFReadingOption(boolean unethicalreading) {
    return;
  }

  /**
   * Works on PDF bytes already in memory, so the only failure path is an SGException from
   * VMCipherThirdParty. The result starts as an empty array and is replaced by the call's return
   * value.
   */
  public byte[] makeEncryptedPDF(String keyParam, byte[] pdfContent) throws SGException {
    VMLog.info("[VMCipherImpl] makeEncryptedPDF start");
    byte[] aResult = new byte[0];
    try {
      // The last argument selects the mode: ENC_METHOD_STANDARD in the makeEncryptedPDF and
      // makeEncryptedZip methods and ENC_METHOD_AES128 in their AES counterparts.
      aResult = VMCipherThirdParty.cipherProcessPDF(keyParam, pdfContent, VMCipherThirdParty.ENC_METHOD_STANDARD);
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }
    VMLog.info("[VMCipherImpl] makeEncryptedPDF end");
    return aResult;
  }

  /**
   * Reads the whole PDF into memory with readBinaryFile before the same STANDARD-mode processing
   * as the byte-array overload.
   */
  public byte[] makeEncryptedPDF(String keyParam, String pdfPath) throws SGException {
    VMLog.info("[VMCipherImpl] makeEncryptedPDF start");
    byte[] pdfContent = null;
    byte[] aResult = new byte[0];
    try {
      pdfContent = VMUtil.readBinaryFile(pdfPath);
      aResult = VMCipherThirdParty.cipherProcessPDF(keyParam, pdfContent, VMCipherThirdParty.ENC_METHOD_STANDARD);
    } catch (IOException e) {
      // A read failure is reported as E-1040. This catch neither attaches the IOException as a
      // cause nor logs it, so the caller receives only the error code.
      throw new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1040", "");
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }
    VMLog.info("[VMCipherImpl] makeEncryptedPDF end");
    return aResult;
  }

  /**
   * The same as the byte-array makeEncryptedPDF, but in ENC_METHOD_AES128 mode.
   */
  public byte[] makeEncryptedPDFAES(String keyParam, byte[] pdfContent) throws SGException {
    VMLog.info("[VMCipherImpl] makeEncryptedPDFAES start");
    byte[] aResult = new byte[0];
    try {
      aResult = VMCipherThirdParty.cipherProcessPDF(keyParam, pdfContent, VMCipherThirdParty.ENC_METHOD_AES128);
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }
    VMLog.info("[VMCipherImpl] makeEncryptedPDFAES end");
    return aResult;
  }

  /**
   * The file-path AES variant. The read failure maps to E-1040, the same way as in the STANDARD
   * path overload.
   */
  public byte[] makeEncryptedPDFAES(String keyParam, String pdfPath) throws SGException {
    VMLog.info("[VMCipherImpl] makeEncryptedPDFAES start");
    byte[] pdfContent = null;
    byte[] aResult = new byte[0];
    try {
      pdfContent = VMUtil.readBinaryFile(pdfPath);
      aResult = VMCipherThirdParty.cipherProcessPDF(keyParam, pdfContent, VMCipherThirdParty.ENC_METHOD_AES128);
    } catch (IOException e) {
      throw new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1040", "");
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }
    VMLog.info("[VMCipherImpl] makeEncryptedPDFAES start");
    return aResult;
  }

  /**
   * cipherProcessZip takes an array of sources, so the single path is wrapped in a one-element
   * array. The call is then the same as the array overload with {srcPath}.
   */
  public byte[] makeEncryptedZip(String keyParam, String srcPath) throws SGException {
    VMLog.info("[VMCipherImpl] makeEncryptedZip start");
    byte[] aResult = new byte[0];
    try {
      String[] arrPath = new String[1];
      arrPath[0] = srcPath;
      aResult = VMCipherThirdParty.cipherProcessZip(arrPath, keyParam, VMCipherThirdParty.ENC_METHOD_STANDARD);
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }
    VMLog.info("[VMCipherImpl] makeEncryptedZip end");
    return aResult;
  }

  public byte[] makeEncryptedZip(String keyParam, String[] srcPath) throws SGException {
    VMLog.info("[VMCipherImpl] makeEncryptedZip start");
    byte[] aResult = new byte[0];
    try {
      // The array is handed over as given. Both zip overloads use ENC_METHOD_STANDARD.
      aResult = VMCipherThirdParty.cipherProcessZip(srcPath, keyParam, VMCipherThirdParty.ENC_METHOD_STANDARD);
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }
    VMLog.info("[VMCipherImpl] makeEncryptedZip end");
    return aResult;
  }

  /**
   * The single-path AES variant. It uses the same one-element wrapping as makeEncryptedZip and
   * selects ENC_METHOD_AES128.
   */
  public byte[] makeEncryptedZipAES(String keyParam, String srcPath) throws SGException {
    VMLog.info("[VMCipherImpl] makeEncryptedZipAES start");
    byte[] aResult = new byte[0];
    try {
      String[] arrPath = new String[1];
      arrPath[0] = srcPath;
      aResult = VMCipherThirdParty.cipherProcessZip(arrPath, keyParam, VMCipherThirdParty.ENC_METHOD_AES128);
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }
    VMLog.info("[VMCipherImpl] makeEncryptedZipAES end");
    return aResult;
  }

  /**
   * The multi-path AES variant. The caller's array goes straight to cipherProcessZip.
   */
  public byte[] makeEncryptedZipAES(String keyParam, String[] srcPath) throws SGException {
    VMLog.info("[VMCipherImpl] makeEncryptedZipAES start");
    byte[] aResult = new byte[0];
    try {
      aResult = VMCipherThirdParty.cipherProcessZip(srcPath, keyParam, VMCipherThirdParty.ENC_METHOD_AES128);
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }
    VMLog.info("[VMCipherImpl] makeEncryptedZipAES end");
    return aResult;
  }

  /**
   * Builds from in-memory text using a caller-supplied template string, through makeHTMLEx with
   * infoIdx fixed at 0.
   */
  public String makeMailContentWithTemplate(String keyParam, String msgText, String template)
      throws SGException {
    VMLog.info("[VMCipherImpl] makeMailContentWithTemplate start");
    String aResult = "";
    try {
      aResult = this.mLib.makeHTMLEx(keyParam, msgText, template, 0);
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }

    VMLog.info("[VMCipherImpl] makeMailContentWithTemplate end");
    return aResult;
  }

  /**
   * Instead of one template string, the doctype, head, body and style parts go separately to
   * makeHTMLEx, again with infoIdx 0.
   */
  public String makeMailContentWithTemplate(String keyParam, String msgText, String doctype,
      String head, String body, String style) throws SGException {
    VMLog.info("[VMCipherImpl] makeMailContentWithTemplate start");
    String aResult = "";
    try {
      aResult = this.mLib.makeHTMLEx(keyParam, msgText, doctype, head, body, style, 0);
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }

    VMLog.info("[VMCipherImpl] makeMailContentWithTemplate end");
    return aResult;
  }

  /**
   * The library reads filePath itself, so there is no IOException catch. Because this method
   * declares only SGException, makeHTMLFileEx cannot throw a checked IOException, and read
   * problems reach the caller as SGException.
   */
  public String makeMailFileWithTemplate(String keyParam, String filePath, String template)
      throws SGException {
    VMLog.info("[VMCipherImpl] makeMailFileWithTemplate start");
    String aResult = "";
    try {
      aResult = this.mLib.makeHTMLFileEx(keyParam, filePath, template);
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }

    VMLog.info("[VMCipherImpl] makeMailFileWithTemplate end");
    return aResult;
  }

  /**
   * Passes the charset through to makeHTMLFileEx unchanged. An empty string gets no configuration
   * fallback here.
   */
  public String makeMailFileWithTemplate(String keyParam, String filePath, String template,
      String charset) throws SGException {
    VMLog.info("[VMCipherImpl] makeMailFileWithTemplate start");
    String aResult = "";
    try {
      aResult = this.mLib.makeHTMLFileEx(keyParam, filePath, template, charset);
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }

    VMLog.info("[VMCipherImpl] makeMailFileWithTemplate end");
    return aResult;
  }

  /**
   * Before delegating, an empty charset is swapped for the configured one, the same way as in
   * makeMailFile with infoIdx. A null charset throws NullPointerException at the equals check.
   */
  public String makeMailFileWithTemplate(String keyParam, String filePath, String template,
      String charset, int infoIdx) throws SGException {
    if (charset.equals("")) {
      charset = VMCipherConfig.getInstance().getCharset();
    }
    VMLog.info("[VMCipherImpl] makeMailFileWithTemplate start");
    String aResult = "";
    try {
      aResult = this.mLib.makeHTMLFileEx(keyParam, filePath, template, charset, infoIdx);
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }

    VMLog.info("[VMCipherImpl] makeMailFileWithTemplate end");
    return aResult;
  }

  /**
   * The split-template form for a file. The library does both the reading and the assembly of the
   * four template parts.
   */
  public String makeMailFileWithTemplate(String keyParam, String filePath, String doctype,
      String head, String body, String style) throws SGException {
    VMLog.info("[VMCipherImpl] makeMailFileWithTemplate start");
    String aResult = "";
    try {
      aResult = this.mLib.makeHTMLFileEx(keyParam, filePath, doctype, head, body, style);
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }
    VMLog.info("[VMCipherImpl] makeMailFileWithTemplate end");
    return aResult;
  }

  /**
   * Like the previous overload, with the caller's charset passed along unchanged.
   */
  public String makeMailFileWithTemplate(String keyParam, String filePath, String doctype,
      String head, String body, String style, String charset) throws SGException {
    VMLog.info("[VMCipherImpl] makeMailFileWithTemplate start");
    String aResult = "";
    try {
      aResult = this.mLib.makeHTMLFileEx(keyParam, filePath, doctype, head, body, style, charset);
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }
    VMLog.info("[VMCipherImpl] makeMailFileWithTemplate end");
    return aResult;
  }

  /**
   * Attaches in-memory bytes under aFileName with a template. infoIdx is fixed at 0, and nothing
   * is read from disk in this class.
   */
  public String makeAttachFileWithTemplate(String keyParam, String aFileName, byte[] aFileBin, String template) throws SGException {
    VMLog.info("[VMCipherImpl] makeAttachFileWithTemplate start");
    String aResult = "";
    try {
      aResult = this.mLib.makeAttachHTMLEx(keyParam, aFileName, aFileBin, template, 0);
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }
    VMLog.info("[VMCipherImpl] makeAttachFileWithTemplate end");
    return aResult;
  }

  /**
   * The attachment is named by a path that the library reads. Only SGException can come back.
   */
  public String makeAttachFileWithTemplate(String keyParam, String aSrcPath, String template)
      throws SGException {
    VMLog.info("[VMCipherImpl] makeAttachFileWithTemplate start");
    String aResult = "";
    try {
      aResult = this.mLib.makeAttachHTMLEx(keyParam, aSrcPath, template);
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }
    VMLog.info("[VMCipherImpl] makeAttachFileWithTemplate end");
    return aResult;
  }

  public String makeAttachFileWithTemplate(String keyParam, String aSrcPath, String template,
      String charset) throws SGException {
    VMLog.info("[VMCipherImpl] makeAttachFileWithTemplate start");
    String aResult = "";
    try {
      aResult = this.mLib.makeAttachHTMLEx(keyParam, aSrcPath, template, charset);
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }
    VMLog.info("[VMCipherImpl] makeAttachFileWithTemplate end");
    return aResult;
  }

  /**
   * Builds from the message text plus one attachment at aFilePath. No charset is given, so the
   * library's current charset handling applies.
   */
  public String makeMailContentAttachFile(String keyParam, String msgText, String aFilePath) throws SGException {
    VMLog.info("[VMCipherImpl] makeMailContentAttachFile start");
    String aResult = "";
    try {
      aResult = this.mLib.makeAttachHTML(keyParam, msgText, aFilePath);
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }

    VMLog.info("[VMCipherImpl] makeMailContentAttachFile end");
    return aResult;
  }

  /**
   * Passes the charset with the attachment path to makeAttachHTMLWithCharset. An empty string is
   * not replaced with the configured value.
   */
  public String makeMailContentAttachFile(String keyParam, String msgText, String aFilePath, String charset) throws SGException {
    VMLog.info("[VMCipherImpl] makeMailContentAttachFile start");
    String aResult = "";
    try {
      aResult = this.mLib.makeAttachHTMLWithCharset(keyParam, msgText, aFilePath, charset);
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }

    VMLog.info("[VMCipherImpl] makeMailContentAttachFile end");
    return aResult;
  }

  /**
   * Takes the attachment either from a path or from bytes. Only a non-empty path is used; an empty
   * one selects aFileName and aFileBin. An empty charset falls back to the configuration. Neither
   * charset nor aFilePath may be null, because equals is called on both.
   */
  public String makeMailContentAttachFile(String keyParam, String msgText, String aFilePath,
      String charset, String aFileName, byte[] aFileBin, int infoIdx) throws SGException {
    if (charset.equals("")) {
      charset = VMCipherConfig.getInstance().getCharset();
    }
    VMLog.info("[VMCipherImpl] makeMailContentAttachFile start");
    String aResult = "";
    // For example, aFilePath "" with aFileBin set takes the else branch. aFilePath "/tmp/a.pdf"
    // takes this branch, and aFileName is still sent along as the attachment name.
    if (!aFilePath.equals("")) {
      try {
        aResult = this.mLib.makeAttachHTMLWithCharset(keyParam, msgText, aFilePath, aFileName,
            charset, infoIdx);
      } catch (SGException e) {
        VMLog.fatal(e);
        throw e;
      }
    } else {
      try {
        aResult = this.mLib.makeAttachHTMLWithCharset(keyParam, msgText, aFileName, aFileBin,
            charset, infoIdx);
      } catch (SGException e) {
        VMLog.fatal(e);
        throw e;
      }
    }
    VMLog.info("[VMCipherImpl] makeMailContentAttachFile end");
    return aResult;
  }

  /**
   * The signature lists aFilePath before msgText, but the library receives msgText first. Callers
   * must follow this method's own order.
   */
  public String makeMailContentAttachFileWithTemplate(String keyParam, String aFilePath,
      String msgText, String template) throws SGException {
    VMLog.info("[VMCipherImpl] makeMailContentAttachFileWithTemplate start");
    String aResult = "";
    try {
      aResult = this.mLib.makeAttachHTML(keyParam, msgText, aFilePath, template);
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }

    VMLog.info("[VMCipherImpl] makeMailContentAttachFileWithTemplate end");
    return aResult;
  }

  /**
   * Uses the same path-or-bytes choice as the seven-argument makeMailContentAttachFile, with a
   * template in place of a charset. aFilePath must not be null.
   */
  public String makeMailContentAttachFileWithTemplate(String keyParam, String aFilePath,
      String msgText, String template, String aFileName, byte[] aFileBin, int infoIdx) throws SGException {
    VMLog.info("[VMCipherImpl] makeMailContentAttachFileWithTemplate start");
    String aResult = "";
    if (!aFilePath.equals("")) {
      try {
        aResult = this.mLib.makeAttachHTML(keyParam, msgText, aFilePath, aFileName, template,
            infoIdx);
      } catch (SGException e) {
        VMLog.fatal(e);
        throw e;
      }
    } else {
      try {
        aResult = this.mLib.makeAttachHTML(keyParam, msgText, aFileName, aFileBin, template,
            infoIdx);
      } catch (SGException e) {
        VMLog.fatal(e);
        throw e;
      }
    }
    VMLog.info("[VMCipherImpl] makeMailContentAttachFileWithTemplate end");
    return aResult;
  }

  /**
   * The S variant of the template attachment call. It sends a single path to makeAttachHTMLS.
   */
  public String makeMailContentAttachFileWithTemplateS(String keyParam, String aFilePath,
      String msgText, String template) throws SGException {
    VMLog.info("[VMCipherImpl] makeMailContentAttachFileWithTemplateS start");
    String aResult = "";
    try {
      aResult = this.mLib.makeAttachHTMLS(keyParam, msgText, aFilePath, template);
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }

    VMLog.info("[VMCipherImpl] makeMailContentAttachFileWithTemplateS end");
    return aResult;
  }

  public String makeMailContentAttachFileWithTemplateS(String keyParam, String aFilePath,
      String msgText, String template, String aFileName, byte[] aFileBin, int infoIdx) throws SGException {
    VMLog.info("[VMCipherImpl] makeMailContentAttachFileWithTemplateS start");
    String aResult = "";
    // Unlike the non-S variant, a null aFilePath is accepted here and treated like an empty one,
    // so the bytes branch runs. The null check comes first, so equals is never called on null.
    if ((aFilePath == null) || aFilePath.equals("")) {
      try {
        aResult = this.mLib.makeAttachHTMLS(keyParam, msgText, aFileName, aFileBin, template,
            infoIdx);
      } catch (SGException e) {
        VMLog.fatal(e);
        throw e;
      }
    } else {
      try {
        aResult = this.mLib.makeAttachHTMLS(keyParam, msgText, aFilePath, template, aFileName,
            infoIdx);
      } catch (SGException e) {
        VMLog.fatal(e);
        throw e;
      }
    }
    VMLog.info("[VMCipherImpl] makeMailContentAttachFileWithTemplateS end");
    return aResult;
  }

  /**
   * Reads the message body from cFileName using the configured charset, with the same null or
   * empty rule as makeMailFile, then attaches aFilePath.
   */
  public String makeMailFileAttachFile(String keyParam, String cFileName, String aFilePath) throws SGException {
    VMLog.info("[VMCipherImpl] makeMailFileAttachFile start");
    String aResult = "";
    try {
      String msgText = null;
      String aCharset = VMCipherConfig.getInstance().getCharset();
      if (aCharset == null || aCharset.equals("")) {
        msgText = VMUtil.readFile(cFileName);
      } else {
        msgText = VMUtil.readFile(cFileName, aCharset);
      }
      // The configured charset is stored on mLib before makeAttachHTML, which gets no charset
      // argument of its own.
      this.mLib.setCharset(aCharset);
      aResult = this.mLib.makeAttachHTML(keyParam, msgText, aFilePath);
    } catch (IOException e) {
      SGException aSGException = new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1007", "");
      aSGException.initCause(e);
      VMLog.fatal(aSGException);
      throw aSGException;
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }

    VMLog.info("[VMCipherImpl] makeMailFileAttachFile end");
    return aResult;
  }

  /**
   * Here the charset only decodes cFileName. It is neither passed to makeAttachHTML nor set on
   * mLib through setCharset.
   */
  public String makeMailFileAttachFile(String keyParam, String cFileName, String aFilePath,
      String charset) throws SGException {
    VMLog.info("[VMCipherImpl] makeMailFileAttachFile start");
    String aResult = "";
    try {
      String msgText = VMUtil.readFile(cFileName, charset);
      aResult = this.mLib.makeAttachHTML(keyParam, msgText, aFilePath);
    } catch (IOException e) {
      SGException aSGException = new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1007", "");
      aSGException.initCause(e);
      VMLog.fatal(aSGException);
      throw aSGException;
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }

    VMLog.info("[VMCipherImpl] makeMailFileAttachFile end");
    return aResult;
  }

  /**
   * The charset is resolved into a separate aCharset, so the parameter itself stays unchanged.
   * Each branch then reads cFileName with that value before choosing between the path and byte
   * forms of makeAttachHTMLWithCharset.
   */
  public String makeMailFileAttachFile(String keyParam, String cFileName, String aFilePath,
      String charset, String aFileName, byte[] aFileBin, int infoIdx) throws SGException {
    String aCharset = "";
    if (charset.equals("")) {
      aCharset = VMCipherConfig.getInstance().getCharset();
    } else {
      aCharset = charset;
    }
    VMLog.info("[VMCipherImpl] makeMailFileAttachFile start");
    String aResult = "";
    // An empty aFilePath selects aFileBin. In both branches the body read can fail with E-1007
    // before the library is called.
    if (!aFilePath.equals("")) {
      try {
        String msgText = VMUtil.readFile(cFileName, aCharset);
        aResult = this.mLib.makeAttachHTMLWithCharset(keyParam, msgText, aFilePath, aFileName,
            aCharset, infoIdx);
      } catch (IOException e) {
        SGException aSGException = new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1007", "");
        aSGException.initCause(e);
        VMLog.fatal(aSGException);
        throw aSGException;
      } catch (SGException e) {
        VMLog.fatal(e);
        throw e;
      }
    } else {
      try {
        String msgText = VMUtil.readFile(cFileName, aCharset);
        aResult = this.mLib.makeAttachHTMLWithCharset(keyParam, msgText, aFileName, aFileBin,
            aCharset, infoIdx);
      } catch (IOException e) {
        SGException aSGException = new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1007", "");
        aSGException.initCause(e);
        VMLog.fatal(aSGException);
        throw aSGException;
      } catch (SGException e) {
        VMLog.fatal(e);
        throw e;
      }

    }
    VMLog.info("[VMCipherImpl] makeMailFileAttachFile end");
    return aResult;
  }

  /**
   * Attaches every path in the array to the in-memory text through makeMultiAttachHTML, without a
   * charset.
   */
  public String makeMailContentMultiAttachFile(String keyParam, String msgText, String[] aFilePath)
      throws SGException {
    VMLog.info("[VMCipherImpl] makeMailContentAttachFile start");
    String aResult = "";
    try {
      aResult = this.mLib.makeMultiAttachHTML(keyParam, msgText, aFilePath);
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }

    VMLog.info("[VMCipherImpl] makeMailContentAttachFile end");
    return aResult;
  }

  /**
   * The multi-path counterpart of the four-argument makeMailContentAttachFile. The charset goes
   * through unchanged, with no configuration fallback.
   */
  public String makeMailContentMultiAttachFile(String keyParam, String msgText, String[] aFilePath,
      String charset) throws SGException {
    VMLog.info("[VMCipherImpl] makeMailContentAttachFile start");
    String aResult = "";
    try {
      aResult = this.mLib.makeMultiAttachHTMLWithCharset(keyParam, msgText, aFilePath, charset);
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }

    VMLog.info("[VMCipherImpl] makeMailContentAttachFile end");
    return aResult;
  }

  public String makeMailContentMultiAttachFile(String keyParam, String msgText, String[] aFilePath,
      String charset, String[] aFileName, byte[][] aFileBin, int infoIdx) throws SGException {
    VMLog.info("[VMCipherImpl] makeMailContentAttachFile start");
    String aResult = "";
    // A non-null array with at least one element selects the paths, with aFileName supplying
    // names. A null array or new String[0] selects aFileBin. charset is not checked for emptiness
    // in this overload.
    if ((aFilePath != null) && (aFilePath.length > 0)) {
      try {
        aResult = this.mLib.makeMultiAttachHTMLWithCharset(keyParam, msgText, aFileName, aFilePath,
            charset, infoIdx);
      } catch (SGException e) {
        VMLog.fatal(e);
        throw e;
      }
    } else {
      try {
        aResult = this.mLib.makeMultiAttachHTMLWithCharset(keyParam, msgText, aFileName, aFileBin,
            charset, infoIdx);
      } catch (SGException e) {
        VMLog.fatal(e);
        throw e;
      }
    }
    VMLog.info("[VMCipherImpl] makeMailContentAttachFile end");
    return aResult;
  }

  public String makeMailContentMultiAttachFileWithTemplate(String keyParam, String[] aFilePath,
      String msgText, String template) throws SGException {
    VMLog.info("[VMCipherImpl] makeMailContentAttachFileWithTemplate start");
    String aResult = "";
    try {
      aResult = this.mLib.makeMultiAttachHTML(keyParam, msgText, aFilePath, template);
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }

    VMLog.info("[VMCipherImpl] makeMailContentAttachFileWithTemplate end");
    return aResult;
  }

  /**
   * Uses the template form of the multi-attachment call, with the same rule for choosing between
   * the path array and the byte arrays.
   */
  public String makeMailContentMultiAttachFileWithTemplate(String keyParam, String[] aFilePath,
      String msgText, String template, String[] aFileName, byte[][] aFileBin, int infoIdx)
      throws SGException {
    VMLog.info("[VMCipherImpl] makeMailContentAttachFileWithTemplate start");
    String aResult = "";
    // For example, aFilePath = {"a.txt"} uses the paths, while aFilePath = null sends aFileName
    // and aFileBin to the byte overload.
    if ((aFilePath != null) && (aFilePath.length > 0)) {
      try {
        aResult = this.mLib.makeMultiAttachHTML(keyParam, msgText, aFileName, aFilePath, template,
            infoIdx);
      } catch (SGException e) {
        VMLog.fatal(e);
        throw e;
      }
    } else {
      try {
        aResult = this.mLib.makeMultiAttachHTML(keyParam, msgText, aFileName, aFileBin, template,
            infoIdx);
      } catch (SGException e) {
        VMLog.fatal(e);
        throw e;
      }
    }
    VMLog.info("[VMCipherImpl] makeMailContentAttachFileWithTemplate end");
    return aResult;
  }

  /**
   * The S form for several attachment paths, with no infoIdx argument.
   */
  public String makeMailContentMultiAttachFileWithTemplateS(String keyParam, String[] aFilePath,
      String msgText, String template) throws SGException {
    VMLog.info("[VMCipherImpl] makeMailContentAttachFileWithTemplateS start");
    String aResult = "";
    try {
      aResult = this.mLib.makeMultiAttachHTMLS(keyParam, msgText, aFilePath, template);
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }

    VMLog.info("[VMCipherImpl] makeMailContentAttachFileWithTemplateS end");
    return aResult;
  }

  /**
   * Chooses between paths and byte arrays the same way as the other multi-attachment overloads,
   * then calls the S library method.
   */
  public String makeMailContentMultiAttachFileWithTemplateS(String keyParam, String[] aFilePath,
      String msgText, String template, String[] aFileName, byte[][] aFileBin, int infoIdx)
      throws SGException {
    VMLog.info("[VMCipherImpl] makeMailContentAttachFileWithTemplateS start");
    String aResult = "";
    if ((aFilePath != null) && (aFilePath.length > 0)) {
      try {
        aResult = this.mLib.makeMultiAttachHTMLS(keyParam, msgText, aFileName, aFilePath, template,
            infoIdx);
      } catch (SGException e) {
        VMLog.fatal(e);
        throw e;
      }
    } else {
      try {
        aResult = this.mLib.makeMultiAttachHTMLS(keyParam, msgText, aFileName, aFileBin, template,
            infoIdx);
      } catch (SGException e) {
        VMLog.fatal(e);
        throw e;
      }
    }
    VMLog.info("[VMCipherImpl] makeMailContentAttachFileWithTemplateS end");
    return aResult;
  }

  /**
   * Reads cFileName with the configured charset, using the same null or empty rule, and sets that
   * charset on mLib. It then attaches all the paths.
   */
  public String makeMailFileMultiAttachFile(String keyParam, String cFileName, String[] aFilePath)
      throws SGException {
    VMLog.info("[VMCipherImpl] makeMailFileAttachFile start");
    String aResult = "";
    try {
      String msgText = null;
      String aCharset = VMCipherConfig.getInstance().getCharset();
      if (aCharset == null || aCharset.equals("")) {
        msgText = VMUtil.readFile(cFileName);
      } else {
        msgText = VMUtil.readFile(cFileName, aCharset);
      }
      this.mLib.setCharset(aCharset);
      aResult = this.mLib.makeMultiAttachHTML(keyParam, msgText, aFilePath);
    } catch (IOException e) {
      SGException aSGException = new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1007", "");
      aSGException.initCause(e);
      VMLog.fatal(aSGException);
      throw aSGException;
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }

    VMLog.info("[VMCipherImpl] makeMailFileAttachFile end");
    return aResult;
  }

  /**
   * The explicit charset only decodes cFileName. It is not set on mLib and not passed to
   * makeMultiAttachHTML.
   */
  public String makeMailFileMultiAttachFile(String keyParam, String cFileName, String[] aFilePath,
      String charset) throws SGException {
    VMLog.info("[VMCipherImpl] makeMailFileAttachFile start");
    String aResult = "";
    try {
      String msgText = VMUtil.readFile(cFileName, charset);
      aResult = this.mLib.makeMultiAttachHTML(keyParam, msgText, aFilePath);
    } catch (IOException e) {
      SGException aSGException = new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1007", "");
      aSGException.initCause(e);
      VMLog.fatal(aSGException);
      throw aSGException;
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }

    VMLog.info("[VMCipherImpl] makeMailFileAttachFile end");
    return aResult;
  }

  /**
   * An empty charset falls back to the configured one, stored in aCharset. charset must not be
   * null.
   */
  public String makeMailFileMultiAttachFile(String keyParam, String cFileName, String[] aFilePath,
      String charset, String[] aFileName, byte[][] aFileBin, int infoIdx) throws SGException {
    String aCharset = "";
    if (charset.equals("")) {
      aCharset = VMCipherConfig.getInstance().getCharset();
    } else {
      aCharset = charset;
    }
    VMLog.info("[VMCipherImpl] makeMailFileAttachFile start");
    String aResult = "";
    // Same branch rule as the content variants: a non-null, non-empty path array selects the
    // paths. In both branches aCharset decodes cFileName but is not passed to the library.
    if ((aFilePath != null) && (aFilePath.length > 0)) {
      try {
        String msgText = VMUtil.readFile(cFileName, aCharset);
        aResult = this.mLib.makeMultiAttachHTML(keyParam, msgText, aFileName, aFilePath, infoIdx);
      } catch (IOException e) {
        SGException aSGException = new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1007", "");
        aSGException.initCause(e);
        VMLog.fatal(aSGException);
        throw aSGException;
      } catch (SGException e) {
        VMLog.fatal(e);
        throw e;
      }
    } else {
      try {
        String msgText = VMUtil.readFile(cFileName, aCharset);
        aResult = this.mLib.makeMultiAttachHTML(keyParam, msgText, aFileName, aFileBin, infoIdx);
      } catch (IOException e) {
        SGException aSGException = new SGException("message.vestmail.SGErrorMessage", "vestmail.E-1007", "");
        aSGException.initCause(e);
        VMLog.fatal(aSGException);
        throw aSGException;
      } catch (SGException e) {
        VMLog.fatal(e);
        throw e;
      }
    }
    VMLog.info("[VMCipherImpl] makeMailFileAttachFile end");
    return aResult;
  }

  /**
   * Returns the library result directly from inside the try. On success only the start line is
   * logged, and on failure the SGException is logged and rethrown.
   */
  public String decryptMailContent(String keyParam, String content) throws SGException {
    VMLog.info("[VMCipherImpl] makeMailContentAttachFileWithTemplate start");
    try {
      return this.mLib.decryptHTMLEx(keyParam, content);
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }
  }

  /**
   * Reloads configuration from configPath and rebuilds the two resource instances in the same
   * order as the constructors. mLib is not recreated, so the existing library object stays in use
   * after the switch.
   */
  public void setConfig(String configPath) throws SGException {
    VMLog.info("[VMCipherImpl] setConfig start");
    try {
      VMCipherConfig.setInstance(configPath);
      VMCipherResource.setInstance();
      VMVWResource.setInstance();
    } catch (SGException e) {
      VMLog.fatal(e);
      throw e;
    }
    VMLog.info("[VMCipherImpl] setConfig end");
  }
}
