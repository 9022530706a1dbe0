/*
 * Part of the stand-in server (see StandInServer): the health-record web service's SOAP operations
 * (HealthRecord.asmx). The records live in the data under "healthHistory" / "records", each with
 * its hrid and the fields as uploaded; the uploaded pictures (Base64 joined by "|||") are served at
 * /webservice/pictures/<hrid>/<n>.jpg and the record's picture field becomes the HTML that shows them.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;

class HealthHistory {

	static void register(final StandInServer server) {
		// picture, patientId, waterIntake, weight, urineOutput, PDVolume, pressureHigh, isEdema, pressureLow,
		// diet -> "0", or the text of an error (the app reads its first character)
		server.soapOperation("AddHealthRecord", fields -> {
			if (server.userById(fields.get("patientId")) == null) {
				return "<AddHealthRecordResult>患者不存在</AddHealthRecordResult>";
			}
			JsonArray records = server.data.getAsJsonObject("healthHistory").getAsJsonArray("records");
			String hrid = String.valueOf(records.size() + 1);
			JsonObject record = new JsonObject();
			record.addProperty("hrid", hrid);
			for (Map.Entry<String, String> field : fields.entrySet()) {
				record.addProperty(field.getKey(), field.getValue());
			}
			StringBuilder html = new StringBuilder();
			String[] pictures = fields.get("picture").split("\\|\\|\\|");
			for (int i = 0; i < pictures.length; i++) {
				if (!pictures[i].trim().isEmpty()) {
					String url = server.publish("/webservice/pictures/" + hrid + "/" + i + ".jpg", "image/jpeg",
							Base64.getMimeDecoder().decode(pictures[i]));
					html.append("<img src=\"").append(url).append("\" width=\"100%\"/>");
				}
			}
			record.addProperty("picture", html.toString());
			records.add(record);
			return "<AddHealthRecordResult>0</AddHealthRecordResult>";
		});
		// hrid -> a data set whose one row carries the record's fields as attributes
		server.soapOperation("GetEntityByHrId", fields -> {
			StringBuilder table = new StringBuilder("<NewDataSet>");
			for (JsonElement e : server.data.getAsJsonObject("healthHistory").getAsJsonArray("records")) {
				JsonObject record = e.getAsJsonObject();
				if (record.get("hrid").getAsString().equals(fields.get("hrid"))) {
					table.append("<Table");
					for (Map.Entry<String, JsonElement> field : record.entrySet()) {
						table.append(' ').append(field.getKey()).append("=\"")
								.append(StandInServer.xml(field.getValue().getAsString())).append('"');
					}
					table.append("/>");
				}
			}
			table.append("</NewDataSet>");
			return "<GetEntityByHrIdResult>" + StandInServer.xml(table.toString()) + "</GetEntityByHrIdResult>";
		});
	}
}
