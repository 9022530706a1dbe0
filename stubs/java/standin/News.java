/*
 * Part of the stand-in server (see StandInServer): news and the notice SOAP service.
 * News classes, news and notices come from the data file ("news"); each news item and each notice
 * has a page, published when the app is first told of it.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class News {
	private static final int PAGE = 5;
	private static final String SERVICE = "model.capdpm.service.news_info.";

	static void register(final StandInServer server) {
		final JsonObject data = server.data.getAsJsonObject("news");
		final List<JsonObject> news = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray("news")) {
			news.add(e.getAsJsonObject());
		}
		// newest first
		news.sort((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt());

		server.method(SERVICE + "get_news_title_list", call -> {
			JsonObject result = new JsonObject();
			result.addProperty("resultCode", "true");
			result.add("classify", data.get("classify"));
			return result;
		});
		// [classifyId, minId] -> the class's news older than minId ("0": from the newest), a page at a
		// time, each naming its page in newsContent
		server.method(SERVICE + "get_hospital_news_list", call -> {
			int minId = Integer.parseInt(call.param(1));
			JsonArray list = new JsonArray();
			JsonObject result = new JsonObject();
			for (JsonObject item : news) {
				int id = item.get("id").getAsInt();
				if (item.get("classifyId").getAsString().equals(call.param(0)) && (minId == 0 || id < minId) && list.size() < PAGE) {
					JsonObject entity = item.deepCopy();
					entity.addProperty("newsContent", server.publish("/news/" + id + ".html", "text/html; charset=utf-8",
							page(item.get("newsTitle").getAsString(), entity.remove("body").getAsString())));
					list.add(entity);
					result.addProperty("minId", String.valueOf(id));
				}
			}
			result.addProperty("resultCode", "true");
			result.add("newsList", list);
			return result;
		});
		// <Notices><Notice P_NoticeId=... .../>...</Notices>; each notice's page beside the service
		server.soapOperation("strReturnNoticeBrief", fields -> {
			StringBuilder notices = new StringBuilder("<Notices>");
			for (JsonElement e : data.getAsJsonArray("notices")) {
				JsonObject notice = e.getAsJsonObject().deepCopy();
				server.publish("/WebService/Notice/" + notice.get("P_NoticeId").getAsString() + ".html", "text/html; charset=utf-8",
						page(notice.get("P_NoticeTitle").getAsString(), notice.remove("body").getAsString()));
				notices.append("<Notice");
				for (Map.Entry<String, JsonElement> field : notice.entrySet()) {
					notices.append(' ').append(field.getKey()).append("=\"").append(StandInServer.xml(field.getValue().getAsString())).append('"');
				}
				notices.append("/>");
			}
			return "<strReturnNoticeBriefResult>" + StandInServer.xml(notices.append("</Notices>").toString())
					+ "</strReturnNoticeBriefResult>";
		});
	}

	private static byte[] page(String title, String body) {
		return ("<html><head><meta charset=\"utf-8\"><title>" + StandInServer.xml(title) + "</title></head><body><h3>"
				+ StandInServer.xml(title) + "</h3><p>" + StandInServer.xml(body) + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
	}
}
