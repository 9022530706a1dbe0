/*
 * Parses a province, city and district hierarchy from an XML asset into flat lookups for
 * subclasses. The results are an array of province names, a map from province name to city names,
 * a map from city name to district names, and a map from city-plus-district name to district code.
 * The first district of the first city of the first province becomes the current selection. The
 * activity also forces portrait on every resume.
 */
package com.telvolia.android.ihealth;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;

import com.telvolia.android.ihealth.view.widget.CityEntity;
import com.telvolia.android.ihealth.view.widget.DistrictEntity;
import com.telvolia.android.ihealth.view.widget.ProvinceEntity;
import com.telvolia.android.ihealth.view.widget.ProvinceXmlHandler;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class BasessActivity extends Activity {


	protected String[] provinceNames;

	protected Map<String, String[]> cityMap = new HashMap<String, String[]>();
	protected Map<String, String[]> districtMap = new HashMap<String, String[]>();
	// 记住区县代码，键为市名加区县名（不同城市常有同名区县）
	protected Map<String, String> districtCodes = new HashMap<String, String>();
	protected String currentDistrict = "";
	protected String currentDistrictCode = "";
	protected String currentProvince;

	protected String currentCity;

	/**
	 * Loads provinces, cities and districts from the bundled province_data.xml.
	 */
	protected void loadProvinceData() {
		AssetManager asset = getAssets();
		try {
			// 通过province_data.xml文件得到一个输入流
			@SuppressWarnings("resource")
			InputStream input = asset.open("province_data.xml");

			// 创建一个解析xml的工厂对象
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser parser = spf.newSAXParser();
			ProvinceXmlHandler handler = new ProvinceXmlHandler();// 这里才解析到数据。
			// The handler gathers entities while parsing; its list is read only after parse
			// returns.
			parser.parse(input, handler);
			input.close();

			// 获取解析出来的数据
			List<ProvinceEntity> provinceList = handler.getProvinceList();
			if (provinceList != null && !provinceList.isEmpty()) {
				// currentProvince comes from the first province. The current city and district are
				// set only when that province has cities; otherwise they keep their initial
				// values.
				currentProvince = provinceList.get(0).getName();
				List<CityEntity> cityList = provinceList.get(0).getCityList();
				if (cityList != null && !cityList.isEmpty()) {
					currentCity = cityList.get(0).getName();
					List<DistrictEntity> districtList = cityList.get(0).getDistrictList();
					currentDistrict = districtList.get(0).getName();
					currentDistrictCode = districtList.get(0).getCode();
				}
			}

			provinceNames = new String[provinceList.size()];
			String[] cityNames = null;
			String[] districtNames = null;
			DistrictEntity[] districtEntities = null;
			for (int i = 0; i < provinceList.size(); i++) {
				provinceNames[i] = provinceList.get(i).getName();
				List<CityEntity> cityList = provinceList.get(i).getCityList();
				// A new array is made for each province and each city, so every map value is a
				// separate array.
				cityNames = new String[cityList.size()];

				for (int j = 0; j < cityList.size(); j++) {
					cityNames[j] = cityList.get(j).getName();

					List<DistrictEntity> districtList = cityList.get(j).getDistrictList();// c查询此市的区县
					districtNames = new String[districtList.size()];

					districtEntities = new DistrictEntity[districtList.size()];
					for (int k = 0; k < districtList.size(); k++) {
						DistrictEntity entity = new DistrictEntity(districtList.get(k).getName(),
								districtList.get(k).getCode());
						// The two names are joined with no separator, so city A with district B
						// gives the key AB.
						districtCodes.put(cityNames[j] + districtList.get(k).getName(), districtList.get(k).getCode());

						districtEntities[k] = entity;
						districtNames[k] = districtEntities[k].getName();
					}
					districtMap.put(cityNames[j], districtNames);
				}
				cityMap.put(provinceList.get(i).getName(), cityNames);

			}
		} catch (Throwable e) {
			// Any failure, such as a missing asset or a parse error, is only printed. Fields and
			// maps filled before the failure keep what they hold.
			e.printStackTrace();
		} finally {
		}
	}

	@Override
	protected void onResume() {
		if (BasessActivity.this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			BasessActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
	}
}
