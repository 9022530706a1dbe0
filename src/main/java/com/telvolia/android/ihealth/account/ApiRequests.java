/*
 * Builds JSON-RPC style request bodies for the account calls (login, tourist login, register,
 * logout), posts them to ServerConfig.baseUrl through ApiRequest.postJson, and hands each response
 * to the caller's callback. Passwords travel as lowercase hex MD5 digests made by md5, so register
 * hashes the raw password itself while login expects a value that is already hashed.
 * buildJsonParams is a separate helper that turns a string list into a flat JSON object.
 */
package com.telvolia.android.ihealth.account;

import com.telvolia.android.ihealth.MyApplication;
import com.telvolia.android.ihealth.config.ServerConfig;
import com.telvolia.android.ihealth.httpUtils.ApiRequest;
import com.telvolia.android.ihealth.httpUtils.ContextResponseCallback;
import com.telvolia.android.ihealth.util.JsonUtils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class ApiRequests {
	/**
	 * Lookup table that maps a 4-bit value to its lowercase hex character.
	 */
	private char[] hexDigits = {
		'0', '1', '2', '3', '4', '5',
		'6', '7', '8', '9', 'a', 'b',
		'c', 'd', 'e', 'f' };

	/**
	 * Reads exactly the first 16 bytes, which is the length of an MD5 digest, and writes two
	 * characters per byte with the high nibble first. The mask after the unsigned shift drops
	 * sign-extended bits, so the byte 0xA5 becomes "a5".
	 */
	private String toHex(byte[] buffer) {
		String s = "";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 16; i++) {

			sb.append(hexDigits[(buffer[i] >>> 4) & 0x0f]);
			sb.append(hexDigits[buffer[i] & 0x0f]);
		}
		if (sb != null && sb.length() > 0) {
			s = sb.toString();
		}
		return s;
	}

	/**
	 * Returns the 32-character hex MD5 of the UTF-8 bytes of s, or an empty string if getting the
	 * digest or encoding the text throws.
	 */
	public String md5(String s) {
		String outString = "";
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
			byte[] bytes = s.getBytes("UTF8");
			byte[] digest = md.digest(bytes);
			outString = toHex(digest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return outString;
	}

	/**
	 * 把参数列表拼成以随机UUID为键的JSON对象，列表为空时返回空字符串
	 */
	public String buildJsonParams(List<String> params) {
		StringBuffer sb = new StringBuffer();
		String json = "";
		if (null != params && params.size() > 0) {
			sb.append("{");
			for (int i = 0; i < params.size(); i++) {
				// Each entry gets a fresh random UUID as its key, so keys never collide and the
				// same list gives different JSON on every call. For ["a","b"] the result has the
				// form {"<uuid1>":"a","<uuid2>":"b"}.
				UUID uuid = UUID.randomUUID();
				String param = params.get(i).replace("\n", "");
				sb.append("\"");
				sb.append(uuid);
				sb.append("\":");
				sb.append("\"");
				sb.append(param);
				sb.append("\",");
			}
			// Removes the comma left after the last entry; this relies on the list being non-empty
			// here, so at least one comma exists.
			sb.deleteCharAt(sb.length() - 1);
			sb.append("}");
			json = sb.toString();
		}
		return json;
	}

	/**
	 * 以游客身份登录
	 */
	public void loginAsTourist(ContextResponseCallback callback) {
		login("tourist", md5("TOURIST_PASSWORD_PLACEHOLDER"), callback);
	}

	/**
	 * 登录，password为密码的MD5摘要，原样发送
	 */
	public void login(String username, String password,
			ContextResponseCallback callback) {
		// The username is escaped and quoted by JSONObject.quote, while the password is placed
		// between plain quotes as given. Params are positional, with the username first.
		String jsonParams = "{\"params\":[" + JSONObject.quote(username) + ","
				+ "\"" + password + "\"]," + "\"id\":1,"
				+ "\"method\":\"common.db.login\"}";
		ApiRequest.postJson(ServerConfig.baseUrl, jsonParams, callback);
	}

	/**
	 * 注册
	 */
	public void register(String phoneNum, String password, String identifyCode,
			ContextResponseCallback callback) {
		// The raw password is hashed here, so callers pass plain text. The request sends the
		// positional order phone, hash, code, "3".
		String md5Password = md5(password);
		List<String> params = new ArrayList<String>();
		params.add(phoneNum);
		params.add(md5Password);
		params.add(identifyCode);
		params.add("3");
		String jsonParams = JsonUtils.buildRequest(params,
				MyApplication.userSession.getId(),
				"model.capdpm.service.user.register");

		ApiRequest.postJson(ServerConfig.baseUrl, jsonParams, callback);
	}

	/**
	 * 注销账户
	 */
	public void logout(ContextResponseCallback callback) {
		String jsonParams = "{\"params\":[" + "],"
				+ "\"id\":1," + "\"method\":\"common.db.logout\"}";
		ApiRequest.postJson(ServerConfig.baseUrl, jsonParams, callback);
	}
}
