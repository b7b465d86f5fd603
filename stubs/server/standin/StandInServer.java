/*
 * Stand-in server (test scope) for the services the app reaches over the network, none of which
 * can be had here: the app's own JSON server (POST /api with a "mode"), Facebook's Graph (/me,
 * /v2.2/me/friends and /{id}/picture, by access token) and Google's geocoding
 * (/maps/api/geocode/json). Users and fixes are kept in memory; accounts and friendships come
 * from a JSON file such as stubs/accounts.json.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tortelor.network.ResponseConstants;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer implements HttpHandler {

	/** Account id to name, from the accounts file. */
	final Map<String, String> accounts = new HashMap<String, String>();
	final Map<String, Set<String>> friends = new HashMap<String, Set<String>>();
	/** Users and devices that signed in with addUser, by uid. */
	public final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	/** Fixes posted with addLocation, oldest first. */
	public final List<JSONObject> fixes = new ArrayList<JSONObject>();
	/** The last friend list each uid sent with sendNotification. */
	public final Map<String, String> notifications = new HashMap<String, String>();
	private final HttpServer server;

	public StandInServer(InputStream accountsFile) throws IOException, JSONException {
		JSONArray list = new JSONObject(read(accountsFile)).getJSONArray("accounts");
		for (int i = 0; i < list.length(); i++) {
			JSONObject account = list.getJSONObject(i);
			String id = account.getString("id");
			accounts.put(id, account.getString("name"));
			JSONArray ids = account.getJSONArray("friends");
			for (int f = 0; f < ids.length(); f++) {
				friendsOf(id).add(ids.getString(f));
				friendsOf(ids.getString(f)).add(id);
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The address of the app's JSON API. */
	public String apiUrl() {
		return "http://127.0.0.1:" + port() + "/api";
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		try {
			if (path.equals("/api")) {
				reply(exchange, 200, api(new JSONObject(read(exchange.getRequestBody()))));
			} else if (path.equals("/me") || path.equals("/v2.2/me/friends")) {
				String account = query.get("access_token");
				// An unknown or missing token gets a 400 whose error is a bare string; Graph
				// instead sends an error object with a message, a type and a code.
				if (!accounts.containsKey(account))
					reply(exchange, 400, new JSONObject().put("error", "Invalid access token"));
				else if (path.equals("/me"))
					reply(exchange, 200, person(account));
				else
					reply(exchange, 200, friendsWhoSignedIn(account));
			} else if (path.endsWith("/picture")) {
				// Any id gets the same small square in one colour, sent at once; Graph's picture
				// edge by default answers with a redirect to the user's own image.
				send(exchange, 200, "image/png", picture());
			} else if (path.equals("/maps/api/geocode/json")) {
				reply(exchange, 200, geocode(query.get("latlng")));
			} else {
				reply(exchange, 404, new JSONObject().put("error", "Not found"));
			}
		} catch (JSONException e) {
			send(exchange, 400, "text/plain", e.toString().getBytes("UTF-8"));
		}
	}

	JSONObject api(JSONObject request) throws JSONException {
		String mode = request.optString("mode");
		String uid = request.optString("uid");
		if (mode.equals("addUser")) {
			JSONObject user = users.containsKey(uid) ? users.get(uid) : new JSONObject().put("uid", uid);
			for (String key : new String[] { "name", "deviceId", "deviceName", "deviceToken" })
				if (request.has(key))
					user.put(key, request.get(key));
			users.put(uid, user);
		} else if (mode.equals("sendNotification")) {
			notifications.put(uid, request.getString("friendList"));
		} else if (mode.equals("addLocation")) {
			fixes.add(entry(uid, request.getString("lat"), request.getString("lon"), request.getString("dateTime")));
		} else if (mode.equals("getAroundMeList")) {
			return new JSONObject().put(ResponseConstants.responseKey, aroundMe(uid,
					request.getString("filter"), request.optString("friendList")));
		} else if (mode.equals("getLocationLogList")) {
			JSONArray list = new JSONArray();
			for (JSONObject fix : fixes)
				if (fix.getString("uid").equals(uid) && fix.getString("dateTime").compareTo(request.getString("dateTime")) > 0)
					list.put(fix);
			return new JSONObject().put(ResponseConstants.responseKey, list);
		} else {
			return new JSONObject().put("status", "0");
		}
		return new JSONObject().put("status", "1");
	}

	/**
	 * Every other user's newest fix. Filter "1" keeps those in the list, "2" those not in it; the
	 * list comes as 1,2 or as 'a','b'.
	 */
	JSONArray aroundMe(String uid, String filter, String friendList) throws JSONException {
		Set<String> listed = new HashSet<String>();
		for (String id : friendList.split(","))
			listed.add(id.replace("'", "").trim());
		Map<String, JSONObject> newest = new LinkedHashMap<String, JSONObject>();
		for (JSONObject fix : fixes)
			if (!fix.getString("uid").equals(uid))
				newest.put(fix.getString("uid"), fix);
		JSONArray list = new JSONArray();
		for (JSONObject fix : newest.values()) {
			boolean inList = listed.contains(fix.getString("uid"));
			if (filter.equals("0") || (filter.equals("1") && inList) || (filter.equals("2") && !inList))
				list.put(fix);
		}
		return list;
	}

	private JSONObject entry(String uid, String lat, String lon, String dateTime) throws JSONException {
		String name = users.containsKey(uid) ? users.get(uid).optString("name", uid)
				: accounts.containsKey(uid) ? accounts.get(uid) : uid;
		return new JSONObject().put("uid", uid).put("name", name).put("lat", lat).put("lon", lon).put("dateTime", dateTime);
	}

	private JSONObject person(String id) throws JSONException {
		return new JSONObject().put("id", id).put("name", accounts.get(id));
	}

	private JSONObject friendsWhoSignedIn(String account) throws JSONException {
		JSONArray data = new JSONArray();
		for (String friend : friendsOf(account))
			if (users.containsKey(friend))
				data.put(person(friend));
		return new JSONObject().put("data", data);
	}

	/** The address is the coordinates spelt out in degrees and minutes. */
	private JSONObject geocode(String latlng) throws JSONException {
		String[] parts = latlng.split(",");
		double lat = Double.parseDouble(parts[0]);
		double lon = Double.parseDouble(parts[1]);
		String address = degrees(lat, "N", "S") + " " + degrees(lon, "E", "W");
		// Exactly one result comes back here, with only formatted_address, and the status is
		// always OK; Google's service can give several results with address parts and geometry,
		// and ZERO_RESULTS where it finds nothing.
		return new JSONObject().put("status", "OK")
				.put("results", new JSONArray().put(new JSONObject().put("formatted_address", address)));
	}

	private static String degrees(double value, String positive, String negative) {
		double abs = Math.abs(value);
		int whole = (int) abs;
		return String.format(Locale.US, "%d\u00B0%02d'%s", whole, (int) Math.round((abs - whole) * 60) % 60,
				value < 0 ? negative : positive);
	}

	private static byte[] picture() throws IOException {
		BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0x3B5998));
		g.fillRect(0, 0, 32, 32);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private Set<String> friendsOf(String id) {
		if (!friends.containsKey(id))
			friends.put(id, new HashSet<String>());
		return friends.get(id);
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		return query;
	}

	private static void reply(HttpExchange exchange, int status, JSONObject body) throws IOException {
		send(exchange, status, "application/json", body.toString().getBytes("UTF-8"));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toString("UTF-8");
	}
}
