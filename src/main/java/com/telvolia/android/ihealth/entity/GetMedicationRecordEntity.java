/*
 * Holds one medication record's details: an int id and a GetMedicationRecordResult carrying a
 * resultCode and recordDetail, a list of MedicationRecord entries with id, drugsName,
 * takingQuantity and frequency as strings. Values arrive through setters or constructors and are
 * handed out unchanged; nothing is checked, so unset fields read as null.
 */
package com.telvolia.android.ihealth.entity;

import java.util.List;

public class GetMedicationRecordEntity {
	private int id;
	private GetMedicationRecordResult result;

	public GetMedicationRecordEntity() {
		super();
	}

	public GetMedicationRecordEntity(int id, GetMedicationRecordResult result) {
		super();
		this.id = id;
		this.result = result;
	}

	public int getId() {
		return id;
	}

	public GetMedicationRecordResult getResult() {
		return result;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setResult(GetMedicationRecordResult result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "GetMedicationRecordEntity [id=" + id + ", result=" + result
				+ "]";
	}

	/**
	 * 功能:获取用药记录详细
	 */
	public static class GetMedicationRecordResult {
		/**
		 * 返回码
		 */
		private String resultCode;
		/**
		 * 用药记录详细列表
		 */
		private List<MedicationRecord> recordDetail;

		public GetMedicationRecordResult() {
			super();
		}

		public GetMedicationRecordResult(String resultCode,
				List<MedicationRecord> recordDetail) {
			super();
			this.resultCode = resultCode;
			this.recordDetail = recordDetail;
		}

		/**
		 * Returns the stored list reference; edits through it alter this object, and it is null if
		 * never set.
		 */
		public List<MedicationRecord> getRecordDetail() {
			return recordDetail;
		}

		public String getResultCode() {
			return resultCode;
		}

		public void setRecordDetail(List<MedicationRecord> recordDetail) {
			this.recordDetail = recordDetail;
		}

		public void setResultCode(String resultCode) {
			this.resultCode = resultCode;
		}

		@Override
		public String toString() {
			return "GetMedicationRecord [resultCode=" + resultCode
					+ ", recordDetail=" + recordDetail + "]";
		}

		/**
		 * 功能:用药记录详细 实体类
		 */
		public static class MedicationRecord {
			/**
			 * 表id
			 */
			private String id;
			/**
			 * 药品名称
			 */
			private String drugsName;
			
			/**
			 * 服用量
			 */
			private String takingQuantity;
			/**
			 * 服用频率
			 */
			private String frequency;
			
			public MedicationRecord() {
				super();
			}

			/**
			 * Sets only three of the four fields: frequency stays null until setFrequency is
			 * called, so a record built this way and never updated reports no frequency.
			 */
			public MedicationRecord(String id, String drugsName,
					String takingQuantity) {
				super();
				this.id = id;
				this.drugsName = drugsName;
				this.takingQuantity = takingQuantity;
			}

			public String getDrugsName() {
				return drugsName;
			}
			public String getFrequency() {
				return frequency;
			}

			public String getTakingQuantity() {
				return takingQuantity;
			}

			/**
			 * Spelled getid and setid in lower case, so code reaching the id must use exactly
			 * these names.
			 */
			public String getid() {
				return id;
			}

			public void setDrugsName(String drugsName) {
				this.drugsName = drugsName;
			}

			public void setFrequency(String frequency) {
				this.frequency = frequency;
			}
			public void setTakingQuantity(String takingQuantity) {
				this.takingQuantity = takingQuantity;
			}
			
			public void setid(String id) {
				this.id = id;
			}

			/**
			 * The text lists id, drugsName and takingQuantity only; frequency does not appear, so
			 * to see it in logs read getFrequency separately.
			 */
			@Override
			public String toString() {
				return "MedicationRecord [id=" + id + ", drugsName="
						+ drugsName + ", takingQuantity=" + takingQuantity
						+ "]";
			}
			
		}

	}
}
