/*
 * Exposes both values through getters only, as Strings, so resultCode is tested with
 * equals("true"), not as a boolean.
 */
package com.telvolia.android.ihealth.entity;

/**
 * Result of asking a question: resultCode is the string "true" or "false"; success holds
 * the server's text for the user, shown when the question is refused.
 */
public class AddQueryResult {
	private String resultCode;
	private String success;

	public String getResultCode() {
		return resultCode;
	}

	public String getSuccess() {
		return success;
	}

}
