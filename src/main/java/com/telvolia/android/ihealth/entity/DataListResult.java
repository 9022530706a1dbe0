/*
 * Same two String fields as AddQueryResult, so resultCode is tested with equals("true"), never
 * with ==.
 */
package com.telvolia.android.ihealth.entity;

/**
 * Result of deleting or re-weighing a diet record: resultCode is the string "true" or
 * "false"; success holds the server's text for the user in both cases.
 */
public class DataListResult {
	private String resultCode;
	private String success;

	public String getResultCode() {
		return resultCode;
	}

	public String getSuccess() {
		return success;
	}

}
