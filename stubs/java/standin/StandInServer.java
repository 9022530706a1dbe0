/*
 * Stand-in for the app's own server and its two SOAP web services, which can't be had here: one small
 * HTTP server (the JDK's com.sun.net.httpserver) on this machine. It answers JSON-RPC at /mhealth/
 * ({"params":[...],"id":N,"method":"..."} -> {"id":N,"result":...} or {"id":N,"error":...}), SOAP 1.1
 * at any *.asmx path, and the pictures and pages it publishes. Its store lives in memory; what only an
 * operator would enter comes from standin-data.json. Each area of the app registers its methods in
 * reset() below.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

	/** One JSON-RPC method: its result, or a {@link Failure}. */
	public interface Method {
		Object call(Call call) throws Exception;
	}

	/** One SOAP operation: the XML inside its &lt;OperationResponse&gt; element, from the request's fields. */
	public interface SoapOperation {
		String call(Map<String, String> fields) throws Exception;
	}

	/** Answered as the reply's "error". */
	public static class Failure extends Exception {
		public Failure(String message) {
			super(message);
		}
	}

	public static class User {
		public final String id;
		public final String username;
		public String password;
		/** what get_user_detail_info answers, and what the profile screens change */
		public final JsonObject info = new JsonObject();

		User(String id, String username, String password) {
			this.id = id;
			this.username = username;
			this.password = password;
		}
	}

	public class Call {
		public final JsonArray params;
		public final JsonElement id;
		private final String token;

		Call(JsonArray params, JsonElement id, String token) {
			this.params = params;
			this.id = id;
			this.token = token;
		}

		/** The i-th parameter as text, or null when there is none or it is not text. */
		public String param(int i) {
			return i < params.size() && params.get(i).isJsonPrimitive() ? params.get(i).getAsString() : null;
		}

		/** The user of this request's session; a request without a valid session fails. */
		public User user() throws Failure {
			User user = token == null ? null : sessions.get(token);
			if (user == null) {
				throw new Failure("session expired");
			}
			return user;
		}

		public String token() {
			return token;
		}
	}

	private final HttpServer http;
	private final Map<String, Method> methods = new HashMap<String, Method>();
	private final Map<String, SoapOperation> soap = new HashMap<String, SoapOperation>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, String> fileTypes = new HashMap<String, String>();
	public JsonObject data;
	/** The day it is: the diet records' days are dated by it, so a run may let days pass. */
	public volatile Clock clock;
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	public final Map<String, User> sessions = new HashMap<String, User>();
	private int nextId = 1;
	public static final Gson gson = new Gson();

	public StandInServer(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", this::handle);
		reset();
		http.start();
	}

	/** Drops all that was stored and starts again from the data file. */
	public synchronized void reset() throws Exception {
		methods.clear();
		soap.clear();
		files.clear();
		fileTypes.clear();
		users.clear();
		sessions.clear();
		nextId = 1;
		clock = Clock.systemDefaultZone();
		InputStream in = StandInServer.class.getResourceAsStream("/standin-data.json");
		data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		in.close();
		for (JsonElement e : data.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			User user = addUser(u.get("username").getAsString(), u.get("password").getAsString());
			if (u.has("info")) {
				for (Map.Entry<String, JsonElement> field : u.getAsJsonObject("info").entrySet()) {
					user.info.add(field.getKey(), field.getValue());
				}
			}
		}
		// each area of the app registers its methods here
		Account.register(this);
		Profile.register(this);
		Messages.register(this);
		Records.register(this);
		Diet.register(this);
		Medication.register(this);
		Consult.register(this);
		Appointments.register(this);
		HealthHistory.register(this);
		News.register(this);
		Store.register(this);
	}

	/** Starts a server on a free port of this machine. */
	public static StandInServer start() throws Exception {
		return new StandInServer(0);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The address of a path on this server. */
	public String url(String path) {
		return "http://127.0.0.1:" + port() + path;
	}

	public void method(String name, Method method) {
		methods.put(name, method);
	}

	public void soapOperation(String name, SoapOperation operation) {
		soap.put(name, operation);
	}

	/** Serves a picture or page at the path and answers its address. */
	public synchronized String publish(String path, String contentType, byte[] body) {
		files.put(path, body);
		fileTypes.put(path, contentType);
		return url(path);
	}

	public synchronized User addUser(String username, String password) {
		User user = new User(String.valueOf(nextId++), username, password);
		users.put(username, user);
		return user;
	}

	public synchronized User userById(String id) {
		for (User user : users.values()) {
			if (user.id.equals(id)) {
				return user;
			}
		}
		return null;
	}

	public static void log(String text) {
		System.out.println("[stand-in server] " + text);
	}

	private static String shorten(String text) {
		return text.length() > 300 ? text.substring(0, 300) + "…" : text;
	}

	/** XML text with its special characters escaped. */
	public static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private void handle(HttpExchange exchange) {
		try {
			String path = exchange.getRequestURI().getPath();
			byte[] body = readAll(exchange.getRequestBody());
			if (path.startsWith("/mhealth/") && "POST".equals(exchange.getRequestMethod())) {
				reply(exchange, 200, "application/json; charset=utf-8", rpc(new String(body, StandardCharsets.UTF_8),
						cookie(exchange.getRequestHeaders().getFirst("Cookie"))).getBytes(StandardCharsets.UTF_8));
			} else if (path.endsWith(".asmx") && "POST".equals(exchange.getRequestMethod())) {
				String answer = soap(new String(body, StandardCharsets.UTF_8));
				// An envelope whose Body can't be matched, or whose operation has no registration,
				// gets status 500 with an empty body here, unlike a SOAP 1.1 server, which answers
				// a server error with status 500 and a soap:Fault element in the envelope. An
				// operation that throws reaches handle's catch and is answered as plain text, also
				// without a Fault.
				reply(exchange, answer == null ? 500 : 200, "text/xml; charset=utf-8",
						(answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8));
			} else {
				byte[] file;
				String type;
				synchronized (this) {
					file = files.get(path);
					type = fileTypes.get(path);
				}
				reply(exchange, file == null ? 404 : 200, type == null ? "text/plain" : type,
						file == null ? new byte[0] : file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	private static String cookie(String header) {
		if (header != null) {
			for (String part : header.split(";")) {
				String[] pair = part.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equals("token")) {
					return pair[1];
				}
			}
		}
		return null;
	}

	private String rpc(String body, String token) {
		JsonObject reply = new JsonObject();
		JsonElement id = JsonNull.INSTANCE;
		try {
			JsonObject request = JsonParser.parseString(body).getAsJsonObject();
			id = request.has("id") ? request.get("id") : JsonNull.INSTANCE;
			String name = request.get("method").getAsString();
			Method method = methods.get(name);
			if (method == null) {
				throw new Failure("unknown method " + name);
			}
			JsonArray params = request.has("params") ? request.getAsJsonArray("params") : new JsonArray();
			Object result;
			synchronized (this) {
				result = method.call(new Call(params, id, token));
			}
			log(name + " " + shorten(params.toString()) + " -> " + shorten(gson.toJson(result)));
			reply.add("id", id);
			reply.add("result", result instanceof JsonElement ? (JsonElement) result : gson.toJsonTree(result));
		} catch (Failure e) {
			log("error: " + e.getMessage());
			reply.add("id", id);
			JsonObject error = new JsonObject();
			error.addProperty("message", e.getMessage());
			reply.add("error", error);
		} catch (Exception e) {
			log("bad request " + body + ": " + e);
			reply.add("id", id);
			JsonObject error = new JsonObject();
			error.addProperty("message", String.valueOf(e));
			reply.add("error", error);
		}
		return reply.toString();
	}

	private static final Pattern BODY = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<(?:\\w+:)?(\\w+)([^>]*)>(.*?)</(?:\\w+:)?\\1>",
			Pattern.DOTALL);
	private static final Pattern FIELD = Pattern.compile("<(?:\\w+:)?(\\w+)[^>/]*>(.*?)</(?:\\w+:)?\\1>", Pattern.DOTALL);
	private static final Pattern NAMESPACE = Pattern.compile("xmlns=\"([^\"]*)\"");

	private String soap(String envelope) throws Exception {
		Matcher body = BODY.matcher(envelope);
		if (!body.find()) {
			return null;
		}
		String operation = body.group(1);
		Matcher ns = NAMESPACE.matcher(body.group(2));
		String namespace = ns.find() ? ns.group(1) : "";
		Map<String, String> fields = new LinkedHashMap<String, String>();
		Matcher field = FIELD.matcher(body.group(3));
		while (field.find()) {
			// Only the five named entities are turned back into characters here. Numeric character
			// references such as &#60; and CDATA sections are left as written, unlike a conforming
			// XML parser, which decodes both. A field holding child elements keeps their markup as
			// raw text.
			fields.put(field.group(1), field.group(2).replace("&lt;", "<").replace("&gt;", ">")
					.replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&"));
		}
		SoapOperation op = soap.get(operation);
		if (op == null) {
			return null;
		}
		String inner;
		synchronized (this) {
			inner = op.call(fields);
		}
		log("SOAP " + operation + " " + fields.keySet());
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<soap:Body><" + operation + "Response xmlns=\"" + namespace + "\">" + inner + "</" + operation
				+ "Response></soap:Body></soap:Envelope>";
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws Exception {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	/** Runs the server on its own: java standin.StandInServer [port] */
	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 9023);
		log("listening on " + server.url("/"));
	}
}
