/*
 * A unit of output written through a PrintWriter to its named file.
 */
package com.seltavel.vestmail.log;

import java.io.PrintWriter;

public interface VMJob {

	public void setEmpty(boolean ifEmpty);

	public boolean getEmpty();

	public void execute(PrintWriter os);

	public String getFileName();
}
