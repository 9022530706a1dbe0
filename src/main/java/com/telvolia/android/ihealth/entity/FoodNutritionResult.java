/*
 * Wraps a result code string and a list of FoodNutritionEntity items. Its toString nests the text
 * of each item inside its own.
 */
package com.telvolia.android.ihealth.entity;

import java.util.List;

public class FoodNutritionResult {
	private String resultCode;
	private List<FoodNutritionEntity> list;

	public FoodNutritionResult() {
		super();
	}

	public FoodNutritionResult(String resultCode,
			List<FoodNutritionEntity> list) {
		super();
		this.resultCode = resultCode;
		this.list = list;
	}

	public List<FoodNutritionEntity> getList() {
		return list;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setList(List<FoodNutritionEntity> list) {
		this.list = list;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	/**
	 * Concatenating the list calls the list's own toString, which for the standard java.util lists
	 * is [a, b] built from each element's toString. A null list prints as null and an empty one as
	 * [].
	 */
	@Override
	public String toString() {
		return "FoodNutritionResult [resultCode=" + resultCode + ", list="
				+ list + "]";
	}

}
