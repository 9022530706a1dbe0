/*
 * Pairs a String id with an AddQueryResult; unlike the int id in wrappers such as GenderEntity,
 * this id is a String. toString concatenates both values, so unset ones read as null.
 */
package com.telvolia.android.ihealth.entity;

public class GetAddQueryList {
	private String id;
	private AddQueryResult result;

	public GetAddQueryList() {
		super();
	}

	public GetAddQueryList(String id, AddQueryResult result) {
		super();
		this.id = id;
		this.result = result;
	}

	public String getId() {
		return id;
	}

	public AddQueryResult getResult() {
		return result;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setResult(AddQueryResult result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "GetAddQueryList [id=" + id + ", result=" + result + "]";
	}

}
