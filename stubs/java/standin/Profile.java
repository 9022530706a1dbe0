/*
 * Part of the stand-in server (see StandInServer): personal centre and profile. A user's
 * details are kept in User.info under PersonalInfo's field names.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

class Profile {
	/** PersonalInfo's fields; UserInfo's (userName, userPhoto, sex) are among them */
	private static final String[] FIELDS = { "userPhoto", "userName", "sex", "phone", "hospitalId", "address",
			"patientNo", "age", "superviseDate" };
	/** modify_user_detail_info's keys and the fields they change */
	private static final Map<String, String> KEYS = new HashMap<String, String>();
	static {
		KEYS.put("user_name", "userName");
		KEYS.put("tel", "phone");
		KEYS.put("sex", "sex");
		KEYS.put("address", "address");
		KEYS.put("patient_no", "patientNo");
	}

	static void register(final StandInServer server) {
		server.method("model.capdpm.service.user.get_user_detail_info", call -> {
			StandInServer.User user = call.user();
			JsonObject details = new JsonObject();
			for (String field : FIELDS) {
				details.addProperty(field, user.info.has(field) ? user.info.get(field).getAsString() : "");
			}
			JsonObject result = new JsonObject();
			result.addProperty("resultCode", "true");
			result.add("user", details);
			return result;
		});
		// [kind, {key: value, ...} (an object, or its text), "3"]
		server.method("model.capdpm.service.user.modify_user_detail_info", call -> {
			StandInServer.User user = call.user();
			JsonElement param = call.params.get(1);
			JsonObject changes = param.isJsonObject() ? param.getAsJsonObject()
					: JsonParser.parseString(param.getAsString()).getAsJsonObject();
			for (Map.Entry<String, JsonElement> change : changes.entrySet()) {
				String field = KEYS.get(change.getKey());
				if (field == null) {
					throw new StandInServer.Failure("unknown field " + change.getKey());
				}
				user.info.addProperty(field, change.getValue().getAsString());
			}
			JsonObject result = Account.answer("true", "message", "修改成功");
			result.addProperty("success", "修改成功");
			return result;
		});
		// [date, "3"]
		server.method("model.capdpm.service.user.modify_user_supervise_date", call -> {
			call.user().info.addProperty("superviseDate", call.param(0));
			return Account.answer("true", "message", "修改成功");
		});
		// [Base64 JPEG, "3"]: the picture is published and becomes the user's photo
		server.method("model.capdpm.service.user.save_user_photo", call -> {
			StandInServer.User user = call.user();
			byte[] picture = Base64.getMimeDecoder().decode(call.param(0));
			String url = server.publish("/photos/" + user.id + "-" + System.currentTimeMillis() + ".jpg", "image/jpeg",
					picture);
			user.info.addProperty("userPhoto", url);
			return Account.answer("true", "userPhoto", url);
		});
	}
}
