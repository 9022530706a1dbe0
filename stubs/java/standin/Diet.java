/*
 * Part of the stand-in server (see StandInServer): diet and nutrition records. The foods and
 * their nutrients per 100 g come from the data file ("diet"."foods") and from the users' own foods; a
 * day's record holds the eaten foods with their weights, and every amount and total is computed from them.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

class Diet {
	/** the nutrients of a food, per 100 g; q is the energy in kcal */
	private static final String[] NUTRIENTS = { "water", "pro", "fat", "sugar", "q", "na", "k", "p", "ca" };
	private static final int PAGE = 10;

	private static class Food {
		final String owner; // null for the data file's foods
		final JsonObject json; // FoodList's shape

		Food(String owner, JsonObject json) {
			this.owner = owner;
			this.json = json;
		}
	}

	private static class Eaten {
		int id;
		Food food;
		double weight;
	}

	/** one user's record of one day, for peritoneal ("00") or hemodialysis ("01") dialysis */
	private static class Day {
		int id;
		String owner, flag, date;
		final List<Eaten> eaten = new ArrayList<Eaten>();
	}

	private final List<Food> foods = new ArrayList<Food>();
	private final List<Day> days = new ArrayList<Day>();
	private int nextId = 1000;
	private final StandInServer server;

	static void register(final StandInServer server) {
		new Diet(server);
	}

	private Diet(StandInServer server) {
		this.server = server;
		for (JsonElement e : server.data.getAsJsonObject("diet").getAsJsonArray("foods")) {
			foods.add(new Food(null, e.getAsJsonObject()));
		}
		String old = "model.capdpm.service.yhealth_nutrition_info.", now = "model.capdpm.service.yhealth_nutrition_info_new.";
		server.method(old + "get_nutrition_list_new", this::list);
		server.method(old + "nutrition_detail_new", this::detail);
		server.method(old + "query_nutrition_info_new", this::query);
		server.method(old + "modify_nutrition_new", this::modify);
		server.method(old + "delete_nutrition", this::delete);
		server.method(now + "search_foodname_new", this::search);
		server.method(now + "add_nutrition_new", this::add);
		server.method(now + "add_custom_nutrition_new", this::addFood);
		server.method(now + "get_food_groups_new", this::groups);
	}

	/** [startId ("0" for the newest), "3", flag] -> a page of the user's days, newest first */
	private Object list(StandInServer.Call call) throws Exception {
		String owner = call.user().id;
		int start = Integer.parseInt(call.param(0));
		JsonArray rows = new JsonArray();
		String minId = null;
		for (int i = days.size() - 1; i >= 0 && rows.size() < PAGE; i--) {
			Day day = days.get(i);
			if (day.owner.equals(owner) && day.flag.equals(call.param(2)) && (start == 0 || day.id < start)) {
				JsonObject row = totals(day, "q");
				StringBuilder names = new StringBuilder();
				for (Eaten eaten : day.eaten) {
					names.append(names.length() > 0 ? "、" : "").append(eaten.food.json.get("foodName").getAsString());
				}
				row.addProperty("recordId", String.valueOf(day.id));
				row.addProperty("time", day.date);
				row.addProperty("name", names.toString());
				rows.add(row);
				minId = String.valueOf(day.id);
			}
		}
		JsonObject result = reply(rows.size() > 0, "message", "暂无记录");
		result.addProperty("minId", minId);
		result.add("recordList", rows);
		return result;
	}

	/** [recordId, "3", flag] -> the day's foods and totals */
	private Object detail(StandInServer.Call call) throws Exception {
		Day day = day(call.user().id, call.param(0));
		if (day == null) {
			return reply(false, "message", "记录不存在");
		}
		JsonObject result = totals(day, "kcal");
		result.addProperty("resultCode", "true");
		result.addProperty("time", day.date);
		JsonArray list = new JsonArray();
		for (Eaten eaten : day.eaten) {
			JsonObject row = amounts(eaten, "kcal");
			row.addProperty("recodeId", String.valueOf(eaten.id));
			row.addProperty("foodId", eaten.food.json.get("foodId").getAsString());
			row.addProperty("foodName", eaten.food.json.get("foodName").getAsString());
			row.addProperty("weight", format(eaten.weight));
			list.add(row);
		}
		result.add("list", list);
		return result;
	}

	/** [foodId, flag] -> the food's nutrients per 100 g */
	private Object query(StandInServer.Call call) throws Exception {
		Food food = food(call.user().id, call.param(0));
		JsonObject result = reply(food != null, "message", "食物不存在");
		JsonArray list = new JsonArray();
		if (food != null) {
			list.add(food.json);
		}
		result.add("list", list);
		return result;
	}

	/** [recodeId, weight, foodId, "3", flag] -> a new weight for an eaten food */
	private Object modify(StandInServer.Call call) throws Exception {
		Eaten eaten = eaten(call.user().id, call.param(0));
		double weight = number(call.param(1));
		if (eaten == null || weight <= 0) {
			return reply(false, "success", eaten == null ? "记录不存在" : "食物净重量不正确");
		}
		eaten.weight = weight;
		return reply(true, "success", "修改成功");
	}

	/** [recodeId, "3", flag] -> the eaten food is taken off its day */
	private Object delete(StandInServer.Call call) throws Exception {
		Eaten eaten = eaten(call.user().id, call.param(0));
		for (Day day : days) {
			day.eaten.remove(eaten);
		}
		return reply(eaten != null, "success", eaten == null ? "记录不存在" : "删除成功");
	}

	/** [name (left out when empty), "3"] -> the foods whose names hold it */
	private Object search(StandInServer.Call call) throws Exception {
		String owner = call.user().id;
		String name = call.param(1) == null ? "" : call.param(0);
		JsonArray found = new JsonArray();
		for (Food food : foods) {
			if ((food.owner == null || food.owner.equals(owner)) && food.json.get("foodName").getAsString().contains(name)) {
				found.add(food.json);
			}
		}
		JsonObject result = reply(found.size() > 0, "message", "无此数据");
		result.add("food", found);
		return result;
	}

	/** [weight, foodId, recordId ("0": today's), "3", flag] -> the food is added to the day */
	private Object add(StandInServer.Call call) throws Exception {
		String owner = call.user().id;
		Food food = food(owner, call.param(1));
		double weight = number(call.param(0));
		Day day = day(owner, call.param(2));
		if ("0".equals(call.param(2))) {
			String today = LocalDate.now(server.clock).toString();
			for (Day d : days) {
				if (d.owner.equals(owner) && d.flag.equals(call.param(4)) && d.date.equals(today)) {
					day = d;
				}
			}
			if (day == null && food != null && weight > 0) {
				day = new Day();
				day.id = nextId++;
				day.owner = owner;
				day.flag = call.param(4);
				day.date = today;
				days.add(day);
			}
		}
		if (food == null || weight <= 0 || day == null) {
			return reply(false, "message", food == null ? "食物不存在" : day == null ? "记录不存在" : "食物净重量不正确");
		}
		Eaten eaten = new Eaten();
		eaten.id = nextId++;
		eaten.food = food;
		eaten.weight = weight;
		day.eaten.add(eaten);
		JsonObject result = reply(true, "message", "增加成功");
		result.addProperty("recodeId", String.valueOf(day.id));
		return result;
	}

	/** [name, water, pro, na, p, k, q, fat, sugar, ca, "3"] -> a food of the user's own, per 100 g */
	private Object addFood(StandInServer.Call call) throws Exception {
		String owner = call.user().id;
		String[] keys = { "water", "pro", "na", "p", "k", "q", "fat", "sugar", "ca" };
		JsonObject json = new JsonObject();
		json.addProperty("foodId", nextId++);
		json.addProperty("foodName", call.param(0));
		for (int i = 0; i < keys.length; i++) {
			double value = number(call.param(i + 1));
			if (value < 0) {
				return reply(false, "success", "请填写正确的含量");
			}
			json.addProperty(keys[i], value);
		}
		foods.add(new Food(owner, json));
		return reply(true, "success", "添加成功");
	}

	/** ["3"] -> the data file's foods and the user's own */
	private Object groups(StandInServer.Call call) throws Exception {
		String owner = call.user().id;
		JsonArray defaults = new JsonArray(), custom = new JsonArray();
		for (Food food : foods) {
			if (food.owner == null) {
				defaults.add(food.json);
			} else if (food.owner.equals(owner)) {
				custom.add(food.json);
			}
		}
		JsonObject result = reply(true, "message", "");
		result.add("defaultList", defaults);
		result.add("customList", custom);
		return result;
	}

	private Day day(String owner, String id) {
		for (Day day : days) {
			if (day.owner.equals(owner) && String.valueOf(day.id).equals(id)) {
				return day;
			}
		}
		return null;
	}

	private Eaten eaten(String owner, String id) {
		for (Day day : days) {
			for (Eaten eaten : day.eaten) {
				if (day.owner.equals(owner) && String.valueOf(eaten.id).equals(id)) {
					return eaten;
				}
			}
		}
		return null;
	}

	private Food food(String owner, String id) {
		for (Food food : foods) {
			if ((food.owner == null || food.owner.equals(owner)) && food.json.get("foodId").getAsString().equals(id)) {
				return food;
			}
		}
		return null;
	}

	/** the nutrients of an eaten food's weight, q under the given name */
	private static JsonObject amounts(Eaten eaten, String energy) {
		JsonObject amounts = new JsonObject();
		for (String n : NUTRIENTS) {
			amounts.addProperty(n.equals("q") ? energy : n, format(eaten.food.json.get(n).getAsDouble() * eaten.weight / 100));
		}
		return amounts;
	}

	private static JsonObject totals(Day day, String energy) {
		JsonObject totals = new JsonObject();
		for (String n : NUTRIENTS) {
			String key = n.equals("q") ? energy : n;
			double sum = 0;
			for (Eaten eaten : day.eaten) {
				sum += Double.parseDouble(amounts(eaten, energy).get(key).getAsString());
			}
			totals.addProperty(key, format(sum));
		}
		return totals;
	}

	private static JsonObject reply(boolean ok, String textKey, String text) {
		return Account.answer(String.valueOf(ok), textKey, text);
	}

	/** a number as the user typed it, or -1 */
	private static double number(String text) {
		try {
			double value = Double.parseDouble(text);
			return Double.isNaN(value) || Double.isInfinite(value) ? -1 : value;
		} catch (Exception e) {
			return -1;
		}
	}

	private static String format(double value) {
		return new BigDecimal(value).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}
}
