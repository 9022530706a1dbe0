/*
 * Holds one reply made of a result code string and two lists, one of DefaultList and one of
 * CustomList entries. The values are filled either all at once through the three-argument
 * constructor or one by one through the setters.
 */
package com.telvolia.android.ihealth.entity;

import java.util.List;

public class FoodGroupsResult {
	private String resultCode;
	private List<DefaultList> defaultList;
	private List<CustomList> customList;

	public FoodGroupsResult() {
		super();
	}

	/**
	 * Keeps the given list references as they are, with no copy, so a later change to either list
	 * through another reference also shows here. A null argument stays null.
	 */
	public FoodGroupsResult(String resultCode,
			List<DefaultList> defaultList, List<CustomList> customList) {
		super();
		this.resultCode = resultCode;
		this.defaultList = defaultList;
		this.customList = customList;
	}

	public List<CustomList> getCustomList() {
		return customList;
	}

	public List<DefaultList> getDefaultList() {
		return defaultList;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setCustomList(List<CustomList> customList) {
		this.customList = customList;
	}

	public void setDefaultList(List<DefaultList> defaultList) {
		this.defaultList = defaultList;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

}
