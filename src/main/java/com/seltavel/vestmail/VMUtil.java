package com.seltavel.vestmail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads whole files for VMCipherImpl and VMCipherLib. Each method throws IOException when the file
 * can't be read.
 */
public class VMUtil {

	/**
	 * Reads the file as text in the platform default charset.
	 */
	public static String readFile(String path) throws IOException {
		return readFile(path, null);
	}

	/**
	 * Reads the file as text. A null or empty charset means the platform default, as VMCipherLib
	 * reads the template.
	 */
	public static String readFile(String path, String charset) throws IOException {
		byte[] aBytes = readBinaryFile(path);
		if (charset == null || charset.equals("")) {
			return new String(aBytes);
		}
		return new String(aBytes, charset);
	}

	public static byte[] readBinaryFile(String path) throws IOException {
		return readBinaryFile(new File(path));
	}

	public static byte[] readBinaryFile(File file) throws IOException {
		InputStream aInput = new FileInputStream(file);
		try {
			return readAll(aInput);
		} finally {
			aInput.close();
		}
	}

	/**
	 * Reads the stream to its end; the caller closes it.
	 */
	public static byte[] readAll(InputStream input) throws IOException {
		ByteArrayOutputStream aOutput = new ByteArrayOutputStream();
		byte[] aBuffer = new byte[4096];
		int aLength = 0;
		while ((aLength = input.read(aBuffer)) != -1) {
			aOutput.write(aBuffer, 0, aLength);
		}
		return aOutput.toByteArray();
	}
}
