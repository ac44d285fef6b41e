/*
 * Carries one formatted log line and its target file for the executer to write.
 */
package com.seltavel.vestmail.log;

import java.io.PrintWriter;

public class VMLogJob implements VMJob 
{ 	
	
	private String logMsg = null;
	private String fileName = null;
	private boolean empty = false;
  
	public VMLogJob(String logMsg, String fileName)
	{
		this.logMsg	= logMsg;
		this.fileName = fileName;
	}
	
	public void execute(PrintWriter os){
		// Locking on the class serializes writes from the writer thread and the shutdown hook.
		synchronized (this.getClass() ) {
			VMLog.write(os, logMsg, fileName);
		}
	}
	public String getFileName() {
		return this.fileName;
	}
	
	public void setEmpty(boolean empty){
		this.empty = empty;
	}
	public boolean getEmpty() {
		return this.empty;
	}
 }
