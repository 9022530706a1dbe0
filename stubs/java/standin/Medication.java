/*
 * Part of the stand-in server (see StandInServer): medication records. A user's records, each
 * a list of drugs for peritoneal ("00") or hemodialysis ("01") use, and the drug names used before. The
 * requests write drugs_name/taking_quantity/frequency; each reply answers the shape its entity reads.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

class Medication {
	private static final int PAGE = 10;

	private static class Record {
		int id;
		String owner, type, date, time;
		JsonArray drugs; // MedicationRecord's shape
	}

	/** a drug name used before, offered again */
	private static class Name {
		int id;
		String owner, type, name;
	}

	private final List<Record> records = new ArrayList<Record>();
	private final List<Name> names = new ArrayList<Name>();
	private int nextId = 1;

	static void register(final StandInServer server) {
		new Medication(server);
	}

	private Medication(StandInServer server) {
		String m = "model.capdpm.service.medication_records.";
		server.method(m + "get_medication_record_list", this::list);
		server.method(m + "get_medication_record", this::detail);
		server.method(m + "add_medication_record", this::add);
		server.method(m + "save_medication_record", this::save);
		server.method(m + "delete_medication_record", this::delete);
		server.method(m + "get_medication", this::names);
		server.method(m + "delete_medication", this::deleteName);
		server.method(m + "delete_medication_all", this::deleteNames);
	}

	/** [startId ("0" for the newest), drugsType] -> a page of the user's records grouped by day, newest first */
	private Object list(StandInServer.Call call) throws Exception {
		String owner = call.user().id;
		int start = Integer.parseInt(call.param(0));
		JsonArray groups = new JsonArray();
		JsonObject group = null;
		String minId = null;
		for (int i = records.size() - 1; i >= 0; i--) {
			Record record = records.get(i);
			if (!record.owner.equals(owner) || !record.type.equals(call.param(1)) || (start != 0 && record.id >= start)) {
				continue;
			}
			if (group == null || !group.get("time").getAsString().equals(record.date)) {
				if (groups.size() == PAGE) {
					break;
				}
				group = new JsonObject();
				group.addProperty("time", record.date);
				group.add("recordList", new JsonArray());
				groups.add(group);
			}
			StringBuilder drugs = new StringBuilder();
			for (JsonElement drug : record.drugs) {
				drugs.append(drugs.length() > 0 ? "、" : "").append(drug.getAsJsonObject().get("drugsName").getAsString());
			}
			JsonObject row = new JsonObject();
			row.addProperty("recordId", String.valueOf(record.id));
			row.addProperty("name", drugs.toString());
			row.addProperty("time", record.time);
			group.getAsJsonArray("recordList").add(row);
			minId = String.valueOf(record.id);
		}
		JsonObject result = reply(groups.size() > 0, "message", "暂无记录");
		result.addProperty("minId", minId);
		result.add("list", groups);
		return result;
	}

	/** [recordId] -> the record's drugs */
	private Object detail(StandInServer.Call call) throws Exception {
		Record record = record(call.user().id, call.param(0));
		JsonObject result = reply(record != null, "message", "记录不存在");
		result.add("recordDetail", record == null ? new JsonArray() : record.drugs);
		return result;
	}

	/** [[drugs], drugsType] -> a new record */
	private Object add(StandInServer.Call call) throws Exception {
		Record record = new Record();
		record.owner = call.user().id;
		record.type = call.param(1);
		LocalDateTime now = LocalDateTime.now();
		record.date = now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
		record.time = now.format(DateTimeFormatter.ofPattern("HH:mm"));
		if (!drugs(call, record)) {
			return reply(false, "message", "请添加药品");
		}
		record.id = nextId++;
		records.add(record);
		return reply(true, "success", "保存成功");
	}

	/** [[drugs], recordId] -> the record's drugs replaced */
	private Object save(StandInServer.Call call) throws Exception {
		Record record = record(call.user().id, call.param(1));
		if (record == null || !drugs(call, record)) {
			return reply(false, "message", record == null ? "记录不存在" : "请添加药品");
		}
		return reply(true, "success", "保存成功");
	}

	/** [recordId, drugsType] */
	private Object delete(StandInServer.Call call) throws Exception {
		Record record = record(call.user().id, call.param(0));
		records.remove(record);
		return record == null ? reply(false, "message", "记录不存在") : reply(true, "success", "删除成功");
	}

	/** [drugsType] -> the drug names used before */
	private Object names(StandInServer.Call call) throws Exception {
		String owner = call.user().id;
		JsonArray list = new JsonArray();
		for (Name name : names) {
			if (name.owner.equals(owner) && name.type.equals(call.param(0))) {
				JsonObject row = new JsonObject();
				row.addProperty("recordId", String.valueOf(name.id));
				row.addProperty("drugs_name", name.name);
				list.add(row);
			}
		}
		JsonObject result = reply(list.size() > 0, "message", "暂无历史药品");
		result.add("recordDetail", list);
		return result;
	}

	/** [nameId, drugsType] */
	private Object deleteName(StandInServer.Call call) throws Exception {
		String owner = call.user().id;
		boolean found = names.removeIf(n -> n.owner.equals(owner) && String.valueOf(n.id).equals(call.param(0)));
		return found ? reply(true, "success", "删除成功") : reply(false, "message", "药品不存在");
	}

	/** [drugsType] */
	private Object deleteNames(StandInServer.Call call) throws Exception {
		String owner = call.user().id;
		names.removeIf(n -> n.owner.equals(owner) && n.type.equals(call.param(0)));
		return reply(true, "success", "已清空");
	}

	/** Reads the request's drugs into the record and keeps their names; false when there are none. */
	private boolean drugs(StandInServer.Call call, Record record) {
		JsonArray drugs = new JsonArray();
		for (JsonElement e : call.params.get(0).getAsJsonArray()) {
			JsonObject given = e.getAsJsonObject();
			JsonObject drug = new JsonObject();
			drug.addProperty("id", String.valueOf(nextId++));
			drug.addProperty("drugsName", given.get("drugs_name").getAsString());
			drug.addProperty("takingQuantity", given.get("taking_quantity").getAsString());
			drug.addProperty("frequency", given.get("frequency").getAsString());
			drugs.add(drug);
			boolean known = false;
			for (Name name : names) {
				known |= name.owner.equals(record.owner) && name.type.equals(record.type) && name.name.equals(drug.get("drugsName").getAsString());
			}
			if (!known) {
				Name name = new Name();
				name.id = nextId++;
				name.owner = record.owner;
				name.type = record.type;
				name.name = drug.get("drugsName").getAsString();
				names.add(name);
			}
		}
		if (drugs.size() == 0) {
			return false;
		}
		record.drugs = drugs;
		return true;
	}

	private Record record(String owner, String id) {
		for (Record record : records) {
			if (record.owner.equals(owner) && String.valueOf(record.id).equals(id)) {
				return record;
			}
		}
		return null;
	}

	private static JsonObject reply(boolean ok, String textKey, String text) {
		return Account.answer(String.valueOf(ok), textKey, text);
	}
}
