/*
 * Part of the stand-in server (see StandInServer): health records and check-ups. Each user's
 * peritoneal check-ups and hemodialysis records, kept in memory, newest first in the lists.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Records {
	/** each check-up field as the app writes it and as it reads it back (bmi comes back as BIM) */
	private static final String[][] CHECKUP_FIELDS = { { "bmi", "BIM" }, { "weight", "weight" },
			{ "relaxation", "relaxation" }, { "constriction", "constriction" }, { "height", "height" },
			{ "asthma_level", "asthmaLevel" }, { "edema_level", "edemaLevel" }, { "lay_down_night", "layDownNight" },
			{ "illness_desc", "illnessDesc" }, { "pulse", "pulse" }, { "urine_volume", "urineVolume" },
			{ "water_intake", "waterIntake" }, { "renew_liquid_date", "renewLiquidDate" },
			{ "pds_concentration", "pdsConcentration" }, { "irrigation_volume", "irrigationVolume" },
			{ "drainage", "drainage" }, { "ultrafiltration", "ultrafiltration" } };
	private static final int PAGE = 20;

	static void register(final StandInServer server) {
		// user id -> that user's records, oldest first
		final Map<String, List<JsonObject>> checkups = new HashMap<String, List<JsonObject>>();
		final Map<String, List<JsonObject>> dialyses = new HashMap<String, List<JsonObject>>();
		final int[] nextId = { 1 };

		// [minId ("0" for the first page), "3"] -> a page of check-ups older than minId, grouped by month
		server.method("model.capdpm.service.yhealth_info.get_health_record_list", call -> {
			List<JsonObject> mine = of(checkups, call.user());
			long minId = Long.parseLong(call.param(0));
			JsonArray groups = new JsonArray();
			JsonObject group = null;
			String lastId = null;
			int count = 0;
			for (int i = mine.size() - 1; i >= 0 && count < PAGE; i--) {
				JsonObject record = mine.get(i);
				if (minId != 0 && record.get("recordId").getAsLong() >= minId) {
					continue;
				}
				lastId = record.get("recordId").getAsString();
				String title = record.get("addDate").getAsString().substring(0, 7);
				if (group == null || !group.get("title").getAsString().equals(title)) {
					group = new JsonObject();
					group.addProperty("title", title);
					group.add("recordList", new JsonArray());
					groups.add(group);
				}
				JsonObject row = new JsonObject();
				row.addProperty("recordId", lastId);
				row.add("BIM", record.get("BIM"));
				row.add("bloodPressure", record.get("relaxation"));
				row.add("bloodPressureb", record.get("constriction"));
				row.add("time", record.get("addDate"));
				group.getAsJsonArray("recordList").add(row);
				count++;
			}
			if (count == 0) {
				return Account.answer("false", "message", "暂无记录");
			}
			JsonObject result = Account.answer("true", null, null);
			result.addProperty("minId", lastId);
			result.add("list", groups);
			return result;
		});
		// [record, "3"]
		server.method("model.capdpm.service.yhealth_info.add_health_info", call -> {
			JsonObject record = new JsonObject();
			record.addProperty("recordId", String.valueOf(nextId[0]++));
			record.addProperty("addDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			fillCheckup(record, call.params.get(0).getAsJsonObject());
			of(checkups, call.user()).add(record);
			return Account.answer("true", "success", "添加成功");
		});
		// [recordId, "3"]
		server.method("model.capdpm.service.yhealth_info.get_health_detail_new", call -> {
			JsonObject record = find(of(checkups, call.user()), "recordId", call.param(0));
			if (record == null) {
				return Account.answer("false", "message", "记录不存在");
			}
			JsonObject result = Account.answer("true", null, null);
			result.add("recordDetail", record);
			return result;
		});
		// [record, recordId, "3"]
		server.method("model.capdpm.service.yhealth_info.modify_health_info", call -> {
			JsonObject record = find(of(checkups, call.user()), "recordId", call.param(1));
			if (record == null) {
				return Account.answer("false", "message", "记录不存在");
			}
			fillCheckup(record, call.params.get(0).getAsJsonObject());
			return Account.answer("true", "success", "修改成功");
		});
		// [recordId, "3"]
		server.method("model.capdpm.service.yhealth_info.delete_health_info", call -> {
			List<JsonObject> mine = of(checkups, call.user());
			if (!mine.remove(find(mine, "recordId", call.param(0)))) {
				return Account.answer("false", "message", "记录不存在");
			}
			return Account.answer("true", "success", "删除成功");
		});

		// [cursor] -> all the user's hemodialysis records, as rows
		server.method("model.capdpm.service.yhealth_info.get_hemodialysis_list", call -> {
			List<JsonObject> mine = of(dialyses, call.user());
			if (mine.isEmpty()) {
				// "message" is the list of records in this reply
				return Account.answer("false", null, null);
			}
			JsonArray rows = new JsonArray();
			for (int i = mine.size() - 1; i >= 0; i--) {
				JsonObject record = mine.get(i);
				JsonObject row = new JsonObject();
				row.add("id", record.get("id"));
				row.add("date", record.get("date"));
				row.add("type", record.get("type_"));
				row.addProperty("ufv", text(record, "ufv"));
				row.addProperty("pressure", text(record, "h_pressure1") + "/" + text(record, "s_pressure1"));
				rows.add(row);
			}
			JsonObject result = Account.answer("true", null, null);
			result.add("message", rows);
			return result;
		});
		// [recordId, style] -> the record, as the only element of message
		server.method("model.capdpm.service.yhealth_info.get_hemodialysis", call -> {
			JsonObject record = find(of(dialyses, call.user()), "id", call.param(0));
			if (record == null) {
				return Account.answer("false", "message", "记录不存在");
			}
			JsonObject result = Account.answer("true", null, null);
			JsonArray message = new JsonArray();
			message.add(record);
			result.add("message", message);
			return result;
		});
		// [record with type_]
		server.method("model.capdpm.service.yhealth_info.create_hemodialysis", call -> {
			JsonObject record = new JsonObject();
			record.addProperty("id", String.valueOf(nextId[0]++));
			record.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			copy(call.params.get(0).getAsJsonObject(), record);
			of(dialyses, call.user()).add(record);
			return Account.answer("true", "message", "保存成功");
		});
		// [recordId, record]
		server.method("model.capdpm.service.yhealth_info.write_hemodialysis", call -> {
			JsonObject record = find(of(dialyses, call.user()), "id", call.param(0));
			if (record == null) {
				return Account.answer("false", "message", "记录不存在");
			}
			copy(call.params.get(1).getAsJsonObject(), record);
			return Account.answer("true", "message", "修改成功");
		});
		// [recordId]
		server.method("model.capdpm.service.yhealth_info.delete_hemodialysis", call -> {
			List<JsonObject> mine = of(dialyses, call.user());
			if (!mine.remove(find(mine, "id", call.param(0)))) {
				return Account.answer("false", "message", "记录不存在");
			}
			return Account.answer("true", "message", "删除成功");
		});
	}

	private static List<JsonObject> of(Map<String, List<JsonObject>> store, StandInServer.User user) {
		List<JsonObject> mine = store.get(user.id);
		if (mine == null) {
			mine = new ArrayList<JsonObject>();
			store.put(user.id, mine);
		}
		return mine;
	}

	private static JsonObject find(List<JsonObject> records, String idKey, String id) {
		for (JsonObject record : records) {
			if (record.get(idKey).getAsString().equals(id)) {
				return record;
			}
		}
		return null;
	}

	private static void fillCheckup(JsonObject record, JsonObject sent) {
		for (String[] field : CHECKUP_FIELDS) {
			record.addProperty(field[1], text(sent, field[0]));
		}
	}

	private static void copy(JsonObject from, JsonObject to) {
		for (Map.Entry<String, JsonElement> field : from.entrySet()) {
			to.add(field.getKey(), field.getValue());
		}
	}

	private static String text(JsonObject object, String key) {
		return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : "";
	}
}
