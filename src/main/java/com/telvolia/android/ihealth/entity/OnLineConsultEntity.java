/*
 * All five values are Strings, so status and codes are compared with equals against "00", "0" and
 * so on; id is passed on as given.
 */
package com.telvolia.android.ihealth.entity;

/**
 * One row of the consultation list. status is "00", "01" or "02"; codes ("0" or "1")
 * only matters when status is "00"; id opens the consultation's detail.
 */
public class OnLineConsultEntity {
	private String id;
	private String content;
	private String date;
	private String status;
	private String codes;

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

	public String getStatus() {
		return status;
	}

	public String getCodes() {
		return codes;
	}

}
