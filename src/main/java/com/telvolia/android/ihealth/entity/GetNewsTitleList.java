/*
 * Pairs a String id with a NewsTitleResult; it can be built empty or whole, exposes both through
 * getters and setters, and prints both fields in toString.
 */
package com.telvolia.android.ihealth.entity;

public class GetNewsTitleList {
	private String id;
	private NewsTitleResult result;
	
	public GetNewsTitleList() {
		super();
	}

	public GetNewsTitleList(String id, NewsTitleResult result) {
		super();
		this.id = id;
		this.result = result;
	}

	public String getId() {
		return id;
	}


	public NewsTitleResult getResult() {
		return result;
	}

	public void setId(String id) {
		this.id = id;
	}

	
	public void setResult(NewsTitleResult result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "GetNewsTitleList [id=" + id + ", result=" + result + "]";
	}
}
