/*
 * Wraps a medication listing: an int id and a GetMedication, whose resultCode string sits beside
 * recordDetail, a list of MedicationList items that each pair a recordId with drugs_name. Each
 * level can be built empty and filled by setters, or built whole by its constructor; no value is
 * checked, and toString recurses down the levels so one call prints the full tree.
 */
package com.telvolia.android.ihealth.entity;

import java.util.List;

public class GetMedicationEntity {
	private int id;
	private GetMedication result;

	public GetMedicationEntity() {
		super();
	}

	public GetMedicationEntity(int id, GetMedication result) {
		super();
		this.id = id;
		this.result = result;
	}

	public int getId() {
		return id;
	}

	public GetMedication getResult() {
		return result;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setResult(GetMedication result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "GetMedicationEntity [id=" + id + ", result=" + result + "]";
	}

	public static class GetMedication {

		private String resultCode;
		private List<MedicationList> recordDetail;

		public GetMedication() {
			super();
		}

		public GetMedication(String resultCode,
				List<MedicationList> recordDetail) {
			super();
			this.resultCode = resultCode;
			this.recordDetail = recordDetail;
		}

		/**
		 * Hands back the stored list, not a copy, so edits through it change this object; null
		 * until set.
		 */
		public List<MedicationList> getRecordDetail() {
			return recordDetail;
		}

		public String getResultCode() {
			return resultCode;
		}

		public void setRecordDetail(List<MedicationList> recordDetail) {
			this.recordDetail = recordDetail;
		}

		public void setResultCode(String resultCode) {
			this.resultCode = resultCode;
		}

		@Override
		public String toString() {
			return "GetMedication [resultCode=" + resultCode
					+ ", recordDetail=" + recordDetail + "]";
		}

		public static class MedicationList {
			private String recordId;
			private String drugs_name;

			public MedicationList() {
				super();
			}

			public MedicationList(String recordId, String drugs_name) {
				super();
				this.recordId = recordId;
				this.drugs_name = drugs_name;
			}

			/**
			 * Spelled getDrugs_name after the field drugs_name, unlike the camel-case names used
			 * by the other record types here.
			 */
			public String getDrugs_name() {
				return drugs_name;
			}

			public String getRecordId() {
				return recordId;
			}

			public void setDrugs_name(String drugs_name) {
				this.drugs_name = drugs_name;
			}

			public void setRecordId(String recordId) {
				this.recordId = recordId;
			}

			@Override
			public String toString() {
				return "MedicationList [recordId=" + recordId
						+ ", drugs_name=" + drugs_name + "]";
			}

		}

	}

}
