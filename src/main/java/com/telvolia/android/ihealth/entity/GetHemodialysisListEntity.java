/*
 * Holds a hemodialysis record listing in three nested levels: an int id and a
 * GetHemodialysisListResult, which carries a resultCode string and a list of HemodialysisList
 * entries, each with date, pressure, ufv, type and id as strings. Every class has a no-argument
 * constructor and an all-field constructor, plus plain getters and setters, so values can be
 * filled either way. Nothing is validated or copied: getters return the stored references, and any
 * field left unset stays null (or 0 for the outer id).
 */
package com.telvolia.android.ihealth.entity;

import java.util.List;

public class GetHemodialysisListEntity {
	private int id;
	private GetHemodialysisListResult result;
	

	public GetHemodialysisListEntity() {
		super();
	}
	

	public GetHemodialysisListEntity(int id, GetHemodialysisListResult result) {
		super();
		this.id = id;
		this.result = result;
	}

	

	public int getId() {
		return id;
	}

	public GetHemodialysisListResult getResult() {
		return result;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setResult(GetHemodialysisListResult result) {
		this.result = result;
	}
	@Override
	public String toString() {
		// The label printed here is GetHealthRecordList, so log lines from this class carry that
		// name; result is expanded through its own toString, and a null result prints as null.
		return "GetHealthRecordList [id=" + id + ", result=" + result + "]";
	}

	/**
	 * Being static, it can be built on its own without a GetHemodialysisListEntity instance.
	 */
	public static class GetHemodialysisListResult {
		/**
	     * 返回码
	     */
		private String resultCode;
		/**
		 * 透析记录列表
		 */
		private List<HemodialysisList> message;
		
		public GetHemodialysisListResult() {
			super();
		}
		
		public GetHemodialysisListResult(String resultCode,
				List<HemodialysisList> message) {
			super();
			this.resultCode = resultCode;
			this.message = message;
		}

		/**
		 * Returns the stored list itself, not a copy, so changes made through it are seen by this
		 * holder; null when never set.
		 */
		public List<HemodialysisList> getMessage() {
			return message;
		}
		public String getResultCode() {
			return resultCode;
		}
		
		public void setMessage(List<HemodialysisList> message) {
			this.message = message;
		}
		public void setResultCode(String resultCode) {
			this.resultCode = resultCode;
		}
		@Override
		public String toString() {
			return "GetHemodialysisListResult [resultCode=" + resultCode
					+ ", message=" + message + "]";
		}

		public static class HemodialysisList {
			/**
			 * 日期
			 */
			private String date;
			/**
			 * 透析前后血压
			 */
			private String pressure;
			/**
			 * 超滤量
			 */
			private String ufv;
			/**
			 * 导管类型
			 */
			private String type;
			/**
			 * 透析id
			 */
			private String id;
			
			public HemodialysisList() {
				super();
			}

			public HemodialysisList(String date, String pressure, String ufv,
					String type, String id) {
				super();
				this.date = date;
				this.pressure = pressure;
				this.ufv = ufv;
				this.type = type;
				this.id = id;
			}

			public String getDate() {
				return date;
			}
			public String getId() {
				return id;
			}

			public String getPressure() {
				return pressure;
			}
			public String getType() {
				return type;
			}
			public String getUfv() {
				return ufv;
			}

			public void setDate(String date) {
				this.date = date;
			}

			public void setId(String id) {
				this.id = id;
			}

			public void setPressure(String pressure) {
				this.pressure = pressure;
			}
			public void setType(String type) {
				this.type = type;
			}
			public void setUfv(String ufv) {
				this.ufv = ufv;
			}

			@Override
			public String toString() {
				return "HemodialysisList [date=" + date + ", pressure="
						+ pressure + ", ufv=" + ufv + ", type=" + type
						+ ", id=" + id + "]";
			}
		}

	}
	

}
