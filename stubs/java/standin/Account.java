/*
 * Part of the stand-in server (see StandInServer): logins and sessions, the SMS codes (written to the
 * server's log in place of a text message), registration and passwords.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

class Account {
	private static final SecureRandom random = new SecureRandom();

	static void register(final StandInServer server) {
		// the code last sent to each phone, per purpose ("00" register, "01" forgotten password)
		final Map<String, String> codes = new HashMap<String, String>();
		// [username, md5(password)] -> [id, token]; wrong credentials answer false
		server.method("common.db.login", call -> {
			StandInServer.User user = server.users.get(call.param(0));
			if (user == null || !user.password.equals(call.param(1))) {
				return false;
			}
			// a number, since some requests carry the token as their raw "id"
			String token = String.valueOf(100000000000L + (random.nextLong() & Long.MAX_VALUE) % 900000000000L);
			server.sessions.put(token, user);
			JsonArray result = new JsonArray();
			result.add(user.id);
			result.add(token);
			return result;
		});
		server.method("common.db.logout", call -> {
			if (call.token() != null) {
				server.sessions.remove(call.token());
			}
			return true;
		});
		// the session probe: answers only a live session
		server.method("model.ehealth.service.store.info.get_store_base_info", call -> {
			call.user();
			JsonObject result = new JsonObject();
			result.addProperty("resultCode", "true");
			return result;
		});
		// [phone, purpose]: a new code for the phone, sent by "SMS" (the log)
		server.method("model.capdpm.service.user.send_auth_code", call -> {
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(call.param(0) + "/" + call.param(1), code);
			StandInServer.log("SMS to " + call.param(0) + ": 验证码 " + code);
			return answer("true", "message", "验证码已发送");
		});
		// [phone, md5(password), code, "3"]
		server.method("model.capdpm.service.user.register", call -> {
			String phone = call.param(0);
			if (!call.param(2).equals(codes.get(phone + "/00"))) {
				return answer("false", "message", "验证码错误");
			}
			if (server.users.containsKey(phone)) {
				return answer("false", "message", "该手机号已注册");
			}
			codes.remove(phone + "/00");
			server.addUser(phone, call.param(1));
			return answer("true", "message", "注册成功");
		});
		// [code, md5(new password), phone]
		server.method("model.capdpm.service.user.forget_password", call -> {
			String phone = call.param(2);
			StandInServer.User user = server.users.get(phone);
			if (user == null) {
				return answer("false", "message", "该手机号未注册");
			}
			if (!call.param(0).equals(codes.get(phone + "/01"))) {
				return answer("false", "message", "验证码错误");
			}
			codes.remove(phone + "/01");
			user.password = call.param(1);
			return answer("true", "message", "密码重置成功");
		});
		// [md5(old), md5(new)] for the session's user
		server.method("model.capdpm.service.user.change_password", call -> {
			StandInServer.User user = call.user();
			if (!user.password.equals(call.param(0))) {
				return answer("false", "success", "原密码错误");
			}
			user.password = call.param(1);
			return answer("true", "success", "修改密码成功");
		});
	}

	/** {"resultCode": code, key: text}, or only the code when key is null; every area's replies */
	static JsonObject answer(String resultCode, String key, String text) {
		JsonObject result = new JsonObject();
		result.addProperty("resultCode", resultCode);
		if (key != null) {
			result.addProperty(key, text);
		}
		return result;
	}
}
