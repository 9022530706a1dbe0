/*
 * Part of the stand-in server (see StandInServer): store, goods and orders. The slide
 * pictures, goods, and each user's orders with their waybill and courier position are read from the
 * data file's "store" block when asked; the pictures (one colour each) and goods' pages a reply names
 * are published with it. Goods and orders page by minId: "0" asks for the newest, any other id for
 * those below it; a page's minId is null when nothing follows it.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class Store {
	private static final int GOODS_PAGE = 4, ORDERS_PAGE = 2;

	static void register(final StandInServer server) {
		server.method("model.capdpm.service.ad.get_home_page_slide_pictures", call -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : store(server).getAsJsonArray("slides")) {
				JsonObject slide = e.getAsJsonObject(), picture = new JsonObject();
				picture.add("bannerType", slide.get("bannerType"));
				picture.add("bannerId", slide.get("bannerId"));
				picture.addProperty("picUrl", picture(server, slide.get("picture")));
				list.add(picture);
			}
			return result("true", "list", list);
		});
		server.method("model.capdpm.model.goods.get_index_newly_goods", call -> {
			List<JsonObject> page = page(store(server).getAsJsonArray("goods"), "goodsId", call.param(0), GOODS_PAGE);
			JsonArray list = new JsonArray();
			for (JsonObject goods : page.subList(0, Math.min(page.size(), GOODS_PAGE))) {
				JsonObject item = new JsonObject();
				item.add("goodsId", goods.get("goodsId"));
				item.add("goodsName", goods.get("goodsName"));
				item.addProperty("goodsImg", picture(server, goods.getAsJsonArray("pictures").get(0)));
				item.add("goodsPrice", goods.get("goodsPrice"));
				list.add(item);
			}
			JsonObject result = result(page.isEmpty() ? "false" : "true", "list", list);
			result.addProperty("minId", minId(page, "goodsId", GOODS_PAGE));
			return result;
		});
		server.method("model.capdpm.model.goods.get_goods_detail", call -> {
			JsonObject goods = find(store(server).getAsJsonArray("goods"), "goodsId", call.param(0));
			if (goods == null) {
				return result("false", null, null);
			}
			JsonObject detail = new JsonObject();
			JsonArray images = new JsonArray();
			for (JsonElement picture : goods.getAsJsonArray("pictures")) {
				JsonObject image = new JsonObject();
				image.addProperty("imgUrl", picture(server, picture));
				images.add(image);
			}
			detail.add("goodsImg", images);
			for (String field : new String[] { "goodsId", "goodsName", "goodsDesc", "phone" }) {
				detail.add(field, goods.get(field));
			}
			detail.addProperty("goodsPrice", String.valueOf(goods.get("goodsPrice").getAsDouble()));
			detail.addProperty("goodsIntroduce", server.publish("/store/goods/" + goods.get("goodsId").getAsInt() + ".html",
					"text/html; charset=utf-8", goods.get("introduce").getAsString().getBytes(StandardCharsets.UTF_8)));
			return result("true", "goodsDetail", detail);
		});

		server.method("model.capdpm.service.pds_order.get_order_info", call -> {
			List<JsonObject> page = page(orders(server, call), "id", call.param(0), ORDERS_PAGE);
			JsonArray list = new JsonArray();
			for (JsonObject order : page.subList(0, Math.min(page.size(), ORDERS_PAGE))) {
				JsonObject item = new JsonObject(), last = actions(order).get(0).getAsJsonObject();
				item.add("order_goods", goods(server, order));
				item.add("erp_order_num", order.get("erp_order_num"));
				for (String field : new String[] { "erp_action_time", "is_show", "erp_action_status" }) {
					item.add(field, last.get(field));
				}
				list.add(item);
			}
			JsonObject result = result(page.isEmpty() ? "false" : "true", "orderList", list);
			result.addProperty("minId", minId(page, "id", ORDERS_PAGE));
			return result;
		});
		server.method("model.capdpm.service.pds_order.get_order_detail", call -> {
			JsonObject order = find(orders(server, call), "erp_order_num", call.param(0));
			if (order == null) {
				return result("false", null, null);
			}
			JsonObject detail = new JsonObject();
			for (Map.Entry<String, JsonElement> field : order.entrySet()) {
				if (field.getKey().startsWith("erp_") || field.getKey().equals("order_state")) {
					detail.add(field.getKey(), field.getValue());
				}
			}
			detail.addProperty("id", order.get("id").getAsString());
			detail.add("order_goods", goods(server, order));
			JsonArray list = new JsonArray();
			list.add(detail);
			return result("true", "OrderDetail", list);
		});
		server.method("model.capdpm.service.pds_order.get_order_action", call -> {
			JsonObject order = find(orders(server, call), "erp_order_num", call.param(0));
			return order == null ? result("false", null, null) : result("true", "actionList", actions(order));
		});
		server.method("model.capdpm.service.pds_order.get_geographical_position", call -> {
			JsonObject order = find(orders(server, call), "erp_order_num", call.param(0));
			if (order == null || !order.has("position")) {
				JsonObject result = result("false", null, null);
				result.addProperty("message", "暂无配送位置");
				return result;
			}
			JsonObject result = result("true", null, null), position = order.getAsJsonObject("position");
			result.add("latitude", position.get("latitude"));
			result.add("longitude", position.get("longitude"));
			return result;
		});
	}

	private static JsonObject store(StandInServer server) {
		return server.data.getAsJsonObject("store");
	}

	/** Publishes the named picture, one colour from the data file, and answers its address. */
	private static String picture(StandInServer server, JsonElement name) throws Exception {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics graphics = image.getGraphics();
		graphics.setColor(Color.decode(store(server).getAsJsonObject("pictures").get(name.getAsString()).getAsString()));
		graphics.fillRect(0, 0, 64, 64);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return server.publish("/store/" + name.getAsString() + ".png", "image/png", png.toByteArray());
	}

	private static JsonObject result(String resultCode, String key, JsonElement value) {
		JsonObject result = new JsonObject();
		result.addProperty("resultCode", resultCode);
		if (key != null) {
			result.add(key, value);
		}
		return result;
	}

	private static JsonObject find(JsonArray items, String key, String value) {
		for (JsonElement e : items) {
			if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The items below the cursor ("0": all), newest (highest id) first; one more than a page tells that more follow. */
	private static List<JsonObject> page(JsonArray items, String idKey, String cursor, int size) {
		long below = Long.parseLong(cursor);
		List<JsonObject> page = new ArrayList<JsonObject>();
		for (JsonElement e : items) {
			if (below == 0 || e.getAsJsonObject().get(idKey).getAsLong() < below) {
				page.add(e.getAsJsonObject());
			}
		}
		page.sort(Comparator.comparingLong((JsonObject o) -> o.get(idKey).getAsLong()).reversed());
		return page.subList(0, Math.min(page.size(), size + 1));
	}

	private static String minId(List<JsonObject> page, String idKey, int size) {
		return page.size() > size ? page.get(size - 1).get(idKey).getAsString() : null;
	}

	/** The orders of the request's user. */
	private static JsonArray orders(StandInServer server, StandInServer.Call call) throws StandInServer.Failure {
		String username = call.user().username;
		JsonArray orders = new JsonArray();
		for (JsonElement e : store(server).getAsJsonArray("orders")) {
			if (e.getAsJsonObject().get("username").getAsString().equals(username)) {
				orders.add(e);
			}
		}
		return orders;
	}

	/** The order's waybill, newest first. */
	private static JsonArray actions(JsonObject order) {
		List<JsonElement> actions = new ArrayList<JsonElement>();
		order.getAsJsonArray("actions").forEach(actions::add);
		actions.sort(Comparator.comparing((JsonElement a) -> a.getAsJsonObject().get("erp_action_time").getAsString()).reversed());
		JsonArray sorted = new JsonArray();
		actions.forEach(sorted::add);
		return sorted;
	}

	/** The order's goods as the order lists show them, named and pictured from the catalogue. */
	private static JsonArray goods(StandInServer server, JsonObject order) throws Exception {
		JsonArray list = new JsonArray();
		for (JsonElement e : order.getAsJsonArray("goods")) {
			JsonObject line = e.getAsJsonObject(), item = new JsonObject();
			JsonObject goods = find(store(server).getAsJsonArray("goods"), "goodsId", line.get("goodsId").getAsString());
			item.addProperty("erp_goods_img", picture(server, goods.getAsJsonArray("pictures").get(0)));
			item.add("erp_goods_name", goods.get("goodsName"));
			item.add("erp_goods_spec", line.get("spec"));
			item.add("erp_goods_qty", line.get("qty"));
			item.addProperty("erp_order_ix", String.valueOf(list.size() + 1));
			list.add(item);
		}
		return list;
	}
}
