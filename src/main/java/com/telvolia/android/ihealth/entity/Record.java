/*
 * Holds one set of eight readings, each stored as a String, and implements Serializable so an
 * instance can pass through Java object serialization.
 */
package com.telvolia.android.ihealth.entity;

import java.io.Serializable;

public class Record implements Serializable {

	/**
	 * Fields start with capital letters, so the constructor and setters assign them without this
	 * because the lowercase parameters already differ; no value is parsed or range-checked.
	 */
	private String Weight;
	private String UPD;
	private String Peritoneal;
	private String Edema;
	private String Water;
	private String Food;
	private String High;
	private String Low;

	public Record() {
		super();
	}

	/**
	 * Parameter order is weight, UPD, peritoneal, edema, water, food, high, low; all are Strings,
	 * so a swap compiles without error.
	 */
	public Record(String weight, String uPD, String peritoneal, String edema,
			String water, String food, String high, String low) {
		super();
		Weight = weight;
		UPD = uPD;
		Peritoneal = peritoneal;
		Edema = edema;
		Water = water;
		Food = food;
		High = high;
		Low = low;
	}

	public String getEdema() {
		return Edema;
	}

	public String getFood() {
		return Food;
	}

	public String getHigh() {
		return High;
	}

	public String getLow() {
		return Low;
	}

	public String getPeritoneal() {
		return Peritoneal;
	}

	public String getUPD() {
		return UPD;
	}

	public String getWater() {
		return Water;
	}

	public String getWeight() {
		return Weight;
	}

	public void setEdema(String edema) {
		Edema = edema;
	}

	public void setFood(String food) {
		Food = food;
	}

	public void setHigh(String high) {
		High = high;
	}

	public void setLow(String low) {
		Low = low;
	}

	public void setPeritoneal(String peritoneal) {
		Peritoneal = peritoneal;
	}

	public void setUPD(String uPD) {
		UPD = uPD;
	}

	public void setWater(String water) {
		Water = water;
	}

	public void setWeight(String weight) {
		Weight = weight;
	}

}
