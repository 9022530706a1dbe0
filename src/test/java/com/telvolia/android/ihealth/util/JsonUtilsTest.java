/*
 * Checks that buildRequest produces text a standard JSON parser reads back, both for an embedded
 * pair with an escaped name and for a param ending in an incomplete backslash-u.
 */
package com.telvolia.android.ihealth.util;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.Arrays;

public class JsonUtilsTest {

	@Test
	public void embeddedObjectReachesTheServerAsJson() {
		String name = JsonUtils.toJsonPair("user_name", JsonUtils.escapeUnicode("张三"));
		String request = JsonUtils.buildRequest(Arrays.asList("00", name, "3"), "13", "m");
		// as the callers strip the quotes around the object
		request = request.replace("\"{\"", "{\"").replace("\"}\"", "\"}");
		JsonObject parsed = JsonParser.parseString(request).getAsJsonObject();
		// Param 1 is the embedded object, and its name must come back as the original characters.
		assertEquals("张三", parsed.getAsJsonArray("params").get(1).getAsJsonObject().get("user_name").getAsString());
	}

	@Test
	public void backslashUAtTheEndIsEscapedNotRead() {
		// The param is a backslash followed by u123, which has only three hex digits, so reading
		// it as an escape would break the parse.
		String request = JsonUtils.buildRequest(Arrays.asList("a\\u123"), "1", "m");
		assertEquals("a\\u123", JsonParser.parseString(request).getAsJsonObject().getAsJsonArray("params").get(0).getAsString());
	}
}
