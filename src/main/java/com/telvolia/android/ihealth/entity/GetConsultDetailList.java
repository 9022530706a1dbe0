/*
 * Pairs a String id with a ConsultDetailResult, set together by the two-argument constructor or
 * separately by the setters. toString concatenates both values, so a null result prints as null.
 */
package com.telvolia.android.ihealth.entity;

public class GetConsultDetailList {
	private String id;
	private ConsultDetailResult result;

	public GetConsultDetailList() {
		super();
	}

	public GetConsultDetailList(String id, ConsultDetailResult result) {
		super();
		this.id = id;
		this.result = result;
	}

	public String getId() {
		return id;
	}

	public ConsultDetailResult getResult() {
		return result;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setResult(ConsultDetailResult result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "GetConsultDetailList [id=" + id + ", result=" + result + "]";
	}

}
