package com.seltavel.vestmail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes a settings file that sets every key of VMProperties, since VMProperties keeps keys from
 * earlier loads. Pairs of key and value replace the defaults.
 */
public class VMTestSettings {

	public static String write(File dir, String... pairs) throws IOException {
		Map<String, String> aKeys = new LinkedHashMap<String, String>();
		aKeys.put(VMProperties.VMLICENSE_PATH, new File(dir, "license").getPath());
		aKeys.put(VMProperties.VMTEMPLATE_FILE, "src/main/resources/vestmail.html");
		aKeys.put(VMProperties.VMCIPHER_ALG, "SEED");
		aKeys.put(VMProperties.VMDIGEST_ALG, "SHA256");
		aKeys.put(VMProperties.VMCHARSET, "UTF-8");
		aKeys.put(VMProperties.VMLOG_LEVEL, "0");
		aKeys.put(VMProperties.VMLOG_DIR, dir.getPath());
		aKeys.put(VMProperties.VMLOG_PREFIX, "vestmail_");
		aKeys.put(VMProperties.VMCRYPTO_MODULE, "0");
		aKeys.put(VMProperties.VMCRYPTO_MODULE_PATH, "");
		aKeys.put(VMProperties.VMBANNER_URL, "");
		aKeys.put(VMProperties.VMPWD_INFO_MSG_KO, "\uBE44\uBC00\uBC88\uD638|\uC0DD\uB144\uC6D4\uC77C");
		aKeys.put(VMProperties.VMPWD_INFO_MSG_EN, "Your password|Your birthday");
		aKeys.put(VMProperties.VMPWD_INFO_MSG_OTHER, "Password|Birthday");
		aKeys.put(VMProperties.VMVESTWEB, "0");
		aKeys.put(VMProperties.VMANTI_DEBUG, "0");
		aKeys.put(VMProperties.VMOPERATIONMODE, "0");
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			aKeys.put(pairs[i], pairs[i + 1]);
		}
		File aFile = File.createTempFile("vestmail", ".properties", dir);
		Writer aWriter = new OutputStreamWriter(new FileOutputStream(aFile), "UTF-8");
		for (Map.Entry<String, String> aEntry : aKeys.entrySet()) {
			aWriter.write(aEntry.getKey() + "=" + aEntry.getValue() + "\n");
		}
		aWriter.close();
		return aFile.getPath();
	}
}
