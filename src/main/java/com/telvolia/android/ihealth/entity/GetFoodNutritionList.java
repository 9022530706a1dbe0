/*
 * Pairs a String id with a FoodNutritionResult. Its toString therefore prints the id, the result
 * code and every nutrition item in one line, through the nested toString methods.
 */
package com.telvolia.android.ihealth.entity;

public class GetFoodNutritionList {
	private String id;
	private FoodNutritionResult result;

	public GetFoodNutritionList() {
		super();
	}

	public GetFoodNutritionList(String id, FoodNutritionResult result) {
		super();
		this.id = id;
		this.result = result;
	}

	public String getId() {
		return id;
	}

	public FoodNutritionResult getResult() {
		return result;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setResult(FoodNutritionResult result) {
		this.result = result;
	}

	/**
	 * The label starts with a lower-case g, as getFoodNutritionList, so a text search for the
	 * class name with a capital G will not match these lines.
	 */
	@Override
	public String toString() {
		return "getFoodNutritionList [id=" + id + ", result=" + result + "]";
	}

}
