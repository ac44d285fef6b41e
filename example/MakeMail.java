import com.seltavel.javarose.SGException;
import com.seltavel.vestmail.VMCipherImpl;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Uses VestMail as a caller does: makes an encrypted mail page of a message with the shipped
 * settings and writes it to mail.html.
 *
 * Usage: MakeMail password message
 */
public class MakeMail {

	public static void main(String[] args) throws Exception {
		try {
			VMCipherImpl aCipher = new VMCipherImpl();
			String aPage = aCipher.makeMailContent(args[0], args[1]);
			Writer aWriter = new OutputStreamWriter(new FileOutputStream("mail.html"), "UTF-8");
			aWriter.write(aPage);
			aWriter.close();
			System.out.println("Wrote mail.html");
		} catch (SGException e) {
			System.out.println("SGException " + e.getErrorCode() + ": " + e.getMessage());
		}
	}
}
