/*
 * Formats messages into leveled, timestamped lines and queues each line as a job for one
 * background writer thread, which appends it to a file named from configuration and the current
 * date. A log call checks the configured level, then initLog, and returns before the text reaches
 * the file.
 */
package com.seltavel.vestmail.log;

import com.seltavel.javarose.SGException;
import com.seltavel.vestmail.VMCipherConfig;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VMLog {

	private static final String DEFAULT_DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";
	private static final int MAX_LOG_COLUM_PER_LINE_LENGTH = 200;
	private static final String LINE_SEPERATOR = System.getProperty("line.separator");
	public final static int LOG_NONE = 0;
	public final static int LOG_FATAL = 1;
	public final static int LOG_INFO = 2;
	public final static int LOG_DEBUG = 3;
	/**
	 * Recomputed on every logged message, so jobs queued after midnight name the next day's file.
	 */
	private static String mFileName = null; 
	private static VMLimitQueue mQueue = new VMLimitQueue();
	/**
	 * Created once, by initLog, which is synchronized so two first callers cannot start two writer
	 * threads.
	 */
	private static VMJobExecuter mJobExecuter = null;
	
	/**
	 * Runs on every logged message, so the file name follows the current date: logDir + separator
	 * + prefix + yyyyMMdd + ".log". A logDir that ends in ".log" names the file itself.
	 */
	private static synchronized Date initLog()
	{
		VMCipherConfig aConfig = null;
		Date d = new Date();
		try {
			aConfig = VMCipherConfig.getInstance();
			
		} catch (SGException e) {
			throw new RuntimeException(e);
		}
		
		String logDir = aConfig.getLogDir();
		String prefix = aConfig.getLogPrefix(); 
		
		if (!logDir.endsWith(".log"))
		{
			String aFileSeparator = "";
			if (!logDir.endsWith(File.separator))
			{
				aFileSeparator = File.separator;
			}
			mFileName = logDir+aFileSeparator+prefix+new SimpleDateFormat("yyyyMMdd").format(d)+".log";
		}
		else
		{
			mFileName = logDir;
		}
		
		if (mQueue == null)
		{
			mQueue = new VMLimitQueue();
		}
		
		if (mJobExecuter == null)
		{
			mJobExecuter = new VMJobExecuter(mQueue);
			// Daemon, so it does not keep the JVM alive; jobs still queued at exit are written by
			// the executer's shutdown hook.
			mJobExecuter.setDaemon(true);
			mJobExecuter.start();
			
		}

		return d;
		
	}

	private static int getConfLogLevel()
	{
		int aResult = LOG_NONE;
		try {
			aResult = VMCipherConfig.getInstance().getLogLevel();
		} catch (SGException e) {}
		return aResult;
	}

	private static void log(int logLevel, String aMessage)
	{
		// A configured INFO (2) admits FATAL and INFO but not DEBUG, and LOG_NONE (0) admits
		// nothing.
		if (getConfLogLevel() >= logLevel)
		{
			Date d =  initLog();
			// Each line gets its own job and prefix under one shared timestamp; split drops
			// trailing empty lines, so "a\n\n" yields one entry.
			String[] aLogLines = aMessage.split("\n");
			
			for (String aLine : aLogLines)
			{
				if (aLine.endsWith("\r"))
				{
					aLine = aLine.substring(0, aLine.length()-1);
				}
				String aFormatted = format(logLevel, aLine,d);
				mJobExecuter.putJob(new VMLogJob(aFormatted, mFileName));
			}

		}
		
	}

	public static void debug(String aMessage)
	{
		log(LOG_DEBUG, aMessage);
	}
	public static void debugBytesAsString(byte[] aMessage)
	{
		VMCipherConfig aConfig = null;
		try {
			aConfig = VMCipherConfig.getInstance();
		} catch (SGException e) {
			// without settings nothing is logged, as getConfLogLevel gives LOG_NONE
			return;
		}
		if (aConfig.getLogLevel() < LOG_DEBUG)
		{
			return;
		}

		try {
			String aCharset = aConfig.getCharset();
			debug(new String(aMessage, aCharset));
		} catch (Exception e) {
			// Any failure with the configured charset falls back to the platform default charset.
			debug(new String(aMessage));
		}
	}
	public static void fatal(Throwable aThrowable)
	{
		if (aThrowable instanceof SGException)
		{
			SGException aSGException = (SGException)aThrowable;
			String aErrorCode = aSGException.getErrorCode();
			// An SGException gets an extra FATAL entry with its error code before the stack trace.
			fatal("SGException occured : "+aErrorCode);
		}
		StringWriter aStringWriter = new StringWriter();
		PrintWriter aPrintWriter = new PrintWriter(aStringWriter);
		aThrowable.printStackTrace(aPrintWriter);

		// The whole trace is one message, so log writes one FATAL entry per trace line.
		fatal(aStringWriter.toString());

	}

	public static void fatal(String aMessage)
	{
		log(LOG_FATAL, aMessage);

	}

	public static void info(String aMessage)
	{
		log(LOG_INFO, aMessage);
	}
	
	public static void write(PrintWriter os, String msg, String fileName){
	  	  try {
			os.write(msg);
			 os.write(LINE_SEPERATOR);
			 // Flushed after every line because the executer may keep the writer open across many
			 // jobs; errors are printed, not thrown.
			 os.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds "[date][LEVEL][TIDnnnn] message"; INFO carries a trailing space so each of the three
	 * labels is five characters wide, e.g. "[...][INFO ][TID0012] started".
	 */
	private static String format(int aLogLevel,String aMessage, Date d)
	{
		StringBuffer aBuffer = new StringBuffer();
		SimpleDateFormat aDateFormat = new SimpleDateFormat(DEFAULT_DATE_FORMAT);
		
		aBuffer.append("[");
		aBuffer.append(aDateFormat.format(d));
		aBuffer.append("]");

		String aLevelString ;

		switch(aLogLevel)
		{
		case LOG_FATAL:
			aLevelString = "FATAL";
			break;

		case LOG_INFO:
			aLevelString = "INFO ";
			break;

		case LOG_DEBUG:
			aLevelString = "DEBUG";
			break;

		default:
			aLevelString = "";
			break;
		}

		aBuffer.append("[");
		aBuffer.append(aLevelString);
		aBuffer.append("]");

        aBuffer.append("[");
        // The id is that of the calling thread, not the writer thread.
        String aThreadId = String.valueOf(Thread.currentThread().getId());
        StringBuffer aFormattedId = new StringBuffer("TID");
        // left-pad the thread id with zeros to four digits
        for (int i = aThreadId.length() ; i < 4 ; i++)
        {
          // Ids of four or more digits are kept whole, e.g. 7 gives TID0007 and 12345 gives
          // TID12345.
          aFormattedId.append('0');
        }
        aFormattedId.append(aThreadId);
        aBuffer.append(aFormattedId.toString());
        aBuffer.append("] ");

		aBuffer.append(aMessage);
		
		return aBuffer.toString();

	}


}
