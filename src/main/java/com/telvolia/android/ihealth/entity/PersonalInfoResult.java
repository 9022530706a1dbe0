/*
 * Pairs a resultCode string with one PersonalInfo named user; the constructor takes the user first
 * and the code second, and nothing is checked.
 */
package com.telvolia.android.ihealth.entity;

public class PersonalInfoResult {

	private PersonalInfo user;
	private String resultCode;

	public PersonalInfoResult() {
		super();
	}

	public PersonalInfoResult(PersonalInfo user, String resultCode) {
		super();
		this.user = user;
		this.resultCode = resultCode;
	}

	public String getResultCode() {
		return resultCode;
	}

	public PersonalInfo getUser() {
		return user;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public void setUser(PersonalInfo user) {
		this.user = user;
	}

}
