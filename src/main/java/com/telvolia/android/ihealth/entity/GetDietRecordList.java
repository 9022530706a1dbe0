/*
 * Pairs a String id with a DietRecordResult, filled by the two-argument constructor or by the
 * setters. toString prints both values through concatenation, so unset ones read as null.
 */
package com.telvolia.android.ihealth.entity;

public class GetDietRecordList {
	private String id;
	private DietRecordResult result;

	public GetDietRecordList() {
		super();
	}

	public GetDietRecordList(String id, DietRecordResult result) {
		super();
		this.id = id;
		this.result = result;
	}

	public String getId() {
		return id;
	}

	public DietRecordResult getResult() {
		return result;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setResult(DietRecordResult result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "GetDietRecordList [id=" + id + ", result=" + result + "]";
	}

}
