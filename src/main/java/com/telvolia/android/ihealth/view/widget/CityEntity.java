/*
 * One city with its districts. The list starts empty and the parser fills it through the getter.
 */
package com.telvolia.android.ihealth.view.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市及其区县
 */
public class CityEntity {
	private String name;
	/**
	 * The getter hands out this list itself, so callers add to it and see each other's changes.
	 */
	private List<DistrictEntity> districtList = new ArrayList<DistrictEntity>();

	public CityEntity(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<DistrictEntity> getDistrictList() {
		return districtList;
	}
}
