/*
 * Stand-in for the program's registration and mail web services: RegCom (getB2GReg) and
 * UserMailInfo (getUserMailInfo) accept and record what they get, SendAccountDetails
 * (sendAccountDetails, the password reset) answers failed as there are no accounts, and
 * SendSuppportMail (sendSuppportMail) records the mail and answers SUCCESS.
 * The records are appended to <system temp dir>/dornenix-standin/<service>.txt.
 */
package standin;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpServer;

public class Registration {

	public static void register(HttpServer server) {
		Soap.service(server, "RegCom", op -> record("RegCom", Soap.arg(op, "arg1"), ""));
		Soap.service(server, "UserMailInfo", op -> record("UserMailInfo", Soap.arg(op, "arg1"), ""));
		Soap.service(server, "SendAccountDetails", op -> "failed: no account " + Soap.arg(op, "arg0"));
		Soap.service(server, "SendSuppportMail", op -> record("SendSuppportMail", mail(op), "SUCCESS"));
	}

	/** to, user id, subject and text of the mail (arg2, the password hash, is left out). */
	static String mail(Element op) {
		return "To: " + Soap.arg(op, "arg0") + "\nUser: " + Soap.arg(op, "arg1") + "\nSubject: " + Soap.arg(op, "arg3") + "\n\n" + Soap.arg(op, "arg4");
	}

	static synchronized String record(String service, String text, String answer) throws IOException {
		File dir = new File(System.getProperty("java.io.tmpdir"), "dornenix-standin");
		dir.mkdirs();
		try (FileWriter w = new FileWriter(new File(dir, service + ".txt"), true)) {
			w.write(new Date() + "\n" + text + "\n\n");
		}
		return answer;
	}
}
