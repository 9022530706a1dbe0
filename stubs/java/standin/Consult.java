/*
 * Part of the stand-in server (see StandInServer): consultations. They live in the data under
 * "consult" / "consultations" ({id, user (username), theme, content, date, pictures: [name, ...]}); the data
 * file may hold some, and a doctor answers one by giving it replyContent and replyDate (status "02", a
 * doctor's question back, may be set the same way). A question's pictures are served at
 * /mhealth/pictures/<consultation id>/<name>.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;

class Consult {

	static void register(final StandInServer server) {
		// [client type, theme, content, {name: Base64 picture, ...}] -> resultCode, success
		server.method("model.capdpm.service.online_consultant.add_my_consultant", call -> {
			String user = call.user().username;
			JsonArray all = server.data.getAsJsonObject("consult").getAsJsonArray("consultations");
			String id = String.valueOf(all.size() + 1);
			JsonObject consultation = new JsonObject();
			consultation.addProperty("id", id);
			consultation.addProperty("user", user);
			consultation.addProperty("theme", call.param(1));
			consultation.addProperty("content", call.param(2));
			consultation.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			JsonArray pictures = new JsonArray();
			for (Map.Entry<String, JsonElement> picture : call.params.get(3).getAsJsonObject().entrySet()) {
				String name = picture.getKey() + ".jpg";
				server.publish("/mhealth/pictures/" + id + "/" + name, "image/jpeg",
						Base64.getMimeDecoder().decode(picture.getValue().getAsString()));
				pictures.add(name);
			}
			consultation.add("pictures", pictures);
			all.add(consultation);
			return Account.answer("true", "success", "提交成功，请等待医生回复");
		});
		// [] -> the user's consultations, newest first: status "00" answered (codes "0" until its answer
		// was read, then "1"), "01" waiting
		server.method("model.capdpm.service.online_consultant.get_my_consultant", call -> {
			String user = call.user().username;
			JsonArray list = new JsonArray();
			for (JsonElement e : server.data.getAsJsonObject("consult").getAsJsonArray("consultations")) {
				JsonObject c = e.getAsJsonObject();
				if (c.get("user").getAsString().equals(user)) {
					JsonObject row = new JsonObject();
					row.add("id", c.get("id"));
					row.add("content", c.get("content"));
					row.add("date", c.get("date"));
					row.addProperty("status", status(c));
					row.addProperty("codes", c.has("read") ? "1" : "0");
					list.add(row);
				}
			}
			JsonArray newestFirst = new JsonArray();
			for (int i = list.size() - 1; i >= 0; i--) {
				newestFirst.add(list.get(i));
			}
			JsonObject result = Account.answer("true", null, null);
			result.add("list", newestFirst);
			return result;
		});
		// [consultation id] -> detail: content, date, imageList ("a.jpg,b.jpg,"), img_b (the same names, for
		// the full-size view), replyContent, replyDate
		server.method("model.capdpm.service.online_consultant.get_consultant_detail", call -> {
			String user = call.user().username;
			for (JsonElement e : server.data.getAsJsonObject("consult").getAsJsonArray("consultations")) {
				JsonObject c = e.getAsJsonObject();
				if (c.get("id").getAsString().equals(call.param(0)) && c.get("user").getAsString().equals(user)) {
					JsonObject detail = new JsonObject();
					detail.add("content", c.get("content"));
					detail.add("date", c.get("date"));
					StringBuilder imageList = new StringBuilder();
					for (JsonElement name : c.getAsJsonArray("pictures")) {
						imageList.append(name.getAsString()).append(',');
					}
					detail.addProperty("imageList", imageList.toString());
					detail.add("img_b", c.get("pictures"));
					detail.add("replyContent", c.get("replyContent"));
					detail.add("replyDate", c.get("replyDate"));
					if (c.has("replyContent")) {
						c.addProperty("read", true);
					}
					JsonObject result = Account.answer("true", null, null);
					result.add("detail", detail);
					return result;
				}
			}
			return Account.answer("false", "message", "没有这条咨询");
		});
	}

	private static String status(JsonObject consultation) {
		if (consultation.has("status")) {
			return consultation.get("status").getAsString();
		}
		return consultation.has("replyContent") ? "00" : "01";
	}
}
