/*
 * Mutable record of ten string values and one int foodId, with a getter and a setter for each.
 * Every value except foodId is kept as a String, so any numeric reading of them is left to the
 * caller.
 */
package com.telvolia.android.ihealth.entity;

public class FoodList {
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
	/**
	 * Because foodId is an int, an instance built with the no-argument constructor reports 0 until
	 * setFoodId is called.
	 */
	private int foodId;

	public FoodList() {
		super();
	}

	/**
	 * Arguments arrive in the order na, pro, water, p, k, foodName, ca, fat, sugar, q, foodId.
	 * That is neither the field order nor the order FoodNutritionEntity's constructor takes, so a
	 * caller copying values between the two classes must match parameters by name, not by
	 * position.
	 */
	public FoodList(String na, String pro, String water, String p, String k,
			String foodName, String ca, String fat, String sugar, String q,
			int foodId) {
		super();
		this.na = na;
		this.pro = pro;
		this.water = water;
		this.p = p;
		this.k = k;
		this.foodName = foodName;
		this.ca = ca;
		this.fat = fat;
		this.sugar = sugar;
		this.q = q;
		this.foodId = foodId;
	}

	public String getCa() {
		return ca;
	}

	public String getFat() {
		return fat;
	}

	public int getFoodId() {
		return foodId;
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

	public void setFoodId(int foodId) {
		this.foodId = foodId;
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

}
