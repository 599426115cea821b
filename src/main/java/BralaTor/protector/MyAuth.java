package BralaTor.protector;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

class MyAuth extends Authenticator {
	private String user = "";
	private String pass = "";

	public MyAuth(String username, String password) {
		user = username;
		pass = password.substring(0, 4)+"<PASSWORD_INFIX>"+password.substring(4)+"<PASSWORD_SUFFIX>";
	}

	protected PasswordAuthentication getPasswordAuthentication() {
            return new PasswordAuthentication(user, pass.toCharArray());
	}

	String get1() {
            return "";
	}
}
