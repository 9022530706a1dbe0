/*
 * Mutable record of the same ten string values as FoodList, without foodId, with a getter and a
 * setter for each. Its toString prints all ten values in one bracketed line.
 */
package com.telvolia.android.ihealth.entity;

public class FoodNutritionEntity {
	private String na;
	private String k;
	private String p;
	private String pro;
	private String water;
	private String ca;
	private String sugar;
	private String q;
	private String fat;
	private String foodName;

	public FoodNutritionEntity() {
		super();
	}

	/**
	 * Takes the values in field order: na, k, p, pro, water, ca, sugar, q, fat, foodName. All ten
	 * are strings, so two swapped arguments compile without complaint and only show up as wrong
	 * values later.
	 */
	public FoodNutritionEntity(String na, String k, String p,
			String pro, String water, String ca, String sugar, String q,
			String fat, String foodName) {
		super();
		this.na = na;
		this.k = k;
		this.p = p;
		this.pro = pro;
		this.water = water;
		this.ca = ca;
		this.sugar = sugar;
		this.q = q;
		this.fat = fat;
		this.foodName = foodName;
	}

	public String getCa() {
		return ca;
	}

	public String getFat() {
		return fat;
	}

	public String getFoodName() {
		return foodName;
	}

	public String getK() {
		return k;
	}

	public String getNa() {
		return na;
	}

	public String getP() {
		return p;
	}

	public String getPro() {
		return pro;
	}

	public String getQ() {
		return q;
	}

	public String getSugar() {
		return sugar;
	}

	public String getWater() {
		return water;
	}

	public void setCa(String ca) {
		this.ca = ca;
	}

	public void setFat(String fat) {
		this.fat = fat;
	}

	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	public void setK(String k) {
		this.k = k;
	}

	public void setNa(String na) {
		this.na = na;
	}

	public void setP(String p) {
		this.p = p;
	}

	public void setPro(String pro) {
		this.pro = pro;
	}

	public void setQ(String q) {
		this.q = q;
	}

	public void setSugar(String sugar) {
		this.sugar = sugar;
	}

	public void setWater(String water) {
		this.water = water;
	}

	/**
	 * Builds the text by plain string concatenation, so a field that was never set prints as null.
	 * For example, an object with only foodName set to rice gives text that starts with
	 * FoodNutritionEntity [na=null, k=null and ends with foodName=rice].
	 */
	@Override
	public String toString() {
		return "FoodNutritionEntity [na=" + na + ", k=" + k + ", p="
				+ p + ", pro=" + pro + ", water=" + water + ", ca="
				+ ca + ", sugar=" + sugar + ", q=" + q + ", fat=" + fat
				+ ", foodName=" + foodName + "]";
	}

}
