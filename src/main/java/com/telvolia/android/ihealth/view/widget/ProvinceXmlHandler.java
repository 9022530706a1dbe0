/*
 * Builds the province, city and district tree as SAX start tags arrive. It remembers the last
 * province and city opened, and attaches each new child to them. End tags are not handled, so
 * nesting follows document order alone. Read getProvinceList after parsing ends.
 */
package com.telvolia.android.ihealth.view.widget;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析province_data.xml：&lt;province name&gt; 下的 &lt;city name&gt; 下的 &lt;district name code/&gt;
 */
public class ProvinceXmlHandler extends DefaultHandler {
	private List<ProvinceEntity> provinceList = new ArrayList<ProvinceEntity>();
	/**
	 * The most recent province element. Every following city joins it until the next province
	 * starts.
	 */
	private ProvinceEntity province;
	/**
	 * The most recent city element. Every following district joins it until the next city starts.
	 */
	private CityEntity city;

	public List<ProvinceEntity> getProvinceList() {
		return provinceList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Matches on qName, so element names must match without any namespace prefix.
		if (qName.equals("province")) {
			province = new ProvinceEntity(attributes.getValue("name"));
			provinceList.add(province);
		} else if (qName.equals("city")) {
			city = new CityEntity(attributes.getValue("name"));
			// Requires a province element to have come before any city, because province is the
			// last one opened.
			province.getCityList().add(city);
		} else if (qName.equals("district")) {
			// A district takes name and code from its attributes. A missing attribute reaches the
			// entity as null.
			city.getDistrictList().add(new DistrictEntity(attributes.getValue("name"), attributes.getValue("code")));
		}
	}
}
