/*
 * Pairs a String id with a HospitalNewsResult through constructors, getters and setters; unlike
 * the int ids of the sibling holders here, the id is text, and unset fields stay null.
 */
package com.telvolia.android.ihealth.entity;

public class GetHospitalNewsList {
	private String id;
	private HospitalNewsResult result;
	
	public GetHospitalNewsList() {
		super();
	}

	public GetHospitalNewsList(String id, HospitalNewsResult result) {
		super();
		this.id = id;
		this.result = result;
	}

	public String getId() {
		return id;
	}


	public HospitalNewsResult getResult() {
		return result;
	}

	public void setId(String id) {
		this.id = id;
	}

	
	public void setResult(HospitalNewsResult result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "GetHospitalNewsList [id=" + id + ", result=" + result + "]";
	}

	
}
