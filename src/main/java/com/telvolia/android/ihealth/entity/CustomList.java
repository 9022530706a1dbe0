package com.telvolia.android.ihealth.entity;

/**
 * A food of the user's own food group, with the nutrients the group list shows.
 */
public class CustomList {
	private String foodName;
	private String na;
	private String k;
	private String pro;

	public String getFoodName() {
		return foodName;
	}

	public String getNa() {
		return na;
	}

	public String getK() {
		return k;
	}

	public String getPro() {
		return pro;
	}

}
