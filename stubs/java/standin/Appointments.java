/*
 * Part of the stand-in server (see StandInServer): appointments. The open slots come from the
 * data under "appointments" / "slots" ({date yyyy-MM-dd, timeBucket "00" morning or "01" afternoon,
 * capacity}); the bookings live beside them in "bookings" ({id, user (username), date, timeBucket, status}),
 * where the data file may hold some and a nurse sets a status: "00" waiting, "01" confirmed, "03" refused,
 * "04" cancelled. Bookings in "00" or "01" take a place.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class Appointments {

	static void register(final StandInServer server) {
		// [department] -> list of {date, timeBucket, message 可预约 or 已约满, isApp: the user's own}
		server.method("model.capdpm.service.appointment_info.get_appointment_for_nurse", call -> {
			String user = call.user().username;
			JsonArray list = new JsonArray();
			for (JsonElement e : data(server).getAsJsonArray("slots")) {
				JsonObject slot = e.getAsJsonObject();
				JsonObject row = new JsonObject();
				row.add("date", slot.get("date"));
				row.add("timeBucket", slot.get("timeBucket"));
				row.addProperty("message", taken(server, slot, null) < slot.get("capacity").getAsInt() ? "可预约" : "已约满");
				row.addProperty("isApp", taken(server, slot, user) > 0);
				list.add(row);
			}
			JsonObject result = Account.answer("true", null, null);
			result.add("list", list);
			return result;
		});
		// [department, yyyyMMdd, time bucket] -> resultCode, success (or message when refused)
		server.method("model.capdpm.service.appointment_info.add_my_appointment", call -> {
			String user = call.user().username;
			for (JsonElement e : data(server).getAsJsonArray("slots")) {
				JsonObject slot = e.getAsJsonObject();
				if (slot.get("date").getAsString().replace("-", "").equals(call.param(1))
						&& slot.get("timeBucket").getAsString().equals(call.param(2))) {
					if (taken(server, slot, user) > 0) {
						return Account.answer("false", "message", "您已预约该时段");
					}
					if (taken(server, slot, null) >= slot.get("capacity").getAsInt()) {
						return Account.answer("false", "message", "已约满");
					}
					JsonArray bookings = data(server).getAsJsonArray("bookings");
					int id = 1;
					for (JsonElement b : bookings) {
						id = Math.max(id, b.getAsJsonObject().get("id").getAsInt() + 1);
					}
					JsonObject booking = new JsonObject();
					booking.addProperty("id", id);
					booking.addProperty("user", user);
					booking.add("date", slot.get("date"));
					booking.add("timeBucket", slot.get("timeBucket"));
					booking.addProperty("status", "00");
					bookings.add(booking);
					return Account.answer("true", "success", "预约已提交，请等待护士确认");
				}
			}
			return Account.answer("false", "message", "没有这个时段");
		});
		// [department] -> myself_list of {id, date, timeBucket, status}; resultCode "false" when there is none
		server.method("model.capdpm.service.appointment_info.get_appointment_for_patient", call -> {
			String user = call.user().username;
			JsonArray list = new JsonArray();
			for (JsonElement e : data(server).getAsJsonArray("bookings")) {
				JsonObject booking = e.getAsJsonObject();
				if (booking.get("user").getAsString().equals(user)) {
					JsonObject row = booking.deepCopy();
					row.remove("user");
					list.add(row);
				}
			}
			JsonObject result = Account.answer(list.size() > 0 ? "true" : "false", null, null);
			result.add("myself_list", list);
			return result;
		});
		// [client type, booking id] -> the booking is cancelled, or deleted once refused or cancelled: it
		// leaves the user's list
		server.method("model.capdpm.service.appointment_info.cancel_my_appointment", call -> {
			String user = call.user().username;
			JsonArray bookings = data(server).getAsJsonArray("bookings");
			for (int i = 0; i < bookings.size(); i++) {
				JsonObject booking = bookings.get(i).getAsJsonObject();
				if (booking.get("id").getAsString().equals(call.param(1)) && booking.get("user").getAsString().equals(user)) {
					bookings.remove(i);
					String status = booking.get("status").getAsString();
					return Account.answer("true", "success", status.equals("00") || status.equals("01") ? "已取消预约" : "已删除");
				}
			}
			return Account.answer("false", "message", "没有这个预约");
		});
	}

	private static JsonObject data(StandInServer server) {
		return server.data.getAsJsonObject("appointments");
	}

	/** The places of a slot taken by bookings waiting or confirmed: everyone's, or one user's. */
	private static int taken(StandInServer server, JsonObject slot, String user) {
		int count = 0;
		for (JsonElement e : data(server).getAsJsonArray("bookings")) {
			JsonObject booking = e.getAsJsonObject();
			String status = booking.get("status").getAsString();
			if (booking.get("date").equals(slot.get("date")) && booking.get("timeBucket").equals(slot.get("timeBucket"))
					&& (status.equals("00") || status.equals("01"))
					&& (user == null || booking.get("user").getAsString().equals(user))) {
				count++;
			}
		}
		return count;
	}
}
