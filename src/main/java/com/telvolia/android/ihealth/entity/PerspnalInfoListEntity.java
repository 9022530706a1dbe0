/*
 * Wraps an int id and a PersonalInfoResult; result is public besides its getter and setter, so
 * direct field access and the accessors share one value.
 */
package com.telvolia.android.ihealth.entity;

public class PerspnalInfoListEntity {

	private int id;
	public PersonalInfoResult result;

	public PerspnalInfoListEntity() {
		super();
	}

	public PerspnalInfoListEntity(int id, PersonalInfoResult result) {
		super();
		this.id = id;
		this.result = result;
	}

	public int getId() {
		return id;
	}

	public PersonalInfoResult getResult() {
		return result;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setResult(PersonalInfoResult result) {
		this.result = result;
	}

}
