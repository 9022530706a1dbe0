/*
 * One province with its cities. The list starts empty and the parser fills it through the getter.
 */
package com.telvolia.android.ihealth.view.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份及其城市
 */
public class ProvinceEntity {
	private String name;
	/**
	 * The getter hands out this list itself, so ProvinceXmlHandler adds cities to it directly.
	 */
	private List<CityEntity> cityList = new ArrayList<CityEntity>();

	public ProvinceEntity(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<CityEntity> getCityList() {
		return cityList;
	}
}
