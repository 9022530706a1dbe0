/*
 * Part of the stand-in server (see StandInServer): logins and sessions.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

class Account {
	private static final SecureRandom random = new SecureRandom();

	static void register(final StandInServer server) {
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
	}
}
