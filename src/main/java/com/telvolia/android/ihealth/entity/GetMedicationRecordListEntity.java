/*
 * Holds medication records grouped by time, four levels deep: an int id; a
 * GetMedicationRecordListResult with resultCode, minId and list; each GetMedicationRecordList
 * pairing a time with recordList; and each MedicationRecordList giving recordId, name and its own
 * time. The outer time and the inner time are separate fields, and nothing here keeps them in
 * step. All values are plain strings or lists passed through unchanged, and unset fields stay
 * null.
 */
package com.telvolia.android.ihealth.entity;

import java.util.List;

public class GetMedicationRecordListEntity {
	private int id;
	private GetMedicationRecordListResult result;

	public GetMedicationRecordListEntity() {
		super();
	}

	public GetMedicationRecordListEntity(int id,
			GetMedicationRecordListResult result) {
		super();
		this.id = id;
		this.result = result;
	}

	public int getId() {
		return id;
	}

	public GetMedicationRecordListResult getResult() {
		return result;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setResult(GetMedicationRecordListResult result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "GetMedicationRecordListEntity [id=" + id + ", result=" + result
				+ "]";
	}

	/**
	 * 功能:用药记录列表
	 */
	public static class GetMedicationRecordListResult {
		/**
		 * 返回码
		 */
		private String resultCode;
		/**
		 * 最小id
		 */
		private String minId;
		/**
		 * 用药记录列表
		 */
		private List<GetMedicationRecordList> list;

		public GetMedicationRecordListResult() {
			super();
		}

		public GetMedicationRecordListResult(String resultCode, String minId,
				List<GetMedicationRecordList> list) {
			super();
			this.resultCode = resultCode;
			this.minId = minId;
			this.list = list;
		}

		public List<GetMedicationRecordList> getList() {
			return list;
		}

		/**
		 * minId is stored as given; nothing in this class computes it from the recordIds in list,
		 * so it matches the list only if whoever set both made it so.
		 */
		public String getMinId() {
			return minId;
		}

		public String getResultCode() {
			return resultCode;
		}

		public void setList(List<GetMedicationRecordList> list) {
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
			// Prints resultCode, minId and each list element via their own toString, so one call
			// renders all four levels; null parts print as null.
			return "GetMedicationRecordListResult [resultCode=" + resultCode
					+ ", minId=" + minId + ", list=" + list + "]";
		}

		/**
		 * 功能:用药记录列表 实体类
		 */
		public static class GetMedicationRecordList {
			/**
			 * 用药记录详细列表
			 */
			private List<MedicationRecordList> recordList;
			/**
			 * 时间
			 */
			private String time;

			public GetMedicationRecordList() {
				super();
			}

			public GetMedicationRecordList(
					List<MedicationRecordList> recordList, String time) {
				super();
				this.recordList = recordList;
				this.time = time;
			}

			public List<MedicationRecordList> getRecordList() {
				return recordList;
			}

			/**
			 * Named gettime and settime in lower case, while the inner MedicationRecordList uses
			 * getTime and setTime for its own time field.
			 */
			public String gettime() {
				return time;
			}

			public void setRecordList(List<MedicationRecordList> recordList) {
				this.recordList = recordList;
			}

			public void settime(String time) {
				this.time = time;
			}

			@Override
			public String toString() {
				return "GetMedicationRecordList [recordList=" + recordList
						+ ", time=" + time + "]";
			}

			/**
			 * 功能:用药记录列表详细 实体类
			 */
			public static class MedicationRecordList {
				/**
				 * 表id
				 */
				private String recordId;
				/**
				 * 药品名称
				 */
				private String name;
				/**
				 * 时间
				 */
				private String time;

				public MedicationRecordList() {
					super();
				}

				public MedicationRecordList(String recordId, String name,
						String time) {
					super();
					this.recordId = recordId;
					this.name = name;
					this.time = time;
				}

				public String getRecordId() {
					return recordId;
				}

				public String getTime() {
					return time;
				}

				/**
				 * Here the name accessors are getname and setname, in lower case, next to
				 * camel-case getRecordId and getTime in the same class.
				 */
				public String getname() {
					return name;
				}

				public void setRecordId(String recordId) {
					this.recordId = recordId;
				}

				public void setTime(String time) {
					this.time = time;
				}

				public void setname(String name) {
					this.name = name;
				}

				@Override
				public String toString() {
					return "MedicationRecordList [recordId=" + recordId
							+ ", name=" + name + ", time=" + time + "]";
				}

			}

		}

	}

}
