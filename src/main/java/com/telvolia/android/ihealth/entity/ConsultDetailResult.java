/*
 * Only getters are exposed and both fields start as null, so check resultCode before using detail.
 */
package com.telvolia.android.ihealth.entity;

/**
 * Result of loading one consultation: resultCode is the string "true" or "false", and
 * detail holds the consultation itself.
 */
public class ConsultDetailResult {
	private String resultCode;
	private ConsultDetaliEntity detail;

	public String getResultCode() {
		return resultCode;
	}

	public ConsultDetaliEntity getDetail() {
		return detail;
	}

}
