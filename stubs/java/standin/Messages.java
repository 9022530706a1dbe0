/*
 * Part of the stand-in server (see StandInServer): settings, feedback and the message centre.
 * The doctor's messages come from the data file ("messages"."push") and reach every patient; each
 * counts the users who opened it. Feedback is kept under "messages"."feedback".
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

class Messages {
	private static final int PAGE = 5;
	private static final String SERVICE = "model.capdpm.service.yhealth_nutrition_info.";

	static void register(final StandInServer server) throws Exception {
		final JsonObject data = server.data.getAsJsonObject("messages");
		final JsonArray feedback = new JsonArray();
		data.add("feedback", feedback);
		final Map<Integer, Set<String>> readers = new HashMap<Integer, Set<String>>();
		final List<JsonObject> push = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray("push")) {
			push.add(e.getAsJsonObject());
			readers.put(e.getAsJsonObject().get("id").getAsInt(), new HashSet<String>());
		}
		// newest first
		push.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());

		// [minId] -> the messages older than minId ("0": from the newest), a page at a time
		server.method(SERVICE + "get_docrot_push", call -> {
			String user = call.user().id;
			int minId = Integer.parseInt(call.param(0));
			JsonArray record = new JsonArray();
			JsonObject result = new JsonObject();
			for (JsonObject message : push) {
				int id = message.get("id").getAsInt();
				if ((minId == 0 || id < minId) && record.size() < PAGE) {
					JsonObject row = message.deepCopy();
					row.addProperty("is_look", readers.get(id).contains(user) ? "1" : "0");
					row.addProperty("number", readers.get(id).size());
					record.add(row);
					result.addProperty("minId", String.valueOf(id));
				}
			}
			result.addProperty("resultCode", "true");
			result.add("record", record);
			return result;
		});
		// [id] -> the message, now read by this user
		server.method(SERVICE + "get_docrot_content", call -> {
			String user = call.user().id;
			JsonObject result = new JsonObject();
			result.addProperty("resultCode", "false");
			for (JsonObject message : push) {
				if (message.get("id").getAsString().equals(call.param(0))) {
					readers.get(message.get("id").getAsInt()).add(user);
					JsonArray record = new JsonArray();
					record.add(message);
					result.add("record", record);
					result.addProperty("resultCode", "true");
				}
			}
			return result;
		});
		// [content, phone]
		server.method("model.capdpm.service.user.add_feedback", call -> {
			JsonObject entry = new JsonObject();
			entry.addProperty("userId", call.user().id);
			entry.addProperty("content", call.param(0));
			entry.addProperty("phone", call.param(1));
			feedback.add(entry);
			JsonObject result = new JsonObject();
			result.addProperty("resultCode", "true");
			return result;
		});

		// the app's QR picture that the about screen shows: a placeholder of one colour
		BufferedImage qr = new BufferedImage(84, 84, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(qr, "png", png);
		server.publish("/bjiapp.png", "image/png", png.toByteArray());
	}
}
