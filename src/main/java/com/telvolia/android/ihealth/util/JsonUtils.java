package com.telvolia.android.ihealth.util;

import com.telvolia.android.ihealth.entity.GetMedicationRecordEntity.GetMedicationRecordResult.MedicationRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * json转换工具
 */
public class JsonUtils {
	/**
	 * 汉字转换为UNICODE
	 */
	public static String escapeUnicode(String str) {
		char[] chars = str.toCharArray();
		String escaped = "";
		for (int i = 0; i < chars.length; i++) {
			String hex = Integer.toHexString(chars[i]);
			// 补足四位十六进制
			while (hex.length() < 4) {
				hex = "0" + hex;
			}
			escaped = escaped + "\\" + "u" + hex;
		}
		return escaped;
	}

	/**
	 * 转义JSON字符串值，保留已有的\\uXXXX转义序列
	 */
	private static String escapeJsonString(Object value) {
		// A null value becomes the text "null" through String.valueOf.
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"') {
				sb.append("\\\"");
			} else if (c == '\\') {
				boolean unicodeEscape = i + 5 < s.length() && s.charAt(i + 1) == 'u';
				for (int j = i + 2; unicodeEscape && j < i + 6; j++) {
					if (Character.digit(s.charAt(j), 16) < 0) {
						unicodeEscape = false;
					}
				}
				sb.append(unicodeEscape ? "\\" : "\\\\");
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public static String toJsonPair(String key, String value) {
		StringBuffer jsonPair = new StringBuffer();
		jsonPair.append("{");
		jsonPair.append("\"");
		// Produces a one-pair object, e.g. key a and value b give {"a":"b"}.
		jsonPair.append(escapeJsonString(key));
		jsonPair.append("\"");
		jsonPair.append(":");
		jsonPair.append("\"");
		jsonPair.append(escapeJsonString(value));
		jsonPair.append("\"");
		jsonPair.append("}");
		return jsonPair.toString();
	}

	private static String toJsonArray(List<String> params) {
		if (params == null)
			params = new ArrayList<String>();
		StringBuffer jsonString = new StringBuffer();
		jsonString.append("[");
		for (int i = 0; i < params.size(); i++) {
			jsonString.append("\"");
			// 内嵌的JSON对象原样写入，由调用方去掉两侧引号
			String param = params.get(i);
			// A param starting with {" is written unescaped between the quotes; any other value,
			// including null (written as "null"), is escaped.
			jsonString.append(param != null && param.startsWith("{\"") ? param : escapeJsonString(param));
			jsonString.append("\"");
			jsonString.append(",");
		}
		// 参数数组末尾添加一个空json( '{}')
		jsonString.append("{}");
		// Example: params a and b give ["a","b",{}]; an empty or null list gives [{}].
		jsonString.append("]");
		return jsonString.toString();
	}

	public static String toMedicationJsonArray(List<MedicationRecord> records, String drugsType) {
		if (records == null)
			records = new ArrayList<MedicationRecord>();
		StringBuffer jsonString = new StringBuffer();
		jsonString.append("[");
		for (int i = 0; i < records.size(); i++) {
			jsonString.append("{");
			jsonString.append("\"drugs_name\":");
			jsonString.append("\"" + JsonUtils.escapeUnicode(records.get(i).getDrugsName()) + "\"");
			jsonString.append(",");
			jsonString.append("\"taking_quantity\":");
			jsonString.append("\"" + escapeJsonString(records.get(i).getTakingQuantity()) + "\"");
			jsonString.append(",");
			jsonString.append("\"drugs_type\":");
			jsonString.append("\"" + escapeJsonString(drugsType) + "\"");
			jsonString.append(",");
			jsonString.append("\"frequency\":");
			jsonString.append("\"" + escapeJsonString(records.get(i).getFrequency()) + "\"");
			jsonString.append("}");
			// A comma goes only between records, so an empty or null list yields [].
			if (records.size() > i + 1) {
				jsonString.append(",");
			}
		}
		jsonString.append("]");
		return jsonString.toString();
	}

	/**
	 * @param params
	 *            请求参数列表
	 * @method 请求方法
	 * @return
	 */
	public static String buildRequest(List<String> params, String id, String method) {
		StringBuffer request = new StringBuffer();
		request.append("{");
		request.append("\"params\"");
		request.append(":");
		request.append(toJsonArray(params));
		request.append(",");
		request.append("\"id\":");
		// The id is inserted without quotes or escaping, so it must already be a valid JSON value
		// such as a number.
		request.append(id);
		request.append(",");
		request.append("\"method\":");
		request.append("\"");
		request.append(escapeJsonString(method));
		request.append("\"");
		request.append("}");
		return request.toString();
	}

	public static String toJsonObject(List<String> reportName, List<String> reportUrl) {
		StringBuffer jsonObject = new StringBuffer();
		jsonObject.append("{");
		// Names and URLs are paired by index, so reportUrl needs at least as many entries as
		// reportName; an empty reportName gives {}.
		for (int i = 0; i < reportName.size(); i++) {
			jsonObject.append("\"");
			jsonObject.append(escapeJsonString(reportName.get(i)));
			jsonObject.append("\"");
			jsonObject.append(":");
			jsonObject.append("\"");
			jsonObject.append(escapeJsonString(reportUrl.get(i)));
			jsonObject.append("\"");
			if (i < reportName.size() - 1) {
				jsonObject.append(",");
			}
		}
		jsonObject.append("}");
		return jsonObject.toString();
	}

	public static String toMixedJsonArray(List<String> params, List<MedicationRecord> records, String drugsType) {
		if (params == null)
			params = new ArrayList<String>();
		StringBuffer jsonString = new StringBuffer();
		jsonString.append("[");
		for (int i = 0; i < params.size(); i++) {
			// The medication array is inserted only before the first param, so with no params the
			// records are left out and the result is [{}]. Example: params x and y give
			// [[...records...],"x","y",{}].
			if (i == 0) {
				jsonString.append(JsonUtils.toMedicationJsonArray(records, drugsType));
				jsonString.append(",");
				jsonString.append("\"");
				jsonString.append(escapeJsonString(params.get(i)));
				jsonString.append("\"");
			} else {
				jsonString.append("\"");
				jsonString.append(escapeJsonString(params.get(i)));
				jsonString.append("\"");
			}
			jsonString.append(",");
		}
		jsonString.append("{}");
		jsonString.append("]");
		return jsonString.toString();
	}

	public static String buildRequestWithRecords(List<String> params, List<MedicationRecord> records, String id, String method,
			String drugsType) {
		StringBuffer request = new StringBuffer();
		request.append("{");
		request.append("\"params\"");
		request.append(":");
		request.append(toMixedJsonArray(params, records, drugsType));
		request.append(",");
		request.append("\"id\":");
		// As in buildRequest, the id is written raw and must already be valid JSON.
		request.append(id);
		request.append(",");
		request.append("\"method\":");
		request.append("\"");
		request.append(escapeJsonString(method));
		request.append("\"");
		request.append("}");
		return request.toString();
	}

}
