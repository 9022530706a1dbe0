/*
 * Holds every value, weight and nutrients included, as a String with no setters, so any sum or
 * comparison must parse them first.
 */
package com.telvolia.android.ihealth.entity;

/**
 * One eaten food of a day's diet record, with its weight and the nutrients of that weight.
 * The record id is spelled recodeId and the food id is a String here (FoodList's is an int);
 * both are sent back as request parameters.
 */
public class DietRecordEntity {
	/**
	 * The same spelling is the key under which FoodGroupsActivity reads the new record's id from
	 * the add reply.
	 */
	private String recodeId;
	private String foodId;
	private String foodName;
	private String weight;
	private String water;
	private String na;
	private String k;
	private String p;
	private String pro;
	private String ca;
	/**
	 * Named kcal here, while the food panel fills its calorie text from FoodList.getQ.
	 */
	private String kcal;
	private String sugar;
	private String fat;

	public String getRecodeId() {
		return recodeId;
	}

	public String getfoodId() {
		return foodId;
	}

	public String getFoodName() {
		return foodName;
	}

	public String getWeight() {
		return weight;
	}

	public String getWater() {
		return water;
	}

	public String getNa() {
		return na;
	}

	public String getK() {
		return k;
	}

	public String getP() {
		return p;
	}

	public String getPro() {
		return pro;
	}

	public String getCa() {
		return ca;
	}

	public String getKcal() {
		return kcal;
	}

	public String getSugar() {
		return sugar;
	}

	public String getFat() {
		return fat;
	}

}
