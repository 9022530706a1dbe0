/*
 * Carries a result code string with a list of FoodList entries, set together by the two-argument
 * constructor or separately by the setters.
 */
package com.telvolia.android.ihealth.entity;

import java.util.List;

public class FoodGroupsSearchResult {
	private String resultCode;
	private List<FoodList> food;

	public FoodGroupsSearchResult() {
		super();
	}

	public FoodGroupsSearchResult(String resultCode, List<FoodList> food) {
		super();
		this.resultCode = resultCode;
		this.food = food;
	}

	/**
	 * Returns the stored list itself, not a copy, so edits made by the caller change this object's
	 * contents.
	 */
	public List<FoodList> getFood() {
		return food;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setFood(List<FoodList> food) {
		this.food = food;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

}
