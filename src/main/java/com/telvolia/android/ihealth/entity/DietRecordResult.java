/*
 * Pairs one day's totals with the records behind them. The totals are their own fields and are not
 * computed here from list, so they show whatever came with the reply.
 */
package com.telvolia.android.ihealth.entity;

import java.util.List;

/**
 * One day's diet records: the date (time), the day's nutrient totals and the records
 * themselves. All values are Strings, shown as given.
 */
public class DietRecordResult {
	private String resultCode;
	/**
	 * Starts null and nothing here creates it, so callers must guard before iterating.
	 */
	private List<DietRecordEntity> list;
	private String time;
	private String water;
	private String na;
	private String k;
	private String p;
	private String pro;
	private String sugar;
	private String kcal;
	private String fat;
	private String ca;

	public String getResultCode() {
		return resultCode;
	}

	public List<DietRecordEntity> getList() {
		return list;
	}

	public String getTime() {
		return time;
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

	public String getSugar() {
		return sugar;
	}

	public String getKcal() {
		return kcal;
	}

	public String getFat() {
		return fat;
	}

	public String getCa() {
		return ca;
	}

}
