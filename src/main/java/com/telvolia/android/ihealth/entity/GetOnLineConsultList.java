/*
 * Pairs a String id with an OnLineConsultResult; both can be set at construction or later through
 * setters, are returned as stored, and appear together in toString.
 */
package com.telvolia.android.ihealth.entity;

public class GetOnLineConsultList {
	private String id;
	private OnLineConsultResult result;

	public GetOnLineConsultList() {
		super();
	}

	public GetOnLineConsultList(String id, OnLineConsultResult result) {
		super();
		this.id = id;
		this.result = result;
	}

	public String getId() {
		return id;
	}

	public OnLineConsultResult getResult() {
		return result;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setResult(OnLineConsultResult result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "GetOnLineConsultList [id=" + id + ", result=" + result + "]";
	}
}
