/*
 * Pairs a String id with a DataListResult, filled by the two-argument constructor or by the
 * setters. Both values are stored as given, and toString prints null for any that is unset.
 */
package com.telvolia.android.ihealth.entity;

public class GetDataList {
	private String id;
	private DataListResult result;

	public GetDataList() {
		super();
	}

	public GetDataList(String id, DataListResult result) {
		super();
		this.id = id;
		this.result = result;
	}

	public String getId() {
		return id;
	}

	public DataListResult getResult() {
		return result;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setResult(DataListResult result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "GetDataList [id=" + id + ", result=" + result + "]";
	}

}
