/*
 * Immutable event carrying an account and password; the password reset screen posts it with the
 * phone number and new password after a successful change.
 */
package com.ixneren.webgame.support;

public class GoToLoginEvent {
	private final String account;
	private final String pswd;

	public GoToLoginEvent(String account, String pswd) {
		this.account = account;
		this.pswd = pswd;
	}

	public String getAccount() {
		return account;
	}

	public String getPswd() {
		return pswd;
	}

}
