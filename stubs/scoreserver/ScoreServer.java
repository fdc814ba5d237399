/*
 * Stand-in for the game's score server, which is not part of this code: a plain HTTP server on
 * 127.0.0.1 that takes the four POSTs DalrerioBoard sends (.../api/parse, .../sendscoreapi/parse,
 * .../updateuserapi/parse, .../fetchscoreapi/parse), each with the form field "request" holding
 * its JSON text, keeps devices, names and best scores in memory and works the answers out from
 * them. Start it with: java stubs/scoreserver/ScoreServer.java PORT
 */
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each POST body is split on "&", its URL-decoded "request" field is read by Json into nested
 * maps, and answer picks a reply by path suffix and the inner "type". Any RuntimeException on the
 * way, such as a missing field, a failed cast or an unparsable number, becomes code 0009, still
 * sent with status 200. Only the device check accepts an unregistered device, naming the first one
 * Player1, the next Player2 and so on; the other requests answer 0001 for it. Each board, keyed by
 * request_id, keeps one best score per device, replaced and restamped only when beaten. Ranks
 * count all of a board's scores for the global rank and only those stamped within the last day for
 * the daily ones. answer is synchronized, so the shared maps change under one lock.
 */
public class ScoreServer {

	private static final long DAY = 24 * 60 * 60 * 1000L;

	private static class Player {
		String userName;
		String email;
	}

	private static class Score {
		final String deviceId;
		long score;
		long time;

		Score(String deviceId) {
			this.deviceId = deviceId;
		}
	}

	private final Map<String, Player> players = new HashMap<>();
	private final Map<Object, Map<String, Score>> boards = new HashMap<>();

	public static HttpServer start(int port) throws IOException {
		ScoreServer scores = new ScoreServer();
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", scores::handle);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("Score server on http://127.0.0.1:" + server.getAddress().getPort());
	}

	private void handle(HttpExchange exchange) throws IOException {
		String answer;
		try {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String request = "";
			for (String field : body.split("&"))
				if (field.startsWith("request="))
					request = URLDecoder.decode(field.substring(8), StandardCharsets.UTF_8);
			answer = answer(exchange.getRequestURI().getPath(), (Map<?, ?>) new Json(request).value());
		} catch (RuntimeException e) {
			answer = "{\"code\":\"0009\",\"result\":\"Bad request\"}";
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private synchronized String answer(String path, Map<?, ?> request) {
		Map<?, ?> data = (Map<?, ?>) request.get("data");
		Map<?, ?> inner = (Map<?, ?>) data.get("request");
		Map<?, ?> fields = (Map<?, ?>) inner.get("data");
		Object board = data.get("request_id");

		if (path.endsWith("/api/parse") && "check device Id".equals(inner.get("type"))) {
			String deviceId = (String) ((Map<?, ?>) data.get("device_info")).get("deviceId");
			Player player = players.get(deviceId);
			if (player == null) {
				player = new Player();
				player.userName = "Player" + (players.size() + 1);
				players.put(deviceId, player);
			}
			return "{\"data\":{\"code\":\"0000\"}," + profile(player) + "}";
		}
		String deviceId = (String) data.get("deviceId");
		Player player = players.get(deviceId);
		if (player == null)
			return "{\"code\":\"0001\",\"result\":\"Unknown device\",\"data\":{\"code\":\"0001\"}}";

		if (path.endsWith("/sendscoreapi/parse") && "update and send score".equals(inner.get("type"))) {
			long now = System.currentTimeMillis();
			Score best = boards.computeIfAbsent(board, b -> new LinkedHashMap<>())
					.computeIfAbsent(deviceId, Score::new);
			long score = Long.parseLong((String) fields.get("score"));
			if (best.time == 0 || score > best.score) {
				best.score = score;
				best.time = now;
			}
			List<Score> today = ranked(board, now - DAY);
			StringBuilder top = new StringBuilder();
			for (int i = 0; i < Math.min(5, today.size()); i++)
				top.append(i > 0 ? "," : "").append(row(i + 1, today.get(i)));
			return "{\"data\":{\"code\":\"0000\"},\"scores\":{\"globalrank\":"
					+ (ranked(board, 0).indexOf(best) + 1) + ",\"24hrsrank\":" + (today.indexOf(best) + 1)
					+ ",\"5top24hrsPlayers\":[" + top + "]}}";
		}
		if (path.endsWith("/updateuserapi/parse") && "update userProfile".equals(inner.get("type"))) {
			String userName = (String) fields.get("userName");
			if (userName == null || userName.trim().isEmpty())
				return "{\"code\":\"0002\",\"result\":\"The user name is empty\"}";
			for (Map.Entry<String, Player> other : players.entrySet())
				if (!other.getKey().equals(deviceId) && other.getValue().userName.equals(userName))
					return "{\"code\":\"0003\",\"result\":\"The user name is taken\"}";
			player.userName = userName;
			if (fields.get("email") != null)
				player.email = (String) ((List<?>) fields.get("email")).get(0);
			return "{\"data\":{\"code\":\"0000\"}," + profile(player) + "}";
		}
		if (path.endsWith("/fetchscoreapi/parse") && "fetch scores".equals(inner.get("type"))) {
			List<Score> today = ranked(board, System.currentTimeMillis() - DAY);
			int from = Integer.parseInt((String) fields.get("startingrank"));
			int to = Math.min(Integer.parseInt((String) fields.get("endingrank")), today.size());
			StringBuilder rows = new StringBuilder();
			for (int rank = Math.max(from, 1); rank <= to; rank++)
				rows.append(rows.length() > 0 ? "," : "").append(row(rank, today.get(rank - 1)));
			return "{\"data\":{\"code\":\"0000\"},\"rankedPlayers\":[" + rows + "]}";
		}
		return "{\"code\":\"0004\",\"result\":\"Unknown request\"}";
	}

	/** The best scores on a board made since the given time, highest first, earliest first on a tie. */
	private List<Score> ranked(Object board, long since) {
		List<Score> list = new ArrayList<>();
		for (Score score : boards.getOrDefault(board, Map.of()).values())
			if (score.time >= since)
				list.add(score);
		list.sort((a, b) -> a.score != b.score ? Long.compare(b.score, a.score) : Long.compare(a.time, b.time));
		return list;
	}

	private String row(int rank, Score score) {
		return "{\"rank\":" + rank + ",\"userName\":" + quote(players.get(score.deviceId).userName)
				+ ",\"score\":" + score.score + "}";
	}

	private static String profile(Player player) {
		return "\"userprofile\":{\"userName\":" + quote(player.userName)
				+ (player.email == null ? "" : ",\"email\":[" + quote(player.email) + "]") + "}";
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	/** Reads JSON text into maps, lists, strings, numbers, booleans and null. */
	private static class Json {
		private final String text;
		private int at;

		Json(String text) {
			this.text = text;
		}

		Object value() {
			skipSpace();
			char c = text.charAt(at);
			if (c == '{') {
				Map<String, Object> map = new LinkedHashMap<>();
				at++;
				while (!next('}')) {
					skipSpace();
					String key = string();
					next(':');
					map.put(key, value());
					next(',');
				}
				return map;
			}
			if (c == '[') {
				List<Object> list = new ArrayList<>();
				at++;
				while (!next(']')) {
					list.add(value());
					next(',');
				}
				return list;
			}
			if (c == '"')
				return string();
			int start = at;
			while (at < text.length() && ",}] \t\r\n".indexOf(text.charAt(at)) < 0)
				at++;
			String word = text.substring(start, at);
			return word.equals("null") ? null : word.equals("true") || word.equals("false")
					? Boolean.valueOf(word) : Double.valueOf(word);
		}

		private boolean next(char c) {
			skipSpace();
			if (text.charAt(at) != c)
				return false;
			at++;
			return true;
		}

		private void skipSpace() {
			while (Character.isWhitespace(text.charAt(at)))
				at++;
		}

		private String string() {
			StringBuilder out = new StringBuilder();
			at++;
			for (char c; (c = text.charAt(at++)) != '"';) {
				if (c == '\\') {
					c = text.charAt(at++);
					if (c == 'u') {
						c = (char) Integer.parseInt(text.substring(at, at + 4), 16);
						at += 4;
					} else if ("bfnrt".indexOf(c) >= 0)
						c = "\b\f\n\r\t".charAt("bfnrt".indexOf(c));
				}
				out.append(c);
			}
			return out.toString();
		}
	}

}
