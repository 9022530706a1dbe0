/*
 * Pairs an int id with a FoodGroupsSearchResult. The result field is public, so callers can reach
 * it directly as well as through getResult and setResult.
 */
package com.telvolia.android.ihealth.entity;

public class FoodGroupsSearchEntity {
	private int id;
	public FoodGroupsSearchResult result;

	public FoodGroupsSearchEntity() {
		super();
	}

	public FoodGroupsSearchEntity(int id, FoodGroupsSearchResult result) {
		super();
		this.id = id;
		this.result = result;
	}

	public int getId() {
		return id;
	}

	public FoodGroupsSearchResult getResult() {
		return result;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setResult(FoodGroupsSearchResult result) {
		this.result = result;
	}

}
