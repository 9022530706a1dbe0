/*
 * Holds a nutrition record listing: an int id and a GetNutritionListResult with resultCode, minId
 * and recordList, a list of GetNutritionList entries. Every entry carries twelve string fields,
 * among them fat, water, sugar, name, recordId and time. No value is parsed, summed or checked;
 * strings go in and come out unchanged, and unset ones are null.
 */
package com.telvolia.android.ihealth.entity;

import java.util.List;

public class GetNutritionListEntity {
	private int id;
	private GetNutritionListResult result;

	public GetNutritionListEntity() {
		super();
	}

	public GetNutritionListEntity(int id, GetNutritionListResult result) {
		super();
		this.id = id;
		this.result = result;
	}

	public int getId() {
		return id;
	}

	public GetNutritionListResult getResult() {
		return result;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setResult(GetNutritionListResult result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "GetNutritionListEntity [id=" + id + ", result=" + result + "]";
	}

	public static class GetNutritionListResult {
		private String resultCode;
		/**
		 * Kept as a string next to recordList; nothing here derives it from the entries' recordId
		 * values.
		 */
		private String minId;
		private List<GetNutritionList> recordList;

		public GetNutritionListResult() {
			super();
		}

		public GetNutritionListResult(String resultCode, String minId,
				List<GetNutritionList> recordList) {
			super();
			this.resultCode = resultCode;
			this.minId = minId;
			this.recordList = recordList;
		}

		public String getMinId() {
			return minId;
		}

		/**
		 * Returns the stored list itself; changes made through it show up here, and it is null
		 * until set.
		 */
		public List<GetNutritionList> getRecordList() {
			return recordList;
		}

		public String getResultCode() {
			return resultCode;
		}

		public void setMinId(String minId) {
			this.minId = minId;
		}

		public void setRecordList(List<GetNutritionList> recordList) {
			this.recordList = recordList;
		}

		public void setResultCode(String resultCode) {
			this.resultCode = resultCode;
		}

		@Override
		public String toString() {
			return "GetNutritionListResult [resultCode=" + resultCode
					+ ", minId=" + minId + ", recordList=" + recordList + "]";
		}

		/**
		 * Every value is held as a String, not a number, so reading fat, water or sugar as
		 * quantities means parsing each string, which this class never does.
		 */
		public static class GetNutritionList {
			private String ca;
			private String fat;
			private String water;
			private String name;
			private String recordId;
			private String na;
			private String k;
			private String sugar;
			private String q;
			private String p;
			private String time;
			private String pro;

			/**
			 * Leaves all twelve fields null, for filling through the setters one at a time.
			 */
			public GetNutritionList() {
				super();
			}

			/**
			 * All twelve parameters are String, so swapping two arguments still compiles and
			 * silently stores values in the wrong fields; the order is ca, fat, water, name,
			 * recordId, na, k, sugar, q, p, time, pro.
			 */
			public GetNutritionList(String ca, String fat, String water,
					String name, String recordId, String na, String k,
					String sugar, String q, String p, String time, String pro) {
				super();
				this.ca = ca;
				this.fat = fat;
				this.water = water;
				this.name = name;
				this.recordId = recordId;
				this.na = na;
				this.k = k;
				this.sugar = sugar;
				this.q = q;
				this.p = p;
				this.time = time;
				this.pro = pro;
			}

			public String getCa() {
				return ca;
			}

			public String getFat() {
				return fat;
			}

			public String getK() {
				return k;
			}

			public String getNa() {
				return na;
			}

			public String getName() {
				return name;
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

			public String getRecordId() {
				return recordId;
			}

			public String getSugar() {
				return sugar;
			}

			public String getTime() {
				return time;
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

			public void setK(String k) {
				this.k = k;
			}

			public void setNa(String na) {
				this.na = na;
			}

			public void setName(String name) {
				this.name = name;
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

			public void setRecordId(String recordId) {
				this.recordId = recordId;
			}

			public void setSugar(String sugar) {
				this.sugar = sugar;
			}

			public void setTime(String time) {
				this.time = time;
			}

			public void setWater(String water) {
				this.water = water;
			}

			/**
			 * Prints the fields in constructor order, which differs from the alphabetical order of
			 * the getters and setters.
			 */
			@Override
			public String toString() {
				return "GetNutritionList [ca=" + ca + ", fat=" + fat
						+ ", water=" + water + ", name=" + name
						+ ", recordId=" + recordId + ", na=" + na + ", k=" + k
						+ ", sugar=" + sugar + ", q=" + q + ", p=" + p
						+ ", time=" + time + ", pro=" + pro + "]";
			}
		}
	}
}
