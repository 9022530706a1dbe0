/*
 * Holds only the result object, and inside it only resultCode, so no other key of a reply has a
 * field here.
 */
package com.telvolia.android.ihealth.entity;

/**
 * The outer shape shared by every reply, {"result":{"resultCode":".."}}, read first to tell a
 * "false" reply from one that carries data; the data itself is read into the reply's own entity.
 */
public class BaseOutInfo {
	private BaseOutInfoResult result;

	public BaseOutInfoResult getResult() {
		return result;
	}

	public static class BaseOutInfoResult {
		private String resultCode;

		public String getResultCode() {
			return resultCode;
		}

	}

}
