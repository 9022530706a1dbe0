/*
 * Holds a health record reply in nested levels. The outer object pairs an int id with a
 * GetHealthRecordListResult, which carries a result code, a minId string and a list of
 * HealthRecordList groups; each group has a title and a list of RecordList rows. Each RecordList
 * row holds five strings: recordId, BIM, bloodPressure, bloodPressureb and time. Every level is a
 * plain mutable holder whose toString calls the one below it, so the outer toString prints the
 * whole tree.
 */
package com.telvolia.android.ihealth.entity;

import java.util.List;

public class GetHealthRecordListEntity {
	private int id;
	private GetHealthRecordListResult result;

	public GetHealthRecordListEntity() {
		super();
	}

	public GetHealthRecordListEntity(int id, GetHealthRecordListResult result) {
		super();
		this.id = id;
		this.result = result;
	}

	public int getId() {
		return id;
	}

	public GetHealthRecordListResult getResult() {
		return result;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setResult(GetHealthRecordListResult result) {
		this.result = result;
	}

	/**
	 * The printed label is GetHealthRecordList, without the Entity suffix, so log searches for
	 * this class should use that text.
	 */
	@Override
	public String toString() {
		return "GetHealthRecordList [id=" + id + ", result=" + result + "]";
	}

	/**
	 * minId is kept as a String beside the list, and nothing in this class links the two, so
	 * whoever fills the object sets both.
	 */
	public static class GetHealthRecordListResult {
		private String resultCode;
		private String minId;
		private List<HealthRecordList> list;

		public GetHealthRecordListResult() {
			super();
		}

		public GetHealthRecordListResult(String resultCode, String minId,
				List<HealthRecordList> list) {
			super();
			this.resultCode = resultCode;
			this.minId = minId;
			this.list = list;
		}

		public List<HealthRecordList> getList() {
			return list;
		}

		public String getMinId() {
			return minId;
		}

		public String getResultCode() {
			return resultCode;
		}

		public void setList(List<HealthRecordList> list) {
			this.list = list;
		}

		public void setMinId(String minId) {
			this.minId = minId;
		}

		public void setResultCode(String resultCode) {
			this.resultCode = resultCode;
		}

		@Override
		public String toString() {
			return "GetHealthRecordListResult [resultCode=" + resultCode
					+ ", minId=" + minId + ", list=" + list + "]";
		}

		/**
		 * RecordList is declared before HealthRecordList, which refers to it. Both are static
		 * nested classes, so either can be created without an enclosing instance, as new
		 * GetHealthRecordListEntity.GetHealthRecordListResult.RecordList().
		 */
		public static class RecordList {
			private String recordId;
			/**
			 * The field is named BIM in capitals, while the constructor and setter parameter is
			 * bim; getBIM and setBIM follow the field's spelling.
			 */
			private String BIM;
			private String bloodPressure;
			private String bloodPressureb;
			private String time;

			public RecordList() {
				super();
			}

			/**
			 * Argument order is recordId, bim, bloodPressure, bloodPressureb, time, all strings. A
			 * swap between the two blood pressure arguments therefore compiles and goes unnoticed.
			 */
			public RecordList(String recordId, String bim,
					String bloodPressure, String bloodPressureb, String time) {
				super();
				this.recordId = recordId;
				this.BIM = bim;
				this.bloodPressure = bloodPressure;
				this.bloodPressureb = bloodPressureb;
				this.time = time;
			}

			public String getBIM() {
				return BIM;
			}

			public String getBloodPressure() {
				return bloodPressure;
			}

			public String getBloodPressureb() {
				return bloodPressureb;
			}

			public String getRecordId() {
				return recordId;
			}

			public String getTime() {
				return time;
			}

			public void setBIM(String bim) {
				this.BIM = bim;
			}

			public void setBloodPressure(String bloodPressure) {
				this.bloodPressure = bloodPressure;
			}

			public void setBloodPressureb(String bloodPressureb) {
				this.bloodPressureb = bloodPressureb;
			}

			public void setRecordId(String recordId) {
				this.recordId = recordId;
			}

			public void setTime(String time) {
				this.time = time;
			}

			@Override
			public String toString() {
				return "RecordList [recordId=" + recordId + ", BIM=" + BIM
						+ ", bloodPressure=" + bloodPressure
						+ ", bloodPressureb=" + bloodPressureb + ", time="
						+ time + "]";
			}
		}

		/**
		 * Groups RecordList rows under one title string. The list is stored and returned as given,
		 * so adding rows to the returned list changes this group.
		 */
		public static class HealthRecordList {
			private String title;
			private List<RecordList> recordList;

			public HealthRecordList() {
				super();
			}

			public HealthRecordList(String title, List<RecordList> recordList) {
				super();
				this.title = title;
				this.recordList = recordList;
			}

			public List<RecordList> getRecordList() {
				return recordList;
			}

			public String getTitle() {
				return title;
			}

			public void setRecordList(List<RecordList> recordList) {
				this.recordList = recordList;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			@Override
			public String toString() {
				return "HealthRecordList [title=" + title + ", recordList="
						+ recordList + "]";
			}
		}
	}
}
